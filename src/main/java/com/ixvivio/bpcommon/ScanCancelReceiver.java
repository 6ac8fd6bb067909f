/*
 * Stops a running library scan when the scanning-cancel broadcast arrives. It clears the scan
 * task's running flag and detaches the task from the scanner. Null intents and other actions are
 * ignored.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScanCancelReceiver extends BroadcastReceiver {
	ScanCancelReceiver(ScannerService scannerService){
		scanner = scannerService;
	}
	final ScannerService scanner;
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent == null) return;
		String action = intent.getAction();
		if("com.ixvivio.blackplayerfree.scanning_cancel".equals(action)){
			// A second cancel finds scanTask already null and does nothing.
			if(scanner.scanTask != null){
				scanner.scanTask.running = false;
				scanner.scanTask = null;
			}
		}
	}
}
