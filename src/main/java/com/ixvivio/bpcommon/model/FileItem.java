/*
 * Represents a single file by its full path and uses the last path segment as its title; equality
 * and hashing go by path alone.
 */
package com.ixvivio.bpcommon.model;

import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.io.File;

public final class FileItem extends MediaItem {
	public String path;

	/**
	 * The full path is stored before the parameter is cut down, so path keeps it all:
	 * "/music/a.mp3" gives the title "a.mp3".
	 */
	public FileItem(String path) {
		this.path = path;

		int lastIndexOf = path.lastIndexOf(File.separator);
		if (lastIndexOf >= 0) {
			path = path.substring(lastIndexOf + 1, path.length());
		}

		this.title = path;
	}

	@Override
	public final String getMimeType() {
		return "blackplayer/file";
	}

	@Override
	public final int getTitleResId() {
		return R.string.Folder;
	}

	@Override
	public final String getTypeName() {
		return "File";
	}

	@Override
	public final int getTypeId() {
		return 10;
	}

	/**
	 * A null path makes the File constructor throw; the throw is caught and null is returned.
	 */
	public final @Nullable File getFile() {
		try {
			return new File(path);
		} catch (Throwable e) {
			AppUtils.noOp();
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		if(o != null && o instanceof FileItem){
			FileItem f = (FileItem) o;
			return path.equals(f.path);

		}
		return false;
	}

	@Override
	public final int hashCode() {
		return path != null ? path.hashCode() : 0;
	}
}
