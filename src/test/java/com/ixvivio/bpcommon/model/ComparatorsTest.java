package com.ixvivio.bpcommon.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list orders of the playlist, favourites and search menus. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

	/** A track whose durationMs field, which no order reads, marks it. */
	private static Track t(int mark, String title, String artist, String album, String path, int trackNumber) {
		return new Track(mark, path, title, artist, mark, album, 0, trackNumber);
	}

	private static String order(Comparator c, Track... tracks) {
		List<Track> list = new ArrayList<Track>(Arrays.asList(tracks));
		Collections.sort(list, c);
		StringBuilder b = new StringBuilder();
		for (Track x : list)
			b.append(b.length() == 0 ? "" : " ").append(x.durationMs);
		return b.toString();
	}

	@Test
	public void albumAndPathOrdersBreakTiesByTrackNumberAndPutMissingKeysLast() {
		Track[] byAlbum = { t(3, null, null, "beta", null, 1), t(2, null, null, "Alpha", null, 5),
				t(4, null, null, null, null, 0), t(1, null, null, "alpha", null, 2) };
		assertEquals("1 2 3 4", order(Track.albumComparator, byAlbum));
		assertEquals("4 3 2 1", order(Track.albumReverseComparator, byAlbum));
		// paths compare case-sensitively ("/B" before "/a"), equal paths by track number
		Track[] byPath = { t(4, null, null, null, null, 0), t(3, null, null, null, "/a", 0),
				t(2, null, null, null, "/B", 2), t(1, null, null, null, "/B", 1) };
		assertEquals("1 2 3 4", order(Track.pathComparator, byPath));
		assertEquals("4 3 2 1", order(Track.pathReverseComparator, byPath));
	}

	@Test
	public void titleAndNameOrdersFollowTheirCaseAndNullRules() {
		Track[] byTitle = { t(4, "cherry", null, null, null, 0), t(3, "Banana", null, null, null, 0),
				t(1, null, null, null, null, 0), t(2, "apple", null, null, null, 0) };
		assertEquals("1 2 3 4", order(Track.titleComparator, byTitle));
		assertEquals("4 3 2 1", order(Track.titleReverseComparator, byTitle));
		// folder names: ascending ignores case with a missing name first; descending keeps case, missing last
		List<MediaItem> items = new ArrayList<MediaItem>();
		for (String name : new String[] { "beta", "Gamma", null, "alpha" }) {
			Folder f = new Folder("/x");
			f.title = name;
			items.add(f);
		}
		Collections.sort(items, MediaItem.nameAscComparator);
		assertEquals(Arrays.asList(null, "alpha", "beta", "Gamma"), titles(items));
		Collections.sort(items, MediaItem.nameDescComparator);
		assertEquals(Arrays.asList("beta", "alpha", "Gamma", null), titles(items));
	}

	@Test
	public void artistAndAlbumOrdersOfSearchResults() {
		// artist ignoring case; in one artist a missing album first, then album with case, then track number
		assertEquals("1 2 3 4 5 6", order(Track.artistTitleComparator,
				t(5, null, "B", "x", null, 0), t(4, null, "a", "b", null, 2), t(6, null, null, "a", null, 0),
				t(3, null, "A", "b", null, 1), t(2, null, "A", "B", null, 9), t(1, null, "a", null, null, 0)));
		// album, then artist (both ignoring case, a missing one last), then track number
		assertEquals("1 2 3 4 5 6", order(Track.titleArtistComparator,
				t(5, null, "a", "y", null, 0), t(3, null, "b", "X", null, 0), t(6, null, "a", null, null, 0),
				t(2, null, "A", "x", null, 7), t(4, null, null, "x", null, 0), t(1, null, "a", "X", null, 3)));
	}

	@Test
	public void itemsThatBothLackTheKeyCompareAsEqualBothWays() {
		Track a = t(1, null, null, null, null, 0), b = t(2, null, null, null, null, 0);
		for (Comparator c : new Comparator[] { Track.albumComparator, Track.pathComparator, Track.titleComparator,
				Track.titleReverseComparator, Track.artistTitleComparator, Track.titleArtistComparator,
				MediaItem.nameAscComparator, MediaItem.nameDescComparator }) {
			assertEquals(0, c.compare(a, b));
			assertEquals(0, c.compare(b, a));
		}
		// in one artist, two tracks without an album
		assertEquals(0, Track.artistTitleComparator.compare(t(1, null, "A", null, null, 0), t(2, null, "a", null, null, 0)));
	}

	private static List<String> titles(List<MediaItem> items) {
		List<String> l = new ArrayList<String>();
		for (MediaItem m : items)
			l.add(m.title);
		return l;
	}
}
