package com.ixvivio.blackplayer.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 
 * A Square Relative Layout.
 * The height is measured with the width spec.
 * 
 */
public class SquareRelativeLayout extends RelativeLayout{

	public SquareRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Passing the width spec as the height spec makes the height follow the width, which keeps
		// the layout square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
