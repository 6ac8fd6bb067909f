/*
 * A preset handler offering two previous-track modes, Classic and Fast, backed by the player
 * preferences.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;

import com.ixvivio.bpcommon.fragments.PlaylistItem;
import com.ixvivio.bpcommon.fragments.PresetSelectionHandler;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class PreviousTrackModeOption extends PresetSelectionHandler {
	public static final PlaylistItem Classic;
	public static final PlaylistItem Fast;

	@Override
	public final String getTitle(final Context context) {
		return context.getString(R.string.pref_previous_track_mode);
	}

	@Override
	public final boolean isPresetEnabled() {
		return true;
	}

	@Override
	public final List getPresets(final Context context) {
		// A new list is built on each call, but it holds the two shared static items.
		final List options = new ArrayList(2);
		options.add(PreviousTrackModeOption.Classic);
		options.add(PreviousTrackModeOption.Fast);
		return options;
	}

	@Override
	public final PlaylistItem getCurrentPreset(final Context context) {
		PlaylistItem option = null;
		// Mode 2 maps to Fast; every other stored value, including unexpected ones, maps to
		// Classic.
		if (PlayerPrefs.getPreviousTrackMode(context) == 2) {
			option = PreviousTrackModeOption.Fast;
		} else {
			option = PreviousTrackModeOption.Classic;
		}
		return option;
	}

	@Override
	public final void applyPreset(final Context context, final PlaylistItem option) {
		// Options are matched by identity, so only the static Classic instance stores 1, and any
		// other item, null included, stores 2.
		final int mode = (option == PreviousTrackModeOption.Classic) ? 1 : 2;
		// The value is saved as a string, and only if the preferences are available; commit writes
		// synchronously.
		if (PlayerPrefs.ensurePrefs(context)) {
			PlayerPrefs.preferences.edit().putString("previous_track_mode", String.valueOf(mode)).commit();
		}
	}

	static {
		Classic = new PlaylistItem("Classic", R.string.classic, -1, R.string.previous_track_mode_classic);
		Fast = new PlaylistItem("Fast", R.string.fast, -1, R.string.previous_track_mode_fast);
	}
}
