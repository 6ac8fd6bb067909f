/*
 * Click handler that appends the text of the first primary-clip item on the clipboard to the
 * lyrics editor.
 */
package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

final class LyricsPasteClickListener implements View.OnClickListener {
    final LyricsDialog fragment;

    LyricsPasteClickListener(final LyricsDialog fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View v) {
        // Any failure, such as a missing activity or an empty clipboard with no primary clip, is
        // caught and ignored, which leaves the editor unchanged.
        try {
            final ClipboardManager clipboard = (ClipboardManager)fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            // Appends at the end rather than replacing, so existing lyrics are kept.
            fragment.lyricsText.append(item.getText());
        } catch (Throwable t) { }
    }
}
