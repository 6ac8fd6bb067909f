/*
 * Negative-button handler that cancels its dialog; exceptions from cancel are swallowed so the
 * click never fails.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         dialog.cancel();
      } catch (Exception e) {
         ;
      }

   }
}
