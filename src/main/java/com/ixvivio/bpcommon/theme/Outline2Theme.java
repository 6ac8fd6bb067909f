/*
 * Gives the controller the second outline look as a lazily built singleton Theme. It pairs
 * MinimalisticMaterialImageStyle buttons with a new OutlinePlayStyle background per call. Its
 * attribute ids come from com.dd.sdk.R, while its layout and drawable ids come from the player R
 * class imported at the top. Colors are left unchanged by adjustColor, and its name "Outline 2" is
 * the key ThemePrefs uses to find it.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MinimalisticMaterialImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.OutlinePlayStyle;
import com.ms.pluto.player.R;

public class Outline2Theme extends Theme {

    private Outline2Theme(){}

    private static Outline2Theme instance;

    /**
     * The instance is created at most once, inside the class lock, after a repeated null check.
     * Later calls return the stored object directly.
     */
    public static Outline2Theme getInstance() {
        if (instance == null) {
            synchronized (Outline2Theme.class) {
                if(instance == null){
                    instance = new Outline2Theme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        // This is the point where it differs from OutlineTheme, which uses MaterialImageStyle with
        // the same OutlinePlayStyle background.
        return MinimalisticMaterialImageStyle.getInstance();
    }

    @Nullable
    @Override
    public final BackgroundStyle createBackground() {
        return new OutlinePlayStyle();
    }

    @Override
    public final String getName() {
        return "Outline 2";
    }

    @Override
    public final int getTitleAttr() {
        // These attribute getters are fully qualified because the unqualified R in this file
        // refers to the player package.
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
        return R.layout.fragment_controller_outline2;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // The context is unused. Each call yields a new opaque dark ColorDrawable, while
        // getBackgroundColor returns plain black.
        return new ColorDrawable(0xFF151515);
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
        return R.drawable.theme_full_outline2;
    }
}
