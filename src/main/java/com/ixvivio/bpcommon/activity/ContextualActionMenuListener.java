/*
 * Toggles multi-select on the playlist screen from a menu item. An active action mode is finished;
 * otherwise the selection is reset and a new action mode is started. The fragment must be a
 * PlaylistFragment, or the cast throws.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ixvivio.bpcommon.fragments.PlaylistFragment;
import com.ixvivio.bpcommon.util.AppUtils;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class ContextualActionMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        PlaylistFragment playlistfragment = (PlaylistFragment)fragment;
        
        if(playlistfragment.isActionModeActive()) {
        	if(playlistfragment.actionMode != null)
                playlistfragment.actionMode.finish();
        }
        else {
        	// Nothing happens while the list view does not exist yet.
        	if(playlistfragment.playlistListView != null)
            {
                AppUtils.vibrateShort(playlistfragment.getActivity());
                playlistfragment.playlistAdapter.selected.clear();
                // Choice mode 2 is the list's multiple-choice mode. The adapter's selected set and
                // the old checks are cleared so the new mode starts empty.
                playlistfragment.playlistListView.setChoiceMode(2);
                playlistfragment.playlistListView.clearChoices();
                playlistfragment.playlistAdapter.notifyDataSetChanged();
                // The returned mode is kept on the fragment so that the next click can finish it.
                playlistfragment.actionMode = playlistfragment.getActivity().startActionMode(playlistfragment.multiChoiceListener);
            }
        }
        
        return true;
    }

    ContextualActionMenuListener(MainActivityBase mainactivitybase, Fragment fragment1)
    {
        activity = mainactivitybase;
        
        fragment = fragment1;
    }

    final MainActivityBase activity;
    final Fragment fragment;
}
