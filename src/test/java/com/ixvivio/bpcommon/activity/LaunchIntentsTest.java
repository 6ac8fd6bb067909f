/*
 * Drives the launch activity with the intents other apps and shortcuts send, and checks with
 * playing() what the player ends up playing. The intents cover viewing an audio or playlist file,
 * play-from-search, and the shuffle and voice shortcuts. Before each test the phone gets the music
 * corpus in a temporary folder through LibraryScreensTest.phone, and the main screen is started
 * first. Every intent goes in through send(). say() builds on send() and answers the speech
 * request that the voice shortcut makes.
 */
package com.ixvivio.bpcommon.activity;

import static com.ixvivio.bpcommon.activity.LibraryScreensTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import com.ixvivio.blackplayerfree.activities.LaunchActivity;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchIntentsTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		LibraryScreensTest.phone(music.getRoot());
		Host.start(ViewPagerActivity.class, null);
	}

	@After
	public void stop() {
		Host.stopAll();
	}

	/** Sends intent to the manifest's launch activity, as another app would. */
	private LaunchActivity send(Intent intent) {
		// The explicit class makes Host.start deliver the intent to LaunchActivity. The check
		// below works on a copy, so this class stays on the intent that is started.
		intent.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		// Clearing the component and naming the app's package makes resolution go through the
		// manifest's intent filters. The test fails here if no filter accepts this action and
		// data, even though the explicit start would still work.
		assertNotNull("declared in the manifest", RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(intent).setComponent(null).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0));
		return Host.start(LaunchActivity.class, intent);
	}

	private File file(String name) throws Exception {
		// Finds the first file anywhere under the music folder whose name contains name. get()
		// throws if nothing matches, which fails the test at its setup.
		return Files.walk(music.getRoot().toPath()).map(Path::toFile).filter(f -> f.getName().contains(name)).findFirst().get();
	}

	@Test
	public void viewOnAnAudioFilePlaysIt() throws Exception {
		Activity launch = send(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file("Blue")), "audio/x-wav"));
		assertEquals("Blue Tune", playing());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void viewOnPlaylistFilesPlaysTheirTracks() throws Exception {
		File m3u = new File(music.getRoot(), "mix.m3u");
		// The entry is relative to the playlist's own folder, the music root, so it resolves to
		// the file inside Album X.
		Files.write(m3u.toPath(), ("#EXTM3U\n" + "Album X/" + file("Song Two").getName() + "\n").getBytes(StandardCharsets.UTF_8));
		send(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(m3u), "audio/x-mpegurl"));
		assertEquals("Song Two", playing());

		// Emptying the player makes the next playing() wait for what the .pls file starts, rather
		// than seeing Song Two still playing.
		MusicController.getInstance().stopAndClear();
		File pls = new File(music.getRoot(), "mix.pls");
		Files.write(pls.toPath(), ("[playlist]\nFile1=" + file("Song One").getPath() + "\nNumberOfEntries=1\n").getBytes(StandardCharsets.UTF_8));
		send(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pls), "audio/x-scpls"));
		assertEquals("Song One", playing());
	}

	@Test
	public void playFromSearchPlaysWhatTheQueryNames() {
		send(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "Blue Tune")
				.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE));
		assertEquals("Blue Tune", playing());

		MusicController.getInstance().stopAndClear();
		// With the album focus the query names an album, so both of its tracks are queued and
		// either one may play first.
		send(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "Album X")
				.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE));
		assertTrue(Arrays.asList("Song One", "Song Two").contains(playing()));
		assertEquals(2, MusicController.getInstance().getTotalQueueSize());
	}

	@Test
	public void shufflePlayShortcutPlaysTheWholeLibrary() {
		Activity launch = send(new Intent("com.ixvivio.blackplayer.shuffle_play"));
		assertTrue(playing() != null);
		// Three is every track of the corpus: Blue Tune, Song One and Song Two.
		assertEquals(3, MusicController.getInstance().getTotalQueueSize());
		assertTrue(launch.isFinishing());
	}

	/** The voice shortcut asks for speech; the recogniser answers with what was said. */
	private Activity say(String what) {
		Activity launch = send(new Intent("com.ixvivio.blackplayer.voice_play"));
		// The shadow records the speech request instead of opening a recogniser. receiveResult
		// then hands the answer back to the launch activity as its activity result.
		Intent asked = shadowOf(launch).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> said = new ArrayList<String>(Arrays.asList(what));
		shadowOf(launch).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
		return launch;
	}

	@Test
	public void voicePlayShortcutPlaysWhatWasSaidAndObeysPauseAndPrevious() {
		assertTrue(say("song two").isFinishing());
		assertEquals("Song Two", playing());
		// A command word is obeyed rather than searched for: playback stops, but the current track
		// stays Song Two.
		say("pause");
		assertTrue(LibraryScreensTest.await(() -> !MusicController.getInstance().isPlayingNow()));
		assertEquals("Song Two", TrackUtils.getCurrentTrack(RuntimeEnvironment.getApplication()).title);

		say("blue tune");
		assertEquals("Blue Tune", playing());
		// Previous goes back to the track played before Blue Tune.
		say("previous");
		assertEquals("Song Two", playing());
	}
}
