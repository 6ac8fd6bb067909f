/*
 * Negative button of the multi-select delete confirmation; it cancels the dialog and leaves the
 * action mode and its selection open.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class DeletePlaylistsCancelListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    DeletePlaylistsCancelListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
