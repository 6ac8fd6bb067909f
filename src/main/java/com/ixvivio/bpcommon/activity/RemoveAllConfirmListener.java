/*
 * OK-button listener of the remove-all confirmation. It collects the ids of every listed track
 * that is currently selected, removes them from the playlist and restarts the search so the
 * selections reload. Only tracks in the current search result are affected.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RemoveAllConfirmListener implements DialogInterface.OnClickListener {
	
	final PlaylistAddingActivity activity;
	
	RemoveAllConfirmListener(PlaylistAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Remove tracks
		List allTracks = activity.adapter.items;
		if (allTracks != null && !allTracks.isEmpty()) {

			List selectedItems = activity.adapter.selectedItems;
			List notPlaying = new ArrayList(8);
			for (Iterator iterator = allTracks.iterator(); iterator.hasNext();) {
				Track tr = (Track) iterator.next();
				if (tr != null && selectedItems.contains(tr)) {
					// Ids rather than Track objects are gathered because the removal call takes an
					// Integer array.
					notPlaying.add(tr.id);
				}
			}
			PlaylistUtils.removeTracksFromPlaylist(activity, (Integer[]) notPlaying
					.toArray(new Integer[notPlaying.size()]), activity.playlist);
			// Reset (if something is currently loaded, cancel and force reload)
			if (activity.loadTask != null)
				activity.loadTask.cancel(false);
			// initialized makes the new search refetch the playlist's tracks, so removed tracks
			// lose their selection mark.
			activity.initialized = true;
			activity.loadTask = new TrackSearchTask(activity, activity.searchBox
					.getText().toString()).execute((Object[]) null);
		}
	}
}
