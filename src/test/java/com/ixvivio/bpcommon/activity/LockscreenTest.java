/*
 * Checks three things about the lockscreen. The screen-off broadcast opens it only once the
 * custom_lockscreen preference is on, it shows and can skip the current track, and the
 * user-present broadcast finishes it. Setup resets the shared MusicController (playback, queue,
 * history, shuffle and repeat) and sets up a phone with the corpus. The test then starts the main
 * screen, creates the playback service it asked for, plays a song, and sends the broadcasts in
 * order.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.fragments.SongsFragment;
import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import host.AppHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The custom lockscreen: opened by the playback service on screen-off, closed when the user unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LockscreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The same controller instance serves every test, which is why start() resets it.
	 */
	private final MusicController mc = MusicController.getInstance();
	private Application app;

	@Before
	public void start() throws Exception {
		AppHost.newProcess();
		mc.stopAndClear();
		mc.release();
		mc.clearQueue();
		mc.historyStack.clear();
		mc.setShuffleMode(0);
		mc.setRepeatMode(0);
		AppHost.phoneWithMusic(folder.newFolder("music"));
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void screenOffOpensLockscreenOnlyWhenSetItShowsAndControlsTheTrackAndUnlockClosesIt() {
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		Intent intent;
		// Robolectric only records started services, so each start request for MusicService is
		// built and run by hand. Other requests are drained and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			if (intent.getComponent().getClassName().equals(MusicService.class.getName()))
				Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
		AppHost.idle();
		// Plays "Song One" from the songs page (row 0 is "shuffle all").
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
		AppHost.settle(200);
		ListView songs = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof SongsFragment && f.getView() != null)
				songs = (ListView) f.getView().findViewById(R.id.list_songs);
		final ListView list = songs;
		// Four rows are expected: the shuffle row and the three tracks.
		assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 5000));
		// The rows run Shuffle Play, Blue Tune, Song One, Song Two, so position 2 is Song One.
		list.performItemClick(null, 2, 2);
		AppHost.settle(300);
		String playing = mc.getCurrentTrack().title;
		assertEquals("Song One", playing);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.settle(100);
		// Without the preference, the broadcast starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("custom_lockscreen", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.settle(100);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());

		// The lockscreen is built from the recorded intent, as the system would start it.
		LockscreenActivity screen = Robolectric.buildActivity(LockscreenActivity.class, lock).setup().get();
		assertEquals(playing, screen.songTitleView.getText().toString());
		screen.rootView.findViewById(R.id.btn_music_next).performClick();
		AppHost.settle(200);
		assertNotEquals(playing, mc.getCurrentTrack().title);
		assertEquals(mc.getCurrentTrack().title, screen.songTitleView.getText().toString());

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Runs up to 400 ms in 16 ms frames, 25 in all. Each frame is drawn so the closing
		// animation can advance until the screen finishes.
		for (int t = 0; t < 400 && !screen.isFinishing(); t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.rootView.draw(canvas);
		}
		assertTrue(screen.isFinishing());
	}
}
