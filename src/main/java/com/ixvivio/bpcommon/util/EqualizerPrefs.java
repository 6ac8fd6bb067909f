/*
 * Stores and restores the equalizer state in the default SharedPreferences and connects the player
 * to the system audio-effect panel. The "equalizer_fix_leave" flag chooses how band data is kept:
 * as five separate band levels, or as one serialized Equalizer.Settings string. When applying,
 * "current_preset" picks the source: the custom id means saved settings, the stock id means a
 * preset file whose path is kept under "preset_file", and any other value is a built-in preset
 * index. Saving and applying must run with the same flag state, because each form is read only by
 * its matching path.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetKey;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EqualizerPrefs {
    static long lastSavedTime = 0L;
    static boolean defaultEnabled = true;
    // Preset id that stands for the saved custom equalizer settings
    public static short customPresetId = 4215;
    // Preset id that stands for a preset loaded from a preset file
    public static short stockPresetId = 4214;

    /**
     * Defaults to off when the key was never written or there is no context.
     */
    public static boolean isEqualizerEnabled(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_equalizer", false) : false;
    }

    /**
     * Uses commit, so the return value reports whether the write reached storage; a null context
     * returns false.
     */
    public static boolean setEqualizerEnabled(Context context, boolean enabled) {
        return context == null?false:PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_equalizer", enabled).commit();
    }

    /**
     * With the fix-leave flag on, the levels go to five int keys; otherwise the full Settings
     * string from getProperties is stored, and any failure is logged and returned as false.
     */
    public static boolean saveBandLevels(Equalizer equalizer, Context context) {
        boolean result = false;
        if(equalizer != null && context != null) {
            if(isFixLeaveEnabled(context)) {
                result = saveBandLevels2(equalizer, context);
            } else {
                try {
                    result = PreferenceManager.getDefaultSharedPreferences(context).edit().putString("equalizer_config", equalizer.getProperties().toString()).commit();
                } catch (Throwable e) {
                    AppUtils.logException(e);
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds Settings from the stored string; returns null when nothing was saved, and a string
     * that fails to parse is logged and also gives null.
     */
    private static Equalizer.Settings getSavedSettings(Context context) {
        Equalizer.Settings settings = null;
        if(context != null) {
            try {
                String config = PreferenceManager.getDefaultSharedPreferences(context).getString("equalizer_config", (String)null);
                if(config != null) {
                    settings = new Equalizer.Settings(config);
                }
            } catch (Throwable e) {
                AppUtils.logException(e);
            }
        }

        return settings;
    }

    /**
     * Reads only bands 0 to 4, so an equalizer with more bands leaves the rest unsaved; any
     * throwable from reading or writing is logged and returned as false.
     */
    private static boolean saveBandLevels2(Equalizer equalizer, Context context) {
        boolean result = true;
        if(equalizer != null && context != null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                short[] levels = new short[]{equalizer.getBandLevel((short) 0), equalizer.getBandLevel((short) 1), equalizer.getBandLevel((short) 2), equalizer.getBandLevel((short) 3), equalizer.getBandLevel((short) 4)};
                // The keys are numbered from 1 while band indices start at 0, so band 0 is stored
                // under Equalizer_Band1.
                prefs.edit().putInt("Equalizer_Band1", levels[0]).putInt("Equalizer_Band2", levels[1]).putInt("Equalizer_Band3", levels[2]).putInt("Equalizer_Band4", levels[3]).putInt("Equalizer_Band5", levels[4]).commit();
            } catch (Throwable e) {
                AppUtils.logException(e);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns null when no path is stored, when the path is empty, or when parsing the file
     * throws.
     */
    public static EqualizerPreset loadPresetFile(Context context) {
        EqualizerPreset preset = null;
        if(context != null) {
            String presetPath = PreferenceManager.getDefaultSharedPreferences(context).getString("preset_file", (String)null);
            if(!AppUtils.isEmptyString(presetPath)) {
                try {
                    preset = EqualizerPreset.fromFile(new File(presetPath));
                } catch (Throwable e) {
                    AppUtils.logException(e);
                }
            }
        }

        return preset;
    }

    /**
     * Only the file path is stored, so the preset contents must already be on disk; importPreset
     * ensures this by saving the file first.
     */
    public static boolean savePresetFile(EqualizerPreset preset, Context context) {
        boolean result = false;
        if(preset != null && context != null) {
            String presetPath = preset.getFilePath();
            result = PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preset_file", presetPath).commit();
        }

        return result;
    }

    public static short getCurrentPreset(Context context) {
        // A missing key or a null context gives the custom id, so saved custom settings are the
        // default source; the value is stored as an int and narrowed back to short.
        return (short)(context == null?customPresetId:PreferenceManager.getDefaultSharedPreferences(context).getInt("current_preset", customPresetId));
    }

    public static void setCurrentPreset(Context context, short presetIndex) {
        if(context != null) {
            // Uses apply, so the write is asynchronous and reports no success, unlike the commit
            // calls elsewhere in this class.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("current_preset", presetIndex).apply();
        }

    }

    /**
     * Missing band keys read as 0, so a band that was never saved is set to level 0; the equalizer
     * is enabled before the levels are applied.
     */
    private static boolean restoreBandLevels(Equalizer equalizer, Context context) {
        boolean result = true;
        if(context != null && equalizer != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            short[] levels = new short[]{(short)prefs.getInt("Equalizer_Band1", 0), (short)prefs.getInt("Equalizer_Band2", 0), (short)prefs.getInt("Equalizer_Band3", 0), (short)prefs.getInt("Equalizer_Band4", 0), (short)prefs.getInt("Equalizer_Band5", 0)};

            try {
                equalizer.setEnabled(true);
                equalizer.setBandLevel((short)0, levels[0]);
                equalizer.setBandLevel((short)1, levels[1]);
                equalizer.setBandLevel((short)2, levels[2]);
                equalizer.setBandLevel((short)3, levels[3]);
                equalizer.setBandLevel((short)4, levels[4]);
            } catch (Throwable e) {
                AppUtils.logException(e);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private static boolean isFixLeaveEnabled(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getBoolean("equalizer_fix_leave", false) : false;
    }

    /**
     * Returns true only when a source was applied without throwing; with the custom id it returns
     * true even when no settings were saved, and the equalizer is left as it was.
     */
    public static boolean applySavedEqualizer(Equalizer equalizer, Context context) {
        boolean success = false;
        if(context != null && equalizer != null) {
            if(isFixLeaveEnabled(context)) {
                success = restoreBandLevels(equalizer, context);
            } else {
                try {
                    short currentPreset = getCurrentPreset(context);
                    // On the stock-id path, a missing or unreadable preset file leaves success
                    // false.
                    if(currentPreset == stockPresetId) {
                        EqualizerPreset preset = loadPresetFile(context);
                        if(preset != null) {
                            success = preset.applyTo(equalizer);
                        }
                    } else if(currentPreset == customPresetId) {
                        Equalizer.Settings savedSettings = getSavedSettings(context);
                        if(savedSettings != null) {
                            equalizer.setProperties(savedSettings);
                        }
                        success = true;
                    } else {
                        // Any other id is passed to usePreset as a built-in index; an index the
                        // equalizer rejects throws, is caught below and gives false.
                        equalizer.usePreset(currentPreset);
                        success = true;
                    }
                } catch (Throwable e) {
                    AppUtils.logException(e);
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Acts only when the equalizer preference is on, fetching the player's equalizer and applying
     * the saved state to it.
     */
    public static void applyOnStart(Context context) {
        if(context != null && isEqualizerEnabled(context)) {
            try {
                Equalizer equalizer = MusicController.getInstance().getEqualizer();
                // When the controller has no equalizer, the preference is switched off, so later
                // starts skip this work until it is turned on again.
                if(equalizer == null) {
                    setEqualizerEnabled(context, false);
                } else {
                    equalizer.setEnabled(true);
                    applySavedEqualizer(equalizer, context);
                }
            } catch (Exception e) {
                // Exceptions, and UnsatisfiedLinkError from native audio-effect code, both switch
                // the preference off; other Errors are not caught.
                setEqualizerEnabled(context, false);
            } catch (UnsatisfiedLinkError e) {
                setEqualizerEnabled(context, false);
            }
        }

    }

    /**
     * A session id of 0 means no session is open, so nothing is broadcast and false is returned;
     * otherwise the system is told a session has opened for this package.
     */
    public static boolean openAudioEffectSession(Context context) {
        boolean success = false;
        int sessionId = MusicController.getInstance().getAudioSessionId();
        if(sessionId != 0) {
            Intent intent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
            intent.putExtra("android.media.extra.AUDIO_SESSION", sessionId);
            intent.putExtra("android.media.extra.PACKAGE_NAME", context.getPackageName());
            intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
            context.sendBroadcast(intent);
            success = true;
        }

        return success;
    }

    /**
     * Broadcasts the close for the current session id without checking it, so it is sent even when
     * the id is 0.
     */
    public static void closeAudioEffectSession(Context context) {
        Intent intent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
        intent.putExtra("android.media.extra.AUDIO_SESSION", MusicController.getInstance().getAudioSessionId());
        intent.putExtra("android.media.extra.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
        context.sendBroadcast(intent);
    }

    public static boolean isStockEqualizer(Context context) {
        // True only when "equalizer_type" holds exactly "Stock Equalizer"; a missing key falls
        // back to a different default and gives false.
        return context == null?false:PreferenceManager.getDefaultSharedPreferences(context).getString("equalizer_type", "BlackPlayer Equalizer").equals("Stock Equalizer");
    }

    public static String getStockEqualizerName(Context context) {
        // A null context gives a fixed fallback name, since string resources cannot be read
        // without a context.
        return context == null?"AudioFX":PreferenceManager.getDefaultSharedPreferences(context).getString("equalizer_stock_name", context.getString(R.string.Stock_EQ_DefaultName));
    }

    /**
     * Opens the system effect panel for the current session; if starting the activity throws, for
     * example ActivityNotFoundException, an alert crouton is shown, but only on the main thread.
     */
    public static void openEffectPanel(FragmentActivity activity) {
        try {
            Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
            intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
            intent.putExtra("android.media.extra.AUDIO_SESSION", MusicController.getInstance().getAudioSessionId());
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            try {
                if(AppUtils.isOnMainThread()) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText(activity, R.string.no_stock_equalizer_found, Style.ALERT);
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Captures the equalizer's current levels as a preset named after the sanitized name and
     * writes it to disk, then makes it the current stock preset and records its path; returns
     * false when an input is missing or any step fails.
     */
    public static boolean importPreset(Equalizer equalizer, String presetName, Context context) {
        boolean result = false;
        if(equalizer != null && !AppUtils.isEmptyString(presetName) && context != null) {
            EqualizerPreset preset = EqualizerPreset.fromEqualizer(equalizer, AppUtils.sanitizeFileName(presetName));
            if(preset != null && preset.saveToFile()) {
                setCurrentPreset(context, stockPresetId);
                result = savePresetFile(preset, context);
            }
        }

        return result;
    }

    /**
     * Builds preset keys with the custom entry first and then each built-in preset by index, and
     * returns whatever EqualizerPreset.loadAll makes of them; an equalizer with 3 built-ins gives
     * custom, 0, 1, 2 before loadAll. Both arguments must be non-null.
     */
    @NonNull
    public static List getPresetList(Context context, Equalizer equalizer) {
        short amount = equalizer.getNumberOfPresets();
        List presets = new ArrayList<>(amount);

        presets.add(new PresetKey(context.getString(R.string.preset_custom), customPresetId));
        for(short i = 0; i < amount; ++i) {
            presets.add(new PresetKey(equalizer.getPresetName(i), i));
        }

        return EqualizerPreset.loadAll(presets);
    }
}
