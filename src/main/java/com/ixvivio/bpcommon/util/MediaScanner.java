/*
 * Owns a MediaScannerConnection plus the state MediaScanTask reads and updates: the known-path
 * table, the new-file count, the listener and a Handler bound to the creating thread. The
 * connection is opened in the constructor and closed by shutdown, which first asks any running
 * task to stop.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseIntArray;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;

import java.io.File;
import java.io.FilenameFilter;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	MediaScannerConnection scanner;
	/**
	 * Handler so we can update ui on main thread
	 */
	Handler handler;
	public MediaScanTask scanTask;
	static final FilenameFilter AUDIO_FILE_FILTER = new AudioFileFilter();
	public ScanListener listener;
	boolean useMediaStore = true;
	boolean useCustomDb = false;

	public SparseIntArray mediaStoreIds;
	public int newFilesCount;
	AudioLibraryDatabase customDb;
	
	public Context context;
	
	public MediaScanner(Context c) {
		scanner = new MediaScannerConnection(c, this);
		// connect is asynchronous; MediaScanTask polls isConnected before scanning.
		scanner.connect();
		handler = new Handler();
		this.context = c;
		
		// Get Custom Audio DB, or MediaStore IDs depending on settings
		mediaStoreIds = new SparseIntArray();
		if (useCustomDb) {
			customDb = AudioLibraryDatabase.getInstance(c);
		}
	}
	
	public final void cancelScan() {
		if (scanTask != null) {
			scanTask.running = false;
		}		
	}

	public static boolean isSdCardMounted() {
		File d = Environment.getExternalStorageDirectory();
		return d != null && d.exists() && d.canRead();
	}

	public final void shutdown() {
		cancelScan();
		scanner.disconnect();
	}

	@Override
	public final void onMediaScannerConnected() {

	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		// Only files the system scanner actually inserted, shown by a non-null Uri, notify the
		// listener and add to newFilesCount.
		if (uri != null) {
			if (listener != null) {
				handler.post(new ScanPathNotifier(this, uri, path));
			}

			newFilesCount++;
		}
	}
}
