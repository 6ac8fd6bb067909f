/*
 * Runs when the delete-empty-playlists dialog is confirmed. It walks the playlist fragment's
 * adapter items, deletes those that qualify, shows how many were deleted and reloads the list. A
 * missing or empty adapter shows an error toast instead.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.ixvivio.bpcommon.fragments.PlaylistFragment;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collection;
import java.util.List;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            DeleteEmptyPlaylistsMenuListener

final class DeleteEmptyPlaylistsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        PlaylistFragment playlistfragment = (PlaylistFragment)parent.fragment;
        if(playlistfragment.playlistAdapter == null || playlistfragment.playlistAdapter.isEmpty())
        {
            AppUtils.showToast(playlistfragment.getActivity(), R.string.Error_unknown);
        } else
        {
            int k = 0;
            // Only playlists with sortOrder 0 are considered, and the && chain stops early, so
            // deletion is attempted only for track-less ones and k counts only deletions that
            // returned true; e.g. 5 playlists, 2 of them empty, with 1 deletion failing, gives 1.
            for(Playlist playlist : playlistfragment.playlistAdapter.items)
            {
                // Only delete playlists that have no tracks
                if(playlist.sortOrder == 0 && AppUtils.isEmptyCollection((Collection)PlaylistUtils.getPlaylistTracks(playlistfragment.getActivity(), (long)playlist.id)) && PlaylistUtils.deletePlaylist(playlistfragment.getActivity(), playlist))
                    k++;
            }
            Crouton.makeText(playlistfragment.getActivity(), playlistfragment.getString(R.string.X_Deleted, new Object[] {
                String.valueOf(k)
            }), Style.INFO).show();
            // The scroll position is saved before loadPlaylists replaces the list contents.
            playlistfragment.saveScrollPosition();
            playlistfragment.loadPlaylists();
        }
    }

    DeleteEmptyPlaylistsConfirmListener(DeleteEmptyPlaylistsMenuListener deleteemptyplaylistsmenulistener)
    {
        parent = deleteemptyplaylistsmenulistener;
        
    }

    final DeleteEmptyPlaylistsMenuListener parent;
}
