package com.ixvivio.bpcommon.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

/**
 * Shows the current shuffle and repeat modes, after a long press on one of their controls.
 */
public final class ShuffleRepeatInfoDialog extends DialogFragment {

	public ShuffleRepeatInfoDialog() {
	}

	/** Shows this dialog in the activity; nothing happens without one. */
	public final void showDialog(FragmentActivity activity) {
		if (activity == null) return;
		try {
			// Fails once the activity has saved its state; then no dialog appears.
			show(activity.getSupportFragmentManager(), "shuffle_repeat_info");
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MusicController controller = MusicController.getInstance();
		// Shuffle mode 1 is on; repeat mode 1 repeats all, 2 repeats one, anything else is off.
		String shuffle = getString(controller.shuffleMode == 1 ? R.string.shuffle_on : R.string.shuffle_off);
		int repeatMode = controller.repeatMode;
		String repeat = getString(repeatMode == 1 ? R.string.Repeat_All
				: repeatMode == 2 ? R.string.Repeat_One : R.string.Repeat_Off);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(shuffle + "\n" + repeat);
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog d = builder.create();
		ThemeHelper.styleDialog(d, getActivity());
		return d;
	}
}
