/*
 * Accepts file names that end, ignoring case, in one of nine audio or playlist extensions, and
 * rejects all others.
 */
package com.ixvivio.bpcommon;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class AudioFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String filename){
		// Four characters is the length of the shortest accepted extension with its dot, so a name
		// such as "mp3" fails here before any lowercasing.
		if(filename.length() < 4){
			return false;
		}
		// Lowercasing first lets "SONG.MP3" match ".mp3".
		filename = filename.toLowerCase(Locale.getDefault());
		if(filename.endsWith(".mp3") || filename.endsWith(".m4a")
				|| filename.endsWith(".wma") 
				|| filename.endsWith(".ogg") || filename.endsWith(".m3u")
				|| (filename.endsWith(".3gp"))
				|| filename.endsWith(".wav")
				|| filename.endsWith(".flac")
				|| filename.endsWith(".aac")){
			return true;			
		} else {
			return false;
		}
	}
}
