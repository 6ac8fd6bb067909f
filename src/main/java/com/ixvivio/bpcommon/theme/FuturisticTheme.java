/*
 * Supplies the Futuristic look to Theme, with its own image style, layout and colors, but reports
 * itself disabled through isEnabled. Because com.dd.sdk.R is the imported R, the attribute getters
 * use it directly, while the layout and drawable ids name the player's R class in full.
 */
package com.ixvivio.bpcommon.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.view.buttonstyle.FuturisticImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;

@SuppressLint("NewApi")
public class FuturisticTheme extends Theme {
    private static FuturisticTheme instance;

    private FuturisticTheme() {
    }

    @Override
    public final ImageStyle createStyle() {
        return FuturisticImageStyle.getInstance();
    }

    /**
     * Creates the one instance on the first call, checking again under the class lock so
     * concurrent first callers share it.
     */
    public static FuturisticTheme getInstance() {
        if (instance == null) {
            synchronized (FuturisticTheme.class) {
                if (instance == null) {
                    instance = new FuturisticTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF070707;
    }

    @Override
    public final int getLayoutResId() {
        // Fully qualified because the unqualified R here resolves to the imported com.dd.sdk.R.
        return com.ms.pluto.player.R.layout.fragment_controller_fut;
    }

    @Override
    public final int getTitleAttr() {
        return R.attr.hideOnContentScroll;
    }

    @Override
    public final int getProgressAttr() {
        return R.attr.height;
    }

    @Override
    public final int getDividerAttr() {
        return R.attr.goIcon;
    }

    @Override
    public final int getLayoutAttr() {
        return R.attr.homeAsUpIndicator;
    }

    /**
     * Overrides Theme's default of true; this is the only theme shown that returns false.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final Drawable getThemeDrawable(Context mContext) {
        return new ColorDrawable(0xFF131313);
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getOverlayColor() {
        return 0x00071221;
    }

    /**
     * Theme identity comes from this name.
     */
    @Override
    public final String getName() {
        return "Futuristic";
    }

    @Override
    public final int getDrawableResId() {
        return com.ms.pluto.player.R.drawable.theme_full_futuristic;
    }
}
