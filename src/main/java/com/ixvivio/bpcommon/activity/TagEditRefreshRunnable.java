/*
 * Runnable that, when run, shows the SD card permission dialog for the tag editor fragment's
 * activity.
 */
package com.ixvivio.bpcommon.activity;

final class TagEditRefreshRunnable implements Runnable {

	final TagEditorDialog fragment;
	
	TagEditRefreshRunnable(TagEditorDialog f) {
		fragment = f;
	}
	
	
	@Override
	public final void run() {
		TagEditorDialog.showSdCardPermissionDialog(fragment.getActivity());
	}

}
