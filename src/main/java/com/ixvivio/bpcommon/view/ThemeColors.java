/*
 * Keeps the app's accent choice as a small integer code under "color_accent" in the default
 * SharedPreferences, and turns that code into ARGB colors, display names, drawables and activity
 * styles. getStoredAccent reads the code and setStoredAccent writes it. getAccentColorResource and
 * getColorName map the code to a color and a label. The apply*Theme methods pair the code with
 * ThemeHelper.isLightTheme to choose a style resource for setTheme. showColorDialog offers the
 * codes through ColorOptionAdapter and ColorOptionClickListener, and the remaining static helpers
 * do per-channel arithmetic on ARGB ints.
 */
package com.ixvivio.bpcommon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.view.ContextThemeWrapper;

import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.NowPlayingActivity2;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

/**
 * Methods for handling the apps visual theme.
 * Includes methods to get the current theme color, color constants, Drawables
 * with the theme color, color picker dialog, ect.
 */
public final class ThemeColors {
	
	/**
	 * Accent code used when no preference is stored or no Context is available: 7 ("Pink Red" in
	 * getColorName) when AppUtils.isExBuild is set, otherwise 1 ("Cyan").
	 */
	public static final int defaultAccent = (AppUtils.isExBuild) ? 7 : 1;

	/** Returns ARGB color*/
	@ColorInt
	public static int getAccentColor(Context context) {
		// Reads the stored code and resolves it to a color; with a null context both steps take
		// their fallbacks, so the result is the fixed 0xFF80DEEA.
		return getAccentColorResource(getStoredAccent(context), context);
	}
	
	/** Creates StateListDrawable with accent color*/
	public static StateListDrawable createAccentStateDrawable(Context ctx) {
		// Stays null and is returned as null when ctx is null, so callers must check before
		// setting it as a background.
		StateListDrawable d = null;
		if (ctx != null) {
			d = new StateListDrawable();
			// The masks AND the alpha byte rather than scale it, so an opaque accent gives alpha
			// 0x9F (159) for pressed and focused and 0x7F (127) for the resting state. A base
			// alpha below 0xFF is combined bitwise, not multiplied.
			final int baseColor = getAccentColor(ctx);
			
			/* Create Colors */
			CircleDrawable pressedCircle = new CircleDrawable(baseColor & 0x9FFFFFFF, ctx);
			// Two CircleDrawable instances are built with the same flags and differ only in their
			// masked alpha.
			pressedCircle.scaled = true;
			pressedCircle.shadowEnabled = false;
			CircleDrawable restingCircle = new CircleDrawable(baseColor & 0x7FFFFFFF, ctx);
			restingCircle.shadowEnabled = false;
			restingCircle.scaled = true;
			
			/* Add States to Drawable */
			d.addState(new int[] { android.R.attr.state_pressed }, pressedCircle);
			// Focused reuses the pressed drawable instance, so keyboard focus and touch look
			// identical.
			d.addState(new int[] { android.R.attr.state_focused }, pressedCircle);
			// An empty state set matches every state, and StateListDrawable picks the first
			// matching entry, so this default must be added after the pressed and focused entries
			// or it would hide them.
			d.addState(new int[] { }, restingCircle);
		
			// When the drawable leaves a state, the old circle fades out over 250 ms instead of
			// switching at once.
			d.setExitFadeDuration(250);
		}
		return d;
	}
	
	/** Returns accent color with 0.4 alpha
	 */
	public static int getAccentAlpha(Context context) {
		// The alpha byte is ANDed with 0x66, so an opaque accent ends up with alpha 102 of 255
		// (0.4) and RGB unchanged; for example, 0xFF00BCD4 becomes 0x6600BCD4.
		return getAccentColor(context) & 0x66FFFFFF;
	}
	
	/** Returns true if ARGB color is White*/
	public static boolean isWhite(@ColorInt int color) {
		// All three channels must be strictly above 250, and alpha is ignored: 0xFFFBFBFB (251
		// each) counts as white, but 0xFFFAFAFA (250 each) does not.
		return (Color.blue(color) > 250 &&
				Color.red(color) > 250 &&
				Color.green(color) > 250);
	}
	
