/*
 * Keeps a window of adapter pages around the current item and places each page at a fractional
 * offset, counted in client widths, along one horizontal strip that the view scrolls across.
 * populate asks the adapter to create and destroy pages and then calls calculatePageOffsets.
 * onMeasure and onLayout size each page by its width factor and place it at its offset, while
 * decor children stay pinned to the visible area. Touch handling drags through performDrag, and on
 * release determineTargetPage picks the page that setCurrentItemInternal settles on with the
 * Scroller. computeScroll advances the settle and completeScroll ends it. The items list,
 * currentItem, firstOffset/lastOffset and populatePending are shared by all of these paths.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Horizontal pager over a PagerAdapter, forked from the support library's ViewPager. Pages keep
 * their adapter width factor (FragmentListAdapter narrows its second page), and a page transformer
 * set here draws the pages from last to first.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FixedViewPager extends ViewGroup {
	// Pages kept on each side of the current item, so the window is current±1. populate may keep
	// more pages than this when narrow pages leave too little width to fill.
	private static final int DEFAULT_OFFSCREEN_PAGES = 1;
	// Upper bound for the settle duration computed in smoothScrollTo, whether or not a fling
	// velocity is given.
	private static final int MAX_SETTLE_DURATION = 600; // ms
	// Converted to pixels in initViewPager. A release counts as a fling only when the total drag
	// exceeds this distance and the velocity exceeds minimumVelocity.
	private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
	private static final int DEFAULT_GUTTER_SIZE = 16; // dips
	private static final int MIN_FLING_VELOCITY = 400; // dips
	// A touch down during a settle catches the pager only when the scroller still has more than
	// this distance, in pixels, left to travel.
	private static final int CLOSE_ENOUGH = 2; // dips
	private static final int INVALID_POINTER = -1;

	/** Read by PagerLayoutParams: index 0 is the gravity of a decor child. */
	static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.layout_gravity };

	// COMPARATOR re-sorts items after dataSetChanged changes positions. POSITION_COMPARATOR orders
	// drawingOrderedChildren for getChildDrawingOrder.
	private static final Comparator COMPARATOR = new ByIdComparator();
	private static final Comparator POSITION_COMPARATOR = new LayoutOrderComparator();
	private static final Interpolator INTERPOLATOR = new EaseOutQuintInterpolator();

	// Reported through onPageScrollStateChanged. setScrollState passes on changes only.
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	// One entry per page object held from the adapter, ordered by position. It holds page objects,
	// not views; infoForChild maps a view to its entry through adapter.isViewFromObject.
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	// Reused by infoForCurrentScrollPosition for gap entries, so such a result is only valid until
	// the next call.
	private final ItemInfo tempItem = new ItemInfo();

	PagerAdapter adapter;
	int currentItem;

	// -1 means no pending state. onRestoreInstanceState fills these three fields when no adapter
	// is set yet, and setAdapter uses them and then clears them.
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private Scroller scroller;
	private PagerDataSetObserver observer;

	// Scroll limits in client widths. They stay infinite until calculatePageOffsets meets the
	// first or last adapter page. For the last page the limit is offset + widthFactor - 1, which
	// puts that page's right edge at the right edge of the client area.
	private float firstOffset = -Float.MAX_VALUE;
	private float lastOffset = Float.MAX_VALUE;

	// Exact height left for pages after decor views have taken theirs. onMeasure builds it and
	// then uses it for every page.
	private int childHeightMeasureSpec;
	// True only around the populate call in onMeasure. While it is set, addView and removeView use
	// the in-layout variants, so adding or removing a page does not request another layout.
	private boolean inLayout;
	// Set on a drag release. While it is set, populate only refreshes the drawing order and keeps
	// the existing pages. completeScroll, a touch down and the public setters clear it.
	private boolean populatePending;

	// The outcome of the gesture so far. Once either flag is set, onInterceptTouchEvent answers
	// from it without looking at the move.
	private boolean isBeingDragged;
	private boolean isUnableToDrag;
	// min(defaultGutterSize, width/10), set in onMeasure. A drag that starts this close to an edge
	// and moves inward is not handed to scrollable children.
	private int defaultGutterSize;
	private int gutterSize;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;
	private float initialMotionX;
	private float initialMotionY;
	private int activePointerId = INVALID_POINTER;
	private VelocityTracker velocityTracker;
	private int minimumVelocity;
	private int maximumVelocity;
	private int flingDistance;
	private int closeEnough;

	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;

	// True until the first onLayout after attach or setAdapter. While it is true,
	// setCurrentItemInternal only records the item and requests layout, and onLayout then jumps to
	// it without animation.
	private boolean firstLayout = true;
	private int decorChildCount;

	private OnPageChangeListener onPageChangeListener;
	private ViewPager.PageTransformer pageTransformer;
	// Kept up to date only while a page transformer is set. getChildDrawingOrder reads it.
	private ArrayList<View> drawingOrderedChildren;

	// Run when a settle or a page jump ends. completeScroll runs it at once or posts it for the
	// next animation frame.
	private final Runnable endScrollRunnable = new PagerUpdateRunnable(this);

	private int scrollState = SCROLL_STATE_IDLE;

	public FixedViewPager(Context context) {
		super(context);
		initViewPager();
	}

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	// setWillNotDraw(false) is needed because draw paints the edge glows. With a density of 2, the
	// conversions below give a minimum fling velocity of 800 px/s, a fling distance of 50 px,
	// closeEnough 4 px and a default gutter of 32 px.
	private void initViewPager() {
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		final Context context = getContext();
		scroller = new Scroller(context, INTERPOLATOR);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final float density = context.getResources().getDisplayMetrics().density;

		touchSlop = configuration.getScaledPagingTouchSlop();
		minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		leftEdge = new EdgeEffect(context);
		rightEdge = new EdgeEffect(context);

		flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		closeEnough = (int) (CLOSE_ENOUGH * density);
		defaultGutterSize = (int) (DEFAULT_GUTTER_SIZE * density);

		ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));

		// Raises accessibility importance from auto to yes, so the pager itself is reported and
		// can send scroll events.
		if (ViewCompat.getImportantForAccessibility(this)
				== ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
			ViewCompat.setImportantForAccessibility(this,
					ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a posted end-of-scroll callback, so it does not run after the view has left the
		// window.
		removeCallbacks(endScrollRunnable);
		super.onDetachedFromWindow();
	}

	// Returns early on an unchanged state, so the listener and the layer switch see real
	// transitions only.
	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}

		scrollState = newState;
		if (pageTransformer != null) {
			// Hardware layers while moving, so transformed pages are not redrawn every frame.
			enableLayers(newState != SCROLL_STATE_IDLE);
		}
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	/** Ends a settled scroll: the pager goes back to idle. */
	void endScroll() {
		setScrollState(SCROLL_STATE_IDLE);
	}

	/** Builds and drops pages around the current item. */
	void refreshPages() {
		populate();
	}

	/**
	 * Set a PagerAdapter that will supply views for this pager as needed. The pages of a previous
	 * adapter are destroyed first.
	 */
	public void setAdapter(PagerAdapter newAdapter) {
		// Destroys every page of the old adapter inside one startUpdate/finishUpdate pair. It then
		// removes the page views but keeps decor views, and resets to item 0 at scroll 0.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
			adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				final ItemInfo ii = items.get(i);
				adapter.destroyItem(this, ii.position, ii.item);
			}
			adapter.finishUpdate(this);
			items.clear();
			removeNonDecorViews();
			currentItem = 0;
			scrollTo(0, 0);
		}

		// A null adapter leaves the pager empty. Later calls that need an adapter check for it or
		// return early.
		adapter = newAdapter;

		if (adapter != null) {
			if (observer == null) {
				observer = new PagerDataSetObserver(this, (byte) 0);
			}
			adapter.registerDataSetObserver(observer);
			// firstLayout is forced to true so the coming layout positions the current item
			// without animation.
			populatePending = false;
			final boolean wasFirstLayout = firstLayout;
			firstLayout = true;
			// Saved state waits here when onRestoreInstanceState ran before an adapter was set.
			// always=true forces the jump even when the restored item equals currentItem.
			if (restoredCurItem >= 0) {
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				setCurrentItemInternal(restoredCurItem, false, true);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			} else if (!wasFirstLayout) {
				populate();
			} else {
				requestLayout();
			}
		}
	}

	// Steps i back after each removal because the later children shift down one index.
	private void removeNonDecorViews() {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
			if (!lp.isDecor) {
				removeViewAt(i);
				i--;
			}
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	// All offsets and widths are multiplied by this value. It is 0 before the first measure, which
	// populate and smoothScrollTo have to allow for.
	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Selects a page. Once the pager has been laid out, it scrolls there smoothly.
	 */
	public void setCurrentItem(int item) {
		populatePending = false;
		setCurrentItemInternal(item, !firstLayout, false);
	}

	/**
	 * Slides to a page, always with a smooth scroll.
	 */
	public void setCurrentPage(int item) {
		populatePending = false;
		setCurrentItemInternal(item, true, false);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// always=true selects the item even when it is already current. The restore paths and
	// dataSetChanged use this to re-run populate and scroll.
	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
		setCurrentItemInternal(item, smoothScroll, always, 0);
	}

	// Clamps the target into the adapter range. With 5 pages, 7 becomes 4 and -2 becomes 0. The
	// velocity is passed on to smoothScrollTo to set the settle duration.
	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// The shortcut only applies once pages exist. With an empty items list the same item still
		// runs populate.
		if (!always && currentItem == item && items.size() != 0) {
			return;
		}

		if (item < 0) {
			item = 0;
		} else if (item >= adapter.getCount()) {
			item = adapter.getCount() - 1;
		}
		final int pageLimit = DEFAULT_OFFSCREEN_PAGES;
		// For example, moving from current 1 to 4 exceeds the limit of 1. Every kept page is then
		// marked scrolling, and populate spares those pages until completeScroll clears the flags.
		if (item > (currentItem + pageLimit) || item < (currentItem - pageLimit)) {
			// Jumping further than the kept pages: keep the current ones alive until the scroll
			// is done.
			for (int i = 0; i < items.size(); i++) {
				items.get(i).scrolling = true;
			}
		}
		// Computed before populate, because populate(item) overwrites currentItem.
		final boolean dispatchSelected = currentItem != item;

		if (firstLayout) {
			// Not laid out yet: the scroll position is set in onLayout.
			currentItem = item;
			if (dispatchSelected && onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(item);
			}
			requestLayout();
		} else {
			populate(item);
			scrollToItem(item, smoothScroll, velocity, dispatchSelected);
		}
	}

	// destX is the page offset clamped into [firstOffset, lastOffset], times the client width.
	// With width 1000 and offset 1.0, destX is 1000. A page that is not in items gives destX 0.
	private void scrollToItem(int item, boolean smoothScroll, int velocity,
			boolean dispatchSelected) {
		final ItemInfo curInfo = infoForPosition(item);
		int destX = 0;
		if (curInfo != null) {
			final int width = getClientWidth();
			destX = (int) (width * Math.max(firstOffset, Math.min(curInfo.offset, lastOffset)));
		}
		// A smooth scroll reports onPageSelected after the settle has started. A jump reports it
		// first, ends any running settle, moves there and reports the new scroll position.
		if (smoothScroll) {
			smoothScrollTo(destX, 0, velocity);
			if (dispatchSelected && onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(item);
			}
		} else {
			if (dispatchSelected && onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(item);
			}
			completeScroll(false);
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	/**
	 * Sets a transformer that is called for each attached page whenever the scroll position
	 * changes. While one is set, pages are drawn from last to first; null removes it.
	 */
	public void setPageTransformer(ViewPager.PageTransformer transformer) {
		// populate is re-run only when a transformer is added or removed, because that is when the
		// drawing order list starts or stops being kept.
		final boolean hasTransformer = transformer != null;
		final boolean needsPopulate = hasTransformer != (pageTransformer != null);
		pageTransformer = transformer;
		// Makes ViewGroup ask getChildDrawingOrder for the order of each drawing step.
		setChildrenDrawingOrderEnabled(hasTransformer);
		if (needsPopulate) {
			populate();
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Reads drawingOrderedChildren from its end. With 3 children, drawing step 0 takes entry 2
		// and returns that view's childIndex, which populate refreshes. A wrong childIndex would
		// draw the wrong view.
		final int index = childCount - 1 - i;
		return ((PagerLayoutParams) drawingOrderedChildren.get(index).getLayoutParams()).childIndex;
	}

	/** Lets a short settle take longer the further it goes. */
	private float distanceInfluenceForSnapDuration(float f) {
		// Maps a distance ratio of 0..1 onto sin((f-0.5)·0.075π). That gives about -0.233 at 0, 0
		// at 0.5 and +0.233 at 1.
		f -= 0.5f; // center the values about 0.
		f *= 0.3f * Math.PI / 2.0f;
		return (float) Math.sin(f);
	}

	// Returns with no children. A zero distance ends the settle at once, repopulates and reports
	// idle without starting the scroller.
	void smoothScrollTo(int x, int y, int velocity) {
		if (getChildCount() == 0) {
			return;
		}
		int sx = getScrollX();
		int sy = getScrollY();
		int dx = x - sx;
		int dy = y - sy;
		if (dx == 0 && dy == 0) {
			completeScroll(false);
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}

		setScrollState(SCROLL_STATE_SETTLING);

		// Effective distance = halfWidth·(1 + influence). With width 1000 and dx 500, the ratio is
		// 0.5, the influence 0 and the distance 500. A velocity of 2000 px/s then gives
		// 4·round(1000·500/2000) = 1000 ms, which is capped to 600.
		final int width = getClientWidth();
		final int halfWidth = width / 2;
		final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
		final float distance = halfWidth + halfWidth
				* distanceInfluenceForSnapDuration(distanceRatio);

		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
		} else {
			// Without a velocity, the duration grows with the pages crossed. With a page width of
			// 1000 and dx 500, pageDelta is 0.5, giving (0.5+1)·100 = 150 ms. currentItem here is
			// already the target when the call comes from scrollToItem.
			final float pageWidth = width * adapter.getPageWidth(currentItem);
			final float pageDelta = (float) Math.abs(dx) / pageWidth;
			duration = (int) ((pageDelta + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);

		scroller.startScroll(sx, sy, dx, dy, duration);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	// Creates the page through the adapter and caches its width factor. Its offset is set later by
	// calculatePageOffsets. An index outside the list appends the entry.
	private ItemInfo addNewItem(int position, int index) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		ii.item = adapter.instantiateItem(this, position);
		ii.widthFactor = adapter.getPageWidth(position);
		if (index < 0 || index >= items.size()) {
			items.add(ii);
		} else {
			items.add(index, ii);
		}
		return ii;
	}

	/**
	 * Called by the adapter observer: moves, drops and re-measures pages after the adapter
	 * changed.
	 */
	void dataSetChanged() {
		// Starts with needPopulate true when fewer pages than the 3-page window are held and the
		// adapter has more.
		final int adapterCount = adapter.getCount();
		boolean needPopulate = items.size() < DEFAULT_OFFSCREEN_PAGES * 2 + 1
				&& items.size() < adapterCount;
		int newCurrItem = currentItem;

		boolean isUpdating = false;
		for (int i = 0; i < items.size(); i++) {
			final ItemInfo ii = items.get(i);
			final int newPos = adapter.getItemPosition(ii.item);

			// getItemPosition decides each page's fate: unchanged, removed, or moved to a new
			// index.
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}

			// Removal shifts the list, so i steps back. startUpdate runs only before the first
			// destroy, and the matching finishUpdate follows the loop.
			if (newPos == PagerAdapter.POSITION_NONE) {
				items.remove(i);
				i--;

				if (!isUpdating) {
					adapter.startUpdate(this);
					isUpdating = true;
				}

				adapter.destroyItem(this, ii.position, ii.item);
				needPopulate = true;

				// Clamps the current item when its page was removed. For example, current 4 with
				// the count now 3 becomes 2, and a count of 0 gives 0.
				if (currentItem == ii.position) {
					// Keep the current item in the valid range
					newCurrItem = Math.max(0, Math.min(currentItem, adapterCount - 1));
				}
				continue;
			}

			if (ii.position != newPos) {
				if (ii.position == currentItem) {
					// Our current item changed position. Follow it.
					newCurrItem = newPos;
				}

				ii.position = newPos;
				needPopulate = true;
			}
		}

		if (isUpdating) {
			adapter.finishUpdate(this);
		}

		Collections.sort(items, COMPARATOR);

		// Page children whose widthFactor is zeroed take fresh values from their items on the next
		// populate. The re-selection with always=true rebuilds the window around the new current
		// item.
		if (needPopulate) {
			// Reset our known page widths; populate will recompute them.
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				if (!lp.isDecor) {
					lp.widthFactor = 0.f;
				}
			}

			setCurrentItemInternal(newCurrItem, false, true);
			requestLayout();
		}
	}

	// Rebuilds around the current item without changing it.
	void populate() {
		populate(currentItem);
	}

	void populate(int newCurrentItem) {
		ItemInfo oldCurInfo = null;
		int focusDirection = View.FOCUS_FORWARD;
		// The focus direction follows the move: going to a higher position uses FOCUS_RIGHT.
		// oldCurInfo is taken before currentItem changes, so calculatePageOffsets can base the new
		// offsets on the old page.
		if (currentItem != newCurrentItem) {
			focusDirection = currentItem < newCurrentItem ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
			oldCurInfo = infoForPosition(currentItem);
			currentItem = newCurrentItem;
		}

		if (adapter == null) {
			sortChildDrawingOrder();
			return;
		}

		// While a fling settles, the pages stay as they are; the new ones are built when the
		// scroll ends.
		if (populatePending) {
			sortChildDrawingOrder();
			return;
		}

		// Pages are only created once the pager is attached to a window.
		if (getWindowToken() == null) {
			// Returns before startUpdate, so no adapter update is left open. currentItem has
			// already been updated, though.
			return;
		}

		adapter.startUpdate(this);

		final int pageLimit = DEFAULT_OFFSCREEN_PAGES;
		// Window bounds clamped to the adapter. With 5 pages, current 0 gives 0..1 and current 4
		// gives 3..4.
		final int startPos = Math.max(0, currentItem - pageLimit);
		final int count = adapter.getCount();
		final int endPos = Math.min(count - 1, currentItem + pageLimit);

		// Locate the currently focused item or add it if needed.
		int curIndex;
		ItemInfo curItem = null;
		// Stops at the first page at or past the current position. When the current page is
		// missing, curIndex is where it belongs.
		for (curIndex = 0; curIndex < items.size(); curIndex++) {
			final ItemInfo ii = items.get(curIndex);
			if (ii.position >= currentItem) {
				if (ii.position == currentItem) {
					curItem = ii;
				}
				break;
			}
		}

		if (curItem == null && count > 0) {
			curItem = addNewItem(currentItem, curIndex);
		}

		// Fill 3x the available width or up to the number of offscreen pages requested to either
		// side, whichever is larger.
		if (curItem != null) {
			// leftWidthNeeded = 2 - current width + paddingLeft/clientWidth. With full-width pages
			// and no padding that is 1.0, so exactly one page is kept on the left. A zero client
			// width keeps only the pages inside the window.
			float extraWidthLeft = 0.f;
			int itemIndex = curIndex - 1;
			ItemInfo ii = itemIndex >= 0 ? items.get(itemIndex) : null;
			final int clientWidth = getClientWidth();
			final float leftWidthNeeded = clientWidth <= 0 ? 0
					: 2.f - curItem.widthFactor + (float) getPaddingLeft() / (float) clientWidth;
			for (int pos = currentItem - 1; pos >= 0; pos--) {
				// Enough width collected and outside the window: the page at pos is destroyed
				// unless it is marked scrolling, and the walk stops once no kept page is left to
				// the left. Removing a page before the current one shifts the current one left,
				// hence curIndex--.
				if (extraWidthLeft >= leftWidthNeeded && pos < startPos) {
					if (ii == null) {
						break;
					}
					if (pos == ii.position && !ii.scrolling) {
						items.remove(itemIndex);
						adapter.destroyItem(this, pos, ii.item);
						itemIndex--;
						curIndex--;
						ii = itemIndex >= 0 ? items.get(itemIndex) : null;
					}
				} else if (ii != null && pos == ii.position) {
					// A page already held at pos adds its width, and the walk moves to the next
					// kept page on the left.
					extraWidthLeft += ii.widthFactor;
					itemIndex--;
					ii = itemIndex >= 0 ? items.get(itemIndex) : null;
				} else {
					// A missing page is inserted just right of ii, which pushes the current page
					// one index right. The insert does not move itemIndex, so ii is read again
					// from the same index.
					ii = addNewItem(pos, itemIndex + 1);
					extraWidthLeft += ii.widthFactor;
					curIndex++;
					ii = itemIndex >= 0 ? items.get(itemIndex) : null;
				}
			}

			// The right side counts the current page's own width toward the 2.0 (plus
			// paddingRight/clientWidth) it needs. A current page that is already 2 widths wide
			// keeps nothing on its right.
			float extraWidthRight = curItem.widthFactor;
			itemIndex = curIndex + 1;
			if (extraWidthRight < 2.f) {
				ii = itemIndex < items.size() ? items.get(itemIndex) : null;
				final float rightWidthNeeded = clientWidth <= 0 ? 0
						: (float) getPaddingRight() / (float) clientWidth + 2.f;
				for (int pos = currentItem + 1; pos < count; pos++) {
					if (extraWidthRight >= rightWidthNeeded && pos > endPos) {
						if (ii == null) {
							break;
						}
						// Here a removal does not advance itemIndex, because the next page slides
						// into that index.
						if (pos == ii.position && !ii.scrolling) {
							items.remove(itemIndex);
							adapter.destroyItem(this, pos, ii.item);
							ii = itemIndex < items.size() ? items.get(itemIndex) : null;
						}
					} else if (ii != null && pos == ii.position) {
						extraWidthRight += ii.widthFactor;
						itemIndex++;
						ii = itemIndex < items.size() ? items.get(itemIndex) : null;
					} else {
						ii = addNewItem(pos, itemIndex);
						itemIndex++;
						extraWidthRight += ii.widthFactor;
						ii = itemIndex < items.size() ? items.get(itemIndex) : null;
					}
				}
			}

			calculatePageOffsets(curItem, curIndex, oldCurInfo);

			// The adapter is told the primary page only after the offsets are set.
			adapter.setPrimaryItem(this, currentItem, curItem.item);
		}

		adapter.finishUpdate(this);

		// Check width measurement of current pages and drawing sort order.
		final int childCount = getChildCount();
		// childIndex is refreshed for every child, decor views included, so getChildDrawingOrder
		// returns valid indices. widthFactor 0 marks pages added since the last pass or reset by
		// dataSetChanged.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
			lp.childIndex = i;
			if (!lp.isDecor && lp.widthFactor == 0.f) {
				// 0 means requery the adapter for this, it doesn't have a valid width.
				final ItemInfo ii = infoForChild(child);
				if (ii != null) {
					lp.widthFactor = ii.widthFactor;
					lp.position = ii.position;
				}
			}
		}
		sortChildDrawingOrder();

		// When focus sits outside the current page, it moves to the first child of the current
		// page that accepts it, in the direction of the move.
		if (hasFocus()) {
			View currentFocused = findFocus();
			ItemInfo ii = currentFocused != null ? infoForAnyChild(currentFocused) : null;
			if (ii == null || ii.position != currentItem) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					ii = infoForChild(child);
					if (ii != null && ii.position == currentItem) {
						if (child.requestFocus(focusDirection)) {
							break;
						}
					}
				}
			}
		}
	}

	// Does nothing without a transformer. The list is reused across calls.
	private void sortChildDrawingOrder() {
		if (pageTransformer != null) {
			if (drawingOrderedChildren == null) {
				drawingOrderedChildren = new ArrayList<View>();
			} else {
				drawingOrderedChildren.clear();
			}
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				drawingOrderedChildren.add(getChildAt(i));
			}
			Collections.sort(drawingOrderedChildren, POSITION_COMPARATOR);
		}
	}

	// The first phase re-bases the new current page on the old one when the selection changed. For
	// example, an old page at position 1 with offset 1.0 and width 1 puts the new page at position
	// 2 at offset 2.0. The second phase then lays out every other kept page relative to the
	// current one.
	private void calculatePageOffsets(ItemInfo curItem, int curIndex, ItemInfo oldCurInfo) {
		final int count = adapter.getCount();
		// Fix up offsets for later layout.
		if (oldCurInfo != null) {
			final int oldCurPosition = oldCurInfo.position;
			// Base offsets off of oldCurInfo.
			if (oldCurPosition < curItem.position) {
				int itemIndex = 0;
				ItemInfo ii;
				float offset = oldCurInfo.offset + oldCurInfo.widthFactor;
				for (int pos = oldCurPosition + 1;
						pos <= curItem.position && itemIndex < items.size(); pos++) {
					ii = items.get(itemIndex);
					// Skips kept pages below pos but never past the last index. The next loop adds
					// adapter widths for positions that have no kept page.
					while (pos > ii.position && itemIndex < items.size() - 1) {
						itemIndex++;
						ii = items.get(itemIndex);
					}
					while (pos < ii.position) {
						// We don't have an item populated for this,
						// ask the adapter for an offset.
						offset += adapter.getPageWidth(pos);
						pos++;
					}
					ii.offset = offset;
					offset += ii.widthFactor;
				}
			} else if (oldCurPosition > curItem.position) {
				// The backward case mirrors the forward one: it subtracts widths and assigns each
				// offset after subtracting.
				int itemIndex = items.size() - 1;
				ItemInfo ii;
				float offset = oldCurInfo.offset;
				for (int pos = oldCurPosition - 1;
						pos >= curItem.position && itemIndex >= 0; pos--) {
					ii = items.get(itemIndex);
					while (pos < ii.position && itemIndex > 0) {
						itemIndex--;
						ii = items.get(itemIndex);
					}
					while (pos > ii.position) {
						// We don't have an item populated for this,
						// ask the adapter for an offset.
						offset -= adapter.getPageWidth(pos);
						pos--;
					}
					offset -= ii.widthFactor;
					ii.offset = offset;
				}
			}
		}

		// Base all offsets off of curItem.
		final int itemCount = items.size();
		float offset = curItem.offset;
		int pos = curItem.position - 1;
		// For example, three full-width pages with the current page at position 1 and offset 1 put
		// page 0 at 0 and page 2 at 2. With a count of 3 that gives firstOffset 0 and lastOffset
		// 2+1-1 = 2. If page 2 were 0.5 wide, lastOffset would be 1.5.
		firstOffset = curItem.position == 0 ? curItem.offset : -Float.MAX_VALUE;
		lastOffset = curItem.position == count - 1
				? curItem.offset + curItem.widthFactor - 1 : Float.MAX_VALUE;
		// Previous pages
		for (int i = curIndex - 1; i >= 0; i--, pos--) {
			// Gaps between kept pages are filled with adapter widths, so offsets stay continuous
			// even when a page is not instantiated.
			final ItemInfo ii = items.get(i);
			while (pos > ii.position) {
				offset -= adapter.getPageWidth(pos--);
			}
			offset -= ii.widthFactor;
			ii.offset = offset;
			if (ii.position == 0) {
				firstOffset = offset;
			}
		}
		offset = curItem.offset + curItem.widthFactor;
		pos = curItem.position + 1;
		// Next pages
		for (int i = curIndex + 1; i < itemCount; i++, pos++) {
			final ItemInfo ii = items.get(i);
			while (pos < ii.position) {
				offset += adapter.getPageWidth(pos++);
			}
			if (ii.position == count - 1) {
				lastOffset = offset + ii.widthFactor - 1;
			}
			ii.offset = offset;
			offset += ii.widthFactor;
		}
	}

	/**
	 * State of the pager: the current page and the adapter's own state.
	 */
	public static class SavedState extends View.BaseSavedState {
		/**
		 * The loader is not written to the parcel. It comes from the reading constructor.
		 */
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator());

		/**
		 * Falls back to the loader of this class when none is supplied. The adapter state is read
		 * with that loader.
		 */
		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			if (loader == null) {
				loader = getClass().getClassLoader();
			}
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}
	}

	// Adapter state is saved only while an adapter is set. Otherwise adapterState stays null.
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.position = currentItem;
		if (adapter != null) {
			ss.adapterState = adapter.saveState();
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State from another class goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// With an adapter present, the restore happens at once and forces the jump. Otherwise it
		// waits for setAdapter.
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false, true);
		} else {
			// Kept until an adapter is set.
			restoredCurItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Params of another type are not copied: fresh default PagerLayoutParams replace them.
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		final PagerLayoutParams lp = (PagerLayoutParams) params;
		// Children marked with PagerMarker are decor views, laid out at their gravity.
		lp.isDecor |= child instanceof PagerMarker;
		// populate in onMeasure may add pages through the adapter. Those are flagged so onLayout
		// measures them, while adding a decor view at that point throws.
		if (inLayout) {
			if (lp.isDecor) {
				throw new IllegalStateException("Cannot add pager decor view during layout");
			}
			lp.needsLayout = true;
			addViewInLayout(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void removeView(View view) {
		if (inLayout) {
			removeViewInLayout(view);
		} else {
			super.removeView(view);
		}
	}

	// Linear scan using adapter.isViewFromObject. It returns null for decor views and for views
	// that are not pages.
	ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (adapter.isViewFromObject(child, ii.item)) {
				return ii;
			}
		}
		return null;
	}

	// Climbs to the direct child of this pager. It returns null when the chain reaches a parent
	// that is not a View without passing through this pager.
	ItemInfo infoForAnyChild(View child) {
		ViewParent parent;
		while ((parent = child.getParent()) != this) {
			if (!(parent instanceof View)) {
				return null;
			}
			child = (View) parent;
		}
		return infoForChild(child);
	}

	ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	// The next layout will jump to the current item again. Pages are only built once a window
	// token exists.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		firstLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager fills what its parent offers; pages cannot size it.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		// Gutter example: a width of 300 caps the gutter at 30, so a default gutter of 32 px
		// becomes 30.
		final int measuredWidth = getMeasuredWidth();
		final int maxGutterSize = measuredWidth / 10;
		gutterSize = Math.min(maxGutterSize, defaultGutterSize);

		// Children are just made to fill our space.
		int childWidthSize = measuredWidth - getPaddingLeft() - getPaddingRight();
		int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		// Decor views first: they take space from the pages on the side of their gravity.
		int size = getChildCount();
		for (int i = 0; i < size; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				if (lp != null && lp.isDecor) {
					// Decor views with top or bottom gravity get an exact width and take their
					// height from the pages. Views with left or right gravity get an exact height
					// and take their width instead. An explicit size overrides AT_MOST, and
					// FILL_PARENT keeps the available size.
					final int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
					int widthMode = MeasureSpec.AT_MOST;
					int heightMode = MeasureSpec.AT_MOST;
					boolean consumeVertical = vgrav == Gravity.TOP || vgrav == Gravity.BOTTOM;
					boolean consumeHorizontal = hgrav == Gravity.LEFT || hgrav == Gravity.RIGHT;

					if (consumeVertical) {
						widthMode = MeasureSpec.EXACTLY;
					} else if (consumeHorizontal) {
						heightMode = MeasureSpec.EXACTLY;
					}

					int widthSize = childWidthSize;
					int heightSize = childHeightSize;
					if (lp.width != LayoutParams.WRAP_CONTENT) {
						widthMode = MeasureSpec.EXACTLY;
						if (lp.width != LayoutParams.FILL_PARENT) {
							widthSize = lp.width;
						}
					}
					if (lp.height != LayoutParams.WRAP_CONTENT) {
						heightMode = MeasureSpec.EXACTLY;
						if (lp.height != LayoutParams.FILL_PARENT) {
							heightSize = lp.height;
						}
					}
					final int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
					final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
					child.measure(widthSpec, heightSpec);

					if (consumeVertical) {
						childHeightSize -= child.getMeasuredHeight();
					} else if (consumeHorizontal) {
						childWidthSize -= child.getMeasuredWidth();
					}
				}
			}
		}

		// This spec is also used for pages measured later in onLayout, after being added during
		// layout.
		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

		// Make sure we have created all fragments that we need to have shown.
		inLayout = true;
		populate();
		inLayout = false;

		// Page views next.
		size = getChildCount();
		for (int i = 0; i < size; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				if (lp == null || !lp.isDecor) {
					// A page gets exactly the remaining width times its factor. For example, 1000
					// × 0.5 = 500 px.
					final int widthSpec = MeasureSpec.makeMeasureSpec(
							(int) (childWidthSize * lp.widthFactor),
							MeasureSpec.EXACTLY);
					child.measure(widthSpec, childHeightMeasureSpec);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Make sure scroll position is set correctly.
		if (w != oldw) {
			recomputeScrollPosition(w, oldw);
		}
	}

	// Keeps the same scroll fraction. An old client width of 1000 with scrollX 1500 gives 1.5,
	// which becomes 1200 at a new width of 800. A running settle is restarted from there toward
	// the current page, using the time it had left.
	private void recomputeScrollPosition(int width, int oldWidth) {
		if (oldWidth > 0 && !items.isEmpty()) {
			final int widthWithMargin = width - getPaddingLeft() - getPaddingRight();
			final int oldWidthWithMargin = oldWidth - getPaddingLeft() - getPaddingRight();
			final int xpos = getScrollX();
			final float pageOffset = (float) xpos / oldWidthWithMargin;
			final int newOffsetPixels = (int) (pageOffset * widthWithMargin);

			scrollTo(newOffsetPixels, getScrollY());
			if (!scroller.isFinished()) {
				// We now return to your regularly scheduled scroll, already in progress.
				final int newDuration = scroller.getDuration() - scroller.timePassed();
				ItemInfo targetInfo = infoForPosition(currentItem);
				scroller.startScroll(newOffsetPixels, 0,
						(int) (targetInfo.offset * widthWithMargin) - newOffsetPixels, 0,
						newDuration);
			}
		} else {
			// On the first size, or with no pages, the view jumps to the current page's offset,
			// capped at lastOffset. It scrolls only when that position differs from the present
			// one.
			final ItemInfo ii = infoForPosition(currentItem);
			final float scrollOffset = ii != null ? Math.min(ii.offset, lastOffset) : 0;
			final int scrollPos = (int) (scrollOffset
					* (width - getPaddingLeft() - getPaddingRight()));
			if (scrollPos != getScrollX()) {
				completeScroll(false);
				scrollTo(scrollPos, getScrollY());
			}
		}
	}

	/** Left edge of a decor child for its horizontal gravity, before the scroll offset. */
	private int decorLeft(View child, int hgrav, int width, int paddingLeft, int paddingRight) {
		// Any gravity other than center or right, including LEFT, aligns the decor view to the
		// current left padding.
		switch (hgrav) {
			default:
				return paddingLeft;
			case Gravity.CENTER_HORIZONTAL:
				return Math.max((width - child.getMeasuredWidth()) / 2, paddingLeft);
			case Gravity.RIGHT:
				return width - paddingRight - child.getMeasuredWidth();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int width = r - l;
		int height = b - t;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		final int scrollX = getScrollX();

		int decorCount = 0;

		// First pass - decor views. We need to do this in two passes so that we have the proper
		// offsets for non-decor views later.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				if (lp.isDecor) {
					final int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
					// Each left, right, top or bottom decor view grows the matching padding, so
					// later decor views stack beside it and pages fit between them.
					int childLeft = decorLeft(child, hgrav, width, paddingLeft, paddingRight);
					if (hgrav == Gravity.LEFT) {
						paddingLeft += child.getMeasuredWidth();
					} else if (hgrav == Gravity.RIGHT) {
						paddingRight += child.getMeasuredWidth();
					}
					int childTop;
					switch (vgrav) {
						default:
							childTop = paddingTop;
							break;
						case Gravity.TOP:
							childTop = paddingTop;
							paddingTop += child.getMeasuredHeight();
							break;
						case Gravity.CENTER_VERTICAL:
							childTop = Math.max((height - child.getMeasuredHeight()) / 2,
									paddingTop);
							break;
						case Gravity.BOTTOM:
							childTop = height - paddingBottom - child.getMeasuredHeight();
							paddingBottom += child.getMeasuredHeight();
							break;
					}
					// Adding scrollX keeps the decor view over the visible area, since children
					// live in scrolled content coordinates.
					childLeft += scrollX;
					child.layout(childLeft, childTop,
							childLeft + child.getMeasuredWidth(),
							childTop + child.getMeasuredHeight());
					decorCount++;
				}
			}
		}

		// Page left = paddingLeft + childWidth × offset. For example, offset 2 with width 1000
		// puts the page at 2000 plus the padding, and scrolling brings it into view.
		final int childWidth = width - paddingLeft - paddingRight;
		// Page views. Do this once we have the right padding offsets from above.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				ItemInfo ii;
				if (!lp.isDecor && (ii = infoForChild(child)) != null) {
					int loff = (int) (childWidth * ii.offset);
					int childLeft = paddingLeft + loff;
					int childTop = paddingTop;
					if (lp.needsLayout) {
						// This was added during layout and needs measurement.
						lp.needsLayout = false;
						final int widthSpec = MeasureSpec.makeMeasureSpec(
								(int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY);
						final int heightSpec = MeasureSpec.makeMeasureSpec(
								height - paddingTop - paddingBottom, MeasureSpec.EXACTLY);
						child.measure(widthSpec, heightSpec);
					}
					child.layout(childLeft, childTop,
							childLeft + child.getMeasuredWidth(),
							childTop + child.getMeasuredHeight());
				}
			}
		}
		decorChildCount = decorCount;

		// The jump to the current page waits until pages have been placed at their offsets.
		if (firstLayout) {
			scrollToItem(currentItem, false, 0, false);
		}
		firstLayout = false;
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller position and reports it. With no pages, pageScrolled
		// returns false, and the animation is aborted back to x 0.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				if (!pageScrolled(x)) {
					scroller.abortAnimation();
					scrollTo(0, y);
				}
			}

			// Keep on drawing until the animation has finished.
			ViewCompat.postInvalidateOnAnimation(this);
			return;
		}

		// Done with scroll, clean up state.
		completeScroll(true);
	}

	// pageOffset is the fraction into the page under the scroll position. With width 1000, xpos
	// 1250 and a page at offset 1 with width 1, that is 0.25, or 250 px. A page 0.5 wide at offset
	// 1 gives 0.5.
	private boolean pageScrolled(int xpos) {
		// No pages: nothing is reported before the first layout, and afterwards a zero scroll is
		// reported.
		if (items.size() == 0) {
			if (firstLayout) {
				// Scrolling before the first layout is not a page scroll.
				return false;
			}
			onPageScrolled(0, 0, 0);
			return false;
		}
		final ItemInfo ii = infoForCurrentScrollPosition();
		final int width = getClientWidth();
		final int currentPage = ii.position;
		final float pageOffset = (((float) xpos / width) - ii.offset) / ii.widthFactor;
		final int offsetPixels = (int) (pageOffset * width);

		onPageScrolled(currentPage, pageOffset, offsetPixels);
		return true;
	}

	/**
	 * Keeps decor views in place, tells the listener and runs the page transformer.
	 */
	private void onPageScrolled(int position, float offset, int offsetPixels) {
		// Recomputes every decor view's left edge with the current scrollX and shifts it by the
		// difference, so decor views stay still while the pages move.
		if (decorChildCount > 0) {
			final int scrollX = getScrollX();
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			final int width = getWidth();
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
				if (!lp.isDecor) {
					continue;
				}

				final int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				int childLeft = decorLeft(child, hgrav, width, paddingLeft, paddingRight);
				if (hgrav == Gravity.LEFT) {
					paddingLeft += child.getWidth();
				} else if (hgrav == Gravity.RIGHT) {
					paddingRight += child.getWidth();
				}
				childLeft += scrollX;

				final int childOffset = childLeft - child.getLeft();
				if (childOffset != 0) {
					child.offsetLeftAndRight(childOffset);
				}
			}
		}

		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}

		if (pageTransformer != null) {
			final int scrollX = getScrollX();
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				final PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();

				if (lp.isDecor) {
					continue;
				}
				// Transform position in client widths from the scroll position: 0 when the page's
				// left edge is at it, -1 when the page is one width to the left.
				final float transformPos = (float) (child.getLeft() - scrollX) / getClientWidth();
				pageTransformer.transformPage(child, transformPos);
			}
		}
	}

	// When settling, abortAnimation jumps the scroller to its final position, and the view moves
	// there and reports it. populatePending and every scrolling flag are then cleared. The end
	// runnable runs only if a settle or a marked page was pending.
	private void completeScroll(boolean postEvents) {
		boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
		if (needPopulate) {
			scroller.abortAnimation();
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				if (x != oldX) {
					pageScrolled(x);
				}
			}
		}
		populatePending = false;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.scrolling) {
				needPopulate = true;
				ii.scrolling = false;
			}
		}
		if (needPopulate) {
			if (postEvents) {
				ViewCompat.postOnAnimation(this, endScrollRunnable);
			} else {
				endScrollRunnable.run();
			}
		}
	}

	// For example, with a gutter of 30, x = 10 moving right (dx > 0) is a gutter drag, and so is a
	// move left within 30 px of the right edge.
	private boolean isGutterDrag(float x, float dx) {
		return (x < gutterSize && dx > 0) || (x > getWidth() - gutterSize && dx < 0);
	}

	// Switches every child's layer type, decor views included.
	private void enableLayers(boolean enable) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final int layerType = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
			getChildAt(i).setLayerType(layerType, null);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This method only determines whether we want to intercept the motion. If we return true,
		// onTouchEvent will be called and we do the actual scrolling there.

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// Always take care of the touch gesture being complete.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			// Release the drag.
			resetTouch();
			return false;
		}

		// Nothing more to do here if we have decided whether or not we are dragging.
		if (action != MotionEvent.ACTION_DOWN) {
			// After the first decision, later moves are answered from the flags without looking at
			// them again.
			if (isBeingDragged) {
				return true;
			}
			if (isUnableToDrag) {
				return false;
			}
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				final int pointerId = activePointerId;
				if (pointerId == INVALID_POINTER) {
					// If we don't have a valid id, the touch down wasn't on content.
					break;
				}

				// findPointerIndex could return -1 here if the active pointer is missing from the
				// event.
				final int pointerIndex = ev.findPointerIndex(pointerId);
				final float x = ev.getX(pointerIndex);
				final float dx = x - lastMotionX;
				final float xDiff = Math.abs(dx);
				final float y = ev.getY(pointerIndex);
				final float yDiff = Math.abs(y - initialMotionY);

				// canScroll with checkV false tests only the children. When one of them can scroll
				// in the finger's direction, the pager gives up the whole gesture, unless the drag
				// started in a gutter.
				if (dx != 0 && !isGutterDrag(lastMotionX, dx)
						&& canScroll(this, false, (int) dx, (int) x, (int) y)) {
					// Nested view has scrollable area under this point. Let it be handled there.
					lastMotionX = x;
					lastMotionY = y;
					isUnableToDrag = true;
					return false;
				}
				// The move must pass the slop and be more than twice the vertical move. With a
				// slop of 16, dx 20 and dy 9 start a drag, since 10 > 9. lastMotionX starts one
				// slop from the touch point, so the page does not jump by the slop.
				if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
					isBeingDragged = true;
					requestParentDisallowInterceptTouchEvent(true);
					setScrollState(SCROLL_STATE_DRAGGING);
					lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
					lastMotionY = y;
				} else if (yDiff > touchSlop) {
					// The finger has moved enough in the vertical direction to be counted as a
					// drag, so don't try to catch it horizontally.
					isUnableToDrag = true;
				}
				if (isBeingDragged) {
					// Scroll to follow the motion event
					if (performDrag(x)) {
						ViewCompat.postInvalidateOnAnimation(this);
					}
				}
				break;
			}

			case MotionEvent.ACTION_DOWN: {
				lastMotionX = initialMotionX = ev.getX();
				lastMotionY = initialMotionY = ev.getY();
				activePointerId = ev.getPointerId(0);
				isUnableToDrag = false;

				// Updates the scroller's position before reading it, so the remaining distance is
				// current.
				scroller.computeScrollOffset();
				if (scrollState == SCROLL_STATE_SETTLING
						&& Math.abs(scroller.getFinalX() - scroller.getCurrX()) > closeEnough) {
					// Let the user 'catch' the pager as it animates.
					scroller.abortAnimation();
					populatePending = false;
					populate();
					isBeingDragged = true;
					requestParentDisallowInterceptTouchEvent(true);
					setScrollState(SCROLL_STATE_DRAGGING);
				} else {
					// A nearly finished settle is completed instead of caught, and the touch is
					// not treated as a drag.
					completeScroll(false);
					isBeingDragged = false;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
		}

		// Events seen during interception also feed the velocity tracker, so a fling measured in
		// onTouchEvent includes them.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		// The only time we want to intercept motion events is if we are in the drag mode.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
			// Don't handle edge touches immediately -- they may actually belong to one of our
			// descendants.
			return false;
		}

		if (adapter == null || adapter.getCount() == 0) {
			// Nothing to present or scroll; nothing to touch.
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		boolean needsInvalidate = false;

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// A touch down stops any settle and rebuilds the pages at once, since
				// populatePending is cleared first.
				scroller.abortAnimation();
				populatePending = false;
				populate();

				// Remember where the motion event started
				lastMotionX = initialMotionX = ev.getX();
				lastMotionY = initialMotionY = ev.getY();
				activePointerId = ev.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged) {
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					if (pointerIndex == -1) {
						// A child has consumed some touch events and put us into an inconsistent
						// state.
						needsInvalidate = resetTouch();
						break;
					}
					final float x = ev.getX(pointerIndex);
					final float xDiff = Math.abs(x - lastMotionX);
					final float y = ev.getY(pointerIndex);
					final float yDiff = Math.abs(y - lastMotionY);
					// Unlike interception, this test compares against the last motion point and
					// needs only more horizontal than vertical movement.
					if (xDiff > touchSlop && xDiff > yDiff) {
						isBeingDragged = true;
						requestParentDisallowInterceptTouchEvent(true);
						lastMotionX = x - initialMotionX > 0 ? initialMotionX + touchSlop
								: initialMotionX - touchSlop;
						lastMotionY = y;
						setScrollState(SCROLL_STATE_DRAGGING);
					}
				}
				// Not else! Note that isBeingDragged can be set above.
				if (isBeingDragged) {
					// Scroll to follow the motion event
					final int activePointerIndex = ev.findPointerIndex(activePointerId);
					final float x = ev.getX(activePointerIndex);
					needsInvalidate |= performDrag(x);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					final VelocityTracker tracker = velocityTracker;
					tracker.computeCurrentVelocity(1000, maximumVelocity);
					// Velocity in px/s, capped at maximumVelocity. Positive means the finger moved
					// right.
					int initialVelocity = (int) tracker.getXVelocity(activePointerId);
					// Set before the selection, so populate(item) only records the target. The
					// pages are rebuilt when the settle ends.
					populatePending = true;
					final int width = getClientWidth();
					final int scrollX = getScrollX();
					final ItemInfo ii = infoForCurrentScrollPosition();
					final int currentPage = ii.position;
					// Same page fraction as in pageScrolled, taken from the page under the current
					// scroll position.
					final float pageOffset = (((float) scrollX / width) - ii.offset)
							/ ii.widthFactor;
					final int activePointerIndex = ev.findPointerIndex(activePointerId);
					final float x = ev.getX(activePointerIndex);
					final int totalDelta = (int) (x - initialMotionX);
					int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity,
							totalDelta);
					setCurrentItemInternal(nextPage, true, true, initialVelocity);

					needsInvalidate = resetTouch();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					// A cancelled drag settles back on the current page without reporting a
					// selection.
					scrollToItem(currentItem, true, 0, false);
					needsInvalidate = resetTouch();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A new pointer becomes active, and later deltas are measured from where it went
				// down.
				final int index = ev.getActionIndex();
				lastMotionX = ev.getX(index);
				activePointerId = ev.getPointerId(index);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				// Re-reads the x of whichever pointer is active after onSecondaryPointerUp.
				lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
				break;
		}
		if (needsInvalidate) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		return true;
	}

	private boolean resetTouch() {
		activePointerId = INVALID_POINTER;
		endDrag();
		leftEdge.onRelease();
		rightEdge.onRelease();
		// The result tells the caller whether to invalidate, so released edge glows are drawn
		// again.
		return leftEdge.isFinished() || rightEdge.isFinished();
	}

	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	private boolean performDrag(float x) {
		boolean needsInvalidate = false;

		// A finger moving left gives a positive delta, which scrolls right toward higher pages.
		final float deltaX = lastMotionX - x;
		lastMotionX = x;

		float oldScrollX = getScrollX();
		float scrollX = oldScrollX + deltaX;
		final int width = getClientWidth();

		// If page 0 is held, the left bound is firstOffset and overscroll pulls the glow.
		// Otherwise the bound is the first kept page's offset and there is no glow. The same
		// applies on the right with lastOffset and the last kept page. items must not be empty.
		float leftBound = width * firstOffset;
		float rightBound = width * lastOffset;
		boolean leftAbsolute = true;
		boolean rightAbsolute = true;

		final ItemInfo firstItem = items.get(0);
		final ItemInfo lastItem = items.get(items.size() - 1);
		if (firstItem.position != 0) {
			leftAbsolute = false;
			leftBound = firstItem.offset * width;
		}
		if (lastItem.position != adapter.getCount() - 1) {
			rightAbsolute = false;
			rightBound = lastItem.offset * width;
		}

		// For example, width 1000, firstOffset 0 and scrollX -50 pull the left glow by 0.05 and
		// clamp scrollX to 0.
		if (scrollX < leftBound) {
			if (leftAbsolute) {
				float over = leftBound - scrollX;
				leftEdge.onPull(Math.abs(over) / width);
				needsInvalidate = true;
			}
			scrollX = leftBound;
		} else if (scrollX > rightBound) {
			if (rightAbsolute) {
				float over = scrollX - rightBound;
				rightEdge.onPull(Math.abs(over) / width);
				needsInvalidate = true;
			}
			scrollX = rightBound;
		}
		// Don't lose the rounded component
		lastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
		pageScrolled((int) scrollX);

		return needsInvalidate;
	}

	/**
	 * @return Info about the page at the current scroll position. This can be synthetic for a
	 *         missing middle page; its 'item' field can be null.
	 */
	private ItemInfo infoForCurrentScrollPosition() {
		// A zero client width treats the scroll as offset 0.
		final int width = getClientWidth();
		final float scrollOffset = width > 0 ? (float) getScrollX() / width : 0;
		int lastPos = -1;
		float lastItemOffset = 0.f;
		float lastWidth = 0.f;
		boolean first = true;

		ItemInfo lastItem = null;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			float offset;
			// A gap between kept positions is filled with tempItem at the next position, starting
			// where the previous page ended. i is stepped back so the real page is checked on the
			// next pass. For example, with pages at 0 and 2 and scroll 1.5, the gap entry for
			// position 1 at offset 1 is returned.
			if (!first && ii.position != lastPos + 1) {
				// Create a synthetic item for a missing page.
				ii = tempItem;
				ii.offset = lastItemOffset + lastWidth;
				ii.position = lastPos + 1;
				ii.widthFactor = adapter.getPageWidth(ii.position);
				i--;
			}
			offset = ii.offset;

			final float leftBound = offset;
			final float rightBound = offset + ii.widthFactor;
			// The first entry is returned even when the scroll lies before it, and the last when
			// the scroll lies past it.
			if (first || scrollOffset >= leftBound) {
				if (scrollOffset < rightBound || i == items.size() - 1) {
					return ii;
				}
			} else {
				return lastItem;
			}
			first = false;
			lastPos = ii.position;
			lastItemOffset = offset;
			lastWidth = ii.widthFactor;
			lastItem = ii;
		}

		return lastItem;
	}

	private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
		int targetPage;
		// A fling to the right (positive velocity) settles on currentPage, the page partly off the
		// left. A fling to the left settles on the next page.
		if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
			targetPage = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			// Without a fling, moving on from the current item needs an offset of 0.6, since
			// 0.6+0.4 = 1. Going back needs only 0.4. For example, with currentItem 3 and page 2
			// at offset 0.5, 2+(int)1.1 = 3, so the selection stays.
			final float truncator = currentPage >= currentItem ? 0.4f : 0.6f;
			targetPage = currentPage + (int) (pageOffset + truncator);
		}

		// Clamped to the kept pages, so the settle target always has a page.
		if (items.size() > 0) {
			final ItemInfo firstItem = items.get(0);
			final ItemInfo lastItem = items.get(items.size() - 1);

			// Only let the user target pages we have items for
			targetPage = Math.max(firstItem.position, Math.min(targetPage, lastItem.position));
		}

		return targetPage;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		boolean needsInvalidate = false;

		final int overScrollMode = getOverScrollMode();
		// Glows are drawn when over-scroll is always allowed, or when it depends on content and
		// there is more than one page. Otherwise they are stopped.
		if (overScrollMode == View.OVER_SCROLL_ALWAYS
				|| (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS
						&& adapter != null && adapter.getCount() > 1)) {
			if (!leftEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int height = getHeight() - getPaddingTop() - getPaddingBottom();
				final int width = getWidth();

				// The canvas is rotated so the glow runs down the left side at the firstOffset
				// scroll limit.
				canvas.rotate(270);
				canvas.translate(-height + getPaddingTop(), firstOffset * width);
				leftEdge.setSize(height, width);
				needsInvalidate |= leftEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
			if (!rightEdge.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();
				final int height = getHeight() - getPaddingTop() - getPaddingBottom();

				// The right glow is rotated the other way and placed past lastOffset + 1 widths,
				// the right end of the content.
				canvas.rotate(90);
				canvas.translate(-getPaddingTop(), -(lastOffset + 1) * width);
				rightEdge.setSize(height, width);
				needsInvalidate |= rightEdge.draw(canvas);
				canvas.restoreToCount(restoreCount);
			}
		} else {
			leftEdge.finish();
			rightEdge.finish();
		}

		if (needsInvalidate) {
			// Keep animating
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = ev.getActionIndex();
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new active pointer and adjust
			// accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			// The remaining pointer at index 0 or 1 takes over, and the velocity tracker restarts
			// from it.
			lastMotionX = ev.getX(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	// Recycles the tracker. The next touch obtains a new one.
	private void endDrag() {
		isBeingDragged = false;
		isUnableToDrag = false;

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Check if this pager can be scrolled horizontally in a certain direction.
	 *
	 * @param direction Negative to check scrolling left, positive to check scrolling right.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (adapter == null) {
			return false;
		}

		// For example, with firstOffset 0 and scrollX 0, the pager cannot scroll left. Direction 0
		// always returns false.
		final int width = getClientWidth();
		final int scrollX = getScrollX();
		if (direction < 0) {
			return scrollX > (int) (width * firstOffset);
		} else if (direction > 0) {
			return scrollX < (int) (width * lastOffset);
		} else {
			return false;
		}
	}

	/**
	 * Tests scrollability within child views of v given a delta of dx.
	 */
	private boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Hit-tests the children from the topmost down, with coordinates translated into each
		// child.
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			final int count = group.getChildCount();
			// Count backwards - let topmost views consume scroll distance first.
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(),
								y + scrollY - child.getTop())) {
					return true;
				}
			}
		}

		// The pager itself is skipped by checkV false. A finger moving right (dx > 0) asks whether
		// the view can scroll left.
		return checkV && v.canScrollHorizontally(-dx);
	}

	/**
	 * Only the views of the current page take focus.
	 */
	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		// Remembered so it can tell whether any page view added focusables.
		final int focusableCount = views.size();

		final int descendantFocusability = getDescendantFocusability();

		// Only views of the current page can take focus. Off-screen pages contribute nothing.
		if (descendantFocusability != FOCUS_BLOCK_DESCENDANTS) {
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == VISIBLE) {
					ItemInfo ii = infoForChild(child);
					if (ii != null && ii.position == currentItem) {
						child.addFocusables(views, direction, focusableMode);
					}
				}
			}
		}

		// We add ourself only if it has no focusable descendants or we are not in focus-after
		// mode.
		if (descendantFocusability != FOCUS_AFTER_DESCENDANTS
				|| (focusableCount == views.size())) {
			// In after-descendants mode, the pager adds itself only when no page view was added,
			// and only if it is focusable in the present touch mode.
			if (!isFocusable()) {
				return;
			}
			if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE
					&& isInTouchMode() && !isFocusableInTouchMode()) {
				return;
			}
			views.add(this);
		}
	}

	@Override
	public void addTouchables(ArrayList<View> views) {
		// Note that we don't call super.addTouchables(), which means that we don't call
		// View.addTouchables(). This is okay because a pager is itself not touchable.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				ItemInfo ii = infoForChild(child);
				if (ii != null && ii.position == currentItem) {
					child.addTouchables(views);
				}
			}
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		int index;
		int increment;
		int end;
		int count = getChildCount();
		// Forward focus tries children from first to last, and any other direction from last to
		// first, stopping at the first child of the current page that takes focus.
		if ((direction & FOCUS_FORWARD) != 0) {
			index = 0;
			increment = 1;
			end = count;
		} else {
			index = count - 1;
			increment = -1;
			end = -1;
		}
		for (int i = index; i != end; i += increment) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				ItemInfo ii = infoForChild(child);
				if (ii != null && ii.position == currentItem) {
					if (child.requestFocus(direction, previouslyFocusedRect)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Dispatch scroll events from this pager.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
			return super.dispatchPopulateAccessibilityEvent(event);
		}

		// Dispatch all other accessibility events from the current page.
		final int childCount = getChildCount();
		// Other accessibility events come from the first visible view of the current page that
		// handles them.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				final ItemInfo ii = infoForChild(child);
				if (ii != null && ii.position == currentItem
						&& child.dispatchPopulateAccessibilityEvent(event)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new PagerLayoutParams();
	}

	// The given params are not copied. Defaults are returned whatever p holds.
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only PagerLayoutParams pass, so addView replaces any other params.
		return p instanceof PagerLayoutParams && super.checkLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PagerLayoutParams(getContext(), attrs);
	}
}
