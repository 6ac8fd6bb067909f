/*
 * Mutable per-item record with package-visible fields and no behavior.
 */
package com.ixvivio.bpcommon.view;

final class ItemInfo {

	float widthFactor;
	Object item;
	float offset;
	int position;
	boolean scrolling;
}
