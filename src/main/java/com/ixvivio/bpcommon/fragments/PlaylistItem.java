/*
 * Plain list-entry model whose identity is its title alone: equals and hashCode ignore the
 * indexes, value and summary.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.annotation.Nullable;

public final class PlaylistItem {
	public String title;
	/**
	 * -1 marks an index as not set; the two- and three-argument constructors leave endIndex at -1,
	 * and the two-argument one also passes -1 for startIndex.
	 */
	public int startIndex = -1;
	public int endIndex = -1;
	public int value;
	@Nullable
	public String summary = null;

	public PlaylistItem(String title, int index, int value, int lastIndex) {
		this.title = title;
		this.startIndex = index;
		this.endIndex = lastIndex;
		this.value = value;
	}
	
	public PlaylistItem(String title, int value) {
		this(title, -1, value);
	}

	public PlaylistItem(String title, int index, int value) {
		this.title = title;
		this.value = value;
		this.startIndex = index;
	}
	
	@Override
	public final boolean equals(Object o){
		if(!(o instanceof PlaylistItem)) return false;
		
		return ((PlaylistItem) o).title.equals(this.title);
	}

	@Override
	public final int hashCode(){
		return title == null ? 0 : title.hashCode();
	}
}
