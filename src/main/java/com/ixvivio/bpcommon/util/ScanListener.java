package com.ixvivio.bpcommon.util;

/**
 * Both callbacks are posted through the scanner's handler.
 */
public interface ScanListener {
	/** Called when new file has been indexed **/
	public void onFileAdded();
	/** Called when scan has finished **/
	public void onScanFinished(int newFiles);
}
