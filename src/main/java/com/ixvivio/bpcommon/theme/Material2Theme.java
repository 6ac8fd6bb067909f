/*
 * Supplies the second Material look for the player controller as one shared Theme object, which
 * getInstance builds on first use and returns from then on. Callers read its image style,
 * background style, colors, layout and drawable ids through the overrides. The image style is the
 * shared MaterialImageStyle instance, while each createBackground call builds a new
 * BackgroundStyleMaterial. Colors pass through adjustColor unchanged, and the overlay color is 0,
 * so no tint is applied.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyleMaterial;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;

public class Material2Theme extends Theme {

    private Material2Theme(){}

    private static Material2Theme instance;

    /**
     * The field is tested once without the lock and again inside it, so later calls skip
     * synchronization and construction only happens inside the locked block after a second null
     * check.
     */
    public static Material2Theme getInstance() {
        if (instance == null) {
            synchronized (Material2Theme.class) {
                if(instance == null){
                    instance = new Material2Theme();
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
        // Unlike createStyle, which hands out a shared style object, this builds a new background
        // object on every call, so callers do not share its state.
        return new BackgroundStyleMaterial();
    }

    @Override
    public final String getName() {
        return "Material 2";
    }

    @Override
    public final int getVersion() {
        // MaterialTheme does not override this method, so only this class of the pair reports 2.
        return 2;
    }

    @Override
    public final int getTitleAttr() {
        return R.attr.isLightTheme;
    }

    @Override
    public final int getProgressAttr() {
        return R.attr.indeterminateProgressStyle;
    }

    @Override
    public final int getDividerAttr() {
        return R.attr.iconifiedByDefault;
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getLayoutAttr() {
        return R.attr.layout;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF202020;
    }

    @Override
    public final int getLayoutResId() {
        return com.ms.pluto.player.R.layout.fragment_controller_material2;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // The context is ignored. Each call returns a new ColorDrawable of white with an alpha
        // byte of 0x1A out of 0xFF.
        return new ColorDrawable(0x1AFFFFFF);
    }

    @Override
    public final int getOverlayColor() {
        return 0;
    }

    @Override
    public final int getDrawableResId() {
        return com.ms.pluto.player.R.drawable.theme_full_material2;
    }
}
