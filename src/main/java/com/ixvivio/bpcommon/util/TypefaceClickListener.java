/*
 * Saves the name at the clicked row of typefaceNames as main_typeface with a synchronous commit,
 * then dismisses the dialog. The Typefaces getters use the new name only once their caches are
 * cleared.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

final class TypefaceClickListener implements DialogInterface.OnClickListener {
   final Context context;
   final List typefaceNames;

   TypefaceClickListener(Context context, List typefaceNames) {
      this.context = context;
      this.typefaceNames = typefaceNames;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A null context skips the write, but the dialog is still dismissed.
      if(this.context != null) {
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
         preferences.edit().putString("main_typeface", (String)this.typefaceNames.get(which)).commit();
      }

      dialog.dismiss();
   }
}
