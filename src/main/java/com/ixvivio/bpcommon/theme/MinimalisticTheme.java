/*
 * Gives the controller a minimalistic look as a lazily created singleton Theme with
 * MinimalisticControllers as its image style and no createBackground override. Its four attribute
 * getters return drawable ids from the player's R class. adjustColor replaces every input with
 * opaque white. The theme drawable depends on whether AppSettings reports a tablet layout.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MinimalisticControllers;
import com.ms.pluto.player.R;

public class MinimalisticTheme extends Theme {

    private MinimalisticTheme(){}

    private static MinimalisticTheme instance;

    /**
     * The class lock is taken only while the field is still null, and the second check inside it
     * keeps a racing caller from building a second object.
     */
    public static MinimalisticTheme getInstance() {
        if (instance == null) {
            synchronized (MinimalisticTheme.class) {
                if(instance == null){
                    instance = new MinimalisticTheme();
                }
            }
        }
        return instance;
    }

    @Override
    public final ImageStyle createStyle() {
        return MinimalisticControllers.getInstance();
    }

    @Override
    public final String getName() {
        return "Minimalistic";
    }

    @Override
    public final int getBackgroundColor() {
        return 0xFF070707;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_controller_min;
    }

    @Override
    public final int getTitleAttr() {
        // Unlike the other themes in this package, these four getters return drawable resource ids
        // (play, paused, next, prev buttons), not attribute ids.
        return R.drawable.btn_min_play;
    }

    @Override
    public final int getProgressAttr() {
        return R.drawable.btn_min_paused;
    }

    @Override
    public final int getDividerAttr() {
        return R.drawable.btn_min_next;
    }

    @Override
    public final int getLayoutAttr() {
        return R.drawable.btn_min_prev;
    }

    @Override
    public final Drawable getThemeDrawable(Context context) {
        // Tablet layouts get a new two-stop gradient running top to bottom. Every other layout
        // gets a new plain black ColorDrawable.
        if (AppSettings.isTabletLayout(context)) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFF020202, 0xFF202636
            });
        }
        else {
            return new ColorDrawable(Color.BLACK);
        }
    }

    @Override
    public final int adjustColor(int color) {
        // The argument is ignored. Any color, for example 0xFF336699 or 0, comes back as
        // 0xFFFFFFFF.
        return 0xFFFFFFFF;
    }

    @Override
    public final int getOverlayColor() {
        return 0x09FFFFFF;
    }

    @Override
    public final int getDrawableResId() {
        return R.drawable.theme_full_minimalistic;
    }
}