	/** Returns ARGB color, where each channel has been brightened by a multiplier*/
	@ColorInt
	public static int brighten(@ColorInt int color, float multiplier) {
		// Each channel is multiplied, truncated to int and capped at 255, and alpha is forced to
		// 255. For example, red 200 with multiplier 1.5 gives 300, capped to 255, while green 100
		// gives 150.
		return Color.argb(255, 
				(int)Math.min(Color.red(color) * multiplier, 255),
				(int)Math.min(Color.green(color) * multiplier, 255), 
				(int)Math.min(Color.blue(color) * multiplier, 255));
	}
	
	/** Returns ARGB color, where each channel has been darkened by a multiplier*/
	@ColorInt
	public static int darken(int color, float multiplier) {
		// Multiplies each channel, truncates and floors it at 0, and forces alpha to 255. For
		// example, 0xFFC86432 with multiplier 0.5 gives red 100, green 50, blue 25.
		return Color.argb(255, 
				(int)Math.max(Color.red(color) * multiplier, 0),
				(int)Math.max(Color.green(color) * multiplier, 0), 
				(int)Math.max(Color.blue(color) * multiplier, 0));
	}
	
	/** Returns ARGB color the specified alpha value*/
	@ColorInt
	public static int withAlpha(@ColorInt int color, int alpha) {
		// Replaces only the alpha byte; alpha is taken as 0 to 255, not as a 0.0 to 1.0 fraction.
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}
	
	/** Returns color name
	 * Note: Must be translated if used in UI*/
	public static String getAccentName(Context context) {
		// Codes 13 and 14 come from string resources and are translated there; every other name is
		// fixed English text.
		return getColorName(getStoredAccent(context), context);
	}
	
	/** Creates luminance fixing color,
	 * test if color provides enough contrast on elements and increases or decreases it to compensate */
	@ColorInt
	public static int adjustForLuminance(@ColorInt final int color) {
		// Colors that isDark accepts get 0x28 (40) added to each channel, and the rest get 40
		// subtracted, clamped to 0 to 255, with an opaque result. For example, 0xFF102030 has luma
		// of about 29, so it is dark and becomes 0xFF384858.
		return (isDark(color)) ? addColors(color, 0xFF282828)
				: subtractColors(color, 0xFF282828);
	}
	
	/** Returns ARGB color*/
	@ColorInt
	static int getAccentColorResource(int accentSetting, Context context) {
		// With no Context the resources cannot be read, so a fixed opaque color is returned
		// instead.
		if (context == null) return 0xFF80DEEA;
		// Codes 13 and 14 are the only ones not read from resources. Any code not listed,
		// including 0, negative values and values above 17, falls through to Material_cyan, the
		// same color as code 1.
		return (accentSetting == 1) ? context.getResources().getColor(R.color.Material_cyan) :
			(accentSetting == 2) ? context.getResources().getColor(R.color.Material_purple) :
			(accentSetting == 3) ? context.getResources().getColor(R.color.Material_yellow) :
			(accentSetting == 4) ? context.getResources().getColor(R.color.Material_green) :
			(accentSetting == 5) ? context.getResources().getColor(R.color.Material_blue) :
			(accentSetting == 6) ? context.getResources().getColor(R.color.Material_red) :
			(accentSetting == 8) ? context.getResources().getColor(R.color.Material_orange) :
			(accentSetting == 7) ? context.getResources().getColor(R.color.Material_pinkred) :
			(accentSetting == 9)? context.getResources().getColor(R.color.Material_bluegrey) :
			(accentSetting == 10)? context.getResources().getColor(R.color.Material_teal) :
			(accentSetting == 11)? context.getResources().getColor(R.color.Material_limegreen) :
			(accentSetting == 12)? context.getResources().getColor(R.color.Material_gold) :
			(accentSetting == 16)? context.getResources().getColor(R.color.Material_brown) :
			(accentSetting == 17)? context.getResources().getColor(R.color.Material_mint) :
			(accentSetting == 15)? context.getResources().getColor(R.color.Material_indigo) :
			(accentSetting == 13)? Color.WHITE :
			(accentSetting == 14)? Color.BLACK :
			context.getResources().getColor(R.color.Material_cyan);
	}
	
