/*
 * Writes and reads M3U-style playlists. buildPathList turns tracks into newline-separated path
 * lines and shortens tracks in the playlist's own folder to bare file names when the list is
 * small. parseFile opens a file and passes it to parseStream, which normalizes line endings.
 * Without an "#EXTM3U" header, every line becomes a path; with one, each "#EXTINF...," entry gives
 * a title and a path. Any failure gives null.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * M3U playlist parser.
 */
public final class PlaylistParser {
	// Converts the contents of an InputStream to a String.
	@NonNull
	private static String readStream(final InputStream is) {
		try {
			// "\\A" matches only the start of input, so next() returns the whole stream as one
			// token. An empty stream throws NoSuchElementException, which gives "".
			return new Scanner(is).useDelimiter("\\A").next();
		} catch (NoSuchElementException e) {
			return "";
		}
	}

	@NonNull
	public static String buildPathList(final List<Track> tracks, final String playlistPath) {
		String result;
		if (tracks == null) {
			result = "";
		} else {
			final int size = tracks.size();
			final StringBuilder linesB = new StringBuilder(37 * size);
			final String playlistDir = playlistPath == null ? "" : new File(playlistPath).getParent();
			// Relative names are used only for fewer than 200 tracks and a known playlist path.
			// For example, playlist /music/a.m3u and track /music/song.mp3 give the line
			// "song.mp3". Tracks with a null path are skipped.
			if (size < 200 && playlistPath != null) {
				for (final Track track : tracks) {
					if (track.path != null) {
						String parentPath = track.getParentPath();
						if (parentPath != null && playlistDir.equals(parentPath)) {
							// Track lies in the playlist's directory: write only its file name.
							String fileName;
							final int lastSeparator = track.path.lastIndexOf(File.separatorChar);
							if (lastSeparator > 0) {
								fileName = track.path.substring(lastSeparator + 1);
							} else {
								fileName = null;
							}
							linesB.append(fileName);
						} else {
							linesB.append(track.path);
						}
						linesB.append('\n');
					}
				}
			} else {
				for (final Track track : tracks) {
					if (track.path != null) {
						linesB.append(track.path);
						linesB.append('\n');
					}
				}
			}
			result = linesB.toString();
		}
		return result;
	}

	@Nullable
	public static ParsedPlaylist parseFile(final String m3uPath) {
		ParsedPlaylist result = null;
		try {
			final File m3uFile = new File(m3uPath);
			// An unreadable file gives null, and exceptions, including one from a null path, are
			// swallowed.
			if (m3uFile.canRead()) {
				final FileInputStream fis = new FileInputStream(m3uFile);
				try {
					result = parseStream(fis);
				} finally {
					fis.close();
				}
			}
		} catch (final Throwable ignored) {
			// Don't log.
		}
		return result;
	}

	@Nullable
	private static ParsedPlaylist parseStream(final InputStream is) {
		ParsedPlaylist result;
		try {
			final String m3uContent = readStream(is);
			m3uContent.getBytes();
			String m3u = m3uContent.replaceAll("\\r\\n", "\n"); // Windows
			m3u = m3u.replaceAll("\\r", "\n"); // Older Mac
			m3u = m3u.replaceAll("\\n{2,}", "\n"); // Removes empty lines
			if (!m3u.contains("#EXTM3U")) {
				if (m3u == null || m3u.length() < 2) {
					result = null;
				} else {
					// Strips "File<n>=" prefixes at the start of each line, so "File1=/a.mp3"
					// becomes "/a.mp3". Titles stay null, and content shorter than 2 characters
					// gives null.
					final String[] pathsArray = m3u.replaceAll("(?m)^File\\d+=", "").split("\n");
					result = new ParsedPlaylist(null, pathsArray);
				}
			} else {
				m3u = m3u.replaceAll("#EXTM3U", "").trim();
				// Each chunk after an "#EXTINF...," marker holds the title and then the path. The
				// last line is the path and the trimmed rest is the title, so "Song\n/x.mp3" gives
				// title "Song" and path "/x.mp3".
				final String[] metadataList = m3u.split("#EXTINF.*,");

				String titleList = "";
				String pathList = "";

				for (int i = 0; i < metadataList.length; i++) {
					if (metadataList[i].trim().length() > 0) {
						final String[] lines = metadataList[i].trim().split("\n");
						final String path = lines[lines.length - 1].trim();
						pathList = pathList.concat(path);
						final String title = metadataList[i].replace(path, "");
						titleList = titleList.concat(title.trim()).concat("&&&&");
						pathList = pathList.concat("####");
					}
				}
				// The limit of -1 keeps the empty piece after the final "&&&&", which copyOf then
				// drops, so empty titles stay in place. For example, "&&&&Song&&&&" gives ["",
				// "Song"].
				String[] titles = titleList.split("&&&&", -1);
				titles = Arrays.copyOf(titles, titles.length - 1);
				String[] paths = pathList.split("####");
				result = new ParsedPlaylist(titles, paths);
			}
		} catch (final Throwable e) {
			AppUtils.logException(e);
			result = null;
		}
		return result;
	}
}
