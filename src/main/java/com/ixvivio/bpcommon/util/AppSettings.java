package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ThemeColors;

/**
 * Handles user settings... what else?
 * 
 * 
 */
public final class AppSettings {

	/**
	 * Cached default SharedPreferences, filled by ensurePreferences. This is a separate field from
	 * the PlayerPrefs cache, but both are backed by the same default preferences file.
	 */
	protected static SharedPreferences preferences;

	/** Whether or not immersive mode should be active */
	public static boolean immersiveMode = false;

	/**
	 * Evaluated once at class load: "Material Grid" when AppUtils.hasLollipopMr1 is set, otherwise
	 * "Grid". It serves as the default value for albumlist_type.
	 */
	public static final String albumlistDefaultType = AppUtils.hasLollipopMr1 ? "Material Grid"
			: "Grid";

	/**
	 * Copies the stored setting into the static immersiveMode field so later reads need no
	 * context. Call this again after the setting changes.
	 */
	public static void refreshImmersive(Context context) {
		immersiveMode = isImmersiveMode(context);
	}
	
	/** Check if immersive mode is enabled */
	public static boolean isImmersiveMode(Context context) {
		// Before KitKat the stored value is ignored and immersive mode is always off.
		if (!AppUtils.hasKitKat) {
			return false;
		} else if (!ensurePreferences(context)) {
			return false;
		}
		return preferences.getBoolean("immersive_mode", false);
	}
	
	/**
	 * orientationCached guards tabletLayout. Once it is true, the resource is not read again for
	 * the rest of the process.
	 */
	private static boolean orientationCached = false;
	private static boolean tabletLayout = false;

    /**
     * Get the ImageView.ScaleType for preference: album_art_scaletype
     *
     * @param context
     *            Application context
     * @return The ScaleType to use for this application
     */
    public static ImageView.ScaleType getAlbumArtScaleType(Context context) {
        // The default setting name depends on screen size: "Fit Center" on large screens, "Fill
        // Height" otherwise. Unknown names and missing preferences both map to CENTER_CROP.
        ScaleType type;
        if (!ensurePreferences(context)) {
            type = ScaleType.CENTER_CROP;
        } else {
            String settingName;
            if (MainActivityBase.isLargeScreen) {
                settingName = preferences.getString("album_art_scaletype", "Fit Center");
            } else {
                settingName = preferences.getString("album_art_scaletype", "Fill Height");
            }

            if (settingName.equals("Fit Center")) {
                type = ScaleType.FIT_CENTER;
            } else if (settingName.equals("Fill Height")) {
                type = ScaleType.CENTER_CROP;
            } else if (settingName.equals("Stretch")) {
                type = ScaleType.FIT_XY;
            } else {
                type = ScaleType.CENTER_CROP;
            }
        }
        return type;
    }
	
	/** Check if service should run persistently */
	public static boolean isPersistentService(Context context) {
		if (!ensurePreferences(context)) {
			return false;
		}
		return preferences.getBoolean("persistent_service", false);
	}
	
	/** Check if user has forced playlist backup */
	public static boolean isPlaylistBackupForced(Context context) {
		if (!ensurePreferences(context)) {
			return false;
		}
		return preferences.getBoolean("playlist_backup_force", true);
	}
	
	/** Toggle force playlist backup preference */
	public static void togglePlaylistBackupForce(Context context) {
		if (!ensurePreferences(context)) {
			return;
		}
		// Reads the current value and stores its inverse. Because the default is true, the first
		// toggle stores false.
		preferences.edit().putBoolean("playlist_backup_force", !isPlaylistBackupForced(context)).commit();
	}

	/**
	 * Check whether layout should default to tablet in this context.
	 * 
	 * @return true if layout should be tablet-style
	 */
    public static boolean isTabletLayout(Context context) {
        // A failed lookup leaves orientationCached false, so the next call retries. Until then
        // tabletLayout keeps its previous value.
        if (orientationCached) {
            return tabletLayout;
        } else if (context == null) {
            return false;
        } else {
            try {

                tabletLayout = context.getResources().getBoolean(R.style.Animation_AppCompat_DropDownUp);

                orientationCached = true;
            } catch (Throwable t) {
                AppUtils.logException(t);
            }
        }
		return tabletLayout;
	}

