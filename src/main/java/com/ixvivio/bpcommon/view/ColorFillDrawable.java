/*
 * Fills the whole canvas with one colour, optionally with a black bar along the bottom, and blends
 * between colours while its ValueAnimator runs. setColor stores the two endpoint colours and
 * drives the animator. Each animation frame only invalidates, and draw then asks blendColor for
 * the colour at the animator's current value. setFraction sets a second weight, progress, which
 * mixes that blend with the colour passed to blendColor. At progress 1 the blend is used alone; at
 * progress 0 draw skips blending and paints the public color field directly.
 */
package com.ixvivio.bpcommon.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class ColorFillDrawable extends Drawable implements
        ValueAnimator.AnimatorUpdateListener {

    /**
     * Static, so every instance shares this paint; draw sets its colour before each use.
     */
    private static Paint barPaint = new Paint();

    private ValueAnimator animator;
    /**
     * Fade length in milliseconds, applied only when the animator is first created.
     */
    private int duration = 400;

    public int color = 0xFF0D0D0D;
    public int bottomBarHeight;
    private boolean showBottomBar = false;
    public final void setShowBottomBar(boolean show) {
        showBottomBar = show;
        invalidateSelf();
    }

    private int fromColor = 0xFF0D0D0D;
    private int toColor = 0xFF0D0D0D;
    private float progress = 1F;

    public final void setColor(int newColor) {
        // When an animator exists it is cancelled, and toColor becomes the colour blendColor
        // yields at that moment; on the first call toColor is simply newColor.
        if (animator != null) {
            animator.cancel();
            toColor = blendColor(color);
        } else {
            toColor = newColor;
        }

        // The first call only creates and configures the animator; later calls rewind it to zero
        // and start it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(this);
            animator.setDuration(duration);
        } else {
            animator.setCurrentPlayTime(0);
            animator.start();
        }
        // fromColor is weighted by the animated value and toColor by its complement, so as the
        // value runs from 0 to 1 the blend moves from toColor to newColor.
        fromColor = newColor;
        
    }

    @Override
    public final void draw(Canvas canvas) {
        if (progress == 0.0f) {
            canvas.drawColor(color);
            // At progress 0 the bar is skipped when the fill is already pure black.
            if (showBottomBar && color != Color.BLACK) {
                int height = canvas.getHeight();
                int width = canvas.getWidth();
                barPaint.setColor(Color.BLACK);
                // A bottomBarHeight of 0 makes the bar cover the lower half of the canvas.
                if (bottomBarHeight != 0) {
                    canvas.drawRect(0, height - bottomBarHeight, width, height,
                            barPaint);
                } else {
                    canvas.drawRect(0, height / 2, width, height, barPaint);
                }
            }
        } else {
            canvas.drawColor(blendColor(color));
            if (showBottomBar) {
                int height = canvas.getHeight();
                int width = canvas.getWidth();
                // The bar colour goes through the same blend as the fill, with black as the colour
                // it is mixed against.
                barPaint.setColor(blendColor(Color.BLACK));
                if (bottomBarHeight != 0) {
                    canvas.drawRect(0, height - bottomBarHeight, width, height,
                            barPaint);
                } else {
                    canvas.drawRect(0, height / 2, width, height, barPaint);
                }
            }
        }
    }

    private int blendColor(int againstColor) {
        if (animator != null) {
            // Example: animPos 0.25, a from red of 200 and a to red of 40 give 50 + 30 = 80.
            float animPos = (Float) animator.getAnimatedValue();
            float backPos = 1.0f - animPos;

            int fromInt = this.fromColor;
            float fromR = ((fromInt >> 16) & 0xFF) * animPos;
            float fromG = ((fromInt >> 8) & 0xFF) * animPos;
            float fromB = (fromInt & 0xFF) * animPos;
            int toInt = this.toColor;
            float toR = ((toInt >> 16) & 0xFF) * backPos;
            float toG = ((toInt >> 8) & 0xFF) * backPos;
            float toB = (toInt & 0xFF) * backPos;

            if (progress == 1.0f) {
                int cR = (int) (fromR + toR);
                int cG = (int) (fromG + toG);
                int cB = (int) (fromB + toB);
                // Clamping keeps each channel within one byte before packing, and alpha is fixed
                // at 0xFF.
                cR = 0xFF < cR ? 0xFF : cR;
                cG = 0xFF < cG ? 0xFF : cG;
                cB = 0xFF < cB ? 0xFF : cB;
                int color = (0xFF << 24 | (cR & 0xFF) << 16 | (cG & 0xFF) << 8
                        | (cB & 0xFF));
                return color;
            } else if (progress != 0.0f) {
                // Example at progress 0.5: a blended red of 80 becomes 40, and mixing against a
                // red of 100 adds 50, giving 90.
                float invProgress = progress;
                int cR = (int) ((fromR + toR) * invProgress);
                int cG = (int) ((fromG + toG) * invProgress);
                int cB = (int) ((fromB + toB) * invProgress);
                // Black has zero channels, so skipping it changes nothing in the result.
                if (againstColor != Color.BLACK) {
                    float invertProgress = (1.0f - invProgress);
                    cR = cR + (int) (Color.red(againstColor) * invertProgress);
                    cG = cG + (int) (Color.green(againstColor) * invertProgress);
                    cB = cB + (int) (Color.blue(againstColor) * invertProgress);
                }
                cR = 0xFF < cR ? 0xFF : cR;
                cG = 0xFF < cG ? 0xFF : cG;
                cB = 0xFF < cB ? 0xFF : cB;
                int color = (0xFF << 24 | (cR & 0xFF) << 16 | (cG & 0xFF) << 8
                        | (cB & 0xFF));
                return color;
            }

        }
        // With no animator yet, or at progress 0, the colour passed in comes back unchanged.
        return againstColor;
    }

    public final void setFraction(float progress) {
        // Redraws only when the value actually changes.
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator arg0) {
        // The colour is worked out in draw from the animator's current value, so an update only
        // needs a redraw.
        invalidateSelf();
    }

    /**
     * Alpha and colour filters are ignored, and the fill is drawn as computed.
     */
    @Override
    public final void setAlpha(int alpha) {}

    @Override
    public final void setColorFilter(ColorFilter cf) {}

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }
    
    @Override
    public final ConstantState getConstantState() {
        // Each call returns a new state, so drawables made from it do not carry this instance's
        // colours.
        return new ColorFillConstantState();
    }
    
    // Returns this instance instead of a mutable copy.
    @Override
    public final Drawable mutate() {
        return this;
    }
}
