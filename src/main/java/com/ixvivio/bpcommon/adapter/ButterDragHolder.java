package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * View holder for use in Butter mode
 */
final class ButterDragHolder {
    SongTextView title;
    ImageView art, dragHandle;
    ImageLoadTask loadTask;
    /**
     * True while styled as the current song; restyling happens only on change.
     */
    boolean playing;
}
