/*
 * Filled circle background in a user-chosen color stored under the "button_bg_custom" preference.
 * Its pressed drawable fades between that color and a luminance-adjusted accent over 250 ms.
 * Whether a disabled state is reported depends on whether ThemeColors.isDark judges the stored
 * color dark.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.view.CircleDrawable;
import com.ixvivio.bpcommon.view.ThemeColors;

/**
 * Filled Button Background Style supporting custom colors
 * Supports Pressed and Disabled States.
 */
public final class FilledCustomStyle extends BackgroundStyle {

    @Override
    public final int getId() {
        return 7;
    }

    @Override
    public final String getName(Context context) {
        return "Filled Custom";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        int background = getCustomColor(context);
        // The accent is derived from the background, then passed to withAlpha together with the
        // background's alpha byte; for the default 0x9fffffff that alpha is 0x9f.
        int accent = ThemeColors.adjustForLuminance(background);

        int alpha = Color.alpha(background);
        accent = ThemeColors.withAlpha(accent, alpha);

        return CircleDrawable.createFadingStateDrawable(context, background, accent, 250);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }

    @Override
    public final boolean supportsDisabledState(Context context) {
        return !ThemeColors.isDark(getCustomColor(context));
    }

    @Override
    public final int getCustomColor(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a saved value this returns 0x9fffffff, the same default OutlineCustomStyle uses
        // under its own key.
        return preferences.getInt("button_bg_custom", 0x9fffffff);
    }

    @Override
    public final void setCustomColor(Context context, int color) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCustomColor already sees the new color.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("button_bg_custom", color)
                .apply();
    }

    @Override
    public final boolean hasCustomColor() { return true; }
}
