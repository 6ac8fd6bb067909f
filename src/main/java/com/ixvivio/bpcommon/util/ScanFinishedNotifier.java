/*
 * Posted when a scan ends; running it passes the scanner's current newFilesCount to
 * onScanFinished.
 */
package com.ixvivio.bpcommon.util;

final class ScanFinishedNotifier implements Runnable {
	final MediaScanTask task;

	ScanFinishedNotifier(MediaScanTask m) {
		task = m;
	}

	@Override
	public final void run() {
		this.task.scanner.listener.onScanFinished(task.scanner.newFilesCount);
	}
}
