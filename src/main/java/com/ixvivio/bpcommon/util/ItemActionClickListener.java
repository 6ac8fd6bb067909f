package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;

import java.util.List;

/**
 * Runs the clicked MenuAction of the track menu against the track. The dialog is not closed here.
 */
final class ItemActionClickListener implements DialogInterface.OnClickListener {
    final List items;
    final FragmentActivity activity;
    final Track track;

    ItemActionClickListener(List items, FragmentActivity activity, Track track) {
        this.items = items;
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MenuAction action = (MenuAction) this.items.get(which);
        action.execute(this.activity, this.track);
    }
}
