package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.UiThread;
import android.view.SubMenu;

import com.ixvivio.bpcommon.activity.MainActivityBase;

public final class ClickActionUtils {

	/** Utility to add a checkable click action item and its listener to a menu */
	public static void addClickActionItem(final MainActivityBase activity, SubMenu menu, int actionMode, int menuItemTitleId, int currentClickAction) {
		// The item shows as checked when its mode equals the current stored one. Clicking stores
		// that mode through ClickActionListener.
		menu.add(menuItemTitleId)
		.setCheckable(true)
        .setChecked(currentClickAction == actionMode)
		.setOnMenuItemClickListener(new ClickActionListener(activity, actionMode));
	}
	
	/** Get the stored action that determines what happens on click. */
	@UiThread
	public static int getClickAction(Context context) {
		// A null context or a missing key gives 0, the default action.
		if (context != null) {
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			return mPrefs.getInt("clickAction", 0);
		} else return 0;
	}
}
