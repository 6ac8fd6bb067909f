/*
 * Keeps a song row's title view and its selected flag.
 */
package com.ixvivio.bpcommon.adapter;

import com.ixvivio.blackplayer.util.view.SongTextView;

final class SongInfoHolder
{
    boolean selected;
    SongTextView titleView;
}
