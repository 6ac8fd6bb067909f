/*
 * Supplies a view pager with fragments from a list that callers either swap in through
 * setFragments or change in place and then notify; a null list counts as zero pages.
 * getItemPosition looks each fragment up in the current list, so fragments no longer in it are
 * dropped on refresh. The pager's update calls are wrapped so that some exceptions they throw are
 * logged instead of propagating.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

final class FragmentListAdapter extends FragmentStatePagerAdapter {
	/**
	 * When true, the page at position 1 takes 0.77 of the pager width, so part of the next page
	 * shows beside it; every other page takes the full width.
	 */
	boolean narrowSecondPage;

	/**
	 * Raw list of Fragment objects; null until setFragments is called, and getItem casts each
	 * entry.
	 */
	List fragments;

	FragmentListAdapter(FragmentManager manager, boolean narrowSecondPage) {
		super(manager);
		this.narrowSecondPage = narrowSecondPage;
	}

	public final int getCount() {
		return this.fragments == null ? 0 : this.fragments.size();
	}

	public final Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	public final float getPageWidth(int position) {
		return position == 1 && this.narrowSecondPage ? 0.77F : 1.0F;
	}

	public final void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (IndexOutOfBoundsException e) {
			AppUtils.logException(e);
		} catch (IllegalStateException e) {
			AppUtils.logException(e);
		}

	}

	public final int getItemPosition(Object object) {
		Fragment fragment = (Fragment) object;
		int index = this.fragments.indexOf(fragment);
		// POSITION_NONE for fragments no longer in the list
		return index < 0 ? -2 : index;
	}

	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		try {
			super.setPrimaryItem(container, position, object);
		} catch (IndexOutOfBoundsException e) {
			AppUtils.logException(e);
		}

	}

	public final void setFragments(List fragments) {
		this.fragments = fragments;

		try {
			// notifyDataSetChanged may throw IllegalStateException; it is ignored and the new list
			// stays in place for the next update.
			this.notifyDataSetChanged();
		} catch (IllegalStateException ignored) {
		}

	}
}
