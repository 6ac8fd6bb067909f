package com.ixvivio.bpcommon.fragments;

import android.widget.CompoundButton;

final class MediaStoreCheckedListener implements CompoundButton.OnCheckedChangeListener  {
	final AudioLibraryTestFragment owner;

	MediaStoreCheckedListener(AudioLibraryTestFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Acts only on becoming checked, and unchecks the custom library radio.
		if(isChecked) {
			this.owner.switchLibrary(false);
			this.owner.customLibraryRadio.setChecked(false);
		}

	}
}
