/*
 * Caches an album info row's text views and its expanded flag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.TextView;

final class AlbumInfoHolder
{
    boolean expanded; 
	TextView titleView; 
	TextView durationView; 
	TextView subtitleView;
}
