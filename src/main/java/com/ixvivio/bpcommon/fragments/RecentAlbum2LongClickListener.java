/*
 * On a long press of the second recent album tile, shows the album menu for its album and returns
 * true to consume the press.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.DialogHelper;

final class RecentAlbum2LongClickListener implements View.OnLongClickListener {
    final Album album;
    final AlbumsFragment2 fragment;

    RecentAlbum2LongClickListener(AlbumsFragment2 fragment, Album album) {
        this.fragment = fragment;
        this.album = album;
    }

    public final boolean onLongClick(View view) {
        DialogHelper.showAlbumMenu(album, fragment.getActivity());
        return true;
    }
}
