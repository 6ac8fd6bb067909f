/*
 * Parcel creator callbacks for FixedViewPagerOld.SavedState. They build each state from the
 * parcel, passing the given class loader to its constructor, and allocate arrays of the requested
 * size.
 */
package com.ixvivio.bpcommon.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/** Class to create savedstate objects 
 */
final class SavedStateCreator2 implements ParcelableCompatCreatorCallbacks<FixedViewPagerOld.SavedState>{
	@Override
	public final FixedViewPagerOld.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return new FixedViewPagerOld.SavedState(in, loader);
	}
	@Override
	public final FixedViewPagerOld.SavedState[] newArray(int size) {
		return new FixedViewPagerOld.SavedState[size];
	}
}
