package com.ixvivio.blackplayerfree;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;

/**
 * The free build's sleep timer service. Its notification opens the main screen.
 */
public class SleepTimerService extends com.ixvivio.bpcommon.SleepTimerService {

	@Override
	protected Class<?> getActivityClass() {
		return ViewPagerActivity.class;
	}
}
