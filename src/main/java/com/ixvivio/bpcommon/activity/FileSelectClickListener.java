/*
 * Moves the file picker up one folder: when a current path exists and MusicFolders returns a
 * parent for it, the activity loads that parent; when no parent is returned, the tap does nothing.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.MusicFolders;

// Return to Parent folder
final class FileSelectClickListener implements View.OnClickListener {

	FileSelectClickListener(FileSelectActivity fileSelectActivity) {
	  activity = fileSelectActivity;
	}

	final FileSelectActivity activity;

	public final void onClick(final View view) {
	  if (activity.currentPath != null) {
	    final String parentPath = MusicFolders.getParentPath(activity.currentPath);
	    if (parentPath != null) {
	      activity.loadFolder(parentPath);
	    }
	  }
	}

}
