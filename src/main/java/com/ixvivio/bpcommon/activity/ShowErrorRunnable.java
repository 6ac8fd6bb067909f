package com.ixvivio.bpcommon.activity;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Cancels any croutons that are showing or queued, then shows an alert that the track failed to
 * load.
 */
final class ShowErrorRunnable implements Runnable {
	final PlayerBaseActivity player;

	ShowErrorRunnable(PlayerBaseActivity player) {
		this.player = player;
	}

	@Override
	public final void run() {
		Crouton.cancelAllCroutons();
		Crouton.showText(player, R.string.error_loading_track, Style.ALERT);
	}
}
