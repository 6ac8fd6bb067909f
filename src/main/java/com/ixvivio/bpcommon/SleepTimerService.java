/*
 * Abstract foreground service behind the sleep timer. startTimer builds a SleepCountdownTimer
 * whose ticks write remainingMillis and the notification title. cancelTimer and onDestroy stop the
 * countdown, and extendTimer restarts it with five more minutes. Timer state changes happen under
 * timerLock. On Marshmallow and later, a partial wake lock is held until the notification is
 * hidden. The service listens to the player so that a wait for the track end can finish.
 * Subclasses supply the activity the notification opens.
 */
package com.ixvivio.bpcommon;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.UiThread;
import android.support.v4.app.NotificationCompat;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;

public abstract class SleepTimerService extends Service implements IntValueListener {

	/**
	 * One builder is reused for every update, so only the title changes between ticks;
	 * setOnlyAlertOnce keeps those updates from alerting again.
	 */
	final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
	    .setSmallIcon(R.attr.tooltipForegroundColor)
	    .setOnlyAlertOnce(true);

	/**
	 * Held by the countdown callbacks and the static control methods while they change the timer
	 * state.
	 */
	final Object timerLock = new Object();

	protected boolean timerRunning;
	
	protected long remainingMillis;
	
	protected final SleepTimerBinder binder = new SleepTimerBinder(this);
	
	protected CountDownTimer countDownTimer;
	
	protected PowerManager.WakeLock wakeLock;
	
	/**
	 * True while waiting for the current track to end; onValue then stops playback.
	 */
	protected boolean fadeWaiting;

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate the service after its process is
		// killed.
		return START_NOT_STICKY;
	}
	@Override
    public void onCreate() {
        super.onCreate();
        // Registered as a player value listener so onValue sees player events; onDestroy removes
        // it again.
        com.ixvivio.bpcommon.util.MusicController.getInstance().addListener(this);
        notificationBuilder.setContentText(getString(com.ms.pluto.player.R.string.Sleep_timer));
        notificationBuilder.setTicker(getString(com.ms.pluto.player.R.string.Sleeptimer_has_started));
        
        Intent notificationIntent = new Intent(this, getActivityClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 134217728,
        		notificationIntent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        
	}
	@Override
    public void onDestroy() {
        synchronized(timerLock){
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerRunning = false;
        }
        hideNotification();
        MusicController.getInstance().removeListener(this);
        cancelStopCallback();
        super.onDestroy();
    }

	protected abstract Class<?> getActivityClass();

	private void startCountdown(long delay, boolean finishAfter) {
		// The wake lock is not reference counted, so one release frees it however often it was
		// acquired; it is only acquired when not already held.
		if(AppUtils.hasMarshmallow){
			if(wakeLock == null){
				PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BlackPlayer");
				wakeLock.setReferenceCounted(false);
			}
			if(!wakeLock.isHeld()){
				wakeLock.acquire();
			}
		}
		synchronized(timerLock){
			remainingMillis = delay;
			fadeWaiting = false;
			countDownTimer = new SleepCountdownTimer(this, remainingMillis, finishAfter);
			countDownTimer.start();
			timerRunning = true;
			// The notification is shown with the full delay before the first tick arrives.
			updateNotification(remainingMillis);
		}
	}
	final void hideNotification(){
		// stopForeground(true) also removes the notification. The wake lock is released and set to
		// null so the next start creates a new one.
		stopForeground(true);
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Formats as minutes:seconds with no cap on minutes. For example, 125,500 ms is 125 s, which
	 * gives "2:05", and 3,600,000 ms gives "60:00". Values under one second also give "0:00".
	 */
	public static String formatTime(long milliseconds) {
		String finalTimerString = "";
		if (milliseconds == 0) {
			finalTimerString = "0:00";
		} else {
			long secondsLeft = (milliseconds / 1000) % 60;
			String secondsString = "";
			if (secondsLeft < 10)
				secondsString = "0";

			long minutes = milliseconds / 1000 / 60;
			secondsString += secondsLeft;
			finalTimerString = minutes + ":" + secondsString;
		}
		return finalTimerString;
	}

	@Override
	public final void onValue(int value) {
		// Acts only while fadeWaiting is set; other values, or the same value outside a wait, are
		// ignored.
		if(fadeWaiting && value == 1){
			MusicController.getInstance().stopAndRewind();
            hideNotification();
			fadeWaiting = false;
		}
	}

	/**
	 * Also removes a pending forced stop, so a cancelled timer does not stop playback later.
	 */
	public static void cancelTimer(SleepTimerService service) {
		synchronized(service.timerLock){
			if (service.countDownTimer != null) {
				service.countDownTimer.cancel();
			}
			service.timerRunning = false;
			service.fadeWaiting = false;
			service.hideNotification();
			service.remainingMillis = 0;
			service.cancelStopCallback();
		}
	}
	public static void startTimer(SleepTimerService service, long delay, boolean finishAfter){
		service.startCountdown(delay, finishAfter);
	}
	public static void extendTimer(SleepTimerService service) {
        synchronized(service.timerLock){
        	if (service.countDownTimer != null) {
        		service.countDownTimer.cancel();
        	}
        	// startCountdown takes timerLock again, which Java allows on the thread already
        	// holding it. Example: 90,000 ms left becomes a 390,000 ms countdown. finishAfter is
        	// reset to false, so the finish-track check applies again when the extended countdown
        	// ends.
        	service.startCountdown(service.remainingMillis + 1000 * 60 * 5, false);
        }
	}

	final long getRemainingMillis(){
		synchronized(timerLock){
			return remainingMillis;
		}
	}
	
	public static boolean isFinishEnabled(Context context){
		// Defaults to true when the preference was never set.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sleep_timer_finish", true);
	}

	/**
	 * One instance is reused so cancelStopCallback removes exactly the runnable that was posted.
	 */
	Runnable stopRunnable = new SleepStopRunnable(this);
	/**
	 * Created on demand by SleepCountdownTimer.onFinish; null means no forced stop was ever
	 * posted.
	 */
	protected Handler handler;

	@UiThread private void cancelStopCallback(){
		if(handler != null){
			handler.removeCallbacks(stopRunnable);
		}
	}
	
	final void updateNotification(long milliseconds){
		notificationBuilder.setContentTitle(formatTime(milliseconds));
        // Calling startForeground again with the same id updates the existing notification rather
        // than adding another.
        startForeground(53561, notificationBuilder.build());
	}
}
