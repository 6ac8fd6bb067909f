/*
 * Reads the text typed into a dialog, stores it in ArtistImageDatabase as the summary for the
 * item's title, and then refreshes the activity.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

public final class CreatePlaylistClickListener2 implements DialogInterface.OnClickListener {

	final EditText input;
	final Activity activity;
	final MediaCategory item; 
	
	public CreatePlaylistClickListener2(EditText input, Activity activity, MediaCategory item) {
		this.input = input;
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String newSummary = input.getText().toString();
		// Empty text does nothing, so an existing summary is never replaced by a blank one.
		if(!AppUtils.isEmptyString(newSummary)) {
			try {
				ArtistImageDatabase artistDB = ArtistImageDatabase.getInstance(activity);
				artistDB.updateSummary(item.title, newSummary);
				NavigationHelper.refreshActivity(activity);
			} catch (Throwable e) {
				AppUtils.logException(e);
				AppUtils.showToast(activity, R.string.Error_unknown);
			}
		}		
	}
}
