/*
 * Dialog click handler with an empty body; clicks run no action.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

public final class NoOpClickListener3 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
