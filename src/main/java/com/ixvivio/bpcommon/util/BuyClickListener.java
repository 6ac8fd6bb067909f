/*
 * Click handler for the buy button of a dialog; on click it first passes BF, ButtonClick, BUY and
 * 1 to n.b().a, then opens the market page for the stored activity.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;

final class BuyClickListener implements DialogInterface.OnClickListener {
	final FragmentActivity activity;

	BuyClickListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.google.a.a.a.n.b().a("BF", "ButtonClick", "BUY", Long.valueOf(1L));
		AbstractSettingsActivity.openMarketPage(activity, "com.example.audioapp.ex");
	}
}
