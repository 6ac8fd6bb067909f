/*
 * Lowers the landscape column count shown in the TextView by one, stopping at 1, and plays the
 * shrink animation on every click.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;
import android.widget.TextView;

final class LandscapeDecrementListener implements View.OnClickListener {
	final TextView valueView;
	
	LandscapeDecrementListener(TextView tv) {
		valueView = tv;
	}
	
	@Override
	public final void onClick(View v) {
		int val = Integer.parseInt(valueView.getText().toString());
		if(val > 1){
			val--;
			valueView.setText(String.valueOf(val));
		}
		GridSizeUtils.animateScale(valueView, false);
	}
}
