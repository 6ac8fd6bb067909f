/*
 * Supplies the Dark look to Theme: a dark image style, an accent background style built on each
 * call, the dark controller layout, and the same constraint attribute ids as Dark 2. adjustColor
 * brightens colors with factor 0.6, and the background, overlay and drawable colors are fixed
 * values.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.AccentStyle;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.DarkImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ms.pluto.player.R;

public class DarkTheme extends Theme {
    private static DarkTheme instance;

    private DarkTheme() {
    }

    /**
     * Creates the single instance lazily; the repeated null check inside the class lock keeps a
     * thread that waited for the lock from creating a second one.
     */
    public static DarkTheme getInstance() {
        if (instance == null) {
            synchronized (DarkTheme.class) {
                if (instance == null) {
                    instance = new DarkTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return DarkImageStyle.getInstance();
    }


    /**
     * Overrides Theme's null default with a new AccentStyle on every call.
     */
    @Nullable
    @Override
    public final BackgroundStyle createBackground() {
        return new AccentStyle();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller_dark;
    }

    /**
     * Theme.getBackgroundDrawable decodes this id and keeps the bitmap in a SoftReference until
     * clearCache.
     */
    @Override
    public final int getTitleAttr() {
        return com.dd.sdk.R.attr.layout_constraintBottom_toBottomOf;
    }

    @Override
    public final int getProgressAttr() {
        return com.dd.sdk.R.attr.layout_constraintBottom_creator;
    }

    @Override
    public final int getDividerAttr() {
        return com.dd.sdk.R.attr.layout_constraintBaseline_toBaselineOf;
    }

    @Override
    public final int getLayoutAttr() {
        return com.dd.sdk.R.attr.layout_constraintBottom_toTopOf;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF0A0A0A;
    }

    @Override
    public final int adjustColor(int color) {
        return ThemeColors.brighten(color, 0.6f);
    }

    @Override
    public final int getOverlayColor() {
        return 0x11FFFFFF;
    }

    @Override
    public final Drawable getThemeDrawable(Context mContext) {
        return new ColorDrawable(0xFF040809);
    }

    /**
     * Theme.equals and hashCode rely on this name alone.
     */
    @Override
    public final String getName() {
        return "Dark";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_dark;
    }
}
