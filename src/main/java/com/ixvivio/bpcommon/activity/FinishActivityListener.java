/*
 * Click handler that closes the file selection activity it was created with, setting no result
 * here.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {

	FinishActivityListener(FileSelectActivity fileSelectActivity) {
	  activity = fileSelectActivity;
	}
	final FileSelectActivity activity;

	public final void onClick(final View view) {
	  activity.finish();
	}

}
