/*
 * Long-press handler for a quick-action slot that opens a cancelable picker listing every
 * quick-action title; the choice is saved by QuickActionSelectListener and the Cancel button goes
 * to DialogCancelListener.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ms.pluto.player.R;

import java.util.List;

final class QuickActionLongClickListener implements OnLongClickListener {
	final int position;
	final PlayerControlsFragment fragment;

	QuickActionLongClickListener(PlayerControlsFragment fragment, int position){
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// position is zero-based; the 1-based number is used in the title and handed on, so slot 0
		// shows as Quick Action 1.
		int displayNr = position + 1;
		builder.setTitle(fragment.getString(R.string.Select_X, "Quick Action " + displayNr));
		builder.setCancelable(true);
		List<String> actions = PlayerControlsFragment.getQuickActionTitles(fragment);
		StringListAdapter adapter = new StringListAdapter(fragment.getActivity(), actions);
		builder.setAdapter(adapter, new QuickActionSelectListener(this, displayNr));
		builder.setNegativeButton(android.R.string.cancel,  new DialogCancelListener(this)); //dismiss on click
		builder.show();
		// Consumes the long press so no click fires.
		return true;
	}
}
