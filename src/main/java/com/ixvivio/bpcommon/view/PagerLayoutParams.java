package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout parameters for children of FixedViewPager.
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {
    /**
     * The gravity of the child. Defaults to Gravity.TOP.
     */
    public int gravity;

    /**
     * Whether the child is a decor view; decor views are ordered after pages.
     */
    public boolean isDecor;

    /**
     * Both dimensions default to FILL_PARENT.
     */
    public PagerLayoutParams() {
        super(FILL_PARENT, FILL_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, FixedViewPager.LAYOUT_ATTRS);
        // Only the first entry of FixedViewPager.LAYOUT_ATTRS is read, as gravity, defaulting to
        // TOP.
        gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }

    /**
     * These fields are not read from XML; widthFactor starts at 0.
     */
    float widthFactor = 0.f;
    int position;
    int childIndex;
    boolean needsLayout;
}
