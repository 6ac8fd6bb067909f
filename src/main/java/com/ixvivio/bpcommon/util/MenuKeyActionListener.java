/*
 * Saves the string at the clicked position as the menu key binding through AppSettings, confirms
 * with a short toast, then cancels the dialog if present, swallowing any exception from that.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ms.pluto.player.R;

import java.util.List;

final class MenuKeyActionListener implements DialogInterface.OnClickListener {
    final List items;
    final Context context;

    MenuKeyActionListener(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       // Items must be Strings, or the cast fails before anything is saved.
       AppSettings.setMenuBinding((String) this.items.get(which), this.context);
        Toast.makeText(this.context, R.string.menu_key_action_set, Toast.LENGTH_SHORT).show();

        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            ;
        }

    }
}
