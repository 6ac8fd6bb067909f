package com.ixvivio.bpcommon.model;

import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.io.File;

public final class Playlist extends MediaItem {
	/** Path of the playlist file */
	public @Nullable String path;

	public int sortOrder;

	public Playlist() {
	}

	public Playlist(int id, String name, String data) {
		this.id = id;
		this.title = name;
		this.path = data;
	}

	@Override
	public final int getTitleResId() {
		return R.string.Playlist;
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/playlist";
	}

	@Override
	public final String getTypeName() {
		return "Playlist";
	}

	@Override
	public final int getTypeId() {
		return 8;
	}

	public final @Nullable File getFile(){
		// A playlist without a path has no file, so callers must handle null.
		return path == null ? null : new File(path);
	}

	/** If the flag is set, whether the playlist file exists and is writable; otherwise always true */
	public final boolean isWritable(){
		return AppUtils.hasLollipop ? getFile() != null && getFile().canWrite() : true;
	}

	/** Whether the playlist file is readable and its name contains a dot */
	public final boolean isValid(){
		if(path != null){
			try {
				// getFile is non-null here because path was checked. Any failure during the check
				// counts as invalid, and a name without a dot, such as "list", also fails.
				return getFile().canRead() && getFile().getName().contains(".");
			} catch (Throwable e) {}
		}
		return false;
	}

	/**
	 * False when there is no path or the file cannot be read. Unlike isValid, there is no
	 * extension check.
	 */
	public final boolean isReadable() {
		File f = getFile();
		return f != null && f.canRead();
	}
}
