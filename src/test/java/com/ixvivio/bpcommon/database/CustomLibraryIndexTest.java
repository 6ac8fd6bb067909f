/*
 * Builds the app's own audio library from five tagged WAV files and checks the letter sections
 * that the track, album and artist lists derive from it. The before-method clears, through
 * reflection, the database singleton and the sort preferences held by TrackSorting, and it also
 * empties the track caches. Each test therefore reads a new library and the preferences committed
 * within it. The expected maps are compared as strings, so their order and spacing matter.
 */
package com.ixvivio.bpcommon.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.util.TrackUtils;

import host.media.MediaStoreHost;

import java.io.File;
import java.lang.reflect.Field;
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

/** The letter sections of the track, album and artist lists when the app's own library is used. */
@RunWith(RobolectricTestRunner.class)
public class CustomLibraryIndexTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void freshLibrary() throws Exception {
		Field open = AudioLibraryDatabase.class.getDeclaredField("instance"); // stays open across tests
		open.setAccessible(true);
		open.set(null, null);
		TrackUtils.songCache.clear();
		TrackUtils.clearAllLibraryCaches();
		// The class is looked up by name and its cached preferences are cleared, so the sort code
		// reads the preferences committed below.
		Field prefs = Class.forName("com.ixvivio.bpcommon.util.TrackSorting").getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	@Test
	public void sectionsFollowTheSortLetters() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
		String[][] songs = { { "Alpha/1.wav", "Alpha", "Artist A" }, { "Alpha/2.wav", "Alpha", "Artist A" },
				{ "Another/1.wav", "Another", "Artist B" }, { "Hits/1.wav", "Hits", "The Zebras" },
				{ "Hits/2.wav", "Hits", "<unknown>" } };
		for (String[] s : songs)
			db.addTrack(context, MediaStoreHost.writeTaggedWav(new File(tmp.getRoot(), s[0]), 20, s[0], s[2], s[1], null,
					"Rock", 1, 2000), true);
		// These are committed after the tracks are added. Because of the hide_unknown_artist
		// setting, the "<unknown>" artist is left out of the artist list.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_custom_audio_lib", true)
				.putBoolean("hide_unknown_artist", true).commit();

		ItemIndex2 library = TrackUtils.getLibrary(context);
		// offsets maps each section to its first position, and indexes maps each position to its
		// section. Here positions 0 to 3 fall under A and positions 4 to 5 fall under H.
		assertEquals(6, library.entries.length);
		assertArrayEquals(new Object[] { "A", "H" }, library.items);
		assertEquals("{0=0, 1=4}", library.offsets.toString());
		assertEquals("{0=0, 1=0, 2=0, 3=0, 4=1, 5=1}", library.indexes.toString());

		ItemIndex albums = AlbumLookup.getAlbums(context);
		assertEquals("[Alpha, Another, Hits]", titles(albums.entries));
		assertArrayEquals(new Object[] { "A", "H" }, albums.items);
		assertEquals("{0=0, 1=2}", albums.indexById.toString());
		assertEquals("{0=0, 1=0, 2=1}", albums.positionsById.toString());

		ListIndex artists = ArtistUtils.loadArtists(context, true);
		// The Zebras is filed under Z, not T, so the sort letter skips the leading article. The
		// two artist sections start at artist 0 and artist 2.
		assertEquals("[Artist A, Artist B, The Zebras]", titles(Arrays.asList(artists.sections)));
		assertArrayEquals(new Object[] { "A", "Z" }, artists.items);
		assertEquals("{0=0, 1=2}", artists.positionIndex.toString());
		assertEquals("{0=0, 1=0, 2=1}", artists.idIndex.toString());
	}

	/**
	 * Turns a list of MediaItem objects into the string of their titles, so a whole list can be
	 * compared in one line.
	 */
	private static String titles(List list) {
		List<String> l = new ArrayList<String>();
		for (Object o : list)
			l.add(((MediaItem) o).title);
		return l.toString();
	}
}
