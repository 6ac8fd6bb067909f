/*
 * An ImageView whose requestLayout only calls forceLayout, so image changes do not request layout
 * from the parents.
 */
package com.ixvivio.blackplayer.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LayoutSuppressingImageView extends ImageView{
	
	public LayoutSuppressingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public void requestLayout() {
        forceLayout();
    }
}
