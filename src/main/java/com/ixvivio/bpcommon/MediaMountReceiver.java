package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.GenreStore;
import com.ixvivio.bpcommon.util.MusicPlayer;

/**
 * On eject, all players are released. On mount, library caches are cleared and listeners get event
 * 14 before any restart or rescan.
 */
final class MediaMountReceiver extends BroadcastReceiver {
	final PlaybackService service;
	MediaMountReceiver(PlaybackService playbackService){
		service = playbackService;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if(action.equals(Intent.ACTION_MEDIA_EJECT)){
			MusicPlayer.getInstance().releaseAll();
		} else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
			GenreStore.clearAllLibraryCaches();
			MusicPlayer.getInstance().listeners.dispatch(14);
			// The service is restarted with remote_action 21 only when the queue is empty; a
			// non-empty queue is left untouched.
			if(MusicPlayer.getInstance().isQueueEmpty()){
				Intent remoteIntent = new Intent(context, service.getClass());
				remoteIntent.putExtra("remote_action", 21);
				context.startService(remoteIntent);
			}
			// An automatic rescan is requested only when the custom audio library is in use.
			if(AudioLibraryDatabase.isUseCustomAudioLib(context)){
				ScannerService.requestAutoScan(context);
			}
		}
	}
}
