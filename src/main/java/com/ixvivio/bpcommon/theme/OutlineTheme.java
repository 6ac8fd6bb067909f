/*
 * Gives the controller the outline look as a lazily created singleton Theme. It combines the
 * shared MaterialImageStyle with a new OutlinePlayStyle background on every createBackground call.
 * It also supplies com.dd.sdk attribute ids, player layout and drawable ids, a black background
 * color and an opaque dark theme drawable. ThemePrefs returns this theme both for its default name
 * and for any saved name it does not recognize.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.OutlinePlayStyle;
import com.ms.pluto.player.R;

public class OutlineTheme extends Theme {

    private OutlineTheme(){}

    private static OutlineTheme instance;

    /**
     * The lock is entered only while no instance exists, and the second check inside it keeps
     * construction to a single object.
     */
    public static OutlineTheme getInstance() {
        if (instance == null) {
            synchronized (OutlineTheme.class) {
                if(instance == null){
                    instance = new OutlineTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return MaterialImageStyle.getInstance();
    }

    @Nullable
    @Override
    public final BackgroundStyle createBackground() {
        return new OutlinePlayStyle();
    }

    @Override
    public final String getName() {
        // It must equal ThemePrefs.DEFAULT_THEME and the "Outline" branch in getCurrentTheme,
        // since both lookups compare this exact string.
        return "Outline";
    }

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

    @Override
    public final int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller_outline;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // The context is not read. Each call returns a new opaque ColorDrawable that differs from
        // the black value of getBackgroundColor.
        return new ColorDrawable(0xFF181818);
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getOverlayColor() {
        return 0xFFFFFFF;
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_outline;
    }
}
