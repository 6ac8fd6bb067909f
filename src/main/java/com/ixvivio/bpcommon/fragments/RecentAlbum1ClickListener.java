/*
 * Opens the album held by the first recent album tile in AlbumsFragment2's header, through
 * NavigationHelper and the fragment's current activity.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.NavigationHelper;

final class RecentAlbum1ClickListener implements View.OnClickListener {
    final Album album;
    final AlbumsFragment2 fragment;

    RecentAlbum1ClickListener(AlbumsFragment2 fragment, Album album) {
        this.fragment = fragment;
        this.album = album;
    }

    public final void onClick(View view) {
        NavigationHelper.openAlbum(album, fragment.getActivity());
    }
}
