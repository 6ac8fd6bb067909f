/*
 * A background task that syncs the music service with the player's current track while the player
 * is not idle. It first resolves the track, falling back to the service's cached track or to the
 * controller. It then refreshes the equalizer, notification, media button receiver, remote control
 * client and metadata, and finally applies track-change effects. If no track is found, it stops
 * the foreground notification. The service's currentTrack and playbackMode fields are shared state
 * read and written here, with playbackMode holding the id of the last track handled.
 */
package com.ixvivio.blackplayerfree;

import android.database.SQLException;
import android.media.RemoteControlClient;

import com.crashlytics.android.Crashlytics;
import com.google.a.a.a.n;
import com.ixvivio.bpcommon.BackgroundTask;
import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.IconCache;

final class PlaybackUpdateTask extends BackgroundTask {

	final MusicService service;
	
	PlaybackUpdateTask( MusicService service){
		this.service = service;
	}

	@Override
	protected final void doWork() {
		Track track = TrackUtils.getCurrentTrack(service);
		if (!MusicController.getInstance().isIdle()){
			if (track == null){
				// The cached track is reused only when the controller's currentIndex equals that
				// track's id.
				if (service.currentTrack != null && MusicController.getInstance().currentIndex == service.currentTrack.id){
					n.b().a("Audio", "NST", "Saved by reuse.", 1l);
					track = service.currentTrack;
				} else if (MusicController.getInstance().currentIndex != -1){
					track = MusicController.getInstance().getCurrentTrack();
					if (track != null){
						n.b().a("Audio", "NST", "Notif cancel SAVED with getMayCurSong", 1l);
					} else {
						n.b().a("Audio", "NST", "Notif cancel due to null Song. ID was OK.", 1l);
					}
				}
			}
			
			// Without a track, only the foreground notification is stopped and nothing else is
			// updated.
			if (track == null){
				service.stopForegroundNotification();
			} else {
				try{
					// The equalizer is reapplied only while it is flagged unavailable. Failures
					// are logged so that the notification update still runs.
					if (service.equalizerUnavailable){
						service.applyEqualizer();
					}
				} catch (Throwable e){
					Crashlytics.logException(e);
				}
				
				// Update notifications
				try{
					// Jelly Bean and later get the full notification; older releases get the
					// compact one.
					if (AppUtils.hasJellyBean){
						service.updateNotification(track);
					} else {
						service.updateCompactNotification(track);
					}
				} catch (Exception e){
					Crashlytics.logException(e);
				}
				
				// cancelled can be set on this task from another thread when a newer task replaces
				// it. Each check stops a superseded task before it changes more shared state.
				if (!cancelled){
					boolean statsEnabled = PlaybackService.isSuppressed;
					service.sendStateBroadcasts();
					
					// The default art is loaded once and kept on the service.
					if (service.defaultArt == null){
						service.defaultArt = IconCache.getMenuIcon(service);
					}
					
					if (!cancelled){
						try{
							service.audioManager.registerMediaButtonEventReceiver(service.mediaButtonReceiver);
						} catch (SecurityException e){
							AppUtils.logException(e);
						} catch (ArrayIndexOutOfBoundsException e){
							AppUtils.logException(e);
						}
						// The remote control client is created lazily because the setPlaybackState
						// calls below need it non-null.
						if (service.remoteControlClient == null){
							service.setupRemoteControls();
						}
						
						// From Jelly Bean MR2 on, the state carries the current position and a
						// speed of 1, so clients can advance progress themselves.
						if (AppUtils.hasJellyBeanMr2){
							service.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, MusicController.getInstance().getCurrentPosition(), 1F);
						} else {
							service.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
						}
						service.updateMediaMetadata(track);
						
						if (!cancelled){
							// A differing id means a new track. With playbackMode 7 and track.id
							// 9, the old track is scrobbled, the new one starts scrobbling,
							// "metachanged" is sent and a play is recorded. With both equal to 9,
							// only "playstatechanged" is handled.
							if (service.playbackMode != track.id){
								// Track changed
								if (service.scrobbleEnabled){
									if (service.currentTrack != null){
										// This must run before currentTrack is overwritten below,
										// or the previous track would not be scrobbled.
										service.sendScrobble(service.currentTrack);
									}
									service.handleNewScrobbling(track);
								}

								if (service.broadcastNowPlaying){
									service.broadcastTrackChange(track, "com.android.music.metachanged");
								}
								
								service.currentTrack = track;
								if (service.trackPlaybackEnabled){
									try{
										// The play-count database is opened on the first recorded
										// play.
										if (service.trackDatabase == null){
											service.trackDatabase = new TopListDatabase(service.getApplicationContext());
										}
										// An SQLException is dropped silently, while any other
										// exception is logged.
										service.trackDatabase.recordPlay(track, PlaybackService.isSuppressed);
									} catch (SQLException e){
									} catch (Exception e){
										Crashlytics.logException(e);
									}
								}
							} else {
								// Same track - only the play state changed
								if (service.scrobbleEnabled){
									service.updateScrobbleTrack(track);
								}
								if (service.broadcastNowPlaying){
									service.broadcastTrackChange(track, "com.android.music.playstatechanged");
								}
							}
							// The id is stored so that the next run treats the same track as a
							// state change only.
							service.playbackMode = track.id;
							
							MusicController.getInstance().setContext(service);
						}
					}
				}
			}
		}
	}
}
