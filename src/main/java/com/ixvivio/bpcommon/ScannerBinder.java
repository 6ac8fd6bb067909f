/*
 * Hands the running ScannerService to bound clients through the public scanner field.
 */
package com.ixvivio.bpcommon;

import android.os.Binder;

public final class ScannerBinder extends Binder {
    
	public final ScannerService scanner;
	
	public ScannerBinder(ScannerService scannerService) {
		this.scanner = scannerService;
	}

}
