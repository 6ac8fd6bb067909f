/*
 * Lets the user swipe the title and artist text to change tracks. The text follows the finger, and
 * a drag past swipeThreshold skips forward when it goes left or goes back when it goes right;
 * otherwise the text springs back. A touch that never passes the touch slop counts as a tap and
 * expands the sliding panel, and each gesture fires at most one track change.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/** Touch listener for the title and artist text */
final class SwipeTouchListener implements OnTouchListener {
	/**
	 * Per-gesture state, reset on ACTION_DOWN: actionTriggered blocks a second track change, and
	 * once moved is set it is returned so that later events are consumed.
	 */
	float swipeThreshold;
	float touchSlop;
	float downX;
	boolean actionTriggered;
	boolean moved;

	final PlayerBaseActivity player;

	SwipeTouchListener(PlayerBaseActivity player) {
		this.player = player;
		swipeThreshold = AppUtils.dpToPx(34, player);
		actionTriggered = false;
		moved = false;
		touchSlop = ViewConfiguration.get(player).getScaledTouchSlop();
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		// Raw screen coordinates are used, so translating the text under the finger does not
		// change the measured distance.
		float currentX = event.getRawX();

		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();

			player.titleText.setTranslationX(0f);
			player.artistText.setTranslationX(0f);
			actionTriggered = false;
			moved = false;
		}
		else if (action == MotionEvent.ACTION_MOVE) {
			// After a track change, the rest of the drag is ignored.
			if (actionTriggered) return moved;
			
			if (!moved && Math.abs(downX - currentX) > touchSlop) {
				moved = true;
			}

			if (currentX < downX) {
				// Example: with swipeThreshold at 68 px, a 70 px leftward drag skips forward,
				// while a 60 px drag only shifts the text by -60 px.
				if ((downX - currentX) > swipeThreshold) {
					player.titleText.setTranslationX(0f);
					player.artistText.setTranslationX(0f);
					MusicController.getInstance().skipForward();
					actionTriggered = true;
					moved = true;
				}
				else {
					player.titleText.setTranslationX((currentX - downX));
					player.artistText.setTranslationX((currentX - downX));
				}
			}
			else {
				if ((currentX - downX) > swipeThreshold) {
					player.titleText.setTranslationX(0f);
					player.artistText.setTranslationX(0f);
					MusicController.getInstance().goToPreviousTrack();
					actionTriggered = true;
					moved = true;
				}
				else {
					player.titleText.setTranslationX((currentX - downX));
					player.artistText.setTranslationX((currentX - downX));
				}
			}
		}
		else if (action == MotionEvent.ACTION_UP) {
			// The same threshold is checked again on release, in case no move event crossed it.
			if (!actionTriggered) {
				if (currentX < downX) {
					if ((downX - currentX) > swipeThreshold) {
						player.titleText.setTranslationX(0f);
						player.artistText.setTranslationX(0f);
						MusicController.getInstance().skipForward();
						actionTriggered = true;
						moved = true;
					}
					else {
						player.titleText.animate().translationX(0f)
								.setDuration(200L).start();
						player.artistText.animate().translationX(0f)
								.setDuration(200L).start();
					}
				}
				else {
					if ((currentX - downX) > swipeThreshold) {
						player.titleText.setTranslationX(0f);
						player.artistText.setTranslationX(0f);
						MusicController.getInstance().goToPreviousTrack();
						actionTriggered = true;
						moved = true;
					}
					else {
						player.titleText.animate().translationX(0f)
								.setDuration(200L).start();
						player.artistText.animate().translationX(0f)
								.setDuration(200L).start();
					}
				}
			}
			else {
				player.titleText.animate().translationX(0f).setDuration(200L)
						.start();
				player.artistText.animate().translationX(0f).setDuration(200L)
						.start();

			}

			// A touch that stayed within the slop and changed no track is treated as a tap.
			if (!moved) {
				player.slidingPanel.setPanelState(PanelState.EXPANDED);
			}
		}
		else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture animates the text back without changing tracks.
			player.titleText.animate().translationX(0f).setDuration(200L)
					.start();
			player.artistText.animate().translationX(0f).setDuration(200L)
					.start();
		}

		return moved;
	}
}
