/*
 * Handles taps on the mini player: the root layout expands the sliding panel, and the transport
 * buttons drive the shared MusicController. Shuffle and repeat changes are written to PlayerPrefs
 * right after they are applied, so the saved mode matches the controller.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

final class PlayerControlsClickListener implements OnClickListener {

	final PlayerBaseActivity player;

	PlayerControlsClickListener(PlayerBaseActivity player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		// Views are matched by identity against the activity's fields; a click on any other view
		// does nothing.
		if (v == player.rootLayout) {
			player.slidingPanel.setPanelState(PanelState.EXPANDED);
		}
		else {
			MusicController controller = MusicController.getInstance();

			if (v == player.playPauseButton) {
				// One button toggles: pausePlayback(true) while playing, startPlayback otherwise.
				if (controller.isPlayingNow()) {
					controller.pausePlayback(true);
				}
				else {
					controller.startPlayback();
				}
			}
			else if (v == player.nextButton) {
				controller.skipForward();
			}
			else if (v == player.prevButton) {
				controller.goToPreviousTrack();
			}
			else if (player.shuffleIcon != null
					&& v == player.shuffleIcon) {
				controller.toggleShuffle();
				PlayerPrefs.setShuffleMode(player, controller.shuffleMode);
			}
			else if (player.repeatIcon != null
					&& v == player.repeatIcon) {
				MusicController.getInstance().cycleRepeatMode();
				PlayerPrefs.saveRepeatMode(player);
			}
		}		
	}	
}
