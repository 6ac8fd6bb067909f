/*
 * Returns a new ColorFillDrawable from each newDrawable call; it copies nothing from the source,
 * so every copy starts with the default field values.
 */
package com.ixvivio.bpcommon.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public final class ColorFillConstantState extends Drawable.ConstantState {

    protected ColorFillConstantState() {}
    
    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    @NonNull
    public final Drawable newDrawable() {
        return new ColorFillDrawable();
    }
    
}
