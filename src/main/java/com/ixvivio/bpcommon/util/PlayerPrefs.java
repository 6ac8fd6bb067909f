package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static accessors for playback and audio-effect settings in the default SharedPreferences. Every
 * accessor calls ensurePrefs first and returns a fixed fallback value when that fails.
 */
public final class PlayerPrefs {

    /**
     * This is filled on the first call that passes a non-null context, and every caller shares it
     * after that.
     */
    public static SharedPreferences preferences;
    
	/**
	 * Ensure that the preferences are initialized
	 * 
	 * @param context
	 * @return whether or not Preferences exists
	 */
	public static boolean ensurePrefs(Context context) {
		// Once the field is cached, a null context is accepted. Callers may pass null after any
		// earlier call that passed a real context.
		if (context == null && preferences == null) {
			return false;
		} else if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return true;
	}
	
	/**
	 * Get the shuffle mode from preferences</br> 0 = None</br> 1 = All
	 * 
	 * @param context
	 * @return
	 */
	public static int getShuffleMode(final Context context) {
		if (!ensurePrefs(context))
			return 0;
		// The mode is stored as a string. A non-numeric stored value makes parseInt throw
		// NumberFormatException, and this method does not catch it.
		return Integer.parseInt(preferences.getString("shuffle_mode", "0"));
	}

	/** Set the current shuffle mode */
	public static void setShuffleMode(final Context context, final int i) {
		// commit writes synchronously, and its boolean result is discarded here.
		if (ensurePrefs(context))
			 preferences.edit().putString("shuffle_mode", String.valueOf(i)).commit();
	}
	
