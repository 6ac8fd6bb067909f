package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;

/**
 * Fills its bounds with one theme color, as an entry of a state list. With transitionEnabled it
 * fades in each time it becomes visible, over the platform's short animation time.
 */
public final class ThemeColorState extends Drawable {

	/** Whether the color is drawn at all. */
	public boolean enabled = true;

	/** Whether the drawable fades in when it becomes visible. */
	public boolean transitionEnabled = true;

	private final Paint paint = new Paint();
	/** Alpha of the color itself, scaled by setAlpha. */
	private final int baseAlpha;
	private int alpha = 255;
	private final int fadeDuration;
	/** Start of the running fade in uptime ms, or -1 when no fade runs. */
	private long fadeStart = -1;

	public ThemeColorState(@ColorInt int color, Context context) {
		paint.setColor(color);
		baseAlpha = Color.alpha(color);
		fadeDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public final boolean setVisible(boolean visible, boolean restart) {
		final boolean changed = super.setVisible(visible, restart);
		if (visible && transitionEnabled && (changed || restart)) {
			// The start time is taken on the first draw of the fade.
			fadeStart = 0;
			invalidateSelf();
		}
		return changed;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (!enabled) return;

		float fraction = 1f;
		if (fadeStart == 0) {
			fadeStart = SystemClock.uptimeMillis();
			fraction = 0f;
		} else if (fadeStart > 0) {
			fraction = (float) (SystemClock.uptimeMillis() - fadeStart) / fadeDuration;
			if (fraction >= 1f) {
				fraction = 1f;
				fadeStart = -1;
			}
		}
		paint.setAlpha((int) (baseAlpha * alpha / 255 * fraction));
		canvas.drawRect(getBounds(), paint);
		if (fadeStart >= 0) {
			// Keeps requesting frames until the fade is done.
			invalidateSelf();
		}
	}

	@Override
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
