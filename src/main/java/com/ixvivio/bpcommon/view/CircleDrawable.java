/*
 * Draws a filled or outlined circle, with an optional grey drop shadow drawn 2 dp lower. The two
 * static factories each build two CircleDrawable instances, an accent fill and a normal circle,
 * and set their private paint and public flags directly. They then register them in a
 * StateListDrawable, where the order of states decides which one wins. Sizes and offsets come from
 * AppUtils density conversions, so each instance keeps the context it was built with.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

import com.ixvivio.bpcommon.util.AppUtils;

/**
 * Drawable for drawing colored circle for backgrounds.
 */
public final class CircleDrawable extends Drawable {

	/**
	 * Returns StateListDrawable with themed CircleDrawables, null if context is null.
	 */
	public static Drawable createStateDrawable(Context c, @ColorInt int color, @ColorInt int accentColor) {
	    // Without a context no size can be computed, so callers must handle the null result.
	    if (c == null) {
	        return null;
	    }
	    
		StateListDrawable stateList = new StateListDrawable();

		CircleDrawable accentDrawable = new CircleDrawable(accentColor, c);
		accentDrawable.scaled = true;
		accentDrawable.shadowEnabled = false;

		CircleDrawable normalDrawable = new CircleDrawable(color, c);
		normalDrawable.scaled = true;
		normalDrawable.shadowEnabled = false;
        // The normal state is an outline ring rather than a fill; the stroke is 1 dp on screens
        // above 240 dpi and 2 dp otherwise.
        normalDrawable.fillPaint.setStyle(Paint.Style.STROKE);
        if (AppUtils.getDensityDpi(c) > 240) {
            normalDrawable.fillPaint.setStrokeWidth(AppUtils.dpToPx(1, c));
        } else {
            normalDrawable.fillPaint.setStrokeWidth(AppUtils.dpToPx(2, c));
        }
        normalDrawable.fillPaint.setStrokeJoin(Paint.Join.MITER);
        normalDrawable.fillPaint.setStrokeMiter(3);
		// Pressed and focused both show the accent fill; the empty state set is added last because
		// it matches any state and would hide later entries.
		stateList.addState(new int[] { android.R.attr.state_pressed }, accentDrawable);
		stateList.addState(new int[] { android.R.attr.state_focused }, accentDrawable);
		stateList.addState(new int[] {}, normalDrawable);
		
		// Only the exit fade is set, so leaving a state fades out over 300 ms while the new state
		// appears without a fade.
		stateList.setExitFadeDuration(300);

		return stateList;
	}
	
	/**
	 * Returns StateListDrawable with themed CircleDrawables, null if context is null.
	 */
	public static Drawable createFadingStateDrawable(Context c, 
			@ColorInt int color, 
			@ColorInt int accentColor, 
			int fadeDuration) {
		
	    if (c == null) {
	        return null;
	    }
		
		StateListDrawable stateList = new StateListDrawable();

		CircleDrawable accentDrawable = new CircleDrawable(accentColor, c);
		accentDrawable.scaled = true;
		accentDrawable.shadowEnabled = false;

		CircleDrawable normalDrawable = new CircleDrawable(color, c);
		normalDrawable.scaled = true;
		normalDrawable.shadowEnabled = false;

		stateList.addState(new int[] { android.R.attr.state_pressed }, accentDrawable);
		stateList.addState(new int[] { android.R.attr.state_focused }, accentDrawable);
		stateList.addState(new int[] {}, normalDrawable);
		
		// The accent fades in over 100 ms, while leaving a state fades over the duration the
		// caller passes in.
		stateList.setEnterFadeDuration(100);
		stateList.setExitFadeDuration(fadeDuration);

		return stateList;
	}

	/** Paint for drawing drop shadow. */
	private static final Paint shadowPaint = new Paint();
	static {
		shadowPaint.setAntiAlias(true);
		// Translucent black, shared by every instance because the paint is static.
		shadowPaint.setColor(0x30000000);
	}

	/** Paint for drawing circle fill. */
	private Paint fillPaint;

	/** Alpha of the fill color, scaled by setAlpha. */
	private int baseAlpha = 0;

	/** Context. */
	private Context c;

	/** Whether drawable should be drawn with big size. */
	public boolean scaled = false;

	/** Whether drop shadow will be drawn. */
	public boolean shadowEnabled = true;

	/** Creates new Circle drawable with given base fill color. */
	public CircleDrawable(@ColorInt int color, Context c) {
		this.fillPaint = new Paint();
		this.c = c;
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(color);
		// Keeping the colour's own alpha lets setAlpha scale it instead of replacing it.
		baseAlpha = Color.alpha(color);
	}

	@Override
	public final int getIntrinsicHeight() {
		return AppUtils.dpToPx(72, c);
	}

	@Override
	public final int getIntrinsicWidth() {
		return AppUtils.dpToPx(72, c);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		// Example: a base alpha of 200 and an alpha of 128 give 128/255*200 ≈ 100.4, which is
		// truncated to 100.
		float a = (alpha / 255f) * baseAlpha;
		fillPaint.setAlpha((int) a);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
	}

	@Override
	public final void draw(Canvas canvas) {
		Rect b = getBounds();
		// Scaled instances size the circle from their bounds; the others use the 72 dp intrinsic
		// size whatever their bounds are.
		int h = scaled ? b.height() : getIntrinsicHeight();
		int w = scaled ? b.width() : getIntrinsicWidth();

		float minSize = Math.min(w, h) / 2f;
		// The radius is 95% of half the shorter side when scaled and 70% otherwise; for example,
		// scaled 100x80 bounds give 40*0.95 = 38.
		float s = scaled ? minSize * 0.95f : minSize * 0.7f;

		// The centre uses only width and height, not the left and top offsets of the bounds.
		int centerX = w / 2;
		int centerY = h / 2;

		if (shadowEnabled) {
			// The shadow is drawn first, so the fill then covers all of it except its lower edge.
			canvas.drawCircle(centerX, centerY + AppUtils.dpToPx(2, c), (int) s, shadowPaint);
		}

		canvas.drawCircle(centerX, centerY, (int) s, fillPaint);
	}
}
