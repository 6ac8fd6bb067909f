/*
 * Forwards clicks on the shuffle row's overflow button in AlbumAdapter2 to the adapter's overflow
 * listener, if one is available.
 */
package com.ixvivio.bpcommon.adapter;

import android.view.View;

import com.ixvivio.bpcommon.view.OverflowClickListener;

final class AlbumSongOverflowClickListener implements View.OnClickListener {

    final AlbumAdapter2 adapter;

    AlbumSongOverflowClickListener(AlbumAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        OverflowClickListener listener = adapter.getOverflowListener();
        if (listener != null) {
            listener.onOverflowClick(v);
        }
    }

}
