/*
 * When the system media scanner reports it has finished, marks the library as changed and clears
 * the library caches. It then asks ScannerService for an auto scan if the app uses its own audio
 * library database.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

final class MediaScanReceiver extends BroadcastReceiver {

	final PlaybackService owner;
	
	MediaScanReceiver(PlaybackService owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppUtils.trace();
		if (action != null && action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			AppUtils.trace();
			AppUtils.onLibraryChanged();
			TrackUtils.clearAllLibraryCaches();
			if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
				ScannerService.requestAutoScan(context);
			}
		}
	}

}
