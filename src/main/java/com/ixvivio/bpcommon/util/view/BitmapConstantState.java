package com.ixvivio.bpcommon.util.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.ixvivio.bpcommon.view.ColorFillDrawable;

/**
 * Constant state that creates a new {@link ColorFillDrawable} for each new drawable.
 */
public final class BitmapConstantState extends Drawable.ConstantState {

    protected BitmapConstantState() {
    }

    @Override
    @NonNull
    public final Drawable newDrawable() {
        // Each call gives a fresh ColorFillDrawable; this state holds no bitmap.
        return new ColorFillDrawable();
    }

    @Override
    public final int getChangingConfigurations() {
        // No configuration changes are declared.
        return 0;
    }

}
