/*
 * Offers a new or old UI style as presets, stored as the shuffle button style in IconCache.
 * Applying a style writes the preference, empties the icon cache and refreshes the activity.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;

import com.ixvivio.bpcommon.fragments.PlaylistItem;
import com.ixvivio.bpcommon.fragments.PresetSelectionHandler;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class UiStyleOption extends PresetSelectionHandler {
	private static final List options;
	private static final PlaylistItem newStyle;
	private static final PlaylistItem oldStyle;

	@Override
	public final String getTitle(final Context context) {
		return context.getString(R.string.select_style);
	}

	@Override
	public final List getPresets(final Context context) {
		// Returns the shared static list itself, so every caller sees the same instance.
		return UiStyleOption.options;
	}

	@Override
	public final PlaylistItem getCurrentPreset(final Context context) {
		PlaylistItem option = null;
		// Style 2, which is also the default, maps to the new style; any other value maps to the
		// old one.
		if (IconCache.getShuffleButtonStyle(context) == 2) {
			option = UiStyleOption.newStyle;
		} else {
			option = UiStyleOption.oldStyle;
		}
		return option;
	}

	@Override
	public final void applyPreset(final Context context, final PlaylistItem item) {
		// The new style stores 2, and any other item stores 1.
		if (item == UiStyleOption.newStyle) {
			IconCache.setShuffleButtonStyle(2, context);
		} else {
			IconCache.setShuffleButtonStyle(1, context);
		}
		// Clearing after the write means the next icon lookup decodes resources chosen by the new
		// style rather than returning cached ones.
		IconCache.clearCache();
		NavigationHelper.refreshActivity(context);
	}

	static {
		// The list is built once, with the new style first and the old style second.
		options = new ArrayList(2);
		newStyle = new PlaylistItem("New", R.string.pref_new, com.dd.sdk.R.attr.layout_constraintHorizontal_chainStyle);
		oldStyle = new PlaylistItem("Old", R.string.pref_old, com.dd.sdk.R.attr.layout_constraintHorizontal_weight);
		UiStyleOption.options.add(UiStyleOption.newStyle);
		UiStyleOption.options.add(UiStyleOption.oldStyle);
	}
}
