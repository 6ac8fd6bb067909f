/*
 * Supplies the Concept look to Theme. It shares Concept 2's background style, colors and attribute
 * ids but uses the full material image style and the fancy controller layout. Theme's cached
 * getters decode the four attribute ids into bitmaps, and adjustColor leaves colors as given.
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
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;
import com.ms.pluto.player.R;

public class ConceptTheme extends Theme {
    private static ConceptTheme instance;

    private ConceptTheme() {
    }

    /**
     * Returns the lone instance, creating it on first use; the inner null check under the class
     * lock keeps a waiting thread from creating a second one.
     */
    public static ConceptTheme getInstance() {
        if (instance == null) {
            synchronized (ConceptTheme.class) {
                if (instance == null) {
                    instance = new ConceptTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return MaterialImageStyle.getInstance();
    }

    /**
     * Returns a fresh ColorUiStyle on each call instead of Theme's null default, so callers never
     * share one.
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
        return R.layout.fragment_controller_fancy;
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

    @Override
    public final int getProgressAttr() {
        return com.dd.sdk.R.attr.indeterminateProgressStyle;
    }

    @Override
    public final int getDividerAttr() {
        // Theme.getIconDrawable decodes this id and keeps it behind a SoftReference.
        return com.dd.sdk.R.attr.iconifiedByDefault;
    }

    @Override
    public final int getLayoutAttr() {
        return com.dd.sdk.R.attr.layout;
    }

    /**
     * Used by Theme.equals and hashCode.
     */
    @Override
    public final String getName() {
        return "Concept";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_concept;
    }
}
