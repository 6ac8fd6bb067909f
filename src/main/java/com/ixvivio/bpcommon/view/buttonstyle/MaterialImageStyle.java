/*
 * Image style with id 1 that supplies four com.dd.sdk.R ids, which ImageStyle decodes into the
 * play, pause, next and previous bitmaps. getInstance lazily creates one shared instance, the one
 * resolveImageStyle returns for a stored 1.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.dd.sdk.R;

public class MaterialImageStyle extends ImageStyle {

    public MaterialImageStyle() {
    }
    private static MaterialImageStyle instance;
    public static MaterialImageStyle getInstance() {
        if (instance == null) {
            synchronized (MaterialImageStyle.class) {
                if (instance == null) {
                    instance = new MaterialImageStyle();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        return 1;
    }

    @Override
    public final String getName(Context context) { return "Material"; }

    @Override
    public final int getFourthImageRes() {
        return R.attr.layout;
    }

    @Override
    public final int getThirdImageRes() {
        return R.attr.iconifiedByDefault;
    }

    @Override
    public final int getFirstImageRes() {
        // MinimalisticMaterialImageStyle returns the same first and second ids, so the two styles
        // share their play and pause images.
        return R.attr.isLightTheme;
    }

    @Override
    public final int getSecondImageRes() {
        return R.attr.indeterminateProgressStyle;
    }
}
