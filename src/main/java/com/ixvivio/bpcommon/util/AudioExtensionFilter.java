/*
 * Accepts a file name when, lowercased, it ends with one of a fixed set of audio extensions; the
 * directory argument is ignored, so no disk access happens.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class AudioExtensionFilter implements FilenameFilter {
    
    @Override
    public final boolean accept(File dir, String filename) {
        // Lowercasing lets "Song.MP3" match ".mp3".
        filename = filename.toLowerCase(Locale.getDefault());

        return filename.endsWith(".mp3") || filename.endsWith(".ogg")
                || filename.endsWith(".wma") || filename.endsWith(".mp4")
                || filename.endsWith(".mp4a") || filename.endsWith(".m4a")
                || filename.endsWith(".3gp") || filename.endsWith(".aac")
                || filename.endsWith(".flac") || filename.endsWith(".wav")
                || filename.endsWith(".ts");
    }
}
