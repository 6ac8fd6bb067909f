/*
 * Holder that SectionedSongAdapter tags onto butter-mode compact and minimalistic track rows,
 * caching their views and art state.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class CompactSongHolder {

    SongTextView title;
    boolean selected;
    ImageLoadTask artTask;
    ImageView artView;
    int artId;

}
