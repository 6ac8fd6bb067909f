package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.activity.NowPlayingActivity2;
import com.ixvivio.bpcommon.util.EqualizerPrefs;

/**
 * With the stock equalizer, opens the effect panel. Otherwise it finishes with result 19:
 * standalone through NowPlayingActivity2 if possible, else setResult and finish. Embedded in a
 * MainActivityBase, that screen opens its equalizer page.
 */
final class NavigationClickListener implements View.OnClickListener {
		
	final PlayerControlsFragment owner;
		
	NavigationClickListener(PlayerControlsFragment owner) {
		this.owner = owner;
	}
    	
    @Override
    public final void onClick(View v) {
		if(EqualizerPrefs.isStockEqualizer(owner.getActivity())) {
			EqualizerPrefs.openEffectPanel(owner.getActivity());
		} else if(owner.isStandalone) {
			if (owner.getActivity() instanceof NowPlayingActivity2) {
				((NowPlayingActivity2)owner.getActivity()).finishWithResult(19);
			} else {
				owner.getActivity().setResult(19);
				owner.getActivity().finish();
			}
		} else if(owner.getActivity() instanceof MainActivityBase){
			((MainActivityBase)owner.getActivity()).onPositionSelected(19);
		}
    }
};
