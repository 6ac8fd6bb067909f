/*
 * Supplies the Classic player look to the Theme base class: a shared material image style, black
 * for both the background color and the theme drawable, the plain controller layout, and four
 * attribute ids that Theme's cached getters decode as bitmaps. adjustColor returns colors
 * unchanged, and createBackground, isEnabled and getVersion keep Theme's defaults.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;
import com.ms.pluto.player.R;

public class ClassicTheme extends Theme {
    private static ClassicTheme instance;

    private ClassicTheme() {
    }

    /**
     * Builds the single instance on the first call; the second null check under the class lock
     * stops a thread that waited on the lock from building another.
     */
    public static ClassicTheme getInstance() {
        if (instance == null) {
            synchronized (ClassicTheme.class) {
                if (instance == null) {
                    instance = new ClassicTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return MaterialImageStyle.getInstance();
    }

    @Override
    public final int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller;
    }

    @Override
    public final Drawable getThemeDrawable(Context mContext) {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getOverlayColor() {
        return 0x0FFFFFFF;
    }

    /**
     * Theme.getBackgroundDrawable decodes this id with BitmapFactory and keeps the bitmap in a
     * SoftReference until clearCache.
     */
    @Override
    public final int getTitleAttr() {
        return com.dd.sdk.R.attr.isLightTheme;
    }

    @Override
    public final int getProgressAttr() {
        return com.dd.sdk.R.attr.indeterminateProgressStyle;
    }

    @Override
    public final int getDividerAttr() {
        return com.dd.sdk.R.attr.iconifiedByDefault;
    }

    @Override
    public final int getLayoutAttr() {
        return com.dd.sdk.R.attr.layout;
    }

    /**
     * Theme.equals and hashCode use this name alone, so two themes with this name compare equal.
     */
    @Override
    public final String getName() {
        return "Classic";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_classic;
    }
}
