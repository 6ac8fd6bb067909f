/*
 * Reacts to storage changes. On eject it releases the shared player. On mount it clears the
 * library caches and sends value 14 to player listeners. If the queue is empty, it also starts the
 * service with remote_action 21. If a custom audio library is in use, it requests an auto scan.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.MusicController;

final class MediaMountReceiver extends BroadcastReceiver {
	final PlaybackService service;
	MediaMountReceiver(PlaybackService playbackService){
		service = playbackService;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if(action.equals(Intent.ACTION_MEDIA_EJECT)){
			MusicController.getInstance().release();
		} else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
			TrackUtils.clearAllLibraryCaches();
			MusicController.getInstance().listeners.dispatchValue(14);
			// The service is only started when nothing is queued, so a queue that is already
			// loaded is left untouched after a remount.
			if(MusicController.getInstance().isQueueEmpty()){
				Intent remoteIntent = new Intent(context, service.getClass());
				remoteIntent.putExtra("remote_action", 21);
				context.startService(remoteIntent);
			}
			if(AudioLibraryDatabase.isUseCustomAudioLib(context)){
				ScannerService.requestAutoScan(context);
			}
		}
	}
}
