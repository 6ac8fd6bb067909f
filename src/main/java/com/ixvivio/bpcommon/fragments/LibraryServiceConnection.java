/*
 * Links the scanner service binding to AudioLibraryTestFragment. On connect it unwraps the
 * ScannerBinder, stores its scanner and marks the fragment bound. On disconnect it clears both.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvivio.bpcommon.ScannerBinder;
import com.ixvivio.bpcommon.ScannerService;

final class LibraryServiceConnection implements ServiceConnection  {
	final AudioLibraryTestFragment owner;

	LibraryServiceConnection(AudioLibraryTestFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		ScannerBinder scannerBinder = (ScannerBinder)binder;
		this.owner.scannerService = scannerBinder.scanner;
		this.owner.bound = true;
		// startScan(true) runs right after binding, but only when external storage is ready.
		if(ScannerService.isExternalStorageReady()) {
			this.owner.scannerService.startScan(true);
		}

	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.owner.scannerService = null;
		this.owner.bound = false;
	}
}
