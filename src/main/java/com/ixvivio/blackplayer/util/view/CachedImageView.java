/*
 * An ImageView that keeps a reference count on RecyclableBitmapDrawable images. It acquires a
 * drawable when it is set and releases the old one when it is replaced. It also releases the
 * drawable on detach from the window and acquires it again on reattach. mReleasedOnDetach records
 * that a detach has already dropped the count, so the count is not dropped twice.
 */
package com.ixvivio.blackplayer.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;

public class CachedImageView extends ImageView {

	public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachedImageView(Context context) {
		super(context);
	}
	
	
	/**
	 * forceLayout only marks this view as needing layout and does not ask the parents for a pass,
	 * so a change of image does not trigger a layout up the hierarchy.
	 */
	@Override
	public void requestLayout() {
		forceLayout();
	}
	
	
	/**
	 * True from a detach-time release until the drawable is acquired again on attach or replaced.
	 */
	private boolean mReleasedOnDetach;
	
	@Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(mReleasedOnDetach){
            if(getDrawable() instanceof RecyclableBitmapDrawable){
                ((RecyclableBitmapDrawable) getDrawable()).acquire();
            }
            mReleasedOnDetach = false;
        }
    }
	
	@Override
    protected void onDetachedFromWindow()
    {
        if(getDrawable() != null && getDrawable() instanceof RecyclableBitmapDrawable){
            RecyclableBitmapDrawable d = ((RecyclableBitmapDrawable) getDrawable());
            d.release();
        }
        mReleasedOnDetach = true;
        super.onDetachedFromWindow();
    }
	
	
	@Override
    public void setImageDrawable(Drawable drawable)
    {
        // Skips the release when onDetachedFromWindow already released the current drawable, which
        // would otherwise drop its count twice.
        if(!mReleasedOnDetach && getDrawable() != null && getDrawable() instanceof RecyclableBitmapDrawable){
            RecyclableBitmapDrawable d = ((RecyclableBitmapDrawable) getDrawable());
            d.release();
        }
        
        if(drawable != null && drawable instanceof RecyclableBitmapDrawable){
            ((RecyclableBitmapDrawable) drawable).acquire();
        }
        // The new drawable has just been acquired, so it is no longer in the released-on-detach
        // state.
        mReleasedOnDetach = false;
        super.setImageDrawable(drawable);
    }
}
