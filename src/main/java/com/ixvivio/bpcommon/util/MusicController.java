/*
 * Drives local audio through a current MediaPlayer and a preloaded next one, or forwards commands
 * to a remote PlaybackState when playerMode is 2 and one is set. Tracks sit in two ElementStacks:
 * historyStack, whose top is the current track, and queue, whose top is the next track, so moving
 * forward pops the queue onto history and moving back does the reverse. pendingSeek tells
 * startPlayback() whether a loaded track should be resumed (any value but -1) or the next queued
 * track loaded. Most changes to players, stacks and flags happen inside the static lock, and
 * results go out as int events through listeners, mostly after the lock is released. MediaPlayer
 * callbacks and audio focus changes feed back into the same methods, and audio effects are created
 * lazily on the current player's audio session.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.model.Playable;
import com.ixvivio.bpcommon.model.SimplePlayable;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.prefs.IntListenerList;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The class registers itself as every player and focus listener, so all callbacks land on the one
 * instance that getInstance() returns; the private constructor keeps it to that single object.
 */
@SuppressLint("NewApi")
public final class MusicController
implements MediaPlayer.OnPreparedListener,
AudioManager.OnAudioFocusChangeListener, 
MediaPlayer.OnInfoListener, 
MediaPlayer.OnErrorListener, 
MediaPlayer.OnCompletionListener, AudioEffect.OnControlStatusChangeListener {

	/**
	 * Guards the stacks, both players and the playback flags. Java monitors are reentrant, so
	 * methods here call each other while holding it, for example startPlayback() calling stop() or
	 * next() calling startPlayback() through switchToNextPlayer.
	 */
	@NonNull
	public static final Object lock = new Object();

	/**
	 * Set when startPlayback() begins; onPrepared subtracts it from the current time to get the
	 * prepare duration.
	 */
	long prepareStartMillis;

	private boolean equalizerActive;

	/**
	 * setNextMediaPlayer needs API 16. Without it every track change goes through
	 * switchToNextPlayer or startPlayback().
	 */
	public static final boolean supportsNextPlayer 			= Build.VERSION.SDK_INT >= 16;
	/**
	 * LoudnessEnhancer only exists from API 19, so releaseEffects releases it only when this is
	 * true.
	 */
	public static final boolean supportsEffectRelease 		= Build.VERSION.SDK_INT >= 19;


	/**
	 * Event 2 is the play-state event that the rest of the class also dispatches directly after
	 * every start, pause and stop.
	 */
	public final void notifyPlayStateChanged(){
		listeners.dispatchValue(2);
	}


	
	public final void notifyRepeatChanged(){
		listeners.dispatchValue(30);
	}
	
	public final void dispatchEvent31(){
		listeners.dispatchValue(31);
	}

	/**
	 * Every state change is reported as one int through dispatchValue; addListener and
	 * removeListener edit its listeners collection directly.
	 */
	@NonNull
	public final IntListenerList listeners 	= new IntListenerList();
	/**
	 * Local play flag that isPlayingNow reports while the remote backend is off. false together
	 * with pendingSeek other than -1 means a loaded, paused track, the pair skipForward and
	 * previous test for.
	 */
	boolean playing;
	/**
	 * Every remote branch requires both playerMode == 2 and this being non-null, as isRemote()
	 * checks.
	 */
	private PlaybackState remotePlayer;


	@NonNull
	private static final MusicController instance = new MusicController();

	/**
	 * The two references swap on gapless handoff, in switchToNextPlayer and in each crossfade, so
	 * the same player object alternates between current and next roles.
	 */
	@Nullable public VolumeMediaPlayer currentPlayer 	= null;
	/**
	 * Normally holds the next queued track; crossfadeToPrevious loads the previous track into it
	 * instead.
	 */
	@Nullable public VolumeMediaPlayer nextPlayer 	= null;
	/**
	 * cycleRepeatMode steps through 0, 1, 2. 0 stops at the end of the queue (hasNext), any other
	 * value refills the queue from history, and 2 loops the current track in onCompletion and
	 * keeps setNextMediaPlayer unchained.
	 */
	public int repeatMode 	= 1;

	/**
	 * 1 means shuffled; while it is 1 every insert and removal also updates shuffledOrder.
	 */
	public int shuffleMode 	= 0;
	/**
	 * 1 skips all focus requests; 2 and 3 pause on a transient loss, and only 3 lowers the volume
	 * when the loss allows ducking.
	 */
	public int audioFocusType = 3;
	/**
	 * With 1, previous() restarts the current track instead of going back once more than 3000 ms
	 * have played.
	 */
	public int rewindMode 	= 2;
	@Nullable private AudioManager audioManager;
	@Nullable private Context context = null;
	/**
	 * -1 means there is no resume point, and startPlayback() then pops the next queued track. Any other
	 * value means the current track is loaded, and startPlayback() starts or resumes it.
	 */
	int pendingSeek = -1;
	
	/**
	 * getPlayerMode reads it under the lock; 2 selects the remote backend.
	 */
	private int playerMode 	= 1;

	/**
	 * Holds the id of the current track, not a position, as every setCurrentIndex call passes
	 * getId(); -1 means no current track.
	 */
	public int currentIndex = -1;
	public boolean ignoreMediaStore = false;
	float volumeLeft 		= 1f;
	float volumeRight 		= 1f;
	/**
	 * Multiplier applied to both channels on a duckable focus loss: with volumes of 1.0 the
	 * players drop to 0.1 until focus returns.
	 */
	public float duckVolume 	= 0.10f;
	private Equalizer equalizer;
	public Virtualizer virtualizer;
	public BassBoost bassBoost;
	private LoudnessEnhancer loudnessEnhancer;

	/**
	 * Set by onPrepared for nextPlayer or by prepareNextSync, and cleared whenever nextPlayer is
	 * reset or the queue order changes; switchToNextPlayer refuses to swap while it is false.
	 */
	private boolean nextPrepared 		= false;
	/**
	 * Enables the second player; prepareNextAsync is triggered after track changes only while this
	 * is true.
	 */
	public boolean preloadEnabled 		= false;
	public boolean crossfadeEnabled 	= false;
	/**
	 * When true, next() and moveToPrevious first try a crossfade of fadeWindowMillis.
	 */
	private boolean autoCrossfade 			= true;
	/**
	 * When false, crossfadeToNext and crossfadeTo give up instead of preparing nextPlayer
	 * synchronously; onPrepared skips its own preload only when this and crossfadeEnabled are both
	 * true.
	 */
	public boolean preloadNext 			=	true;
	/**
	 * startPlayback() returns true and next() false at once while this is set, and no next player
	 * is prepared.
	 */
	public boolean disabled 			= false;
	private boolean fadeOnPlayPause 	= false;
	/**
	 * Read from the audio_skip_start preference. When false, skipping forward or back from a
	 * paused track only loads the new track without starting it.
	 */
	private boolean skipStartEnabled 	= true;
	/**
	 * Consumed by the first onPrepared for the current player after being set: that call clears it
	 * and returns before any focus request or start.
	 */
	private boolean ignorePrepared 		= false;
	/**
	 * Set when a focus request is granted or focus is regained, cleared on loss and in release;
	 * while true, the start paths skip a new request.
	 */
	private boolean hasAudioFocus 		= false;

	/**
	 * With 1, crossfadeTo spreads the intro volume over time * 0.6 / 50 steps instead of time /
	 * 50, so for 1000 ms the intro step for volume 1.0 is about 0.083 instead of 0.05.
	 */
	private int crossfadeType 	= 1;
	/**
	 * Length of a play or pause fade; loadFadeDuration keeps it between 50 and 3000.
	 */
	private int fadeDurationMillis = 330;
	/**
	 * Crossfade length that next() and moveToPrevious pass to crossfadeToNext and
	 * crossfadeToPrevious.
	 */
	private int fadeWindowMillis = 850;

	public boolean suspended = false;
	/**
	 * Set once the service has restored the saved queue, so the controller's shuffle mode is
	 * current.
	 */
	public boolean flagQ = false;
	/**
	 * True while the playback service is running and takes commands.
	 */
	public boolean playerReady = false;
	public boolean hidePanelWhenEmpty = true;


	/**
	 * Captured from currentPlayer's volume at the start of each crossfade.
	 */
	float savedVolumeLeft;
	float savedVolumeRight;

	/**
	 * Each fade path cancels the earlier timer before starting its own, so one fade runs at a
	 * time.
	 */
	private CountDownTimer fadeTimer;


	/**
	 * Written by saveQueueState in play order and emptied by restoreQueueState.
	 */
	@Nullable private ElementStack savedQueue;
	/**
	 * Number of saved items that were history, the current track included; hasSavedQueue requires
	 * it to lie between 0 and the saved size.
	 */
	@Nullable private int savedQueueSize;
	/**
	 * Playback position taken in saveQueueState and sought to after restoreQueueState reloads the
	 * track.
	 */
	@Nullable private int savedSeekPosition;

	private PrepareTrackTask remoteState = null;
	private ExecutorService executor = null;

	/**
	 * Set only when a transient focus loss paused running playback; onAudioFocusChange resumes on
	 * regain only then.
	 */
	private boolean resumeOnFocus = false;
	/**
	 * Time of that transient loss; a regain within 48000 ms of it resumes playback, and 0 means no
	 * loss is pending.
	 */
	private long focusLossMillis = 0;

	private MusicController(){}

	@NonNull
	public static MusicController getInstance() {
		return instance;
	}

	/**
	 * Only dispatches event 11; audioManager itself is filled by setAudioManager, which keeps the
	 * first value it gets. startPlayback() continues after this call, so an attempt made while it
	 * is still null runs without a focus request.
	 */
	private void requestAudioManager(){
		listeners.dispatchValue(11);
	}

	/**
	 * Falls back to the constant 8 while no remote backend is active.
	 */
	public final int getRemoteStatus() {
		return isRemote() ? remotePlayer.getMaxLevel() : 8;
	}

	@UiThread
	public final int getRemotePosition() {
		return isRemote() ? remotePlayer.getLevel() : 0;
	}

	public final boolean isRemoteMode() {
		return getPlayerMode() == 2;
	}
	
	/**
	 * @return null if the player has no track or the current item is not a Track.
	 */
	@Nullable
	public final Track getCurrentTrack(){
		// The current item is the top of historyStack, so an empty history means nothing is
		// loaded.
		synchronized (lock) {
			Playable p = null;

			if(!historyStack.isEmpty()){
				p =  historyStack.peek();

			}
			else{
				return null;
			}

			if(p instanceof Track){
				return (Track)p;
			}

			return null;
		}
	}
	
	@UiThread
	public final boolean seekTo(final int msec) {

		if (currentPlayer != null) {

			synchronized (lock) {
				if (playerMode == 2 
						&& remotePlayer != null ) {
					return remotePlayer.seek();
				} 
				else { 

					// A msec equal to the duration is accepted; a negative value or one past the
					// duration returns false and leaves pendingSeek unchanged.
					if (currentPlayer != null && msec >=0 ) {
						try {
							// Also stores msec in pendingSeek, so a later startPlayback() resumes from it
							// instead of loading the next queued track.
							if(msec <= currentPlayer.getDuration()){
								// Seek NOW.
								pendingSeek = msec;
								currentPlayer.seekTo(msec);
								// Event 6 goes out only on Android 5.1 and later.
								if(AppUtils.HAS_LMR1){
									listeners.dispatchValue(6);
								}
								return true;
							}
							else{ // Invalid seek value.
								return false;
							}
						}
						catch (Exception e) {
							return false;
						}
					}
				}

				return false;
			}

		}
		return false;

	}

	/**
	 * A loaded, paused track keeps pendingSeek at a position, so it is not idle even when the
	 * queue is empty.
	 */
	public final boolean isIdle(){
		return ( 
				(queue.isEmpty() || historyStack.isEmpty() )
				&& !isPlayingNow() && (pendingSeek == -1));
	}

	public final int getAudioSessionId(){
		synchronized (lock) {
			if(currentPlayer != null){
				return currentPlayer.getAudioSessionId();
			}
			return 0;
		}
	}


	public final int getNextTrackId(){
		synchronized (lock) {
			if(!queue.isEmpty()){
				return queue.peek().getId();
			}
			return -1;
		}
	}

	/**
	 * Unlike getNextTrackId, this predicts the wrap-around: with repeat on and no shuffle,
	 * recycleHistory reverses history, so its bottom element ends up on top of the queue. History
	 * A, B, C becomes queue C, B, A, and A plays next.
	 */
	public final int getUpcomingId(){
		synchronized (lock) {
			if(!queue.isEmpty()){
				return queue.peek().getId();
			}
			else if(repeatMode != 0 && shuffleMode != 1 && !historyStack.isEmpty()){
				return historyStack.elementAt(0).getId();
			}
			return -1;
		}
	}


	/**
	 * The element just below the top is the track before the current one; with one or no tracks
	 * there is none.
	 */
	public final int getPreviousTrackId(){
		synchronized (lock) {
			if(historyStack.size > 1){
				return historyStack.elementAt(historyStack.size -2).getId();
			}
			return -1;
		}
	}

	@Nullable
	private Playable peekNext(){
		synchronized (lock) {
			if(!queue.isEmpty()){
				return queue.peek();
			}
			return null;
		}
	}


	/**
	 * Any error from the player yields 0, as does a missing current player, even in remote mode.
	 */
	public final int getCurrentPosition(){
		int position = 0;
		if ( currentPlayer != null) {
			if (playerMode == 2 && remotePlayer != null) {
				position = remotePlayer.getPosition();
			}
			else {

				synchronized (lock) {
					try{
						position = currentPlayer.getCurrentPosition();
					}
					catch(Throwable t){
					}
				}
			}
		}
		return position;
	}


	/**
	 * Every listener points back to this controller, and the stored volume is applied so a newly
	 * built player matches the others. When context is still null, setContext sets the wake mode
	 * later.
	 */
	final void createPlayer(){

		currentPlayer = new VolumeMediaPlayer((byte) 0);
		currentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		currentPlayer.setOnPreparedListener(this);
		currentPlayer.setOnCompletionListener(this);
		currentPlayer.setOnInfoListener(this);
		currentPlayer.setOnErrorListener(this);
		currentPlayer.setVolume(volumeLeft, volumeRight);

		if(context != null){
			currentPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		}
		// A send level of 1.0 feeds the full signal to any auxiliary effect attached to the
		// player.
		currentPlayer.setAuxEffectSendLevel(1.0f);
	}


	/**
	 * Handles three cases: the remote backend, loading the next queued track when pendingSeek is
	 * -1 (onPrepared starts it), or starting the loaded track after requesting focus. Events, the
	 * track change and the preload are collected in flags and fired after the lock is released.
	 * Returns false when nothing can be loaded or the file cannot be opened, and true in every
	 * other case, including disabled.
	 */
	@UiThread
	public final boolean startPlayback(){
		if(disabled){
			return true;
		}

		boolean playbackStateChanged 		= false;
		boolean uiSongChanged 			= false;
		boolean uiQueueChanged 			= false;
		boolean playPrepareNextPlayer 		= false;
		int newSongId = -1;
		
		prepareStartMillis = System.currentTimeMillis();

		synchronized (lock) {
			try{
				if(playerMode == 2 
						&& remotePlayer != null) {

					// A resume point or a resumable remote session only needs the play-state and
					// current-track events; anything else pops the queue and prepares the remote
					// player.
					if( pendingSeek != -1 || remotePlayer.isResumable()){
						notifyPlayStateChanged();
						setCurrentIndex(currentIndex);
						return true;
					}
					else if (!queue.isEmpty()){
						Playable p = queue.pop();
						if(p != null && p.getPath() != null){
							historyStack.push(p);
							notifyQueueChanged();
							final int id = p.getId();
							boolean prepareResult = remotePlayer.prepare();
							setCurrentIndex(id);
							if(prepareResult){
								pendingSeek = 0;
							}
							return prepareResult;
						}
						return false;
					}
				}

				// The player is created lazily, so the first play after release() builds a new
				// one.
				if( currentPlayer == null){
					createPlayer();
				}

				if(audioManager == null)
					requestAudioManager();

				// A timer left by an earlier fade is cancelled so only a fade started below can
				// change the volume.
				if(fadeTimer != null){
					fadeTimer.cancel();
					fadeTimer = null;
				}

				// fadeOutPause clears playing while the player keeps sounding until its timer
				// ends. Play pressed during that fade restores full volume on the still-running
				// player and reports playing instead of restarting it.
				if(fadeOnPlayPause){
					try{
						if(currentPlayer.isPlaying() && !playing){
							playing = true;
							if( pendingSeek != -1 ){
								currentPlayer.setVolume(volumeLeft, volumeRight);
								listeners.dispatchValue(2);
								return true;
							}
						}
					}
					catch(Throwable t){
					}
				}

				// Nothing queued and nothing loaded leaves nothing to play.
				if(queue.isEmpty() && pendingSeek == -1){
					return false;
				}
				else if(pendingSeek == -1){
					currentPlayer.reset();

					playing = false;
					nextPrepared = false;

					final Playable p = queue.pop();
					if(p == null){
						return false;
					}
					final String path = p.getPath();
					if(path == null){
						return false;
					}

					uiQueueChanged = true;
					historyStack.push(p);

					FileInputStream fis = null;							
					fis = new FileInputStream(p.getPath());
					try{
						final FileDescriptor fd = fis.getFD();

						currentPlayer.setDataSource(fd);
					}
					finally{
						// Closing the stream right after setDataSource is fine because MediaPlayer
						// duplicates the file descriptor.
						fis.close();
					}

					// Playback starts later in onPrepared, which also requests focus and sends the
					// track change.
					currentPlayer.prepareAsync();
				}
				else{
					try{
						// A denied focus request starts nothing and leaves playing false, so the
						// call still returns true but the state does not change.
						if(audioManager != null && !hasAudioFocus && audioFocusType != 1){
							final int audioFocusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
							if(audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
								hasAudioFocus = true;
								// fadeInStart returns false when less than fadeDurationMillis
								// remains or the fade fails, and then a plain start at full volume
								// follows.
								if( !fadeOnPlayPause || !fadeInStart()){
									currentPlayer.start();
									playing = true;
								}

								if(!historyStack.isEmpty()){
									uiSongChanged = true;
									newSongId = historyStack.peek().getId();
									playbackStateChanged = true;
								}

								// The next track is preloaded only when no prepared next player
								// exists yet.
								if(preloadEnabled && !nextPrepared){
									playPrepareNextPlayer = true;
								}
							}
							else{
								com.google.a.a.a.n.b().a("Audio", "Play() Function", "533 - Failed to acquire Audio focus.", 1L);
							}
						}
						else{
							if( !fadeOnPlayPause || !fadeInStart() ){
								currentPlayer.start();
								playing = true;
							}

							try{
								if(!historyStack.isEmpty()){
									uiSongChanged = true;
									newSongId = historyStack.peek().getId();
								}
							}
							catch(EmptyStackException ese){
								com.google.a.a.a.n.b().a("Audio", "Play() Function", "3 - Exception when peek()-ing to historyStack", 1L);
								newSongId = -1;
							}
							playbackStateChanged = true;

							if(preloadEnabled && !nextPrepared){
								playPrepareNextPlayer = true;
							}
						}
					}
					catch (IllegalStateException ise) {
						// Try to repair by resetting player.
						playing = false;
						// pendingSeek -1 keeps a later call from trying to resume the broken
						// player.
						pendingSeek = -1;
						playbackStateChanged = true;
						newSongId = historyStack.isEmpty() ? -1 : historyStack.peek().getId();
						com.google.a.a.a.n.b().a("Audio", "Play() Function", "567 - Player was in wrong state, trying to correct.", 1L);

						notifyError();

						// The current track is reopened on the reset player and prepared
						// asynchronously, so onPrepared starts it again.
						if(!historyStack.isEmpty()){
							currentPlayer.reset();
							pendingSeek = -1;

							FileInputStream fis = null;
							final Playable p = historyStack.peek();
							final String path = p.getPath();
							fis = new FileInputStream(path);

							try{
								currentPlayer.setDataSource(fis.getFD());
							}
							finally{
								fis.close();
							}

							currentPlayer.prepareAsync();
						}
						else{
							com.google.a.a.a.n.b().a("Audio", "Play() Function", "Failed to repair illegal state.", 1L);
						}
					}
				}
			}
			catch(IOException ioException){
				// A file that cannot be opened sends event 7 and stops playback; the popped track
				// stays on history as the current one.
				ioException.toString();
				listeners.dispatchValue(7);
				stop();
				return false;
			}
			catch (IllegalStateException ise) {
				// An illegal state outside the repair path clears the resume point and falls
				// through, so the method still returns true.
				ise.toString();
				notifyError();
				pendingSeek = -1;
			}
		}

		if(playbackStateChanged){
			listeners.dispatchValue(2);
		}

		if(uiSongChanged){
			setCurrentIndex(newSongId);
		}

		if(uiQueueChanged){
			listeners.dispatchValue(5);
		}

		if(playPrepareNextPlayer){
			prepareNextAsync();
		}
		return true;
	}

	/**
	 * Pauses and stores the position in pendingSeek, so startPlayback() resumes there. With fromInternal
	 * set, a fade-out pause can take over. Returns whether playback was running, and the
	 * play-state event is sent only then.
	 */
	@UiThread
	public final boolean pausePlayback(boolean fromInternal){
		// The remote position is stored before pausing, so startPlayback() treats the remote track
		// as resumable.
		if( playerMode == 2 && remotePlayer != null ){
			boolean paused = false;
			synchronized (lock) {
				pendingSeek = remotePlayer.getPosition();
				paused = remotePlayer.pause();
			}
			
			return paused;

		}
		else if (fromInternal && fadeOnPlayPause && fadeOutPause()){
			return true;
		}
		else{
			boolean paused = false;
			synchronized (lock) {
				if (currentPlayer != null) {
						try{
							// On Lollipop and later a player that is not running keeps its earlier
							// pendingSeek and the call returns false with no event.
							if( AppUtils.HAS_LOLLIPOP ){
								if( !currentPlayer.isPlaying() ){
									playing = false;
									return paused;
								}
	
								currentPlayer.pause();
								pendingSeek = currentPlayer.getCurrentPosition();
							}
							else{
								currentPlayer.pause();
								pendingSeek = currentPlayer.getCurrentPosition();
							}
							
							
							try{
								// Full volume is restored on both players so a pause that cut a
								// fade or duck does not leave the next start quiet.
								currentPlayer.setVolume(volumeLeft, volumeRight);
							}
							catch(Exception e1){
								
							}
							
							try{
								if( nextPlayer != null )
									nextPlayer.setVolume(volumeLeft, volumeRight);
							}
							catch(Exception e1){
								
							}
						}
						catch(Exception e){
							
						}

						// paused takes the flag from before this call, so a second pause returns
						// false and sends no play-state event.
						paused = playing;
						playing = false;
						
						// resetFade also stops nextPlayer if it is still playing, which during a
						// crossfade is the outgoing track.
						if( crossfadeEnabled || fadeOnPlayPause){
							resetFade();
						}					
				}
			}
			
			if(paused){
				listeners.dispatchValue(2);
			}
			return paused;

		}
	}

	/**
	 * Serves both players. For nextPlayer it only marks the preload and chains it for gapless
	 * playback; for the current player it starts playback unless prepareTrack asked for a silent
	 * load.
	 */
	@Override
	public final void onPrepared(MediaPlayer mp) {
		int newSongId = -1;

		synchronized (lock) {
			if (preloadEnabled
					&& mp == nextPlayer) {
				nextPrepared = true;
				if( supportsNextPlayer && currentPlayer != null){
					// With repeat mode 2 the current track must loop in onCompletion, so
					// nextPlayer is left unchained.
					if( repeatMode != 2) {
						try{
							currentPlayer.setNextMediaPlayer(nextPlayer);
						}
						catch(Exception e){
							// When chaining fails, nextPrepared goes back to false and the chain
							// is cleared, so track changes fall back to startPlayback().
							nextPrepared = false;
							try{
								currentPlayer.setNextMediaPlayer(null);
							}
							catch(Exception e2){

							}
						}
					}
				}
				return;
			}

			final long totalPrepareTime = System.currentTimeMillis() - prepareStartMillis;
			new StringBuilder("Prepared in ").append(totalPrepareTime);

			// A prepare started by prepareTrack() must not start playback.
			if (ignorePrepared) {
				ignorePrepared = false;
				return;
			}
			
			// If focus is denied, pendingSeek 0 keeps the track loaded, and a later
			// startPlayback() starts it from the beginning.
			if (audioManager != null && !hasAudioFocus && audioFocusType != 1) {
				final int audioFocusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
				if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					hasAudioFocus = true;
					mp.start();
					playing = true;
				}
				else {
					pendingSeek = 0;
				} 
			} 
			else {
				mp.start();
				playing = true;
			}
			
			if (!historyStack.isEmpty()) {
				newSongId = historyStack.peek().getId();
			}
		}
		
		// Events and the preload run outside the lock; the preload is skipped when crossfade with
		// preloadNext is on, because the crossfade prepares the next player itself.
		if (newSongId != -1) {
			setCurrentIndex(newSongId);
			listeners.dispatchValue(2);

			if (preloadEnabled && (!crossfadeEnabled || !preloadNext)) {
				prepareNextAsync();
			}
		}

	}

	/**
	 * Loads the track just below the current one into nextPlayer with a blocking prepare while the
	 * lock is held; used only by crossfadeToPrevious. It leaves nextPrepared false, so that track
	 * is never taken for the queue's next track.
	 */
	private boolean preparePreviousSync(){
		synchronized (lock) {
			if (currentPlayer != null && historyStack.size >= 2 && !disabled) {
				if( nextPlayer == null ){
					createNextPlayer();
				}
				else{
					nextPlayer.reset();
				}

				nextPrepared = false;

				Playable song = historyStack.elementAt(historyStack.size -2);

				if(song != null){
					try{
						final FileInputStream fis = new FileInputStream(song.getPath());
						try{
							nextPlayer.setDataSource(fis.getFD());
						}
						finally{
							fis.close();
						}
						nextPlayer.prepare();

						return true;
					}
					catch(Exception e){

					}
				}
			}
			return false;
		}
	}

	/**
	 * Requires currentPlayer to be set: the new player joins the current player's audio session,
	 * so effects created on that session reach both players.
	 */
	private void createNextPlayer(){
		nextPlayer = new VolumeMediaPlayer((byte) 0);
		nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		nextPlayer.setAudioSessionId(currentPlayer.getAudioSessionId());
		nextPlayer.setOnInfoListener(this);
		nextPlayer.setOnErrorListener(this);
		nextPlayer.setOnPreparedListener(this);
		nextPlayer.setOnCompletionListener(this);
		if(context != null){
			nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		}
		nextPlayer.setVolume(volumeLeft, volumeRight);
	}

	/**
	 * Blocking version of prepareNextAsync for the crossfade paths. Returns true only when the
	 * queue top was loaded; an empty queue or a failed open leaves nextPlayer reset and returns
	 * false.
	 */
	private boolean prepareNextSync(){
		synchronized (lock) {
			if (currentPlayer != null && !disabled) {
				if( nextPlayer == null ){
					createNextPlayer();
				}else{
					nextPlayer.reset();
				}
				nextPrepared = false;
				Playable song = peekNext();
				if(song != null){
					try{
						final FileInputStream fis = new FileInputStream(song.getPath());
						try{
							nextPlayer.setDataSource(fis.getFD());
						}
						finally{
							fis.close();
						}
						nextPlayer.prepare();
						nextPrepared = true;
					}
					catch(Exception e){

					}
				}
				return nextPrepared;
			}
			return false;
		}

	}

	/**
	 * Loads the queue top into nextPlayer and returns at once. onPrepared later sets nextPrepared
	 * and chains the player, and an empty queue or any open error just leaves nextPlayer reset.
	 */
	final void prepareNextAsync(){
		synchronized (lock) {
			if (currentPlayer != null ) {
				if( !disabled ){
					if( nextPlayer == null ){
						createNextPlayer();
					}else{
						nextPlayer.reset();
					}
					nextPrepared = false;
					final Playable p = peekNext();
					if(p != null){
						try{
							final FileInputStream fis = new FileInputStream(p.getPath());
							try{
								final FileDescriptor fd = fis.getFD();
								nextPlayer.setDataSource(fd);
							}
							finally{
								fis.close();
							}
							nextPlayer.prepareAsync();
						}
						catch(Exception e){

						}
					}
				}
			}
		}
	}

	/**
	 * Hands playback to the prepared nextPlayer by hand. The old current player is reset and
	 * becomes the new nextPlayer, the queue top moves onto history, and outside the lock the
	 * events go out and the new queue top is preloaded into the old player.
	 */
	@UiThread
	private boolean switchToNextPlayer() {
		if (nextPlayer == null || currentPlayer == null) {
			return false;
		}
		synchronized (lock) {
			if (!nextPrepared) {
				return false;
			}
			try {
				if (audioManager != null && !hasAudioFocus) {
					final int result = audioManager.requestAudioFocus(this,
							AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						hasAudioFocus = false;
						// If focus is refused the switch does not happen; the current track is
						// paused instead and the pause result returned.
						return pausePlayback(true);
					} 
					else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						hasAudioFocus = true;
					}
				}
				
				// The outgoing player is reset before the new one starts so the two tracks never
				// overlap.
				currentPlayer.reset();
				nextPlayer.start();

				playing = true;

				if (fadeTimer != null) {
					fadeTimer.cancel();
					fadeTimer = null;
				}

				final VolumeMediaPlayer old = currentPlayer;
				currentPlayer = nextPlayer;

				if (supportsNextPlayer) {
					// The new current player was started by hand, so any chain left on it is
					// cleared before prepareNextAsync sets up a new one.
					currentPlayer.setNextMediaPlayer(null);
				}
				nextPlayer = old;
				nextPrepared = false;
				advanceQueue(false);
			} 
			catch (Exception e) {
				return false;
			}
		}
		
		try {
			final Playable song = historyStack.peek();
			setCurrentIndex(song.getId());
		} 
		catch (Exception e) {
			setCurrentIndex(-1);
		}


		listeners.dispatchValue(2);
		listeners.dispatchValue(5);

		prepareNextAsync();
		return true;
	}

	/**
	 * pendingSeek -1 means the next startPlayback() loads the next queued track instead of
	 * resuming; events 2 and 8 go out for both the remote and the local path.
	 */
	@UiThread
	public final boolean stop(){
		synchronized (lock) {
			if( playerMode == 2 
					&& remotePlayer != null){
				boolean stopped = remotePlayer.stop();
				pendingSeek = -1;
				try{
					listeners.dispatchValue(2);
					listeners.dispatchValue(8);
				}
				catch(Throwable t){
					AppUtils.logException(t);
				}
				return stopped;
			}
			playing = false;
			if (currentPlayer != null) {
				currentPlayer.stop();
			}
			pendingSeek = -1;

			if(crossfadeEnabled || fadeOnPlayPause){
				resetFade();
			}
			if (nextPlayer != null) {
				nextPlayer.reset();
			}
			nextPrepared = false;
		}

		try{
			listeners.dispatchValue(2);
			listeners.dispatchValue(8);
		}
		catch(Throwable t){
			AppUtils.logException(t);
		}

		return true;
	}
	
	/**
	 * pendingSeek 0 instead of -1 keeps the stopped track as the resume target, so startPlayback()
	 * does not pop the queue.
	 */
	@UiThread
	public final void stopAndRewind(){
		synchronized (lock) {
			playing = false;
			if (currentPlayer != null) {
				currentPlayer.stop();
			}
			pendingSeek = 0;
			if (nextPlayer != null) {
				nextPlayer.reset();
			}
			nextPrepared = false;
			if(crossfadeEnabled || fadeOnPlayPause){
				resetFade();
			}
		}
		
		listeners.dispatchValue(2);
		listeners.dispatchValue(8);
	}

	/**
	 * Remote version of next(): the local players are reset, an empty queue is refilled from
	 * history when repeat is on, and the new queue top is prepared on the remote player. Returns
	 * false when no track is left.
	 */
	private boolean remoteNext() {
		boolean result = false;
		synchronized (lock) {
			if (playerMode == 2 
					&& remotePlayer != null) {
				if(crossfadeEnabled || fadeOnPlayPause){
					resetFade();
				}
				if (nextPlayer != null) {
					nextPlayer.reset();
				}
				nextPrepared = false;

				if (currentPlayer != null) {
					currentPlayer.reset();
					playing = false;
				}
				pendingSeek = -1;

				if (queue.isEmpty() && repeatMode != 0) {
					recycleHistory();
					notifyQueueChanged();
				}

				if (queue.isEmpty()) {
					notifyPlayStateChanged();
				} 

				else {
					final Playable nextPlaying = advanceQueue(true);

					if (nextPlaying != null) {

						if (remotePlayer.prepare()) {
							// A successful remote prepare sets pendingSeek 0 so the following
							// startPlayback() takes the resume path.
							pendingSeek = 0;
						}

						notifyPlayStateChanged();


						setCurrentIndex(nextPlaying.getId());


						result = true;
					} 
				}
			}
			
			return result;
		}
	}


	/**
	 * Jumps forward in the queue. 
	 * If playback is paused at a position, prepares the next track without starting it.
	 */ 
	@UiThread
	public final boolean skipForward(){
		if( !skipStartEnabled ){
			synchronized (lock) {
				if( isRemote() ){
					return remoteNext();
				}
				else if(!playing && pendingSeek != -1){
					if(crossfadeEnabled || fadeOnPlayPause) {
						resetFade();
					}
					if (nextPlayer != null) {
						nextPlayer.reset();
					}

					nextPrepared = false;

					if (currentPlayer != null) {
						currentPlayer.reset();
						playing = false;
						pendingSeek = -1;
					}

					// An empty queue is refilled from history here regardless of repeatMode, so
					// there is always a track to load.
					if (queue.isEmpty()) {
						recycleHistory();
						notifyQueueChanged();
					}

					return prepareTrack(true);
				}
			}
		}
		return next();
	}
	
	

	/**
	 * Same test as the remote branches that spell it out inline.
	 */
	private boolean isRemote() {
		return playerMode == 2 && remotePlayer != null;
	}

	/**
	 * Jumps queue forward / fades to next track.
	 */
	@UiThread
	public final boolean next(){
		if(disabled){
			return false;
		}
		// Order of attempts: remote backend, then crossfade, then the gapless switch to a prepared
		// next player, and last a plain load through startPlayback().
		if( isRemote() ){
			return remoteNext();
		}
		else if(autoCrossfade && crossfadeEnabled && crossfadeToNext(fadeWindowMillis)){
			return true;
		}

		synchronized (lock) {
			if(preloadEnabled ){
				if (nextPrepared) {
					boolean transition = switchToNextPlayer();
					if (transition) {
						return true;
					}
				}
			}


			if(crossfadeEnabled || fadeOnPlayPause){
				resetFade();
			}
			// With repeat on, an exhausted queue is rebuilt from history, reversed or shuffled, so
			// playback wraps to the first track.
			if(queue.isEmpty() && !historyStack.isEmpty()
					&& repeatMode != 0){
				recycleHistory();
			}
			if (queue.isEmpty()) {
				return false;
			} 
			else {
				// Forces startPlayback() to pop the next queued track instead of resuming the current one.
				pendingSeek = -1;
			}
		} 

		return startPlayback();
	}



	/**
	 * A stopped or paused player with skip-start off goes through previous(), which can load a
	 * track without starting it; otherwise moveToPrevious starts the earlier track.
	 */
	@UiThread
	public final boolean goToPreviousTrack(){
		if( !isPlayingNow() && !skipStartEnabled){
			return previous();
		}
		return moveToPrevious();

	}

	/**
	 * Moves the current track back onto the queue top, so the one below it in history becomes
	 * current, and prepares it remotely. With only one track in history, it jumps to the last
	 * queued track instead.
	 */
	private boolean remotePrevious(){
		synchronized (lock) {
			if( isRemote() ){
				if( historyStack.size > 1 ){
					if(crossfadeEnabled || fadeOnPlayPause){
						resetFade();
					}
					if(nextPlayer != null){		    
						nextPlayer.reset();
					}
					nextPrepared = false;

					if(currentPlayer != null){
						currentPlayer.reset();
						playing = false;
						pendingSeek = -1;
					}

					queue.add(historyStack.pop());

					final Playable playable = historyStack.peek();
					if( playable != null ){
						notifyPlayStateChanged();
						setCurrentIndex(playable.getId());
						notifyQueueChanged();
						if(remotePlayer.prepare()){
							pendingSeek = 0;
						}
						return true;
					}
				}
				else if(!queue.isEmpty()){
					return jumpToQueueIndex(queue.size);
				}
			}

			return false;
		}
	}

	/**
	 * Restarts the track or jumps back to the previous track.
	 */
	@UiThread
	public final boolean previous(){
		// Within the first 3000 ms a press goes to the earlier track; after that it restarts the
		// current one.
		if(rewindMode == 1
				&& getCurrentPosition() > 3000){
			return seekTo(0);
		}

		if( !skipStartEnabled ){
			synchronized (lock){
				if( isRemote() ){
					return remotePrevious();
				}
				else if(!playing && pendingSeek != -1){

					boolean pushCurrent = false;
					// The only history track with more than one queued track wraps to the end.
					// History A and queue B, C, D become history A, B, C, D with D current
					// (shuffled when shuffle is on), and the queue ends up empty.
					if(historyStack.size == 1 && queue.size > 1){
						queue.add(historyStack.pop());
						synchronized (lock) {
							ElementStack oldQueue = queue;
							queue = historyStack;
							queue.clear();
							if(shuffleMode == 1){
								Collections.shuffle(oldQueue);
							}
							else{
								Collections.reverse(oldQueue);
							}
							historyStack = oldQueue;
						}
					}
					else{
						// In every other case the current track goes back onto the queue top so
						// the one below becomes current.
						pushCurrent = true;
					}

					if( historyStack.size > 1 ){

						if(crossfadeEnabled || fadeOnPlayPause){
							resetFade();
						}

						if(pushCurrent){
							queue.add(historyStack.pop());
						}

						if(nextPlayer != null){		    
							nextPlayer.reset();
						}
						nextPrepared = false;

						if(currentPlayer != null){
							currentPlayer.reset();
							playing = false;
							pendingSeek = -1;
						}

						// prepareTrack(false) loads the new history top paused at 0.
						return prepareTrack(false);
					}

				}		  
			}
		}

		return moveToPrevious();
	}

	/**
	 * Mirrors the first test in previous(), so a caller can tell beforehand whether a press will
	 * restart the track.
	 */
	public final boolean shouldRestartTrack(){
		synchronized (lock) {
			return rewindMode == 1 && getCurrentPosition() > 3000;
		}
	}

	/**
	 * Moves the current track back onto the queue top and prepares the new history top
	 * asynchronously; onPrepared starts it. Event 5 is sent even when opening the file failed.
	 */
	@UiThread
	private boolean moveToPrevious(){
		if( isRemote() ){
			return remotePrevious();
		}

		synchronized (lock) {
			if( historyStack.size <= 1 ){
				// jumpToQueueIndex(queue.size) plays the bottom of the queue, the last track.
				// History A with queue B, C, D moves B and C into history and next() plays D.
				if(!queue.isEmpty()){
					return jumpToQueueIndex(queue.size);
				}
				return false;
			}
			else if(currentPlayer == null ){
				return false;
			}
			else if( autoCrossfade && crossfadeEnabled && crossfadeToPrevious(fadeWindowMillis)){
				return true;
			}

			if(fadeOnPlayPause){
				resetFade();
			}
			queue.add(historyStack.pop());

			currentPlayer.reset();
			playing = false;
			pendingSeek = -1;
			nextPrepared = false;

			try{
				final FileInputStream fis = new FileInputStream(historyStack.peek().getPath());
				try{
					currentPlayer.setDataSource(fis.getFD());
				}
				finally{
					fis.close();
				}

				currentPlayer.prepareAsync();
			}
			catch(Exception e){
				new StringBuilder("Error in MusicController: ").append(e.getMessage());
			}
		}

		listeners.dispatchValue(5);
		return true;
	}

	/**
	 * amount counts back from the current track, 1 being the previous one. amount - 1 tracks are
	 * moved onto the queue first and moveToPrevious moves one more: history A, B, C, D with amount
	 * 3 moves D and C, then B, leaving A current.
	 */
	@UiThread
	public final boolean skipToPosition(int amount){
		boolean result = false;

		if( amount > 0 ){
			if( amount == 1 ){
				return moveToPrevious();
			}
			else{
				synchronized (lock) {
					ElementStack his = historyStack;

					// A request further back than the history holds returns false without moving
					// anything.
					if( amount > his.size){
						return result;
					}
					
					ElementStack que = queue;

					while( amount > 1 ){
						que.add(his.pop());
						--amount;
					}
				}
				result = moveToPrevious();		
			}
		}
		return result;
	}

	/**
	 * Returns 0 with no player or when the player throws, which makes getRemainingTime 0 and
	 * blocks the fades.
	 */
	public final int getDuration(){
		try{
			if( playerMode == 2 
					&& remotePlayer  != null ){
				return remotePlayer.getDuration();
			}
			else{
				synchronized (lock) {
					if(currentPlayer != null)
						return currentPlayer.getDuration();
				}
			}
		}
		catch(Exception e){

		}
		return 0;
	}

	/**
	 * Handles the framework's gapless handoff and a dead media server; every other code returns
	 * false, so MediaPlayer treats it as unhandled.
	 */
	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		new StringBuilder().append((mp == currentPlayer) ? "CurrentPlayer" : "NextPlayer").append(" onInfo what: ").append(what).append(" extra: ").append(extra);
		boolean handled = false;
		// The chained nextPlayer has already started in the framework, so only the references, the
		// queue and the events are updated; prepareNextAsync then resets the old player and loads
		// the new queue top into it.
		if (what == MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT
				&& supportsNextPlayer) {
			int newSongId = -1;
			synchronized (lock) {
				VolumeMediaPlayer temp = currentPlayer;
				currentPlayer = nextPlayer;
				nextPlayer = temp;
				try{
					Playable newSong = advanceQueue(false);
					newSongId = newSong.getId();
				}
				catch(Exception e){}
				playing = true;
			}
			setCurrentIndex(newSongId);
			notifyQueueChanged();
			listeners.dispatchValue(2);

			prepareNextAsync();
			handled = true;
		}
		else if( what == 973 ){
			handled = false;
		}
		else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN){
			handled = false;
		} 
		else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
			synchronized (lock) {
				if(mp == currentPlayer){
					listeners.dispatchValue(13);

					if(currentPlayer != null){
						currentPlayer.release();
						currentPlayer = null;
					}

					if(nextPlayer != null){
						nextPlayer.release();
						nextPlayer = null;
						nextPrepared = false;
					}

					releaseEffects();
					createPlayer();

					pendingSeek = 0;
					// Read before playing is cleared so a running session can be restarted after
					// the reload.
					boolean wasPlaying = isPlayingNow();
					playing = false;

					listeners.dispatchValue(8);
					listeners.dispatchValue(2);
					listeners.dispatchValue(1);
					listeners.dispatchValue(27);

					requestAudioManager();

					prepareTrack(false);

					if(wasPlaying){
						com.google.a.a.a.n.b().a("Audio", "onInfo", "DEBUG MEDIA_ERROR_SERVER_DIED was Playing", 1L);
						startPlayback();
					}
					
					com.google.a.a.a.n.b().a("Audio", "onInfo", "CurrPlayer MEDIA_ERROR_SERVER_DIED", 1L);
				}
				else{
					if(nextPlayer != null){
						nextPlayer.release();
						nextPlayer = null;
						nextPrepared = false;
					}
					com.google.a.a.a.n.b().a("Audio", "onInfo", "NextPlayer MEDIA_ERROR_SERVER_DIED", 1L);
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Always returns true, which tells MediaPlayer the error was handled, so it does not also call
	 * onCompletion.
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		new StringBuilder().append((mp == currentPlayer) ? "CurrentPlayer" : "NextPlayer").append(" onError what: ").append(what).append(" extra: ").append(extra);
		switch (what) {

		case -38:
			if(mp == currentPlayer){
				// Clears the resume point, so the next startPlayback() reopens a track instead of
				// starting this player.
				pendingSeek = -1;
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			// The recovery in onInfo rebuilds the current player and reloads the track.
			if(mp == currentPlayer){
				// Only the current player's death goes through the onInfo recovery; a dead
				// nextPlayer is just released below.
				onInfo(mp, what, extra);
			}
			synchronized (lock) {
				if(mp == currentPlayer){
					listeners.dispatchValue(13);
					if(currentPlayer != null){
						currentPlayer.release();
						currentPlayer = null;
					}

					if(nextPlayer != null){
						nextPlayer.release();
						nextPlayer = null;
						nextPrepared = false;
					}
					releaseEffects();
					playing = false;
					listeners.dispatchValue(8);
					listeners.dispatchValue(1);
				}
				else if(mp == nextPlayer && nextPlayer != null){
					nextPlayer.release();
					nextPlayer = null;
					nextPrepared = false;
					resetFade();
				}
			}
			break;
		default:
			break;

		}
		return true;

	}

	/**
	 * Completion of nextPlayer is ignored, since in the crossfade paths it is the outgoing track.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		synchronized (lock) {
			if (nextPlayer == null || mp != nextPlayer) {
				if (mp == currentPlayer) {
					playing = false;
					int trackPosition = 0;
					// Repeat mode 2 restarts the same player in place; a duration of 50 ms or
					// less, or a failed restart, stops instead.
					if(repeatMode == 2){
						trackPosition = (getDuration());
						if(trackPosition > 50){
							try{
								currentPlayer.seekTo(0);
								currentPlayer.start();
								listeners.dispatchValue(28);
								playing = true;
							}
							catch(Exception e){
								stop();
							}
						}
						else{
							stop();
						}
					} 
					else{
						pendingSeek = -1;
						if(queue.isEmpty()){
							recycleHistory();
							nextPrepared = false;
							// With repeat off the refilled queue's first track is loaded paused
							// and event 8 goes out; with repeat on it starts.
							if(repeatMode != 0){
								startPlayback();
							}
							else{
								prepareTrack(true);
								listeners.dispatchValue(8);
							}
						}
						else if (preloadEnabled && nextPrepared) {
							// From API 16 the chained player has already taken over and onInfo
							// handles the switch, so the manual switch is only needed below that.
							if(!supportsNextPlayer){
								switchToNextPlayer();
							}
						} 
						else {
							// pendingSeek was set to -1 above, so startPlayback() loads the queue
							// top.
							startPlayback();
						}
					}
				}
			}
		}
	}



	/**
	 * Prepares the current track, or when seek is true the next track from the queue, without starting it.
	 * Once the player has been reset, a failure to prepare still counts as prepared.
	 */
	@UiThread
	public final boolean prepareTrack(final boolean seek) {
		// The prepare is blocking and runs with the lock held; the events go out after it is
		// released.
		boolean isPrepared = false;
		boolean playerReset = false;
		synchronized (lock) {
			try {
				if(currentPlayer == null){
					createPlayer();
				}
				// With seek set there must be a queued track, or a resume point, to load.
				if(seek && queue.isEmpty() && pendingSeek == -1){
					return false;
				}
				currentPlayer.reset();
				playing = false;
				// onPrepared() must not start playback after this prepare.
				ignorePrepared = true;
				playerReset = true;
				nextPrepared = false;
				FileInputStream fis;
				// An empty history gets its first track from the queue, so there is a current
				// track to reload.
				if(!seek && historyStack.isEmpty()){
					if(!queue.isEmpty()){
						advanceQueue(false);
					}
					else{
						return false;
					}
				}

				if(seek){
					fis = new FileInputStream(advanceQueue(false).getPath());
				}
				else{
					fis = new FileInputStream(historyStack.peek().getPath());
				}

				try{
					final FileDescriptor fd = fis.getFD();
					currentPlayer.setDataSource(fd);
				}
				finally{
					fis.close();
				}
				currentPlayer.prepare();
				// pendingSeek 0 lets the next startPlayback() start this track from the beginning.
				pendingSeek = 0;
				isPrepared = true;
			} 
			catch (IllegalStateException ise) {
				ise.toString();
				isPrepared = playerReset;
			} 
			catch (IOException ioe) {
				ioe.toString();
				isPrepared = playerReset;
			}
			catch (Exception e) {
				e.toString();
				AppUtils.logException(e);
				isPrepared = playerReset;
			}

		}
		if(isPrepared){
			try{
				Playable p = historyStack.peek();
				setCurrentIndex(p.getId());
			}
			catch(Exception e){
				setCurrentIndex(-1);
			}
			listeners.dispatchValue(2);
			listeners.dispatchValue(5);
			
		}
		return isPrepared;
	}

	// Moves the played tracks back into the queue.
	private void recycleHistory(){
		// Every caller invokes this only when the queue is empty, because the old queue object is
		// cleared and reused as the new history. History A, B, C becomes queue C, B, A with A on
		// top, or a shuffle of them.
		synchronized (lock) {
			ElementStack oldHistory = historyStack;
			historyStack = queue;
			historyStack.clear();
			if(shuffleMode == 1){
				Collections.shuffle(oldHistory);
			}
			else{
				Collections.reverse(oldHistory);
			}
			queue = oldHistory;
		}
	}



	/**
	 * Only history is searched, and the player is left alone even when the removed track is the
	 * current one.
	 */
	public final boolean removeTrack(Track t){	    
		boolean found = false; 

		if(t != null && t.path != null){
			synchronized (lock) {
				found = historyStack.remove(t);

				if(found){
					if(shuffleMode == 1){
						shuffledOrder.remove(t);						
					}
					listeners.dispatchValue(5);

				} 
			}
		}
		return found;
	}

	/**
	 * Moves the history item at fromIndex into the queue toIndex places below the top; toIndex 0
	 * makes it the next track. A bad index throws inside and returns false.
	 */
	public final boolean removeQueueItem(int fromIndex, int toIndex){
		synchronized (lock) {
			if (fromIndex < historyStack.size) {

				try {
					Playable item = historyStack.removeAt(fromIndex);
					queue.insert(queue.size - toIndex, item);
					notifyQueueChanged();

					if (preloadEnabled) {
						prepareNextAsync();
					}
					return true;
				} 
				catch (Exception e2) {

				}
			}
		}
		return false;
	}

	/**
	 * fromIndex counts from the queue top starting at 1, so 1 takes the next track; it is inserted
	 * into history at toIndex. A fromIndex of 0 or a bad toIndex throws inside and returns false.
	 */
	public final boolean moveQueueItem(int fromIndex, int toIndex){
		new StringBuilder("Move ").append(fromIndex).append(" To: ").append(toIndex);
		synchronized (lock) {
			if (fromIndex <= queue.size) {
				try {
					Playable item = queue.removeAt(queue.size - fromIndex);
					historyStack.insert(toIndex, item);
					notifyQueueChanged();

					if (preloadEnabled) {
						prepareNextAsync();
					}
					return true;
				} 
				catch (Exception e2) {

				}
			}
		}
		return false;
	}

	/**
	 * Moves tracks across while keeping the current track on top of history, and never touches the
	 * player. Offset 2 with history A, B and queue C, D, E gives history A, C, D, B with E next;
	 * offset -1 from history A, C, B moves C back onto the queue.
	 */
	public final boolean skipQueueItems(int relativeOffset){
		boolean result = false;
		if(relativeOffset == 0){
			return true;
		}
		else{
			synchronized (lock) {
				historyStack.isEmpty();
				if (relativeOffset < 0) {
					relativeOffset = Math.abs(relativeOffset);
					// At least one more track than the offset must be in history, so the current
					// track itself is never moved.
					if (relativeOffset < historyStack.size) {
						Playable current = historyStack.pop();
						while (relativeOffset > 0) {
							queue.push(historyStack.pop());
							--relativeOffset;
						}
						historyStack.push(current);
						result = true;
						notifyQueueChanged();
						if (preloadEnabled) {
							prepareNextAsync();
						}
					}
				} 
				else {
					if (relativeOffset <= queue.size) {
						Playable current = historyStack.pop();
						while (relativeOffset > 0) {
							Playable item = queue.pop();
							historyStack.push(item);
							--relativeOffset;
						}
						historyStack.push(current);

						result = true;

						notifyQueueChanged();
						if (preloadEnabled) {
							prepareNextAsync();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Removing the current track also resets the player and loads the next one: a playing session
	 * goes through next(), a paused one loads it without starting.
	 */
	public final boolean removeItem(Playable p, boolean refreshUi) {
		if(p != null && p.getId() != -1){
			synchronized (lock) {
				if(!historyStack.isEmpty()){
					if(historyStack.peek().isSameAs(p)){
						historyStack.remove(p);
						if(currentPlayer != null)
							currentPlayer.reset();
						pendingSeek = -1;
						if(queue.isEmpty()){			
							recycleHistory();
							playing = false;
							prepareTrack(true);
						}
						else{
							// Skip to next song.
							if( isPlayingNow() ){
								playing = false;
								next();
							}
							else{
								playing = false;
								prepareTrack(true);
							}
						}
					}
					else{
						historyStack.remove(p);
					}
				}

				if (shuffleMode == 1)
					shuffledOrder.remove(p);

				// Returns true only when p was also found in the queue, and that path skips the
				// refreshUi event.
				if (queue.remove(p)) {
					if(preloadEnabled)
						prepareNextAsync();
					return true;
				}
			}

			if(refreshUi)
				listeners.dispatchValue(5);
		}
		return false;
	}

	/**
	 * The item at size - 1 is the queue top, so removing it changes the next track and sends event
	 * 15 to the up-next listeners.
	 */
	public final boolean removeItemSilently(Playable p) {
		if (p == null) {
			return false;
		}
		boolean removeResult = false;
		synchronized (lock) {
			// If removing last index.
			boolean isLast = (!queue.isEmpty() && queue.elementAt(queue.size - 1).isSameAs(p));
			removeResult= queue.remove(p);
			if (removeResult) {
				if (shuffleMode == 1)
					shuffledOrder.remove(p);
				listeners.dispatchValue(5);
				if (preloadEnabled) {
					prepareNextAsync();
				}
				if(isLast){
					notifyUpNextChanged(false);
				}
			}
		}

		return removeResult;
	}

	/**
	 * Callers hold the lock. Returns null on an empty queue and otherwise moves exactly one track
	 * onto history, which makes it current.
	 */
	@Nullable private Playable advanceQueue(final boolean updateUi) {
		boolean empty = queue.isEmpty();

		Playable result = null;

		try {
			if (!empty) {
				Playable next = queue.pop();

				if (next != null) {
					historyStack.push(next);
					if (updateUi)
						listeners.dispatchValue(5);
					result = next;
				}
			}
		} 
		catch (Exception e1) {

		}
		return result;
	}

	public final int getTotalQueueSize() {
		return queue.size + historyStack.size;
	}

	public final boolean isQueueEmpty(){
		return getTotalQueueSize() == 0;
	}

	/**
	 * Sends event 1 on every call, even when the id is unchanged.
	 */
	private final void setCurrentIndex(int newIndex){
		currentIndex = newIndex;	 
		listeners.dispatchValue(1);
	}


	/**
	 * History counts the played tracks including the current one, so the third of ten tracks reads
	 * 3/10.
	 */
	public final String getQueueStatus(){
		return historyStack.size + "/" + getTotalQueueSize();
	}

	public final void notifyQueueChanged(){
		listeners.dispatchValue(5);
	}

	/**
	 * The service saves the queue on event 19.
	 */
	public final void persistQueue(){
		listeners.dispatchValue(19);
	}

	/**
	 * The track goes to the far end of the queue; if it is the only track anywhere,
	 * prepareTrack(true) loads it paused.
	 */
	@UiThread
	public final void appendTrackAndPrepare(final Track track){
		insertTrackFront(track);
		listeners.dispatchValue(5);
		boolean doNext = false;

		synchronized (lock) {
			if((queue.size() + historyStack.size()) == 1){
				doNext = true;
			}
		}
		if(doNext){
			prepareTrack(true);
		}
	}

	/**
	 * Index 0 is the far end of the queue, so the track plays after all others. Tracks with id -1
	 * or with no path are ignored.
	 */
	public final void insertTrackFront(final Track track){
		// id -1 and a null path are rejected so every queued item can be opened and reported.
		if(track == null 
				|| track.id == -1
				|| track.path == null){
			return;
		}

		synchronized (lock) {
			queue.insert(0, track);
			if (shuffleMode == 1) {
				shuffledOrder.insert(0, track);		    
			}
		}

	}

	/**
	 * Same as insertTrackFront but wraps a path and id in a SimplePlayable; id 0 is rejected as
	 * well.
	 */
	public final void insertStreamTrackFront(String path, int id){
		if(path == null 
				|| id == 0
				|| id == -1){
			return;
		}

		synchronized (lock) {
			SimplePlayable e = new SimplePlayable(path, id);

			queue.insert(0, e);
			if (shuffleMode == 1) {
				shuffledOrder.insert(0, e);		    
			}
		}
	}
	
	/**
	 * queue.add places the track on the queue top, so it plays next, and the preload is refreshed
	 * because the next track changed.
	 */
	@UiThread
	public final void insertNextAndPrepare(Track track){
		if(track == null 
				|| track.id == -1
				|| track.path == null){
			return;
		}

		boolean start = false;
		synchronized (lock) {
			queue.add(track);
			if (shuffleMode == 1) {
				shuffledOrder.add(track);		    
			}
			if(preloadEnabled){
				prepareNextAsync();
			}

			if((queue.size() + historyStack.size()) == 1){
				start = true;
			}
		}

		if(start){
			prepareTrack(true);
		}

		listeners.dispatchValue(5);
		listeners.dispatchValue(15);
	}

	/**
	 * Event 15 reports a changed next track; the preload is refreshed only when asked and enabled.
	 */
	public final void notifyUpNextChanged(boolean includePreload){
		listeners.dispatchValue(15);

		if( includePreload && preloadEnabled ){
			prepareNextAsync();
		}
	}

	/**
	 * queue.add puts the track on the queue top; no events and no preload refresh follow.
	 */
	public final void appendTrackQuietly(final Track track){
		if(track == null 
				|| track.id == -1
				|| track.path == null){
			return;
		}

		synchronized (lock) {
			queue.add(track);	    

			if (shuffleMode == 1) {
				shuffledOrder.add(track);		    
			}
		}
	}

	/**
	 * Like appendTrackQuietly but for a path and id: queue.add puts the new SimplePlayable on the
	 * queue top.
	 */
	public final void insertPathAtFront(final String path, final int id){
		if(path == null 
				|| id == 0
				|| id == -1){
			return;
		}

		synchronized (lock) {
			SimplePlayable e = new SimplePlayable(path, id);

			queue.add(e);	    
			if (shuffleMode == 1) {
				shuffledOrder.add(e);		    
			}
		}
	}

	/**
	 * The application context outlives any activity passed in; wake mode is applied to players
	 * that already exist, and createPlayer applies it to later ones.
	 */
	public final void setContext(Context inContext){
		if(inContext != null){
			context = inContext.getApplicationContext();
		}

		if (currentPlayer != null
				&& inContext != null) {
			synchronized (lock) {
				if (currentPlayer != null) {
					currentPlayer.setWakeMode(inContext.getApplicationContext(),
							PowerManager.PARTIAL_WAKE_LOCK);
				}
				if (nextPlayer != null) {
					nextPlayer.setWakeMode(inContext.getApplicationContext(),
							PowerManager.PARTIAL_WAKE_LOCK);
				}
			}	    
		}
	}

	public final void setRestored(boolean restored){
		flagQ = restored;
	}

	/**
	 * Upcoming tracks in reverse order: index size - 1 plays next and index 0 plays last.
	 * getAllTrackIds, getPlaylistSnapshot and saveQueueState walk it backwards to get play order.
	 */
	@NonNull
	private ElementStack queue = new ElementStack();
	/**
	 * Played tracks with the current one on top at index size - 1; index 0 is the oldest.
	 */
	@NonNull
	public ElementStack historyStack = new ElementStack();
	/**
	 * Play order remembered while shuffle is on, used by disableShuffle and getQueuePosition.
	 */
	@NonNull private ElementStack shuffledOrder = new ElementStack();

	public final boolean isPlayingNow(){
		if (remotePlayer != null	&& playerMode == 2) {
			return remotePlayer.isPlaying();
		} 
		else {
			return playing;
		}
	}

	public final void addListener(IntValueListener s){
		IntListenerList list = listeners;
		if(s != null){
			list.listeners.add(s);
		}
	}

	/**
	 * Stops after the first match, so a listener added twice is removed only once.
	 */
	public final void removeListener(IntValueListener p){
		IntListenerList list = listeners;
		for(IntValueListener listener : list.listeners){
			if(p == null ? listener == null : p.equals(listener)){
				list.listeners.remove(listener);
				break;
			}
		}
	}


	/**
	 * Moves tracks from the queue into history so that the given queue position becomes next.
	 */
	public final boolean skipQueueForward(int to){
		// Moves to - 1 tracks from the queue into history so that position to becomes the queue
		// top. A single-track queue returns true without moving, and a position beyond the queue
		// returns false.
		boolean result = false;

		if(to > 0 ){
			synchronized (lock) {
				ElementStack queueTemp = queue;
				int size = queueTemp.size;
				if (size == 1) {
					result = true;
				} 
				else if (++size > to) {
					ElementStack historyTemp = historyStack;

					while (to > 1) {

						historyTemp.push(queueTemp.pop());
						--to;
					}

					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Relative to current song, eg: next song is 1
	 */
	public final boolean jumpToQueueIndex(int to) {
		boolean result = false;
		if (to == 1) {
			return next();
		} 
		else if (to > 0) {
			synchronized (lock) {
				// The preloaded track stops being the queue top once tracks are moved, so it must
				// not be switched to.
				nextPrepared = false;
				ElementStack queueTemp = queue;
				if (queueTemp.size == 1) {
					next();
					return true;
				} 
				else if (queueTemp.size + 1 <= to) {
					return result;
				} 
				else {
					ElementStack historyTemp = historyStack;

					while (to > 1) {

						historyTemp.push(queueTemp.pop());
						--to;
					}
					pendingSeek = -1;
				}
			}

			// to - 1 tracks moved here, and next() or startPlayback() moves one more, so position
			// to becomes current.
			if(preloadNext){
				return next();
			}
			else{
				result = startPlayback();
			}
		}

		return result;
	}
	
	
	/**
	 * In shuffle mode the position is the 1-based index of the current track in shuffledOrder;
	 * otherwise it is the history size.
	 */
	public final int getQueuePosition(){
		int amount = 0;
		
		if( shuffleMode == 1){
			synchronized (lock) {
				if(!historyStack.isEmpty() && !shuffledOrder.isEmpty()){
					final Playable p = historyStack.peek();
					int shuffleIndex = shuffledOrder.indexOf(p) + 1; // Base 1.
	
					if (shuffleIndex != -1) {
						amount = shuffleIndex;
					}
				}
			}
		}
		else{
			amount = historyStack.size;
		}
		return amount;
	}

	/**
	 * Both positions are history indexes; an out-of-range index throws inside and returns false.
	 */
	public final boolean reorderHistory(int oldPosition, int newPosition){
		boolean moved = true;
		if(oldPosition == newPosition){
			return true;
		}		
		synchronized (lock) {
			try{
				Playable p = historyStack.removeAt(oldPosition);
				historyStack.insert(newPosition, p);
			}
			catch(Exception e){
				moved = false;
			}
		}
		return moved;
	}

	/**
	 * Positions count from the queue top, 0 being the next track. With 4 queued tracks, old 0 and
	 * new 2: removeAt(3), then insert(3 - 2 = 1), which is third from the top.
	 */
	public final boolean reorderQueue(int oldPosition, int newPosition){
		boolean moved = true;
		if(oldPosition == newPosition){
			return true;
		}

		synchronized (lock) {
			if (queue.size - oldPosition - 1 >= queue.size || queue.size - oldPosition - 1 < 0 ) {
				moved = false;
			}
			else{
				Playable p = queue.removeAt(queue.size - oldPosition - 1);

				if( p == null){
					moved = false;
				}
				else{
					queue.insert(queue.size - newPosition, p );
					if(preloadEnabled){
						prepareNextAsync();
					}
					listeners.dispatchValue(5);
				}
			}

		}
		return moved;
	}
	
	/**
	 * Ids come in storage order, the next track last, unlike getAllTrackIds; a failed allocation
	 * returns an empty array.
	 */
	@NonNull
	public final int[] getQueueIds(){
		synchronized (lock) {
			int[] result;
			try{
				final ElementStack q = queue;
				final int queueSize = q.size();
				result = new int[queueSize];
				for(int i = 0; i < queueSize; ++i){
					result[i] = q.elementAt(i).getId();
				}
			}
			catch(OutOfMemoryError ex){
				AppUtils.logException(ex);
				result = new int[0];
			}

			return result;
		}
	}

	/**
	 * History from oldest to current, then the queue from its top down, gives the full play order.
	 */
	@NonNull
	public final int[] getAllTrackIds(){
		synchronized (lock) {
			final ElementStack stack = historyStack;	   
			final ElementStack queue = MusicController.this.queue;
			final int historySize = stack.size();
			final int queueSize = queue.size();
			final int[] result = new int[historySize + queueSize];
			int i = 0;
			for(i = 0; i < historySize; ++i){
				result[i] = stack.elementAt(i).getId();
			}

			// The queue is stored in reverse order.
			for(int j = queueSize-1; j >= 0; --j){
				result[i] = queue.elementAt(j).getId();
				++i;
			}

			return result;
		}
	}

	/**
	 * In shuffle mode this is the order remembered when shuffle was turned on, not the shuffled
	 * queue.
	 */
	@NonNull
	public final int[] getShuffleIds(){
		synchronized (lock) {
			ElementStack order = shuffledOrder;
			final int size = order.size();
			final int[] result = new int[size];

			for(int i = 0; i < size; ++i){
				result[i] = order.elementAt(i).getId();
			}
			return result;
		}
	}

	/**
	 * Returns the tracks in play order with the index of the current track, historySize - 1. Items
	 * that are not Tracks are looked up by id, first in the song cache and then through
	 * TrackUtils.
	 */
	@NonNull
	public final TracksWithPosition getPlaylistSnapshot(Context context){	    
		// An empty history returns an empty list even when tracks are queued.
		List<Track> mySongs = new ArrayList<>(
				queue.size + historyStack.size);

		int historySize;
		
		System.currentTimeMillis();
		
		final SparseArray sc = TrackUtils.songCache;
		synchronized (lock) {
			ElementStack stack2 = historyStack;
			ElementStack stack3 = queue;
			
			if(stack2.isEmpty()){
				return new TracksWithPosition(new ArrayList<Track>(0), 0);
			}
			
			final int queueSize = stack3.size;
			
			historySize = stack2.size;

			for(int i = 0; i < historySize; ++i){
				Playable p = stack2.elementAt(i);
				
				if(p.isPlayable()){
					mySongs.add((Track)p);
				}
				else{
					final int id = p.getId();
					Track eleTrack = (Track) sc.get(id);
					if(eleTrack == null){
						eleTrack = TrackUtils.getTrackById(id, context);
					}

					mySongs.add(eleTrack);
				}
			}

			
			// The queue is stored in reverse order.
			for(int j = queueSize - 1; j >= 0; --j){
				final Playable p = stack3.elementAt(j);
				if(p.isPlayable()){
					mySongs.add((Track)p);
				}
				else{
					final int id = p.getId();
					Track eleTrack = (Track) sc.get(id);
					if(eleTrack == null){
						eleTrack = TrackUtils.getTrackById(id, context);
					}

					mySongs.add(eleTrack);
				}
			}
			
		}
		System.currentTimeMillis();
		return new TracksWithPosition(mySongs, historySize - 1);
	}

	/**
	 * Stores history and then the queue in play order, plus the position, and empties all three
	 * stacks. With an empty history savedQueueSize is 1, so the restore makes the first saved
	 * track current.
	 */
	@UiThread
	public final void saveQueueState(){
		synchronized (lock) {
			savedQueueSize = historyStack.size();

			if( savedQueue == null ){
				savedQueue = new ElementStack();
			}
			else{
				savedQueue.clear();
			}

			for(Playable p : (Iterable<Playable>) historyStack){
				savedQueue.add(p);
			}

			for(int i = queue.size()-1; i >= 0; --i){
				savedQueue.add(queue.elementAt(i));
			}

			// Read before the stacks are cleared, while the player still has the track.
			savedSeekPosition = getCurrentPosition();

			if(!historyStack.isEmpty()){
				savedQueueSize = historyStack.size();
			}
			else{
				savedQueueSize = 1;
			}

			queue.clear();
			historyStack.clear();
			shuffledOrder.clear();
			pendingSeek = -1;
			nextPrepared = false;
		}

		// Event 24 goes out after the lock is released.
		listeners.dispatchValue(24);
	}

	/**
	 * The queue is rebuilt reversed, so the first saved track is on top. skipQueueForward moves
	 * savedQueueSize - 1 tracks into history and prepareTrack(true) advances one more. Example:
	 * saved A, B, C, D with size 2 gives history A, B with B current and C, D queued.
	 */
	public final boolean restoreQueueState(){
		synchronized (lock) {
			boolean restore = hasSavedQueue();
			if(restore){
				final int previousSize = savedQueueSize;
				queue.clear();
				historyStack.clear();
				shuffledOrder.clear();

				for(int i = savedQueue.size()-1; i >= 0; --i){
					queue.add(savedQueue.elementAt(i));
				}

				savedQueue.clear();
				skipQueueForward(previousSize);
				// Read before prepareTrack resets the player, so a session that was playing starts
				// again after the reload.
				boolean started = isPlayingNow();
				if(prepareTrack(true)){
					seekTo(savedSeekPosition);
				}
				if(started){
					startPlayback();
				}
			}

			return restore;
		}
	}

	/**
	 * Rejects a saved history size larger than the saved list, which would make skipQueueForward
	 * overrun.
	 */
	@UiThread
	private boolean hasSavedQueue(){
		synchronized (lock) {
			return ( savedQueue != null
					&& (!savedQueue.isEmpty())
					&& (savedQueueSize >= 0 )
					&& (savedQueueSize <= savedQueue.size()));
		}

	}


	/**
	 * Only upcoming tracks are dropped; history and the current track stay, and the stale preload
	 * is reset.
	 */
	@UiThread
	public final void clearQueue(){
		synchronized (lock) {
			if(shuffleMode == 1){
				for(Playable p : (Iterable<Playable>) queue){
					shuffledOrder.remove(p);
				}
			}
			queue.clear();

			if(nextPlayer != null){		    
				nextPlayer.reset();
			}

			nextPrepared = false;

			if(crossfadeEnabled || fadeOnPlayPause){
				resetFade();
			}
		}
		notifyQueueChanged();
		notifyUpNextChanged(false);
	}

	/**
	 * Goes through saveQueueState, so restoreQueueState can bring the list back afterwards.
	 */
	@UiThread
	public final void stopAndClear(){
		synchronized (lock) {
			playing = false;

			if (currentPlayer != null) {
				currentPlayer.reset();
			}

			pendingSeek = -1;

			if (nextPlayer != null) {
				nextPlayer.reset();
			}

			nextPrepared = false;
			if(crossfadeEnabled || fadeOnPlayPause){
				resetFade();
			}
		}

		saveQueueState();

		listeners.dispatchValue(2);

		notifyQueueChanged();
		setCurrentIndex(-1);
		notifyUpNextChanged(false);
	}

	/**
	 * Both loops consult the same currentQueue object, and the collected items are removed
	 * afterwards so neither stack changes while it is being iterated. In history the top, the
	 * current track, is never removed.
	 */
	public final int removeDuplicates(){
		a.a.b.a.a_2 currentQueue;
		List<Playable> duplicates = null;

		int removed = 0;
		boolean removedPlaying = false;

		synchronized (lock) {
			currentQueue = new a.a.b.a.a_2(getTotalQueueSize());
			duplicates = new ArrayList<>();

			{
				for(Playable p : (Iterable<Playable>) historyStack){

					if(!currentQueue.c(p.getId())){
						currentQueue.a(p.getId());
					}
					else{
						duplicates.add(p);
					}
				}

				for(Playable p : duplicates){
					final int index = historyStack.indexOf(p);
					if(index != historyStack.size -1){
						if(historyStack.removeAt(index) != null){
							++removed;
							if(shuffleMode == 1){
								shuffledOrder.remove(p);
							}
						}

					}	  
				}

			}
			duplicates.clear();
			{
				for(Playable p : (Iterable<Playable>) queue){

					if(!currentQueue.c(p.getId())){
						currentQueue.a(p.getId());
					}
					else{
						duplicates.add(p);
					}
				}

				for(Playable p : duplicates){
					final int index = queue.indexOf(p);
					// Removing the queue top changes the next track, so the preload is refreshed
					// through notifyUpNextChanged(true).
					if(index == queue.size - 1){
						removedPlaying = true;
					}
					if(queue.removeAt(index) != null){
						++removed;
						if(shuffleMode == 1){
							shuffledOrder.remove(p);
						}
					}
				}
			}
		}

		if(removedPlaying){
			notifyUpNextChanged(true);
		}

		notifyQueueChanged();
		return removed;
	}

	public final void resetIndex(){
		synchronized (lock) {
			currentIndex = -1;
		}
	}

	/**
	 * Only upcoming tracks are shuffled; the current track stays on history. nextPrepared is
	 * cleared because the queue top may have changed, and the preload is redone only for
	 * fullShuffle.
	 */
	public final void shuffleQueue(boolean fullShuffle) {
		boolean startShuffled = false;

		synchronized (lock) {
			if(!queue.isEmpty()){
				Collections.shuffle(queue);
				nextPrepared = false;

				if( fullShuffle && preloadEnabled ){
					prepareNextAsync();
				}
				startShuffled = true;
			}
		}

		if(startShuffled){
			listeners.dispatchValue(5);
		}		
	}

	/**
	 * Releases both players, the effects and audio focus, and empties queue and history. The
	 * instance stays usable, because startPlayback() creates a new player.
	 */
	public final void release(){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
				fadeTimer = null;
			}

			listeners.dispatchValue(13);

			if(currentPlayer != null){
				currentPlayer.release();
				currentPlayer = null;
			}

			if(nextPlayer != null){
				nextPlayer.release();
				nextPrepared = false;
				nextPlayer = null;
			}

			playing = false;
			queue.clear();
			historyStack.clear();
			pendingSeek = -1;

			if (audioManager != null) {
				audioManager.abandonAudioFocus(this);
			}

			hasAudioFocus = false;

			releaseEffects();
		}
		setCurrentIndex(-1);
		listeners.dispatchValue(8);
	}

	/**
	 * Duck lowers both players by duckVolume, transient loss pauses and remembers to resume,
	 * regain restores volume and maybe resumes, and permanent loss pauses without resuming.
	 */
	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			if(audioFocusType == 3){
				synchronized (lock) {
					if(playing){
						if(currentPlayer != null){
							try {
								currentPlayer.setVolume(volumeLeft * duckVolume, volumeRight * duckVolume);
							} 
							catch (Exception e) {
							}
						}

						if(nextPlayer != null){
							try {
								nextPlayer.setVolume(volumeLeft * duckVolume, volumeRight * duckVolume);
							} 
							catch (Exception e) {
							}
						}
					}
				}
			}
		} 
		else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			if(audioFocusType == 3 || audioFocusType == 2 ){
				synchronized (lock) {
					if(isPlayingNow()){
						resumeOnFocus = true;
						focusLossMillis = System.currentTimeMillis();
					}
					// fromInternal false skips the fade, so the pause is immediate.
					pausePlayback(false);
					hasAudioFocus = false;
				}
			}
		} 
		else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			if( audioFocusType > 1){
				hasAudioFocus = true;

				synchronized (lock) {
					if (currentPlayer != null) {
						try {
							currentPlayer.setVolume(volumeLeft, volumeRight);
						} catch (Exception e) {
						}
					}

					if (nextPlayer != null) {
						try {
							nextPlayer.setVolume(volumeLeft, volumeRight );
						} catch (Exception e) {
						}
					}
				}

				// Resume only when the transient loss lasted less than 48 seconds.
				if(resumeOnFocus){
					resumeOnFocus = false;
					if( focusLossMillis != 0 
							&& System.currentTimeMillis() - focusLossMillis < 48000
							&& !playing ){
						startPlayback();
					}
					focusLossMillis = 0;
				}
			}
		}
		else if (focusChange == AudioManager.AUDIOFOCUS_LOSS && audioFocusType > 1) {
			synchronized (lock) {
				hasAudioFocus = false;
				resumeOnFocus = false;
				// fromInternal true lets a fade-out pause run when play/pause fading is on.
				pausePlayback(true);
			}
		} 
	}

	/**
	 * Only an unset field is filled, so later calls do not replace the manager that focus was
	 * requested through.
	 */
	public final void setAudioManager(final AudioManager audioManager) {
		if(this.audioManager == null){
			this.audioManager = audioManager;
		}
	}

	/**
	 * Disabling unchains and releases nextPlayer. Enabling starts a preload before preloadEnabled
	 * is set, but its onPrepared needs the lock held here, so it sees the new value.
	 */
	public final void setPreloadEnabled(final boolean enabled) {
		synchronized (lock) {
			if (!enabled) {

				if(nextPlayer != null){
					try{
						if (currentPlayer != null && supportsNextPlayer) {
							currentPlayer.setNextMediaPlayer(null);
						}	
						nextPlayer.release();
						nextPlayer = null;
					}
					catch(Exception e){

					}
				}
			} 
			else if (!nextPrepared){
				prepareNextAsync();
			}
			nextPrepared = false;

			preloadEnabled = enabled;
		}
	}
	
	/**
	 * The effect is disabled before release so its processing stops first; errors are ignored and
	 * the field is always cleared.
	 */
	public final boolean releaseEqualizer(){
		try{
			if (equalizer != null) {
				equalizer.setEnabled(false);
				equalizer.release();
			}
		}
		catch(Exception e){

		}
		equalizer 	= null;
		equalizerActive = false;
		return true;
	}

	public final boolean isEqualizerEnabled(){
		boolean isOn = false;
		if(equalizer != null){
			try{
				isOn = equalizer.getEnabled();
			}
			catch(Throwable t){

			}
		}
		return isOn;
	}

	/**
	 * Created lazily with priority 1 on the current player's session; with no player
	 * getAudioSessionId gives 0. Any failure returns null and leaves the field empty, so the next
	 * call tries again.
	 */
	public final Equalizer getEqualizer(){

		if( equalizer == null ){
			try{
				final int audioSessionId = getAudioSessionId();
				equalizer = new Equalizer(1, audioSessionId);
			}
			catch(Exception e){

				return null;
			}
			catch(UnsatisfiedLinkError ulinkError){

				return null;
			} catch (Throwable e) {
				Crashlytics.logException(e);
				return null;
			}
		}

		return equalizer;
	}

	/**
	 * With repeat on, the history refill makes a next track always available.
	 */
	public final boolean hasNext(){
		return !queue.isEmpty() || repeatMode != 0;
	}

	/**
	 * Lazily created on the current session, like getEqualizer; a failure returns null.
	 */
	public final BassBoost getBassBoost(){
		try{
			if( bassBoost == null ){
				final int audioSessionId = getAudioSessionId();
				bassBoost = new BassBoost(1, audioSessionId);
			}
		}
		catch(Exception e){
			return null;
		} 
		catch (Throwable e) {
			Crashlytics.logException(e);
			return null;
		}
		return bassBoost;
	}

	/**
	 * Lazily created on the current session; a failure returns null.
	 */
	public final LoudnessEnhancer getLoudnessEnhancer(){
		try{
			if( loudnessEnhancer == null ){
				final int audioSessionId = getAudioSessionId();
				loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
			}
		}
		catch(Exception e){
			return null;
		} 
		catch (Throwable e) {
			Crashlytics.logException(e);
			return null;
		}

		return loudnessEnhancer;
	}

	private boolean releaseLoudnessEnhancer(){
		if( loudnessEnhancer != null ){
			try{
				loudnessEnhancer.release();
			}
			catch(Exception e){

			}
		}

		loudnessEnhancer = null;
		return true;
	}

	/**
	 * Unchains so the current track does not flow into a next player that no longer matches the
	 * queue.
	 */
	public final void clearNextPlayer(){
		if(currentPlayer != null && supportsNextPlayer){
			try{
				currentPlayer.setNextMediaPlayer(null);
			}
			catch(Exception e){

			}
		}	
		nextPrepared = false;
	}

	public final Virtualizer getVirtualizer(){

		try{
			if( virtualizer == null ){
				final int audioSessionId = getAudioSessionId();
				virtualizer = new Virtualizer(0, audioSessionId);
			}
		}
		catch(Exception e){
			return null;
		} 
		catch (Throwable e) {
			Crashlytics.logException(e);
			return null;
		}

		return virtualizer;
	}

	public final boolean releaseVirtualizer(){
		if( virtualizer != null ){
			try{
				virtualizer.release();
			}
			catch(Exception e){

			}
		}
		virtualizer = null;
		return true;
	}

	/**
	 * Event 9 goes out for any changed track and event 22 also when it is the current one.
	 */
	@UiThread
	public final void notifyTrackChanged(int id){
		listeners.dispatchValue(9);
		if(currentIndex == id){
			listeners.dispatchValue(22);
		}
	}

	/**
	 * Mode 2 unchains the next player, so onCompletion loops the track instead of handing off; the
	 * preload branch tests the old mode, before the assignment.
	 */
	@UiThread
	public final void setRepeatMode(final int newRepeat){
		synchronized (lock) {
			if (newRepeat == 2) {
				nextPrepared = false;
				if(currentPlayer != null && supportsNextPlayer){
					try{
						currentPlayer.setNextMediaPlayer(null);
					}
					catch(Exception exception){

					}
				}
			} 
			else if(repeatMode != 2 && preloadEnabled){
				prepareNextAsync();
			}

			repeatMode = newRepeat;

		}

		listeners.dispatchValue(21);
	}

	/**
	 * Runs under the lock so the play state cannot change between the check and the action.
	 */
	public final boolean playOrPause(){
		synchronized (lock) {
			return isPlayingNow() ? pausePlayback(true) : startPlayback();
		}
	}

	/**
	 * The stored values are what createPlayer, the fades and the focus regain return to.
	 */
	public final void setVolume(final float left, final float right){
		synchronized (lock) {
			try {
				volumeLeft 		= left;
				volumeRight 	= right;

				if(currentPlayer != null)
					currentPlayer.setVolume(left, right);

				if(nextPlayer != null)
					nextPlayer.setVolume(left, right);
			}
			catch (Exception e) {
				AppUtils.logException(e);
			}
		}
	}

	public final int[] getHistoryIds(){
		synchronized (lock) {
			ElementStack history = historyStack;
			final int size = history.size();
			int[] result = new int[size];
			for (int i = 0; i < size; ++i) {
				result[i] = history.elementAt(i).getId();
			}
			return result;
		}
	}

	/**
	 * Event 16 reports shuffle on and 17 shuffle off.
	 */
	public final void notifyShuffleChanged(boolean enabled){
		listeners.dispatchValue(enabled ? 16 : 17);
	}

	// Cancels a running fade and restores the configured volume on both players.
	public final void resetFade(){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
				fadeTimer = null;
			}
			if (currentPlayer != null) {
				try {
					currentPlayer.setVolume(volumeLeft, volumeRight);
				}
				catch (Exception e) {
				}
			}
			if (nextPlayer != null) {
				try {
					nextPlayer.setVolume(volumeLeft, volumeRight);
					try {
						// A playing nextPlayer is the outgoing half of a crossfade, because the
						// roles were swapped when it began, so it is stopped.
						if (nextPlayer.isPlaying()) {
							nextPlayer.reset();
							nextPrepared = false;
						}
					}
					catch (IllegalStateException e) {
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns false when not playing or when less than fadeDurationMillis remains, so the caller
	 * pauses at once instead.
	 */
	private boolean fadeOutPause(){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
				fadeTimer = null;
			}
			boolean result;
			if (currentPlayer != null && isPlayingNow() && currentPlayer.isPlaying() && getRemainingTime() >= fadeDurationMillis) {
				try {
					currentPlayer.setVolume(volumeLeft, volumeRight);
					// Integer division: 330 ms gives 20 steps, so a volume of 1.0 drops by 0.05
					// per step. loadFadeDuration keeps the duration at 50 or more, so the divisor is
					// never 0.
					float volumeStepLeft = volumeLeft / (fadeDurationMillis / 16);
					float volumeStepRight = volumeRight / (fadeDurationMillis / 16);
					fadeTimer = new FadeOutTimer(this, fadeDurationMillis, volumeStepLeft, volumeStepRight);
					// The position is stored and playing cleared before the fade ends, so a play
					// press during the fade is caught by startPlayback().
					pendingSeek = currentPlayer.getCurrentPosition();
					fadeTimer.start();
					playing = false;
					listeners.dispatchValue(2);
				}
				catch (Exception e) {
					AppUtils.logException(e);
					return false;
				}
				result = true;
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * The player starts at volume 0 and FadeInTimer gets the same per-step increment as a
	 * fade-out, volume / (fadeDurationMillis / 16).
	 */
	private boolean fadeInStart(){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
				fadeTimer = null;
			}
			boolean result;
			if (currentPlayer != null && getRemainingTime() >= fadeDurationMillis) {
				try {
					currentPlayer.setVolume(0.0f, 0.0f);
					currentPlayer.start();
					playing = true;
					float volumeStepLeft = volumeLeft / (fadeDurationMillis / 16);
					float volumeStepRight = volumeRight / (fadeDurationMillis / 16);
					fadeTimer = new FadeInTimer(this, fadeDurationMillis, volumeStepLeft, volumeStepRight);
					fadeTimer.start();
				}
				catch (Exception e) {
					// On failure the volume is put back so the caller's plain start is not silent.
					currentPlayer.setVolume(volumeLeft, volumeRight);
					AppUtils.logException(e);
					return false;
				}
				result = true;
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Loads the previous track into nextPlayer, starts it at volume 0 under a fade timer, swaps
	 * the roles and moves the current track back onto the queue. time >= 75 keeps time / 50 at 1
	 * or more; 850 ms gives a step of 1/17, about 0.059, and an intro step of 1/8.5, about 0.118,
	 * for volume 1.0.
	 */
	@UiThread
	private boolean crossfadeToPrevious(int time){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
			}
			boolean result;
			if (time >= 75 && preloadEnabled && currentPlayer != null && currentPlayer.isPlaying()
					&& crossfadeEnabled && historyStack.size >= 2) {
				if (!preparePreviousSync()) {
					result = false;
				}
				else {
					boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
					// The fade timer needs a Looper on this thread.
					if (!onMainThread) {
						Looper.prepare();
					}
					try {
						if (supportsNextPlayer) {
							currentPlayer.setNextMediaPlayer(null);
						}
						savedVolumeLeft 	= currentPlayer.leftVolume;
						savedVolumeRight 	= currentPlayer.rightVolume;
						nextPlayer.setVolume(0f, 0f);
						float volumeStepLeft 	= volumeLeft / (time / 50);
						float volumeStepRight 	= volumeRight / (time / 50);
						float introVolStepLeft 	= volumeLeft / (time * 0.5f / 50.0f);
						float introVolStepRight = volumeRight / (time * 0.5f / 50.0f);
						fadeTimer = new VolumeFadeTimer50ms(this, time, introVolStepLeft, introVolStepRight, volumeStepLeft, volumeStepRight);
						playing = true;
						nextPlayer.start();
						fadeTimer.start();

						VolumeMediaPlayer tempPlayer = nextPlayer;
						nextPlayer = currentPlayer;
						currentPlayer = tempPlayer;
						nextPrepared = false;
						// The outgoing track returns to the queue top, so it plays next if the
						// user moves forward again.
						queue.add(historyStack.pop());

						if (!historyStack.isEmpty()) {
							try {
								setCurrentIndex(historyStack.peek().getId());
							}
							catch (Exception e1) {
								setCurrentIndex(-1);
							}
							listeners.dispatchValue(2);
						}
						notifyQueueChanged();
						if (!onMainThread) {
							Looper.loop();
						}
					}
					catch (Exception e) {
						AppUtils.logException(e);
						return false;
					}
					result = true;
				}
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Crossfade to the queue top using 35 ms steps. The next player is prepared synchronously when
	 * no preload is ready and preloadNext allows it. For 850 ms, time / 35 is 24 steps of about
	 * 0.042 and the intro step is 1/12.1, about 0.082, for volume 1.0.
	 */
	private boolean crossfadeToNext(int time){
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
			}
			boolean result;
			if (time >= 75 && preloadEnabled && currentPlayer != null && currentPlayer.isPlaying()
					&& crossfadeEnabled && !queue.isEmpty()) {
				if (!nextPrepared) {
					if (!preloadNext) {
						return false;
					}
					if (!prepareNextSync()) {
						return false;
					}
				}
				boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
				// The fade timer needs a Looper on this thread.
				if (!onMainThread) {
					Looper.prepare();
				}
				try {
					if (supportsNextPlayer) {
						currentPlayer.setNextMediaPlayer(null);
					}
					savedVolumeLeft 	= currentPlayer.leftVolume;
					savedVolumeRight 	= currentPlayer.rightVolume;
					nextPlayer.setVolume(0f, 0f);
					float volumeStepLeft 	= volumeLeft / (time / 35);
					float volumeStepRight 	= volumeRight / (time / 35);
					float introVolStepLeft 	= volumeLeft / (time * 0.5f / 35.0f);
					float introVolStepRight = volumeRight / (time * 0.5f / 35.0f);
					fadeTimer = new VolumeFadeTimer35ms(this, time, introVolStepLeft, introVolStepRight, volumeStepLeft, volumeStepRight);
					playing = true;
					nextPlayer.start();
					fadeTimer.start();

					VolumeMediaPlayer tempPlayer = nextPlayer;
					nextPlayer = currentPlayer;
					currentPlayer = tempPlayer;
					// advanceQueue(true) also sends event 5, so no separate queue event follows.
					advanceQueue(true);
					nextPrepared = false;

					if (!historyStack.isEmpty()) {
						try {
							setCurrentIndex(historyStack.peek().getId());
						}
						catch (Exception e1) {
							setCurrentIndex(-1);
						}
						listeners.dispatchValue(2);
					}
					if (!onMainThread) {
						Looper.loop();
					}
				}
				catch (Exception e) {
					AppUtils.logException(e);
					return false;
				}
				result = true;
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Public crossfade with 50 ms steps; it checks isPlayingNow instead of the player and refuses
	 * in repeat mode 2, which must loop the current track.
	 */
	public final boolean crossfadeTo(final int time) {
		synchronized (lock) {
			if (fadeTimer != null) {
				fadeTimer.cancel();
			}
			boolean result;
			if (time >= 75
					&& preloadEnabled
					&& currentPlayer != null
					&& isPlayingNow()
					&& crossfadeEnabled
					&& repeatMode != 2) {
				if (!nextPrepared) {
					if (!preloadNext) {
						return false;
					}
					if (!prepareNextSync()) {
						return false;
					}
				}
				try {
					new StringBuilder("Starting to Crossfade time: ").append(time).append(" Period: 50");
					if(supportsNextPlayer){
						try{
							currentPlayer.setNextMediaPlayer(null);
						}
						catch(IllegalArgumentException iae){
							// If unchaining fails the preload is dropped and no crossfade starts.
							AppUtils.logException(iae);
							nextPrepared = false;
							return false;
						}
					}
					savedVolumeLeft 		= currentPlayer.leftVolume;
					savedVolumeRight 	= currentPlayer.rightVolume;

					nextPlayer.setVolume(0f,0f);

					float volumeStepLeft 	= volumeLeft / (time / 50);
					float volumeStepRight 	= volumeRight / (time / 50);

					float introVolStepLeft;
					float introVolStepRight;
					if (crossfadeType == 1) {
						introVolStepLeft 	= volumeLeft / (time * 0.6f / 50.0f);
						introVolStepRight 	= volumeRight / (time * 0.6f / 50.0f);
					}
					else {
						introVolStepLeft 	= volumeLeft / (time / 50);
						introVolStepRight 	= volumeRight / (time / 50);
					}

					fadeTimer = new DebugVolumeFadeTimer(this, time, introVolStepLeft, introVolStepRight, volumeStepLeft, volumeStepRight);
					playing = true;
					nextPlayer.start();
					fadeTimer.start();

					VolumeMediaPlayer tempPlayer = nextPlayer;
					nextPlayer = currentPlayer;
					currentPlayer = tempPlayer;
					advanceQueue(true);			  
					nextPrepared = false;

					if(!historyStack.isEmpty()){
						try{
							int position = historyStack.peek().getId();
							setCurrentIndex(position);
						}
						catch(Exception e){
							setCurrentIndex(-1);
						}
						listeners.dispatchValue(2);
					}
				} 
				catch (Exception e) {
					AppUtils.logException(e);
					return false;
				}
				result = true;
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Turning crossfade off cancels any fade in progress; turning it on preloads so a crossfade
	 * can start right away.
	 */
	public final void setCrossfadeEnabled(boolean enabled){
		synchronized (lock) {
			if (crossfadeEnabled && !enabled) {
				resetFade();
			}
			crossfadeEnabled = enabled;
			if (enabled && preloadEnabled && !nextPrepared) {
				prepareNextAsync();
			}
		}
	}

	// Remembers the play order and shuffles all upcoming tracks into the queue.
	private boolean enableShuffle(){
		// Records the play order in shuffledOrder, then shuffles every track except the current
		// one, played tracks included, into the queue. History A, B and queue C, D leave B current
		// with A, C and D shuffled as upcoming.
		synchronized (lock) {
			if (!queue.isEmpty() || !historyStack.isEmpty()) {
				shuffledOrder = new ElementStack();
				for (int i = 0; i < historyStack.size; i++) {
					shuffledOrder.push(historyStack.elementAt(i));
				}
				for (int j = queue.size - 1; j >= 0; j--) {
					shuffledOrder.push(queue.elementAt(j));
				}
				Playable current = null;
				if (!historyStack.isEmpty()) {
					current = historyStack.pop();
				}
				while (!queue.isEmpty()) {
					historyStack.push(queue.pop());
				}
				Collections.shuffle(historyStack);
				queue = historyStack;
				historyStack = new ElementStack();
				if (current != null) {
					historyStack.push(current);
				}
				notifyQueueChanged();
				return true;
			}
			return false;
		}
	}

	// Restores the remembered play order around the current track.
	private boolean disableShuffle(){
		// Needs shuffledOrder to hold exactly the current tracks. Items up to and including the
		// current one become history and the rest, reversed, the queue: order A, B, C, D with B
		// current gives history A, B and C next. setShuffleMode sets the mode even when this
		// returns false.
		boolean result = false;
		synchronized (lock) {
			if (shuffledOrder.size() == historyStack.size + queue.size && !historyStack.isEmpty()) {
				ElementStack newHistory = new ElementStack();
				Playable current = historyStack.peek();
				int index = shuffledOrder.indexOf(current);
				if (index == -1) {
					notifyError();
				}
				else {
					for (; index >= 0; index--) {
						newHistory.push(shuffledOrder.removeAt(0));
					}
					Collections.reverse(shuffledOrder);
					historyStack = newHistory;
					queue = shuffledOrder;
					notifyQueueChanged();
					result = true;
				}
			}
			return result;
		}
	}

	private void notifyError(){
		listeners.dispatchValue(7);
	}

	public final void notifyTimerTick(){
		listeners.dispatchValue(23);
	}

	/**
	 * With nothing loaded both parts are 0, so the fade checks refuse.
	 */
	public final int getRemainingTime(){
		return getDuration() - getCurrentPosition();
	}

	/**
	 * Seeks only when the whole 10000 ms fits before the end: at 175000 of 180000 nothing happens.
	 */
	public final boolean fastForward(){
		synchronized (lock) {
			int position = getCurrentPosition();
			int duration = getDuration();
			boolean result;
			if (position + 10000 < duration && duration > 10000) {
				position += 10000;
				result = seekTo(position);
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Same rule with 4000 ms.
	 */
	public final boolean seekForward4s(){
		synchronized (lock) {
			int position = getCurrentPosition();
			int duration = getDuration();
			boolean result;
			if (position + 4000 < duration && duration > 4000) {
				position += 4000;
				result = seekTo(position);
			}
			else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * Tracks of 10000 ms or less are not rewound; otherwise the seek is clamped to 0.
	 */
	@UiThread
	public final boolean rewind(){
		boolean result = false;
		synchronized (lock) {
			int position = getCurrentPosition();
			if (getDuration() > 10000) {
				if (position - 10000 > 0) {
					result = seekTo(position - 10000);
				}
				else {
					result = seekTo(0);
				}
			}
			return result;
		}
	}

	/**
	 * Tracks of 4000 ms or less are not rewound; otherwise the seek is clamped to 0.
	 */
	@UiThread
	public final boolean seekBack4s(){
		boolean result = false;
		synchronized (lock) {
			int position = getCurrentPosition();
			if (getDuration() > 4000) {
				if (position - 4000 > 0) {
					result = seekTo(position - 4000);
				}
				else {
					result = seekTo(0);
				}
			}
			return result;
		}
	}

	/**
	 * Called whenever the session's players are released; the loudness enhancer is released only
	 * where the API supports it.
	 */
	public final void releaseEffects(){
		try{
			if( bassBoost != null ){
				bassBoost.release();
			}
			bassBoost = null;
			releaseVirtualizer();

			releaseEqualizer();

			if( supportsEffectRelease ){
				releaseLoudnessEnhancer();
			}
		}
		catch(Throwable e){

		}
	}

	/**
	 * Losing control of the equalizer sends event 13; other effects are ignored.
	 */
	@Override
	public final void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
		new StringBuilder("onControlStatusChange ").append(effect).append(" controlGranted: ").append(controlGranted);

		if( equalizer != null && effect == equalizer && !controlGranted){
			listeners.dispatchValue(13);
		}
	}

	/**
	 * Returns the requested mode, 1 for on and 0 for off.
	 */
	@UiThread
	public final int toggleShuffle(){
		int result = 0;
		if (shuffleMode == 1) {
			setShuffleMode(0);
		}
		else {
			setShuffleMode(1);
			result = 1;
		}
		return result;
	}

	@UiThread
	public final void setShuffleMode(final int shuffleValue){
		// Shuffle is only changed on the main thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			new StringBuilder("Setting Shuffle to: ").append(shuffleValue == 0 ? "OFF" : "ON");
			boolean doUpdate = false;
			synchronized (lock) {
				if (shuffleMode != shuffleValue) {
					// Unchaining comes first because reordering changes which track is next.
					clearNextPlayer();

					if (historyStack.isEmpty() && queue.isEmpty()) {
						shuffleMode = shuffleValue;
						doUpdate = true;
					} 
					else{
						if (shuffleValue == 1) {
							enableShuffle();
						}
						else{
							disableShuffle();
						}
						shuffleMode = shuffleValue;

						// The preload is refreshed after the reorder unless shuffle is on with
						// preloadNext, where a crossfade prepares on demand.
						if( (shuffleValue != 1 || !preloadNext)
								&& preloadEnabled){
							prepareNextAsync();
						}
						doUpdate = true;
					}
				}
			}

			if(doUpdate){
				listeners.dispatchValue(12);
			}
		}    
	}

	/**
	 * Loads the first queued track paused when nothing is current; a loaded track is left alone.
	 */
	public final void ensureQueue(){
		boolean empty;
		synchronized (lock) {
			empty = historyStack.isEmpty();
		}
		if(empty){
			prepareTrack(true);
		}
	}

	@UiThread
	public final void loadCrossfadeSetting(Context c){
		if(c != null){
			synchronized (lock) {
				fadeOnPlayPause 	= PreferenceManager.getDefaultSharedPreferences(c).getBoolean("play_pause_fade", false);
			}
		}
	}

	/**
	 * Starts from 350, keeps it when the preference is not a number, and clamps to 50..3000, so
	 * "20" becomes 50 and "5000" becomes 3000.
	 */
	@UiThread
	public final void loadFadeDuration(Context c){
		if(c != null){
			synchronized (lock) {
				fadeDurationMillis = 350;
				try{
					fadeDurationMillis = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(c).getString("play_pause_time","350"));
				}
				catch(NumberFormatException e){

				}

				if(fadeDurationMillis < 50){
					fadeDurationMillis = 50;
				}
				if(fadeDurationMillis > 3000){
					fadeDurationMillis = 3000;
				}
			}
		}
	}

	/**
	 * Cycles 0, 1, 2 and back to 0, and returns the new mode.
	 */
	public final int cycleRepeatMode(){
		synchronized (lock) {
			setRepeatMode(++repeatMode % 3);
		}
		return repeatMode;
	}

	/**
	 * Defaults to true when the preference is missing.
	 */
	public final void loadSkipStartSetting(final Context c){
		if(c != null){
			skipStartEnabled 	= PreferenceManager.getDefaultSharedPreferences(c).getBoolean("audio_skip_start", true);
		}
	}

	public final void notifyEvent(){
		listeners.dispatchValue(18);
	}

	public final int getPlayerMode(){
		synchronized (lock) {
			return playerMode;
		}
	}}
