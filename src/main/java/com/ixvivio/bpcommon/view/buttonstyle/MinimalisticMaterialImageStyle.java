/*
 * Image style with id 7 whose play and pause ids equal MaterialImageStyle's, while its next and
 * previous ids differ. getInstance lazily creates one shared instance, which resolveImageStyle
 * returns for a stored 7 and getAllStyles places third.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.dd.sdk.R;

public class MinimalisticMaterialImageStyle extends ImageStyle {

    public MinimalisticMaterialImageStyle() {
    }

    private static MinimalisticMaterialImageStyle instance;

    public static MinimalisticMaterialImageStyle getInstance() {
        if (instance == null) {
            synchronized (MinimalisticMaterialImageStyle.class) {
                if (instance == null) {
                    instance = new MinimalisticMaterialImageStyle();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        // Written to "button_image_style" by saveImageStyle; it must stay in step with case 7 in
        // resolveImageStyle and getStyleName.
        return 7;
    }

    @Override
    public final String getName(Context context) { return "Minimalistic Material"; }

    @Override
    public final int getFourthImageRes() {
        return R.attr.windowActionBarOverlay;
    }

    @Override
    public final int getThirdImageRes() {
        return R.attr.windowActionModeOverlay;
    }

    @Override
    public final int getFirstImageRes() {
        return R.attr.isLightTheme;
    }

    @Override
    public final int getSecondImageRes() {
        return R.attr.indeterminateProgressStyle;
    }
}
