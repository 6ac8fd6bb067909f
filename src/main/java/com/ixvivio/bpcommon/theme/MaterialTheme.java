/*
 * Supplies the first Material look for the player controller as a lazily built singleton Theme. It
 * shares MaterialImageStyle and the com.dd.sdk attribute ids with Material2Theme. It differs in
 * its name, its layout and drawable resources, and an opaque theme drawable, and it does not
 * override getVersion. A static helper, applyPadding, sets ImageView padding and needs no theme
 * instance.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyleMaterial;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;

public class MaterialTheme extends Theme {

    private MaterialTheme(){}

    private static MaterialTheme instance;

    /**
     * The first caller creates the object inside the class lock after a second null check. Every
     * later call returns the stored field without locking.
     */
    public static MaterialTheme getInstance() {
        if (instance == null) {
            synchronized (MaterialTheme.class) {
                if(instance == null){
                    instance = new MaterialTheme();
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
        // A fresh BackgroundStyleMaterial is made on each call, while createStyle returns one
        // shared MaterialImageStyle.
        return new BackgroundStyleMaterial();
    }

    @Override
    public final String getName() {
        // This string is the value ThemePrefs saves and matches exactly, so it must stay identical
        // to the "Material" branch there.
        return "Material";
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
    public final int getLayoutAttr() {
        return R.attr.layout;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF202020;
    }

    @Override
    public final int getLayoutResId() {
        return com.ms.pluto.player.R.layout.fragment_controller_material;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // The context is not used. The color is fully opaque (alpha 0xFF), unlike the translucent
        // drawable of Material2Theme, and a new drawable is created each time.
        return new ColorDrawable(0xFF191919);
    }

    @Override
    public final int adjustColor(int color) {
        return color;
    }

    @Override
    public final int getOverlayColor() {
        return 0;
    }

    @Override
    public final int getDrawableResId() {
        return com.ms.pluto.player.R.drawable.theme_full_material;
    }

    // Sets an equal padding of 2.5 times the given value on all sides.
    public static void applyPadding(ImageView iv, int viewHeightPx) {
        // A null view is ignored rather than throwing.
        if (iv != null) {
            // The cast truncates toward zero. For example, a height of 13 px gives 32.5, so 32 px
            // of padding is applied to each of the four sides.
            final int p = (int) (viewHeightPx * 2.5f);
            iv.setPadding(p, p, p, p);
        }
    }
}
