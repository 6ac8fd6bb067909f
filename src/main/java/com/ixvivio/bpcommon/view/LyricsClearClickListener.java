/*
 * Click handler that empties the dialog's lyrics editor; it relies on lyricsText having been set
 * in onCreateDialog before any click.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

final class LyricsClearClickListener implements View.OnClickListener {
    final LyricsDialog fragment;

    LyricsClearClickListener(final LyricsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.lyricsText.setText("");
    }
}