	/** Check if playque buttons are set to playlist on this context */
	public static boolean isPlayqueueButtonsPlaylist(Context context) {
		if (!ensurePreferences(context))
			return false;
		// The default follows the tablet layout, so tablet-style layouts get playlist buttons
		// unless the user sets otherwise.
		return preferences.getBoolean("playqueue_buttons_playlist", isTabletLayout(context));
	}

	/** Check if extreme album cover quality should be used */
	public static boolean isExtremeCoverQuality(Context context) {
		if (!ensurePreferences(context))
			return false;
		// Before KitKat this is always false, whatever value is stored.
		return AppUtils.hasKitKat ? preferences.getBoolean("extreme_cover_quality", true) : false;
	}
	
	/** Set menu binding to specified string */
	public static boolean setMenuBinding(String string, Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.edit().putString("menu_binding", string).commit();

	}

	/** Check if trial for this device has expired */
	public static boolean isTrialExpired(Context context) {
		// Ex builds never expire. For other builds, the first call stores a deadline. The first
		// call after that deadline latches enable_floatY6, and from then on every call returns
		// true without checking the clock.
		if (AppUtils.isExBuild) {
			return false;
		} else if (!ensurePreferences(context)) {
			return false;
		}
		if (!preferences.getBoolean("enable_floatY6", false)) {
			long endtime = preferences.getLong("search_recent_ms6", 0);
			long currenttime = System.currentTimeMillis();
			if (endtime == 0) {
				// 345600000 ms is 4 × 86,400,000, so the deadline is four days after the first
				// call.
				preferences.edit().putLong("search_recent_ms6", (currenttime + 345600000L)).apply();
			} else if (currenttime > endtime) {
				// apply writes asynchronously. Once latched, the flag keeps this returning true
				// even if the clock is later set back.
				preferences.edit().putBoolean("enable_floatY6", true).apply();
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Remove legacy settings which was used by Album/Artist/Folder Grid
	 * 
	 * @param context
	 * @param removeFolderView
	 */
	public static void clearLegacySettings(final Context context, final boolean removeFolderView) {
		// Does nothing for ex builds, when preferences are unavailable, or when removeFolderView
		// is true. In every other case it removes all deprecated keys except folder_view.
		if (AppUtils.isExBuild)
			return;
		
		if (!ensurePreferences(context))
			return;
		if (removeFolderView)
			return;
		
		Editor edit = preferences.edit();
		for (String settingKey : AbstractSettingsActivity.deprecatedPrefKeys) {
			if (!settingKey.equals("folder_view"))
				edit.remove(settingKey);
		}
		
		int storedAccent = ThemeColors.getStoredAccent(context);
		if (storedAccent == 12 || storedAccent == 5) {
			ThemeColors.setStoredAccent(context, ThemeColors.defaultAccent);
		}
		
		if (ThemePrefs.getTheme(context).equals("Outline")) {
			ThemePrefs.setTheme(context, ThemePrefs.DEFAULT_THEME);
		}
		
		// The key removals queued on edit take effect only here. An early return placed before
		// this line would leave them in place.
		edit.commit();
	}
	
	/** Check if screen always on is enabled */
	public static boolean isScreenAlwaysOn(Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("screen_always_on", false);
	}

	/** Set screen always on to specified state */
	public static boolean setScreenAlwaysOn(Context context, boolean alwaysOn) {
		if (!ensurePreferences(context))
			return false;

		return preferences.edit().putBoolean("screen_always_on", alwaysOn).commit();
	}
	
	/** Check if user chose to set the main background adaptive */	
	public static boolean isAdaptiveMainBackground(Context context) {
		if (!ensurePreferences(context))
			return false;

		return preferences.getBoolean("adaptive_main_background", false);
	}
	
	/** Check if Adaptive Background is enabled */
    public static boolean isAdaptiveBackground(Context context) {
        if (!ensurePreferences(context)) {
            return false;
        }
        // An activity with an active adaptive background always reports true. Otherwise the stored
        // value is used, defaulting to on from Lollipop.
        if (context instanceof MainActivityBase) {
            MainActivityBase mainActivity = (MainActivityBase) context;
            if (mainActivity.isAdaptiveBackgroundActive()) {
                return true;
            }
        }
        return preferences.getBoolean("adaptive_background", AppUtils.hasLollipop);

    }

	/** Check if high quality adaptive background is enabled */
	public static boolean isHighAdaptiveQuality(Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("high_adaptive_quality", false);
	}
	
	/** Check if user has enabled casting */
	public static boolean isCastEnabled(Context context) {
		// This groups as (useStaticColorFilter || !ensurePreferences) ? false : stored value, so
		// it is always false while the static color filter is in use.
		return AppUtils.useStaticColorFilter || !ensurePreferences(context) ? false : preferences.getBoolean("enable_cast", false);
	}
	
	/** Check if user has enabled colored UI */
	public static boolean isColorUi(Context context) {
		if (!ensurePreferences(context))
			return false;
        // Colored UI is forced off while an adaptive background is active.
        if (context instanceof MainActivityBase) {
            MainActivityBase mainActivity = (MainActivityBase) context;
            if (mainActivity.isAdaptiveBackgroundActive()) {
                return false;
            }
        }

        // When the key is absent, this defaults to on only from KitKat up to, but not including,
        // Lollipop.
        return preferences.getBoolean("color_ui", (AppUtils.hasKitKat && !(AppUtils.hasLollipop)));
	}

	/** Set if Adaptive Background is active */
	public static boolean setAdaptiveBackground(Context context, boolean isActive) {
		if (!ensurePreferences(context))
			return false;
		return preferences.edit().putBoolean("adaptive_background", isActive).commit();
	}
	
	/** Set if UI should be as colored as possible */
	public static boolean setColorUi(Context context, boolean isActive) {
		if (!ensurePreferences(context))
			return false;
		return preferences.edit().putBoolean("color_ui", isActive).commit();
	}

	/** Check if Track Duration should be hidden */
	public static boolean isDurationHidden(Context context) {
		if (!ensurePreferences(context))
			return false;
		// The stored key has the opposite sense: show_duration true means not hidden. Because the
		// default is false, the duration starts hidden.
		return !preferences.getBoolean("show_duration", false);
	}
	
	/** Toggle duration visibilty */
	public static void toggleDuration(Context context) {
		if (!ensurePreferences(context))
			return;
		// Writing isDurationHidden into show_duration flips the setting: a hidden duration becomes
		// shown, and a shown one becomes hidden.
		preferences.edit().putBoolean("show_duration", isDurationHidden(context)).commit();
	}

	/** Check whether or not Playlists should show path under their name */
	public static boolean isPlaylistsShowPath(Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("playlists_show_path", false);
	}
	
	/** Enable/Disable showing path in playlists */
	public static void togglePlaylistsShowPath(Context context) {
		if (!ensurePreferences(context))
			return;
		preferences.edit().putBoolean("playlists_show_path", !isPlaylistsShowPath(context)).commit();

	}
	
	/** Check if setting for showing next/prev buttons in minimal layouts is enabled */
	public static boolean isShowNextPrevButtons(Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("show_next_prev_buttons", false);
	}

	/** Get what kind of binding user has set to MENU button */
	public static String getMenuBinding(Context context) {
		if (!ensurePreferences(context))
			return "Open Search";
		return preferences.getString("menu_binding", "Open Search");
	}
	
	/** Retrieve preference for whether or not Artist bio should be enabled */
	public static boolean isEnableArtistBio(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("enable_artist_bio", true);
	}
	
	/** Toggle artist bio enabled or disabled */
	public static void toggleArtistBio(Context context) {
		if (!ensurePreferences(context))
			return;
		preferences.edit().putBoolean("enable_artist_bio", !isEnableArtistBio(context)).commit();
	}

	/** Check if this is the first start of the app */
	public static boolean isFirstStart(Context context) {
		if (!ensurePreferences(context)) {
			return true;
		}
		// Only the presence of the key counts and its value is never read, so even a stored false
		// marks the app as started.
		return !preferences.contains("first_started");
	}
	
	/** Indicate that the app has been started by this user */
	public static void markFirstStarted(Context context) {
		if (!ensurePreferences(context)) {
			return;
		}
		preferences.edit().putBoolean("first_started", true).commit();
	}
	
	/** Check if artist list is set as grid */
    public static boolean isArtistListGrid(Context context) {
        if (!ensurePreferences(context))
            return true;
        // Any value other than "List" counts as grid, including unknown values.
        return !preferences.getString("artistlist_type", "Grid").equals(
                "List");
    }
	
	/** Return true if the app's lockscreen is enabled */
	public static final boolean isCustomLockscreen(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("custom_lockscreen", false);
	}

	/** Returns true if Album Art should be shown on lockscreen */
	public static final boolean isLockscreenAlbumArt(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("lockscreen_albumart", true);
	}
	
	/** Check if rotation is locked */
	public static boolean isLockRotation(Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("lock_rotation", false);
	}

	/** Lock the rotation in this context */
	public static void applyOrientation(Activity activity, boolean force) {
		// tabletLayout is filled only by isTabletLayout. Until that has run, a locked rotation
		// falls back to portrait.
		if (isLockRotation(activity)) {
			if (tabletLayout) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (force) {
			// Without a lock, the orientation is reset to USER only when force is true. Otherwise
			// the activity's current request is left unchanged.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}
	
	/** Set if rotation should be locked */
	public static boolean setLockRotation(Context context, boolean locked) {
		if (!ensurePreferences(context))
			return false;
		return preferences.edit().putBoolean("lock_rotation", locked).commit();
	}
	
	/** Check if blacklisting is enabled */
	public static boolean isBlacklistingEnabled(Context context) {
		// Blacklisting is available only on ex builds that do not use a custom audio library.
		// Otherwise the stored value is ignored.
		if (!ensurePreferences(context) || !AppUtils.isExBuild || AudioLibraryDatabase.isUseCustomAudioLib(context))
			return false;
		return preferences.getBoolean("enable_blacklisting", false);
	}
	
	/** Enable blacklisting */
	public static boolean enableBlacklisting(Activity activity) {
		if (!ensurePreferences(activity))
			return false;
		return preferences.edit().putBoolean("enable_blacklisting", true).commit();
	}
	
	/** Check if we should fetch metadata at the current state */
	public static boolean shouldFetchMetadata(Context context) {
		// Fetching is allowed when preferences are unavailable. With preferences, enable_metadata
		// must be on, and if metadata_onlywifi is set, Wi-Fi must also be connected.
		boolean allow = true;
		if (ensurePreferences(context)) {
			allow = preferences.getBoolean("enable_metadata", true);
			if (allow) {
				boolean onlyWifi = ensurePreferences(context) ? preferences.getBoolean("metadata_onlywifi", false) : false;
				if (onlyWifi) {
					allow = AppUtils.isWifiConnected(context);
				}
			}

		}

		return allow;
	}
	
	/** Check if user can swipe remove items in Queue */
	public static boolean isQueueSwipeRemove(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("queue_swipe_remove", true);
	}

	/** Check if user can swipe remove items in Playlist */
	public static boolean isPlaylistSwipeRemove(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("playlist_swipe_remove", true);
	}
	
	/** Check whether file view should be flat or folder based */
	public static boolean isFolderViewFlat(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean(
				"folder_view_flat", false);
	}
	
	/** Toggle flat folder view and refresh the folder list */
	public static void toggleFolderViewFlat(final Context context) {
		if (context == null)
			return;
		ensurePreferences(context);
		
		preferences.edit().putBoolean("folder_view_flat", !isFolderViewFlat(context)).commit();
		// The cached tracks and current folder are cleared before the refresh, so the folder list
		// is rebuilt in the new mode.
		FolderFragment.clearCachedTracks();
		FolderFragment.currentFolder = null;
		NavigationHelper.refreshActivity(context);

	}

	/** Check whether share shortcut should be available */
	public static boolean isShareShortcut(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("share_shortcut", true);
	}

	/**
	 * Check whether shortcut for deleting item should be available
	 */
	public static boolean isDeleteShortcut(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("delete_shortcut", true);
	}

	/** Return whether or not album title should be shown on sub-albums */
	public static boolean isShowAlbumTitle(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("show_album_title", true);
	}
	
	/** Return which page Artist should default to */
	public static int getArtistDefaultPage(Context context) {
		// The page is stored as a string. A non-numeric stored value throws NumberFormatException.
		return !ensurePreferences(context) ? 1 : Integer.parseInt(preferences.getString("artist_default_page", "1"));
	}

	/** Return if album pager animation is enabled */
	public static boolean isAlbumPagerAnimate(final Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("album_pager_animate", false);
	}
	
	/** Return if colored seekbar is enabled */
	public static boolean isColorUiSeekbar(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("color_ui_seekbar", AppUtils.hasLollipop);
	}

	/** Return if the app should "listen" to usage and use knowledge for search etc. */
	public static boolean isListenStorage(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("listen_storage", true);
	}
	

	public static boolean isScrobbleSls(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("scrobble_sls", false);
	}

	/** Check if big miniplayer is enabled on this context */
	public static boolean isMiniplayerBig(Context context) {
		return AppUtils.useStaticColorFilter || !ensurePreferences(context) ? false : preferences.getBoolean("miniplayer_big", false);
	}

	/** Check whether or not extra information should be shown within Now playing */
	public static final boolean isNowPlayingExtraInfo(Context context) {
		return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"nowplaying_extrainfo", false) : false;
	}
	
	/**
	 * 0 = no time 1 = only elapsed time 2 = both elapsed and total time 3 =
	 * progress info
	 */
	public static int getTrackTimeType(Context context) {
		// The type is stored as a string. A non-numeric stored value throws NumberFormatException.
		return !ensurePreferences(context) ? 2 : Integer
				.parseInt(preferences.getString("track_time_type", "2"));
	}

	/** Retrieve user setting for auto hide media notification */
	public static boolean isAutoHideNotification(Context context) {
		// From Lollipop on this is always false. Below Lollipop the default is true.
		if (AppUtils.hasLollipop) {
			return false;
		}

		if (!ensurePreferences(context)) {
			return !AppUtils.hasLollipop;
		} else {
			return preferences.getBoolean("auto_hide_notification", AppUtils.hasLollipop ? false : true);
		}
	}
	
	/** Retrieve if gestures are enabled in Now Playing */
	public static boolean isNowPlayingGestures(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("nowplaying_gestures", true);
	}

	/** Retrieve preference of "Broadcast Now Playing" */
	public static boolean isBroadcastNowPlaying(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("broadcast_nowplaying", true);
	}
	
	/** Whether or not played tracks should be tracked */
	public static boolean isTrackMusic(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("track_music", true);
	}

    /**
     * Check if windows/activity dialogs should be transparent
     */
	public static boolean isTransparentWindows(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("transparent_windows", false);
	}
	
	/**
	 * Return true if system tag editor is allowed; false if disabled.
	 */
	public static boolean isShortcutEdit(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("shortcut_edit", true);
	}
	
	/**
	 * Return true if setting ringtone is allowed; false if disabled.
	 */
	public static boolean isShortcutRingtone(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("shortcut_ringtone", false);
	}
	
	/** Return true if the lyrics and web search entries should be in the track menu. */
	public static boolean isSearchMenuItemsEnabled(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("shortcut_search", true);
	}
	
	/** Return true if the details entry should be in the track menu. */
	public static boolean isDetailsMenuItemEnabled(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("shortcut_details", true);
	}
	
	/** Return true if the hide entry should be in the track menus. */
	public static boolean isHideMenuItemEnabled(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("shortcut_hide", true);
	}
	
	/**
	 * @return true if deleting is allowed; false if disabled.
	 */
	public static boolean isDeleteShortcutEnabled(final Context context) {
		if (!ensurePreferences(context))
			return false;
		return preferences.getBoolean("delete_shortcut", true);
	}

	/*
	 * Toggle Reduce Queue Width preference
	 */
	public static void toggleReduceQueueWidth(Context context) {
		if (!ensurePreferences(context))
			return;
		preferences.edit().putBoolean("reduce_queue_width", !isReduceQueueWidth(context)).commit();
	}

	/*
	 * Check if Reduce Queue Width should be used in this context
	 */
	public static boolean isReduceQueueWidth(Context context) {
		return AppUtils.useStaticColorFilter
				|| !ensurePreferences(context) ? false : preferences.getBoolean("reduce_queue_width", false);
	}

    /**
     * @return true if search button should be in ActionBar
     */
	public static boolean isSearchButtonInActionBar(Context context) {
		if (!ensurePreferences(context)) {
			return true;
		}
		// This key and isSearchButtonInSlidingMenu share one setting. "Action Bar" (the default)
		// and "Sliding Menu" each select one place, and any other value selects neither.
		String pos = preferences.getString("search_button_position",
                "Action Bar");
		return pos.equals("Action Bar");
	}
	
    /**
     * @return true if search button should be in the Sliding Menu
     */
	public static boolean isSearchButtonInSlidingMenu(Context context) {
		if (!ensurePreferences(context)) {
			return false;
		}
		String pos = preferences.getString("search_button_position", 
                "Action Bar");
		return pos.equals("Sliding Menu");
	}

	/**
	 * @return true when preferences are unavailable, otherwise the stored
	 *         setting (disabled by default).
	 */
	public static boolean isShowBookmarkPage(Context context) {
		return !ensurePreferences(context) ? true : preferences.getBoolean("show_bookmark_page", false);
	}
	
	/** Return whether or not Quick Actions should close when any button is selected */
	public static final boolean isQuickActionsCloseOnSelect(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("quickactions_close_on_select", false);
	}

	/** Check if user has elected to set Artist Image image on Lockscreen */
	public static final boolean isLockscreenArtistImage(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("lockscreen_artistimage", false);
	}

	/**
	 * Ensure that the preferences are initialized
	 * 
	 * @param context
	 * @return whether or not Preferences exists
	 */
	public static boolean ensurePreferences(Context context) {
		// Same rule as PlayerPrefs.ensurePrefs: once the field is cached, a null context is
		// accepted.
		if (context == null && preferences == null) {
			return false;
		} else if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return true;
	}
    
    /**
     * @return true if light Now Playing theme should be used in this context
     */
	public static boolean isNowPlayingLightTheme(Context context) {
		if (!ensurePreferences(context) || AppUtils.useStaticColorFilter) {
			return false;
		}
		// In the main activity with an adaptive main background, the light theme follows the
		// current theme and the stored setting is ignored.
		if (context instanceof MainActivityBase
				&& AppSettings.isAdaptiveMainBackground(context)) {
			return ThemeHelper.isLightTheme(context);
		}
		return preferences.getBoolean("nowplaying_light_theme", false);
	}
	
    public static boolean isFloatEnabled(Context context) {
        // The nested ternary gives false under the static color filter, true when preferences are
        // unavailable, and otherwise the stored value (default false).
        return AppUtils.useStaticColorFilter ? false : !ensurePreferences(context)
                ? true : preferences.getBoolean("enable_float", false);
    }

	public static boolean isShowVisualizer(Context context) {
		// Returns false under the static color filter or when preferences are unavailable.
		// Otherwise it returns the stored value, defaulting to true.
		return !AppUtils.useStaticColorFilter && ensurePreferences(context) ? preferences.getBoolean("show_visualizer", true) : false;
	}

	public static boolean isShowDiscover(Context context) {
		return !AppUtils.useStaticColorFilter && ensurePreferences(context) ? preferences.getBoolean("show_discover", true) : false;
	}

	/**
	 * Return true if showing default android tag editor is allowed; false if
	 * disabled.
	 */
	public static boolean isShortcutTrackAlbum(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean(
				"shortcut_track_album", false);
	}
	
	/**
	 * Return true if showing notification controls is allowed in shortcut menu.
	 */
	public static boolean isShortcutNotification(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean(
				"shortcut_notification", false);
	}
	
	/** If true hide the folders which are empty */
	public static boolean isHideEmptyFolders(Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("hide_empty_folders", true);
	}

	/** Check if folder information dialog should be shown in this context */
	public static boolean isDialogFolderInfo(final Context context) {
		return !ensurePreferences(context) ? false : preferences.getBoolean("dialog_folder_info",
				false);
	}
	
	public static boolean isMaterialGridAlbumlist(Context context) {
		if (!ensurePreferences(context)) {
			return false;
		}
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("albumlist_type",
						albumlistDefaultType).equals("Material Grid");
	}

	/**
	 * Return whether or not info on single album should be shown within a new
	 * activity or a window
	 */
	public static boolean isViewSingleAlbumWindow(Context context) {
		if (!ensurePreferences(context))
			return false;
		// Any value other than "window" (the default) opens the album in a new activity.
		return preferences.getString("view_single_album", "window").equals(
				"window");
	}

	/** Save which what you want to do when pushing albums from lists */
	public static void setViewSingleAlbum(Context context, String whatNow) {
		if (!ensurePreferences(context))
			return;
		preferences.edit().putString("view_single_album", whatNow).commit();
	}
}
