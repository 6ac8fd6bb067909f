/*
 * Refreshes the duration, played time and progress bar while playback runs and the bar is not
 * pressed. While the owner is resumed, it then reposts itself after 1000 ms and the owner's
 * refreshRunnable after 500 ms. Clearing resumed ends the loop.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.MusicController;

final class ProgressUpdater implements Runnable {
    	
    	final PlayerControlsFragment owner;
    	
    	ProgressUpdater(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void run() {
    		if(!owner.progressBar.isPressed()) {
    			if(MusicController.getInstance().isPlayingNow()) {
    				if(owner.durationUnknown) {
    					int totalDuration = MusicController.getInstance().getDuration();
    					// A duration over 316000000 shows formatTime(-1) and keeps durationUnknown
    					// set. A duration of 50 or less also leaves it set, so the next tick
    					// retries. Any value in between sets the bar's maximum and total time
    					// once.
    					if(totalDuration > 316000000) {
    						owner.totalTimeView.setText(PlayerControlsFragment.formatTime(-1));
    						owner.durationUnknown = true;
    					}else if(totalDuration > 50) {
    						owner.progressBar.setMax(totalDuration);
    						owner.totalTimeView.setText(PlayerControlsFragment.formatTime(totalDuration));
    						owner.durationUnknown = false;
    					}
    				}
    				int currentPosition = MusicController.getInstance().getCurrentPosition();
    				// A position over the same limit shows formatTime(-1) and sets
    				// durationUnknown, so the next tick reads the duration again.
    				if(currentPosition > 316000000) {
    					owner.playedTimeView.setText(PlayerControlsFragment.formatTime(-1));
    					owner.durationUnknown = true;
    				}else {
    					owner.playedTimeView.setText(PlayerControlsFragment.formatTime(currentPosition));
    				}
    				owner.progressBar.setProgress(currentPosition);
    			}
    		}
    		
            if(owner.resumed) {
        		owner.handler.postDelayed(owner.progressUpdater, 1000);
        		owner.handler.postDelayed(owner.refreshRunnable, 500);
    		}
    	}
}
