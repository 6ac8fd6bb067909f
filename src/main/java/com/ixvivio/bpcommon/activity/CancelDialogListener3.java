/*
 * Dialog button handler whose only action is to cancel the dialog that was clicked.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class CancelDialogListener3 implements DialogInterface.OnClickListener {

    final AbstractSettingsActivity activity;

    CancelDialogListener3(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so positive and negative buttons behave the same way.
        dialog.cancel();
    }
}
