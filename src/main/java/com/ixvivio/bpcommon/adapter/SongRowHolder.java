/*
 * Caches the views of a song row along with its highlight state and its pending art load.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

final class SongRowHolder {
    TextView titleView, artistView, positionView, durationView;
    ImageView artView;
    boolean highlighted;
    ImageLoadTask artLoader;

}
