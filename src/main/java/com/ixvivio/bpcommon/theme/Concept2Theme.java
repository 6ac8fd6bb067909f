/*
 * Supplies the Concept 2 look to Theme: it pairs a minimalistic image style with a color
 * background style, a black background color, a separate theme drawable color and its own
 * controller layout. Theme's bitmap getters decode the four attribute ids, and adjustColor returns
 * colors unchanged.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ColorUiStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MinimalisticMaterialImageStyle;
import com.ms.pluto.player.R;

public class Concept2Theme extends Theme {
    private static Concept2Theme instance;

    private Concept2Theme() {
    }

    /**
     * Lazily creates the one shared instance, checking again under the class lock so threads
     * racing on the first call end up with a single object.
     */
    public static Concept2Theme getInstance() {
        if (instance == null) {
            synchronized (Concept2Theme.class) {
                if (instance == null) {
                    instance = new Concept2Theme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return MinimalisticMaterialImageStyle.getInstance();
    }

    /**
     * createStyle hands back a shared style, but each call here builds a new ColorUiStyle; Theme's
     * default would return null.
     */
    @Nullable
    @Override
    public final BackgroundStyle createBackground() {
        return new ColorUiStyle();
    }

    @Override
    public final int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller_concept2;
    }

    @Override
    public final Drawable getThemeDrawable(Context mContext) {
        return new ColorDrawable(0xFF181818);
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getOverlayColor() {
        return 0x0FFFFFFF;
    }

    @Override
    public final int getTitleAttr() {
        return com.dd.sdk.R.attr.isLightTheme;
    }

    /**
     * Theme.getHeaderDrawable decodes this id and caches the result.
     */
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
     * Equality between themes goes by this name.
     */
    @Override
    public final String getName() {
        return "Concept 2";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_concept2;
    }
}
