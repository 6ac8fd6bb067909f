/*
 * Click listener that does nothing, so a view using it takes clicks without any action following.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class IgnoredClickListener implements android.view.View.OnClickListener
{

    IgnoredClickListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
    }

    public void onClick(View view)
    {
    }

    final MainActivityBase activity;
}
