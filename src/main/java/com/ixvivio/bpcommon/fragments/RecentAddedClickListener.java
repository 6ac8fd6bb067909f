/*
 * Opens RecentAddedAlbumActivity from the fragment's activity when the recent albums header area
 * of AlbumsFragment2 is tapped.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Intent;
import android.view.View;

import com.ixvivio.bpcommon.activity.RecentAddedAlbumActivity;

final class RecentAddedClickListener implements View.OnClickListener {
    final AlbumsFragment2 fragment;

    RecentAddedClickListener(AlbumsFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), RecentAddedAlbumActivity.class));
    }
}
