/*
 * Posted by onScanCompleted per inserted file; running it calls the listener's onFileAdded without
 * passing on path or Uri.
 */
package com.ixvivio.bpcommon.util;

import android.net.Uri;

final class ScanPathNotifier implements Runnable {
	final String path;
	final MediaScanner scanner;
	final Uri uri;

	ScanPathNotifier(MediaScanner mediaScanner, Uri uri, String path) {
		scanner = mediaScanner;
		this.uri = uri;
		this.path = path;
	}

	@Override
	public final void run() {
		scanner.listener.onFileAdded();
	}
}
