/*
 * Covers the letter indexes: the sort-name and sort-letter rules, the library track index with its
 * shuffle row, album sections with merging and small-album hiding, and artist sections with
 * unknown hiding. Each index pairs a letter array with maps from section to first row and from row
 * to section. Library data and settings live in static caches, which every test resets first.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The letter sections of the track, album and artist lists (the fast-scroll index). */
@RunWith(RobolectricTestRunner.class)
public class IndexRulesTest {

	/**
	 * Each test writes its music into a fresh folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;

	/**
	 * Static fields outlive a single test, so the caches and preference holders are reset before
	 * each one.
	 */
	@Before
	public void freshLibrary() {
		TrackUtils.songCache.clear();
		TrackUtils.clearAllLibraryCaches();
		TrackSorting.prefs = null; // the caches would still hold the previous test's file
		AppSettings.preferences = null;
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void sortLettersSkipArticlesAndPunctuation() {
		// Leading spaces go, and a leading "The" or a trailing ", The" is dropped before
		// lower-casing.
		assertEquals("beatles", TrackUtils.getSortName("  The Beatles"));
		assertEquals("beatles", TrackUtils.getSortName("Beatles, The"));
		// "A" and "an" are skipped only as separate words, which is why "Theatre" and "Anna" keep
		// their first letter.
		assertEquals('T', TrackUtils.getSortLetter("A Tribe"));
		assertEquals('E', TrackUtils.getSortLetter("an echo"));
		assertEquals('T', TrackUtils.getSortLetter("Theatre"));
		assertEquals('A', TrackUtils.getSortLetter("Anna"));
		// Leading punctuation is skipped; "<unknown>" maps to '\1', and no letter at all, or null,
		// maps to a space.
		assertEquals('H', TrackUtils.getSortLetter("(\"Hello!\")"));
		assertEquals('\1', TrackUtils.getSortLetter("<unknown>"));
		assertEquals(' ', TrackUtils.getSortLetter("?!"));
		assertEquals(' ', TrackUtils.getSortLetter(null));
	}

	@Test
	public void libraryIndexMapsLettersToRowsBehindTheShuffleRow() throws Exception {
		AppHost.phoneWithMusic(tmp.getRoot());
		ItemIndex2 index = TrackUtils.loadLibrary(context);
		assertSame(Track.shuffleTrack, index.entries[0]);
		assertEquals("Blue Tune", index.entries[1].title);
		// The rows are shuffle, Blue Tune and two S titles, so section B starts at row 0 and S at
		// row 2. Rows 0 and 1 belong to section 0 and rows 2 and 3 to section 1.
		assertArrayEquals(new Object[] { "B", "S" }, index.items);
		assertEquals("{0=0, 1=2}", index.offsets.toString());
		assertEquals("{0=0, 1=0, 2=1, 3=1}", index.indexes.toString());
		// letters only for title orders
		TrackSorting.saveTrackSort(context, TrackSorting.ARTIST_ASC, "Library");
		// The cache is cleared so the saved artist order is read on reload.
		TrackUtils.clearSongCaches();
		index = TrackUtils.loadLibrary(context);
		// The same four rows return, but an artist order yields no letter sections.
		assertEquals(4, index.entries.length);
		assertEquals(0, index.items.length);
	}

	@Test
	public void albumIndexMergesSameTitledAlbumsAndArtistIndexSkipsUnknown() throws Exception {
		File root = tmp.getRoot();
		song(root, "Alpha/1.wav", "Alpha", "Artist A");
		song(root, "Alpha/2.wav", "Alpha", "Artist A");
		song(root, "Alpha/3.wav", "Alpha", "Artist A");
		song(root, "Another/1.wav", "Another", "Artist B");
		song(root, "Hits/CD1/1.wav", "Hits", "The Zebras");
		song(root, "Hits/CD2/1.wav", "Hits", "<unknown>");
		AppHost.phoneWithMusic(root);

		ItemIndex albums = AlbumLookup.getAlbums(context); // merging is on by default
		assertEquals("[Alpha, Another, Hits]", titles(albums.entries));
		// The two Hits folders become one album with one song from each.
		assertEquals(2, ((Album) albums.entries.get(2)).getTotalTrackCount());
		assertArrayEquals(new Object[] { "A", "H" }, albums.items);
		// Alpha and Another share A, starting at row 0, and Hits opens H at row 2.
		assertEquals("{0=0, 1=2}", albums.indexById.toString());
		assertEquals("{0=0, 1=0, 2=1}", albums.positionsById.toString());

		// commit writes synchronously, so the reload below sees merging turned off.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("merge_albums", false).commit();
		TrackUtils.clearArtistCache();
		albums = AlbumLookup.getAlbums(context);
		assertEquals("[Alpha, Another, Hits, Hits]", titles(albums.entries));
		// Both Hits entries now land in section H, at rows 2 and 3.
		assertEquals("{0=0, 1=0, 2=1, 3=1}", albums.positionsById.toString());

		AlbumLookup.toggleHideSmallAlbums(context); // two songs or fewer
		// Alpha, with three songs, is the only album left.
		assertEquals("[Alpha]", titles(AlbumLookup.getAlbums(context).entries));

		ListIndex artists = ArtistUtils.loadArtists(context, true);
		// Under the '\1' letter, "<unknown>" sorts before every letter, and "The Zebras" files
		// under Z because the article is dropped.
		assertEquals("[<unknown>, Artist A, Artist B, The Zebras]", titles(Arrays.asList(artists.sections)));
		assertArrayEquals(new Object[] { "\1", "A", "Z" }, artists.items);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hide_unknown_artist", true).commit();
		TrackUtils.clearFolderCache();
		artists = ArtistUtils.loadArtists(context, true);
		assertEquals("[Artist A, Artist B, The Zebras]", titles(Arrays.asList(artists.sections)));
		assertArrayEquals(new Object[] { "A", "Z" }, artists.items);
		// Artist A and Artist B share section A from row 0, and The Zebras opens Z at row 2.
		assertEquals("{0=0, 1=2}", artists.positionIndex.toString());
		assertEquals("{0=0, 1=0, 2=1}", artists.idIndex.toString());
	}

	private static String titles(List list) {
		List<String> l = new ArrayList<String>();
		for (Object o : list)
			l.add(((MediaItem) o).title);
		return l.toString();
	}

	/**
	 * Only the path, album and artist vary between songs; every other tag argument is the same.
	 */
	private static void song(File root, String path, String album, String artist) throws Exception {
		MediaStoreHost.writeTaggedWav(new File(root, path), 20, path, artist, album, null, "Rock", 1, 2000);
	}
}
