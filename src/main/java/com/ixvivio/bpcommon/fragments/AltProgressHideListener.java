/*
 * Runs when the fade-and-shrink animation that LoadTracksTask plays before going back to a
 * containing folder ends. If the folder fragment still has an activity, it shows the loading
 * indicator and makes the folder list invisible while keeping its space, until the task's result
 * arrives.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.Animation;

final class AltProgressHideListener implements Animation.AnimationListener {
    	    	
    	final LoadTracksTask owner;
    	
    	AltProgressHideListener(LoadTracksTask owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onAnimationStart(Animation animation) {
    	}
    	
    	@Override
    	public final void onAnimationRepeat(Animation animation) {
    	}
    	
    	@Override
    	public final void onAnimationEnd(Animation animation) {
    		if(owner.owner.getActivity() == null)
    			return;

    		if(owner.owner.loadingIndicator.getVisibility() != View.VISIBLE)
    			owner.owner.loadingIndicator.setVisibility(View.VISIBLE);
    		
    		owner.owner.folderList.setVisibility(View.INVISIBLE);
    	}
}
