package com.ixvivio.blackplayerfree.activities;

import com.ixvivio.bpcommon.activity.MainActivityBase;

/**
 * The free build's main screen and launcher. The free build's limits (AppUtils.useStaticColorFilter
 * and the trial check in MainActivityBase.createFragments) live in the shared code.
 */
public class ViewPagerActivity extends MainActivityBase {
}
