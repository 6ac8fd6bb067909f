/*
 * Background style that supplies only a pressed-state drawable, built by
 * ThemeColors.createAccentStateDrawable on each call. The normal and focused getters return null,
 * so the base class apply methods leave the target's existing background in place for those
 * states.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

/**
 * Button Background Style using the accent color.
 * Supports pressed state only.
 */
public final class AccentStyle extends BackgroundStyle {

    public AccentStyle(){}

    @Override
    public final int getId() {
        // A stored id of 3 makes ButtonBackgrounds.resolveStyle return this style.
        return 3;
    }

    @Override
    public final String getName(Context context) {
        return context.getString(R.string.Color_accent);
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return ThemeColors.createAccentStateDrawable(context);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }
}
