/*
 * Callback told which equalizer preset was chosen and its position.
 */
package com.ixvivio.bpcommon.util.prefs;

public interface PresetSelectionListener {
	void onPresetSelected(final EqualizerPreset preset, final int position);
}
