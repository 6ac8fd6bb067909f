/*
 * Routes a click in a queue track's menu by position, running actions held in MenuActionRegistry
 * and, for rows 1 and 2, editing the MusicController queue directly. Rows past 6 are read from
 * items and compared by reference with the label fields, so items must hold those same String
 * objects, not equal copies. A non-null dialog is cancelled after any row.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Menu of an upcoming queue track. The rows 0 to 6 are fixed: play, play next, remove from queue,
 * add to or remove from favorites, go to album, go to artist and add to playlist. The optional
 * rows after them are matched by identity against the label strings passed in.
 */
public final class TrackMenuClickListener implements DialogInterface.OnClickListener {
    /**
     * Row labels in display order; only consulted for rows 7 and up.
     */
    final List items;
    final Track track;
    final FragmentActivity activity;
    /**
     * Fixed when the menu was built; row 3 trusts it rather than checking the favourite state
     * again.
     */
    final boolean isFavorite;
    final String editLabel;
    final String autoArtLabel;
    final String setArtLabel;
    final String shareLabel;
    final String deleteLabel;

    public TrackMenuClickListener(List items, Track track, FragmentActivity activity,
            boolean isFavorite, String editLabel, String autoArtLabel, String setArtLabel,
            String shareLabel, String deleteLabel) {
        this.items = items;
        this.track = track;
        this.activity = activity;
        this.isFavorite = isFavorite;
        this.editLabel = editLabel;
        this.autoArtLabel = autoArtLabel;
        this.setArtLabel = setArtLabel;
        this.shareLabel = shareLabel;
        this.deleteLabel = deleteLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The controller singleton is fetched on every click, though only rows 1 and 2 use it.
        MusicController controller = MusicController.getInstance();
        if (which == 0) {
            MenuActionRegistry.playAction.execute(activity, track);
        } else if (which == 1) {
            // Moved rather than added a second time.
            controller.removeItemSilently(track);
            // notifyQueueChanged runs once after both the silent removal and playNextAction2, so
            // listeners see only the final queue.
            MenuActionRegistry.playNextAction2.execute(activity, track);
            controller.notifyQueueChanged();
        } else if (which == 2) {
            // The crouton appears only when removeItem returns true.
            if (controller.removeItem(track, true)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, activity.getString(R.string.X_Removed, track.title), Style.INFO).show();
            }
        } else if (which == 3) {
            if (isFavorite) {
                MenuActionRegistry.removeFavoriteAction.execute(activity, track);
            } else {
                MenuActionRegistry.addFavoriteAction.execute(activity, track);
            }
        } else if (which == 4) {
            MenuActionRegistry.setAsAlbumCoverAction.execute(activity, track);
        } else if (which == 5) {
            MenuActionRegistry.setAsArtistImageAction.execute(activity, track);
        } else if (which == 6) {
            MenuActionRegistry.addSongToPlaylistAction.execute(activity, track);
        } else {
            Object selected = items.get(which);
            // A label matching none of the five fields runs nothing and only closes the dialog.
            if (selected == editLabel) {
                MenuActionRegistry.editSongAction.execute(activity, track);
            } else if (selected == autoArtLabel) {
                MenuActionRegistry.downloadAlbumCoverAction.execute(activity, track);
            } else if (selected == setArtLabel) {
                MenuActionRegistry.setAlbumCoverManuallyAction.execute(activity, track);
            } else if (selected == shareLabel) {
                MenuActionRegistry.shareSongAction.execute(activity, track);
            } else if (selected == deleteLabel) {
                MenuActionRegistry.deleteSongAction.execute(activity, track);
            }
        }
        // A null dialog is allowed: the action still runs and only the cancel is skipped.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
