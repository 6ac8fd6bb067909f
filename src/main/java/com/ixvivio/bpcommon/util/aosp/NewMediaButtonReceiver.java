/*
 * Turns media button and audio-becoming-noisy broadcasts into player commands. With the
 * multi-click preference off, each key-down maps straight to a player call. With it on, headset
 * hook clicks are counted and a delayed message goes to MediaButtonHandler, which later dispatches
 * the command for one, two or three clicks; a hold past one second instead opens the player
 * activity. The static fields keep click and press state between broadcasts and are shared with
 * that handler. Each posted message first takes a partial wake lock, and releaseWakeLockIfIdle
 * drops it once neither message kind is pending.
 */
package com.ixvivio.bpcommon.util.aosp;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.MusicController;

public class NewMediaButtonReceiver extends WakefulBroadcastReceiver {
	/**
	 * Time in ms of the last hook press on the simple path; 0 means no press is waiting for a
	 * second one.
	 */
	private static long lastPressTime;
	/**
	 * Created lazily in sendDelayedMessage and set back to null on release, so each burst of
	 * clicks builds a new lock.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Number of clicks in the current burst. It resets after a 750 ms gap or after the third
	 * click.
	 */
	private static int clickCount = 0;
    /**
     * Event time of the last counted hook click, in KeyEvent time. It is also the start point for
     * long-press detection.
     */
    private static long lastEventTime = 0L;
    /**
     * True from a handled first key-down until the next key-up, so repeated downs are not counted
     * as new clicks.
     */
    private static boolean headsetDown = false;
    private static Handler handler = new MediaButtonHandler();
    
    /**
     * Set by MediaButtonHandler once a long press has opened the activity, and cleared on each new
     * first down, so one hold opens it at most once.
     */
    static boolean longPressHandled = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		new StringBuilder("Received intent: ").append(intent);
	    String action = intent.getAction();
	    
	    if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
	      KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	      
	      // A media-button intent that carries no key event is dropped.
	      if (event == null) {
	        return;
	      }

