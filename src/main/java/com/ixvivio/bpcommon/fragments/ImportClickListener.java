package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

import java.util.ArrayList;

/**
 * Click on the import footer: picks a playlist file of the common types. The long press in
 * ImportLongClickListener also offers backups and text files. The result comes back as request
 * 424.
 */
final class ImportClickListener implements View.OnClickListener {
    final PlaylistFragment fragment;

    ImportClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<String> enabledExtensions = new ArrayList<>();
        enabledExtensions.add("m3u");
        enabledExtensions.add("m3u8");
        enabledExtensions.add("pls");
        NavigationHelper.selectFiles(fragment.getActivity(), enabledExtensions, 424);
    }
}
