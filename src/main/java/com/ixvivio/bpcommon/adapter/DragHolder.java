/*
 * Row tag for DraggableSongAdapter's normal layout; playing records whether bold accent styling is
 * applied.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * Holder for Drag Adapter view
 */
final class DragHolder {
    TextView title, artist, duration;
    ImageView art, dragHandle;
    ImageLoadTask loadTask;
    boolean playing;
}
