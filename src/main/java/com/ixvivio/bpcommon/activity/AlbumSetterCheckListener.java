/*
 * Forwards each change of a compound button's checked state to the activity's showCopyInfo.
 */
package com.ixvivio.bpcommon.activity;

import android.widget.CompoundButton;

final class AlbumSetterCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AlbumSetterActivity activity;
	
	AlbumSetterCheckListener(AlbumSetterActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.showCopyInfo(isChecked);
	}
}
