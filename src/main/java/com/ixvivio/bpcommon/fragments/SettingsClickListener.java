/*
 * On click, cancels a pending auto-hide of the owner's quick actions when that option is on, then
 * starts voice search from the owner's activity.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class SettingsClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	SettingsClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
		@Override
		public final void onClick(View v) {
			if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
			NavigationHelper.startVoiceSearch((Activity) owner.getActivity());
		}
    };
