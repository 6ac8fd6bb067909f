/*
 * Fades a second child drawable in over the first one, timed inside draw itself. startCrossfade
 * resets the alpha and sets state 0. The next draw records the start time, and each later draw
 * derives alpha from the elapsed uptime and invalidates until the duration has passed. The initial
 * state 2 counts as complete with an alpha of 0, so nothing is drawn before the first fade.
 */
package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class CrossfadeDrawable extends CrossfadeBaseDrawable implements
		Drawable.Callback {
	private int state = 2;
	private long startTimeMillis;

	private int from = 0;
	private int to;
	private int currentAlpha = 0;
	private int ease;
	private int duration;
	private boolean done;

	CrossfadeDrawable(CrossfadeState state, Resources res, byte unused) {
		this(state, res);
	}

	private CrossfadeDrawable(CrossfadeState state, Resources res) {
		super(state, res);
	}

	private CrossfadeDrawable(CrossfadeState state, Drawable[] drawables) {
		super(drawables, state);
	}

	public CrossfadeDrawable(Drawable[] drawables) {
		this(new CrossfadeState(null, null, null), drawables);
	}

	CrossfadeDrawable() {
		this(new CrossfadeState(null, null, null), (Resources) null);
	}

	@Override
	final DrawableContainerState createState(DrawableContainerState other, Resources resources) {
		return new CrossfadeState((CrossfadeState) other, this, resources);
	}

	/**
	 * Starts a cross-fade
	 *
	 * @param ms
	 *            the amount of time to spend cross-fading
	 */
	public final void startCrossfade(int ms) {
		from = 0;
		to = 255;
		currentAlpha = 0;
		ease = ms;
		duration = ms;
		done = false;
		state = 0;
		invalidateSelf();
	}

	@Override
	public final void draw(Canvas c) {
		boolean complete;
		switch (state) {
		case 0:
			startTimeMillis = SystemClock.uptimeMillis();
			this.state = 1;
			complete = false;
			break;
		case 1:
			if (startTimeMillis >= 0) {
				// Example: 150 ms into a 300 ms fade gives time 0.5 and alpha 127.
				float time = (float) (SystemClock.uptimeMillis() - startTimeMillis)
						/ duration;
				complete = time >= 1;
				// Clamping gives the final frame an alpha of 255, which the complete branch needs
				// before it draws the second layer.
				time = Math.min(time, 1);
				currentAlpha = (int) (time * (to - from) + from);
				break;
			}
			// Without a start time the fade counts as complete.
		default:
			complete = true;
			break;
		}

		int alpha = currentAlpha;
		// At least two children are required; index 1 is the layer being faded in.
		CrossfadeLayer[] drawables = this.layerState.children;
		if (complete) {
			if (alpha == 255) {
				drawables[1].drawable.draw(c);
			}
		} else {
			// Draw first drawable at full alpha, as it will now be visible.
			Drawable d = drawables[0].drawable;
			d.setAlpha(255);
			d.draw(c);

			// Draw second drawable at cross-fade alpha, to fade into visibility
			if (alpha > 0) {
				d = drawables[1].drawable;
				d.setAlpha(alpha);
				d.draw(c);
				// Alpha is put back to 255 so the layer draws fully once the fade has completed.
				d.setAlpha(255);
			}

			// Invalidating from draw requests the next frame, so the fade keeps advancing until it
			// is complete.
			invalidateSelf();
		}
	}
}
