/*
 * Dialog button handler that, whichever button is pressed, sends the stored activity into the SD
 * card selection flow through NavigationHelper.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class MediaScanClickListener implements DialogInterface.OnClickListener 
{
	final FragmentActivity activity;

	MediaScanClickListener(FragmentActivity context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NavigationHelper.selectSdCard((Activity) activity);
	}

}
