package com.ixvivio.bpcommon.util.prefs;

/**
 * Preset item with a display name.
 */
public interface PresetItem {
	/**
	 * Display name; EqualizerPreset also uses it as its file name.
	 */
	String getName();
	boolean isEditable();
}
