/*
 * A View that draws a title and a subtitle as two left-aligned lines around the vertical centre,
 * each with its own Paint. The title baseline sits the bottom padding above the middle. The
 * subtitle baseline sits the top padding plus textHeight below the middle. setTexts stores both
 * strings and invalidates the view; the colour, size and typeface setters do not redraw on their
 * own.
 */
package com.ixvivio.blackplayer.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class SongTextView extends View {

	private String title, subtitle;
	/**
	 * Pixel height of the bounds of "A" in subPaint, which offsets the subtitle below the centre.
	 * It is refreshed whenever the subtitle's size or typeface changes.
	 */
	private int textHeight;
	
    private final Paint titlePaint = new Paint();
    
    private final Paint subPaint = new Paint();


    public SongTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public SongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SongTextView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        titlePaint.setAntiAlias(true);
        subPaint.setAntiAlias(true);
        titlePaint.setColor(0xffdfdfdf);
        subPaint.setColor(0xff707070);
        // In layout preview, sample strings are used and both paints keep their default sizes. At
        // run time the sizes are 15sp for the title and 12sp for the subtitle.
        if(isInEditMode()){
        	measureTextHeight();
        	title = "Dreem Dence 62";
        	subtitle = "42 tracks";
        } else {
        	setTextSizes(15, 12);
        	measureTextHeight();
        }
    }

    /**
     * Set both colors of the text
     * @param titleColor -color of the title
     * @param subColor -color of the sub text
     */
    public final void setColors(@ColorInt int titleColor, @ColorInt int subColor) {
        titlePaint.setColor(titleColor);
        subPaint.setColor(subColor);
    }
    
    public void setSubTextColor(@ColorInt int color) {
        subPaint.setColor(color);
    }
    
    /**
     * Returns only the title colour; the subtitle colour is not exposed.
     */
    public int getTextColor(){
    	return titlePaint.getColor();
    }

    /**
     * Sets the sizes of the texts in SP.
     * @param titleSize -Integer title textSize in SP
     * @param subSize -Integer sub textSize in SP
     */
    public final void setTextSizes(int titleSize, int subSize){
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleSize, dm));
    	subPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, subSize, dm));
    	// Re-measures so textHeight follows the new subtitle size. The title size plays no part in
    	// the layout.
    	measureTextHeight();
    }
    
    /**
     * Set <code>Typeface</code>s of the text
     * @param titleTypeface -<code>Typeface</code> of the title
     * @param subTypeface -<code>Typeface</code> of the sub text
     */
    public final void setTypefaces(Typeface titleTypeface, Typeface subTypeface){
    	titlePaint.setTypeface(titleTypeface);
    	subPaint.setTypeface(subTypeface);
    	measureTextHeight();
    }
    
    public final void setTexts(String title, String subtitle){
    	this.title = title;
    	this.subtitle = subtitle;
    	invalidate();
    }
    
    private void measureTextHeight(){
    	Rect bounds = new Rect();
    	// Only the subtitle paint is measured, with a single capital letter as the reference
    	// glyph.
    	subPaint.getTextBounds("A" , 0, 1 , bounds );
		textHeight = bounds.height();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();

		// With height 60, bottom and top padding 4 and textHeight 10, the title baseline is 26 and
		// the subtitle baseline is 44.
		int y = height/2;
		// Each line is drawn only if its string is non-null, so either can appear alone.
		if(title != null){
        	canvas.drawText(title, 0, y - getPaddingBottom(), titlePaint);
        }
        
        if(subtitle != null){
        	canvas.drawText(subtitle, 0, 
        		y + getPaddingTop() + textHeight, subPaint);
        }
    }
}
