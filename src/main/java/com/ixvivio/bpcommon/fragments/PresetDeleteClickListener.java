/*
 * Forwards a tap on a preset row's delete button to the adapter's deleteListener, passing that
 * preset and its row position. The adapter attaches this listener only to editable rows, and it
 * also treats those rows as EqualizerPreset.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetItem;

final class PresetDeleteClickListener implements View.OnClickListener {
	final PresetListAdapter adapter;
	final View itemView;
	final PresetItem preset;
	final int position;

	PresetDeleteClickListener(PresetListAdapter adapter, View itemView, PresetItem preset, int position) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.preset = preset;
		this.position = position;
	}

	public final void onClick(View v) {
		adapter.deleteListener.onPresetSelected((EqualizerPreset) preset, position);
	}
}
