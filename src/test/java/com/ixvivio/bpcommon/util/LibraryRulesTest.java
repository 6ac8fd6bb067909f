/*
 * Checks two library rules on a media provider filled from tagged WAV files: which tracks the
 * library and the folder song counts include, and how an album's genre is named. Each test resets
 * the static caches and cached settings, writes the corpus plus four more tracks into a temporary
 * folder, and then queries the library through the app's utility classes.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.Track;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the library pages rest on, on the corpus plus a 10 s "Jingle" (Rock) and an album "Mixed"
 * of one Rock and two Jazz tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;

	@Before
	public void library() throws Exception {
		// Song, library and settings caches are static and outlive a test, so each one is reset
		// before the provider is filled again below.
		TrackUtils.songCache.clear();
		TrackUtils.clearAllLibraryCaches();
		TrackSorting.prefs = null; // the caches would still hold the previous test's file
		AppSettings.preferences = null;
		File root = tmp.getRoot();
		MediaStoreHost.writeCorpus(root);
		// Jingle is 10 s long, inside the short-track cut, so it stays out of the library until
		// that filter is toggled.
		MediaStoreHost.writeTaggedWav(new File(root, "J/jingle.wav"), 10, "Jingle", "Artist C", "Jingles", null, "Rock", 1, 2000);
		// The three Mixed tracks share album and artist but not genre, one Rock and two Jazz,
		// which is what gives that album the multiple-genre placeholder.
		MediaStoreHost.writeTaggedWav(new File(root, "Mixed/1.wav"), 20, "M1", "Artist C", "Mixed", null, "Rock", 1, 2000);
		MediaStoreHost.writeTaggedWav(new File(root, "Mixed/2.wav"), 20, "M2", "Artist C", "Mixed", null, "Jazz", 2, 2000);
		MediaStoreHost.writeTaggedWav(new File(root, "Mixed/3.wav"), 20, "M3", "Artist C", "Mixed", null, "Jazz", 3, 2000);
		// The provider is registered over root only once every file exists, so its one scan sees
		// all seven tracks.
		AppHost.phoneWithMusic(root);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Clears the song caches first so each call loads the library again after a setting change;
	 * the loop starts at 1, so entry 0 is left out.
	 */
	private List<String> libraryTitles() {
		TrackUtils.clearSongCaches();
		Track[] entries = TrackUtils.loadLibrary(context).entries;
		List<String> l = new ArrayList<String>();
		for (int i = 1; i < entries.length; i++)
			l.add(entries[i].title);
		return l;
	}

	@Test
	public void shortAndNonMusicTracksAreHiddenUntilShown() {
		String root = tmp.getRoot().getPath();
		// M2 is marked not music in the provider itself, so only the show-all-audio setting can
		// bring it back.
		ContentValues notMusic = new ContentValues();
		notMusic.put("is_music", 0);
		context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notMusic, "title=?",
				new String[] { "M2" });
		// Seven tracks are in the provider; Jingle (10 s) and M2 (not music) are hidden, which
		// leaves five, and the song count under the root agrees.
		assertEquals("[Blue Tune, M1, M3, Song One, Song Two]", libraryTitles().toString());
		assertEquals(5, MusicFolders.countSongs(context, root));
		TrackUtils.toggleHideShortTracks(context); // 18 s and less
		assertEquals("[Blue Tune, Jingle, M1, M3, Song One, Song Two]", libraryTitles().toString());
		assertEquals(6, MusicFolders.countSongs(context, root));
		// commit() writes synchronously, so the next library load already sees the setting.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_all_audio", true).commit();
		assertEquals("[Blue Tune, Jingle, M1, M2, M3, Song One, Song Two]", libraryTitles().toString());
		assertEquals(7, MusicFolders.countSongs(context, root));
	}

	@Test
	public void albumGenreIsTheSharedOneOrThePlaceholder() {
		// Album X's two tracks are both Rock and Album Y's single track is Jazz, so each album has
		// one shared genre.
		assertEquals("Rock", GenreUtil.getGenreNames(album("Album X"), context));
		assertEquals("Jazz", GenreUtil.getGenreNames(album("Album Y"), context));
		assertEquals("* Multiple Genres found *", GenreUtil.getGenreNames(album("Mixed"), context));
		assertEquals("Jazz", GenreUtil.getGenreByName("Jazz", context).title);
		// The placeholder names no genre, so a lookup by that name gives null.
		assertNull(GenreUtil.getGenreByName(GenreUtil.getGenreNames(album("Mixed"), context), context));
		// small genres are left out when asked: Jazz has three tracks, Rock four (the short one counts)
		assertEquals("[Jazz, Rock]", names(GenreUtil.getAllGenres(context)));
		// This switch has to drop a genre of three tracks while keeping one of four.
		GenreUtil.setHideSmallGenres(context, true);
		assertEquals("[Rock]", names(GenreUtil.getAllGenres(context)));
	}

	/**
	 * Searches the album list for an exact title match and returns null when no album has that
	 * title.
	 */
	private Album album(String title) {
		for (Object o : AlbumLookup.getAlbums(context).entries)
			if (((Album) o).title.equals(title))
				return (Album) o;
		return null;
	}

	private static String names(Genre[] genres) {
		List<String> l = new ArrayList<String>();
		for (Genre g : genres)
			l.add(g.title);
		return l.toString();
	}
}
