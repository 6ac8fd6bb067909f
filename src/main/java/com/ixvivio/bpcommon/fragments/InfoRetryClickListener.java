/*
 * Restarts the library load after an empty result: a tap hides the info and retry labels, then
 * asks the fragment to load again without forcing a reload.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.widget.TextView;

import com.ms.pluto.player.R;

final class InfoRetryClickListener implements View.OnClickListener {
	final  SongsFragment fragment;
	InfoRetryClickListener(SongsFragment songsFragment) {
		fragment = songsFragment;
	}
	@Override
	public final void onClick(View v) {
		((TextView)fragment.getView().findViewById(R.id.tv_songfragment_info)).setVisibility(View.GONE);
		((TextView)fragment.getView().findViewById(R.id.tv_songfragment_retry)).setVisibility(View.GONE);
		fragment.startLoading(false);
	}
}
