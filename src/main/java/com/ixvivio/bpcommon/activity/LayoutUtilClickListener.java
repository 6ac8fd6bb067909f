/*
 * Opens the SD card selection flow from NavigationHelper for the activity it was built with,
 * whenever the attached view is clicked.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class LayoutUtilClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        NavigationHelper.selectSdCard(activity);
    }

    LayoutUtilClickListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
