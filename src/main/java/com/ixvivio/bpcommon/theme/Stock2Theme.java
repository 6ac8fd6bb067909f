/*
 * Gives the controller the second stock look as a lazily built singleton Theme using the shared
 * StockControllers style. Its attribute ids come from com.dd.sdk.R and its layout and drawable ids
 * from the player R class. adjustColor lowers alpha with a fixed bit mask. The theme drawable is a
 * vertical gradient rather than a solid color.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.StockControllers;

public class Stock2Theme extends Theme {

    private Stock2Theme(){}

    private static Stock2Theme instance;

    /**
     * The first caller builds the object under the class lock, and all later calls reuse the
     * stored field.
     */
    public static Stock2Theme getInstance() {
        if (instance == null) {
            synchronized (Stock2Theme.class) {
                if(instance == null){
                    instance = new Stock2Theme();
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
        return com.ms.pluto.player.R.layout.fragment_controller_stock2;
    }

    @Override
    public final int getTitleAttr() {
        return R.attr.layout_constraintHeight_default;
    }

    @Override
    public final int getProgressAttr() {
        return R.attr.layout_constraintGuide_percent;
    }

    @Override
    public final int getDividerAttr() {
        return R.attr.layout_constraintGuide_end;
    }

    @Override
    public final int getLayoutAttr() {
        return R.attr.layout_constraintHeight_max;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // A new two-color gradient is built per call from top to bottom. The context is ignored,
        // so phones and tablets get the same gradient here.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFF020202, 0xFF222836
        });
    }

    @Override
    public final int adjustColor(int color) {
        // This is a bitwise AND, not scaling. For example, 0xFF336699 becomes 0x66336699, but an
        // alpha of 0x80 becomes 0x00 because 0x80 & 0x66 is 0.
        return (color & 0x66FFFFFF);
    }

    @Override
    public final int getOverlayColor() {
        return 0x09FFFFFF;
    }

    @Override
    public final String getName() {
        return "Stock 2";
    }

    @Override
    public final int getDrawableResId() {
        return com.ms.pluto.player.R.drawable.theme_full_stock2;
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF070809;
    }
}
