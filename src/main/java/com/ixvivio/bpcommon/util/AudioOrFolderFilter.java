/*
 * Accepts every subdirectory plus files whose lowercased name ends with one of the same audio
 * extensions, so MusicFolders can list folders and playable files in one pass.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class AudioOrFolderFilter implements FilenameFilter {
    
    @Override
    public final boolean accept(File dir, String filename) {
        // Resolving the name against dir lets isDirectory test the real entry, which costs one
        // file-system check per name.
        File file = new File(dir, filename);

        if (file.isDirectory()) {
            return true;
        } else {
            filename = filename.toLowerCase(Locale.getDefault());

            return filename.endsWith(".mp3") || filename.endsWith(".ogg")
                    || filename.endsWith(".wma") || filename.endsWith(".mp4")
                    || filename.endsWith(".mp4a") || filename.endsWith(".m4a")
                    || filename.endsWith(".3gp") || filename.endsWith(".aac")
                    || filename.endsWith(".flac") || filename.endsWith(".wav")
                    || filename.endsWith(".ts");
        }
    }
}
