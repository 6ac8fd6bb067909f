/*
 * Lets the user drag the lock screen to the right to dismiss it: the view follows the finger and
 * fades, and a release past the threshold closes the activity while anything shorter springs back.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixvivio.bpcommon.util.AppUtils;

final class SwipeDismissListener implements View.OnTouchListener {
	
	
	final LockscreenActivity activity;
	
	float startX;
	float maxSwipe;


	
	SwipeDismissListener(LockscreenActivity activity) {
		this.activity = activity;
		// The dismiss threshold is 105 dp converted to pixels, which is also the distance at which
		// the fade reaches full transparency.
		this.maxSwipe = AppUtils.dpToPixels(105, this.activity);
		this.startX = 0;
	}

	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			//Set start position
			this.startX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			float difference = event.getRawX() - this.startX;
			difference = Math.max(difference, 0);
			this.activity.rootView.setTranslationX(difference);
			// Opacity falls linearly with distance; with a 315 px threshold a 157.5 px drag gives
			// alpha 0.5, so the view is half visible.
			float alpha = difference / this.maxSwipe;
			if (alpha > 1) 
			{
				alpha = 1;
			}
			else if (alpha < 0) 
			{
				alpha = 0;
			}
			// Lollipop and newer fade the whole root view; older versions fade only the title,
			// artist and album art views.
			if (AppUtils.hasLollipop) 
			{
				this.activity.rootView.setAlpha(1 - alpha);
			}
			else
			{
				this.activity.songTitleView.setAlpha(1 - alpha);
				this.activity.artistTitleView.setAlpha(1 - alpha);
				this.activity.albumArtView.setAlpha(1 - alpha);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.activity.rootView.getTranslationX() > this.maxSwipe) 
			{
				this.activity.finish();
				this.activity.overridePendingTransition(0, 0);
			}
			else
			{
				this.activity.rootView.animate().translationX(0).alpha(1)
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(300).
				scaleX(1).start();
				if (!AppUtils.hasLollipop) 
				{
					this.activity.songTitleView.setAlpha(1);
					this.activity.artistTitleView.setAlpha(1);
					this.activity.albumArtView.setAlpha(1);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.activity.rootView.animate().translationX(0).alpha(1)
			.setInterpolator(new DecelerateInterpolator())
			.setDuration(300).
			scaleX(1).start();
			if (!AppUtils.hasLollipop) 
			{
				this.activity.songTitleView.setAlpha(1);
				this.activity.artistTitleView.setAlpha(1);
				this.activity.albumArtView.setAlpha(1);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
