/*
 * Posted to the adapter's handler, this applies a merged search result list to the adapter. It
 * shows or hides the empty view, plays an entrance animation on the results view unless the
 * adapter is marked animatedIn, then swaps in the items and notifies the adapter.
 */
package com.ixvivio.bpcommon.adapter;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.Collections;
import java.util.List;

final class ResultsUpdater implements Runnable {
	final SearchResultsAdapter adapter;
	List results;

	public ResultsUpdater(SearchResultsAdapter searchResultsAdapter,
			List results) {
		this.adapter = searchResultsAdapter;
		this.results = results;
	}

	@Override
	public final void run() {
		if(adapter.emptyView != null){
			if(results == null || results.isEmpty()){
				// The fade-in runs only on Jelly Bean or later, and only when the empty view was
				// not already visible.
				if(AppUtils.hasJellyBean){
					if(adapter.emptyView.getVisibility() != View.VISIBLE){
						AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
						anim.setDuration(240);
						anim.setInterpolator(new DecelerateInterpolator());
						adapter.emptyView.startAnimation(anim);
					}
				}
				adapter.emptyView.setVisibility(View.VISIBLE);
			} else {
				if(adapter.emptyView.getVisibility() != View.GONE) adapter.emptyView.setVisibility(View.GONE);
				
				// The results view slides down from 12dp above its place while fading in over 300
				// ms.
				if(!adapter.animatedIn){
					if(adapter.resultsView != null){
						AnimationSet anim2 = new AnimationSet(true);
						TranslateAnimation trans2 = new TranslateAnimation(0.0f, 0.0f, AppUtils.dpToPx(-12, adapter.context), 0.0f);
						AlphaAnimation anim3b = new AlphaAnimation(0.0f, 1.0f);
						anim2.addAnimation(trans2);
						anim2.addAnimation(anim3b);
						anim2.setDuration(300);
						anim2.setInterpolator(new DecelerateInterpolator());
						adapter.resultsView.startAnimation(anim2);
					}
					SearchResultsAdapter.animateIn(adapter);
				}
			}
		}
		 
		// A null list is replaced by an empty list, so this update never leaves items null.
		if (results == null)
			adapter.items = Collections.emptyList();
		else 
			adapter.items = results;
		
		adapter.notifyDataSetChanged();
	}
}
