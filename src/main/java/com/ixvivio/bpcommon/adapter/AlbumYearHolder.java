/*
 * Row views and current art load of an AlbumYearAdapter row, stored as its view tag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class AlbumYearHolder
{
	TextView durationView;
	ImageView artView; 
	SongTextView titleView;
	ImageLoadTask pendingLoad;

}
