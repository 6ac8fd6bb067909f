/*
 * Deletes every stored artist image once the dialog is confirmed. It lists all images from
 * ArtistImageDatabase and deletes each one's files, then empties the images table. Finally it
 * closes the dialog, evicts ImageLoader's size cache and toasts how many images were listed.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.util.CoverImage;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ms.pluto.player.R;

import java.util.Iterator;
import java.util.List;

// Delete
final class DeleteArtistsOkListener implements DialogInterface.OnClickListener {

	DeleteArtistsOkListener(AbstractSettingsActivity a) {
	  activity = a;
	}

	final AbstractSettingsActivity activity;

	public final void onClick(final DialogInterface dialogInterface, final int n) {
	  final ArtistImageDatabase instance = ArtistImageDatabase.getInstance(activity);
	  final List<CoverImage> allImages = instance.getAllImages();
	  // The count is taken before anything is deleted and is the number the toast reports.
	  final int size = allImages.size();
	  final Iterator<CoverImage> iterator = allImages.iterator();
	  while (iterator.hasNext()) {
	    iterator.next().deleteFiles();
	  }
	  // Rows are removed only after every listed image's files are deleted; an exception from
	  // deleteFiles leaves the table intact.
	  instance.getWritableDatabase().execSQL("DELETE FROM images");
	  dialogInterface.cancel();
	  // The cache may not exist yet; when it does, all its entries are dropped.
	  if (ImageLoader.sizeCache != null) {
	    ImageLoader.sizeCache.evictAll();
	  }
	  Toast.makeText(activity, activity.getString(R.string.X_Deleted, new Object[] {
	    String.valueOf(size)
	  }), Toast.LENGTH_SHORT).show();
	}
}
