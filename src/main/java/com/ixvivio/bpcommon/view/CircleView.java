/*
 * View that draws a filled circle in the color given to setColor. A translucent shadow circle of
 * the same radius, 2 dp lower, is painted first so the fill covers most of it.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;

public class CircleView extends View {

	private Paint fillPaint;
	private int color;
	/**
	 * Shared by all instances; the static initializer makes it anti-aliased and translucent black.
	 */
	private static final Paint shadowPaint = new Paint();
	
	static {
		
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(0x30000000);
	}
	
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fillPaint = new Paint();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint();
	}

	public CircleView(Context context) {
		super(context);
		fillPaint = new Paint();
	}

	public void setColor(int color) {
		this.color = color;
		fillPaint.setColor(color);
		fillPaint.setAntiAlias(true);
		invalidate();
	}
	
	public int getColor() {
		return color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is 95% of half the smaller side, leaving room for the shadow; a 100x80 view gives
		// 40 * 0.95 = 38 px.
		final int radius = (int) ((Math.min(getHeight() / 2f, getWidth() / 2f)) * 0.95f);
		// Draw shadow
		canvas.drawCircle(getWidth() / 2, getHeight() / 2 + AppUtils.dpToPx(2, getContext()), radius, shadowPaint);		
		
		// Draw circle
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);

	}
}
