/*
 * Click handler that opens a web search for the lyrics of the dialog's track.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;

final class LyricsSearchClickListener implements View.OnClickListener {
    final LyricsDialog fragment;

    LyricsSearchClickListener(final LyricsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // For artist A and title T, the query is "A T Lyrics".
        String search = fragment.track.artist + " " + fragment.track.title + " Lyrics";
        AppUtils.openWebSearch(fragment.getActivity(), search);
    }
}
