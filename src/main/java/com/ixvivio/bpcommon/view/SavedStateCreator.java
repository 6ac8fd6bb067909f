/*
 * Parcel callbacks that restore FixedViewPager.SavedState with the supplied class loader and
 * create arrays of that type.
 */
package com.ixvivio.bpcommon.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
	@Override
	public final Object createFromParcel(Parcel source, ClassLoader loder) {
		return new FixedViewPager.SavedState(source, loder);
	}

	@Override
	public final Object[] newArray(int size) {
		return new FixedViewPager.SavedState[size];
	}
}
