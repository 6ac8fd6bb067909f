package com.ixvivio.bpcommon.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the pages of the artist screen. reload() is called on every page when the artist
 * changes; a page overrides whichever of the three hooks fits it.
 */
public abstract class BaseGridFragment extends Fragment {

	/** Reloads the page's content. By default passes on to reloadData(). */
	public void reload() {
		reloadData();
	}

	/** By default passes on to onReload(). */
	public void reloadData() {
		onReload();
	}

	/** Does nothing by default. */
	public void onReload() {
	}
}
