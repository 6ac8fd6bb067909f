/*
 * Raises the landscape column count shown in the TextView by one, capped at 8, and plays the grow
 * animation on every click.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;
import android.widget.TextView;

final class LandscapeIncrementListener implements View.OnClickListener {
	final TextView valueView;
	
	LandscapeIncrementListener(TextView tv) {
		valueView = tv;
	}
	
	@Override
	public final void onClick(View v) {
		int val = Integer.parseInt(valueView.getText().toString());
		if(val < 8){
			val++;
			valueView.setText(String.valueOf(val));
		}
		GridSizeUtils.animateScale(valueView, true);
	}
}
