/*
 * Outline circle background in a user-chosen color kept under its own preference key, separate
 * from FilledCustomStyle's, so the two custom styles remember different colors. Only the pressed
 * getter returns a drawable. It reads the stored color on each call, so a new color takes effect
 * the next time the pressed background is applied.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.view.CircleDrawable;
import com.ixvivio.bpcommon.view.ThemeColors;

public final class OutlineCustomStyle extends BackgroundStyle {

    @Override
    public final int getId() {
        return 8;
    }

    @Override
    public final String getName(Context context) {
        return "Outline Custom";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        int color = getCustomColor(context);
        return CircleDrawable.createStateDrawable (context, color, ThemeColors.withAlpha(color, 95));
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }

    @Override
    public final int getCustomColor(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is saved this returns 0x9fffffff, the same default as FilledCustomStyle.
        return preferences.getInt("button_bg_outline_custom", 0x9fffffff);
    }

    @Override
    public final void setCustomColor(Context context, int color) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("button_bg_outline_custom", color)
                .apply();
    }

    @Override
    public final boolean hasCustomColor() { return true; }
}
