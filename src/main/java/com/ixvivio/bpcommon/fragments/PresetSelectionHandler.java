/*
 * Base for dialogs that let the user pick one preset from a list. Subclasses supply the title, the
 * presets, the current preset and how a choice is applied. showPresetDialog puts these in a
 * PresetSpinnerAdapter inside a themed AlertDialog. Taps on items go to PresetPickListener, and
 * the neutral Cancel button goes to CancelDialogListener.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.ixvivio.bpcommon.adapter.PresetSpinnerAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import java.util.List;

@SuppressLint({"InlinedApi"})
public abstract class PresetSelectionHandler {
	protected PresetSelectionHandler() {
	}

	// Passed to the adapter as its enabled flag; subclasses override this false default.
	public boolean isPresetEnabled() {
		return false;
	}

	public final void showPresetDialog(Context context) {
		boolean lightTheme = ThemeHelper.isLightTheme(context);
		ContextThemeWrapper themedContext;
		// Material dialog theme when AppUtils.hasLollipop is set and Holo otherwise, each in a
		// light or dark version to match the app theme.
		if(AppUtils.hasLollipop) {
			themedContext = new ContextThemeWrapper(context, lightTheme ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Material_Dialog);
		} else {
			themedContext = new ContextThemeWrapper(context, lightTheme ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog);
		}

		// The adapter is built with the plain context, and only the dialog builder gets the themed
		// one.
		PresetSpinnerAdapter adapter = new PresetSpinnerAdapter(context, this.getPresets(context), this.getCurrentPreset(context), this.isPresetEnabled(), lightTheme);
		new AlertDialog.Builder(themedContext).setTitle(this.getTitle(context)).setNeutralButton(android.R.string.cancel, new CancelDialogListener(this)).setAdapter(adapter, new PresetPickListener(this, adapter, context)).setCancelable(true).create().show();
	}

	public abstract String getTitle(Context context);

	public abstract void applyPreset(Context context, PlaylistItem item);

	public abstract List getPresets(Context context);

	public abstract PlaylistItem getCurrentPreset(Context context);
}
