/*
 * Holds one child drawable of a crossfading container, along with its state set, insets, cached
 * measured and minimum sizes, flags and configuration mask. The copy constructor builds a separate
 * child drawable from the source's constant state and attaches it to a new owner, while plain
 * values are copied field by field.
 */
package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class CrossfadeLayer {
    public int[] stateSet;

    public Drawable drawable;

    public int insetL;
    public int insetT;
    public int insetR;
    public int insetB;

    /**
     * Starts at Integer.MIN_VALUE, since -1 << 31 sets only the sign bit.
     */
    public int measuredWidth = -1 << 31;
    public int measuredHeight = -1 << 31;

    public int minWidth = -1;
    public int minHeight = -1;

    public int flags = 0;

    public int childChangingConfigurations = -1;

    CrossfadeLayer() {
    }

    CrossfadeLayer(CrossfadeLayer clonedFrom,
            CrossfadeBaseDrawable owner, Resources res) {
        final Drawable clonedDrawable = clonedFrom.drawable;
        final Drawable dr;

        if (clonedDrawable != null) {
            final Drawable.ConstantState cs = clonedDrawable.getConstantState();

            if (res != null) {
                // With Resources given, the new drawable is created against them; with null, the
                // no-argument factory is used instead.
                dr = cs.newDrawable(res);
            } else {
                dr = cs.newDrawable();
            }

            // The copy reports invalidation to the new owner and takes the source's bounds and
            // level, so it draws the same way until changed.
            dr.setCallback(owner);
            dr.setBounds(clonedDrawable.getBounds());
            dr.setLevel(clonedDrawable.getLevel());
        } else {
            dr = null;
        }

        drawable = dr;

        // The state-set array is shared by reference, not copied, so both layers see any change to
        // its contents.
        stateSet = clonedFrom.stateSet;

        insetL = clonedFrom.insetL;
        insetT = clonedFrom.insetT;
        insetR = clonedFrom.insetR;
        insetB = clonedFrom.insetB;

        measuredWidth = clonedFrom.measuredWidth;
        measuredHeight = clonedFrom.measuredHeight;

        minWidth = clonedFrom.minWidth;
        minHeight = clonedFrom.minHeight;

        flags = clonedFrom.flags;
        childChangingConfigurations = clonedFrom.childChangingConfigurations;
    }
}
