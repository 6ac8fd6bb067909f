/*
 * Draws an equalizer preset as an accent-coloured polyline over a faint horizontal band at
 * mid-height. setMax and setMin must be called before setPoints, because setPoints builds the path
 * immediately and leaves it empty unless both are non-zero. Points are spread at equal integer
 * steps across 100dp, and each level is placed above or below the middle of a 42dp-tall range.
 */
package com.ixvivio.bpcommon.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.ThemeColors;

public class EQPresetView extends View {

	public EQPresetView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints();
	}

	public EQPresetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	public EQPresetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public EQPresetView(Context context) {
		super(context);
		initPaints();
	}
	
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	@Nullable
	private short[] points;
	private Path path;
	private float strokeWidth;
	
	private void initPaints() {
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(0x1A666666);
		this.strokeWidth = AppUtils.dpToPixels(1, getContext());
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		final int accentColor = ThemeColors.getAccentColor(getContext());
		strokePaint.setColor(accentColor);
		strokePaint.setAntiAlias(true);
		// The alpha is set after setColor so it replaces the accent colour's own alpha.
		strokePaint.setAlpha(142);
		this.path = new Path();
	}
	
	public void setMax(short max) {
		this.max = max;
	}
	
	public void setMin(short min) {
		this.min = min;
	}
	
	private float max, min;
	
	public void setPoints(@Nullable short[] points) {
		this.points = points;
		
		path.reset();
		if(points != null) {
			// If either bound is 0, the path stays empty after the reset, but onDraw still draws
			// the band as long as points is non-null.
			if(max != 0 && min != 0) {
				final int pixels = AppUtils.dpToPx(100, getContext());
				// The step is integer-divided, so 100dp at 300 px with 5 points gives 75 px
				// between points.
				final int piece = pixels / (points.length-1);
				final float half = AppUtils.dpToPixels(42, getContext()) / 2f;
				for(int x = 0; x < points.length; x++) {
					final int value = points[x];
					
					float y = half;
					
					AppUtils.logValue("Y Val: " + value + " Piece " + piece);
					// Positive values rise from the middle in proportion to max, negative values
					// drop in proportion to |min|, and 0 stays on the middle. With half 63, max
					// 1500 and value 750, y is 63 - 31.5, truncated to 31.
					if(value > 0) {
						y = (int) (half - ( (float)value / (float)max * (half)));
					} else if(value < 0) {
						y = (int) (half + (Math.abs(value) / Math.abs(min) * (half)));
					}
					
					if(x == 0) {
						path.moveTo(piece * x, y);
					} else {
						path.lineTo(piece * x, y);
					}
				}
			}
		} 
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(points != null) {
			// The band is 2 × strokeWidth tall and centred on the view's integer half-height.
			final float y = (getHeight() / 2) - strokeWidth;
			final float y2 = y + (strokeWidth * 2);
			canvas.drawRect(0, y, getWidth(), y2, fillPaint);
			canvas.drawPath(path, strokePaint);
		}
	}
}
