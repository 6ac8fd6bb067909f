package com.ixvivio.bpcommon.activity;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.GridTextView;

/**
 * Used to rapidly view data items without invoking findViewById too much
 *
 */
final class ThemeViewHolder2
{
    /**
     * Looked up once per inflated row and stored as the row's tag.
     */
    GridTextView titleView;
    ImageView artView;
}
