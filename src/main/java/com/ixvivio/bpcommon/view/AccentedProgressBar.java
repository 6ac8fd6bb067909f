/*
 * ProgressBar that tints its progress drawable with the theme accent color when
 * AppUtils.hasLollipop is false. Every constructor calls applyAccentColor after super, once the
 * drawable exists; otherwise the drawable is left as it is.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.util.AppUtils;

public class AccentedProgressBar extends ProgressBar {

	public AccentedProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyAccentColor();
	}

	public AccentedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAccentColor();
	}

	public AccentedProgressBar(Context context) {
		super(context);
		applyAccentColor();
	}

	public AccentedProgressBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		applyAccentColor();
	}
	
	private void applyAccentColor() {
		// Errors while tinting are caught here so construction still succeeds: an OutOfMemoryError
		// is dropped silently and any other Throwable is logged.
		if(!AppUtils.hasLollipop && getContext() != null) {
			try {
				int accentColor = ThemeColors.getAccentColor(getContext());
				Drawable progressDrawable = getProgressDrawable();
				if(progressDrawable != null) {
					// SRC_IN keeps the drawable's alpha shape and paints it in the accent color.
					progressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
				}
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
	}
}
