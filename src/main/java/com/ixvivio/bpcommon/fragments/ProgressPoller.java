/*
 * Sets the owner's progress bar to the player's current position. It skips the update while the
 * bar is pressed, so a drag in progress is not overwritten.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.MusicController;

final class ProgressPoller implements Runnable {
    	
    	final PlayerControlsFragment owner;
    	
    	ProgressPoller(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void run() {
    		if(!owner.progressBar.isPressed()) {
    			int pos = MusicController.getInstance().getCurrentPosition();
    			owner.progressBar.setProgress(pos);
    		}
    	}
}
