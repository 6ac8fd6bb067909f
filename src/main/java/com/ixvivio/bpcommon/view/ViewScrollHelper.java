/*
 * Reports how far a view inside a sliding panel is scrolled, picking the method by the view's
 * class. ScrollView and RecyclerView give pixel distances, and for RecyclerView the distance is
 * estimated from item heights. ListView returns 1 when it has children, SwipeCoverView always
 * returns 1, and null or any other view returns 0.
 */
package com.ixvivio.bpcommon.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sothree.slidinguppanel.ScrollableViewHelper;

/**
 * Class to help with scrolling behavior of certain views.
 */
public final class ViewScrollHelper extends ScrollableViewHelper {

    public ViewScrollHelper() {}

    /** Get the scroll position of the given scrollableView. */
    @Override
    public final int getScrollableViewScrollPosition(View scrollableView,
            boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                // Sliding up, this is the distance from the top; sliding down, it is the space
                // still below the viewport, e.g. child bottom 1000, height 400 and scrollY 500
                // give 100.
                return scrollableView.getScrollY();
            } else {
                ScrollView sv = ((ScrollView) scrollableView);
                View child = sv.getChildAt(0);
                return (child.getBottom() - (sv.getHeight() + sv.getScrollY()));
            }

        } else if (scrollableView instanceof ListView) {
            ListView lv = ((ListView) scrollableView);
            if (lv.getChildCount() > 0) {
                return 1;
            }
            return 0;
        } else if (scrollableView instanceof SwipeCoverView) {
            return 1;
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            if (rv.getChildCount() > 0) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (rv.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUp) {
                    View firstChild = rv.getChildAt(0);
                    // This treats every item as the same height: position 3, 100 px items and a
                    // top of -20 give 320.
                    return rv.getChildLayoutPosition(firstChild) * lm.getDecoratedMeasuredHeight(firstChild)
                            - lm.getDecoratedTop(firstChild);
                } else {
                    View lastChild = rv.getChildAt(rv.getChildCount() - 1);
                    int itemsHeight = (rv.getAdapter().getItemCount() - 1) * lm.getDecoratedMeasuredHeight(lastChild);
                    // Adds the height of itemCount-1 items, each taken as the last child's height,
                    // to that child's bottom, then subtracts the view's bottom.
                    return lm.getDecoratedBottom(lastChild) + itemsHeight - rv.getBottom();
                }
            }
            return 0;
        }
        return 0;
    }

}
