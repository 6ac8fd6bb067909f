/*
 * Callback that receives the Track a menu action asks to remove.
 */
package com.ixvivio.bpcommon.util;

import com.ixvivio.bpcommon.model.Track;

public interface RemoveListener
{
	void onRemove(Track t);
}
