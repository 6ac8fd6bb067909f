/*
 * Runnable that calls the activity's reloadContent and logs any Throwable, so a failed reload is
 * recorded instead of propagating to the thread that runs it.
 */
package com.ixvivio.bpcommon.activity;

import com.ixvivio.bpcommon.util.AppUtils;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class ReloadRunnable
    implements Runnable
{

    public final void run()
    {
        try
        {
            activity.reloadContent();
        }
        catch(Throwable throwable)
        {
            AppUtils.logException(throwable);
        }
    }

    ReloadRunnable(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
