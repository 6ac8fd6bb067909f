package com.ixvivio.bpcommon.view;

/**
 * Receives page change events from a FixedViewPager.
 */
public interface OnPageChangeListener {
	/**
	 * Called when the scroll state changes.
	 * 
	 * @param state
	 *            The new scroll state.
	 */
	public void onPageScrollStateChanged(int state);

	/**
	 * Called when the current page is scrolled.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed.
	 * @param positionOffset
	 *            Offset from the page at position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels);

	/**
	 * Called when a new page becomes selected.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	public void onPageSelected(int position);

}
