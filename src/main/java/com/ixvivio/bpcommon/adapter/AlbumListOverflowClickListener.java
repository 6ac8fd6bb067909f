/*
 * Forwards clicks on the album header's more button to the adapter's overflow listener. The click
 * is dropped when the reference is missing or yields no listener.
 */
package com.ixvivio.bpcommon.adapter;

import android.view.View;

import com.ixvivio.bpcommon.view.OverflowClickListener;

final class AlbumListOverflowClickListener implements View.OnClickListener {

    final AlbumListAdapter2 adapter;

    AlbumListOverflowClickListener(AlbumListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Both the reference and the listener it returns are checked at click time, not when the
        // listener was created.
        if (adapter.overflowRef != null) {
            OverflowClickListener listener = adapter.overflowRef.get();
            if (listener != null) {
                listener.onOverflowClick(v);
            }
        }
    }
}
