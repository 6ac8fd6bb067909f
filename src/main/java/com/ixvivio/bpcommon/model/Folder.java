/*
 * Represents a folder by its path, titled with the last path segment and carrying an optional
 * position; equality and hashing use only the path.
 */
package com.ixvivio.bpcommon.model;

import com.ms.pluto.player.R;

import java.io.File;

public final class Folder extends MediaItem {
	public String path;

	public int position;

	public Folder(String path) {
		this.path = path;
		this.title = baseName(path);
	}

	public Folder(String name, int position) {
		this.path = name;
		this.title = baseName(name);
		this.position = position;
	}

	/**
	 * Returns the text after the last File.separator, or the whole string if there is none.
	 * "/sdcard/Music" gives "Music", and a trailing separator gives an empty string.
	 */
	private static String baseName(String path) {
		int lastIndexOf = path.lastIndexOf(File.separator);
		if (lastIndexOf >= 0) {
			path = path.substring(lastIndexOf + 1, path.length());
		}
		return path;
	}

	@Override
	public final String getMimeType() {
		return "blackplayer/folder";
	}

	@Override
	public final int getTitleResId() {
		return R.string.Folder;
	}

	@Override
	public final String getTypeName() {
		return "Folder";
	}

	@Override
	public final int getTypeId() {
		return 9;
	}

	public final File getFile() {
		return new File(path);
	}

	@Override
	public final boolean equals(Object o) {
		if(o != null && o instanceof Folder){
			Folder f = (Folder) o;
			return path.equals(f.path);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return path != null ? path.hashCode() : 0;
	}

	/**
	 * Any throw while building or probing the file, such as one caused by a null path, reports
	 * false.
	 */
	public final boolean exists(){
		try {
			return getFile().exists();
		} catch (Throwable e) {}
		return false;
	}
}
