/*
 * Posted to the scanner's handler after a file is added; running it calls the listener's
 * onFileAdded.
 */
package com.ixvivio.bpcommon.util;

import java.io.File;

final class FileAddedNotifier implements Runnable {
	final File file;
	final MediaScanTask task;

	FileAddedNotifier(MediaScanTask task, File f) {
		this.task = task;
		this.file = f;
	}

	@Override
	public final void run() {
		ScanListener listener = task.scanner.listener;
		file.getParent();
		listener.onFileAdded();
	}
}
