/*
 * Background style whose three drawable getters return null, so the base apply methods never
 * change the target's background.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ms.pluto.player.R;

/**
 *  Button Background Style that does not apply a background to the target.
 *  Supports no states.
 */
public final class NoneStyle extends BackgroundStyle {

    public NoneStyle(){}

    @Override
    public final int getId() {
        // For stored id 1, ButtonBackgrounds.resolveStyle returns null rather than this object;
        // getStyleName still uses it for the label.
        return 1;
    }

    @Override
    public final String getName(Context context) {
        return context.getString(R.string.none);
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }
}
