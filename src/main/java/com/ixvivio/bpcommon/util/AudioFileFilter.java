/*
 * Accepts a file by its name alone, ignoring the directory, when the name ends in one of a fixed
 * set of audio, container or .m3u extensions.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class AudioFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String n) {
		// Lower-casing first makes the match case-insensitive, so TRACK.MP3 is accepted.
		String name = n.toLowerCase(Locale.getDefault());
		return name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".wma") || name.endsWith(".opus")
				|| name.endsWith(".mkv") || name.endsWith(".ogg") || name.endsWith(".m3u") || name.endsWith(".3gp")
				|| name.endsWith(".aac") || name.endsWith(".flac") || name.endsWith(".wav");
	}
}
