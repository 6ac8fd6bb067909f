/*
 * Draws a playlist's cover bitmaps inside the padded area. A single cover spans the width and is
 * centered vertically; several covers are drawn as overlapping squares of the view's height, with
 * a dark fade at each cover's right edge. The fade bitmap is shared through a static soft
 * reference and is recreated whenever the reference has been cleared.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.List;

public final class PlaylistDrawableView extends View {

	private Paint bitmapPaint;
	private List<Bitmap> albums;
	private Rect bounds;

	public PlaylistDrawableView(Context context) {
		super(context);
		bitmapPaint = new Paint();
		bounds = new Rect();
		initialize();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		final List<Bitmap> albums = this.albums;
		final Rect b = bounds;
		if (albums == null || albums.isEmpty()) {
			return;
		}
		
		final int startX = getPaddingLeft();

		if (gradientCache == null || gradientCache.get() == null) {
			gradientCache = new SoftReference<Bitmap>(createGradientBitmap());
		}
		final Bitmap gradient = gradientCache.get();

		b.top = getPaddingTop();
		b.bottom = getHeight() - getPaddingBottom();

		final int width = getWidth();
		if (albums.size() == 1) {
			b.left = startX;
			b.right = width - getPaddingRight();
			Bitmap bitmap = albums.get(0);
			if (bitmap == null || bitmap.isRecycled())
				return;

			// Keeps the aspect ratio at full width and centers the cover vertically in the
			// view.
			int scale = (int) ((float) width / bitmap.getWidth()
					* bitmap.getHeight());
			int diff = (int) (scale / 2.0f);
			b.top = (int) (0.5f * getHeight() - diff);
			b.bottom = (int) (0.5f * getHeight() + diff);
			canvas.drawBitmap(bitmap, null, b, bitmapPaint);
		} else {
			// Covers step by (width - height) / (count - 1), so the last one ends at the right
			// edge. For example, width 600, height 200 and 5 covers give a step of 100, with
			// covers at 0 through 400 after the left padding.
			int nrOfAlbums = albums.size() - 1;
			int draw = width - getHeight();
			int offsetPerAlbum;
			try {
				offsetPerAlbum = draw / (nrOfAlbums);
			} catch (Exception e) {
				offsetPerAlbum = 8;
			}
			// Drawing from the last cover down leaves each earlier cover on top of the one after
			// it.
			for (int i = nrOfAlbums; i >= 0; i--) {
				Bitmap bitmap = albums.get(i);
				if (bitmap == null || bitmap.isRecycled())
					continue;

				b.left = i * offsetPerAlbum + startX;
				b.right = i * offsetPerAlbum + startX + getHeight();
				canvas.drawBitmap(bitmap, null, b, bitmapPaint);

				b.left = b.right;
				// The fade, offsetPerAlbum / 2 wide, begins at this cover's right edge and shades
				// the later cover beneath it.
				b.right = b.right + offsetPerAlbum / 2;
				canvas.drawBitmap(gradient, null, b, bitmapPaint);
				b.left = i * offsetPerAlbum + startX;
				b.right = i * offsetPerAlbum + startX + getHeight();
			}

		}
	}

	public final void setAlbums(List<Bitmap> albums) {
		this.albums = albums;

		invalidate();
	}

	public PlaylistDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapPaint = new Paint();
		bounds = new Rect();
		initialize();
	}

	public PlaylistDrawableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bitmapPaint = new Paint();
		bounds = new Rect();
		initialize();
	}

	/**
	 * Shared by all instances and rebuilt only after the GC has cleared it.
	 */
	private static SoftReference<Bitmap> gradientCache;

	private Bitmap createGradientBitmap() {
		float scaleFactor = getResources().getDisplayMetrics().densityDpi / 160F;
		// 8 dp in pixels; the one-pixel-high bitmap is stretched to each destination rect when
		// drawn.
		int gradientWidth = (int) (8.0F * scaleFactor);

		LinearGradient gradient = new LinearGradient(0, 0, gradientWidth, 0,
				0xa0000000, 0x00000000, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShader(gradient);
		Bitmap b = Bitmap.createBitmap(gradientWidth, 1,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawRect(0, 0, gradientWidth, 1, paint);
		return b;
	}

	 private void initialize() {
		 // Filtering smooths the covers that drawBitmap scales into the destination rects.
		 bitmapPaint.setFilterBitmap(true);
		 
		 if (gradientCache == null || gradientCache.get() == null) {
				gradientCache = new SoftReference<Bitmap>(createGradientBitmap());
			}
	}
}
