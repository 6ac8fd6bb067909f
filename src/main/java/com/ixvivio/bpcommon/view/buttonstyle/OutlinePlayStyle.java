/*
 * Background style that gives only a pressed drawable, the same
 * CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF) outline that OutlineAllStyle uses,
 * with no margin change. The normal and focused getters return null.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.view.CircleDrawable;

/**
 * Outline Button Background Style for the play button.
 * Provides a pressed state drawable only.
 */
public final class OutlinePlayStyle extends BackgroundStyle {


    @Override
    public final int getId() {
        // A stored id of 4 makes ButtonBackgrounds.resolveStyle return this style.
        return 4;
    }

    @Override
    public final String getName(Context context) {
        return "Outline Play";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }
}
