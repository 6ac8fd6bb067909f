/*
 * Seek-bar listener for the playback bar; only changes made by the user are handled, and the start
 * and stop of tracking are left empty.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class  PlaybackSeekListener implements OnSeekBarChangeListener {
	final PlayerControlsFragment fragment;
	
	PlaybackSeekListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// only when user is dragging
		if (fromUser) {
			try {
				// The controller lookup sits inside the try, and a SecurityException from it is
				// shown as the generic error alert.
				MusicController.getInstance();
			} catch (SecurityException e) {
				// Pending croutons are cleared first, so repeated drag events show one alert
				// instead of a queue.
				Crouton.cancelAllCroutons();
				Crouton.showText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT);
			}
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
