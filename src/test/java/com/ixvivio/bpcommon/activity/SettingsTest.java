/*
 * Tests the settings screen under Robolectric. It is opened from the main screen's side menu, and
 * the tests cover export and import of preferences, the stored trial deadline that decides whether
 * a banner appears on the library pages, offline help pages, a disabled entry in the free build,
 * and changed settings reaching the main screen through the settings' result. Before each test,
 * static player, cache and page state is reset, a library is built in a temporary folder, and the
 * default shared preferences are fetched for the tests to write and check. switchOn and shownPage
 * are static so other test classes can reuse them. switchOn taps a preference row as a user does
 * and then delivers the settings' result back to main.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.activities.SettingsActivity;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.fragments.SongsFragment;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its export and import, and the free build's trial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	/**
	 * Default shared preferences of the test application. Tests write values here before opening a
	 * screen, so the screen starts from those values.
	 */
	SharedPreferences prefs;

	@Before
	public void phone() throws Exception {
		// Static state lives across tests in the same JVM, so the player, caches, current folder
		// and page values are reset before the library is rebuilt.
		MusicController.getInstance().stopAndClear();
		TrackUtils.clearAllCaches();
		FolderFragment.currentFolder = null;
		// Fixed page values, so every test builds main from the same static starting point.
		MainActivityBase.currentPage = 17;
		MainActivityBase.savedTabIndex = 0;
		LibraryScreensTest.phone(music.getRoot());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the settings from the main screen's side menu entry. */
	SettingsActivity openSettings() {
		// Builds and fully sets up a new main activity on each call. It then checks that menu
		// position 30 asks for SettingsActivity before starting that activity with the same
		// intent.
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		main.onPositionSelected(30);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Opens the settings from main's side menu entry, taps the row of key as the user does (a switch
	 * that is off turns on), and hands the screen's result back to main when it closes.
	 */
	public static void switchOn(MainActivityBase main, String key) {
		main.onPositionSelected(30);
		// getNextStartedActivity takes the oldest intent still recorded, so main must have no
		// other queued start, or the wrong intent is used.
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, open).setup();
		SettingsActivity settings = screen.get();
		ListView rows = settings.getListView();
		// The loop has no bound: key must name a row in this list, and the match is by identity
		// with the preference object that findPreference returns.
		int row = 0;
		while (rows.getAdapter().getItem(row) != settings.findPreference(key))
			row++;
		// Clicking the row, rather than calling setChecked, goes through the preference's own
		// click handling, so the switch flips and its listeners run.
		rows.performItemClick(null, row, 0);
		// The switch must be on afterwards, so a key that was already on ends up off and fails
		// here. Callers pass only keys that start off.
		assertTrue(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
		settings.finish();
		// The screen is paused, stopped and destroyed before its result is read, as when it
		// closes.
		screen.pause().stop().destroy();
		// Main receives the settings' result code and intent as the answer to the open request,
		// which is how it learns what changed.
		shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// AppHost.settle(100) runs before callers inspect main's reaction to the result.
		AppHost.settle(100);
	}

	@Test
	public void exportThenImportRestoresTheSettingsButNotTheTrial() throws Exception {
		// search_recent_ms6 is stored so the test can check that the export leaves it out. The
		// other three values are changed afterwards, so the import can be seen restoring them.
		prefs.edit().putString("albumlist_type", "List").putBoolean("light_theme", true).putInt("color_accent", 4)
				.putLong("search_recent_ms6", 1234L).commit();
		SettingsActivity settings = openSettings();
		settings.onPreferenceClick(settings.findPreference("settings_export"));
		assertEquals(settings.getString(R.string.settings_export_success), ShadowToast.getTextOfLatestToast());
		// The export is read back as UTF-8 text from BlackPlayer/Settings.blackplayer under
		// external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "BlackPlayer/Settings.blackplayer");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The whole XML is the failure message, so a bad export is printed in full.
		assertTrue(xml, xml.contains("albumlist_type") && !xml.contains("search_recent_ms6"));

		// Two values are changed and color_accent is removed, so the import must both overwrite
		// existing keys and add missing ones.
		prefs.edit().putString("albumlist_type", "Grid").putBoolean("light_theme", false).remove("color_accent").commit();
		// The file chooser's answer, as the settings screen asked for it with request 426.
		settings.onActivityResult(426, android.app.Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
		assertEquals(settings.getString(R.string.settings_imported_success), ShadowToast.getTextOfLatestToast());
		// Every value is back to its exported state: "List", true and 4.
		assertEquals("List", prefs.getString("albumlist_type", null));
		assertTrue(prefs.getBoolean("light_theme", false));
		assertEquals(4, prefs.getInt("color_accent", 0));
	}

	@Test
	public void expiredTrialPutsTheBannerOnTheLibraryPages() throws Exception {
		// Starting main on preferences with no deadline stores one under search_recent_ms6.
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		AppHost.settle(200);
		// No banner view exists while the deadline still lies ahead.
		assertNull("trial running", main.findViewById(R.id.ad_banner));
		long deadline = prefs.getLong("search_recent_ms6", 0);
		// 4 * 86400000 ms is four days, so a start at time t must store about t + 345600000,
		// within one minute.
		assertTrue(Math.abs(deadline - System.currentTimeMillis() - 4 * 86400000L) < 60000);

		// A deadline one second in the past makes a new main show the banner with the text "Ad"
		// and set enable_floatY6 to true.
		prefs.edit().putLong("search_recent_ms6", System.currentTimeMillis() - 1000).commit();
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		AppHost.settle(200);
		TextView banner = (TextView) main.findViewById(R.id.ad_banner);
		assertNotNull("trial over", banner);
		assertEquals("Ad", banner.getText().toString());
		assertTrue(prefs.getBoolean("enable_floatY6", false));

		// Moving the deadline a day into the future must not remove the banner again, as the
		// assertion message states.
		prefs.edit().putLong("search_recent_ms6", System.currentTimeMillis() + 86400000L).commit();
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		AppHost.settle(200);
		assertNotNull("stays over once over", main.findViewById(R.id.ad_banner));
	}

	@Test
	public void faqAndChangelogShowTheBundledPagesOffline() throws Exception {
		// With the default network state, the FAQ entry starts FAQActivity. That activity is then
		// set up once with the recorded intent.
		SettingsActivity settings = openSettings();
		Preference faq = settings.findPreference("show_faq");
		faq.getOnPreferenceClickListener().onPreferenceClick(faq);
		Intent online = shadowOf(settings).getNextStartedActivity();
		assertEquals(FAQActivity.class.getName(), online.getComponent().getClassName());
		Robolectric.buildActivity(FAQActivity.class, online).setup();

		// With no active network, the same entry shows a dialog whose WebView loads the bundled
		// asset instead.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		faq.getOnPreferenceClickListener().onPreferenceClick(faq);
		assertEquals("file:///android_asset/Faq.html", shownPage());
		settings.onPreferenceClick(settings.findPreference("view_changelog"));
		assertEquals("file:///android_asset/Changelog.html", shownPage());
		// Each bundled page must open from the assets and contain an h2 heading, so the offline
		// dialog shows real content.
		for (String page : new String[] {"Faq.html", "Changelog.html"})
			try (InputStream in = settings.getAssets().open(page)) {
				assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>"));
			}
	}

	/**
	 * Returns the URL last loaded by the WebView that forms the latest AlertDialog's content. The
	 * cast fails if that content is not a WebView.
	 */
	static String shownPage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
	}

	@Test
	public void blacklistingInTheFreeBuildIsADisabledEntryWithTheUpgradeNote() {
		SettingsActivity settings = openSettings();
		// The entry under this key must be disabled, and its summary must end with the Buy_Ex
		// string.
		Preference blacklisting = settings.findPreference("enable_blacklisting_fake");
		assertFalse(blacklisting.isEnabled());
		assertTrue(blacklisting.getSummary().toString().endsWith(settings.getString(R.string.Buy_Ex)));
	}

	@Test
	public void libraryFilterAndMenuSettingsChangedInTheSettingsReloadTheMainScreen() throws Exception {
		// Adds a tagged WAV in a new Jingles folder and rebuilds the library so the file is part
		// of it. With hide_short_tracks at its default, the songs list must not show it.
		MediaStoreHost.writeTaggedWav(new File(music.getRoot(), "Jingles/Jingle.wav"), 10, "Jingle", "Artist A", "Jingles", null, "Pop", 1, 2003);
		LibraryScreensTest.phone(music.getRoot());
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Header 2 selects the songs tab. songs waits for Song One, so the list is loaded before
		// Jingle is checked to be absent.
		main.onHeaderClick(main.tabHeader, 2);
		assertFalse(songs(main, "Song One").contains("Jingle"));

		main.onPositionSelected(30);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, open).setup();
		((CheckBoxPreference) settings.get().findPreference("hide_short_tracks")).setChecked(false);
		((CheckBoxPreference) settings.get().findPreference("show_sleep_timer")).setChecked(true);
		// The checkboxes are set directly. Finishing the screen and handing its result to main is
		// what reloads the library, which must then list Jingle.
		settings.get().finish();
		shadowOf(main).receiveResult(open, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
		AppHost.settle(100);
		assertTrue(songs(main, "Jingle").contains("Jingle"));
		// the side menu is loaded again in the background
		assertTrue(AppHost.await(() -> AppHost.drawerTitles(main).contains(main.getString(R.string.Sleep_timer)), 5000));
	}

	/**
	 * Polls for up to 5000 ms, filling titles each pass from the lists of every attached
	 * SongsFragment, until expected appears. The titles from the last pass are returned even after
	 * a timeout, so callers assert on the contents themselves.
	 */
	static List<String> songs(MainActivityBase main, String expected) {
		List<String> titles = new ArrayList<>();
		AppHost.await(() -> {
			// Titles are cleared on each pass so only the latest poll remains. Within one pass,
			// the titles of every matching fragment are combined.
			titles.clear();
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof SongsFragment && f.isAdded() && f.getView() != null) {
					ListAdapter list = ((AbsListView) f.getView().findViewById(R.id.list_songs)).getAdapter();
					// A null adapter ends the loop at once, so a fragment whose list is not yet
					// filled adds nothing.
					for (int i = 0; list != null && i < list.getCount(); i++)
						titles.add(String.valueOf(list.getItem(i)));
				}
			return titles.contains(expected);
		}, 5000);
		return titles;
	}
}
