/*
 * ScanTask posts this task for each folder it accepts. It refreshes the progress notification and,
 * as the new-track count grows past increasing thresholds, sends queue-changed notices to
 * MusicController.
 */
package com.ixvivio.bpcommon;

import com.ixvivio.bpcommon.util.MusicController;

final class ScanProgressTask implements Runnable {
	
	final ScanTask task;
	
	ScanProgressTask(ScanTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		try {
			if (task.running) {
				task.service.showProgressNotification();
				
				// Each run advances progressStage by at most one step, so thresholds fire in
				// order: with 800 new tracks at stage 0, one run moves to stage 1 and the next run
				// to stage 2, each sending one notice.
				if (task.service.newTrackCount > 250 && task.service.progressStage == 0) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 1;
				} else if (task.service.newTrackCount > 750 && task.service.progressStage == 1) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 2;
				} else if (task.service.newTrackCount > 1500 && task.service.progressStage == 2) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 3;
				} else if (task.service.newTrackCount > 2500 && task.service.progressStage == 3) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 4;
				} else if (task.service.newTrackCount > 4000 && task.service.progressStage == 4) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 5;
				} else if (task.service.newTrackCount > 6500 && task.service.progressStage == 5) {
					MusicController.getInstance().notifyQueueChanged();
					task.service.progressStage = 6;
				}
			}
		} catch (Throwable ignored) {
			
		}
	}
	
}
