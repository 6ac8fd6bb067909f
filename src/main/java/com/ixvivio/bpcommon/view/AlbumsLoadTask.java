/*
 * Runs on a background executor to turn a folder's song ids into a list of cover bitmaps, then
 * posts an AlbumsFadeInTask with that list to the view's handler. AlbumsLoader creates and submits
 * it. Because cancel can be called from another thread, the flag and the fade-in reference are
 * volatile, and the flag is checked again before each later stage.
 */
package com.ixvivio.bpcommon.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.MusicFolders;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AlbumsLoadTask implements Runnable {
	final AlbumsLoader loader;
	private final PlaylistDrawableView view;
	private final Folder item;
	private volatile boolean cancelled;
	/**
	 * Weak so the posted fade-in is not kept alive here; cancel uses it to stop a fade-in that is
	 * already queued.
	 */
	private volatile WeakReference pendingFadeIn;
	
	public AlbumsLoadTask(AlbumsLoader albumsLoader, Folder folder, PlaylistDrawableView view) {
		loader = albumsLoader;
		item = folder;
		this.view = view;
	}
	
	/**
	 * Setting both flags means neither the rest of the lookup nor an already posted fade-in
	 * changes the view.
	 */
	public final void cancel(){
		cancelled = true;
		if(pendingFadeIn != null){
			AlbumsFadeInTask fader = (AlbumsFadeInTask) pendingFadeIn.get();
			if(fader != null){
				fader.cancelled = true;
			}
			
			pendingFadeIn.clear();
		}
	}
	
	@Override
	public final void run() {
		try{
			a.a.b.a_2 songIds = MusicFolders.pickUniqueSongIds(item.path, loader.context, loader.gridColumns);
			if(cancelled == false){
				final AlbumsLoader albumsLoader = loader;
				final int maxCovers = loader.gridColumns;
				final List<Bitmap> albumCovers;
				// When songIds is null, the loader has no default image, or songIds.b() is true,
				// the list holds only the loader's emptyBitmap.
				if(songIds != null && albumsLoader.defaultImage != null && !songIds.b()){
					albumCovers = new ArrayList<>(songIds.a());
					// Tracks the song ids already looked up
					a.a.b.a.a_2 seenIds = new a.a.b.a.a_2(songIds.a());
					for(int i = 0; i < songIds.a(); i++){
						int songId = songIds.b(i);
						// The loop breaks only once the list already exceeds gridColumns, so with
						// 5 columns up to 6 covers can be gathered.
						if(albumCovers.size() > maxCovers){
							break;
						}
						if(!seenIds.c(songId)){
							seenIds.a(songId);
							FixedBitmapDrawable cover = AlbumArtUtils.getAlbumCover(albumsLoader.context, songId, albumsLoader.defaultImage);
							if(cover != null){
								// This is an identity check: getAlbumCover returned the passed
								// default, so the id is marked in noArtworkIds and the default
								// bitmap is used instead.
								if(cover == albumsLoader.defaultImage){
									albumCovers.add(albumsLoader.defaultBitmap);
									AlbumArtUtils.noArtworkIds.put(songId, true);
								}else{
									Bitmap bitmap = cover.bitmap;
									if(bitmap != null){
										albumCovers.add(bitmap);
									}
								}
							}
						}
					}
					// If every lookup returned null or had no bitmap, the default bitmap is added
					// so the view still gets one image.
					if(albumCovers.isEmpty()){
						albumCovers.add(albumsLoader.defaultBitmap);
					}
				}else{
					albumCovers = new ArrayList<>(1);
					albumCovers.add(albumsLoader.emptyBitmap);
				}
				if(cancelled == false){
					Handler h = view.getHandler();
					
					if(h != null){
						AlbumsFadeInTask fadeIn = new AlbumsFadeInTask(loader, albumCovers, view, item);
						pendingFadeIn = new WeakReference(fadeIn);
						if(cancelled == false){
							h.post(fadeIn);
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception during the lookup is logged to Crashlytics, and no fade-in is posted.
			Crashlytics.logException(e);
		}
	}
}
