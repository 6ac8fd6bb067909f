/*
 * Holds the colors and heights a SplitColorDrawable draws with, so the framework can build new
 * drawables from it through newDrawable.
 */
package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class SplitColorState extends Drawable.ConstantState {
    int changingConfigs;
    int color1;
    int color2;
    int splitHeight;
    int bottomHeight;
    int bottomColor;
    
    /**
     * A null source leaves every field zero, which the SplitColorDrawable constructors then
     * overwrite; changingConfigs is never copied and is set by
     * SplitColorDrawable.getConstantState.
     */
    public SplitColorState(@Nullable SplitColorState source) {
        if (source != null) {
            this.color1 = source.color1;
            this.color2 = source.color2;
            this.splitHeight = source.splitHeight;
            this.bottomHeight = source.bottomHeight;
            this.bottomColor = source.bottomColor;
        }
    }

    @Override
    public final int getChangingConfigurations() {
        return changingConfigs;
    }

    @NonNull @Override
    public final Drawable newDrawable() {
        // The new drawable copies this state into its own instance, so later changes to either
        // drawable don't reach the other.
        return new SplitColorDrawable(this);
    }

    @NonNull @Override
    public final Drawable newDrawable(Resources res) {
        return new SplitColorDrawable(this);
    }
}
