/*
 * Callback for two taps on SwipeCoverView within 300 ms.
 */
package com.ixvivio.bpcommon.view;

public interface DoubleTapListener {
	void onDoubleTap();
}
