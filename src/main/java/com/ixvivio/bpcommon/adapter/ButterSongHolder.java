package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * ViewHolder for BaseAdapter of compact view of tracks
 */
final class ButterSongHolder{

    SongTextView title;
    boolean selected;
    ImageLoadTask artTask;
    ImageView artView;
    /**
     * Disc number whose art was last requested. It starts at 0.
     */
    int artId;
    public ButterSongHolder(){}

}
