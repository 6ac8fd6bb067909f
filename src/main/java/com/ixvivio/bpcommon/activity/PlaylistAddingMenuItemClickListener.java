/*
 * Handles the track picker's two popup actions, telling them apart by identity against the
 * MenuItems given at construction. "Add" appends every listed track not yet selected to the
 * playlist, then restarts the search so the selections reload. "Remove" only asks for confirmation
 * and leaves the removal to RemoveAllConfirmListener.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PlaylistAddingMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final PlaylistAddingActivity activity;
	final MenuItem addItem;
	final MenuItem removeItem;
	
	PlaylistAddingMenuItemClickListener(PlaylistAddingActivity activity,
		MenuItem addItem, MenuItem removeItem) {
		this.activity = activity;
		this.addItem = addItem;
		this.removeItem = removeItem;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		if (item == addItem) {
			if (activity.adapter != null) {
				if (!activity.adapter.isEmpty()) {
					List allTracks = activity.adapter.items;
					if (allTracks != null && !allTracks.isEmpty()) {
						List selectedItems = activity.adapter.selectedItems;
						
						List notPlaying = new ArrayList(8);
						for (Iterator iterator = allTracks.iterator(); iterator.hasNext();) {
							Track tr = (Track) iterator.next();
							// Tracks already in selectedItems are skipped, so only tracks missing
							// from the playlist are added; null entries are skipped as well.
							if (tr != null && !selectedItems.contains(tr)) {
								notPlaying.add(tr);					
							}
						}
						PlaylistUtils.addTracksToPlaylist(activity, notPlaying, activity.playlist);
						//Reset (if something is currently loaded, cancel and force reload)
						if (activity.loadTask != null)
							activity.loadTask.cancel(false);
						// Setting initialized makes the new TrackSearchTask refetch the playlist's
						// tracks, so the selection marks show the additions. The old task is
						// cancelled first: AsyncTask skips onPostExecute once a task is cancelled,
						// so stale results cannot overwrite the adapter.
						activity.initialized = true;
						activity.loadTask = new TrackSearchTask(activity, 
								activity.searchBox.getText().toString()).execute((Object[]) null);
					}
				}
			}
			
		} else if (item == removeItem) {

			// Prompt the user
			if (activity.adapter != null) {
				if (!activity.adapter.isEmpty()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.Confirm);
					builder.setMessage(R.string.Remove_All);

					builder.setPositiveButton(android.R.string.ok, new RemoveAllConfirmListener(activity));
					builder.setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(activity));

					builder.setCancelable(true);
					builder.show();
				}
			}
			
			
		} 

		// Both branches, and any other item, report the click as handled.
		return true;
	} 
	
	
}
