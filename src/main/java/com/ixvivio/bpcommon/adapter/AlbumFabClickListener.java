/*
 * Forwards clicks on the album header's FAB to the adapter's overflow listener, and ignores the
 * click when there is none.
 */
package com.ixvivio.bpcommon.adapter;

import android.view.View;

import com.ixvivio.bpcommon.view.OverflowClickListener;

final class AlbumFabClickListener implements View.OnClickListener {

    final AlbumAdapter2 adapter;

    AlbumFabClickListener(AlbumAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // getOverflowListener may return null, so the click is dropped in that case.
        OverflowClickListener listener = adapter.getOverflowListener();
        if (listener != null) {
            listener.onOverflowClick(v);
        }
    }
}
