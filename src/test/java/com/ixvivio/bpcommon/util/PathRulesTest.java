/*
 * Checks how folder paths are derived: first the path helpers on plain strings, then, on a
 * provider filled with six files in nested folders, the folder list with its counts, the songs
 * under a folder, folder browsing and each album's common folder. The setup only resets static
 * caches and settings, because the first test needs no library and the second writes its own files
 * and installs the provider itself.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.Track;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Folder paths: the common folder of an album, the folder list and the songs counted under a folder. */
@RunWith(RobolectricTestRunner.class)
public class PathRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void freshLibrary() {
		// Reset here without writing any music; the test that needs a library fills one of its
		// own.
		TrackUtils.songCache.clear();
		TrackUtils.clearAllLibraryCaches();
		TrackSorting.prefs = null;
		AppSettings.preferences = null;
	}

	@Test
	public void commonPrefixGoesByWholeFolderNames() {
		assertEquals("/music/a", AppUtils.commonPathPrefix(new String[] { "/music/a/x", "/music/a/y" }));
		// The two paths share the characters "/music/ab", but the prefix stops at a whole folder
		// name, so the result is /music.
		assertEquals("/music", AppUtils.commonPathPrefix(new String[] { "/music/ab", "/music/abc" }));
		// Null entries are skipped, and a path may be the prefix itself: /a/b/c and /a/b give
		// /a/b.
		assertEquals("/a/b", AppUtils.commonPathPrefix(new String[] { "/a/b/c", null, "/a/b" }));
		assertEquals("/a/b", AppUtils.commonPathPrefix(new String[] { "/a/b" }));
		// Case counts: /Music and /music share only the root.
		assertEquals("/", AppUtils.commonPathPrefix(new String[] { "/Music/a", "/music/a" }));
		// With no usable path at all, whether the only entry is null or there are no entries, the
		// result is null.
		assertNull(AppUtils.commonPathPrefix(new String[] { null }));
		assertNull(AppUtils.commonPathPrefix(new String[0]));
		// The parent of the root is the root itself, and a bare file name with no slash has no
		// parent.
		assertEquals("/", MusicFolders.getParentPath("/"));
		assertEquals("/a", MusicFolders.getParentPath("/a/b.mp3"));
		assertNull(MusicFolders.getParentPath("b.mp3"));
		assertEquals("/", new Track(1, "/b.mp3", null, null, 0, null, 0, 0).getParentPath());
		// A path that ends in a slash gives the Track no parent path.
		assertNull(new Track(1, "/a/", null, null, 0, null, 0, 0).getParentPath());
	}

	@Test
	public void foldersAlbumsAndSongCountsFollowTheFilesFolders() throws Exception {
		File root = tmp.getRoot();
		String r = root.getPath();
		// Six 20 s Rock files: two Pa files in Music, Pd in Music/Sub, Pc in Music2, and the Hits
		// album split across CD1 and CD2.
		song(root, "Music/a.wav", "Pa");
		song(root, "Music/b.wav", "Pa");
		song(root, "Music/Sub/d.wav", "Pd");
		song(root, "Music2/c.wav", "Pc");
		song(root, "Hits/CD1/e.wav", "Hits");
		song(root, "Hits/CD2/f.wav", "Hits");
		AppHost.phoneWithMusic(root);
		Context context = RuntimeEnvironment.getApplication();

		List<String> folders = new ArrayList<String>();
		for (Object o : MusicFolders.getFolders(context))
			folders.add(((Folder) o).path + "=" + ((Folder) o).position);
		// Position holds the songs lying directly in each folder, so Music shows 2 even though Sub
		// below it holds one more.
		assertEquals("[" + r + "/Hits/CD1=1, " + r + "/Hits/CD2=1, " + r + "/Music=2, " + r + "/Music2=1, " + r
				+ "/Music/Sub=1]", folders.toString());
		// Counts include subfolders: Music holds a, b and Sub/d, which makes three; a trailing
		// slash gives the same count, and the root holds all six.
		assertEquals(3, MusicFolders.countSongs(context, r + "/Music"));
		assertEquals(3, MusicFolders.countSongs(context, r + "/Music/"));
		assertEquals(6, MusicFolders.countSongs(context, r));
		// The titles are the relative paths the files were tagged with, so the listing shows that
		// Sub's song is included.
		assertEquals("[Music/Sub/d.wav, Music/a.wav, Music/b.wav]", titles(MusicFolders.getSongsInFolder(r + "/Music", context)));

		// browsing: sub folders by name with their song counts (empty and excluded ones left out), then the songs
		new File(root, "Empty").mkdir();
		// At the root, Hits and Music are listed with totals that include their subfolders; Empty
		// has no songs and Music2 is passed as excluded, so both are left out, and the root has no
		// files of its own to list.
		assertEquals("[Hits=2, Music=3]", titles(MusicFolders.scanFolders(r, context, true, true,
				Collections.singleton(r + "/Music2"))));
		// Inside Music the subfolder comes first with its one song, then Music's own two files.
		assertEquals("[Sub=1, Music/a.wav, Music/b.wav]", titles(MusicFolders.scanFolders(r + "/Music", context, true, true,
				null)));

		// the two discs of "Hits" are merged into one album whose folder is their common parent
		Album hits = null, pa = null;
		for (Object o : AlbumLookup.getAlbums(context).entries) {
			Album a = (Album) o;
			if (a.title.equals("Hits"))
				hits = a;
			else if (a.title.equals("Pa"))
				pa = a;
		}
		// Hits spans CD1 and CD2, so its common folder is their parent; Pa's two files lie
		// directly in Music.
		assertEquals(2, hits.getDiscCount());
		assertEquals(r + "/Hits", hits.getCommonFolderPath(context));
		assertEquals(r + "/Music", pa.getCommonFolderPath(context));
	}

	/**
	 * Folders print as title=position and tracks as their title, so the mixed lists that
	 * scanFolders returns can be compared as one string.
	 */
	private static String titles(List list) {
		List<String> l = new ArrayList<String>();
		for (Object o : list)
			l.add(o instanceof Folder ? ((Folder) o).title + "=" + ((Folder) o).position : ((Track) o).title);
		return l.toString();
	}

	/**
	 * Each song's title is its relative path, so the asserts can name songs by where they lie.
	 */
	private static void song(File root, String path, String album) throws Exception {
		MediaStoreHost.writeTaggedWav(new File(root, path), 20, path, "Artist", album, null, "Rock", 1, 2000);
	}
}
