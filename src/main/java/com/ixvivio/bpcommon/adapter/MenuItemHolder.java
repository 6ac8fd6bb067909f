/*
 * Holder for navigation menu rows: title and current-page indicator views.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Set on a row as its view tag, so getView can rebind the row without calling findViewById again.
 */
final class MenuItemHolder {
	TextView title;
	ImageView selectedIndicator;

    public MenuItemHolder() {}

}
