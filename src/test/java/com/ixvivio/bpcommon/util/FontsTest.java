/*
 * Drives the settings screen under Robolectric: a click on the main_typeface preference opens a
 * list dialog, and picking the "Sansation" row stores that name under main_typeface. Typefaces
 * then loads the regular face from fonts/Sansation_Regular.ttf.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.ixvivio.blackplayerfree.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {

	@Test
	public void fontChosenInTheSettingsIsLoadedFromItsFontFile() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.onPreferenceClick(settings.findPreference("main_typeface"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		// The row is found by its label, so the test does not depend on where Sansation falls in
		// the list.
		int chosen = 0;
		while (!"Sansation".equals(rows.getItem(chosen)))
			chosen++;
		shadowOf(dialog).clickOnItem(chosen);

		assertEquals("Sansation", PreferenceManager.getDefaultSharedPreferences(settings).getString("main_typeface", null));
		// Clearing the cache makes Typefaces read the new preference instead of returning a face
		// loaded earlier.
		Typefaces.clearCache();
		Typeface regular = Typefaces.getRegularTypeface(settings);
		assertEquals("fonts/Sansation_Regular.ttf", shadowOf(regular).getFontDescription().getFamilyName());
	}
}
