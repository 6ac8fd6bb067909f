/*
 * Image style supplying four com.dd.sdk.R ids, which ImageStyle decodes into the play (first),
 * pause (second), next (third) and previous (fourth) bitmaps. getInstance lazily creates one
 * shared instance, the one resolveImageStyle returns.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.dd.sdk.R;

public class DarkImageStyle extends ImageStyle {

    public DarkImageStyle() {
    }

    private static DarkImageStyle instance;

    public static DarkImageStyle getInstance() {
        if (instance == null) {
            synchronized (DarkImageStyle.class) {
                if (instance == null) {
                    instance = new DarkImageStyle();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        // Matches case 5 in ImageStyle.resolveImageStyle and getStyleName.
        return 5;
    }

    @Override
    public final String getName(Context context) { return "Dark"; }

    @Override
    public final int getFourthImageRes() {
        return R.attr.layout_constraintBottom_toTopOf;
    }

    @Override
    public final int getThirdImageRes() {
        return R.attr.layout_constraintBaseline_toBaselineOf;
    }

    @Override
    public final int getFirstImageRes() {
        return R.attr.layout_constraintBottom_toBottomOf;
    }

    @Override
    public final int getSecondImageRes() {
        return R.attr.layout_constraintBottom_creator;
    }
}
