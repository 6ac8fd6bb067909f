/*
 * Runs the MenuAction at the clicked position against the activity and album. The list must hold
 * only MenuAction objects, and the dialog is not cancelled here.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;

import java.util.List;

final class MenuItemClickListener implements DialogInterface.OnClickListener {
    final List items;
    final FragmentActivity activity;
    final Album album;

    MenuItemClickListener(List items, FragmentActivity activity, Album album) {
        this.items = items;
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       MenuAction action = (MenuAction) this.items.get(which);
                 action.execute(this.activity, this.album);
    }
}
