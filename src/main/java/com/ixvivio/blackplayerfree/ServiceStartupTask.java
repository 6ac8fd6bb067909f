/*
 * An AsyncTask that prepares the music service at start-up. In the background it copies settings
 * into service fields, registers receivers and listeners, and fills an empty player queue from the
 * saved queue. On first start with nothing restored, it instead queues the whole library at a
 * random position. onPostExecute either prepares and seeks the restored track or starts a
 * PlaybackUpdateTask. It then applies shuffle, the start-up action code and the saved repeat mode.
 */
package com.ixvivio.blackplayerfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.PlugService;
import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.List;
import java.util.Random;

final class ServiceStartupTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * UI thread.
	 */
	boolean queueRestored = false;
	final MusicService service;
	/**
	 * The start-up action code: 21 skips loading the library, 22 starts playback, 23 skips forward
	 * and 24 goes to the previous track.
	 */
	private int action;
	
	@Override
	protected final Void doInBackground(Void... params) {
		service.gaplessEnabled = PlayerPrefs.isGaplessPlayback(service);
		service.trackPlaybackEnabled = AppSettings.isTrackMusic(service);
		service.autoHideNotification = AppSettings.isAutoHideNotification(service);
		service.scrobbleEnabled = AppSettings.isScrobbleSls(service);
		service.headsetResumeEnabled = PlugService.isAnalogStartEnabled(service);
		service.broadcastNowPlaying = AppSettings.isBroadcastNowPlaying(service);
		service.crossfadeEnabled = PlayerPrefs.isCrossfadingEnabled(service);
		// Runs after all the flags above are assigned, so it sees the new values.
		service.applySettings();
		service.registerReceivers();
		
		final MusicController player = MusicController.getInstance();
		
		
		/** Register music button receiver **/ 
		try{
			service.audioManager.registerMediaButtonEventReceiver(service.mediaButtonReceiver);
		} catch (SecurityException e){
			AppUtils.logException(e);
		} catch (ArrayIndexOutOfBoundsException e){
			AppUtils.logException(e);
		}

		player.setAudioManager(service.audioManager);
		player.setCrossfadeEnabled(service.crossfadeEnabled); 
		player.addListener(service);
		PreferenceManager.getDefaultSharedPreferences(service).registerOnSharedPreferenceChangeListener(service);
		player.setAudioManager((AudioManager)service.getSystemService(Context.AUDIO_SERVICE));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
		
		// Restoring happens only for an empty queue, so a queue already in the player is kept.
		if (player.isQueueEmpty()){
			final float balanceLeft = PlayerPrefs.getSoundBalanceLeft(service), 
					balanceRight = PlayerPrefs.getSoundBalanceRight(service);
			player.setVolume(balanceLeft, balanceRight);
			
			if (action != 21) TrackUtils.loadLibrary(service.getApplicationContext());
			
			/** Handle possible saved queue **/
			List<Track> queue = service.restoreQueue(preferences);
			if (queue != null && !queue.isEmpty()){
				// The saved tracks are appended from the last index down to 0, then the player
				// advances by the saved queue_position, which defaults to 0.
				for (int i = queue.size()-1;i>=0; i--){
					player.appendTrackQuietly(queue.get(i));
				}
				int pos = preferences.getInt("queue_position", 0);
				player.skipQueueForward(pos);
				queueRestored = true;
			} else {
				queueRestored = false;
			}
			
			// First start - Add all songs to queue
			if (PlaybackService.firstStart && !queueRestored){
				try{
					AppUtils.logValue("First start! Queueing all Tracks!");
					ItemIndex2 lib = TrackUtils.getLibrary(service);
					Track[] tracks = lib != null ? lib.entries : null;
					
					if (tracks != null && tracks.length > 0){
						for(int i = tracks.length-1; i>=0; i--){
							player.appendTrackQuietly(tracks[i]);
						}
						Random random = new Random();
						// nextInt(length) gives 0 to length-1, for example 0 to 49 for 50 tracks.
						player.skipQueueForward(random.nextInt(tracks.length));
						queueRestored = true;
					}
				} catch (Throwable t){
					// Any failure is logged, and queueRestored then stays false.
					AppUtils.logException(t);
				}
			}
		}
		return null;
	}
	
	@SuppressLint("NewApi")
	@Override
    protected final void onPostExecute(Void v) {    
		final MusicController player = MusicController.getInstance();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
		if (queueRestored){
			// The track is prepared before seeking so that the seek applies to the restored track.
			// A missing saved seek starts at 0.
			int seek = preferences.getInt("com.ixvivio.syncspeakr.saved_seek", 0);
			player.setRestored(true);
			player.prepareTrack(true);
			player.seekTo(seek);
			service.applyEqualizer();
		} else {
			
			// No queue was restored
			if (!player.isIdle()){
				// The previous update task is flagged cancelled before it is replaced, so it stops
				// before changing more service state.
				if (service.nowPlayingTask != null){
					service.nowPlayingTask.cancelled = true;
				}
				service.nowPlayingTask = new PlaybackUpdateTask(service).start();
			}
			service.loadSavedState();
		}
		player.setContext(service);
		
		// The saved shuffle mode is applied only when the player's mode is 0.
		if (player.shuffleMode == 0){
			player.setShuffleMode(PlayerPrefs.getShuffleMode(service));
		}
		if (action == 22) player.startPlayback();
		else if (action == 24) player.previous();
		else if (action == 23) {
			player.skipForward();
		}
		
		// Set repeat mode from saved
		final String rep = preferences.getString("repeat_mode", "Repeat All");
		if (rep.equals("Repeat All")) player.setRepeatMode(1);
		else if (rep.equals("Repeat One")) player.setRepeatMode(2);
		else 								player.setRepeatMode(0);
		
		PlugService.applyAnalogStart(service);
    }
	
	
	public ServiceStartupTask(MusicService service, int actionMsg) {
		this.service = service;
		this.action = actionMsg;
	}
}
