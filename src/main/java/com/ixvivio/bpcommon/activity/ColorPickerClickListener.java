/*
 * Opens an AmbilWarna color dialog for one background style when its settings icon in
 * ThemeGridAdapter is tapped, starting from that style's stored custom color. ColorPickedCallback
 * reads the adapter and style fields back to apply the pick.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;

import yuku.ambilwarna.AmbilWarnaDialog;

final class ColorPickerClickListener implements View.OnClickListener {
	
	final ThemeGridAdapter adapter;
	final BackgroundStyle theme;
	
	ColorPickerClickListener(ThemeGridAdapter a, BackgroundStyle theme) {
	   adapter = a;
	    this.theme = theme;
	}

	public final void onClick(final View view) {
	    final AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(adapter.context, theme.getCustomColor(adapter.context), true, new ColorPickedCallback(this));
	    colorDialog.show();
	}
}
