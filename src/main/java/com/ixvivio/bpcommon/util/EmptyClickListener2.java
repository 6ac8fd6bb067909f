/*
 * Button handler with no action; the AlertDialog still closes on its own.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class EmptyClickListener2 implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
