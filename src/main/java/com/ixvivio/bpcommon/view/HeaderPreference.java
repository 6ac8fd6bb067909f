/*
 * Preference that keeps its bound view so that updateBackground can restyle it later. With
 * transparent windows the background is removed; otherwise the view gets the action bar color and
 * a 6 dp elevation. onBindView also switches the title to black when the background it chose is
 * light.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

public class HeaderPreference extends Preference {
	private View headerView;

	public HeaderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}
	
	/**
	 * Has no effect until onBindView has stored a view.
	 */
	public final void updateBackground() {
		if(headerView != null) {
			boolean transparentWindow = AppSettings.isTransparentWindows(getContext());
			if(!transparentWindow) {
				headerView.setBackgroundColor(
						ThemeHelper.getActionBarColor(getContext()));
				ViewCompat.setElevation(headerView, AppUtils.dpToPx(6, getContext()));
			} else {
				headerView.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		headerView = view;
		updateBackground();

		TextView titleView = (TextView) view.findViewById(R.id.title);

		Context c = getContext();
		boolean darkText = false;
		if (c != null) {
			boolean t = AppSettings.isTransparentWindows(c);
			// With transparent windows the text color follows the light or dark theme; otherwise
			// it follows whether the action bar color is dark.
			if (t) {
				darkText = ThemeHelper.isLightTheme(c);
			} else darkText = !ThemeColors.isDark(ThemeHelper.getActionBarColor(c));
		}
		if (darkText) {
			titleView.setTextColor(Color.BLACK);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			if (iconView  != null) {
				iconView.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
			}
		}

		if (titleView != null) {
			// A title resource id takes precedence; 0 means none is set, so the text from getTitle
			// is used.
			int titleRes = getTitleRes();
			if (titleRes != 0) {
				titleView.setText(titleRes);
			} else {
				titleView.setText(getTitle());
			}
		}
	}
}
