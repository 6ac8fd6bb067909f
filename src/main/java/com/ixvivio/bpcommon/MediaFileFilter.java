/*
 * Accepts the same audio and playlist extensions as the audio filter plus the .mkv and .mp4
 * containers, eleven in all. Matching ignores case, and names under four characters are rejected.
 */
package com.ixvivio.bpcommon;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class MediaFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String filename){
		if(filename.length() < 4){
			return false;
		}
		filename = filename.toLowerCase(Locale.getDefault());
		if(filename.endsWith(".mp3") || filename.endsWith(".m4a")
				|| filename.endsWith(".wma") || filename.endsWith(".mkv")
				|| filename.endsWith(".ogg") || filename.endsWith(".m3u")
				|| filename.endsWith(".mp4")
				|| filename.endsWith(".3gp")
				|| filename.endsWith(".flac")
				|| filename.endsWith(".wav")
				|| filename.endsWith(".aac")){
			return true;
		} else {
			return false;
		}
	}
}
