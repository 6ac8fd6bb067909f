// Stand-in for the free build's ad banner service (not part of this tree): it adds a plain view
// reading "Ad" to the bottom of the given layout, above which a list that is a child of it is put.
package com.ixvivio.blackplayer.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.pluto.player.R;

public class LayoutHelper {

	public static void addBanner(Activity activity, RelativeLayout layout, AbsListView list) {
		TextView banner = new TextView(activity);
		banner.setId(R.id.ad_banner);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(banner, params);
		if (list.getParent() == layout) {
			RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
			listParams.addRule(RelativeLayout.ABOVE, banner.getId());
			list.setLayoutParams(listParams);
		}
	}

	public static void apply(Activity activity, RelativeLayout layout, AbsListView list) {
		addBanner(activity, layout, list);
	}

	/** slot: the ad service's placement number; one banner looks the same everywhere here. */
	public static void applyLayout(Activity activity, RelativeLayout layout, AbsListView list, int slot) {
		addBanner(activity, layout, list);
	}

	public static void attachToLayout(Activity activity, RelativeLayout layout, AbsListView list, int slot) {
		addBanner(activity, layout, list);
	}

	public static void attach(Activity activity, RelativeLayout layout, AbsListView list, int slot) {
		addBanner(activity, layout, list);
	}
}
