/*
 * Forwards a click on whatever view it is attached to into the handleActionClick method of the
 * activity it was built with.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class ActivityActionClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        activity.handleActionClick();
    }

    ActivityActionClickListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
