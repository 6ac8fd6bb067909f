package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;

/**
 * The older copy of FixedViewPager, with its own saved state.
 */
public class FixedViewPagerOld extends FixedViewPager {

	public FixedViewPagerOld(Context context) {
		super(context);
	}

	public FixedViewPagerOld(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Same state as FixedViewPager.SavedState, built by SavedStateCreator2.
	 */
	public static class SavedState extends FixedViewPager.SavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator2());

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
		}
	}
}
