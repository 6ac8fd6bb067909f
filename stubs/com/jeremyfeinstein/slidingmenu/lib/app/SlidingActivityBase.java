// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by the
// registry); written for this project from its callers, not the library.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * What an activity with a side menu offers; it passes the calls on to a SlidingActivityHelper.
 */
public interface SlidingActivityBase {

	void setBehindContentView(View view, LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int layoutResID);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
