package com.ixvivio.bpcommon.view.buttonstyle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.CircleDrawable;

/**
 * Button Background Style of the Material themes: a borderless white ripple on press, from
 * Lollipop on, and a fading translucent circle before.
 * Supports pressed state only.
 */
public final class BackgroundStyleMaterial extends BackgroundStyle {

    @Override
    public final int getId() {
        // Outside the IDs 1 to 9 that ButtonBackgrounds stores: this style comes only from the
        // Material themes' createBackground.
        return 10;
    }

    @Override
    public final String getName(Context context) {
        return "Material";
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return null;
    }

    @TargetApi(21)
    @Override
    public final Drawable getPressedDrawable(Context context) {
        if (AppUtils.hasLollipop) {
            // No content and no mask: the ripple is unbounded and draws only while pressed.
            return new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), null, null);
        }
        // Transparent at rest, white at alpha 0x33 when pressed or focused.
        return CircleDrawable.createFadingStateDrawable(context, 0x00FFFFFF, 0x33FFFFFF, 300);
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return null;
    }
}
