/*
 * Offers three background presets, colour, adaptive and black, and maps the chosen one onto two
 * AppSettings flags. The presets are static single instances compared by identity, so applyPreset
 * recognises only the same objects that getPresets hands out. When reading the current preset,
 * adaptive takes precedence over colour. Applying any preset refreshes the activity.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;

import com.ixvivio.bpcommon.fragments.PlaylistItem;
import com.ixvivio.bpcommon.fragments.PresetSelectionHandler;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class ThemeOptions extends PresetSelectionHandler {

	public static final PlaylistItem colorUi = new PlaylistItem("Color UI",
            R.color.accent_color);

	public static final PlaylistItem adaptiveUi = new PlaylistItem("Adaptive UI",
            com.dd.sdk.R.attr.paddingTopNoTitle);
	
	public static final PlaylistItem black = new PlaylistItem("Black",
            R.string.black, R.color.black, R.string.black_summary);

	static {
		// These English summaries are fallbacks. getPresets replaces them for colorUi and
		// adaptiveUi with localized strings, while black keeps its static text.
		colorUi.summary = "Solid Vibrant color from Album";
		adaptiveUi.summary = "Blurred image of the Album cover";
		black.summary = "Standard black background";
	}

	@Override
	public final String getTitle(Context context) {
		return context.getString(R.string.background_select);
	}

	@Override
	public final boolean isPresetEnabled() {
		return true;
	}

	@Override
    public final List getPresets(Context context) {
        // Summaries are rewritten on the shared objects on every call, using the given context's
        // strings.
        colorUi.summary = context.getString(R.string.color_ui_summary);
        adaptiveUi.summary = context.getString(R.string.adaptive_ui_summary);
        
        List list = new ArrayList(3);
		list.add(colorUi);
		list.add(adaptiveUi);
		list.add(black);

		return list;
	}

	@Override
    public final PlaylistItem getCurrentPreset(Context context) {
        return AppSettings.isAdaptiveBackground(context) ? adaptiveUi
                : AppSettings.isColorUi(context) ? colorUi : black;
    }

	@Override
	public final void applyPreset(Context context, PlaylistItem option) {
		// Identity comparison: an equal but separate PlaylistItem falls through to black and
		// clears both flags.
		if (option == colorUi) {
			AppSettings.setColorUi(context, true);
			AppSettings.setAdaptiveBackground(context, false);
		} else if (option == adaptiveUi) {
			AppSettings.setColorUi(context, false);
			AppSettings.setAdaptiveBackground(context, true);
		} else {
			AppSettings.setColorUi(context, false);
			AppSettings.setAdaptiveBackground(context, false);
		}

		NavigationHelper.refreshActivity(context);
	}

}
