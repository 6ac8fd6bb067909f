/*
 * Holds a butter-style row's title and art views, the image load task for its art, and two
 * styling-state flags.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class ButterRowHolder {
    SongTextView titleView;
    ImageView artView;
    ImageLoadTask artLoader;
    boolean highlighted, selected;

}
