/*
 * Checks every offered sort order for tracks, albums and artists against the corpus plus one Pop
 * track, Alpha, which comes first by title but last by artist and by path. Track orders are saved
 * under the Library key and read back through a fresh library load; album orders pass each
 * option's sort clause straight to the album query; artist orders are picked through the app's own
 * sort dialog. The relevant cache is dropped before every read so each result reflects the current
 * choice.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each sort choice run as the lists run it, on the corpus plus "Alpha" (Zed, Album W, 2005, track 9,
 * 19 s, folder Z): the order a user sees for every choice offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SortRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;

	@Before
	public void library() throws Exception {
		// Everything is emptied here so that a sort choice saved in an earlier test cannot carry
		// over into this one.
		TrackUtils.songCache.clear();
		TrackUtils.clearAllLibraryCaches();
		TrackSorting.prefs = null; // the cache would still hold the previous test's file
		AppSettings.preferences = null;
		MediaStoreHost.writeCorpus(tmp.getRoot());
		MediaStoreHost.writeTaggedWav(new File(tmp.getRoot(), "Z/alpha.wav"), 19, "Alpha", "Zed", "Album W", null,
				"Pop", 9, 2005);
		AppHost.phoneWithMusic(tmp.getRoot());
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Saves the choice and then clears the song caches so loadLibrary sorts again; entry 0 is
	 * skipped.
	 */
	private String tracks(SortOption option) {
		TrackSorting.saveTrackSort(context, option, "Library");
		TrackUtils.clearSongCaches();
		Track[] entries = TrackUtils.loadLibrary(context).entries;
		List<String> l = new ArrayList<String>();
		for (int i = 1; i < entries.length; i++)
			l.add(entries[i].title);
		return String.join(", ", l);
	}

	/**
	 * Passes the option's clause directly, so no saved setting is involved; the artist cache is
	 * cleared before each query.
	 */
	private String albums(SortOption option) {
		TrackUtils.clearArtistCache();
		return titles(AlbumLookup.queryAlbums(context, false, false, option.sortClause).entries);
	}

	/**
	 * The artist order comes from the choice saved by the dialog, so the folder cache is dropped
	 * first and the sections are listed in the order they come back.
	 */
	private String artists() {
		TrackUtils.clearFolderCache();
		List<Object> l = new ArrayList<Object>();
		for (Object a : ArtistUtils.loadArtists(context, true).sections)
			l.add(a);
		return titles(l);
	}

	private static String titles(List list) {
		List<String> l = new ArrayList<String>();
		for (Object o : list)
			l.add(((MediaItem) o).title);
		return String.join(", ", l);
	}

	@Test
	public void trackChoicesOrderTheLibrary() {
		assertEquals("Alpha, Blue Tune, Song One, Song Two", tracks(TrackSorting.TRACK_TITLE_AZ));
		assertEquals("Song Two, Song One, Blue Tune, Alpha", tracks(TrackSorting.TRACK_TITLE_ZA));
		// By album: Album W (Alpha) first, then Album X in track order, then Album Y.
		assertEquals("Alpha, Song One, Song Two, Blue Tune", tracks(TrackSorting.ALBUM_ASC));
		assertEquals("Blue Tune, Song One, Song Two, Alpha", tracks(TrackSorting.ALBUM_DESC));
		// Only the ends are fixed, because Song One and Blue Tune share Artist A and their
		// relative order is not asserted.
		assertTrue(tracks(TrackSorting.ARTIST_DESC).startsWith("Alpha, Song Two, "));
		assertTrue(tracks(TrackSorting.ARTIST_ASC).endsWith(", Song Two, Alpha"));
		// Durations of 19, 20, 21 and 22 s give Alpha, Song One, Song Two, Blue Tune.
		assertEquals("Alpha, Song One, Song Two, Blue Tune", tracks(TrackSorting.DURATION_ASC));
		assertEquals("Song One, Song Two, Blue Tune, Alpha", tracks(TrackSorting.FILEPATH_ASC));
		// Years 1999, 2001, 2001 and 2005 put Blue Tune first and Alpha last, with the two 2001
		// tracks in between as Song One then Song Two.
		assertEquals("Blue Tune, Song One, Song Two, Alpha", tracks(TrackSorting.YEAR_ASC));
		assertEquals("Alpha, Song One, Song Two, Blue Tune", tracks(TrackSorting.YEAR_DESC));
		// the forced A-Z setting wins over the saved choice
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("force_az_sort", true).commit();
		// Z to A is the saved choice, yet the forced setting still yields A to Z.
		assertEquals("Alpha, Blue Tune, Song One, Song Two", tracks(TrackSorting.TRACK_TITLE_ZA));
	}

	@Test
	public void albumChoicesOrderTheAlbumList() {
		// The expected list has to follow the offered array index by index, and the length check
		// catches any option that is added or removed.
		SortOption[] offered = TrackSorting.getAlbumSortOptions();
		// Title descending and year ascending give the same list here, because Album Y is from
		// 1999, Album X from 2001 and Album W from 2005.
		String[] expected = { "Album W, Album X, Album Y", "Album Y, Album X, Album W", // title
				"Album Y, Album X, Album W", "Album W, Album X, Album Y", // year
				"Album Y, Album X, Album W", "Album W, Album X, Album Y", // artist: Artist A, Band, Zed
				"Album X, Album W, Album Y" }; // most tracks first
		assertEquals(expected.length, offered.length);
		for (int i = 0; i < offered.length; i++)
			assertEquals(context.getString(offered[i].titleResId), expected[i], albums(offered[i]));
	}

	@Test
	public void artistChoicePickedInTheDialogOrdersTheArtistList() {
		assertEquals("Artist A, Artist B, Zed", artists());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicBoolean refreshed = new AtomicBoolean();
		SortOption[] offered = TrackSorting.getArtistSortOptions();
		// The callback only records that it ran, which shows that picking an item asks the list to
		// refresh.
		TrackSorting.showSortDialog(activity, offered, "Artist_Sorting_default", () -> refreshed.set(true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 must be the Z to A entry, so clicking it saves that order under the given key.
		assertEquals(activity.getString(R.string.sort_Title_ZA), shadowOf(dialog).getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		assertTrue(refreshed.get());
		assertEquals("Zed, Artist B, Artist A", artists());
		// With no callback the choice still takes effect, as the next read shows.
		TrackSorting.showSortDialog(activity, offered, "Artist_Sorting_default", null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // most tracks first
		// Artist A has two tracks while Artist B and Zed have one each, so only first place is
		// fixed.
		assertTrue(artists().startsWith("Artist A, "));
	}
}
