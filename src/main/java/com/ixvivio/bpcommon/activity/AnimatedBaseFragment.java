/*
 * Gives subclasses of NowPlayingActivity2 shared slide-and-fade helpers and public view fields for
 * them to fill in. animateOutView and animateInView are opposite halves of one motion. The first
 * moves a view down by a given height and fades it to transparent over 200 ms. The second brings
 * it back to translationY 0 and full opacity over 370 ms, after a chosen delay. Both use the one
 * static interpolator.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Base class with helpers for animating views in and out. */
public abstract class AnimatedBaseFragment extends NowPlayingActivity2 {
	
	/**
	 * Static, so a single interpolator instance serves every animation started by this class and
	 * its subclasses.
	 */
	protected static final Interpolator interpolator = new LinearOutSlowInInterpolator();
	
	@Override
	public boolean onMenuPress() {
		return false;
	}

    public TextView headerText;
    public TextView tracksText;
    public TextView albumsText;
    public Button queueButton;
    public Button playButton;
    public View iconView;
    public TextView bioText;
    
	public Button moreButton;

	public Button shuffleButton;
    
    /** Animate a view out by sliding it down and fading it */
    @SuppressLint("NewApi")
	public static void animateOutView(View view, int height) {
	
    	// Null views are ignored, so callers can pass views that a given layout does not have.
    	if(view != null) {

    		// The start delay is reset to 0 so that a delay set by an earlier animateInView on the
    		// same view does not carry over.
    		view.animate()
        		.setDuration(200)
        		.setStartDelay(0)
        		.setInterpolator(interpolator)
        		.translationY(height)
        		.alpha(0)
        		.start();
        }
	}
    
    
    protected List items = new ArrayList();
    
    /**
     * The delay is in milliseconds and lets callers stagger views; for example, delays of 0, 50
     * and 100 bring three views in one after another.
     */
    protected  static void animateInView(View view, int delay) {
    	if(view != null) {
			view.animate()
					.setDuration(370)
					.setInterpolator(interpolator)
					.translationY(0)
					.alpha(1f)
					.setStartDelay(delay)
					.start();
		}
    }
    
	@Override
	public void reloadUI() {
		super.reloadUI();
	}
}
