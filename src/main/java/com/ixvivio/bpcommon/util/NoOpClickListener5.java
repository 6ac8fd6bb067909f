/*
 * Dialog click listener that ignores every click, whatever button or item was chosen.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class NoOpClickListener5 implements DialogInterface.OnClickListener
{
	NoOpClickListener5() {}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
			// NO-OP
	}

}
