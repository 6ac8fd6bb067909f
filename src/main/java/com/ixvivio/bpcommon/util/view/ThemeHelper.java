/*
 * Reads theme colors and flags from the default shared preferences. When the context is null or a
 * key is unset, each getter falls back to a fixed dark default. Two getters are derived from the
 * others: getMainActionBarColor chooses between the main window color and the action bar color,
 * and getPanelColor offsets the window color. The file also styles dialogs, snackbars, seek bars
 * and progress bars. Dialog styling runs through a DialogButtonStyler when the dialog shows, so
 * styleDialog has to be called before show().
 */
package com.ixvivio.bpcommon.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

public final class ThemeHelper {

    @ColorInt
    public static int getActionBarColor(Context context) {
        if (context == null) return 0xff0e0e0e; // Default dark
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("color_actionbar", 0xff0e0e0e);
    }

    @ColorInt
    public static int getMainActionBarColor(Context context) {
        if (context == null) return 0xff0e0e0e; // Default dark

        // transparent_main_actionbar defaults to true, so when the preference is unset this
        // returns the main window color, which is 0xff0d0d0d by default.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transparent_main_actionbar", true)) {
            return getMainWindowColor(context);
        }

        return getActionBarColor(context);
    }

    public static boolean isLightTheme(Context context) {
        // The static color filter flag forces the dark theme whatever the stored light_theme
        // preference says.
        if (AppUtils.useStaticColorFilter || context == null) return false;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("light_theme", false);
    }

    public static boolean isSlidingMenuLightTheme(Context context) {
        if (context == null) return false;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("slidingmenu_light_theme", false);
    }

    @ColorInt
    public static int getNowPlayingColor(Context context) {
        if (context == null) return 0xff121212; // Default dark
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("color_nowplaying", 0xff121212);
    }

    @ColorInt
    public static int getWindowColor(Context context) {
        if (context == null) return 0xff181818; // Default dark
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("color_window", 0xff181818);
    }

    public static int getPanelColor(Context context) {
        // A null context returns the fixed 0xff202020 rather than deriving a color from the window
        // color's default.
        if (context == null) return 0xff202020; // Default dark

        int windowColor = getWindowColor(context);
        // For opaque windows, the direction of the offset follows the light theme setting:
        // subtractColors with 0xff202020 in the light theme, addColors with 0xff080808 otherwise.
        if (!AppSettings.isTransparentWindows(context)) {
            if (isLightTheme(context)) {
                return ThemeColors.subtractColors(windowColor, 0xff202020);
            } else {
                return ThemeColors.addColors(windowColor, 0xff080808);
            }
        }

        // For transparent windows, the window color's own darkness chooses the branch instead, and
        // light colors are passed to darken with 0.67.
        if (ThemeColors.isDark(windowColor)) {
            return ThemeColors.addColors(windowColor, 0xff080808);
        } else {
            return ThemeColors.darken(windowColor, 0.67f);
        }
    }

    @ColorInt
    public static int getMainWindowColor(Context context) {
        if (context == null) return 0xff0d0d0d; // Default dark

        return PreferenceManager.getDefaultSharedPreferences(context).getInt("color_main_window", 0xff0d0d0d); // Default pitch black
    }

    /**
     * Set color of buttons
     */
    public static void styleDialog(AlertDialog dialog, Context context) {
        if (dialog == null || context == null) return;

        // The styler keeps both references and does its work in onShow, so the buttons are styled
        // at the next show after this call.
        DialogButtonStyler listener = new DialogButtonStyler(context, dialog);
        dialog.setOnShowListener(listener);
    }

    @SuppressWarnings("deprecation")
    public static void styleSnackbar(Snackbar snackbar, Context c) {
        if (snackbar == null || c == null) return;

        View view = snackbar.getView();
        Typeface boldTypeFace = Typefaces.getRegularTypeface(c);

        // The regular typeface is applied to both text views, and when it cannot be loaded nothing
        // in the snackbar is changed.
        if (boldTypeFace == null) return;

        // style text
        TextView text = (TextView) view.findViewById(R.id.snackbar_text);
        // The text and action views are looked up in the snackbar's own view. Either may be
        // missing, and each one that is found is styled on its own.
        if (text != null) {
            text.setTypeface(boldTypeFace);
        }

        // style action button
        TextView action = (TextView) view.findViewById(R.id.snackbar_action);
        if (action != null) {
            action.setTypeface(boldTypeFace);
        }
    }

    public static void tintSeekBar(@NonNull SeekBar seekbar, @ColorInt int color) {
        // API 21 and later tint the progress, thumb, secondary progress and indeterminate parts
        // through a ColorStateList. Earlier versions put an SRC_IN color filter on the
        // indeterminate and progress drawables only, and the thumb is not touched there.
        if (Build.VERSION.SDK_INT >= 21) {
            ColorStateList states = ColorStateList.valueOf(color);
            seekbar.setProgressTintList(states);
            seekbar.setThumbTintList(states);
            seekbar.setSecondaryProgressTintList(states);
            seekbar.setIndeterminateTintList(states);
        } else {
            final PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            if (seekbar.getIndeterminateDrawable() != null)
                seekbar.getIndeterminateDrawable().setColorFilter(color, mode);

            if (seekbar.getProgressDrawable() != null)
                seekbar.getProgressDrawable().setColorFilter(color, mode);
        }
    }

    public static void tintProgressBar(@NonNull ProgressBar bar, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, the tint is the given color passed through subtractColors with
            // 0xff222222, while the branch below filters with the color unchanged.
            ColorStateList states = ColorStateList.valueOf(ThemeColors.subtractColors(color, 0xff222222));
            bar.setProgressTintList(states);
            bar.setSecondaryProgressTintList(states);
            bar.setIndeterminateTintList(states);
        } else {
            final PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            if (bar.getIndeterminateDrawable() != null)
                bar.getIndeterminateDrawable().setColorFilter(color, mode);

            if (bar.getProgressDrawable() != null)
                bar.getProgressDrawable().setColorFilter(color, mode);
        }
    }

}
