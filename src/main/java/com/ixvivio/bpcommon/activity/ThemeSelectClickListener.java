/*
 * Click listener that keeps a reference to the theme selection activity it is constructed with.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class ThemeSelectClickListener implements View.OnClickListener
{	
    final ThemeSelectActivity activity;

    ThemeSelectClickListener(ThemeSelectActivity act)
    {
        this.activity = act;
    }

    @Override
    public final void onClick(View view)
    {

    }
}
