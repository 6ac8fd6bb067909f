/*
 * Negative button of the single-playlist delete confirmation; it cancels the dialog, so the
 * playlist and the adapter stay unchanged.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class DeletePlaylistCancelListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    DeletePlaylistCancelListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
