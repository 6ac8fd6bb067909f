/*
 * No-op handler for the Cancel button of the duplicate-removal confirmation; pressing the button
 * already closes the dialog, so nothing else is needed.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RemoveDuplicatesMenuListener

final class RemoveDuplicatesCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    RemoveDuplicatesCancelListener(RemoveDuplicatesMenuListener removeduplicatesmenulistener)
    {
        parent = removeduplicatesmenulistener;
        
    }

    final RemoveDuplicatesMenuListener parent;
}
