/*
 * Checks and refreshes the service state. If the service is set to remove its notification when
 * minimized and nothing is playing, it drops the foreground notification; otherwise it refreshes
 * the notification. It then reschedules the timeout for non-persistent services. When forced
 * playlist backup is on, it rewrites the M3U files at most once per day.
 */
package com.ixvivio.bpcommon;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaybackCheckRunnable implements Runnable {
	PlaybackCheckRunnable(PlaybackService playbackService){
		service = playbackService;
	}
	final PlaybackService service;
	@Override
	public final synchronized void run() {
		if(service.removeWhenMinimized && !MusicController.getInstance().isPlayingNow()){
			service.stopForegroundNotification();
		} else {
			if(AppUtils.hasJellyBean){
				// On Lollipop and later, the full notification is refreshed only while playing or
				// in the foreground; between Jelly Bean and Lollipop it is refreshed every time.
				if(!AppUtils.hasLollipop || MusicController.getInstance().isPlayingNow() || service.isForeground){
					service.updateNotification(TrackUtils.getCurrentTrack(service));
				}
			} else {
				service.updateCompactNotification(TrackUtils.getCurrentTrack(service));
			}
		}
		if(!service.isPersistentService){
			service.scheduleTimeout();
		}
		if(AppSettings.isPlaylistBackupForced(service)){
			try {
				long time = service.prefs.getLong("playlist_backup_lasttime", 0L);
				long now = System.currentTimeMillis();
				// 86,400,000 ms is one day. When no time is stored, the default 0 makes the first
				// check due.
				if(time + (1000 * 60 * 60 * 24) < now){
					PlaylistUtils.refreshM3uFiles(service);
					// The time is stored only after the refresh returns, so a throw skips the save
					// and the next run tries again.
					service.prefs.edit().putLong("playlist_backup_lasttime", now).apply();
				}
			} catch(Throwable t){
				AppUtils.logException(t);
			}
		}
	}
}
