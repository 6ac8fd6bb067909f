package com.ixvivio.bpcommon.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Comparator;

/** An abstract Media Item */
abstract public class MediaItem implements Serializable, Cloneable, Comparable {
	/** TITLE of the item (used in views, etc)*/
	public String title;

	/** MediaStore id of the item */
	public int id;

	/**
	 * Returns indexer Id of Type
	 */
	abstract public int getTypeId();

	/**
	 * Returns default title resource Id
	 */
	abstract public int getTitleResId();

	/** Returns MimeType of the item. */
	abstract public String getMimeType();

	/** Returns English Name of type. Wont work in locale language. */
	@Deprecated
	abstract public String getTypeName();

	/** Returns display name, either localized title ({@link #getTitleResId()} or just {@link #getTypeName()} if context is null */
	public final String getDisplayName(Context context) {
		// With a null context the English type name is used instead of the localized title, so a
		// label is still available without a context.
		return context==null ? getTypeName() : context.getString(getTitleResId());
	}

	/**
	 * Compare by name A to Z
	 */
	public int compareByName(MediaItem another) {
		// An item with a null title sorts after any other item. A non-null title compared against
		// a null title throws NullPointerException from String.compareTo, as does a null argument.
		if(title!=null) return title.compareTo(another.title);
		else return 1;
	}

	/** Returns title of the item. */
	@Override
	public String toString() {
		// Returns null when no title has been set.
		return title;
	}

	/** Ascending name comparator, sorting by name A to Z */
	public static final Comparator nameAscComparator = new CaseInsensitiveNameComparator();

	/** Descending name comparator, sorting by name Z to A */
	public static final Comparator nameDescComparator = new ReverseNameComparator();

	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(Object another) {
		// Natural order is case-sensitive by title. The static ascending comparator ignores case,
		// and the descending one does not. A non-MediaItem argument throws ClassCastException.
		return compareByName((MediaItem) another);
	}
}
