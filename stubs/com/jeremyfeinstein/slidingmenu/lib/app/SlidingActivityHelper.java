// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by the
// registry); written for this project from its callers, not the library.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Puts an activity's content into a SlidingMenu. The activity registers its content and menu
 * views in onCreate; onPostCreate moves the content into the menu layout.
 */
public class SlidingActivityHelper {
	private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.menuShowing";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View viewAbove;
	private LayoutParams aboveParams;
	private View viewBehind;
	private boolean slidingActionBarEnabled;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (slidingActionBarEnabled) {
			// The whole window content, action bar included, slides.
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			decor.addView(slidingMenu);
			slidingMenu.setContent(decorChild);
		} else {
			ViewGroup parent = (ViewGroup) viewAbove.getParent();
			parent.removeView(viewAbove);
			parent.addView(slidingMenu, aboveParams);
			slidingMenu.setContent(viewAbove);
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
			slidingMenu.showMenu(false);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, slidingMenu.isMenuShowing());
	}

	/** Finds a view in the menu. */
	public View findViewById(int id) {
		return viewBehind == null ? null : viewBehind.findViewById(id);
	}

	public void registerAboveContentView(View view, LayoutParams params) {
		viewAbove = view;
		aboveParams = params;
	}

	public void setBehindContentView(View view, LayoutParams params) {
		viewBehind = view;
		slidingMenu.setMenu(view, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	/** There is only the left menu, so there is no secondary menu to show. */
	public void showSecondaryMenu() {
	}

	/** Whether the action bar slides with the content; read in onPostCreate. */
	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	/** BACK while the menu shows closes it. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}
}
