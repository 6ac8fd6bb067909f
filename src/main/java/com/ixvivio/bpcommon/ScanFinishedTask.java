/*
 * Runs on the scanner's handler once a ScanTask ends. It resets the progress stage and removes the
 * foreground progress notification. For a manual scan it posts a separate finish notification with
 * the new-track count. When any tracks were added, it tells MusicController that the queue
 * changed.
 */
package com.ixvivio.bpcommon;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

final class ScanFinishedTask implements Runnable {
	
	final ScanTask task;
	
	ScanFinishedTask(ScanTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.service.progressStage = 0;
		task.service.stopForeground(true);
		// Auto scans end silently; only scans started with startScan(true) get a finish
		// notification.
		if (task.service.manualScan) {
			NotificationCompat.Builder b = new NotificationCompat.Builder(task.service)
			.setSmallIcon(com.dd.sdk.R.attr.windowFixedHeightMajor)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setContentTitle(task.service.getString(R.string.scanning_finished));
			if (task.service.newTrackCount != 0) {
				b.setContentText(task.service.getString(R.string.X_new_tracks_found, String.valueOf(task.service.newTrackCount)));
			} else {
				b.setContentText(task.service.getString(R.string.scanning_no_tracks_found));
			}
			NotificationManager nm = (NotificationManager)task.service.getSystemService(
					Context.NOTIFICATION_SERVICE);
			// FINISH_NOTIFICATION_ID differs from the progress id, so this notice survives
			// stopForeground and is cleared by the next scan's cancelNotification.
			nm.notify(ScanTask.FINISH_NOTIFICATION_ID, b.build());
		}
		if (task.service.newTrackCount > 0) {
			MusicController.getInstance().notifyQueueChanged();
		}
	}
	
}
