package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvivio.blackplayer.util.view.CachedImageView;

/**
 * A square version of a CachedImageView. Has a fixed width and height because
 * of its square shape.
 */
public class SquareCachedImageView extends CachedImageView {

	public SquareCachedImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareCachedImageView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes the view square, sized by its width; the
		// height given by the layout is ignored.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
