/*
 * Handles the queue items popup menu. The share item collects the current track, then the queued
 * tracks from the last id to the first, and opens the add-to-playlist dialog with them. For
 * example, current track T and queue ids [5, 7, 9] give [T, 9, 7, 5]. Ids that don't resolve to a
 * track are skipped. Every item click is reported as handled.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.ArrayList;
import java.util.List;

final class QueueItemsMenuListener implements PopupMenu.OnMenuItemClickListener {
    final PlayQueueFragment owner;
    final MenuItem shareItem;

    QueueItemsMenuListener(PlayQueueFragment owner, MenuItem shareItem) {
        this.owner = owner;
        this.shareItem = shareItem;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        if(menuItem == shareItem) {
            List<Track> tracks = new ArrayList<>();
            Track currentTrack = TrackUtils.getCurrentTrack(owner.getActivity());
            if(currentTrack != null)
                tracks.add(currentTrack);
            int[] queue = MusicController.getInstance().getQueueIds();
            for(int i = queue.length -1; i >= 0; i--) {
                Track track = TrackUtils.getTrackById(queue[i], owner.getActivity());
                if(track != null)
                    tracks.add(track);
            }
            DialogHelper.showAddToPlaylistDialog(tracks, owner.getActivity(), null);
        }
        return true;
    }
}
