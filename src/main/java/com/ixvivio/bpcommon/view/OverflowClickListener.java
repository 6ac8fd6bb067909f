/*
 * Callback for a tap on a view's overflow control.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

public interface OverflowClickListener {
	void onOverflowClick(final View view);
}
