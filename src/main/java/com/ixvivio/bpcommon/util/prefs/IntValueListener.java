/*
 * Callback that receives an int value, such as from IntListenerList.
 */
package com.ixvivio.bpcommon.util.prefs;

public interface IntValueListener {
    void onValue(int stringId);
}
