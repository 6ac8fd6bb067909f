package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

/** Page header view similar to a Actionbar Tabs view. */
public abstract class PageHeaderView extends View {
    /** Base or root background color of the header. Used as a source 
     * for the tint colors and the side gradients */
    protected int baseColor = Color.BLACK;
    
    /** Indicates if the header should draw a gradient on its left / right side */
    protected boolean drawLeft = false, drawRight = true;
    
    /** Gradient bitmaps for the left/right sides of the pager header,
     * fading between the base color and transparent */
    protected Bitmap leftGradient, rightGradient;
    
    /** Color the paints are tinted from */
    protected int tintColor = 0xFF2B2B2B;
    
    /** Color the paints are tinted towards */
    protected int accentColor = Color.WHITE;
    
    /** Paint shared by all header views */
    protected static final Paint sharedPaint = new Paint();
    
    /** Rect whose bottom follows the view height */
    protected final Rect bounds = new Rect();
    
    /** Indicates that text/icons should be drawn using a dark color */
    private boolean dark = false;
    
    public PageHeaderView(Context context) {
        super(context);
    }
    
    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PageHeaderView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public abstract void performHeaderClick();
    
    /** Sets the list of pages shown by this header */
    public abstract void setPageList(List pageList);
    
    /** Updates the header for the given scroll position and offset */
    public abstract void updateScroll(int fromPosition, float offset);

