/*
 * A long press on the import footer opens a file picker limited to five playlist-style extensions,
 * passing 424 along with them to NavigationHelper.selectFiles.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

import java.util.ArrayList;

final class ImportLongClickListener implements View.OnLongClickListener {
    final PlaylistFragment fragment;

    ImportLongClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        ArrayList<String> enabledExtensions = new ArrayList<>();
        enabledExtensions.add("m3u");
        enabledExtensions.add("m3uBackup");
        enabledExtensions.add("m3u8");
        enabledExtensions.add("txt");
        enabledExtensions.add("pls");
        NavigationHelper.selectFiles(fragment.getActivity(), enabledExtensions, 424);
        // Returning true consumes the long press, so the footer's ordinary click listener does not
        // also fire.
        return true;
    }
}
