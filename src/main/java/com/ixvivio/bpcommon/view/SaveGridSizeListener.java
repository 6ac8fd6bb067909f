/*
 * OK-button handler for the grid-size dialog. It parses both TextViews and stores the values in
 * default shared preferences under grid_size_<name>_land and grid_size_<name>_port, the same keys
 * getGridSize reads. commit writes synchronously, and then a BaseActivity context reloads its UI.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ixvivio.bpcommon.activity.BaseActivity;

final class SaveGridSizeListener implements DialogInterface.OnClickListener {
	final String gridName; 
	final Context context;
	final TextView landscapeView;
	final TextView portraitView;
		
	SaveGridSizeListener(Context c, String gridName, TextView lv, TextView pv) {
		context = c;
		this.gridName = gridName;
		landscapeView = lv;
		portraitView = pv;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("grid_size_"+gridName+"_land", Integer.parseInt(landscapeView.getText().toString()))
				.putInt("grid_size_"+gridName+"_port", Integer.parseInt(portraitView.getText().toString()))
				.commit();

		if(context instanceof BaseActivity){
			((BaseActivity)context).reloadUI();
		}
	}
}
