/*
 * Cancel-button handler that cancels the dialog and ignores any exception the cancel call throws.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         dialog.cancel();
      } catch (Exception e) {
         ;
      }

   }
}
