/*
 * A View that draws one string centred horizontally with its baseline at the bottom padding. When
 * the string is wider than the view, it wraps onto two lines at a space. Colour, size and typeface
 * all live on one Paint. setText stores the string and invalidates the view, so onDraw renders it
 * on the next pass.
 */
package com.ixvivio.blackplayer.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;

public class GridTextView extends View {

	private String text;
	
    private final Paint paint = new Paint();

    public GridTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public GridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GridTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // In layout preview a sample string is shown and the Paint keeps its default size. At run
        // time the size is 13sp.
        if(isInEditMode()){
        	text = "Dream Dance 62";
        }else{
        	setTextSize(13);
        }
    }

    private void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * Sets the size of the text in SP
     * @param textSize -Integer textSize in SP
     */
    public void setTextSize(int textSize){
    	// Converts sp to pixels with the display metrics, for example 13sp at a scaledDensity of 2
    	// gives 26px. There is no invalidate here, so the new size appears on the next draw.
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm));
    }
    
    /**
     * Set <code>Typeface</code> of the text
     * @param typeface -<code>Typeface</code> to set
     */
    public void setTypeface(Typeface typeface){
    	paint.setTypeface(typeface);
    }
    
    public void setText(String text){
    	this.text = text;
    	invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	// A null or empty string draws nothing.
    	if(text == null || text.length() == 0){
    		return;
    	}
        float textWidth = paint.measureText(text);
        int spaceIdx = -1;
        int width = getWidth();
        int height = getHeight();
        float x;
        
        
        try {
	        if(textWidth < width){
	        	// Centring uses integer halving of the width. For example, width 200 and text
	        	// width 120 give x = 100 - 60 = 40.
	        	x = (width/2-textWidth/2) ;
	        	canvas.drawText(text, x, height - getPaddingBottom(), paint);
	        }else{
	        	
	        	
	        	// Find space from end of text
	        	spaceIdx = text.length() - 1;
	        	// Each pass moves to the last space before the current index, until the prefix
	        	// before that space fits or no space remains. For "Dream Dance 62" the first pass
	        	// gives 11; if "Dream Dance" is too wide, the next pass gives 5.
	        	do{
			        spaceIdx = text.substring(0, spaceIdx).lastIndexOf(' ');
	        	}
	        	while(spaceIdx != -1 && paint.measureText(text, 0, spaceIdx) > width && spaceIdx != - 1);
	        	
	        	// -1 means that no space produced a fitting first line, so the whole string is
	        	// drawn from the left edge on one line.
	        	if(spaceIdx == -1){
	        		// We really don't have a whitespace, no need to get fancy
		        	canvas.drawText(text, 0.0f, (float) (height - getPaddingBottom()), paint);
	        	} else {
	        		//Draw first line
	        		x = (width/2-paint.measureText(text, 0, spaceIdx)/2);
	        		// The first line's baseline sits 1.8 bottom paddings above the bottom and the
	        		// second sits 0.5 above. With height 100 and bottom padding 20, these give 64
	        		// and 90.
	        		canvas.drawText(text.toCharArray(), 0, spaceIdx, x, (int) (height - getPaddingBottom() * 1.8f), paint);
	        		
	        		// Center the second line if it fits, else draw it from the left edge
	        		float secondLineWidth = paint.measureText(text, spaceIdx, text.length());
	        		if(secondLineWidth < width){
	        			x  = width/2 - secondLineWidth / 2;
	        		} else {
	        			x = 0;
	        		}
	        		// The second line starts at the space itself, so its measured width and drawn
	        		// text include that leading space.
	        		canvas.drawText(text.toCharArray(), spaceIdx, (text.length() - spaceIdx), x, (int) (height - getPaddingBottom() * 0.5f), paint);

	        	}
	        }
        } catch (Throwable e) {
        	new StringBuilder("STRING: ").append(text);
        	// Any Throwable from measuring or drawing is logged rather than propagated out of
        	// onDraw.
        	AppUtils.logError();
        	AppUtils.logStackTrace();
        }
    }
}