	/** Save the Bass Boost strength to preferences */
	public static boolean setBassBoostStrength(Context context, short strength) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putInt("bassboost_strength", strength).commit();
	}
	
	/** Retrieve previous track mod from preferences */
	public static int getPreviousTrackMode(Context context) {
		// 2 is returned both when preferences are unavailable and when the stored string cannot be
		// parsed.
		int value = 2;
		if (ensurePrefs(context)) {
			try {
				// Any parse failure is swallowed here, which leaves value at 2.
				value = Integer.parseInt(preferences.getString("previous_track_mode", "2"));
			} catch (Throwable t) {

			}
		}
		return value;
	}
	
	/** Retrieve the Bass Boost strength on a device this supports it */
	public static short getBassBoostStrength(Context context) {
		// The stored int is narrowed to short. Values written by setBassBoostStrength always fit,
		// because they come from a short.
		return ensurePrefs(context) ? (short) preferences.getInt("bassboost_strength", 0) : 0;
	}
	
	/** Return true if the setting of "enable bass boost" is enabled */
	public static boolean isBassBoostEnabled(Context context) {
		return ensurePrefs(context) ? preferences.getBoolean("enable_bassboost", false) : false;
	}
	
	/** Enable or disable the virtualizer */
	public static boolean setVirtualizerEnabled(Context context, boolean enabled) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putBoolean("enable_virtualizer", enabled).commit();
	}
	
	/** Return true if the setting of "enable virtualizer" is enabled */
	public static boolean isVirtualizerEnabled(Context context) {
		return ensurePrefs(context) ? preferences.getBoolean("enable_virtualizer", false) : false;
	}

	/** Save the virtualizer strength to preferences */
	public static boolean setVirtualizerStrength(Context context, short strength) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putInt("virtualizer_strength", strength).commit();
	}
	
	/** Retrieve the virtualizer strength */
	public static short getVirtualizerStrength(Context context) {
		return ensurePrefs(context) ? (short) preferences.getInt("virtualizer_strength", 0) : 0;		
	}
	
	/** Save Loudness gain to preferences */
	public static boolean setLoudnessGain(Context context, float gain) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putFloat("loudness_gain2", (int) gain).commit();
	}
	
	/** Retrieve Loudness Gain */
	public static int getLoudnessGain(Context context) {
		if (!ensurePrefs(context))
			return 0;
		return (int) preferences.getFloat("loudness_gain2", 0.0f);
	}
	
	/** Check if Loudness Enhancer is enabled */
	public static boolean isLoudnessEnabled(Context context) {
		return !ensurePrefs(context) ? false : preferences.getBoolean("enable_loudness", false);
	}
	
	/** Set loudness setting */
	public static boolean setLoudnessEnabled(Context context, boolean enabled) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putBoolean("enable_loudness", enabled).commit();
	}
	
	/** Set whether or not the Bass Boost should be enabled */
	public static boolean setBassBoostEnabled(Context context, boolean enabled) {
		if (!ensurePrefs(context))
			return false;
		return preferences.edit().putBoolean("enable_bassboost", enabled).commit();
	}

	/** Disable Bass Boost and reset its strength */
	public static void resetEffects(Context context) {
		// Each setter commits on its own, so a failed first write does not stop the second one.
		setBassBoostEnabled(context, false);
		setBassBoostStrength(context, (short) 0);
	}
	
	/** Get volume for right channel of audio - used for sound-balance */
	public static float getSoundBalanceRight(Context context) {
		return ensurePrefs(context) ? preferences.getFloat("soundbalace_right", 1f) : 1f;
	}
	
	/** Get volume for left channel of audio - used for sound-balance */
	public static float getSoundBalanceLeft(Context context) {
		return ensurePrefs(context) ? preferences.getFloat("soundbalace_left", 1f) : 1f;
	}
	
	/** Returns value of "Gapless Playback" setting in preferences.
	 * Note: Returns true by default on Jelly Bean+ */
	public static boolean isGaplessPlayback(Context context) {
		if (!ensurePrefs(context))
			return true;
		// When the key is absent, the default follows the platform level (AppUtils.hasJellyBean).
		// When preferences are unavailable, this returns true.
		return preferences.getBoolean("gapless_playback", AppUtils.hasJellyBean);
	}
	
	/** Enable or disable Gapless Playback */
	public static boolean setGaplessPlayback(Context context, boolean enabled) {
		if (!ensurePrefs(context)) 
			return false;		
		return preferences.edit().putBoolean("gapless_playback", enabled).commit();
	}
	
	/** Set if gapless crossfading is active */
	public static boolean setGaplessCrossfadeRow(Context context, boolean active) {
		if (!ensurePrefs(context)) 
			return false;
		return preferences.edit().putBoolean("gapless_crossfade_row", active).commit();
	}
	
	/** Check if gapless crossfading is active */
	public static boolean isGaplessCrossfadeRow(Context context) {
		if (!ensurePrefs(context)) {
			return false;
		}
		// When the key is absent, this defaults to on only when AppUtils.hasKitKat is false.
		return preferences.getBoolean("gapless_crossfade_row", !AppUtils.hasKitKat);
	}
	
	/** Check if Cross fading is enabled */
	public static boolean isCrossfadingEnabled(Context context) {
		return ensurePrefs(context) ? preferences.getBoolean("enable_crossfading", false) : false;
	}
	
	/** Enable or disable cross fading */
	public static boolean setCrossfadingEnabled(Context context, boolean active) {
		if (!ensurePrefs(context)) 
			return false;
		return preferences.edit().putBoolean("enable_crossfading", active).commit();
	}
	
	/** Remember current repeat mode in SharedPreferences */
	public static void saveRepeatMode(Context context) {
		if (context == null)
			return;

		MusicController musicPlayer = MusicController.getInstance();
		// The mode comes from the player singleton, so this records the player's current state
		// rather than a value passed in.
		int mode = musicPlayer.repeatMode;

		if (context == null)
			return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// The mode is stored as a label string: 0 becomes "Repeat Off", 1 becomes "Repeat All",
		// and any other value becomes "Repeat One".
		if (mode == 0) {
			// apply writes asynchronously, unlike the commit used by the other setters in this
			// class.
			prefs.edit().putString("repeat_mode", "Repeat Off").apply();
		} else if (mode == 1) {
			prefs.edit().putString("repeat_mode", "Repeat All").apply();
		} else {
			prefs.edit().putString("repeat_mode", "Repeat One").apply();
		}
	}

}
