/*
 * Acts only when the custom-library radio becomes checked: it switches to the custom library, then
 * unchecks the media store radio by hand so only one stays checked.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.CompoundButton;

final class CustomLibraryCheckedListener implements CompoundButton.OnCheckedChangeListener  {
	final AudioLibraryTestFragment owner;

	CustomLibraryCheckedListener(AudioLibraryTestFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.switchLibrary(true);
			this.owner.mediaStoreRadio.setChecked(false);
		}

	}
}
