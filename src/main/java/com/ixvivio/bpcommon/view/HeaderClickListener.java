/*
 * Callback for a tap on a section header, given the header view and the position of its section.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

public interface HeaderClickListener {
	void onHeaderClick(final View headerView, final int sectionPosition);
}