    /** Tints the paint between the tint color and the accent color
     * by the given fraction */
    protected final void tintPaint(@NonNull Paint paint, float alpha, boolean blackShade) {
        // The alpha path is taken only on Lollipop MR1+ while no right gradient is drawn.
        // Otherwise the paint gets a solid RGB mix.
        boolean viewAlpha = AppUtils.hasLollipopMr1 && !drawRight;
        
        int clrR = Color.red(tintColor);
        int clrG = Color.green(tintColor);
        int clrB = Color.blue(tintColor);
        
        int targetR = Color.red(accentColor);
        int targetG = Color.green(accentColor);
        int targetB = Color.blue(accentColor);
        int viewAlphaInt = 0;
        int paintAlphaInt = 0;
        if (viewAlpha) {
            // At alpha 0 the paint alpha is 40 and the view alpha 255. At alpha 1 they are 250 and
            // 40, so the two run in opposite directions.
            paintAlphaInt = (int)(40.0f + 210.0f * alpha);
            viewAlphaInt = (int)(255.0f - 215.0f * alpha);
        }

        if (dark) {
            if (blackShade) {
                // Example: channel 100, target 4, alpha 0.5 gives 100 - 104 * 0.5 = 48. The checks
                // below keep results from going under 0.
                clrR = (int)(clrR - (clrR + targetR) * alpha);
                clrG = (int)(clrG - (clrG + targetG) * alpha);
                clrB = (int)(clrB - (clrB + targetB) * alpha);
            
                if (clrR < 0)
                    clrR = 0;
                if (clrG < 0)
                    clrG = 0;
                if (clrB < 0)
                    clrB = 0;
                
                if (viewAlpha) 
                    paint.setColor(Color.argb(paintAlphaInt, targetR, targetR, targetR));
                else 
                    paint.setColor(Color.rgb(clrR, clrG, clrB));
            } else {
                clrR = (int)(targetR + (targetR + clrR) * alpha);
                clrG = (int)(targetG + (targetG + clrG) * alpha);
                clrB = (int)(targetB + (targetB + clrB) * alpha);
                
                if (viewAlpha)
                    paint.setColor(Color.argb(viewAlphaInt, targetR, targetG, targetB));
                else 
                    paint.setColor(Color.rgb(clrR, clrG, clrB));
            }
            
        } else if (blackShade) {
            // Moves from the tint at alpha 0 to the accent at alpha 1. Example: tint 43, accent
            // 255, alpha 0.5 gives 43 + 212 * 0.5 = 149.
            clrR = (int)(clrR + (targetR - clrR) * alpha);
            clrG = (int)(clrG + (targetG - clrG) * alpha);
            clrB = (int)(clrB + (targetB - clrB) * alpha);
            
            if (viewAlpha)
                paint.setColor(Color.argb(paintAlphaInt, targetR, targetR, targetR));
            else 
                paint.setColor(Color.rgb(clrR, clrG, clrB));
        } else {
            // Moves the other way, from the accent at alpha 0 to the tint at alpha 1. Example:
            // accent 255, tint 43, alpha 0.5 gives 149.
            clrR = (int)(targetR - (targetR - clrR) * alpha);
            clrG = (int)(targetG - (targetG - clrG) * alpha);
            clrB = (int)(targetB - (targetB - clrB) * alpha);
            
            if (viewAlpha)
                paint.setColor(Color.argb(viewAlphaInt, targetR, targetG, targetB));
            else 
                paint.setColor(Color.rgb(clrR, clrG, clrB));
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // bounds follows the height only on Lollipop MR1+, the same versions that build the side
        // gradients.
        if (AppUtils.hasLollipopMr1) {
            bounds.bottom = getHeight();
        }
    }
    
    protected void setActionbarColor(@ColorInt int color){
        // Dark bars get a white accent and a lightened tint. Light bars get a near-black accent, a
        // darkened tint and dark = true.
        if (ThemeColors.isDark(color)) {
            accentColor  = 0xFFFFFFFF;
            dark = false;
            tintColor = ThemeColors.addColors(color, 0x232323);
        } else {
            dark = true;
            accentColor  = 0x040404; 
            tintColor = ThemeColors.subtractColors(color, 0x2C2C2C); 
        }
        
        baseColor = color;
        // The gradients are built from baseColor, so they are rebuilt after it changes. Below
        // Lollipop MR1 they are not built here.
        if (AppUtils.hasLollipopMr1) {
            buildRightGradient();
            buildLeftGradient();
        }
    }
    
    /** Sets if the header should draw a left side gradient */
    public void setDrawLeft(boolean b){
        drawLeft = b;
        // Disabling leaves the previous leftGradient bitmap in place. buildLeftGradient also
        // checks drawLeft itself.
        if (b) {
            buildLeftGradient();
        }
    }
    
    /** Sets if the header should draw a right side gradient */
    public void setDrawRight(boolean b) {
        // Below Lollipop MR1 this call has no effect, and drawRight keeps its initial value.
        if (AppUtils.hasLollipopMr1) {
            drawRight = b;
            if (b) {
                buildRightGradient();
            }
            
            // Recompute the tint color for the new right side state
            if (!b) {
                if (ThemeColors.isDark(baseColor)) 
                    tintColor = ThemeColors.withAlpha(0, accentColor); 
                else {
                    tintColor = ThemeColors.withAlpha(155, accentColor);
                }
            } else {
                // Same tint values that setActionbarColor picks for this base color.
                if (ThemeColors.isDark(baseColor)) 
                    tintColor = ThemeColors.addColors(baseColor, 0x232323); 
                else {
                    tintColor = ThemeColors.subtractColors(baseColor, 0x2C2C2C);
                }
            }
        }
    }
    
    /** Builds the right side gradient, from the base color to transparent */
    protected final void buildRightGradient(){
        // The bitmap is 18 dp wide and 1 px tall, so each column holds a single color.
        final int gradWidth = AppUtils.dpToPx(18, getContext());
        // The transparent end keeps the base RGB, so the fade goes to clear base color and not
        // through black.
        final int clr0 = Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        final int clr1 = baseColor;
        // The base color sits at x = gradWidth and the clear color at x = 0. The bitmap is clear
        // on the left and opaque on the right.
        final LinearGradient grad = new LinearGradient(gradWidth, 0, 0, 0, clr1, clr0, Shader.TileMode.CLAMP);
        final Paint p = new Paint();
        p.setDither(true);
        p.setShader(grad);
        final Bitmap gradBm = Bitmap.createBitmap(gradWidth, 1, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(gradBm);
        c.drawRect(0,0,gradWidth,1, p);
        rightGradient = gradBm;
    }

    /** Builds the left side gradient, from transparent to the base color,
     * if the left side is drawn */
    protected final void buildLeftGradient() {
        // Does nothing while drawLeft is false, so leftGradient may stay null or keep an older
        // bitmap.
        if (drawLeft) {
            final int gradWidth = AppUtils.dpToPx(18, getContext());
            final int clr0 = Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
            final int clr1 = baseColor;
            // Colors are swapped against the right gradient: opaque base at x = 0, clear at the
            // right edge.
            final LinearGradient grad = new LinearGradient(gradWidth, 0, 0, 0, clr0, clr1, Shader.TileMode.CLAMP);
            final Paint p = new Paint();
            p.setDither(true);
            p.setShader(grad);
            final Bitmap gradBm = Bitmap.createBitmap(gradWidth, 1, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(gradBm);
            c.drawRect(0,0,gradWidth,1, p);
            leftGradient = gradBm;
        }
    }
    
    /** Sets a OnHeaderClick listener */
    public abstract void setOnHeaderClickListener(@Nullable HeaderClickListener listener);
}
