/*
 * Dialog button handler that cancels its dialog regardless of which button was clicked.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
