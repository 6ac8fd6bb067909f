/*
 * Handles taps in the navigation drawer and branches on each entry's type id. Menu actions switch
 * the screen in place, open another screen, clear the queue or finish with the id as result. A
 * tapped track queues the run of consecutive track entries around it and starts at the clicked
 * one, and playlists and the about entry open their screens.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixvivio.bpcommon.fragments.PlayQueueFragment;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

final class PlaylistItemClickListener implements OnItemClickListener {
	final PlayerBaseActivity player;

	PlaylistItemClickListener(PlayerBaseActivity player) {
		this.player = player;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		if (player.drawerAdapter == null) return;
		
		MediaItem item = player.drawerAdapter.getEntry(index);
		if (item == null) return;

		// Entries of type id 5 are menu actions, chosen by item.id; id 24 does nothing.
		if (item.getTypeId() == 5) {
			if (item.id != 24) {
				if (item.id == 29) {
					NavigationHelper.openSleepTimer(player);				
				}
				else if (item.id == 32) {
					NavigationHelper.exitPlayer(player);
				}
				else if (item.id == 33) {
					// With the clear-complete preference set, playback stops, the queue is
					// emptied, the panel is hidden and the pager returns to its first page;
					// without it only the queue is cleared.
					if (PlayQueueFragment.isClearCompleteEnabled(PreferenceManager
							.getDefaultSharedPreferences(player))) {
						MusicController.getInstance().stopAndClear();
						player.getSlidingPanel().setPanelState(PanelState.HIDDEN);
						player.getViewPager().setCurrentItem(0);

					} else {
						MusicController.getInstance().clearQueue();
					}
				}
				else {
					// In this mode the screen switches in place; ids 30, 22 and 16 leave the
					// drawer open.
					if (player.hasSeparateBackground()) {
						player.setupMode(item.id);	
						if (item.id != 30
								&& item.id != 22
								&& item.id != 16) {
							player.closeDrawer();
						}
					}
					else {
						if (item.id == 22) {
							NavigationHelper.openSearch(player);
						}
						else if (item.id == 30) {
							NavigationHelper.openSettings((Activity) player);
						}
						else if (item.id == 16) {
							EqualizerPrefs.openEffectPanel(player);
						}
						else {
							// Other ids end the activity, with the id as its result.
							player.finishWithResult(item.id);
						}
					}
					// Refreshes the drawer rows after either branch.
					player.drawerAdapter.notifyDataSetChanged();
				}
			}
			return;
		}

		// Queue the adjacent run of tracks and start at the clicked one
		if (item.getTypeId() == 1) {
			MusicController musicPlayer = MusicController.getInstance();
			musicPlayer.saveQueueState();
			
			// Shuffle is forced to 0 while the run is inserted and skipped into, and the old mode
			// is restored after playback starts.
			int oldShuffleMode = musicPlayer.shuffleMode;
			musicPlayer.setShuffleMode(0);

			// Walks back from the clicked entry while the entries are tracks, stopping with
			// firstIndex one before the run's first track, or -1 when the run begins at entry 0.
			// Example: with tracks at 3 to 6 and a header at 2, clicking 5 leaves firstIndex at 2.
			int firstIndex = index;
			int lastTrackIndex = index;
			while (true) {
				if (firstIndex < 0) {
					firstIndex = lastTrackIndex - 1;
					break;
				}
				if (player.drawerAdapter.getEntry(firstIndex).getTypeId() != 1) {
					break;
				}
				lastTrackIndex = firstIndex;
				firstIndex--;
			}

			int offset = 0;
						
			// Each pass reads entry firstIndex + 1 and stops at the first non-track, at the
			// adapter's last entry or after 5000 insertions. offset counts the run's entries up to
			// and including the clicked one: in the example, entries 3, 4 and 5 give offset 3.
			for (int runCount = 0; firstIndex < player.drawerAdapter.getCount() && runCount < 5000
					&& (firstIndex + 1) != player.drawerAdapter.getCount(); runCount++, firstIndex++) {
				MediaItem subItem = player.drawerAdapter.getEntry(firstIndex + 1);
				if (subItem.getTypeId() != 1) {
					break;
				}
				musicPlayer.insertTrackFront((Track) subItem);
				if (firstIndex < index) {
					offset++;
				}
			}
			musicPlayer.skipQueueForward(offset);
			musicPlayer.startPlayback();
			
			musicPlayer.setShuffleMode(oldShuffleMode);
			AppUtils.openNowPlayingIfEnabled(player);
			return;
		}
		else if (item.getTypeId() == 8) {
			Playlist playlist = (Playlist) item;
			NavigationHelper.openPlaylist(playlist, player);
		}
		else if (item.getTypeId() == 4) {

		}
		else if (item.getTypeId() == 6) {
			NavigationHelper.openAbout(player);
		}
	}
}
