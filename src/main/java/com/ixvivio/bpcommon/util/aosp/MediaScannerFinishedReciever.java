/*
 * Reacts to the system's media-scanner-finished broadcast. If the app uses its own audio library
 * database, it asks ScannerService for an automatic scan; otherwise it clears the library caches
 * in TrackUtils.
 */
package com.ixvivio.bpcommon.util.aosp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

public class MediaScannerFinishedReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
				
		String action = intent.getAction();
		AppUtils.noOp();
		AppUtils.noOp();
		AppUtils.noOp();
		AppUtils.noOp();
		AppUtils.noOp();
		AppUtils.noOp();
		// A broadcast with no action, or with any other action, is ignored.
		if(action != null){
			if( action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED) ){
				AppUtils.noOp();
				AppUtils.debugNoOp();

				if( AudioLibraryDatabase.isUseCustomAudioLib(context)){
					ScannerService.requestAutoScan(context);
				} else {
					TrackUtils.clearAllLibraryCaches();
				}

			}
		}

	}

}
