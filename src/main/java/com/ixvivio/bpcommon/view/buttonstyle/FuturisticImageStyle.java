/*
 * Image style with id 3 whose four getters give the resource ids that ImageStyle decodes for the
 * play, pause, next and previous bitmaps. getInstance lazily creates one shared instance, while
 * the public constructor lets ImageStyle.getStyleName build a throwaway copy just to read the
 * name.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.dd.sdk.R;

public class FuturisticImageStyle extends ImageStyle {



    public FuturisticImageStyle() {
    }

    private static FuturisticImageStyle instance;

    public static FuturisticImageStyle getInstance() {
        if (instance == null) {
            synchronized (FuturisticImageStyle.class) {
                if (instance == null) {
                    instance = new FuturisticImageStyle();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        // Written to "button_image_style" by saveImageStyle and mapped back to this class by case
        // 3.
        return 3;
    }

    @Override
    public final String getName(Context context) { return "Futuristic"; }

    @Override
    public final int getFourthImageRes() {
        // Passed to BitmapFactory.decodeResource by getPreviousDrawable.
        return R.attr.homeAsUpIndicator;
    }

    @Override
    public final int getThirdImageRes() {
        return R.attr.goIcon;
    }

    @Override
    public final int getFirstImageRes() {
        return R.attr.hideOnContentScroll;
    }

    @Override
    public final int getSecondImageRes() {
        return R.attr.height;
    }
}
