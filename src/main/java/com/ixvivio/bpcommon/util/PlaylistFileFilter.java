/*
 * Accepts names ending in .m3u, .m3u8, .txt or the backup suffix, compared case-insensitively
 * after lower-casing.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FilenameFilter;

final class PlaylistFileFilter implements FilenameFilter {
	final String backupSuffix;

	PlaylistFileFilter() {
		backupSuffix = ".m3uBackup".toLowerCase();
	}

	@Override
	public final boolean accept(File dir, String name) {
		name = name.toLowerCase();
		return name.endsWith(".m3u") || name.endsWith(".m3u8")
				|| name.endsWith(backupSuffix) || name.endsWith(".txt");
	}

}
