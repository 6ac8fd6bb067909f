/*
 * Tests the drawer's sleep timer against one track that is already playing. Setup delivers the
 * music service the main screen asks for and binds a timer service built here, so that the timer
 * dialog talks to that instance. Each test opens the dialog from the drawer, types the minutes and
 * confirms. It then advances the main looper clock to see whether and when playback stops.
 * Teardown destroys the timer service and resets the player, because the controller is a shared
 * singleton.
 */
package com.ixvivio.bpcommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import host.AppHost;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sleep timer of the drawer: its service counts down and stops the playing track. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Application app;
	ViewPagerActivity activity;
	MusicController mc = MusicController.getInstance();
	SleepTimerService service;

	@After
	public void endTimer() {
		service.onDestroy();
		// Undoes the repeat mode set in setup so the next test starts from mode 0.
		mc.setRepeatMode(0);
		mc.stopAndClear();
	}

	@Before
	public void playOneTrackOnRepeat() throws Exception {
		mc.stopAndClear();
		AppHost.phoneWithMusic(tmp.getRoot());
		app = RuntimeEnvironment.getApplication();
		// The user's setting that lists the sleep timer in the drawer.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_sleep_timer", true).commit();
		activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		AppHost.settle(500);
		// Delivers the music service start the activity queued, if there is one, so the player
		// exists before a track is queued.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null)
			Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		AppHost.idle();
		// The system creates the timer service when the dialog binds it.
		Intent timer = new Intent(app, com.ixvivio.blackplayerfree.SleepTimerService.class);
		// Builds the timer service by hand and registers its binder for the intent, so a
		// bindService call from the dialog reaches this same instance that the tests destroy and
		// inspect.
		service = Robolectric.buildService(com.ixvivio.blackplayerfree.SleepTimerService.class, timer).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(timer, new ComponentName(app, com.ixvivio.blackplayerfree.SleepTimerService.class), service.onBind(timer));
		mc.insertTrackFront(TrackUtils.getTrackByPath(new File(tmp.getRoot(), "Album X/01 Song One.wav").getAbsolutePath(), app));
		mc.startPlayback();
		// Waits up to 5 seconds for playback to start, so every test begins with a playing track.
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		mc.setRepeatMode(2);
	}

	AlertDialog openTimer() {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// Polls until the drawer shows the row whose MediaItem id is 29; the adapter may fill in
		// after launch.
		assertTrue(AppHost.await(() -> position(drawer, 29) >= 0, 5000));
		int p = position(drawer, 29);
		// Clicks with the row's own view so the drawer's click listener gets the same arguments a
		// tap would give.
		drawer.performItemClick(drawer.getAdapter().getView(p, null, drawer), p, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the first adapter index whose item is a MediaItem with that id, or -1 if the adapter
	 * is null or no row matches.
	 */
	static int position(ListView list, int type) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MediaItem && ((MediaItem) list.getAdapter().getItem(i)).id == type)
				return i;
		return -1;
	}

	/**
	 * Depth-first search that returns the first EditText met in child order, or null if the tree
	 * has none.
	 */
	static EditText editText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	void startTimer(String minutes) {
		AlertDialog dialog = openTimer();
		editText(dialog.getWindow().getDecorView()).setText(minutes);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the click so the timer is running before the caller
		// advances time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drains the started-service queue up to and including the first intent aimed at the timer
	 * service; intents before it are consumed and lost.
	 */
	boolean timerStarted() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(com.ixvivio.blackplayerfree.SleepTimerService.class.getName()))
				return true;
		return false;
	}

	/**
	 * Advances the main looper clock and runs every task that falls due within that span, which
	 * lets the countdown tick without real waiting.
	 */
	static void pass(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void timerWaitsForTheTrackEndThenStopsPlayback() {
		startTimer("1");
		assertTrue(timerStarted());
		pass(30);
		assertTrue(mc.isPlayingNow());
		String left = ((TextView) openTimer().findViewById(android.R.id.message)).getText().toString();
		// After 30 of the 60 seconds the dialog shows the time left; either 0:29 or 0:30 is
		// accepted because the tick may land on either side of the second.
		assertTrue(left, left.matches("0:(29|30)"));
		ShadowDialog.getLatestDialog().dismiss();
		pass(31);
		// The minute is over mid-track: the track plays to its end, then playback stops.
		assertTrue(mc.isPlayingNow());
		// 82 seconds have passed in all; by then the track has ended and the timer stopped
		// playback.
		pass(21);
		assertFalse(mc.isPlayingNow());
	}

	@Test
	public void withoutFinishingTheTrackPlaybackStopsWhenTheTimeIsUp() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sleep_timer_finish", false).commit();
		startTimer("1");
		// With the finish-track setting off, playback still runs at 59 seconds and has stopped by
		// 61 seconds.
		pass(59);
		assertTrue(mc.isPlayingNow());
		pass(2);
		assertFalse(mc.isPlayingNow());
	}

	@Test
	public void timerServiceEndedByTheSystemLeavesPlaybackAlone() {
		startTimer("1");
		// Ends the service as the system would; the timer it held must not fire afterwards.
		service.onDestroy();
		pass(90);
		assertTrue(mc.isPlayingNow());
	}

	@Test
	public void stoppedTimerLeavesPlaybackAlone() {
		startTimer("1");
		pass(10);
		AlertDialog running = openTimer();
		// 10 of 60 seconds have passed, so 0:49 or 0:50 is left.
		assertTrue(((TextView) running.findViewById(android.R.id.message)).getText().toString().matches("0:(49|50)"));
		running.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.binder.isTimerRunning());
		pass(90);
		assertTrue(mc.isPlayingNow());
	}
}
