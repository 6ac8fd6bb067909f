package com.ixvivio.bpcommon.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title and image views of one search-history row.
 */
final class ViewHolder {
	TextView titleView;
	ImageView artView;

	ViewHolder() {
	}
}
