package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view that marks a row in a list; it draws only its background.
 */
public class IndicatorView extends View {

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