	/** Get the color name of a accent*/
	public static String getColorName(int accentSetting, Context context) {
		// Any code outside 1 to 17 gives "Unknown color". The context is dereferenced only for
		// codes 13 and 14, so other codes work even with a null context.
		return (accentSetting == 1) ? "Cyan" :
			(accentSetting == 2) ? "Purple" :
			(accentSetting == 3) ? "Yellow" :
			(accentSetting == 4) ? "Green" :
			(accentSetting == 5) ? "Blue" :
			(accentSetting == 6) ? "Red" :
			(accentSetting == 8) ? "Orange" :
			(accentSetting == 7) ? "Pink Red" :
			(accentSetting == 9)? "Blue Grey" :
			(accentSetting == 10)? "Teal" :
			(accentSetting == 11)? "Lime Green" :
			(accentSetting == 12)? "Gold" :
			(accentSetting == 15)? "Indigo" :
			(accentSetting == 16)? "Brown" :
			(accentSetting == 17)? "Mint" :
			(accentSetting == 13)? context.getString(R.string.white) :
			(accentSetting == 14)? context.getString(R.string.black) :  
			"Unknown color";
	}

	/** Returns accent setting from SharedPreferences*/
	public static int getStoredAccent(Context context) {
		// A null context skips the preference read and reports defaultAccent.
		if (context == null) return defaultAccent;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored int is returned without a range check, so an out-of-range value reaches the
		// mappers, which give the cyan fallback, "Unknown color" or no style change.
		return pref.getInt("color_accent", defaultAccent);
	}
	
	/** Saves color setting to SharedPreferences*/
	public static void setStoredAccent(Context context,int color) {
		if (context == null) return;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously and its boolean result is ignored. Only the stored value
		// changes, and the color and theme methods pick it up the next time they are called.
		pref.edit().putInt("color_accent", color).commit();
	}

	
	/** Same as applyActivityTheme(Activity), but with an extra null check of the Activity*/
	public static void applyTheme(NowPlayingActivity2 activity) {
		// Leads to the NowPlaying style family through applyActivityTheme.
		if (activity != null) {
			applyActivityTheme(activity);
		}
	}
	
