/*
 * Shared constant state for CrossfadeBaseDrawable: it holds the child layers and the
 * container-wide sizing, opacity, alpha, fade and theme settings, and creates new
 * CrossfadeBaseDrawable instances from itself. The copy constructor deep-copies each child layer
 * through CrossfadeLayer's copy constructor, binding the copies to the given owner, and copies the
 * scalar fields. Passing null leaves an empty state with no children array. canApplyTheme and
 * getChangingConfigurations combine the container's own values with those of its children.
 */
package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class DrawableContainerState extends Drawable.ConstantState {
    /**
     * Only the first childCount entries are read; when the array is null, childCount is 0, so the
     * loops never index it.
     */
    CrossfadeLayer[] children;
    int childCount;

    int minWidth = -1;
    int minHeight = -1;
    int changingConfigurations;
    int childChangingConfigurations;

    boolean constantSize;

    int opacity;

    boolean hasPadding;

    boolean autoMirrored;

    int intrinsicWidth = -1;
    int intrinsicHeight = -1;

    int alpha = 0;
    boolean checkedConstantSize = false;
    int enterFadeDuration = 0;

    int maxWidth = -1;
    int maxHeight = -1;

    int[] themeAttributes;

    DrawableContainerState(DrawableContainerState orig, CrossfadeBaseDrawable owner,
            Resources res) {
        if (orig != null) {
            final CrossfadeLayer[] origChildren = orig.children;
            // The new array is sized exactly to childCount, so spare capacity in the original
            // array is not carried over.
            final int N = orig.childCount;
            this.childCount = N;
            children = new CrossfadeLayer[N];

            changingConfigurations = orig.changingConfigurations;
            childChangingConfigurations = orig.childChangingConfigurations;
            for (int i = 0; i < N; i++) {
                final CrossfadeLayer or = origChildren[i];
                final CrossfadeLayer r = new CrossfadeLayer(or, owner, res);
                children[i] = r;
            }

            constantSize = orig.constantSize;
            opacity = orig.opacity;
            hasPadding = orig.hasPadding;
            autoMirrored = orig.autoMirrored;
            checkedConstantSize = orig.checkedConstantSize;
            enterFadeDuration = orig.enterFadeDuration;
            // themeAttributes is shared by reference with the original state.
            themeAttributes = orig.themeAttributes;

            minWidth = orig.minWidth;
            minHeight = orig.minHeight;
            maxWidth = orig.maxWidth;
            maxHeight = orig.maxHeight;

            intrinsicWidth = orig.intrinsicWidth;
            intrinsicHeight = orig.intrinsicHeight;

            alpha = orig.alpha;
        } else {
            childCount = 0;
            children = null;
        }
    }

    @Override
    public boolean canApplyTheme() {
        // True when this state has theme attributes or the superclass says so; otherwise each
        // child is checked, and any child with a state set or a themeable drawable makes the whole
        // container themeable.
        if (themeAttributes != null || super.canApplyTheme()) {
            return true;
        }

        final CrossfadeLayer[] children = this.children;
        final int N = childCount;
        for (int i = 0; i < N; i++) {
            final CrossfadeLayer layer = children[i];

            if (layer.stateSet != null) {
                return true;
            }

            final Drawable dr = layer.drawable;
            if (dr != null && dr.canApplyTheme()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Drawable newDrawable() {
        return new CrossfadeBaseDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new CrossfadeBaseDrawable(this, res);
    }

    @Override
    public int getChangingConfigurations() {
        // Union of the container's and the children's configuration bits; for example, 0x1 | 0x4
        // gives 0x5.
        return changingConfigurations | childChangingConfigurations;
    }
}
