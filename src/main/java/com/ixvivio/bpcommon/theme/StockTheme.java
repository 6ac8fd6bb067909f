/*
 * Gives the controller the first stock look as a lazily created singleton Theme built on
 * StockControllers. Its theme drawable is derived from getBackgroundColor, so the two always
 * match. adjustColor masks alpha only when AppUtils.hasLollipop is set and otherwise passes colors
 * through unchanged. Attribute ids come from com.dd.sdk.R, while layout and drawable ids come from
 * the player R.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.StockControllers;
import com.ms.pluto.player.R;

public class StockTheme extends Theme {

    private StockTheme(){}

    private static StockTheme instance;

    /**
     * Construction happens only inside the synchronized block after a repeated null check.
     * Afterwards the field is returned without locking.
     */
    public static StockTheme getInstance() {
        if (instance == null) {
            synchronized (StockTheme.class) {
                if(instance == null){
                    instance = new StockTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return StockControllers.getInstance();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller_stock;
    }

    @Override
    public final int getTitleAttr() {
        return com.dd.sdk.R.attr.layout_constraintHeight_default;
    }

    @Override
    public final int getProgressAttr() {
        return com.dd.sdk.R.attr.layout_constraintGuide_percent;
    }

    @Override
    public final int getDividerAttr() {
        return com.dd.sdk.R.attr.layout_constraintGuide_end;
    }

    @Override
    public final int getLayoutAttr() {
        return com.dd.sdk.R.attr.layout_constraintHeight_max;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // Reading getBackgroundColor keeps this drawable in step with the background, so changing
        // that one value changes both.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public final int adjustColor(int color) {
        // When the flag is set, alpha bits are ANDed with 0x77. For example, 0xFF336699 becomes
        // 0x77336699 and an alpha of 0x80 becomes 0x00. When the flag is clear, the input is
        // returned as is.
        return AppUtils.hasLollipop ? (color & 0x77FFFFFF) : color;
    }

    @Override
    public final int getOverlayColor() {
        return 0x11FFFFFF;
    }

    @Override
    public final String getName() {
        return "Stock";
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_stock;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF171717;
    }
}
