package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/** Custom LayoutParams that support marking some child views as 'decor'. 
 */
public final class PagerLayoutParams2 extends ViewGroup.LayoutParams {

	/**
	 * Indicates that the view is a decor view; decor views are ordered after the page views.
	 */
	public boolean isDecor;

	int position;
	int childIndex;
	public int gravity;
	
	/**
	 * Stays zero until it is set for a page.
	 */
	float widthFactor = 0.f;
	boolean needsMeasure;
	    	
	public PagerLayoutParams2() {
		// Default params fill the parent in both directions.
		super(FILL_PARENT, FILL_PARENT);
	}

	public PagerLayoutParams2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, FixedViewPager.LAYOUT_ATTRS);
		// Gravity comes from index 0 of the styled attributes, or TOP when it is absent; recycle
		// releases the TypedArray.
		gravity = a.getInteger(0, Gravity.TOP);
		a.recycle();
	}
}
