/*
 * Handles the Rename/Delete menu that EqualizerFragment.onPresetSelected opens for one preset.
 * Index 0 opens a dialog whose text field is filled with the preset name, and its OK goes to
 * RenamePresetListener together with the spinner position. Any other index opens a yes/no
 * confirmation, and yes goes to DeletePresetClickListener.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

final class PresetItemMenuListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;
	final EqualizerPreset preset;
	final int presetPosition;

	PresetItemMenuListener(EqualizerFragment equalizerFragment,
			EqualizerPreset preset, int position) {
		fragment = equalizerFragment;
		this.preset = preset;
		this.presetPosition = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 counts as Delete, so the menu must list Rename first.
		if (which == 0) { // Rename
			// Without an attached activity, the rename dialog is not built.
			if (fragment.getActivity() != null) {
				AlertDialog.Builder renameBuilder = new AlertDialog.Builder(fragment.getActivity());
				try {
					renameBuilder.setTitle(R.string.Rename);
					renameBuilder.setMessage(fragment.getString(R.string.Title) + ":");
				} catch (Throwable e) {
					renameBuilder.setMessage("Title:");
				}
				final EditText inputField = new EditText(fragment.getActivity());
				inputField.setSingleLine(true);
				inputField.setTypeface(Typefaces.getRegularTypeface(fragment.getContext()));
				inputField.selectAll();
				inputField.setText(preset.name);

				int LR_padding = AppUtils.dpToPx(18, fragment.getContext());
				renameBuilder.setView(inputField, LR_padding, 0, LR_padding, 0);

				// The position is passed on so the spinner can be selected again after the current
				// preset is renamed.
				renameBuilder.setPositiveButton(android.R.string.ok, new RenamePresetListener(fragment, preset, inputField, presetPosition));
				renameBuilder.setNegativeButton(android.R.string.cancel, new SaveCancelListener(fragment));
				AlertDialog alertDialog = renameBuilder.create();
				// Button tinting waits for the show listener, because the dialog's buttons exist
				// only after it is shown.
				alertDialog.setOnShowListener(new PresetDialogShowListener(fragment, alertDialog));
				inputField.requestFocus();
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				try {
					alertDialog.show();
				} catch (Exception e) {

				}
			}
		} else { // Delete
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(fragment.getActivity());
			deleteBuilder.setTitle(R.string.Delete);
			// An icon is set only when the theme is not light.
			if (!ThemeHelper.isLightTheme(fragment.getActivity())) {
				deleteBuilder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
			}
			// If the formatted message resource throws, a plain question with the preset name is
			// used instead.
			try {
				deleteBuilder.setMessage(fragment.getString(R.string.delete_X_permanent_question, preset.name));
			} catch (Throwable e) {
				deleteBuilder.setMessage("Delete " + preset.name + " ?");
			}
			deleteBuilder.setPositiveButton(android.R.string.yes, new DeletePresetClickListener(fragment, preset));
			deleteBuilder.setNegativeButton(android.R.string.no, new DeleteCancelListener(fragment));
			// Creation, styling and showing are wrapped together, so any exception is ignored and
			// no dialog appears.
			try {
				AlertDialog alertDialog = deleteBuilder.create();
				ThemeHelper.styleDialog(alertDialog, fragment.getActivity());
				alertDialog.show();
			} catch (Exception e) {

			}
		}
	}
}
