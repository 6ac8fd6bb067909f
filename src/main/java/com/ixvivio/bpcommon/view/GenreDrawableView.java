/*
 * Draws a strip of album covers held as RecyclableBitmapDrawables, with the layout chosen by
 * count: one cover at full width, two side by side, a row of squares when all fit, or overlapping
 * squares otherwise, with a shadow gradient strip between covers. setAlbums and the attach and
 * detach callbacks acquire and release the drawables, and the released flag keeps a detached list
 * from being released a second time. The gradient bitmap is shared by all instances through a
 * static soft reference.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.List;

@SuppressWarnings("all")
public final class GenreDrawableView extends View {

	/**
	 * The GC may clear this soft reference, and draw rebuilds the bitmap if it is cleared or
	 * recycled. Its width follows the density of whichever view created it.
	 */
	private static SoftReference gradientCache;

	private int gradientWidth;
	private List albums;
	/**
	 * True after onDetachedFromWindow has released the current albums; setAlbums and
	 * onAttachedToWindow read it to know whether the list is still held.
	 */
	private boolean released;
	private Rect bounds;
	private final static Paint bitmapPaint = new Paint();

	public GenreDrawableView(Context context) {
		super(context);
		this.bounds = new Rect();
		initialize();
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);

		int pLeft = getPaddingLeft();
		List albums = this.albums;
		if (albums == null || albums.isEmpty()) {
			return;
		}

		if (gradientCache == null || gradientCache.get() == null
				|| ((Bitmap) gradientCache.get()).isRecycled()) {
			gradientCache = new SoftReference(createGradientBitmap());
		}

		final Bitmap gradient = (Bitmap) gradientCache.get();
		Rect b = bounds;
		b.top = 0;
		b.bottom = getHeight();
		int s = albums.size();
		if (s == 1) {
			b.left = pLeft;
			b.right = getRight();
			Bitmap bitmap = ((RecyclableBitmapDrawable) albums.get(0)).bitmap;

			if (bitmap == null || bitmap.isRecycled())
				return;

			// scale is the cover height at full view width. For a 400x300 view and a 200x200
			// bitmap it is 400, so the rect runs from -50 to 350 and the cover is centered with
			// its top and bottom cropped.
			int scale = (int) ((float) getWidth() / bitmap.getWidth()
					* bitmap.getHeight());
			int diff = (int) (scale / 2.0f);
			b.top = (int) (0.5f * getHeight() - diff);
			b.bottom = (int) (0.5f * getHeight() + diff);
			canvas.drawBitmap(bitmap, null, b, bitmapPaint);
		} else if (s == 2) {

			b.left = pLeft;
			b.right = getRight() / 2;
			final Bitmap album = ((RecyclableBitmapDrawable) albums.get(0)).bitmap;
			if (album == null || album.isRecycled())
				return;

			// Same vertical centering but at half width; the second cover reuses this diff, so
			// both halves take the first cover's aspect ratio.
			int scale = (int) (0.5f * getWidth() / album.getWidth()
					* album.getHeight());
			final int diff = (int) (scale / 2.0f);

			b.top = (int) (0.5f * getHeight() - diff);
			b.bottom = (int) (getHeight() + diff - 0.5f * getHeight());

			// First album art
			canvas.drawBitmap(album, null, b, bitmapPaint);

			// Second album art
			b.left = (int) (pLeft + (0.5f * getWidth()));
			b.right = getRight();
			Bitmap bitmap = ((RecyclableBitmapDrawable) albums.get(1)).bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				b.top = (int) (0.5f * getHeight() - diff);
				b.bottom = (int) (getHeight() + diff - 0.5f * getHeight());
				canvas.drawBitmap(bitmap, null, b, bitmapPaint);
			}

			// Gradient
			b.right = b.left + gradientWidth / 2;
			canvas.drawBitmap(gradient, null, b, bitmapPaint);
		} else if (s <= 3 && getHeight() * s <= getWidth()
				|| getHeight() * s <= getWidth()) {
			for (int j = 0; j < s; j++) {
				Bitmap bitmap = ((RecyclableBitmapDrawable) albums.get(j)).bitmap;
				if (bitmap != null && !bitmap.isRecycled()) {
					b.left = pLeft + getHeight() * j;
					b.right = pLeft + getHeight() * j + getHeight();
					canvas.drawBitmap(bitmap, null, b, bitmapPaint);

					if (j != 0) {
						b.right = b.left + gradientWidth / 2;
						canvas.drawBitmap(gradient, null, b, bitmapPaint);
					}
				}
			}

		}

		else {
			// Overlapping case: covers step by (width - height) / (s - 1), so cover s - 1 would
			// end at the right edge, but only indices up to 8 are drawn. For width 1000, height
			// 200 and 6 covers the step is 160, with covers starting at 0, 160, ... 800.
			int nrOfAlbums = s > 8 ? 8 : s - 1;
			int draw = getWidth() - getHeight();
			int offsetPerAlbum = draw / (s - 1);
			// Drawing from the highest index down leaves each earlier cover on top of the later
			// one it overlaps.
			for (int i = nrOfAlbums; i >= 0; i--) {
				Bitmap bitmap = ((RecyclableBitmapDrawable) albums.get(i)).bitmap;
				if (bitmap == null || bitmap.isRecycled())
					continue;

				b.left = i * offsetPerAlbum + pLeft;
				b.right = i * offsetPerAlbum + pLeft + getHeight();
				canvas.drawBitmap(bitmap, null, b, bitmapPaint);

				// The strip, offsetPerAlbum / 2 wide, starts at this cover's right edge and falls
				// on the later cover beneath it.
				b.left = b.right;
				b.right = b.right + offsetPerAlbum / 2;
				canvas.drawBitmap(gradient, null, b, bitmapPaint);
				b.left = i * offsetPerAlbum + pLeft;
				b.right = i * offsetPerAlbum + pLeft + getHeight();
			}

		}
	}

	/**
	 * Releases the previous list unless detach already did, then acquires every drawable in the
	 * new list; null just clears the view.
	 */
	public final void setAlbums(@Nullable List albums) {
		if (this.albums != null && !released)
			for (int i = 0; i < this.albums.size(); i++) {
				((RecyclableBitmapDrawable) this.albums.get(i)).release();
			}

		this.albums = albums;
		released = false;

		if (this.albums != null)
			for (int i = 0; i < this.albums.size(); i++)
				((RecyclableBitmapDrawable) this.albums.get(i)).acquire();
		invalidate();
	}

	public GenreDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.bounds = new Rect();
		initialize();
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		List albums = this.albums;
		// Acquires again the drawables that onDetachedFromWindow released, so a reattached view
		// holds its list once more.
		if (albums != null && released) {
			for (int i = 0; i < albums.size(); ++i)
				((RecyclableBitmapDrawable) albums.get(i)).acquire();
		}
		released = false;
	}

	@Override
	protected final void onDetachedFromWindow() {
		List albums = this.albums;
		// Setting the flag first means a second detach or a later setAlbums will not release this
		// list again.
		if (albums != null && !released) {
			released = true;
			int length = albums.size();
			for (int i = 0; i < length; ++i) {
				RecyclableBitmapDrawable bd = (RecyclableBitmapDrawable) albums
						.get(i);
				bd.release();
			}
		}
		super.onDetachedFromWindow();
	}

	public GenreDrawableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.bounds = new Rect();
		initialize();
	}

	private Bitmap createGradientBitmap() {
		// Fades from the start color at x = 0 to 0, which is transparent, over gradientWidth / 2.
		// The bitmap is one pixel high and is stretched to each destination rect.
		LinearGradient gradient = new LinearGradient(0.0F, 0.0F,
				(float) (gradientWidth / 2), 0.0F, -1610612736, 0,
				Shader.TileMode.CLAMP);
		Paint gradientPaint = new Paint();
		gradientPaint.setDither(true);
		gradientPaint.setShader(gradient);
		Bitmap bitmap = Bitmap.createBitmap(gradientWidth / 2, 1,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0.0F, 0.0F, (float) (gradientWidth / 2), 1.0F,
				gradientPaint);
		return bitmap;
	}

	private void initialize() {
		// gradientWidth is 60 dp in pixels: densityDpi 480 gives a factor of 3, so 180 px and a 90
		// px wide gradient bitmap.
		float scaleFactor = getResources().getDisplayMetrics().densityDpi / 160F;
		int gradWidth = (int) (60.0F * scaleFactor);
		gradientWidth = gradWidth;
		if (gradientCache == null || gradientCache.get() == null) {
			gradientCache = new SoftReference(createGradientBitmap());
		}
	}
}
