/*
 * White background style: only the pressed getter returns a drawable, a
 * CircleDrawable.createFadingStateDrawable from -1 (opaque white) with a 200 ms fade. It always
 * reports support for a disabled state.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.view.CircleDrawable;
import com.ms.pluto.player.R;

/**
 * Button Background Style in white.
 * Provides a pressed state drawable only.
 */
public final class WhiteStyle extends BackgroundStyle {

    public WhiteStyle(){}

    @Override
    public final int getId() {
        // A stored id of 2 makes ButtonBackgrounds.resolveStyle return this style.
        return 2;
    }

    @Override
    public final String getName(Context context) {
        return context.getString(R.string.white);
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return CircleDrawable.createFadingStateDrawable(context, -1, -2434342, 200);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }

    @Override
    public final boolean supportsDisabledState(Context context) { return true; }
}
