/*
 * Draws up to six album bitmaps as one tiled collage. The constructor fixes the intrinsic size
 * from the bitmap count, and draw() picks the matching tile layout, scaling each bitmap into its
 * tile with a filtering paint. One shared Rect is reset before each drawBitmap call, so every tile
 * sets all four edges it needs.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

final class CollageDrawable extends Drawable {
	final private Paint paint;
	final private Rect bounds;
	private int width;
	private int height;
	/**
	 * Items are cast to Bitmap in draw(); an empty list or more than six items matches no layout
	 * and draws nothing.
	 */
	List bitmaps;
	final private Context context;

	public CollageDrawable(final Context context, @NonNull List bitmaps) {
		bounds = new Rect();
		paint = new Paint();
		this.context = context;
		// Each side starts at 100 dp and the count scales it: 2 bitmaps give 200x100 dp, 3 give
		// 300x100, 4 give 200x200, 5 or 6 give 300x200. Any other count keeps 100x100.
		width = AppUtils.dpToPx(100, context);
		height = AppUtils.dpToPx(100, context);
		if (bitmaps.size() == 1) {
			height = width;
		} else if (bitmaps.size() == 2) {
			width = height * 2;
		} else if (bitmaps.size() == 4) {
			width = width * 2;
			height = width;
		} else if (bitmaps.size() == 3) {
			width = width * 3;
		} else if (bitmaps.size() == 5 || bitmaps.size() == 6) {
			width = width * 3;
			height = height * 2;
		}
		this.bitmaps = bitmaps;
		paint.setFilterBitmap(true);
	}

	@Override
	public final int getIntrinsicWidth() {
		return width;
	}

	@Override
	public final int getIntrinsicHeight() {
		return height;
	}

	@Override
	public final int getOpacity() {
		// Reported as translucent because the five-bitmap layout leaves the last tile of the
		// second row undrawn.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void draw(@NonNull Canvas canvas) {
		if (bitmaps != null) {

			/* Layout differently dependent on nr. of bitmaps */
			if (bitmaps.size() == 1) {
				bounds.left = 0;
				bounds.top = 0;
				bounds.bottom = height;
				bounds.right = width;
				// A null source rect scales the whole bitmap into the destination bounds,
				// stretching it if the aspect ratios differ.
				canvas.drawBitmap((Bitmap) bitmaps.get(0), null, bounds, paint);
			} else if (bitmaps.size() == 2) {
				/* Draw to the left */
				bounds.left = 0;
				bounds.top = 0;
				bounds.bottom = height;
				bounds.right = width / 2;
				canvas.drawBitmap((Bitmap) bitmaps.get(0), null, bounds, paint);

				/* Draw to the right */
				bounds.left = width / 2;
				bounds.top = 0;
				bounds.bottom = height;
				bounds.right = width;
				canvas.drawBitmap((Bitmap) bitmaps.get(1), null, bounds, paint);
			} else if (bitmaps.size() == 3) {
				/* Draw to the left */
				bounds.left = 0;
				bounds.top = 0;
				bounds.bottom = height;
				// Thirds come from float factors and truncation; at a width of 300 px the tiles
				// span 0-99, 99-198 and 198-300, so the last tile absorbs the rounding.
				bounds.right = (int)(width * .33f);
				canvas.drawBitmap((Bitmap) bitmaps.get(0), null, bounds, paint);

				bounds.left = (int)(width * .33f);
				bounds.top = 0;
				bounds.bottom = height;
				bounds.right = (int)(width * .66f);
				canvas.drawBitmap((Bitmap) bitmaps.get(1), null, bounds, paint);

				bounds.left = (int)(width * .66f);
				bounds.top = 0;
				bounds.bottom = height;
				bounds.right = width;
				canvas.drawBitmap((Bitmap) bitmaps.get(2), null, bounds, paint);
			} else if (bitmaps.size() == 4) {
				/* Draw to top-left */
				bounds.left = 0;
				bounds.top = 0;
				bounds.bottom = height / 2;
				bounds.right = width / 2;
				canvas.drawBitmap((Bitmap) bitmaps.get(0), null, bounds, paint);

				/* Draw to top-right */
				bounds.left = width / 2;
				bounds.top = 0;
				bounds.bottom = height / 2;
				bounds.right = width;
				canvas.drawBitmap((Bitmap) bitmaps.get(1), null, bounds, paint);

				/* Draw to bottom-left */
				bounds.left = 0;
				bounds.top = height / 2;
				bounds.bottom = height;
				bounds.right = width / 2;
				canvas.drawBitmap((Bitmap) bitmaps.get(2), null, bounds, paint);

				/* Draw to bottom-right */
				bounds.left = width / 2;
				bounds.top = height / 2;
				bounds.bottom = height;
				bounds.right = width;
				canvas.drawBitmap((Bitmap) bitmaps.get(3), null, bounds, paint);

			} else if (bitmaps.size() == 5 || bitmaps.size() == 6) {
				// With 300x200 px the tiles are 100x100; the second row ends at halfH*2, which
				// equals height only when height is even.
				final int halfH = height / 2;
				final int thirdWidth = width / 3;
				/* Draw first row */
				bounds.bottom = halfH;
				bounds.top = 0;
				int left = 0;
				int right = thirdWidth;
				for (int i = 0; i < 3; i++) {
					bounds.left = left;
					bounds.right = right;
					canvas.drawBitmap((Bitmap) bitmaps.get(i), null, bounds,
							paint);
					left += thirdWidth;
					right += thirdWidth;
				}
				left = 0;
				right = thirdWidth;
				// Draw second row
				bounds.bottom = halfH * 2;
				bounds.top = halfH;
				// The second row holds the remaining one or two bitmaps; with five, its third slot
				// stays empty.
				for (int i = 3; i < bitmaps.size(); i++) {
					bounds.left = left;
					bounds.right = right;
					canvas.drawBitmap((Bitmap) bitmaps.get(i), null, bounds,
							paint);
					left += thirdWidth;
					right += thirdWidth;
				}
			}
		}

	}

	/**
	 * Alpha and colour filters are ignored; every tile uses the constructor's paint.
	 */
	@Override
	public final void setAlpha(int alpha) {
	}

	@Override
	public final void setColorFilter(@Nullable ColorFilter cf) {
	}
}
