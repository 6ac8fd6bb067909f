/*
 * Opens the library's artist, album, recently added and genre screens and checks what they list
 * and what taps on their rows and buttons play. open() taps a row on a main-screen tab and then
 * starts, by hand, the screen the tap asked for. awaitList, find, indexOf and titles find a list
 * by one of its row titles and read its rows. playing() waits for playback to start and reports
 * the title. phone, awaitList, indexOf, titles, await and playing are static and package-visible,
 * so LaunchIntentsTest reuses them.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;

import host.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	/**
	 * The main screen started before each test. open() and the tablet test read its pager and
	 * fragments.
	 */
	private ViewPagerActivity main;

	@Before
	public void start() throws Exception {
		phone(music.getRoot());
		main = Host.start(ViewPagerActivity.class, null);
	}

	@After
	public void stop() {
		Host.stopAll();
	}

	/** A phone with the corpus in folder; what the app caches per process is dropped, as each test has a new application. */
	static void phone(File folder) throws Exception {
		// MusicController.getInstance() is held statically, so playback, shuffle mode and the
		// restored flag left by an earlier test would carry over. They are reset here before the
		// corpus is set up.
		AppHost.newProcess();
		MusicController.getInstance().release();
		MusicController.getInstance().setShuffleMode(0);
		MusicController.getInstance().setRestored(false);
		AppHost.phoneWithMusic(folder);
	}


	/** Taps the row titled title in the main screen's library tab, and starts the screen it asks for. */
	private <T extends Activity> T open(int tab, String title, Class<T> screen) {
		// Passing false skips the paging animation, so the tab's fragment is shown at once.
		main.viewPager.setCurrentItem(tab, false);
		AdapterView<?> list = awaitList(((Fragment) main.pagerAdapter.fragments.get(tab)).getView(), title);
		// The row is found by its title, not by a fixed position, so extra rows such as a shuffle
		// entry don't shift the tap.
		list.performItemClick(null, indexOf(list, title), 0);
		// Robolectric records the started intent instead of starting the screen, so the intent is
		// checked here and then started by hand.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Host.start(screen, next);
	}

	/** The first list or grid under root once it holds a row titled title. */
	static AdapterView<?> awaitList(View root, String title) {
		// A one-element array is used because the lambda can't assign a local variable; it carries
		// the found list out of the wait.
		AdapterView<?>[] found = new AdapterView<?>[1];
		// Waits up to 10 s, since lists fill in after their screen starts. The assertion message
		// names the missing title.
		assertTrue("no row " + title, AppHost.await(() -> {
			found[0] = find(root, title);
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	static AdapterView<?> find(View view, String title) {
		// Only a shown, attached list counts, so hidden pager pages and detached views are skipped
		// even if they hold the same title. The search goes depth first and returns the first
		// match.
		if (view instanceof AdapterView && view.isShown() && view.isAttachedToWindow() && indexOf((AdapterView<?>) view, title) >= 0)
			return (AdapterView<?>) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> a = find(((ViewGroup) view).getChildAt(i), title);
				if (a != null)
					return a;
			}
		return null;
	}

	static int indexOf(AdapterView<?> list, String title) {
		return titles(list).indexOf(title);
	}

	static List<String> titles(AdapterView<?> list) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// Titles come from each item's string form. With no adapter yet the list stays empty and
		// indexOf gives -1.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(String.valueOf(adapter.getItem(i)));
		return titles;
	}

	static boolean await(java.util.function.BooleanSupplier condition) {
		return AppHost.await(condition, 10000);
	}

	/** The title of the track the player plays, as its screens show it; null if nothing plays within 10 s. */
	static String playing() {
		Track[] current = new Track[1];
		// The assignment inside the condition keeps the track seen while playback was on, so the
		// title returned belongs to that same check.
		return AppHost.await(() -> MusicController.getInstance().isPlayingNow()
				&& (current[0] = TrackUtils.getCurrentTrack(RuntimeEnvironment.getApplication())) != null, 10000) ? current[0].title : null;
	}

	@Test
	public void artistScreenListsAlbumsShowsTheBiographyAndPlaysItsTracks() throws Exception {
		// bio.html sits at <root>/lastfm/Artist A. The property set below points at <root>/lastfm,
		// the parent of the artist folder.
		File bio = new File(music.newFolder("lastfm", "Artist A"), "bio.html");
		java.nio.file.Files.write(bio.toPath(), "Artist A recorded two albums.".getBytes("UTF-8"));
		System.setProperty("lastfm.folder", bio.getParentFile().getParent());
		ArtistActivity artist = open(0, "Artist A", ArtistActivity.class);
		View root = artist.getWindow().getDecorView();
		try {
			List<String> albums = titles(awaitList(root, "Album Y"));
			assertTrue(albums.toString(), albums.contains("Album X"));
			artist.viewPager.setCurrentItem(1, false);
			android.widget.TextView text = (android.widget.TextView) root.findViewById(com.ms.pluto.player.R.id.tv_artistbio_bio);
			assertTrue(AppHost.await(() -> text.getText().toString().contains("recorded two albums"), 10000));
		} finally {
			// System properties persist for the whole JVM, so this one is cleared even when an
			// assertion above fails.
			System.clearProperty("lastfm.folder");
		}
		// The artist's tracks are on the pager's last page.
		artist.viewPager.setCurrentItem(artist.pagerAdapter.getCount() - 1, false);
		AdapterView<?> tracks = awaitList(root, "Blue Tune");
		assertTrue(titles(tracks).contains("Song One"));
		// Song Two belongs to another artist, so it must be absent from Artist A's tracks.
		assertTrue(!titles(tracks).contains("Song Two"));
		// The shuffle row queues all of the artist's tracks (Song One and Blue Tune, hence a queue
		// of 2) and starts one of them.
		tracks.performItemClick(null, indexOf(tracks, Track.shuffleTrack.title), 0);
		assertTrue(Arrays.asList("Song One", "Blue Tune").contains(playing()));
		assertEquals(2, MusicController.getInstance().getTotalQueueSize());
		tracks.performItemClick(null, indexOf(tracks, "Blue Tune"), 0);
		assertEquals("Blue Tune", playing());
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void onATabletAnArtistOpensInADialogThatListsAndPlaysItsTracks() {
		main.viewPager.setCurrentItem(0, false);
		AdapterView<?> artists = awaitList(((Fragment) main.pagerAdapter.fragments.get(0)).getView(), "Artist A");
		artists.performItemClick(null, indexOf(artists, "Artist A"), 0);
		// Lets the fragment transaction that adds the dialog run before the dialog is looked up by
		// its tag.
		AppHost.idle();
		ArtistDialogFragment dialog = (ArtistDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Artist Dialog");
		assertNotNull(dialog);
		// The dialog has its own window, so its lists are searched from that window's decor view,
		// not the activity's.
		View root = dialog.getDialog().getWindow().getDecorView();
		assertTrue(titles(awaitList(root, "Album Y")).contains("Album X"));
		dialog.viewPager.setCurrentItem(dialog.viewPager.getAdapter().getCount() - 1, false);
		AdapterView<?> tracks = awaitList(root, "Blue Tune");
		assertTrue(titles(tracks).contains("Song One"));
		root.findViewById(com.ms.pluto.player.R.id.tv_artistbio_play).performClick();
		assertTrue(Arrays.asList("Song One", "Blue Tune").contains(playing()));
		assertEquals(2, MusicController.getInstance().getTotalQueueSize());
	}

	/** No screen of the main one leads here in this build; started as its manifest entry. */
	@Test
	public void recentlyAddedScreenListsTheNewAlbumsAndOpensOne() {
		RecentAddedAlbumActivity recent = Host.start(RecentAddedAlbumActivity.class, new Intent(main, RecentAddedAlbumActivity.class));
		AdapterView<?> albums = awaitList(recent.getWindow().getDecorView(), "Album Y");
		assertTrue(titles(albums).contains("Album X"));
		albums.performItemClick(null, indexOf(albums, "Album Y"), 0);
		Intent next = shadowOf(recent).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
		AdapterView<?> tracks = awaitList(Host.start(AlbumActivity.class, next).getWindow().getDecorView(), "Blue Tune");
		// Blue Tune must be the last row. With n rows only index n − 1 gives 1; for example, 2
		// rows with Blue Tune at index 1 gives 2 − 1 = 1.
		assertEquals(1, titles(tracks).size() - titles(tracks).indexOf("Blue Tune"));
	}

	@Test
	public void albumScreenPlaysATappedTrackShufflesAndPlaysTheWholeAlbum() {
		AlbumActivity album = open(1, "Album X", AlbumActivity.class);
		AdapterView<?> tracks = awaitList(album.getWindow().getDecorView(), "Song Two");
		assertTrue(titles(tracks).contains("Song One"));
		tracks.performItemClick(null, indexOf(tracks, "Song Two"), 0);
		assertEquals("Song Two", playing());

		// Stopping between steps makes each playing() wait for what the next tap starts.
		MusicController.getInstance().stopAndClear();
		// The play button lives inside the row view that the adapter builds for position 0, so
		// that view is built here and its button clicked.
		tracks.getAdapter().getView(0, null, tracks).findViewById(com.ms.pluto.player.R.id.fab_album).performClick();
		assertTrue(Arrays.asList("Song One", "Song Two").contains(playing()));
		assertEquals(2, MusicController.getInstance().getTotalQueueSize());
		// Playing the whole album also closes the album screen.
		assertTrue(album.isFinishing());

		MusicController.getInstance().stopAndClear();
		album = open(1, "Album Y", AlbumActivity.class);
		album.findViewById(com.ms.pluto.player.R.id.tv_browsealbum_play).performClick();
		assertEquals("Blue Tune", playing());
		assertTrue(album.isFinishing());
	}

	@Test
	public void genreScreenListsAndPlaysTheGenresTracks() {
		GenreActivity genre = open(3, "Rock", GenreActivity.class);
		// The genre's tracks are on the genre screen's first page.
		genre.viewPager.setCurrentItem(0, false);
		AdapterView<?> tracks = awaitList(genre.getWindow().getDecorView(), "Song One");
		assertTrue(titles(tracks).contains("Song Two"));
		assertTrue(!titles(tracks).contains("Blue Tune"));
		tracks.performItemClick(null, indexOf(tracks, "Song One"), 0);
		assertEquals("Song One", playing());
	}
}
