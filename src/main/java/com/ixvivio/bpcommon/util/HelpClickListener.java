/*
 * Help-icon handler for the Custom typeface row; it opens the custom typeface help dialog with the
 * adapter's context.
 */
package com.ixvivio.bpcommon.util;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
   final TypefaceAdapter adapter;

   HelpClickListener(TypefaceAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      Typefaces.showCustomTypefaceHelp(this.adapter.context);
   }
}
