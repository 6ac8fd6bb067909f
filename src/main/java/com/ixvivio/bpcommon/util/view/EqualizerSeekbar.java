/*
 * Makes the accented seek bar vertical by swapping width and height in measurement and size
 * changes and rotating the canvas before the parent draws. Touch handling is done here, mapping
 * the vertical position to progress. The change listener is also kept locally so the touch code
 * can fire start and stop tracking callbacks.
 */
package com.ixvivio.bpcommon.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ixvivio.bpcommon.view.AccentedSeekBar;

/**
 * Vertical SeekBar used for the equalizer bands.
 */
public class EqualizerSeekbar extends AccentedSeekBar {

	public EqualizerSeekbar(Context context) {
		super(context);
	}

	public EqualizerSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EqualizerSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the sizes swapped lets the parent lay out its horizontal track along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The parent measures with the specs swapped, and the result is swapped back so the view
		// takes a tall shape.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 and shifting by -height maps the parent's horizontal drawing onto the
		// vertical view, so low progress is drawn at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarListener;
	
	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		this.seekBarListener = l;
		super.setOnSeekBarChangeListener(l);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The top edge maps to max and the bottom to 0. With max 100, height 200 and y 50,
			// progress is 100 - 25 = 75.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if(seekBarListener != null) {
				seekBarListener.onStartTrackingTouch(this);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if(seekBarListener != null) {
				seekBarListener.onStopTrackingTouch(this);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if(seekBarListener != null) {
				seekBarListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every event is consumed while the view is enabled.
		return true;
	}
	
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// Repeating the size change with swapped sizes after each progress change makes the parent
		// recompute its size-dependent layout.
		this.onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

}
