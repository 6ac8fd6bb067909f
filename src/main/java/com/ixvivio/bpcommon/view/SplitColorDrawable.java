package com.ixvivio.bpcommon.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

/** Drawable which fills the given region with a configurable split color pattern */
public class SplitColorDrawable extends Drawable {
    private SplitColorState state;
    protected final Paint fillPaint = new Paint();
    protected final Paint secondaryPaint = new Paint();
    protected final Paint bottomPaint = new Paint();
    
    public SplitColorDrawable(@Nullable SplitColorState state){
        // Always builds a new state object, so this drawable never shares the passed-in state.
        this.state = new SplitColorState(state);
        fillPaint.setColor(this.state.color1);
        secondaryPaint.setColor(this.state.color2);
        bottomPaint.setColor(this.state.bottomColor);
    }
    
    public SplitColorDrawable(@ColorInt int primaryColor, @ColorInt int secondaryColor, int splitHeight) {
        // Delegates first so state exists before its fields are written.
        this(null);
        state.color1 = primaryColor;
        state.color2 = secondaryColor;
        state.splitHeight = splitHeight;
        
        fillPaint.setColor(primaryColor);
        secondaryPaint.setColor(secondaryColor);
    }
    
    /** Creates a drawable filling the given region with a split color pattern on the top/main part
     * and optionally also paints a bottom line for the same region if bottomHeight is not 0;
     * Additionally the drawable will return a Outline which can be used for setting shadows */
    public SplitColorDrawable(@ColorInt int primaryColor, @ColorInt int secondaryColor, int splitHeight, int bottomHeight, int bottomColor) {
        this(null);
        state.color1 = primaryColor;
        state.color2 = secondaryColor;
        state.splitHeight = splitHeight;
        state.bottomHeight = bottomHeight;
        state.bottomColor = bottomColor;
        
        fillPaint.setColor(primaryColor);
        secondaryPaint.setColor(secondaryColor);
        bottomPaint.setColor(bottomColor);
    }
    
    /** Creates a drawable filling the top half with the given color and the rest with black */
    public SplitColorDrawable(@ColorInt int color){
        this(null);
        state.color1 = color;
        state.color2 = Color.BLACK;
        // splitHeight 0 selects the half-and-half drawing in draw().
        state.splitHeight = 0;
        
        fillPaint.setColor(color);
        secondaryPaint.setColor(Color.BLACK);
    }
    
    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | state.changingConfigs;
    }

    @Override
    public ConstantState getConstantState() {
        // Stores the current changing configurations in the state before handing it out.
        state.changingConfigs = super.getChangingConfigurations();
        return state;
    }
    
    @Override
    public void draw(Canvas canvas) {
        final int canvasHeight = canvas.getHeight(), canvasWidth = canvas.getWidth();
        SplitColorState state = this.state;
        // Sizes come from the canvas, not getBounds(). With splitHeight 0 the secondary color
        // fills everything and the primary covers the top half. Otherwise the top splitHeight px
        // are primary and the rest secondary.
        if (state.splitHeight == 0) {
            canvas.drawColor(secondaryPaint.getColor());
            // draw over top half of the canvas
            canvas.drawRect(0, 0, canvasWidth, canvasHeight / 2, fillPaint);
        } else {
            // Draw split
            canvas.drawRect(0, state.splitHeight, canvasWidth, canvasHeight, secondaryPaint);
            canvas.drawRect(0, 0, canvasWidth, state.splitHeight, fillPaint);
        }
        
        // The bottom strip is drawn last, over both fills, and only when bottomHeight is non-zero.
        if (state.bottomHeight != 0) 
            canvas.drawRect(0, canvasHeight - state.bottomHeight, canvasWidth, canvasHeight, bottomPaint);  
    }
    
    @Override public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        secondaryPaint.setAlpha(alpha);
        bottomPaint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter cf) {}
    @Override public int getOpacity() {
        // Always reports translucent, whatever the colors.
        return PixelFormat.TRANSLUCENT;
    }
    
    @Override public void getOutline(Outline outline) {
        // The outline matches the drawable bounds, which lets a view cast a rectangular shadow
        // from it.
        outline.setRect(getBounds());
    }
}
