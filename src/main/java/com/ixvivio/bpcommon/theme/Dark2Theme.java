/*
 * Supplies the Dark 2 look to Theme with a material image style and its own controller layout,
 * constraint attribute ids for Theme's bitmap getters, and fixed background and drawable colors.
 * Unlike Classic or Concept, adjustColor brightens each color through ThemeColors, and the overlay
 * color is zero.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;
import com.ms.pluto.player.R;

public class Dark2Theme extends Theme {
    private static Dark2Theme instance;

    private Dark2Theme() {
    }

    /**
     * Creates the single instance on first use, with a second null check under the class lock so a
     * waiting thread reuses it.
     */
    public static Dark2Theme getInstance() {
        if (instance == null) {
            synchronized (Dark2Theme.class) {
                if (instance == null) {
                    instance = new Dark2Theme();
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
    public final int getLayoutResId() {
        return R.layout.fragment_controller_dark2;
    }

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

    /**
     * Theme.getPreviewDrawable decodes this id.
     */
    @Override
    public final int getLayoutAttr() {
        return com.dd.sdk.R.attr.layout_constraintBottom_toTopOf;
    }

    @Override
    public final int getBackgroundColor() {
        return -15000805;
    }

    /**
     * Delegates to ThemeColors.brighten with 0.8; DarkTheme passes 0.6, so the two dark themes
     * adjust the same color differently.
     */
    @Override
    public final int adjustColor(int color) {
        return ThemeColors.brighten(color, 0.8f);
    }

    @Override
    public final int getOverlayColor() {
        return 0;
    }

    @Override
    public final Drawable getThemeDrawable(Context mContext) {
        return new ColorDrawable(-15527149);
    }

    /**
     * Theme compares and hashes themes by this name.
     */
    @Override
    public final String getName() {
        return "Dark 2";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_dark2;
    }
}
