/*
 * Shows the activity's progress layout with an animated layout transition, sleeps six seconds on a
 * background thread, then shows a success toast and finishes the owner activity. Two activity
 * references are held: the progress view and the toast use activity, while finish is called on
 * owner.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.LayoutTransition;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

/** Shows the progress view, waits, then reports success and closes the activity */
final class TagEditSuccessTask extends AsyncTask<Void, Void, Void> {
	final TagEditActivity owner;
	private TagEditActivity activity;
	
	TagEditSuccessTask(TagEditActivity o, TagEditActivity a) {
		super();
		owner = o;
		activity = a;
	}
	
	@Override
	protected final void onPreExecute() {
		((LinearLayout)activity.progressLayout.getParent()).setLayoutTransition(new LayoutTransition());
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
	@Override
	protected final Void doInBackground(Void... params) {

		return pause();
	}
	
	@Override
	protected final void onPostExecute(Void v) {
		AppUtils.showToast(activity, R.string.tag_edit_success_updated_files);
		owner.finish();
	}
	
	private static Void pause(){
		try {
			// An interruption simply ends the wait early.
			Thread.sleep(6000);
		} catch (InterruptedException e) { }
		return null;
	}
}
