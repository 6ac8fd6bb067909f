/*
 * Dialog click handler that, whatever button was pressed, passes the stored activity and string to
 * NavigationHelper.openUrl.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityNameClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String name;

    public ActivityNameClickListener(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NavigationHelper.openUrl(this.activity, this.name);
    }
}