	      // the "headset_triple" preference turns multi-click handling on
	      boolean ignoreTrustedBluetooth= (context == null) ? false :
			  !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("headset_triple", true);
		    
	      
	      // Simple path: only key-down events act. If the player isn't ready and
	      // media_button_start allows it, any key launches it with command 22 instead.
	      if (ignoreTrustedBluetooth) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!MusicController.getInstance().playerReady && shouldStartPlayer(context)) {
						NavigationHelper.launch(context, 22);
					} else {
						switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_HEADSETHOOK:
							// a second click within 450 ms skips to the next track
							if (lastPressTime != 0 && System.currentTimeMillis() - lastPressTime < 450) {
								// Clearing the time makes a third quick press start a new pair.
								// Example: presses at 0, 300 and 600 ms give play/pause, skip,
								// then play/pause.
								lastPressTime = 0;
								MusicController.getInstance().skipForward();
							} else {
								lastPressTime = System.currentTimeMillis();
								MusicController.getInstance().playOrPause();
							}
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							MusicController.getInstance().playOrPause();
							break;
						case KeyEvent.KEYCODE_MEDIA_STOP:
							MusicController.getInstance().pausePlayback(true);
							break;
						case KeyEvent.KEYCODE_MEDIA_NEXT:
							MusicController.getInstance().skipForward();
							break;
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
							MusicController.getInstance().goToPreviousTrack();
							break;
						case KeyEvent.KEYCODE_MEDIA_REWIND:
							MusicController.getInstance().seekBack4s();
							break;
						case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
							MusicController.getInstance().seekForward4s();
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							MusicController.getInstance().startPlayback();
							break;
						case KeyEvent.KEYCODE_MEDIA_PAUSE:
							MusicController.getInstance().pausePlayback(true);
							break;
						case KeyEvent.KEYCODE_MEDIA_CLOSE:
							MusicController.getInstance().pausePlayback(true);
							break;
						case KeyEvent.KEYCODE_MEDIA_EJECT:
							MusicController.getInstance().pausePlayback(true);
							break;
						default:
							break;
						}
					}
				}
	      } else {

				// keyCode is the Android key; keycode below is the command from the
				// dispatchKeyCode list.
				int keyCode = event.getKeyCode();
				int action2 = event.getAction();
				long eventTime = event.getEventTime();

				// single press: play/pause, double press: next track,
				// triple press: previous track, long press: open the player
				int keycode = 22;
				switch (keyCode){
				  case KeyEvent.KEYCODE_HEADSETHOOK:
				  case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						  // Before the player is ready, a play/pause or hook press starts it at
						  // once and bypasses click counting.
						  if(MusicController.getInstance().playerReady){
							  keycode = 26;
						  } else {
							  dispatchKeyCode(context, 22);
							  return;
						  }
					break;
				  // Stop, rewind and fast forward act immediately and return, so they are never
				  // counted and never abort the broadcast. Rewind and fast forward act only on
				  // key-down.
				  case KeyEvent.KEYCODE_MEDIA_STOP:
					MusicController.getInstance().pausePlayback(true);
					return;
				  case KeyEvent.KEYCODE_MEDIA_NEXT:
					keycode = 23;
					break;
				  case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					keycode = 24;
					break;
				  case KeyEvent.KEYCODE_MEDIA_REWIND:
					  if (action2 == KeyEvent.ACTION_DOWN) MusicController.getInstance().seekBack4s();
					return;
				  case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					if (action2 == KeyEvent.ACTION_DOWN) MusicController.getInstance().seekForward4s();
					return;
				  case KeyEvent.KEYCODE_MEDIA_PLAY:
					break;
				  case KeyEvent.KEYCODE_MEDIA_PAUSE:
					keycode = 25;
					break;
				  // Unhandled keys become 21 and skip everything below, leaving the broadcast for
				  // other receivers.
				  default:
					keycode = 21;
					break;
				}
				if (keycode != 21) {
				  if (action2 == KeyEvent.ACTION_DOWN) {
					if (headsetDown) {
					  // only consider the first down event
					  if (26 == keycode && lastEventTime != 0
						  && ((eventTime - lastEventTime) > 1000)) {
						// long press: launch player activity
						sendDelayedMessage(context, handler.obtainMessage(1, context), 0);
					  }
					} else if (event.getRepeatCount() == 0) {
					  // Only the headset hook is click-counted. Other keys, including PLAY_PAUSE,
					  // dispatch their command at once.
					  if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
						// detect short or long presses, and increment our counter
						if (eventTime - lastEventTime >= 750) {
						  // A gap of at least 750 ms since the last click starts a new burst.
						  clickCount = 0;
						}
						clickCount +=1;  
						new StringBuilder("Got headset click, count = ").append(clickCount);
						// just remove existing clicks
						handler.removeMessages(2);
						// and post a new click, with a wake lock
						Message msg = handler.obtainMessage(2, clickCount, 0, context);
						// no need to wait for more clicks after the third one
						long delayMsecs = (clickCount < 3) ? 750 : 0;
						// Example: clicks at 0, 400 and 800 ms give counts 1, 2 and 3. The first
						// two messages are removed before they fire, the third is sent with no
						// delay and dispatches command 24, and the count restarts at 0.
						if (clickCount >= 3) {
						  clickCount = 0;
						}
						lastEventTime = eventTime;
						sendDelayedMessage(context, msg, delayMsecs);
					  } else {
						dispatchKeyCode(context, keycode);
					  }
					  longPressHandled = false;
					  headsetDown = true;
					}
				  } else {
					// On key-up, a long-press message still queued is cancelled; pending click
					// messages stay.
					handler.removeMessages(1);
					headsetDown = false;
				  }
					// Consuming an ordered broadcast keeps lower-priority receivers from also
					// acting on the button.
					if (isOrderedBroadcast()) {
						abortBroadcast();
					}
					// Frees the wake lock when nothing is left pending, for example on a key-up
					// after the click message has already run.
					releaseWakeLockIfIdle();				  
				}
	      }
	      
	    } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
	      // Audio becoming noisy pauses playback, except in remote mode.
	      if (!MusicController.getInstance().isRemoteMode()) {


	        	MusicController.getInstance().pausePlayback(false);
				MusicController.getInstance().notifyTimerTick();

	      }
	    }
	  }
	
	/**
	   * Handles a media command in the player, or starts the player if it isn't ready.
	   * Commands: 21 none, 22 play, 23 next, 24 previous, 25 pause, 26 play/pause, 27 stop.
	   *
	   * @param context Context
	   * @param keyCode command to handle
	   */
	  static void dispatchKeyCode(Context context, int keyCode) {
	    if (21 == keyCode) {

	      return;
	    }
	    
	    // When the player isn't ready, the command goes to NavigationHelper.launch if
	    // media_button_start allows it. When it is ready, a code outside the listed ones does
	    // nothing.
	    if (MusicController.getInstance().playerReady) {
			if (keyCode == 22) {
				MusicController.getInstance().startPlayback();
			} else if (keyCode == 26) {
				MusicController.getInstance().playOrPause();
		    } else if (keyCode == 25) {
				MusicController.getInstance().pausePlayback(true);
		    } else if (keyCode == 24) {
				MusicController.getInstance().goToPreviousTrack();
		    } else if (keyCode == 23) {
				MusicController.getInstance().skipForward();
		    } else if (keyCode == 27) {
				MusicController.getInstance().stop();
		    }

	} else {
		  if (shouldStartPlayer(context)) {

				  NavigationHelper.launch(context, keyCode);

		  }
	    }
	  }
	  
	  private static void sendDelayedMessage(Context context, Message msg, long delayMsecs) {
			if (wakeLock == null) {
				Context appContext = context.getApplicationContext();
				PowerManager pmgr = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
				wakeLock = pmgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Headset button");
				// The lock is not reference-counted, so repeated acquires don't stack and a single
				// release frees it.
				wakeLock.setReferenceCounted(false);
			}
			
			new StringBuilder("Acquiring wake lock and sending ").append(msg.what);
			// Make sure we don't indefinitely hold the wake lock under any circumstances
			wakeLock.acquire(10000);

			handler.sendMessageDelayed(msg, delayMsecs);
		  }
	  
	  private static boolean shouldStartPlayer(Context context) {
		  // A null context counts as allowed, and a missing preference defaults to true.
		  return (context != null) ? 
				  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("media_button_start", true)
				  : true;
	  }
	  
	  /**
	   * Called after each handler message and each handled button event. The lock is kept while a
	   * click or long-press message is still queued.
	   */
	  static void releaseWakeLockIfIdle() {
	    // pending delayed messages
		  if (!handler.hasMessages(1) && !handler.hasMessages(2)
				  && wakeLock != null) {
			  wakeLock.release();
			  wakeLock = null;
		  }
	  }
}
