/*
 * LinearLayout that measures with a height spec computed as the width spec value plus 64 dp in
 * pixels, and leaves the width spec unchanged.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvivio.bpcommon.util.AppUtils;

public class MaterialGridLinearLayout extends LinearLayout {

	public MaterialGridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = AppUtils.dpToPx(64, getContext()) + widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
