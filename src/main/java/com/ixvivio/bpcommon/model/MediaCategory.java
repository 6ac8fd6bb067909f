package com.ixvivio.bpcommon.model;

/** A Media Item representing a MediaStore Category, e.g. an Artist */
abstract public class MediaCategory extends MediaItem {
	/** Number of tracks in the category */
	public int trackCount;

	/** Number of albums in the category */
	public int albumCount;
}
