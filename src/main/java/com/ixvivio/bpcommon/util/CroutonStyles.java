/*
 * Builds three shared crouton styles once, at class load, each pairing a holo colour value with
 * the same short-duration configuration.
 */
package com.ixvivio.bpcommon.util;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Short croutons for quick list actions: added (green), removed (red) and queued (blue).
 */
public final class CroutonStyles {

	/**
	 * Must stay above the style fields: static initialisers run in order, so otherwise quick()
	 * would read null.
	 */
	private static final Configuration QUICK = new Configuration.Builder()
			.setDuration(Configuration.DURATION_SHORT).build();

	public static final Style QUICKADD = quick(Style.holoGreenLight);
	public static final Style QUICKREMOVE = quick(Style.holoRedLight);
	public static final Style QUICKQUEUE = quick(Style.holoBlueLight);

	private CroutonStyles() {
	}

	private static Style quick(int color) {
		return new Style.Builder().setBackgroundColorValue(color).setConfiguration(QUICK).build();
	}
}
