/*
 * Receives the result of the AmbilWarna color picker opened by ColorPickerClickListener. On OK it
 * stores the chosen color on that listener's background style and, when the adapter's context is a
 * BaseActivity, calls reloadUI so the grid redraws; cancel changes nothing.
 */
package com.ixvivio.bpcommon.activity;

import yuku.ambilwarna.AmbilWarnaDialog;

final class ColorPickedCallback implements AmbilWarnaDialog.OnAmbilWarnaListener {
	
	ColorPickedCallback(ColorPickerClickListener clickListener) {
	 this.clickListener = clickListener;
	}

	final ColorPickerClickListener clickListener;

	public final void onOk(AmbilWarnaDialog dialog, final int customColor) {
	  clickListener.theme.setCustomColor(clickListener.adapter.context, customColor);
	  if (clickListener.adapter.context instanceof BaseActivity) {
	    ((BaseActivity)clickListener.adapter.context).reloadUI();
	  }
	}

	public final void onCancel(AmbilWarnaDialog dialog) {
	}
	
}
