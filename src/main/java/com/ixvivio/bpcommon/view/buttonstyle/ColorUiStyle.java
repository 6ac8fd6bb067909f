/*
 * Background style whose pressed drawable is a state list of two CircleDrawables built from -1
 * (opaque white), each with scaled set and shadowEnabled cleared. The more opaque circle is used
 * when pressed or focused, the fainter one otherwise. The normal and focused getters return null,
 * and createStateDrawable is public and static, taking any color.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.ixvivio.bpcommon.view.CircleDrawable;

public final class ColorUiStyle extends BackgroundStyle {

    @Override
    public final int getId() {
        return 9;
    }

    @Override
    public final String getName(Context context) {
        return "Color UI";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) { return null; }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return createStateDrawable(context, -1);
    }

    public static Drawable createStateDrawable(Context context, int color) {
        StateListDrawable stateDrawable = new StateListDrawable();

        // The mask keeps the color bits but caps the top (alpha) byte at 0x9f: for -1 (0xffffffff)
        // the result is 0x9fffffff, against 0x7fffffff for the fade circle below.
        CircleDrawable pressedDrawable = new CircleDrawable(color & 0x9fffffff, context);
        pressedDrawable.scaled = true;
        pressedDrawable.shadowEnabled = false;

        CircleDrawable fadeDrawable = new CircleDrawable(color & 0x7fffffff, context);
        fadeDrawable.scaled = true;
        fadeDrawable.shadowEnabled = false;

        stateDrawable.addState(new int[]{ android.R.attr.state_pressed } , pressedDrawable);
        stateDrawable.addState(new int[]{ android.R.attr.state_focused } , pressedDrawable);
        // An empty state set matches any state, and StateListDrawable uses the first matching
        // entry, so this fallback has to stay after the pressed and focused entries.
        stateDrawable.addState(new int[0], fadeDrawable);

        stateDrawable.setExitFadeDuration(250);

        return stateDrawable;
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }
}
