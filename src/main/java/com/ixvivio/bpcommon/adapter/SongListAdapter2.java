/*
 * A base adapter for a list of albums that supports fast-scroll sections. Data arrives either as a
 * plain list, with empty section tables, or as an ItemIndex that supplies the entries and both
 * section lookup tables. setData and setItems swap the data on the UI thread and notify the list.
 * getItem returns entries cast to Album.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

import java.util.Collections;
import java.util.List;

/**
 * Base adapter for list of Albums.
 */
public abstract class SongListAdapter2 extends BaseAdapter implements SectionIndexer {

    /**
     * items is never null; a null list or index is replaced by an empty list.
     */
    @NonNull
    protected List items;
    protected Context context;
    protected FixedBitmapDrawable panel;

    @NonNull
    protected Object[] sections;
    /**
     * SparseIntArray.get returns 0 for missing keys, so an unknown section or position maps to 0.
     */
    protected SparseIntArray sectionIndexes, sectionPositions;
	protected LayoutInflater inflater;

	/** Create adapter using a list of items */
	public SongListAdapter2(Context context, List items) {
		this.context = context;
		// The inflater is created only when a context is given.
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
		
		if (items == null) {
		    this.items = Collections.emptyList();
		} else {
            this.items = items;
		}

        sections = new Object[0];
        sectionPositions = new SparseIntArray(0);
        sectionIndexes = new SparseIntArray(0);
	}

    /**
     * Unlike the list constructor, this one fills the section tables from the index.
     */
    public SongListAdapter2(Context context, ItemIndex index) {
        applyData(index);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

	@Override
	public Object getItem(int position) {
		return getAlbumAt(position);
	}
	
	/** Returns the amount of Albums */
	@Override
	public int getCount() {
		return items.size();
	}

	/** Gets the album at the specified position, or null if out of range. */
	public final Album getAlbumAt(int position) {
		// Only the upper bound is checked; a position at or past the size gives null.
		if (position < items.size()) {
			return (Album) items.get(position);
		}
		return null;
	}



    /**
     * A null index resets the items and all section tables to empty.
     */
    private void applyData(ItemIndex index) {
        if (index != null) {
            items = index.entries;
            sections = index.items;
            sectionPositions = index.indexById;
            sectionIndexes = index.positionsById;
        } else {
            items = Collections.emptyList();
            sections = new Object[0];
            sectionPositions = new SparseIntArray(0);
            sectionIndexes = new SparseIntArray(0);
        }
    }

    /**
     * Ids are the positions themselves, so they do not stay stable across data changes.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}

    @UiThread
    public final void setData(@Nullable ItemIndex index) {
        applyData(index);
        notifyDataSetChanged();
    }

    @UiThread
    public final void setItems(@Nullable List list) {
        if (list == null) {
            items = Collections.emptyList();
        } else {
            items = list;
        }
        notifyDataSetChanged();
    }



	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexes.get(position);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
