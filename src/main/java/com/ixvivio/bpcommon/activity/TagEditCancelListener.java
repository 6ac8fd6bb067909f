/*
 * Dialog button handler for the tag editor whose onClick does nothing; the stored dialog reference
 * is never read.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class TagEditCancelListener implements DialogInterface.OnClickListener {
	final TagEditorDialog dialog;

	TagEditCancelListener(TagEditorDialog f) {
		dialog = f;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) { }

}
