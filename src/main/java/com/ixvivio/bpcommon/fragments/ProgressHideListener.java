/*
 * Runs when the fade-and-grow animation that LoadTracksTask plays before entering a deeper folder
 * ends. If the folder fragment still has an activity, it shows the loading indicator and makes the
 * list invisible until the result arrives.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.Animation;

final class ProgressHideListener implements Animation.AnimationListener {
    	    	
    	final LoadTracksTask owner;
    	
    	ProgressHideListener(LoadTracksTask owner) {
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
