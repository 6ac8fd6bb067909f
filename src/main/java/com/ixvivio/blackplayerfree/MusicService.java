package com.ixvivio.blackplayerfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.MusicController;

import java.util.List;

/**
 * The free build's playback service. Every start command runs a ServiceStartupTask with its
 * remote action code.
 */
public class MusicService extends PlaybackService {

	public boolean gaplessEnabled = false;
	public boolean headsetResumeEnabled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		this.playbackIntent = new Intent("com.ixvivio.blackplayerfree.playstatechanged");
		this.queueIntent = new Intent("com.ixvivio.blackplayerfree.queuechanged");
		this.metaIntent = new Intent("com.ixvivio.blackplayerfree.metachanged");
	}

	@Override
	public void onStart(int action) {
		new ServiceStartupTask(this, action).execute();
	}

	/**
	 * Each start of playback (a new track or a resume) refreshes the notification, remote controls,
	 * broadcasts and play counts through a fresh PlaybackUpdateTask, replacing a running one.
	 */
	@Override
	public void onValue(int action) {
		super.onValue(action);
		if (action == 2 && MusicController.getInstance().isPlayingNow()) {
			if (nowPlayingTask != null) {
				nowPlayingTask.cancelled = true;
			}
			nowPlayingTask = new PlaybackUpdateTask(this).start();
		}
	}

	/**
	 * Loads the settings that have no other first read; the preference listener keeps them
	 * current afterwards. The first start is marked here, so only this startup queues the library.
	 */
	public final void applySettings() {
		MusicController.getInstance().setPreloadEnabled(gaplessEnabled);
		this.isExtremeCover = AppSettings.isExtremeCoverQuality(this);
		this.lockscreenAlbumArt = AppSettings.isLockscreenAlbumArt(this);
		this.lockscreenArtistImage = AppSettings.isLockscreenArtistImage(this);
		this.listenStorage = AppSettings.isListenStorage(this);
		this.removeWhenMinimized = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification_remove_minimized", false);
		loadAudioFocusLevel();
		loadPreviousTrackMode();

		firstStart = AppSettings.isFirstStart(this);
		if (firstStart) {
			AppSettings.markFirstStarted(this);
		}
	}

	public final List<Track> restoreQueue(SharedPreferences preferences) {
		return loadSavedQueue("saved_queue", preferences);
	}

	/**
	 * With no queue restored, a player that outlived an earlier service lost its effects in that
	 * service's onDestroy; the saved effect settings are applied to it again.
	 */
	public final void loadSavedState() {
		applyEqualizer();
	}

	public final void broadcastTrackChange(Track t, String what) {
		sendTrackBroadcast(t, what);
	}

	// Scrobbler states: 0 start, 1 resume, 2 pause, 3 complete.
	public final void sendScrobble(Track t) {
		sendAslfmsState(t, 3);
	}

	public final void handleNewScrobbling(Track t) {
		sendAslfmsState(t, 0);
	}

	public final void updateScrobbleTrack(Track t) {
		sendAslfmsState(t, 1);
	}
}