	/**
	 * Sets a Theme_Transparent style for the stored accent, choosing the light or dark set through
	 * ThemeHelper.isLightTheme. Code 1 maps to the base style with no color suffix. A code outside
	 * 1 to 17 matches no case and leaves the activity's current theme untouched.
	 */
	public static void applyTransparentTheme(NowPlayingActivity2 activity) {
		if (activity != null) {
			final int storedColor = ThemeColors.getStoredAccent(activity);
			if (ThemeHelper.isLightTheme(activity)) {
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_Light);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_Light_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_Light_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_Light_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_Light_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_Light_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_Light_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_Light_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_Light_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_Light_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_Light_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_Light_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_Light_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_Light_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_Light_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_Light_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_Light_Brown);
					break;
				}
			} else {
				// Dark set: the same code-to-color pairs as the light branch, without the Light
				// segment in the style names.
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_Brown);
					break;
				}
			}
		}
	}
	
	/**
	 * Uses the same code mapping as applyTransparentTheme but the Theme_Transparent_Settings
	 * styles, for preference screens. Unmatched codes again leave the theme unchanged.
	 */
	public static void applyPreferenceTheme(PreferenceActivity activity) {
		if (activity != null) {
			final int storedColor = ThemeColors.getStoredAccent(activity);
			if (ThemeHelper.isLightTheme(activity)) {
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_Settings_Light_Brown);
					break;
				}
			} else {
				// Dark settings styles, with one case for each code from 1 to 17 as in the light
				// branch.
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_Settings);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_Settings_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_Settings_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_Settings_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_Settings_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_Settings_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_Settings_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_Settings_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_Settings_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_Settings_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_Settings_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_Settings_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_Settings_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_Settings_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_Settings_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_Settings_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_Settings_Brown);
					break;
				}
			}
		}
	}
	
	/** Applies chosen theme to a activity based by its SharedPreference value*/
	public static void applyActivityTheme(Activity activity) {
		// Maps codes to the Theme_Transparent_NowPlaying styles for any Activity. For the style to
		// apply to the views, setTheme generally has to run before the activity's views are
		// inflated.
		if (activity != null) {
			final int storedColor = ThemeColors.getStoredAccent(activity);
			if (ThemeHelper.isLightTheme(activity)) {
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Brown);
					break;
				}
			} else {
				// Dark NowPlaying styles. Code 1 again maps to the unsuffixed base style.
				switch(storedColor) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Mint);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Red);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_PinkRed);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Orange);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Brown);
					break;
				}
			}
		}
	}
	
	/** Applies theme color to NowPlayingActivity */
	public static void applyNowPlayingTheme(NowPlayingActivity activity) {
		// Produces the same code-to-style result as applyActivityTheme. Only the order of the case
		// labels differs, and each code selects the same NowPlaying style.
		if (activity != null) {
			final int storedTheme = ThemeColors.getStoredAccent(activity);
			if (ThemeHelper.isLightTheme(activity)) {
				switch(storedTheme) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Red);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Orange);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_PinkRed);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Brown);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Light_Mint);
					break;
				}
			} else {
				// Dark branch with the same pairs as the dark branch of applyActivityTheme.
				switch(storedTheme) {
				case 1:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying);
					break;
				case 2:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Purple);
					break;
				case 3:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Yellow);
					break;
				case 4:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Green);
					break;
				case 5:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Blue);
					break;
				case 6:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Red);
					break;
				case 8:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Orange);
					break;
				case 7:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_PinkRed);
					break;
				case 9:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_BlueGrey);
					break;
				case 10:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Teal);
					break;
				case 11:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_LimeGreen);
					break;
				case 12:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Gold);
					break;
				case 13:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_White);
					break;
				case 14:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Black);
					break;
				case 15:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Indigo);
					break;
				case 16:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Brown);
					break;
				case 17:
					activity.setTheme(R.style.Theme_Transparent_NowPlaying_Mint);
					break;
				}
			}
		}
	}
	
	/** Presents the user with a dialog to choose the applications accent color */
	public static void showColorDialog(Context context) {
		// Without a context nothing is shown and nothing is stored.
		if (context == null) return;
		final boolean isLight = ThemeHelper.isLightTheme(context);
		
		final ContextThemeWrapper themeWrapper;
		// On Lollipop and later the builder uses a Material platform theme, otherwise a Holo
		// dialog theme. Light or dark follows the app's own light setting, not the device setting.
		if (AppUtils.hasLollipop) {
			themeWrapper = new ContextThemeWrapper(context,
				(isLight) ? android.R.style.Theme_Material_Light :
				android.R.style.Theme_Material_Dialog);
		} else {
			themeWrapper = new ContextThemeWrapper(context,
				(isLight) ? android.R.style.Theme_Holo_Light_Dialog :
					android.R.style.Theme_Holo_Dialog);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		// The title is the Select_X format string filled with the translated word for Color.
		builder.setTitle(context.getString(R.string.Select_X, context.getString(R.string.Color)));
		builder.setCancelable(true);
		
		final ColorOption[] colorOptions;
		// Both arrays hold each code from 1 to 17 exactly once, in different orders. They differ
		// in the second ColorOption argument: all false in the second list, mixed in the first,
		// and codes 17, 5 and 12 use the one-argument constructor.
		if (AppUtils.useStaticColorFilter) {
			colorOptions = new ColorOption[] {
					new ColorOption(1, false),   // Cyan
					new ColorOption(10, false),   // Teal
					new ColorOption(7, false),   // Pink Red
					new ColorOption(17),  // Mint
					new ColorOption(5), // Blue
					new ColorOption(12), // Gold
					new ColorOption(9, true), // Blue Grey
					new ColorOption(15, true),   // Indigo
					new ColorOption(2, true),  // Purple
					new ColorOption(6, true),    // Red
					new ColorOption(8, true), // Orange
					new ColorOption(3, true), // Yellow
					new ColorOption(11, true), // Lime Green
					new ColorOption(4, true), // Green
					new ColorOption(16, true), // Brown
					new ColorOption(13, true), // White
					new ColorOption(14, true), // Black
			};
		} else {
			colorOptions = new ColorOption[] {
					new ColorOption(9, false), // Blue Grey
					new ColorOption(1, false), // Cyan
					new ColorOption(17, false),  // Mint
					new ColorOption(10, false), // Teal
					new ColorOption(5, false), // Blue
					new ColorOption(15, false),   // Indigo
					new ColorOption(2, false),   // Purple
					new ColorOption(7, false),   // Pink Red
					new ColorOption(6, false),    // Red
					new ColorOption(8, false), // Orange
					new ColorOption(12, false), // Gold
					new ColorOption(3, false), // Yellow
					new ColorOption(11, false), // Lime Green
					new ColorOption(4, false), // Green
					new ColorOption(16, false), // Brown
					new ColorOption(13, false), // White
					new ColorOption(14, false), // Black
			};
		}

		// The adapter and the click listener receive the same array instance, so the rows shown
		// and the options the clicks handle come from one source.
		builder.setAdapter(new ColorOptionAdapter(context, colorOptions), new ColorOptionClickListener(colorOptions, context));
		// A null listener means the cancel button only dismisses the dialog, leaving the stored
		// accent unchanged.
		builder.setNegativeButton(android.R.string.cancel, null);
		
		try {
			// show() can throw, for example when the context is not a running activity window. Any
			// Throwable is swallowed, so the caller gets no signal that the dialog never appeared.
			builder.show();
		} catch (Throwable t) {
			// Failures while showing the dialog are ignored
		}
	}
	
	/** Shows a warning to user, informing it may have to restart application for 
	 * applied theme color to take effect*/
	protected static void showRestartWarning(Context context) {
		// Shows the restart toast at most once per preference store, guarded by the
		// "color_warning" flag.
		if (context != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			if (pref.getBoolean("color_warning", false)) return;
			
			// The flag is committed before the toast, so later calls return early even if the
			// toast itself fails.
			pref.edit().putBoolean("color_warning", true).commit();
			AppUtils.showLongToast(context, R.string.restart_for_effect);
		}
	}
	
	/** Returns ARGB color based on the addition of two colors*/
	@ColorInt
	public static int addColors(@ColorInt int baseColor, @ColorInt int colorToAdd) {
		// Adds channel by channel and caps each sum at 255. Input alphas are ignored and Color.rgb
		// makes the result opaque. For example, 0xFFF0F0F0 plus 0xFF282828 gives 240 + 40 = 280,
		// capped at 255 per channel, so the result is 0xFFFFFFFF.
		return Color.rgb(
				Math.min(Color.red(baseColor) + Color.red(colorToAdd), 255),
				Math.min(Color.green(baseColor) + Color.green(colorToAdd), 255), 
				Math.min(Color.blue(baseColor) + Color.blue(colorToAdd), 255));
	}
	
	public static int getSentinelValue() {
		return 0x17FD611F;
	}
	
	/** Returns ARGB color based on the subtraction of two colors*/
	@ColorInt
	public static int subtractColors(@ColorInt int baseColor, @ColorInt int colorToSubtract) {
		// Subtracts channel by channel and floors each result at 0, with an opaque result. For
		// example, 0xFF1E1E1E minus 0xFF282828 gives 30 - 40, floored to 0 per channel, so the
		// result is 0xFF000000.
		return Color.rgb(
				Math.max(Color.red(baseColor) - Color.red(colorToSubtract), 0),
				Math.max(Color.green(baseColor) - Color.green(colorToSubtract), 0), 
				Math.max(Color.blue(baseColor) - Color.blue(colorToSubtract), 0));
	}
	
	/** Returns true if color is considered a dark color*/
	public static boolean isDark(@ColorInt int color) {
		// Weighted luma with the red, green and blue weights 0.299, 0.587 and 0.114, compared
		// inclusively against 186; alpha is ignored. For example, pure red gives about 76 and
		// counts as dark, while pure yellow gives about 226 and counts as light.
		return (Color.red(color) * 0.299f + Color.green(color) * 0.587f
				+ Color.blue(color) * 0.114f) <= 186;
	}
}
