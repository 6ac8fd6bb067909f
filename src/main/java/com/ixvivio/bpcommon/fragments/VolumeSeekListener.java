/*
 * Seek-bar listener for volume: each change made by the user writes the bar's progress straight to
 * the music stream and notifies the controller.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class VolumeSeekListener implements OnSeekBarChangeListener {
	final PlayerControlsFragment fragment;
	
	VolumeSeekListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			try {
				AudioManager audio = (AudioManager) fragment.getActivity().getSystemService(Context.AUDIO_SERVICE);
				// progress is used unchanged as the stream's volume index, so the bar's max must
				// equal the music stream's max; flags 0 keeps the system volume panel hidden.
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				MusicController.getInstance().notifyEvent();
			} catch (SecurityException e) {
				// A refused change clears queued croutons and shows the generic error alert.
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
