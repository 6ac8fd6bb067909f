/*
 * Outline circle background for every state: each getter builds a new drawable from
 * CircleDrawable.createStateDrawable with -1 and 0x5FFFFFFF. The normal and focused apply methods
 * are overridden to set that drawable and also widen the view's margins. The pressed path stays
 * with the final base method and adds no margin.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.CircleDrawable;

/**
 * Outline Button Background Style, applied to all buttons.
 * Provides drawables for the normal, pressed and focused states.
 */
public final class OutlineAllStyle extends BackgroundStyle {

    @Override
    public final int getId() {
        return 5;
    }

    @Override
    public final String getName(Context context) {
        return "Outline All";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
    }

    @Override
    public final void applyNormalBackground(Context context, @NonNull ImageView target) {
        Drawable outline = CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
        if (outline != null)
            target.setBackgroundDrawable(outline);

        // addMargins adds to the current margins, so each call grows them again: applying the
        // normal and then the focused background to one view leaves every margin larger by twice
        // dpToPx(6). The margins change only when the view has MarginLayoutParams.
        ButtonBackgrounds.addMargins(target, AppUtils.dpToPx(6, context));
    }

    @Override
    public final void applyFocusedBackground(Context context, @NonNull ImageView target) {
        Drawable outline = CircleDrawable.createStateDrawable(context, -1, 0x5FFFFFFF);
        if (outline != null)
            target.setBackgroundDrawable(outline);

        ButtonBackgrounds.addMargins(target, AppUtils.dpToPx(6, context));
    }
}
