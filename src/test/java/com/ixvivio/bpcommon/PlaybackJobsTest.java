/*
 * Robolectric tests that drive the free build's MusicService and the shared MusicController the
 * way the platform would, then check the shadow MediaPlayer, positions, queue order, notifications
 * and broadcasts. The inputs are service starts, broadcasts, clicks, media keys, audio focus
 * changes and call states. The controller is a process-wide singleton, so setUp resets it and
 * fills a temporary folder with music, and tearDown destroys every activity and service and waits
 * for both executors to drain. Most tests call start before playLibrary, because playLibrary waits
 * for playback that only a running service provides. Time passes only through the main looper:
 * idle runs due tasks and advance moves the clock forward.
 */
package com.ixvivio.bpcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.activity.SettingsTest;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MenuActionRegistry;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.TrackUtils;

import host.AppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playback through the free build's MusicService, started and driven the way the host does it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

	/**
	 * JUnit gives each test a fresh, empty folder and deletes it afterwards, so every test gets
	 * its own copy of the music library.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private MusicController mc;
	/**
	 * Holds every service controller built here or added by a test, so that tearDown can destroy
	 * all of them. Its size also supplies the start ID in start.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	private ActivityController<ViewPagerActivity> main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The same controller instance lives across tests, so the resets below are what keep one
		// test's queue, player and shuffle from leaking into the next.
		mc = MusicController.getInstance();
		AppHost.newProcess();
		mc.release();
		mc.setShuffleMode(0);
		// With the flag cleared, the next service start restores a queue again. start waits for
		// that, and the restart and eject tests clear the flag the same way before they start the
		// service again.
		mc.setRestored(false);
		AppHost.phoneWithMusic(tmp.getRoot());
	}

	@After
	public void tearDown() {
		// Only tests that build the main screen set main. It is taken through pause, stop and
		// destroy in lifecycle order.
		if (main != null)
			main.pause().stop().destroy();
		for (ServiceController<?> s : services)
			s.destroy();
		// Runs after the services are destroyed, so work that their teardown queues is also waited
		// for.
		awaitTasks();
	}

	/** Waits for the app's background work, which would otherwise run into the next test. */
	private static void awaitTasks() {
		// The casts assume both executors are ThreadPoolExecutor instances. If either is not, this
		// throws ClassCastException instead of waiting.
		ThreadPoolExecutor background = (ThreadPoolExecutor) AppUtils.backgroundExecutor;
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AppUtils.executor;
		// Idle means no active worker and an empty queue in both executors. If that state is not
		// reached within 5 s, the assertion fails the test.
		assertTrue(AppHost.await(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty()
				&& tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 5000));
	}

	private static void assertNear(int expected, int actual) {
		// The check is strict, under 100 ms either way. For example, an expected value of 5000
		// accepts 4901 to 5099.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 100);
	}

	/** Starts MusicService with the given intent as the system would, and waits for its startup task. */
	private MusicService start(Intent intent) {
		ServiceController<MusicService> s = Robolectric.buildService(MusicService.class, intent).create();
		// The controller is added before the start so that its start ID is the new list size: 1
		// for the first start and 2 for a second.
		services.add(s);
		s.startCommand(0, services.size());
		// The test treats mc.flagQ as the sign that the service's startup has restored the queue.
		// Without this wait, the assertions that follow would race that startup.
		assertTrue("startup restores a queue", AppHost.await(() -> mc.flagQ, 5000));
		return s.get();
	}

	private MusicService start() {
		return start(new Intent(app, MusicService.class));
	}

	/** Plays the library in order (Blue Tune, Song One, Song Two), as "play all" does. */
	private List<Track> playLibrary() {
		List<Track> tracks = new ArrayList<>();
		// Entries without a path are left out, so only playable files reach the queue. In this
		// library that leaves the three titles named above.
		for (Track t : TrackUtils.getLibrary(app).entries)
			if (t.path != null)
				tracks.add(t);
		TrackUtils.playTracks(app, tracks);
		// TrackUtils.playTracks returns before playback begins, so the helper waits up to 5 s for
		// the controller to report that it is playing.
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		return tracks;
	}

	private String playing() {
		Track t = mc.getCurrentTrack();
		// Returns null both when nothing is loaded and when a track is loaded but paused, so
		// assertNull(playing()) covers pause and stop.
		return mc.isPlayingNow() && t != null ? t.title : null;
	}

	private String current() {
		Track t = mc.getCurrentTrack();
		// Unlike playing, this returns the loaded track's title even while paused or stopped.
		return t == null ? null : t.title;
	}

	private boolean awaitPlaying(String title) {
		// Polls up to 5 s, because skips load the next track asynchronously.
		return AppHost.await(() -> title.equals(playing()), 5000);
	}

	private ShadowMediaPlayer player() {
		// Wraps whichever MediaPlayer is current at the moment of the call. After a gapless
		// hand-over or a crossfade this is a different player object.
		return shadowOf(mc.currentPlayer);
	}

	private static void idle() {
		// Runs every main-looper task that is already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void advance(int ms) {
		// Moves the looper's clock forward and runs the tasks that fall due. Playback time
		// advances this way, so advance(1000) after a seek to 12000 reads 13000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling after the broadcast lets the receivers run before the caller asserts anything.
		idle();
	}

	@Test
	public void mainScreenStartsTheServiceAndItsPlayButtonPlaysAndPauses() {
		// setup() runs the main screen through create, start and resume. Robolectric only records
		// the service start that this causes, so the test runs that start itself below.
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
		MusicService service = start(started);
		// A start with no saved queue queues all three library tracks.
		assertEquals("the first start queues the whole library", 3, mc.getTotalQueueSize());

		main.get().findViewById(com.ms.pluto.player.R.id.btn_miniplayer_play).performClick();
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		Track track = mc.getCurrentTrack();
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals(DataSource.toDataSource(track.path), player().getDataSource());
		assertTrue(AppHost.await(() -> shadowOf(service).getLastForegroundNotification() != null, 5000));
		Notification n = shadowOf(service).getLastForegroundNotification();
		String shown = shadowOf(n).getContentTitle() + " " + n.extras;
		assertTrue(shown, shown.contains(track.title));

		// Five seconds of playback, then a pause. The next five seconds must not move the
		// position, so it stays near 5000.
		advance(5000);
		main.get().findViewById(com.ms.pluto.player.R.id.btn_miniplayer_play).performClick();
		assertFalse(mc.isPlayingNow());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		advance(5000);
		assertNear(5000, mc.getCurrentPosition());

		main.get().findViewById(com.ms.pluto.player.R.id.btn_miniplayer_play).performClick();
		assertEquals(track.title, playing());
		// Resuming keeps the paused position instead of restarting the track.
		assertNear(5000, mc.getCurrentPosition());
	}

	@Test
	public void notificationActionsPauseSkipAndStop() {
		MusicService service = start();
		playLibrary();
		// action_pause toggles: the first broadcast pauses and the second resumes the same track.
		send("com.ixvivio.blackplayerfree.action_pause");
		assertNull(playing());
		send("com.ixvivio.blackplayerfree.action_pause");
		assertEquals("Blue Tune", playing());
		send("com.ixvivio.blackplayerfree.action_next");
		assertTrue(awaitPlaying("Song One"));
		send("com.ixvivio.blackplayerfree.action_next");
		assertTrue(awaitPlaying("Song Two"));
		// After two nexts, prev goes back one track, from Song Two to Song One.
		send("com.ixvivio.blackplayerfree.action_prev");
		assertTrue(awaitPlaying("Song One"));
		// Waits for background work, because the foreground notification and the stop's effects
		// are produced off the main thread.
		awaitTasks();
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		send("com.ixvivio.blackplayerfree.action_stop");
		awaitTasks();
		assertNull(playing());
		assertTrue("stop leaves the foreground", shadowOf(service).isForegroundStopped());
		// Stop leaves the current track loaded; it only stops playback and the foreground.
		assertEquals("Song One", current());
	}

	@Test
	public void seekMovesWithinTheTrackAndMediaKeysStepFourSeconds() {
		start();
		playLibrary();
		// The seek is applied on the main looper, so idle() must run before the position reads
		// 12000.
		assertTrue(mc.seekTo(12000));
		idle();
		assertEquals(12000, mc.getCurrentPosition());
		advance(1000);
		assertEquals(13000, mc.getCurrentPosition());
		// A seek past the track's end returns false and leaves playback running.
		assertFalse("beyond the end", mc.seekTo(60000));
		assertEquals("Blue Tune", playing());

		// mediaKey sends a down and an up event with repeat 0. Rewind steps back 4 s (13000 to
		// 9000) and fast forward steps ahead 4 s (back to 13000).
		mediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, 0);
		assertEquals(9000, mc.getCurrentPosition());
		mediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 0);
		assertEquals(13000, mc.getCurrentPosition());
	}

	@Test
	public void trackMenuQueuesPlaysNextRemovesReordersAndClears() {
		start();
		List<Track> lib = playLibrary();
		Track blue = lib.get(0), one = lib.get(1), two = lib.get(2);
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		ViewPagerActivity activity = main.get();

		// Queuing appends Blue Tune after the end, and play-next inserts Song Two right after the
		// current index 0. That turns [Blue, One, Two] into the asserted five-entry order.
		MenuActionRegistry.queueSongAction.execute(activity, blue);
		MenuActionRegistry.playNextAction2.execute(activity, two);
		assertEquals(Arrays.asList("Blue Tune", "Song Two", "Song One", "Song Two", "Blue Tune"), order());

		// Song One appears once, so removing it drops exactly one entry.
		assertTrue(mc.removeItemSilently(one));
		assertEquals(Arrays.asList("Blue Tune", "Song Two", "Song Two", "Blue Tune"), order());
		assertTrue(mc.reorderQueue(2, 0));
		assertEquals(Arrays.asList("Blue Tune", "Blue Tune", "Song Two", "Song Two"), order());
		mc.skipForward();
		assertTrue(awaitPlaying("Blue Tune"));
		assertEquals(2, mc.getQueuePosition());

		// Clearing keeps the track that is playing, together with what the asserted order shows,
		// and playback continues.
		mc.clearQueue();
		assertEquals(Arrays.asList("Blue Tune", "Blue Tune"), order());
		assertEquals("Blue Tune", playing());
		// Unlike clearQueue, this leaves no current track and an empty queue, and stops playback.
		mc.stopAndClear();
		assertNull(current());
		assertTrue(mc.isQueueEmpty());
		assertFalse(mc.isPlayingNow());
	}

	private List<String> order() {
		List<String> titles = new ArrayList<>();
		// The snapshot's tracks list is untyped, so each entry is cast to Track. Anything else in
		// it would throw ClassCastException.
		for (Object t : mc.getPlaylistSnapshot(app).tracks)
			titles.add(((Track) t).title);
		return titles;
	}

	@Test
	public void queueAndPositionSurviveARestart() {
		start();
		playLibrary();
		mc.skipForward();
		assertTrue(awaitPlaying("Song One"));
		// Seek, pause, then awaitTasks, so the saved position and queue are written before the
		// service is destroyed.
		mc.seekTo(7000);
		mc.pausePlayback(true);
		awaitTasks();
		services.remove(0).destroy();
		// release and setRestored(false) make the controller behave as in a new process, so the
		// second start has to restore from what was saved.
		mc.release();
		mc.setRestored(false);

		start();
		assertEquals(Arrays.asList("Blue Tune", "Song One", "Song Two"), order());
		assertEquals("Song One", current());
		assertNull(playing());
		// After the restart the track is loaded but paused, at the saved position within 100 ms.
		assertNear(7000, mc.getCurrentPosition());
		mc.startPlayback();
		assertEquals("Song One", playing());
		assertNear(7000, mc.getCurrentPosition());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anEjectedCardStopsPlaybackAndItsMountRestartsTheService() {
		start();
		playLibrary();
		mc.skipForward();
		assertTrue(awaitPlaying("Song One"));
		mc.pausePlayback(true);
		awaitTasks();
		// Ejecting the storage empties the queue even though playback was already paused.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		idle();
		assertTrue(mc.isQueueEmpty());

		mc.setRestored(false);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		idle();
		// Mounting the storage starts MusicService with remote_action 21. The test delivers that
		// intent to the existing service as its second start.
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(21, restart.getIntExtra("remote_action", 0));
		((ServiceController<MusicService>) services.get(0)).withIntent(restart).startCommand(0, 2);
		// The restored queue comes from what was saved before the eject: the same three tracks and
		// Song One as current.
		assertTrue(AppHost.await(() -> mc.flagQ, 5000));
		assertEquals(Arrays.asList("Blue Tune", "Song One", "Song Two"), order());
		assertEquals("Song One", current());
	}

	@Test
	public void repeatModesDecideWhatFollowsTheLastTrackAndShuffleKeepsEachTrackOnce() {
		// Both preferences are written before start so that the service reads them at startup. The
		// string "Repeat One" becomes repeatMode 2.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gapless_playback", false)
				.putString("repeat_mode", "Repeat One").commit();
		start();
		assertEquals(2, mc.repeatMode);
		playLibrary();
		// 22 s runs past the end of the first track. Under repeat one it plays again from near 0.
		advance(22000);
		assertEquals("repeat one plays the track again", "Blue Tune", playing());
		assertTrue(mc.getCurrentPosition() < 1000);

		// Cycling from repeat one (2) lands on off, which saveRepeatMode stores as "Repeat Off".
		mc.cycleRepeatMode();
		PlayerPrefs.saveRepeatMode(app);
		assertEquals("Repeat Off", PreferenceManager.getDefaultSharedPreferences(app).getString("repeat_mode", null));
		mc.skipForward();
		mc.skipForward();
		assertTrue(awaitPlaying("Song Two"));
		// With repeat off, the end of the last track stops playback and loads the first track
		// without playing it.
		advance(21000);
		assertNull("repeat off stops after the last track", playing());
		assertEquals("and loads the first", "Blue Tune", current());

		// Repeat all (1): from Blue Tune, two skips reach Song Two, and the end of that track
		// wraps to Blue Tune playing.
		mc.setRepeatMode(1);
		mc.skipForward();
		mc.skipForward();
		assertTrue(awaitPlaying("Song Two"));
		advance(21000);
		assertEquals("repeat all starts over", "Blue Tune", playing());

		// toggleShuffle returns the new mode: 1 on, then 0 off. The shuffled queue keeps exactly
		// the three titles once each, and the current track stays put.
		assertEquals(1, mc.toggleShuffle());
		List<String> shuffled = order();
		assertEquals(3, shuffled.size());
		assertEquals(new HashSet<>(Arrays.asList("Blue Tune", "Song One", "Song Two")), new HashSet<>(shuffled));
		assertEquals("shuffle keeps the current track", "Blue Tune", playing());
		assertEquals(0, mc.toggleShuffle());
		assertEquals("Blue Tune", playing());
	}

	@Test
	public void gaplessPlayPreloadsTheNextTrackAndHandsOver() {
		start();
		List<Track> lib = playLibrary();
		// Preloading is on without any preference being set here. The second library track is
		// prepared on nextPlayer while the first plays.
		assertTrue(mc.preloadEnabled);
		MediaPlayer next = mc.nextPlayer;
		assertTrue(AppHost.await(() -> shadowOf(next).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
		assertEquals(DataSource.toDataSource(lib.get(1).path), shadowOf(next).getDataSource());

		advance(22000);
		// The platform starts the linked player at the end of the track and reports it.
		next.start();
		// The shadow player does not do the platform's hand-over. The test starts the preloaded
		// player and reports MEDIA_INFO_STARTED_AS_NEXT itself; the controller then makes it
		// current and preloads the third track into a new nextPlayer.
		shadowOf(next).invokeInfoListener(MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT, 0);
		assertEquals("Song One", playing());
		assertTrue(mc.currentPlayer == next);
		assertTrue(AppHost.await(() -> shadowOf(mc.nextPlayer).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
		assertEquals(DataSource.toDataSource(lib.get(2).path), shadowOf(mc.nextPlayer).getDataSource());
	}

	@Test
	public void crossfadeStartsTheNextTrackBeforeTheEndAndFadesOverToIt() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_crossfading", true).commit();
		start();
		playLibrary();
		MediaPlayer first = mc.currentPlayer;
		// At 19 s the next track is already playing while the first is still STARTED. Their left
		// volumes are caught mid-fade: the old one strictly between 0 and 1, the new one above 0.
		advance(19000);
		assertEquals("the next track fades in before the end", "Song One", playing());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		float out = shadowOf(first).getLeftVolume(), in = player().getLeftVolume();
		assertTrue(out + " " + in, out > 0f && out < 1f && in > 0f);
		// Three seconds later the first player has left STARTED and the new one is at full volume.
		advance(3000);
		assertTrue(shadowOf(first).getState() != ShadowMediaPlayer.State.STARTED);
		assertEquals(1f, player().getLeftVolume(), 0.001f);
		assertEquals("Song One", playing());
	}

	@Test
	public void audioFocusLossPausesDuckingLowersAndGainResumes() {
		start();
		playLibrary();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener is taken from the service's last focus request, so the calls below reach it
		// directly.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

		// Ducking lowers the volume to 0.1 and keeps playing, and a gain restores 1.0.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.1f, player().getLeftVolume(), 0.001f);
		assertEquals("Blue Tune", playing());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, player().getLeftVolume(), 0.001f);

		// A transient loss pauses playback, and the following gain resumes it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertNull(playing());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals("Blue Tune", playing());

		// A permanent loss pauses playback, and a later gain does not resume it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertNull(playing());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertNull("a permanent loss does not resume", playing());
	}

	@Test
	public void afterBootAHeadsetPlugStartsPlaybackAndUnplugPauses() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("analog_start", true).commit();
		// With analog_start on, the boot broadcast starts PlugService. Robolectric only records
		// that start, so the test creates the service itself so it can handle the plug broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent plug = shadowOf(app).getNextStartedService();
		assertEquals(PlugService.class.getName(), plug.getComponent().getClassName());
		ServiceController<PlugService> plugService = Robolectric.buildService(PlugService.class, plug).create();
		services.add(plugService);

		Intent headset = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
		app.sendBroadcast(headset);
		idle();
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
		// A plug with state 1 makes PlugService start MusicService with remote_action 22. Running
		// that start is what begins playback.
		assertEquals(22, play.getIntExtra("remote_action", 0));
		start(play);
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));

		// The becoming-noisy broadcast pauses playback but keeps the track loaded.
		send(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		assertNull(playing());
		assertNotNull(current());
	}

	@Test
	public void headsetPlugResumesAPausedTrackOnceSwitchedOnInTheSettings() {
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		MusicService service = start(shadowOf(app).getNextStartedService());
		View play = main.get().findViewById(com.ms.pluto.player.R.id.btn_miniplayer_play);
		play.performClick();
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		String track = current();
		play.performClick();
		assertNull(playing());

		// Drops earlier recorded starts so that the next getNextStartedService returns the
		// PlugService start that switching on the setting causes.
		shadowOf(app).clearStartedServices(); // the main screen's other starts of the running service
		SettingsTest.switchOn(main.get(), "analog_start");
		Intent plug = shadowOf(app).getNextStartedService();
		assertEquals(PlugService.class.getName(), plug.getComponent().getClassName());
		services.add(Robolectric.buildService(PlugService.class, plug).create());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		// The plug's start intent is delivered to the running service as its second start, which
		// resumes the paused track.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		assertTrue(awaitPlaying(track));
	}

	@Test
	public void headsetButtonClicksPlayPauseSkipBackAndLongPressOpensThePlayer() {
		// No player yet: the headset button must start the service itself. Its start carries
		// remote_action 22, which starts playback.
		assertFalse(mc.playerReady);
		mediaKey(KeyEvent.KEYCODE_HEADSETHOOK, 0);
		Intent launch = shadowOf(app).getNextStartedService();
		assertEquals("a button press starts the stopped player", 22, launch.getIntExtra("remote_action", 0));
		start(launch);
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		playLibrary();

		// Event times are placed an hour past the current uptime and spaced by hand. Gestures are
		// 2000 ms apart and clicks within one gesture 200 ms apart; advance then lets the click
		// count settle.
		long t = SystemClock.uptimeMillis() + 3_600_000;
		click(t);
		advance(800);
		assertNull("one click pauses", playing());
		click(t += 2000);
		click(t += 200);
		advance(800);
		assertEquals("two clicks skip", "Song One", playing());
		click(t += 2000);
		click(t += 200);
		click(t += 200);
		advance(100);
		// Three clicks go back a track, from Song One to Blue Tune.
		assertTrue("three clicks go back", awaitPlaying("Blue Tune"));

		// Clears recorded activity starts so that the next one read is the player screen opened by
		// the long press.
		shadowOf(app).clearNextStartedActivities();
		mediaKeyAt(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, t += 2000, 0);
		// A second down event with repeat 1, 1200 ms after the first, counts as a long press and
		// opens ViewPagerActivity.
		mediaKeyAt(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, t + 1200, 1);
		advance(10);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), opened.getComponent().getClassName());
		// The closing up event and the wait let the press finish before tearDown.
		mediaKeyAt(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP, t + 1300, 0);
		advance(800);
	}

	private void click(long time) {
		mediaKeyAt(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN, time, 0);
		// One click: down, then up 50 ms later.
		mediaKeyAt(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_UP, time + 50, 0);
	}

	private void mediaKey(int code, int repeat) {
		long now = SystemClock.uptimeMillis();
		// Down and up share the same timestamp, so this is an instant press.
		mediaKeyAt(code, KeyEvent.ACTION_DOWN, now, repeat);
		mediaKeyAt(code, KeyEvent.ACTION_UP, now, repeat);
	}

	private void mediaKeyAt(int code, int action, long time, int repeat) {
		// KeyEvent takes the down time, event time, action, key code and repeat count. It travels
		// inside an ACTION_MEDIA_BUTTON broadcast, and idle() delivers it.
		KeyEvent event = new KeyEvent(time, time, action, code, repeat);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
		idle();
	}

	@Test
	public void aRingingCallPausesAndPlaybackResumesAfterTheCall() {
		start();
		playLibrary();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback. Off-hook and then idle do not resume it at once; within
		// 1500 ms of the call ending, playback resumes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(playing());
		advance(1500);
		assertEquals("Blue Tune", playing());
	}

	@Test
	public void playingBroadcastsTheTrackScrobblesAndCountsThePlay() {
		// The scrobble preference is set before start so that the service reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("scrobble_sls", true).commit();
		start();
		playLibrary();
		assertTrue(AppHost.await(() -> find("com.android.music.metachanged") != null, 5000));
		Intent meta = find("com.android.music.metachanged");
		assertEquals("Blue Tune", meta.getStringExtra("track"));
		assertEquals("Artist A", meta.getStringExtra("artist"));
		assertTrue(meta.getBooleanExtra("playing", false));
		assertTrue(AppHost.await(() -> find("com.adam.aslfms.notify.playstatechanged") != null, 5000));
		Intent scrobble = find("com.adam.aslfms.notify.playstatechanged");
		// State 0 in the scrobble broadcast is what a playing track reports, as this assertion
		// pins.
		assertEquals(0, scrobble.getIntExtra("state", -1));
		assertEquals("Blue Tune", scrobble.getStringExtra("track"));

		// Pausing must produce a playstatechanged broadcast whose playing extra is false.
		mc.pausePlayback(true);
		assertTrue(AppHost.await(() -> {
			Intent i = find("com.android.music.playstatechanged");
			return i != null && !i.getBooleanExtra("playing", true);
		}, 5000));
		// Destroying the service leads a background task to count the play, so the top list is
		// polled until it has one entry.
		services.remove(0).destroy();
		// The play is counted by a background task.
		assertTrue(AppHost.await(() -> new TopListDatabase(app).getTopTracks(10, app).size() == 1, 5000));
		List<Track> top = new TopListDatabase(app).getTopTracks(10, app);
		assertEquals("Blue Tune", top.get(0).title);
	}

	@Test
	public void aPlayRecordedNowHeadsTheRecentlyPlayedListBeforeOneAnHourOld() {
		// This test needs no service; it works on the play database directly.
		List<Track> tracks = TrackUtils.getRecentTracks(app, 20);
		TopListDatabase db = new TopListDatabase(app);
		// The first play is recorded, then every row of tracks is dated an hour back. Only the
		// second play carries the current time.
		db.recordPlay(tracks.get(0), true);
		db.getWritableDatabase().execSQL("UPDATE tracks SET lastPlayed = ?", new Object[] {System.currentTimeMillis() - 3600000L});
		db.recordPlay(tracks.get(1), true);
		List<Track> recent = db.getRecentTracks(10, app);
		// The recent list orders by lastPlayed, newest first, so the second track comes before the
		// first.
		assertEquals(Arrays.asList(tracks.get(1).id, tracks.get(0).id), Arrays.asList(recent.get(0).id, recent.get(1).id));
	}

	/** The latest broadcast with the action. */
	private Intent find(String action) {
		// Keeps overwriting found, so it returns the last matching broadcast, or null if there is
		// none.
		Intent found = null;
		// Broadcasts come from the service's threads too: iterate over a copy.
		for (Intent i : shadowOf(app).getBroadcastIntents().toArray(new Intent[0]))
			if (action.equals(i.getAction()))
				found = i;
		return found;
	}
}
