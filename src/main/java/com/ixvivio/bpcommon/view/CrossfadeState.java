/*
 * Holds the shared container state for CrossfadeDrawable and builds new crossfade drawables from
 * it, passing resources through when they are given.
 */
package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class CrossfadeState extends DrawableContainerState {
	/** Constructor to clone existing state. */
	CrossfadeState(
			CrossfadeState other, 
			CrossfadeDrawable label, 
			Resources resources) {
		super(other, label, resources);
	}

	@Override
	public final Drawable newDrawable() {
		// The byte argument only selects the package-visible constructor.
		return new CrossfadeDrawable(this, null, (byte) 0);
	}

	@Override
	public final Drawable newDrawable(Resources res) {
		return new CrossfadeDrawable(this, res, (byte) 0);
	}

	@Override
	public final int getChangingConfigurations() {
		return this.changingConfigurations;
	}
}
