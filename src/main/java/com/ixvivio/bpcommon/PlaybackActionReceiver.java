/*
 * Turns the notification's action broadcasts into playback controls on the MusicController
 * singleton and into updates of the owning PlaybackService. Pause, previous and next go straight
 * to the controller. Stop also drops the foreground notification. The favorite action does one of
 * several jobs, chosen by the owner's favoriteButtonMode.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.bpcommon.activity.SearchActivity;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaybackActionReceiver extends BroadcastReceiver {

	final PlaybackService owner;
	
	PlaybackActionReceiver(PlaybackService owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			MusicController player = MusicController.getInstance();
			final String action = intent.getAction();
			if ("com.ixvivio.blackplayerfree.action_pause".equals(action)) {
				player.playOrPause();
			} else if ("com.ixvivio.blackplayerfree.action_prev".equals(action)) {
				player.goToPreviousTrack();
			} else if ("com.ixvivio.blackplayerfree.action_next".equals(action)) {
				player.skipForward();
			} else if ("com.ixvivio.blackplayerfree.action_stop".equals(action)) {
				// Recorded before pausing, so it holds whether playback was running when stop was
				// pressed.
				owner.isNotificationShown = player.isPlayingNow();
				if (player.isPlayingNow()) {
					player.pausePlayback(false);
				}
				owner.cancelTimeout();
				owner.stopForegroundNotification();
			} else if ("com.ixvivio.blackplayerfree.action_delete".equals(action)) {
				// Only clears the foreground flag; playback is left as it is.
				owner.isForeground = false;
				
			} else if ("com.ixvivio.blackplayerfree.action_fav".equals(action)) {
				// Mode 2 toggles the current track in favorites, 3 opens search, 6 cycles repeat
				// and 5 toggles shuffle; any other mode makes this action do nothing.
				if (owner.favoriteButtonMode == 2) {
					Track currentTrack = TrackUtils.getCurrentTrack(owner);
					if (currentTrack != null) {
						if (PlaylistUtils.isFavorite(currentTrack.id, owner)) {
							PlaylistUtils.removeFavorite(currentTrack, owner);
						} else {
							PlaylistUtils.addTrackToFavorites(currentTrack, owner);
						}
					}
				} else if (owner.favoriteButtonMode == 3) {
					Intent searchIntent = new Intent(owner, SearchActivity.class);
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Closing system dialogs collapses the notification shade before search opens;
					// NEW_TASK is needed because the activity is started from a service context.
					Intent collapse = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					owner.sendBroadcast(collapse);
					owner.startActivity(searchIntent);
				} else if (owner.favoriteButtonMode == 6) {
					player.cycleRepeatMode();
					PlayerPrefs.saveRepeatMode(owner);
					Track t = TrackUtils.getCurrentTrack(owner);
					owner.updateNotification(t);
				} else if (owner.favoriteButtonMode == 5){
					int isShuffle = player.toggleShuffle();
					PlayerPrefs.setShuffleMode(owner, isShuffle);
				}
			}
		}
	}

}
