/*
 * Drives the search screen under Robolectric against a library built in a temporary folder. Each
 * test starts the main pager activity, opens search through the intent that main records, types
 * queries and waits for rows by title. The first test checks that results filter by title, album
 * and artist, that a clicked track replaces what the player holds, and that an artist row starts
 * ArtistActivity. The second checks that a typed query is kept in preferences, survives a restart,
 * reruns from history and can be deleted. Host.stopAll runs after every test.
 */
package com.ixvivio.bpcommon.activity;

import static com.ixvivio.bpcommon.activity.LibraryScreensTest.awaitList;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.indexOf;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.playing;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import host.AppHost;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * A new folder for each test is handed to LibraryScreensTest.phone as the library root, so
	 * files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	private ViewPagerActivity main;

	@Before
	public void start() throws Exception {
		// The library root is set up first, so the main activity started on the next line is built
		// after it exists.
		LibraryScreensTest.phone(music.getRoot());
		main = Host.start(ViewPagerActivity.class, null);
	}

	@After
	public void stop() {
		// JUnit runs this after every test, whether it passed or failed, so activities started by
		// a failed test are still stopped.
		Host.stopAll();
	}

	/** The drawer's search entry opens the search screen. */
	private SearchActivity openSearch() {
		// Robolectric records a started activity instead of launching it, so the intent is read
		// from main and SearchActivity is started by hand with it.
		main.onPositionSelected(22);
		Intent next = shadowOf(main).getNextStartedActivity();
		// A position that starts nothing fails here rather than with a null pointer further on.
		assertNotNull(next);
		return Host.start(SearchActivity.class, next);
	}

	/**
	 * Puts query in the search field and waits until a list under the window shows a row titled
	 * expected. Callers must pass a title the query surely produces, or the wait's assertion
	 * fails.
	 */
	private static AdapterView<?> type(SearchActivity search, String query, String expected) {
		((EditText) search.findViewById(R.id.tv_searchmusic_textsearch)).setText(query);
		return awaitList(search.getWindow().getDecorView(), expected);
	}

	@Test
	public void typedQueryListsMatchingTracksAlbumsAndArtistsAndPlaysTheChosenTrack() {
		// a queue plays Song One and has preloaded Song Two
		main.viewPager.setCurrentItem(2, false);
		AdapterView<?> songs = awaitList(((Fragment) main.pagerAdapter.fragments.get(2)).getView(), "Song One");
		// Clicking Song One on the songs page starts a queue, which gives the player a next track
		// to replace.
		songs.performItemClick(null, indexOf(songs, "Song One"), 0);
		MusicController mc = MusicController.getInstance();
		// Waits up to 5000 ms for a next player in the PREPARED state, so the later check shows
		// the search click replaced a prepared queue and did not just start an idle player.
		assertTrue(AppHost.await(() -> mc.nextPlayer != null && shadowOf(mc.nextPlayer).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
		SearchActivity search = openSearch();
		AdapterView<?> results = type(search, "tune", "Blue Tune");
		// The query "tune" must not match Song One, so only rows containing the text are listed.
		assertFalse(titles(results).contains("Song One"));
		results.performItemClick(null, indexOf(results, "Blue Tune"), 0);
		assertEquals("Blue Tune", playing());
		// The data source is the assertion message, so a mismatch prints what was actually loaded.
		// The expected value is the path of the track the app reports as current, so the current
		// player must hold Blue Tune's file.
		assertTrue(String.valueOf(shadowOf(mc.currentPlayer).getDataSource()),
				shadowOf(mc.currentPlayer).getDataSource().equals(DataSource.toDataSource(TrackUtils.getCurrentTrack(main).path)));

		// Each call to type replaces the field's text, so the list holds results for the new query
		// alone: "album x" lists Album X but not Album Y.
		results = type(search, "album x", "Album X");
		assertFalse(titles(results).contains("Album Y"));
		results = type(search, "artist b", "Artist B");
		results.performItemClick(null, indexOf(results, "Artist B"), 0);
		// An artist row plays nothing; it asks to start ArtistActivity, and the test checks this
		// through the recorded intent.
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ArtistActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void historyKeepsAQueryWithResultsRunsItAgainAndRemovesIt() {
		SearchActivity search = openSearch();
		// The trailing space in "song " is dropped when the query is stored, since the history
		// checked below holds exactly "song".
		type(search, "song ", "Song Two");
		search.finish();
		// The first search screen is finished and stopped, so the new instance can only get the
		// query from stored preferences.
		Host.stopAll();

		search = Host.start(SearchActivity.class, new Intent(main, SearchActivity.class));
		AdapterView<?> history = awaitList(search.getWindow().getDecorView(), "song");
		// The query was typed once, so it must be stored exactly once.
		assertEquals(Collections.singletonList("song"), titles(history));
		// Clicking the only history row reruns its query, which must list both Song One and Song
		// Two.
		history.performItemClick(null, 0, 0);
		AdapterView<?> results = awaitList(search.getWindow().getDecorView(), "Song One");
		assertTrue(titles(results).contains("Song Two"));

		((EditText) search.findViewById(R.id.tv_searchmusic_textsearch)).setText("");
		// An empty field shows the history list again.
		history = awaitList(search.getWindow().getDecorView(), "song");
		// Builds row 0's view from the adapter and clicks its art image, which deletes that
		// history entry.
		history.getAdapter().getView(0, null, history).findViewById(R.id.img_songlist_art).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Deleting the last entry removes the search_recent key from the default preferences
		// altogether.
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(search).getString("search_recent", null));
	}
}
