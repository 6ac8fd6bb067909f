package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.ScannerService;

/**
 * Scans the custom library: at once when the scanner is bound, otherwise the scanner is started
 * and bound, and LibraryServiceConnection starts the scan.
 */
final class ScanClickListener implements View.OnClickListener {
	final AudioLibraryTestFragment owner;

	ScanClickListener(AudioLibraryTestFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if(this.owner.bound && this.owner.scannerService != null) {
			if(ScannerService.isExternalStorageReady()) {
				this.owner.scannerService.startScan(true);
			}
		} else if(this.owner.getActivity() != null) {
			ScannerService.startAndBind(this.owner.getActivity(), this.owner.serviceConnection);
		}
	}
}
