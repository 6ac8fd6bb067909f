/*
 * Opens a web search for the track's artist, title and the word lyrics, space-joined: artist A,
 * title B gives "A B lyrics".
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class SearchLyricsAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		Track track = (Track) obj;
		AppUtils.openWebSearch(activity, track.artist + " " + track.title + " lyrics"); }public final int getTitleRes(){ return R.string.Search_lyrics; }
}
