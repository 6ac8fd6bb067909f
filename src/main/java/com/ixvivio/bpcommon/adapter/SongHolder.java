package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

final class SongHolder {

    TextView title;
    TextView artist;
    TextView duration;

    ImageView art;
    ImageLoadTask loadTask;
    // If this view should show a playing song or not (true = accent color and bold)
    boolean playing;
    /**
     * Set false on every track or file bind for this layout.
     */
    boolean placeholderShown;
}
