/*
 * Handles taps on cells of the album-art screen. The activity's deleteMode flag is read at tap
 * time. When it is set, the album at the tapped position goes to the delete-cover dialog.
 * Otherwise it goes to manual cover assignment.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.DialogHelper;

final class AlbumArtItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumArtActivity act;

    AlbumArtItemClickListener(AlbumArtActivity activity) {
        act = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (act.deleteMode)
            DialogHelper.showDeleteAlbumCoverDialog(act.adapter
                    .getAlbumAt(position), act);
        else
            NavigationHelper.setAlbumCoverManually(act.adapter.getAlbumAt(position), act);
    }

}
