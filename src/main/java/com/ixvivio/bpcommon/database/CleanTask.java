/*
 * Runs a background cleanup that deletes album artwork, artist images and cached files no longer
 * tied to the library, and reports the bytes freed. onPreExecute shows a progress dialog with a
 * Cancel button on the controller's context. doInBackground runs the deletion steps, adding each
 * step's result to freedBytes. onPostExecute then shows the total and closes the progress dialog.
 * Album artwork and orphaned cover images are always processed; cache and thumbnail files only
 * when cleanImageFiles is set.
 */
package com.ixvivio.bpcommon.database;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.CoverImage;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

public final class CleanTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes.
	 */
	private long freedBytes = 0L;
	final CleanController controller;
	private final boolean cleanImageFiles;
	private AlertDialog progressDialog;
	
	public CleanTask(CleanController controller, boolean cleanImageFiles) {
		this.controller = controller;
		this.cleanImageFiles = cleanImageFiles;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(controller.context, "Cleaning", "Please wait...");
		progressDialog.setButton("Cancel", new CancelClickListener(this));
		super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Void... voids) {
		return cleanUnusedFiles();
	}

	@Override
	protected final void onPostExecute(Void nothing) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(controller.context);
			builder.setTitle("Clean finished");
			builder.setMessage("Freed up space: " + AppUtils.formatFileSize(freedBytes));
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
			// The summary dialog is shown before the progress dialog is cancelled; any failure
			// here is logged and the summary is skipped.
			progressDialog.cancel();
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		super.onPostExecute(nothing);
	}

	@Nullable
	private Void cleanUnusedFiles() {
		try {
			// One try wraps all steps, so an exception in an early step skips the later ones while
			// keeping the bytes already counted.
			freedBytes += deleteUnusedAlbumArtowkr(controller.context);
			freedBytes += deleteOrphanedCoverImages(controller.context);
			if(cleanImageFiles) {
				freedBytes += deleteUnusedCacheFiles(controller.context);
				freedBytes += deleteUnusedArtistImages(controller.context);
			}

		} catch (Throwable e){AppUtils.logException(e);}
		return null;
	}

	/**
	 * Deletes each file in the thumbnail directory whose absolute path is not among the database's
	 * small paths. A null path set or an unreadable directory deletes nothing.
	 */
	private static long deleteUnusedArtistImages(Context context) {
		if(context == null) {
			return 0L;
		}
		ArtistImageDatabase db = ArtistImageDatabase.getInstance(context);
		if(db == null) {
			return 0L;
		}
		long freed = 0L;
		TreeSet<String> artistPaths = db.getSmallPaths();

		File thumbnailDirectory = AppUtils.getThumbnailDirectory(context);
		if(artistPaths != null && thumbnailDirectory != null && thumbnailDirectory.canRead()) {
			try {
				File[] thumbnailFiles = thumbnailDirectory.listFiles();
				for(File thumbnailFile : thumbnailFiles) {
					// The .nomedia marker, compared case-insensitively, is always kept so the
					// folder stays hidden from media scanning.
					if(thumbnailFile != null && !thumbnailFile.getName().equalsIgnoreCase(".nomedia")) {
						if(!artistPaths.contains(thumbnailFile.getAbsolutePath())) {
							// The size is read before deleting, and it is only counted when the
							// delete succeeds.
							long size = thumbnailFile.length();
							boolean deleted = thumbnailFile.delete();
							if(deleted){
								freed += size;
							}
						} else {
							AppUtils.logValue("Was found in ArtistImage database.");
						}
					}
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		return freed;
	}

	/**
	 * Same sweep as deleteUnusedArtistImages over the artists directory, keeping files whose
	 * absolute path appears among the database's local URLs.
	 */
	private static long deleteUnusedCacheFiles(Context context) {
		if(context == null) {
			return 0L;
		}
		ArtistImageDatabase db = ArtistImageDatabase.getInstance(context);
		if(db == null) {
			return 0L;
		}
		long freed = 0L;
		TreeSet<String> imageUrls = db.getLocalUrls();
		File directory = AppUtils.getArtistsDirectory();
		if(imageUrls != null && directory != null && directory.canRead()) {
			try {
				File[] filesInDirectory = directory.listFiles();
				for(File file : filesInDirectory) {
					if(file != null && !file.getName().equalsIgnoreCase(".nomedia")) {
						if(!imageUrls.contains(file.getAbsolutePath())) {
							long size = file.length();
							boolean deleted = file.delete();
							if(deleted){
								freed += size;
							}
						} else {
							AppUtils.logValue("Was found in ArtistImage database.");
						}
					}
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		return freed;
	}

	/**
	 * An artwork id is kept if it matches any album or any sub-album in album.subAlbums. An empty or
	 * null album list skips deletion entirely, so a failed lookup never wipes artwork.
	 */
	private long deleteUnusedAlbumArtowkr(Context context) {
		long freed = 0L;

		// The album list comes from controller.context while the database uses the parameter; the
		// only caller passes the same context for both.
		List<Album> allAlbums = AlbumLookup.getAlbumIds(controller.context);
		if (allAlbums != null && !allAlbums.isEmpty()) {
			AlbumArtworkDatabase db = AlbumArtworkDatabase.getInstance(context);
			if (db == null) {
				return freed;
			}
			int[] dbIds = db.getAlbumIds();
			if (dbIds == null || dbIds.length == 0) {
				return freed;
			}
			
			for(int id : dbIds) {
				boolean found = false;
				search:
				for (Album album : allAlbums) {
					if(album.id == id) {
						found = true;
						break search;
					}
					// Also match the album's sub-albums
					if(album.subAlbums != null) {
						for(Album subAlbum : album.subAlbums) {
							if(subAlbum.id == id) {
								found = true;
								break search;
							}
						}
					}
				}
				if (!found) { // does not exists anymore
					// deleteAlbumArtwork's return value is added as the bytes freed for that id.
					freed += db.deleteAlbumArtwork(id);
				}
			}
		} 
		return freed;
	}

	/**
	 * Deletes cover images whose title equals no artist title, using case-sensitive exact
	 * comparison. Null images are skipped, and an empty or null artist list skips deletion
	 * entirely.
	 */
	private long deleteOrphanedCoverImages(Context context) {
		long freed = 0L;

		Artist[] allArtists = ArtistUtils.getArtists(controller.context);
		if (allArtists != null && allArtists.length != 0) {
			ArtistImageDatabase db = ArtistImageDatabase.getInstance(context);
			if (db == null) {
				return freed;
			}
			List<CoverImage> images = db.getAllImages();
			if (images == null || images.size() == 0) {
				return freed;
			}

			for (CoverImage image : images) {
				if (image == null) {
					continue;
				}
				String artistName = image.title;
				boolean found = false;
				for (Artist artist : allArtists) {
					if (artist.title != null && artist.title.equals(artistName)) {
						found = true;
						break;
					}
				}
				if (!found) { // artist does not exist anymore
					long size = image.getFileSize();
					if (db.deleteArtistImage(image)) {
						// One byte is added per deleted image, so a 2048-byte image counts 2049
						// and an empty file still counts 1.
						freed += size + 1L;
					}
				}
			}
		}
		return freed;
	}
}
