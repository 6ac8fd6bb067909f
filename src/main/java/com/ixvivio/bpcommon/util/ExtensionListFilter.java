/*
 * Accepts every subdirectory plus files whose lowercased name ends with any string in the supplied
 * list, for scans that choose their own extensions.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;

final class ExtensionListFilter implements FilenameFilter {

    /**
     * Held by reference, and entries must be lowercase Strings: ".mp3" matches "Song.MP3". An
     * empty list admits only directories.
     */
    final ArrayList extensions;

    ExtensionListFilter(ArrayList extensions) {
        this.extensions = extensions;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        File file = new File(dir, filename);

        if (file.isDirectory()) {
            return true;
        } else {
            filename = filename.toLowerCase(Locale.getDefault());
            for (Object ext : extensions) {
                if (filename.endsWith((String) ext)) {
                    return true;
                }
            }
        }
        return false;
    }
}
