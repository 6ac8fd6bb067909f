/*
 * Opens the album menu dialog for the adapter's album when the header is clicked. The adapter's
 * context must be a FragmentActivity, or the cast fails.
 */
package com.ixvivio.bpcommon.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixvivio.bpcommon.util.DialogHelper;

final class AlbumHeaderClickListener implements View.OnClickListener {

    final AlbumAdapter2 adapter;

    AlbumHeaderClickListener(AlbumAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DialogHelper.showAlbumMenu(adapter.album,
                (FragmentActivity) adapter.context);
    }
}
