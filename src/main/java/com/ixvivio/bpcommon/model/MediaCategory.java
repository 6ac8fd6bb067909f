package com.ixvivio.bpcommon.model;

/** A Media Item representing a MediaStore Category, e.g. an Artist */
abstract public class MediaCategory extends MediaItem {
	/** Rank in Category */
	public int rank;

	/** Id of the parent element */
	public int parentId;
}
