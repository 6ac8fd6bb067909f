/*
 * SeekBar that tints its progress drawable with the theme's accent color as an SRC_IN color filter
 * when AppUtils.hasLollipop is false. Each constructor runs this after super, so the drawable is
 * already set.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

public class AccentedSeekBar extends SeekBar {

	public AccentedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAccentColor();
	}

	public AccentedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAccentColor();
	}

	public AccentedSeekBar(Context context) {
		super(context);
		applyAccentColor();
	}
	public AccentedSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyAccentColor();
	}
		
	private void applyAccentColor() {
		if(getContext() == null)
			return;
		if(!AppUtils.hasLollipop) {
			TypedArray ta = null;
			int accentColor = 0;
			// On API 21 and later the platform colorAccent attribute is read; below that the app's
			// own colorAccent attribute is used.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ta = getContext().getTheme().obtainStyledAttributes(new int[] {
				        android.R.attr.colorAccent});	
				 // If the theme does not define the attribute, getColor falls back to the default
				 // 0.
				 accentColor = ta.getColor(0, 0);
			} else {
				int attrInt = R.attr.colorAccent;
				ta = getContext().getTheme().obtainStyledAttributes(new int[] {
				      attrInt});	
				 accentColor = ta.getColor(0, 0);
			}
			
			// The TypedArray is recycled as soon as the color has been read, before the drawable
			// work that is wrapped in the try.
			ta.recycle();
			try {
				Drawable progressDrawable = getProgressDrawable();
				if(progressDrawable != null) {
					progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
				}
				boolean hasJellyBean = AppUtils.hasJellyBean;
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
	}

}
