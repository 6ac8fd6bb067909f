/*
 * Selectable image style with id 6, the id resolveImageStyle treats as "use the theme's style", so
 * saving it hands the choice back to the theme. Its four getters return the same com.dd.sdk.R ids
 * as DarkImageStyle.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.ms.pluto.player.R;

public final class FromThemeImageStyle extends ImageStyle {


    @Override
    public final int getId() {
        return 6;
    }

    @Override
    public final String getName(Context context) {
        return context.getString(R.string.from_theme);
    }

    @Override
    public final int getFourthImageRes() {
        return com.dd.sdk.R.attr.layout_constraintBottom_toTopOf;
    }

    @Override
    public final int getThirdImageRes() {
        return com.dd.sdk.R.attr.layout_constraintBaseline_toBaselineOf;
    }

    @Override
    public final int getFirstImageRes() {
        return com.dd.sdk.R.attr.layout_constraintBottom_toBottomOf;
    }

    @Override
    public final int getSecondImageRes() {
        return com.dd.sdk.R.attr.layout_constraintBottom_creator;
    }
}
