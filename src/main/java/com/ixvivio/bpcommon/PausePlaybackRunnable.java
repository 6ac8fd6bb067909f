/*
 * Does the service-side work after playback pauses. It sets the remote control client to paused,
 * refreshes or skips the notification, and sends state, scrobble and now-playing broadcasts. It
 * then unregisters the noisy-audio receiver and, unless the service is suppressed, schedules the
 * idle timeout. Exceptions from the remote control and notification steps are logged and do not
 * stop the broadcast and cleanup steps that follow.
 */
package com.ixvivio.bpcommon;

import android.annotation.SuppressLint;
import android.media.RemoteControlClient;

import com.google.a.a.a.n;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.MusicController;

public final class PausePlaybackRunnable implements Runnable {
	public PausePlaybackRunnable(PlaybackService playbackService) {
		service = playbackService;
	}
	final PlaybackService service;
	@Override
	@SuppressLint("InlinedApi")
	public final void run() {
        try {
            // The client is set up on demand; if setup still leaves it null, the paused state is
            // not sent.
            if(service.remoteControlClient == null){
                service.setupRemoteControls();
            }
            if(service.remoteControlClient != null){
                // From Jelly Bean MR2 the paused state also carries the player's current position
                // and a speed of 1; older versions only accept the state itself.
                if(AppUtils.hasJellyBeanMr2){
                    service.remoteControlClient
                            .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED,
                                    MusicController.getInstance().getCurrentPosition(), 1f);
                } else{
                    service.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                }
            }
            // When isNotificationShown is set, it is only cleared and the notification is left
            // alone. Otherwise the notification is rebuilt, but only while the service is in the
            // foreground.
            if (service.isNotificationShown) {
            	service.isNotificationShown = false;
            } else if (service.isForeground) {
            	Track track = TrackUtils.getCurrentTrack(service);
        		int id = MusicController.getInstance().currentIndex;
            	// Without a stored track, the last track is reused when its id equals the
            	// current index, else the player is asked; index -1 leaves it null.
            	if(track == null){
            		if(service.currentTrack != null && id == service.currentTrack.id){
            			n.b().a("Audio", "SongPaused", "Saved by reuse.", Long.valueOf(1L));
            			track = service.currentTrack;
            		} else if(id != -1){
    					track = MusicController.getInstance().getCurrentTrack();
    					if(track != null){
    						n.b().a("Audio", "SongPaused", "Notif cancel SAVED with getMayCurSong", Long.valueOf(1L));
    					} else {
    						n.b().a("Audio", "SongPaused", "Notif cancel due to null Song. ID was OK.", Long.valueOf(1L));
    					}
            		}
            	}

                // The track may still be null here and is passed on as is.
                if(AppUtils.hasJellyBean){
                	service.updateNotification(track);
                } else {
                	service.updateCompactNotification(track);
                }
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }
        // These steps sit outside the try, so they still run if the remote control or notification
        // update threw.
        service.sendStateBroadcasts();
        if(service.scrobbleEnabled && service.currentTrack != null){
        	service.sendAslfmsState(service.currentTrack, 2);
        }
        if(service.broadcastNowPlaying && service.currentTrack != null){
        	service.sendTrackBroadcast(service.currentTrack, "com.android.music.playstatechanged", false);
        }
        // The flag is cleared even when unregistering throws, so later pauses do not try to
        // unregister again.
        if(service.isNoisyReceiverRegistered){
        	try {
        		service.unregisterReceiver(service.noisyReceiver);
        	} catch(IllegalArgumentException ie){
        		// Receiver not registered. Do nothing
        	}
    		service.isNoisyReceiverRegistered = false;
        }
        if (!PlaybackService.isSuppressed) {
        	service.scheduleTimeout();
        }
	}
}
