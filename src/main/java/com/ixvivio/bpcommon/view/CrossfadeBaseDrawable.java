package com.ixvivio.bpcommon.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stack of layers, each drawn over the one before it within the drawable's bounds less the
 * layer's insets. The layers live in a DrawableContainerState, so copies made from the constant
 * state share them until mutate.
 */
class CrossfadeBaseDrawable extends Drawable implements Drawable.Callback {

	DrawableContainerState layerState;

	private boolean mutated;

	CrossfadeBaseDrawable(DrawableContainerState state, Resources res) {
		layerState = createState(state, res);
	}

	/**
	 * Each drawable becomes one layer, in array order, and reports invalidations to this drawable.
	 */
	CrossfadeBaseDrawable(Drawable[] drawables, DrawableContainerState state) {
		this(state, null);
		final int length = drawables.length;
		final CrossfadeLayer[] layers = new CrossfadeLayer[length];
		for (int i = 0; i < length; i++) {
			layers[i] = new CrossfadeLayer();
			layers[i].drawable = drawables[i];
			drawables[i].setCallback(this);
			layerState.childChangingConfigurations |= drawables[i].getChangingConfigurations();
		}
		layerState.childCount = length;
		layerState.children = layers;
	}

	/**
	 * Copies the given state for this drawable; subclasses return their own state type.
	 */
	DrawableContainerState createState(DrawableContainerState state, Resources res) {
		return new DrawableContainerState(state, this, res);
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}

	@Override
	public void draw(Canvas canvas) {
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			layers[i].drawable.draw(canvas);
		}
	}

	@Override
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | layerState.changingConfigurations
				| layerState.childChangingConfigurations;
	}

	@Override
	public void setAlpha(int alpha) {
		layerState.alpha = alpha;
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			layers[i].drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			layers[i].drawable.setColorFilter(cf);
		}
	}

	/**
	 * The opacity of all layers combined; with no layers the drawable is transparent.
	 */
	@Override
	public int getOpacity() {
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		int opacity = count > 0 ? layers[0].drawable.getOpacity() : PixelFormat.TRANSPARENT;
		for (int i = 1; i < count; i++) {
			opacity = Drawable.resolveOpacity(opacity, layers[i].drawable.getOpacity());
		}
		return opacity;
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		final boolean changed = super.setVisible(visible, restart);
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			layers[i].drawable.setVisible(visible, restart);
		}
		return changed;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			final CrossfadeLayer r = layers[i];
			r.drawable.setBounds(bounds.left + r.insetL, bounds.top + r.insetT,
					bounds.right - r.insetR, bounds.bottom - r.insetB);
		}
	}

	/** The widest layer with its insets, or -1 without layers. */
	@Override
	public int getIntrinsicWidth() {
		int width = -1;
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			final CrossfadeLayer r = layers[i];
			final int w = r.drawable.getIntrinsicWidth() + r.insetL + r.insetR;
			if (w > width) {
				width = w;
			}
		}
		return width;
	}

	/** The tallest layer with its insets, or -1 without layers. */
	@Override
	public int getIntrinsicHeight() {
		int height = -1;
		final CrossfadeLayer[] layers = layerState.children;
		final int count = layerState.childCount;
		for (int i = 0; i < count; i++) {
			final CrossfadeLayer r = layers[i];
			final int h = r.drawable.getIntrinsicHeight() + r.insetT + r.insetB;
			if (h > height) {
				height = h;
			}
		}
		return height;
	}

	@Override
	public ConstantState getConstantState() {
		layerState.changingConfigurations = getChangingConfigurations();
		return layerState;
	}

	/**
	 * Gives this drawable its own copy of the state and of every layer, so later changes no longer
	 * reach drawables made from the same constant state.
	 */
	@Override
	public Drawable mutate() {
		if (!mutated && super.mutate() == this) {
			layerState = createState(layerState, null);
			final CrossfadeLayer[] layers = layerState.children;
			final int count = layerState.childCount;
			for (int i = 0; i < count; i++) {
				layers[i].drawable.mutate();
			}
			mutated = true;
		}
		return this;
	}
}
