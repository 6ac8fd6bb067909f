/*
 * Base settings screen built on PreferenceActivity. onCreate themes the window, inflates the
 * preference XML, restyles nested screens, wires action preferences to onPreferenceClick and fills
 * their summaries. While the activity is resumed, onSharedPreferenceChanged reacts to edits: it
 * refreshes summaries, clears caches, pushes values into MusicController and sets RESULT_OK so the
 * calling screen knows to rebuild. Settings imports raise settingsImporting so that listener
 * ignores the burst of restored values. onActivityResult handles the SD card, settings file and
 * request 428 results, and onDestroy cancels background work and unbinds the scanner service.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ixvivio.blackplayer.app.ActivityTracker;
import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.database.AlbumArtworkDatabase;
import com.ixvivio.bpcommon.database.CleanController;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MediaScanner;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.SettingsBackup;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.CircleDrawable;
import com.ixvivio.bpcommon.view.HeaderPreference;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.PreviousTrackModeOption;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.ThemeOptions;
import com.ixvivio.bpcommon.view.UiStyleOption;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.util.ArrayList;

import pl.polidea.treeview.demo.ScannerFolderSelectActivity;

/**
 * Abstract base that is also its own click and change listener. Most action preferences share this
 * one onPreferenceClick, which tells them apart by comparing object identity with the stored
 * fields.
 */
