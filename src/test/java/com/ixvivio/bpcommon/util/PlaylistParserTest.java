/*
 * Checks reading and writing playlist files against a library of the three-track corpus plus a
 * live take of Song Two that shares the file name 02 Song Two.wav in Album Z. Helpers write the
 * playlist text into the music folder, build absolute paths, and reduce parsed tracks to their
 * titles for comparison. Imports are judged by the integer status code they return and by the
 * playlist list staying empty.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixvivio.bpcommon.model.Track;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

/** Reading and writing playlist files: m3u, m3u8 and pls, relative paths, streams. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;
	private File music;

	/** The corpus, and a second "02 Song Two.wav" in another folder. */
	@Before
	public void setUp() throws Exception {
		music = tmp.newFolder("music");
		MediaStoreHost.writeCorpus(music);
		// Because the file name matches Album X's second track but the title differs, the result's
		// title shows which folder a relative name was resolved in.
		MediaStoreHost.writeTaggedWav(new File(music, "Album Z/02 Song Two.wav"), 20, "Song Two Live", "Artist B",
				"Album Z", null, "Rock", 2, 2003);
		AppHost.phoneWithMusic(music);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void extendedM3u8WithStreamAndWindowsLineBreaks() throws Exception {
		// Lines end in CR LF and the radio entry's title contains a comma; the https entry matches
		// no library track and is absent from the result, so the two files remain in order.
		File list = write("Album X/Mix.m3u8", "#EXTM3U\r\n#EXTINF:20,Artist A - Song One\r\n" + path("Album X/01 Song One.wav")
				+ "\r\n#EXTINF:-1,Radio, live\r\nhttps://radio.example/live\r\n#EXTINF:22,Artist A - Blue Tune\r\n"
				+ path("Album Y/01 Blue Tune.wav") + "\r\n");
		assertEquals(Arrays.asList("Song One", "Blue Tune"), titles(PlaylistUtils.parseTracksFromM3u(app, list.getPath())));
	}

	@Test
	public void plsEntriesWithRelativeNames() throws Exception {
		// File1 is a bare name resolved against the playlist's own folder, Album X, so it must
		// give Song Two rather than the Album Z take; pls text goes through the same parse call as
		// m3u.
		File list = write("Album X/Mix.pls", "[playlist]\nFile1=02 Song Two.wav\nTitle1=Song Two\nFile2="
				+ path("Album Y/01 Blue Tune.wav") + "\nTitle2=Blue Tune\nNumberOfEntries=2\nVersion=2\n");
		assertEquals(Arrays.asList("Song Two", "Blue Tune"), titles(PlaylistUtils.parseTracksFromM3u(app, list.getPath())));
	}

	@Test
	public void writtenPlaylistKeepsNamesRelativeAndReadsBack() throws Exception {
		List<Track> tracks = Arrays.asList(TrackUtils.getTrackByPath(path("Album X/02 Song Two.wav"), app),
				TrackUtils.getTrackByPath(path("Album Y/01 Blue Tune.wav"), app));
		File list = new File(music, "Album X/Mix.m3u");
		// The playlist sits in Album X, so the track in that folder is written by file name alone
		// while the Album Y track keeps its absolute path; readAllLines finding exactly two lines
		// shows no header is written.
		PlaylistUtils.writeM3u(app, tracks, list, null);
		assertEquals(Arrays.asList("02 Song Two.wav", path("Album Y/01 Blue Tune.wav")), Files.readAllLines(list.toPath()));
		assertEquals(Arrays.asList("Song Two", "Blue Tune"), titles(PlaylistUtils.parseTracksFromM3u(app, list.getPath())));
	}

	@Test
	public void importReportsUnreadableAndUnknownFiles() throws Exception {
		// A missing file gives 2, while an empty file, which parses to null, and a file whose only
		// path is unknown both give 3.
		assertEquals(2, PlaylistUtils.importM3uFile(app, new File(music, "missing.m3u").getPath()));
		File empty = write("Empty.m3u", "");
		assertNull(PlaylistUtils.parseTracksFromM3u(app, empty.getPath()));
		assertEquals(3, PlaylistUtils.importM3uFile(app, empty.getPath()));
		File unknown = write("Unknown.m3u", "/nowhere/a.mp3\n");
		assertEquals(3, PlaylistUtils.importM3uFile(app, unknown.getPath()));
		// None of the failed imports leaves a playlist behind.
		assertEquals(0, PlaylistUtils.getPlaylistList(app).size());
	}

	/**
	 * Writes the text as exact UTF-8 bytes, with the line breaks kept as given.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(music, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String path(String relative) {
		return new File(music, relative).getAbsolutePath();
	}

	private static List<String> titles(List<Track> tracks) {
		List<String> titles = new ArrayList<String>();
		for (Track track : tracks)
			titles.add(track.title);
		return titles;
	}
}
