/*
 * Click handler for the create-playlist dialog's negative button; it only cancels the dialog and
 * leaves the fragment untouched.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    CancelDialogListener2(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
