package com.ixvivio.bpcommon.view;

import android.animation.Animator;

/** Listener for the fade animation, clears the fader bitmap and moves the cover on completion. */
final class FadeAnimationListener implements Animator.AnimatorListener {

	/** Associated SwipeCoverView. */
	final SwipeCoverView owner;

	/** Target fading Type: 1 moves to the previous cover, 2 to the next. */
	public int type;
	
	/** Creates a listener for the given SwipeCoverView. */
	FadeAnimationListener(SwipeCoverView host) {
	    this.owner = host;
	    this.cancelled = false;
    }

	/**
	 * The byte parameter is ignored; this only delegates to the private constructor.
	 */
	FadeAnimationListener(SwipeCoverView host, byte unused) {
		this(host);
	}

	/** Whether Animation was cancelled. */
	boolean cancelled;
	
	@Override
	public final void onAnimationStart(Animator animation) {
		// The flag is reset on every start so one listener can serve repeated fades.
		cancelled = false;
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Android calls onAnimationCancel before onAnimationEnd, so a cancelled fade neither
		// clears the bitmap nor moves the cover.
		if (!cancelled) {
			owner.clearFaderBitmap();
            // Any type other than 1 or 2 only clears the bitmap.
            if (type == 1) {
                owner.moveToPrevious();
            } else if (type == 2) {
                owner.moveToNext();
            }
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	    cancelled = true;
	}
}
