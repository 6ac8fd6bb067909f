/*
 * Checks the trial deadline kept in the default shared preferences: the first check stores a time
 * four days ahead, and later checks keep that time. Once the deadline has passed, an expired flag
 * is stored that stays set even after the deadline is moved forward again.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free build's trial: four days from the first check, then expired for good. */
@RunWith(RobolectricTestRunner.class)
public class TrialRulesTest {

	/**
	 * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms.
	 */
	private static final long FOUR_DAYS = 4L * 24 * 60 * 60 * 1000;

	@Before
	public void freshPreferences() {
		AppSettings.preferences = null; // the cache would still hold the previous test's file
	}

	@Test
	public void expiresAfterFourDaysAndStaysExpiredWhenTheClockGoesBack() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long before = System.currentTimeMillis();
		assertFalse(AppSettings.isTrialExpired(context));
		long end = prefs.getLong("search_recent_ms6", 0);
		// The stored end must be four days past a moment during the first check, which is bounded
		// by the clock read before and after it.
		assertTrue(end >= before + FOUR_DAYS && end <= System.currentTimeMillis() + FOUR_DAYS);
		assertFalse(AppSettings.isTrialExpired(context));
		assertEquals("a later check keeps the first deadline", end, prefs.getLong("search_recent_ms6", 0));

		// Moving the deadline one millisecond into the past makes the next check see it as passed.
		prefs.edit().putLong("search_recent_ms6", System.currentTimeMillis() - 1).commit();
		assertTrue(AppSettings.isTrialExpired(context));
		// The expiry is recorded as a boolean under a key of its own.
		assertTrue(prefs.getBoolean("enable_floatY6", false));
		// Putting the deadline four days ahead again does not undo the recorded expiry.
		prefs.edit().putLong("search_recent_ms6", System.currentTimeMillis() + FOUR_DAYS).commit();
		assertTrue("latched", AppSettings.isTrialExpired(context));
	}
}