public abstract class AbstractSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/** Keys whose change is reported back with RESULT_OK */
	protected static final String[] uiPrefKeys = { "custom_library_betatest",
			"nowplaying_rounded_corner", "track_progressbar",
			"show_now_playing", "adaptive_main_background",
			"show_open_slidingmenu_button", "slidingmenu_logo_bottom",
			"slidingmenu_playlist", "show_np_queue_position", "enable_cast",
			"folder_view", "color_ui_seekbar", "nowplaying_light_theme",
			"show_clear_queue", "queue_translucent_actions",
			"enable_quick_actions", "hide_duration", "show_bookmark_page",
			"track_music", "enable_float", "enable_blacklisting",
			"chbx_showfavorites", "slidingmenu_mostplayed",
			"slidingmenu_equalizer_page", "slidingmenu_playlist_page",
			"show_next_prev_buttons", "equalizer_type", "miniplayer_big",
			"show_sleep_timer", "gapless_crossfade_row",
			"nowplaying_extrainfo", "nowplaying_as_popup",
			"nowplaying_extra_margin", "show_playcount",
			"color_sliding_menu", "color_actionbar",
			"transparent_main_actionbar", "color_main_actionbar",
			"queue_swipe_remove", "show_volume_controls",
			"color_nowplaying", "folder_view_flat", "nowplaying_gestures",
			"show_album_title", "color_main_window", "show_exit_button",
			"metadata_onlywifi", "enable_metadata", "slideUp",
			"album_pager_animate", "show_duration"

	};

	/**
	 * Their summaries are filled in onCreate and refreshed on change, but a change here does not
	 * set RESULT_OK on its own.
	 */
	protected static final String[] behaviorPrefKeys = { "view_single_album",
			"play_pause_time", "menu_binding", "notification_favorite",
			"audio_focus_level", "notification_text_color",
			"notification_background" };

	/**
	 * Like behaviorPrefKeys, but a change also sets RESULT_OK. In updateSummary, play_pause_time
	 * and zap_time get a " ms." suffix when they are text preferences.
	 */
	protected static final String[] listPrefKeys = { "sm_show_recently_added",
			"zap_time", "mostplayed_number", "phonecall_behavior",
			"albumlist_type", "view_tracks_as", "album_art_scaletype",
			"gridlist_type", "text_animation", "search_button_position" };

	/**
	 * A change to any of these clears all library caches and sets RESULT_OK. This array is checked
	 * before the behavior, list and UI arrays, so "enable_blacklisting", which also appears in
	 * uiPrefKeys, takes this branch.
	 */
	protected final static String[] hideFilterPrefKeys = {
			"hide_small_albums", "genre_hide_empty", "enable_blacklisting",
			"hide_short_tracks", "merge_albums", "show_all_audio",
			"hide_unknown_artist", "force_az_sort", "hide_small_artists" };

	/**
	 * Looked up in onCreate and used in onCreate, onResume and the listener without a null check,
	 * so the XML must contain "color_accent_pref".
	 */
	protected Preference accentPref;

	/**
	 * Read once in onCreate and used by updateShuffleStyle to pick the icon. A light_theme change
	 * finishes the activity instead of updating this value.
	 */
	protected boolean lightTheme;

	protected int densityDpi;

	/**
	 * While true, onSharedPreferenceChanged returns at once. Restored values then trigger no
	 * summary updates, cache clears or finish() calls in the middle of an import.
	 */
	protected boolean settingsImporting = false;

	/**
	 * Both sort preferences get listeners without null checks, so their keys must exist in the
	 * XML.
	 */
	private Preference albumSortPref;
	private Preference artistSortPref;
	protected Preference clearHistoryPref;
	protected Preference cleanerPref;
	private Preference changelogPref;
	protected Preference exportPref;
	protected Preference importPref;
	protected Preference resetColorsPref;

	private Preference headerStylePref;
	private Preference nowPlayingBackgroundPref;
	private Preference nowPlayingStylePref;

	protected Preference browsePref;
	protected Preference sharePref;

	private Preference typefacePref;
	protected Preference previousTrackPref;

	private Preference scanManualSelectPref;
	private SwitchPreference autoSelectFoldersPref;

	private Preference sdCardPref;
	private Preference deleteArtistsPref;

	protected Preference backgroundPref;
	protected Preference shuffleStylePref;
	protected Preference tagViewerPref;

	public ProgressDialog busyDialog,
			waitDialog;

	protected MediaScanner artworkLoader;
	protected CleanController backgroundLoader;

	/**
	 * onDestroy cancels both with cancel(false). A running doInBackground is not interrupted, but
	 * AsyncTask then calls onCancelled instead of onPostExecute.
	 */
	public AsyncTask loadTask, scanTask;

	/**
	 * Preference keys that are no longer in use.
	 * */
	@Deprecated
	public final static String[] deprecatedPrefKeys = {
			"custom_lockscreen"
			, "notification_nougat_style", "category_custom_lockscreen",
			"slidingmenu_logo_bottom", "sm_show_recently_added",
			"view_single_album",
			"folder_view",
			"queue_translucent_actions",
			"show_album_title",
			"play_pause_fade",
			"nowplaying_extrainfo"
	};

	/**
	 * Preference keys that get the upgrade note appended and are disabled in
	 * {@link #onCreate(Bundle)} when {@code AppUtils.useStaticColorFilter} is set.
	 */
	public static final String[] fakePrefKeys = { "enable_blacklisting_fake",
			"enable_cast_fake", "adaptive_main_background" };

	private boolean reloadFlag = false;
	/**
	 * Static, so the value set on a color reset outlives this instance after finish().
	 */
	private static boolean colorsReset = false;

	/**
	 * Guards unbindService in onDestroy. Unbinding a connection that was never bound throws
	 * IllegalArgumentException.
	 */
	boolean serviceBound;

	ServiceConnection serviceConnection = new ActivityServiceConnection(this);

	/**
	 * showScanningDialog and startServiceScan dereference this without a check, so they must run
	 * only after the service is connected.
	 */
	public ScannerService scannerService;

	ProgressDialog scanDialog;

	/**
	 * Taken from the "logo" key and cast without a check. A missing key makes the listener call in
	 * onCreate fail.
	 */
	protected HeaderPreference headerPref;

	/**
	 * Opens the Google Play page of the given package, or the web page if no
	 * market app is found.
	 * 
	 * @param activity
	 *            Reference to Activity
	 */
	public static void openMarketPage(Activity activity, String packageName) {
		// A null activity does nothing.
		if (activity != null) {
			try {
				// The market: scheme needs an app-store app. Without one, startActivity throws
				// ActivityNotFoundException and the https page is tried instead.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + packageName)));
			} catch (Exception e) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps"
									+ "/details?id=" + packageName)));
				} catch (Exception e2) {
					// Reached only when neither intent can be resolved.
					AppUtils.showToastMessage(activity,
							"No internet browser found.");
				}
			}
		}
	}

	/** Shows a progress dialog while the scanner service is running. */
	void showScanningDialog() {
		// If the scan has already finished, no dialog is created and scanDialog keeps its old
		// value.
		if (scannerService.isScanning()) {
			String message = getString(R.string.scanning_storage);
			scanDialog = new ProgressDialog(this);
			scanDialog.setMessage(message);
			scanDialog.setButton(getString(android.R.string.cancel),
					new ServiceScanCancelListener(this));
			scanDialog.setButton2("Minimize", new ScanMinimizeListener(this));
			// Tells the service its progress is on screen. The cancel and minimize listeners
			// receive this activity so they can act on the service and the dialog.
			scannerService.setShowingProgress(true);
			scanDialog.setIndeterminate(true);
			scanDialog.show();
		}
	}

	/** Starts a scan on the bound scanner service and shows its progress. */
	void startServiceScan() {
		// When storage is not ready, nothing starts and no message is shown.
		if (ScannerService.isExternalStorageReady()) {
			scannerService.startScan(true);
			showScanningDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The background is set both before and after super.onCreate so the window shows the theme
		// color as early as possible and keeps it after the base class sets up the content.
		if(!AppSettings.isTransparentWindows(this)){
			getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getWindowColor(this)));
		}
		AppUtils.applyForcedLocale(this);
		// Locale and theme are applied before super.onCreate because a theme must be in place
		// before any views are built.
		ThemeColors.applyActivityTheme(this);

		super.onCreate(savedInstanceState);
		if(!AppSettings.isTransparentWindows(this)){
			getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getWindowColor(this)));
			if(Build.VERSION.SDK_INT >= 21){
				int actionBarColor = ThemeHelper.getActionBarColor(this);
				getWindow().setStatusBarColor(actionBarColor);
				ThemeColors.isDark(actionBarColor);
			}
		}

		lightTheme = ThemeHelper.isLightTheme(this);
		densityDpi = getResources().getDisplayMetrics().densityDpi;

		int actionBarColor = ThemeHelper.getActionBarColor(this);
		// On API 23 and up, a light action bar color gets the light status bar flag so the status
		// icons stay dark and readable.
		if(Build.VERSION.SDK_INT >= 23){
			if(!ThemeColors.isDark(actionBarColor)){
				getListView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		// If inflation fails, the user sees the error and the activity finishes. The return
		// matters because every later step calls findPreference on the screen that failed to
		// inflate.
		try {
			addPreferencesFromResource(R.xml.preference_player);
		} catch (Throwable t) {
			AppUtils.logException(t);
			AppUtils.showToastMessage(this,
					"Failed to Start Settings! \n" + t.toString());
			finish();
			return;
		}

		getListView().setDivider(null);

		if(!AppSettings.isTransparentWindows(this))
			getListView().setPadding(0, 0, 0, 0);

		// Walks every nested group once at start-up. Passing false for showDialogs marks this as
		// the first pass, while the transparent_windows change calls it again with true.
		applyToGroup(this.getPreferenceScreen(),
				AppSettings.isTransparentWindows(this), false);
		Preference albumsGrid = findPreference("artist_albums_grid");
		if (albumsGrid != null) {
			try {
				albumsGrid.setTitle(getString(R.string.view_albums_as_X,
						getString(R.string.Grid)));
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
		}

		// Options the running platform cannot support are removed from their category before
		// anything else refers to them.
		if (!AppUtils.hasNougat) {
			removePreferenceFrom("notification_nougat_style", "category_remote");
		}
		if (!AppUtils.hasLollipop) {
			// The Lollipop-only swipe option sits in a different category depending on the build
			// flag, so the group key to remove it from differs.
			if (AppUtils.isExBuild) {
				removePreferenceFrom("notification_swipe_remove",
						"category_remote");
			} else {
				removePreferenceFrom("notification_swipe_remove",
						"category_advanced_ui");
			}
		}

		headerStylePref = findPreference("header_style_screen");
		if (headerStylePref != null) {
			headerStylePref.setOnPreferenceClickListener(this);
		}

		headerPref = (HeaderPreference) findPreference("logo");
		headerPref.setOnPreferenceClickListener(this);

		tagViewerPref = findPreference("tag_viewer");
		if (tagViewerPref != null) {
			tagViewerPref.setOnPreferenceClickListener(this);
		}

		cleanerPref = findPreference("start_cleaner");

		if (cleanerPref != null) {
			cleanerPref.setOnPreferenceClickListener(this);
		}

		exportPref = findPreference("settings_export");

		if (exportPref != null) {
			exportPref.setOnPreferenceClickListener(this);
		}
		// Outside the Ex build, importPref and the now-playing preferences stay null. The identity
		// checks in onPreferenceClick then never match them, because a clicked preference is never
		// null.
		if (AppUtils.isExBuild) {

			importPref = findPreference("settings_import");
			if (importPref != null) {
				importPref.setOnPreferenceClickListener(this);
			}

			nowPlayingBackgroundPref = findPreference("nowplaying_button_background");
			if (nowPlayingBackgroundPref != null) {
				nowPlayingBackgroundPref.setOnPreferenceClickListener(this);
			}
			nowPlayingStylePref = findPreference("nowplaying_button_style");
			if (nowPlayingStylePref != null) {
				nowPlayingStylePref.setOnPreferenceClickListener(this);
			}
		}

		sharePref = findPreference("settings_share");
		if (sharePref != null && AppUtils.isExBuild) {
			sharePref.setOnPreferenceClickListener(this);
		}

		typefacePref = findPreference("main_typeface");
		if (typefacePref != null) {
			typefacePref.setOnPreferenceClickListener(this);
			// The summary shows the current typeface name. The listener updates it when
			// "main_typeface" changes.
			typefacePref.setSummary(Typefaces
					.getTypefaceName(getApplicationContext()));
		}

		if (AppUtils.isExBuild) {
			browsePref = findPreference("settings_browse");
			if (browsePref != null) {
				browsePref.setOnPreferenceClickListener(this);
			}
		}

		clearHistoryPref = findPreference("clear_track_history");
		if (clearHistoryPref != null) {
			clearHistoryPref.setOnPreferenceClickListener(this);
		}

		changelogPref = findPreference("view_changelog");
		if (changelogPref != null) {
			changelogPref.setOnPreferenceClickListener(this);
		}

		accentPref = findPreference("color_accent_pref");
		accentPref
				.setOnPreferenceClickListener(AbstractSettingsActivity.this);

		previousTrackPref = findPreference("previous_track_selector");
		if (previousTrackPref != null) {
			previousTrackPref.setOnPreferenceClickListener(this);
			updatePreviousTrackSummary();
		}

		scanManualSelectPref = findPreference("scan_start_manually_select");
		// The auto-select switch is looked up only when the manual-select entry exists. This is
		// what lets updateSelectFolderState treat a non-null switch as proof that both exist.
		if (scanManualSelectPref != null) {
			autoSelectFoldersPref = (SwitchPreference) findPreference("scan_auto_select_folders");
			updateSelectFolderState();

			scanManualSelectPref.setOnPreferenceClickListener(this);
		}

		backgroundPref = findPreference("select_background");
		if (backgroundPref != null) {
			backgroundPref.setOnPreferenceClickListener(this);
			updateBackgroundSummary();

		}
		shuffleStylePref = findPreference("select_shufflestyle");
		if (shuffleStylePref != null) {
			shuffleStylePref.setOnPreferenceClickListener(this);
		}

		albumSortPref = findPreference("select_album_sort");
		albumSortPref
				.setOnPreferenceClickListener(AbstractSettingsActivity.this);

		artistSortPref = findPreference("select_artist_sort");
		artistSortPref
				.setOnPreferenceClickListener(AbstractSettingsActivity.this);

		deleteArtistsPref = findPreference("delete_artists");
		if (deleteArtistsPref != null) {
			deleteArtistsPref
					.setOnPreferenceClickListener(AbstractSettingsActivity.this);
		}

		// Seeds summaries from the stored values, because the listener only fires on later
		// changes.
		for (String behaviorKey : behaviorPrefKeys) {
			updateSummary(behaviorKey);
		}

		for (String listKey : listPrefKeys) {
			updateSummary(listKey);
		}

		// In this mode, each fake preference gets the upgrade note added to its summary and is
		// then disabled and made non-persistent. A null summary becomes the note alone, because
		// trim drops the leading newline. A summary "X" becomes "X", a newline, then the note.
		if (AppUtils.useStaticColorFilter) {
			for (String fakeKey : fakePrefKeys) {
				String textToAppend = "\n"
						+ getString(R.string.Buy_Ex);
				Preference fakePref = findPreference(fakeKey);
				if (fakePref != null) {
					CharSequence summaryText = fakePref.getSummary();
					if (summaryText == null) {
						fakePref.setSummary(textToAppend.trim());
					} else {
						fakePref.setSummary(summaryText + textToAppend);
					}
				}

				fakePref = findPreference(fakeKey);
				if (fakePref != null) {
					// Non-persistent means any state change is not written to shared preferences,
					// so no listener branch fires for these keys.
					fakePref.setPersistent(false);
					fakePref.setEnabled(false);
				}
			}

		}

		Preference faqPref = findPreference("show_faq");
		if (faqPref != null) {
			faqPref.setOnPreferenceClickListener(new FaqClickListener(
					AbstractSettingsActivity.this));
			// The English help text replaces the XML summary only for the locales that AppUtils
			// accepts.
			if (AppUtils.isEnglishOrNordicLocale()) {
				faqPref.setSummary("Need help? Check here first!");
			}
		}

		// The summary shows the chosen entry's label plus a newline and the explanation. If
		// nothing is stored, the lookup uses the value "0".
		setDefaultSummary("double_tap_action", "0",
				"\n" + getString(R.string.double_tap_action_summary));
		setDefaultSummary("repeat_mode", "Repeat All");

		// This mode shows a fixed 800 ms text with the upgrade note instead of the stored value.
		if (AppUtils.useStaticColorFilter) {
			String crossfade = "800 ms\n"
					+ getString(R.string.crossfade_time_manual_summary)
					+ "\n" + getString(R.string.Buy_Ex);
			try {
				Preference crossfadePref = findPreference("crossfade_nexttrack_time");
				if (crossfadePref != null) {
					crossfadePref.setSummary(crossfade);
				}
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
		} else {
			// With the stored value "800" and a matching entry, the summary is that entry's label
			// followed by " ms" and the manual text. An unmatched value shows the raw value "800"
			// in its place.
			setDefaultSummary("crossfade_nexttrack_time", "800", " ms\n"
					+ getString(R.string.crossfade_time_manual_summary));
		}

		sdCardPref = findPreference("sd_card_select");
		if (sdCardPref != null) {
			// Before Lollipop, the SD card picker is taken out of the advanced category. From
			// Lollipop on it gets a click listener.
			if (!AppUtils.hasLollipop) {

				PreferenceGroup advancedGroup = (PreferenceGroup) findPreference("category_advanced");
				if (advancedGroup != null) {
					advancedGroup.removePreference(sdCardPref);
				}
			} else {
				sdCardPref.setOnPreferenceClickListener(this);
			}
		}

		Preference hideSmallArtists = findPreference("hide_small_artists");
		if (hideSmallArtists != null) {
			// The threshold 3 is formatted into the summary text.
			String note = getString(R.string.hide_small_artists_summary,
					Integer.valueOf(3).toString());
			hideSmallArtists.setSummary(note);
		}

		Preference hideSmallAlbums = findPreference("hide_small_albums");
		if (hideSmallAlbums != null) {
			String note = getString(R.string.hide_small_albums_summary,
					Integer.valueOf(3).toString());
			hideSmallAlbums.setSummary(note);
		}

		Preference aboutPref = findPreference("about_preference");
		if (aboutPref != null) {
			aboutPref.setSummary(getString(R.string.version_blackplayer,
					"2.41"));
		}

		// The scan entry uses its own listener object instead of this activity's
		// onPreferenceClick.
		Preference scanPref = findPreference("scan_for_music");
		if (scanPref != null) {
			scanPref.setOnPreferenceClickListener(new ScanClickListener(this));
		}
	
	}

	/**
	 * Called from onCreate and whenever "scan_auto_select_folders" changes. Manual selection is
	 * enabled only while auto-select is off. A null switch also means there is no manual entry, so
	 * nothing is touched.
	 */
	private void updateSelectFolderState() {
		if(autoSelectFoldersPref != null)
		{
			scanManualSelectPref.setEnabled(!autoSelectFoldersPref.isChecked());
		}
	}

	@Override
	public void onResume() {
		// Summaries are refreshed here because dialogs and child activities may have changed these
		// values while this activity was not listening.
		updateHeaderSummary();
		updateShuffleStyle();
		PlaybackService.isSuppressed = true;

		ActivityTracker.track(this);
		MusicController.getInstance().notifyShuffleChanged(true);

		// The accent icon and name are rebuilt each time so a color picked elsewhere appears on
		// return.
		accentPref.setIcon(new CircleDrawable(ThemeColors.getAccentColor(this),
				this));

		accentPref.setSummary(ThemeColors.getAccentName(this));

		// Used without a null check, so "controller_theme" must exist.
		Preference themePref = findPreference("controller_theme");
		themePref.setSummary(ThemePrefs.getTheme(this));

		if (nowPlayingBackgroundPref != null) {
			nowPlayingBackgroundPref.setSummary(ButtonBackgrounds
					.getStyleName(this));
		}

		if (nowPlayingStylePref != null) {
			nowPlayingStylePref.setSummary(ImageStyle.getStyleName(this));
		}

		super.onResume();
		// Registered only between onResume and onPause. Changes made while paused are not
		// delivered here, which is why onResume refreshes summaries directly.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true only for the branches that set it. Returning false lets the framework's
		// default click handling, such as opening a nested screen, go ahead.
		boolean clickHandled = false;
		if (preference == clearHistoryPref) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.clear_history_question);
			builder.setPositiveButton(android.R.string.ok,
					new ClearHistoryListener(this));

			builder.setNegativeButton(android.R.string.cancel,
					new ClearHistoryCancelListener(this));
			builder.show();
			clickHandled = true;
		} else if (preference == deleteArtistsPref) {
			AlertDialog.Builder artistDeleteDialog = new AlertDialog.Builder(
					this);
			artistDeleteDialog
					.setMessage(getString(R.string.pref_artist_image_delete_confirm));
			artistDeleteDialog.setTitle(R.string.Confirm);
			artistDeleteDialog.setPositiveButton(android.R.string.yes,
					new DeleteArtistsOkListener(this));

			artistDeleteDialog.setNegativeButton(android.R.string.no,
					new DeleteArtistsCancelListener(this));

			AlertDialog helpDialog = artistDeleteDialog.create();
			helpDialog.show();

		} else if (backgroundPref != null && preference == backgroundPref) {
			ThemeOptions dialog = new ThemeOptions();
			dialog.showPresetDialog(this);

		} else if(preference == cleanerPref){
			AlertDialog.Builder cleaner = new AlertDialog.Builder(this);
			cleaner.setIcon(
					com.dd.sdk.R.attr.textAppearanceListItem);
			cleaner.setCancelable(true);
			cleaner.setTitle(R.string.pref_clean_images);
			cleaner.setNegativeButton(android.R.string.cancel, null);

			// The checkbox starts from "cleaner_remove_prev". The positive-button listener gets
			// the checkbox itself so it can read the state when Start is pressed.
			final CheckBox removePrevCheckbox = new CheckBox(this);
			removePrevCheckbox.setText(R.string.imagecleaner_remove_previous);
			removePrevCheckbox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cleaner_remove_prev", false));

			cleaner.setPositiveButton(R.string.Start, new CleanerCheckBoxListener(this, removePrevCheckbox));		
		
			AlertDialog dialog = cleaner.create();
			// 18 dp of padding on the left, top and right and none at the bottom. setView with
			// spacing is applied to the created dialog, not to the builder.
			final int p = AppUtils.dpToPx(18, this);

			dialog.setView(removePrevCheckbox, p,p,p,0);
			dialog.show();

		} 
		else if (preference == previousTrackPref) {
			PreviousTrackModeOption dialog = new PreviousTrackModeOption();
			dialog.showPresetDialog(this);
		}
		else if(preference == sdCardPref)
		{
			NavigationHelper.selectSdCard(this);
		}
		else if (preference == resetColorsPref) {
			// Matches only when resetColorsPref has been assigned, since a clicked preference is
			// never null.
			if (AbstractSettingsActivity.this != null) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// The light and dark themes have separate color sets. The sliding-menu color
				// follows its own light setting in both cases.
				if (ThemeHelper.isLightTheme(this)) {
					// commit writes synchronously, so the colors are stored before finish(). These
					// writes also reach onSharedPreferenceChanged, for example the color_window
					// branch, while the listener is still registered.
					prefs.edit()
								.putInt("color_main_window", -1118482)
								.putInt("color_window", -1118482)
								.putInt("color_nowplaying", -15592942)
								.putInt("color_actionbar", -15527149)
								.putInt(
										"color_sliding_menu",
									ThemeHelper.isSlidingMenuLightTheme(this) ?
												-1842205 :

												-15329770).commit();

				} else {
					prefs.edit()
							.putInt("color_main_window", -15921907)
							.putInt("color_window", -15198184)
							.putInt("color_nowplaying", -15592942)
							.putInt("color_actionbar", -15856114)
							.putInt(
									"color_sliding_menu",
									ThemeHelper.isSlidingMenuLightTheme(this) ?
											-1842205 :
											-15329770).commit();
				}

			}

			AppUtils.showToast(this, R.string.colors_reset);

			// RESULT_OK and finish() make the calling screen redraw with the reset colors.
			setResult(Activity.RESULT_OK);
			colorsReset = true;

			finish();
		}
		else if (preference == exportPref) {
			boolean success = SettingsBackup
					.backupSettings(AbstractSettingsActivity.this);
			if (success) {
				AppUtils.showToast(AbstractSettingsActivity.this,
						R.string.settings_export_success);
			} else {
				AppUtils.showToast(AbstractSettingsActivity.this,
						R.string.settings_export_failed);

			}

		} else if (preference == importPref) {
			// The flag is set before the restore so the listener skips every restored key. It is
			// cleared after the try, so a thrown Throwable still leaves it false.
			settingsImporting = true;
			try {
				if (!SettingsBackup.hasSettingsFile()) {
					AppUtils.showToast(AbstractSettingsActivity.this,
							R.string.cannot_read_file);
				} else {
					boolean success = SettingsBackup
							.restoreSettings(AbstractSettingsActivity.this);

					if (success) {

						AppUtils.showToast(AbstractSettingsActivity.this,
								R.string.settings_imported_success);
						// The activity is restarted, which rebuilds every summary from the
						// imported values.
						NavigationHelper
								.refreshActivity(AbstractSettingsActivity.this);
					} else {
						AppUtils.showToast(AbstractSettingsActivity.this,
								R.string.settings_imported_failed);

					}
				}

			} catch (Throwable t) {
				AppUtils.logException(t);
				AppUtils.showLongToast(AbstractSettingsActivity.this,
						R.string.Error_unknown);
			}

			settingsImporting = false;
			clickHandled = true;
		} else if (preference == sharePref) {
			try {
				File backupFile = SettingsBackup.findSettingsFile();
				TrackUtils.shareFile(backupFile, AbstractSettingsActivity.this);
			} catch (Throwable t) {
				AppUtils.logException(t);
				AppUtils.showUnknownErrorToast(AbstractSettingsActivity.this);
			}
		} else if (preference == browsePref) {
			// Request code 426 is the one onActivityResult checks to read the selected path.
			ArrayList<String> fileTypes = new ArrayList<String>();
			fileTypes.add("blackplayer");
			fileTypes.add("bpsettings");
			int requestCode = 426;
			NavigationHelper.selectFiles(this, fileTypes, requestCode);

		} else if (preference == shuffleStylePref) {
			UiStyleOption styleOption = new UiStyleOption();
			styleOption.showPresetDialog(this);
			// RESULT_OK is set before the user chooses, so the caller refreshes even if the dialog
			// is dismissed.
			setResult(RESULT_OK);
		} else if (preference == typefacePref) {
			Typefaces.showTypefaceDialog(AbstractSettingsActivity.this);
			clickHandled = true;
		} else if (preference == changelogPref) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AbstractSettingsActivity.this);
			builder.setTitle(R.string.Changelog);

			WebView webView = new WebView(AbstractSettingsActivity.this);
			// The asset chosen depends on the static color-filter flag.
			if(AppUtils.useStaticColorFilter)
				webView.loadUrl("file:///android_asset/Changelog.html");
			else
				webView.loadUrl("file:///android_asset/ChangelogEX.html");
			webView.setWebViewClient(new SettingsWebViewClient(this));
			builder.setView(webView);
			builder.setNegativeButton(android.R.string.cancel,
					new CancelDialogListener(this));

			AlertDialog dialog = builder.create();
			dialog.show();

			clickHandled = true;

		} else if (preference == albumSortPref) {
			// As with shuffle style, the result is marked before the sort dialog opens, and the
			// related cache is cleared first.
			setResult(RESULT_OK);
			TrackUtils.clearArtistCache();

			TrackSorting.showSortDialog(this,
					TrackSorting.getAlbumSortOptions(), "Album_Sorting_default",
					null);
			clickHandled = true;
		} else if (preference == artistSortPref) {
			setResult(RESULT_OK);
			TrackUtils.clearFolderCache();
			TrackSorting.showSortDialog(this,
					TrackSorting.getArtistSortOptions(), "Artist_Sorting_default",
					null);
			clickHandled = true;
		}

		else if (preference == accentPref) {

			ThemeColors.showColorDialog(AbstractSettingsActivity.this);

		} else if (preference == headerStylePref) {
			Typefaces.showHeaderStyleDialog(AbstractSettingsActivity.this);
		} else if (preference == nowPlayingBackgroundPref) {
			// Marked OK before the style activity starts, so the caller refreshes whatever is
			// picked there.
			setResult(Activity.RESULT_OK);
			Intent themeIntent = new Intent(AbstractSettingsActivity.this,
					ThemeSelectActivity2.class);
			startActivity(themeIntent);
		} else if (preference == nowPlayingStylePref) {
			setResult(Activity.RESULT_OK);
			Intent intent = new Intent(AbstractSettingsActivity.this,
					AlbumStyleSelectActivity.class);
			startActivity(intent);
		} else if (preference == tagViewerPref) {
			Intent intent = new Intent(AbstractSettingsActivity.this,
					TagViewerActivity.class);
			startActivity(intent);
		}
		else if(preference == scanManualSelectPref)
		{

			Intent intent = new Intent(AbstractSettingsActivity.this, ScannerFolderSelectActivity.class);
			startActivity(intent);
		}

		// Only the clear-history, import, typeface, changelog and two sort branches report the
		// click as handled.
		return clickHandled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Import in progress: the restored values are applied in bulk, and the activity refreshes
		// afterwards.
		if (settingsImporting) {
			return;
		}

		// The branches are tested in order and only the first match runs. That is why a key listed
		// in more than one array, such as "enable_blacklisting", gets only the hideFilter
		// handling.
		if (key.equals("color_ui") || key.equals("adaptive_background")) {
			updateBackgroundSummary();
			setResult(RESULT_OK);
		} else if (AppUtils.arrayContains(hideFilterPrefKeys, key)) {
			TrackUtils.clearAllLibraryCaches();
			setResult(RESULT_OK);
		} else if (AppUtils.arrayContains(behaviorPrefKeys, key)) {
			updateSummary(key);
		} else if (AppUtils.arrayContains(listPrefKeys, key)) {
			updateSummary(key);
			setResult(RESULT_OK);
		} else if (key.equals("previous_track_mode")) {
			updatePreviousTrackSummary();
		} else if (key.equals("slidingmenu_light_theme")) {
			// Writes the sliding-menu color that matches the new setting. That nested write
			// re-enters this method with "color_sliding_menu", which is in uiPrefKeys, so it also
			// sets RESULT_OK.
			if (AbstractSettingsActivity.this != null) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				if (ThemeHelper.isSlidingMenuLightTheme(this)) {
					prefs.edit().putInt("color_sliding_menu", -1842205)
							.commit();
				} else {

					prefs.edit().putInt("color_sliding_menu", -15329770)
							.commit();
				}
			}

			setResult(RESULT_OK);
		} else if (key.equals("color_window")
				|| key.equals("color_actionbar")) {
			if(headerPref != null){
				headerPref.updateBackground();
			}
			// A local variable shadows the field. This looks up a second header preference under
			// the key "setBackground" and refreshes it too.
			HeaderPreference headerPref = (HeaderPreference) findPreference("setBackground");
			if(headerPref != null){
				headerPref.updateBackground();
			}
			// Restyles the theming screen's dialog if it is open, so the new colors show without
			// leaving the screen.
			applyDialogStyle((PreferenceScreen) findPreference("category_theming"), AppSettings.isTransparentWindows(this));
			if(!AppSettings.isTransparentWindows(AbstractSettingsActivity.this)){
				getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getWindowColor(this)));
				if(Build.VERSION.SDK_INT >= 21){
					getWindow().setStatusBarColor(ThemeHelper.getActionBarColor(this));
				}
			}
			setResult(RESULT_OK);

		}  else if (key.equals("transparent_windows")) {
			// Transparent mode uses a translucent black background and a black status bar.
			// Otherwise the theme's window and action bar colors are restored.
			if (AppSettings.isTransparentWindows(AbstractSettingsActivity.this)) {
					getWindow().setBackgroundDrawableResource(
							R.color.translucent_black);

					if (Build.VERSION.SDK_INT >= 21) {
						getWindow().setStatusBarColor(Color.BLACK);
					}
			} else {
					getWindow().setBackgroundDrawable(new ColorDrawable(ThemeHelper.getWindowColor(AbstractSettingsActivity.this)));
					if(Build.VERSION.SDK_INT >= 21){
						getWindow().setStatusBarColor(ThemeHelper.getActionBarColor(AbstractSettingsActivity.this));
					}
			}
			// The second pass over the whole tree, with showDialogs true, reapplies listeners and
			// dialog styling for the new mode.
			applyToGroup(this.getPreferenceScreen(),
					AppSettings.isTransparentWindows(this), true);

			// The header's click listener is set again after the tree pass, because applyToGroup
			// may have given header preferences a dismiss listener.
			if(headerPref != null){
				headerPref.updateBackground();
				headerPref.setOnPreferenceClickListener(this);
			}

		} else if (key.equals("light_theme")) {
			// The icon cache is cleared and the default window colors for the new theme are
			// written before finish(), so the next launch uses consistent colors.
			setResult(RESULT_OK);
			IconCache.clearCache();

			if (AbstractSettingsActivity.this != null) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				if (ThemeHelper.isLightTheme(this)) {
					prefs.edit().putInt("color_main_window", -1118482)
							.putInt("color_window", -1118482)
							.commit();
				} else {
					prefs.edit().putInt("color_main_window", -15921907)
							.putInt("color_window", -15198184)
							.commit();
				}

			}
			finish();
		} else if (key.equals("double_tap_action")) {
			setResult(RESULT_OK);
			setDefaultSummary("double_tap_action", "0",
					"\n" + getString(R.string.double_tap_action_summary));
		} else if (key.equals("shuffle_button_style")) {
			updateShuffleStyle();
		} else if (AppUtils.arrayContains(uiPrefKeys, key)) {

			setResult(RESULT_OK);
		} else if (key.equals("audio_duck_reduce")) {
			// The value is a percent string. "25" gives 0.25, while "150" gives 1.5, which is out
			// of range, so 0.10 is used. A non-numeric string throws inside the try and leaves
			// duckVolume unchanged.
			MusicController publicWrapper = MusicController.getInstance();
			if (AbstractSettingsActivity.this != null) {
				try {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					String volume = prefs.getString("audio_duck_reduce", "10");
					if (volume != null) {
						int sliderValue = Integer.parseInt(volume);
						float duckedVolume = ((float) sliderValue) * 0.01f;
						if (duckedVolume < 0f || duckedVolume > 1f) {
							publicWrapper.duckVolume = 0.10f;
						} else {
							publicWrapper.duckVolume = duckedVolume;
						}
					}

				} catch (Throwable t) {
				}
			}
		} else if (key.equals("auto_open_nowplaying")) {
			// Set to false whatever the new value is.
			AppUtils.autoOpenNowPlaying = false;

		} else if (key.equals("prefer_embedded")) {
			// When the artwork database clears, both in-memory caches are evicted so no stale
			// images remain. When clearAll returns false or there is no database, only an error
			// toast appears.
			setResult(RESULT_OK);
			AlbumArtworkDatabase db = AlbumArtworkDatabase
					.getInstance(AbstractSettingsActivity.this);
			if (db != null && db.clearAll()) {
				if (AlbumArtUtils.drawableCache != null) {
					AlbumArtUtils.drawableCache.evictAll();
				}

				if (AlbumArtUtils.memoryCache != null) {
					AlbumArtUtils.memoryCache.evictAll();
				}

				System.gc();
				setResult(RESULT_OK);

			} else {

				Toast.makeText(getApplicationContext(),
						R.string.Error_unknown, Toast.LENGTH_SHORT).show();
			}
		} else if (key.equals("enable_ads") || key.equals("enable_ads2")) {
			// The third argument is "ON" when the trial has expired, else "OFF". The activity then
			// finishes with result code 24 instead of RESULT_OK.
			boolean trialExpired = AppSettings.isTrialExpired(this);
			AppSettings.clearLegacySettings(this, trialExpired);
			com.google.a.a.a.n
					.b()
					.a("ADS",
							"Changed",
							trialExpired ?
									"ON" :
									"OFF",
							1L);
			setResult(24);
			finish();
		} else if (key.equals("immersive_mode")) {
			AppSettings.refreshImmersive(this);
		} else if (key.equals("repeat_mode")) {
			// The default value passed to getString is the key itself. A missing value therefore
			// matches no entry: the summary stays and the repeat mode is untouched.
			ListPreference repeatPref = (ListPreference) findPreference(key);
			String value = sharedPreferences.getString(key, key);
			int index = repeatPref.findIndexOfValue(value);
			if (index >= 0) {
				repeatPref.setSummary((String) repeatPref.getEntries()[index]);
			}

			// "Repeat All" maps to mode 1 and "Repeat One" to mode 2. Any other value leaves the
			// controller's mode as it was.
			if (value.equals("Repeat All")) {
				MusicController.getInstance().setRepeatMode(1);
			} else if (value.equals("Repeat One")) {
				MusicController.getInstance().setRepeatMode(2);
			}

		} else if (key.equals("color_accent")) {

			accentPref.setIcon(new CircleDrawable(ThemeColors
					.getAccentColor(this), this));
			accentPref.setSummary(ThemeColors.getAccentName(this));
		} else if (key.equals("scroll_effect")) {
			// The summary is rebuilt before the call in the try. The empty catch keeps a failure
			// in that call from skipping RESULT_OK.
			setDefaultSummary("scroll_effect", "None", "\n"
					+ getString(R.string.pref_transition_effect_summary));
			try {
				com.google.a.a.a.n
						.b()
						.a("Preference free", "Scroll Effect changed",

								sharedPreferences.getString("scroll_effect",
										"None"),

						1L);

			} catch (Exception e) {
			}
			setResult(RESULT_OK);
		} else if (key.equals("main_typeface")) {
			Preference typefacePref = findPreference("main_typeface");
			typefacePref.setSummary(Typefaces
					.getTypefaceName(getApplicationContext()));
			// Clearing the typeface cache means the newly chosen font is loaded the next time it
			// is requested.
			Typefaces.clearCache();

			setResult(RESULT_OK);
		} else if (key.equals("gapless_playback")) {
			// The preference is cast to CheckBoxPreference, so this key must be a checkbox. Its
			// checked state becomes the controller's preload flag.
			CheckBoxPreference gaplessPreference = (CheckBoxPreference) findPreference(key);

			MusicController.getInstance().setPreloadEnabled(
					gaplessPreference.isChecked());
			MusicController.getInstance().setContext(getApplicationContext());
		} else if (key.equals("enable_crossfading")) {

			// The warning appears only when crossfading is switched on, not when it is switched
			// off.
			if (PlayerPrefs.isCrossfadingEnabled(this)) {
				AppUtils.showCrossfadeWarning(this);
			}

		} else if (key.equals("page_header_style")) {
			updateHeaderSummary();
		} else if (key.equals("scan_auto_select_folders")) {
			updateSelectFolderState();
		}
	}


	private void updateHeaderSummary() {
		if(headerStylePref != null){
			headerStylePref.setSummary(Typefaces.getHeaderStyleLabel(this));
		}
	}

	/** Update background pref summary text **/
	private void updateBackgroundSummary() {
		if (backgroundPref != null) {
			// Adaptive takes precedence over color UI. With neither set, the summary is the black
			// label.
			if (AppSettings.isAdaptiveBackground(this)) {
				backgroundPref.setSummary("Adaptive UI");
			} else if (AppSettings.isColorUi(this)) {
				backgroundPref.setSummary("Color UI");
			} else {
				backgroundPref.setSummary(R.string.black);
			}
		}
	}

	private void updatePreviousTrackSummary() {
		if (previousTrackPref != null) {

			// Mode 1 shows the classic label. Every other value shows the fast label.
			if (PlayerPrefs.getPreviousTrackMode(this) == 1) {
				previousTrackPref
						.setSummary(R.string.previous_track_mode_classic);
			} else {
				previousTrackPref.setSummary(R.string.previous_track_mode_fast);
			}
		}
	}


	protected final void setDefaultSummary(String key,
			String defaultIndexValue) {
		setDefaultSummary(key, defaultIndexValue, "");
	}

	/**
	 * Updates the 'summary' text of a Preference with the selected option
	 * 
	 * @param key
	 *            Preference key
	 */
	private void updateSummary(String key) {
		try {
			Preference pref = findPreference(key);
			if (pref != null) {
				// A text preference shows its raw text. For example, "400" for play_pause_time
				// becomes "400 ms.".
				if (pref instanceof EditTextPreference) {
					EditTextPreference textPref = (EditTextPreference) pref;
					if (key.equals("play_pause_time")
							|| key.equals("zap_time")) {
						textPref.setSummary(textPref.getText() + " ms.");
					} else {
						textPref.setSummary(textPref.getText());
					}
				} else if (pref instanceof ListPreference) {
					// getEntry is null when the stored value is not among the entry values, which
					// clears the summary. Preferences of any other type are left untouched.
					ListPreference listPref = ((ListPreference) pref);
					listPref.setSummary(listPref.getEntry());
				}
			}
		} catch (Throwable t) {
			AppUtils.logException(t);
		}

	}

	@Override
	protected void onDestroy() {
		// Background work is stopped before the service is unbound and the base class is
		// destroyed, so no task outlives the activity.
		if (backgroundLoader != null) {
			backgroundLoader.cancelTask();
			backgroundLoader = null;
		}

		if (scanTask != null) {
			scanTask.cancel(false);
			scanTask = null;
		}

		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		if (artworkLoader != null) {
			artworkLoader.shutdown();
			artworkLoader = null;
		}

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}

		// Cancels any queued or showing Crouton messages so none try to appear on this finished
		// activity.
		Crouton.cancelAllCroutons();

		super.onDestroy();
	}

	private void applyToGroup(PreferenceGroup prefGroup,
			final boolean transparent, final boolean showDialogs) {
		// This is computed before the null check, which is harmless because instanceof on null is
		// false.
		final boolean parentIsScreen = prefGroup instanceof android.preference.PreferenceScreen;
		if (prefGroup != null) {

			if (prefGroup instanceof android.preference.PreferenceScreen) {
				// The screen's click listener is attached only when windows are not transparent.
				if (!transparent)
					prefGroup
							.setOnPreferenceClickListener(new PreferenceScreenClickListener(
									AbstractSettingsActivity.this, prefGroup,
									transparent));
			}

			for (int i = 0; i < prefGroup.getPreferenceCount(); i++) {
				final Preference pref = prefGroup.getPreference(i);
				if (pref != null) {
					if (pref instanceof android.preference.PreferenceGroup) {
						// Depth-first recursion, so nested screens at any depth are visited. A
						// nested screen whose dialog is already open is restyled straight away.
						applyToGroup((android.preference.PreferenceGroup) pref, transparent, showDialogs);

						if (pref instanceof android.preference.PreferenceScreen
								&& ((android.preference.PreferenceScreen) pref)
										.getDialog() != null) {
							applyDialogStyle(
									(android.preference.PreferenceScreen) pref,
									transparent);
						}
					} else {
						// A HeaderPreference sitting directly in a screen gets a listener tied to
						// that screen, the group passed along.
						if (parentIsScreen &&
							pref instanceof HeaderPreference) {
							pref.setOnPreferenceClickListener(new PreferenceDismissListener(
									this, prefGroup));
						}

					}
				}
			}
		}
	}

	protected final void setDefaultSummary(String key,
			String defaultIndexValue, String textToAppend) {
		// The cast requires the key to belong to a ListPreference. A missing key does nothing.
		ListPreference pref = (ListPreference) findPreference(key);
		if (pref != null) {
			try {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				String value = prefs.getString(key, defaultIndexValue);
				int index = pref.findIndexOfValue(value);
				// A matched value shows its entry label plus the suffix. An unmatched value shows
				// the raw value instead; for example, an unknown repeat value "X" gives the
				// summary "X".
				if (index >= 0) {
					pref.setSummary((String) pref.getEntries()[index] + textToAppend);
				} else {
					pref.setSummary(defaultIndexValue + textToAppend);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// Raised when the entries array is shorter than the values array. The key is
				// logged and the summary is left as it was.
				AppUtils.logException(new IndexOutOfBoundsException(key
						+ " reached outside index"));
			}
		}
	}

	/**
	 * Remove preference from Super-Preference
	 * 
	 * @param keyToRemove
	 *            Key of the preference you want to remove
	 * @param superPrefKey
	 *            Key of super-preference
	 */
	private void removePreferenceFrom(@NonNull String keyToRemove, @NonNull String superPrefKey) {
		// If the group or the preference is missing, nothing is removed and no error reaches the
		// user.
		PreferenceGroup superPref = (PreferenceGroup) findPreference(superPrefKey);
		if (superPref == null) {
			StringBuilder b = new StringBuilder();
			b.append("Could'nt remove, Super-Preference ");
			b.append(superPrefKey);
			b.append(" was not found.");
		} else if (superPref != null) {
			// findPreference searches the whole screen, but removePreference removes only a direct
			// child of superPref. A preference nested deeper stays in place.
			Preference prefToRemove = findPreference(keyToRemove);
			if (prefToRemove != null) {
				superPref.removePreference(prefToRemove);
			} else {

				StringBuilder b = new StringBuilder();
				b.append("Could'nt remove preference ");
				b.append(keyToRemove);
				b.append(", did not find it.");
			}
		}
	}

	@SuppressLint("NewApi")
	private void updateShuffleStyle() {
		if (shuffleStylePref != null) {

			// Style 2 shows the new label and any other value the old one. The icon uses
			// lightTheme as it was captured in onCreate.
			if (IconCache.getShuffleButtonStyle(this) == 2) {
				shuffleStylePref.setSummary(R.string.pref_new);
			} else {
				shuffleStylePref.setSummary(R.string.pref_old);
			}
			shuffleStylePref.setIcon(IconCache.getShuffleIconResource(this,
					lightTheme));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {

		// The document selected by the user won't be returned in the intent.
		// Instead, a URI to that document will be contained in the return
		// intent
		// provided to this method as a parameter.
		// Pull that URI using resultData.getData().
		Uri uri = null;
		// Request 423 is handled only on KitKat and later with RESULT_OK. Any failure, including a
		// null intent, ends in the generic error toast.
		if (AppUtils.hasKitKat && resultCode == Activity.RESULT_OK
				&& requestCode == 423) {
			try {
				uri = resultData.getData();
				TagEditorDialog.putUriPreference(this,
						"sd_card_uri", uri);

				int takeFlags = resultData.getFlags();
				// Only the read and write grant bits are kept, because
				// takePersistableUriPermission accepts just those flags.
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				getContentResolver().takePersistableUriPermission(uri,
						takeFlags);

				AppUtils.showLongToast(this, R.string.sd_card_set);
			} catch (Throwable t) {
				AppUtils.showToast(this, R.string.Error_unknown);

			}

		} else if (requestCode == 426 && resultCode == Activity.RESULT_OK) {
			try {
				// The listener is muted while the file is read so restored keys are not acted on
				// one by one. The finally block clears the flag on every path, including the early
				// return.
				settingsImporting = true;
				String path = null;
				if (resultData != null) {
					path = resultData.getStringExtra("path");
				}
				if (path != null) {
					File file = new File(path);
					boolean success = SettingsBackup.readSettingsFile(this,
							file);
					if (success) {
						AppUtils.showToast(this,
								R.string.settings_imported_success);

						NavigationHelper.refreshActivity(this);
					} else {
						AppUtils.showToast(this,
								R.string.settings_imported_failed);
					}

				} else {
					AppUtils.showToast(this, R.string.settings_imported_failed);
					// Returns early, so super.onActivityResult is not called on this path.
					return;
				}
			} catch (Throwable t) {
				AppUtils.logException(t);
				AppUtils.showToast(this, R.string.settings_imported_failed);
			} finally {
				settingsImporting = false;
			}
		}
		else if(requestCode == 428){
			// A successful result for request 428 is passed on as RESULT_OK, so the caller of this
			// screen also refreshes.
			if(resultCode == Activity.RESULT_OK){
				setResult(RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	/**
	 * Styles the dialog of a nested preference screen with the current theme
	 * colors.
	 **/
	@SuppressWarnings("deprecation")
	void applyDialogStyle(PreferenceScreen preferenceScreen, boolean transparent) {
		try {
			// A null screen or a screen whose dialog has not been shown is skipped, because the
			// dialog exists only after the screen is opened.
			if (preferenceScreen != null
					&& preferenceScreen.getDialog() != null) {

				final int color = ThemeHelper.getActionBarColor(getApplication());

				// Recolors the dialog's list with the window color and removes its padding, to
				// match the top-level list set up in onCreate.
				View dialogView = preferenceScreen.getDialog()
						.findViewById(android.R.id.list);
				if (dialogView != null) {
					dialogView.setPadding(0,0,0,0);
					dialogView.setBackgroundColor(ThemeHelper.getWindowColor(this));
					if(Build.VERSION.SDK_INT >= 23){
						if(!ThemeColors.isDark(color))
						{
							dialogView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
						}
					}
				}

				// The status bar is tinted only when windows are not transparent, matching how
				// onCreate treats the main window.
				if(!transparent){
					if (Build.VERSION.SDK_INT >= 21) {
						preferenceScreen.getDialog().getWindow()
								.setStatusBarColor(color);
					}
				}
			}
		} catch (Throwable t) {
			AppUtils.logException(t);
		}
	}
}
