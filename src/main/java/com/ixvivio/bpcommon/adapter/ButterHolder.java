package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * View holder for use in Butter mode
 */
final class ButterHolder {
    SongTextView title;
    ImageView art;
    ImageLoadTask loadTask;
    // If this view should show a playing song or not (true = accent color and bold)
    boolean playing;
    /**
     * True once the folder icon is set; track and file binds reset it.
     */
    boolean placeholderShown;
}
