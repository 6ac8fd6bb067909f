/*
 * Handles a choice from a dialog whose items are label strings. The clicked label is matched by
 * reference against six stored labels, and the matching branch runs GenreUtil, DialogHelper or
 * PlaylistUtils calls for the item's id. Both queue-style branches show the X_Queued crouton with
 * the item's title, and the dialog is cancelled after any choice.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

final class SongActionListener implements DialogInterface.OnClickListener {
    final List items;
    final String playLabel;
    final FragmentActivity activity;
    final Genre song;
    final String queueLabel;
    final String playlistLabel;
    final String albumLabel;
    final String removeLabel;
    final String shareLabel;

    SongActionListener(List items, String playLabel, FragmentActivity activity, Genre song, String queueLabel, String playlistLabel, String albumLabel, String removeLabel, String shareLabel) {
        this.items = items;
        this.playLabel = playLabel;
        this.activity = activity;
        this.song = song;
        this.queueLabel = queueLabel;
        this.playlistLabel = playlistLabel;
        this.albumLabel = albumLabel;
        this.removeLabel = removeLabel;
        this.shareLabel = shareLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Labels are compared by identity, they are the same instances as in the item list
        String selected = (String) this.items.get(which);
        // An equal string built elsewhere would match nothing here, since == compares references.
        if (selected == this.playLabel) {
            // Play refreshes the cache for this item's id first, then opens Now Playing only if
            // that setting is on.
            GenreUtil.refreshGenreCache(this.activity, this.song.id);
           AppUtils.openNowPlayingIfEnabled(this.activity);
        } else if (selected == this.queueLabel) {
            // queueLabel calls updateGenre and removeLabel calls updateGenreOrdered; both then
            // show the same X_Queued message.
            GenreUtil.updateGenre(this.activity, this.song.id);
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.X_Queued, this.song.title), Style.INFO).show();
        } else if (selected == this.playlistLabel) {
            // The dialog receives every song of this item's id, not just the one item.
            DialogHelper.showAddToPlaylistDialog(GenreUtil.getGenreSongs(this.activity, this.song.id), this.activity, null);
        } else if (selected == this.albumLabel) {
            // The cast requires the Genre instance to also be a MediaItem.
            DialogHelper.showTagEditor((MediaItem)this.song, this.activity);
        } else if (selected == this.removeLabel) {
            GenreUtil.updateGenreOrdered(this.activity, this.song.id);
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.X_Queued, this.song.title), Style.INFO).show();
        } else if (selected == this.shareLabel) {
            // Adds every song for this id to favorites, with the item itself as the third
            // argument.
            PlaylistUtils.addToFavorites(GenreUtil.getGenreSongs(this.activity, this.song.id),this.activity, this.song);
        }

        // Cancelled for every choice, including a label that matches none of the six and does
        // nothing else.
        if (dialog != null) {
            dialog.cancel();
        }

    }
}
