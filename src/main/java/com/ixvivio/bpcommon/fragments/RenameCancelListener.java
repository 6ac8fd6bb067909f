/*
 * Negative button of the rename dialog; it cancels the dialog, so the playlist title and the
 * adapter stay as they were.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    RenameCancelListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
