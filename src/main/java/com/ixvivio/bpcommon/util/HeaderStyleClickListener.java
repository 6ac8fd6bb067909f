/*
 * Stores the header style picked in the header-style dialog under page_header_style. When the
 * context is a settings activity, it also sets the result to -1 (Activity.RESULT_OK).
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;

final class HeaderStyleClickListener implements DialogInterface.OnClickListener {
   final Context context;

   HeaderStyleClickListener(Context context) {
      this.context = context;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Row 0 is Bold, 1 is Regular and any other index is Light, matching the row order
      // showHeaderStyleDialog builds.
      String style = which == 0?"Bold":(which == 1?"Regular":"Light");
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("page_header_style", style).apply();
      if(this.context instanceof AbstractSettingsActivity) {
         ((AbstractSettingsActivity)this.context).setResult(-1);
      }

   }
}
