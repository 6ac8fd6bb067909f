package com.ixvivio.bpcommon.view;

import android.os.Handler;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

import java.lang.ref.WeakReference;

/** Loads a {@link FixedBitmapDrawable} for {@link AlbumArtLoader} and posts it to an ImageView.
 * 
 */
public final class ImageLoadTask implements Runnable {
	/**
	 * Id passed to getAlbumCover, which is also the key in noArtworkIds.
	 */
	int index;
	WeakReference imageRef;

	final AlbumArtLoader loader;
	
	/** Cancelled indicates whether the contained image ref
	 *  is still appropiate.<br/>
	 *  If set to true, no further mutaition of the imageRef should be done.
	 */
	volatile boolean cancelled;
	
	/**
	 * @param index id of the item to load the cover for
	 */
	public ImageLoadTask(AlbumArtLoader loader, ImageView imageView, int index) {
		this.loader = loader;
		imageRef = new WeakReference(imageView);
		this.index = index;
	}
	
	/**
	 * Dropping the reference keeps a later run from touching the view.
	 */
	public final void cancel(){
		cancelled = true;
		imageRef = null;
	}
	
	@Override
	public final void run() {
		if(cancelled == false){
			final FixedBitmapDrawable drawable = AlbumArtUtils.getAlbumCover(loader.context, index, loader.placeholder);
			// The default image means there is no artwork; the id is recorded and nothing is
			// posted, so the view keeps its current image.
			if(drawable == loader.placeholder){
				try{
					AlbumArtUtils.noArtworkIds.put(index, true);
				}catch (ArrayIndexOutOfBoundsException e) {
					AppUtils.logException(e);
				}
			}else {
				// Local copy, because cancel may null the field between these checks.
				final WeakReference imageRef = this.imageRef;
				if(cancelled == false){
					if(imageRef != null){
						ImageView imageView = (ImageView) imageRef.get();
						if(imageView != null){
							Handler handler = imageView.getHandler();
							if(handler != null){
								// The drawable is set on the view's handler rather than on this
								// background thread.
								final DrawableSetter setter = new DrawableSetter(imageRef, drawable);
								handler.post(new Runnable() {
									@Override
									public void run() {
										if(cancelled == false){
											setter.run();
										}
									}
								});
							}
						}
					}
				}
			}
		}
    }
}
