package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

/**
 * Abstract style, a Theme may use.
 * Each Button Style must implement this.
 *   @see NoneStyle
 *   @see WhiteStyle
 *   @see AccentStyle
 *   @see OutlineAllStyle
 *   @see OutlinePlayStyle
 *   @see ThemeStyle
 */
public abstract class BackgroundStyle {

        /** @return a Unique ID */
        public abstract int getId();

        /** @return a user-readable name */
        public abstract String getName(Context context);

        /**
         * Override to provide a custom color.
         * @param context application context
         * @return a custom color, -1 by default.
         */
        public int getCustomColor(Context context) { return -1;}
        /**
         * Allows user-editing of color, if implemented.
         * Does nothing by default.
         * @param context application context
         * @param color a custom color
         */
        public void setCustomColor(Context context, int color){}
        /** @return if the style has a user-editable color */
        public boolean hasCustomColor() { return false;}

        /** @return Drawable for the normal state */
        public abstract Drawable getNormalDrawable(Context context);
        /**
         *  @return a Drawable for the pressed state
         *  @see android.view.View#setPressed(boolean)
         */
        public abstract Drawable getPressedDrawable(Context context);
        /**
         *  @return a Drawable for the focused state
         *  @see android.view.View#setFocusableInTouchMode(boolean)
         */
        public abstract Drawable getFocusedDrawable(Context context);

        /** @return if the style has a pressed state */
        public boolean supportsPressedState(Context context) { return false; }
        /** @return if the style has a focused state */
        public boolean supportsFocusedState(Context context) { return false; }
        /** @return if the style has a disabled state */
        public boolean supportsDisabledState(Context context) { return false; }

        /**
         * Apply the normal state drawable to a target, an ImageView for instance.
         * @param context application context
         * @param target a non-null view to apply drawable to
         */
        public void applyNormalBackground(Context context, @NonNull ImageView target) {
                // A null normal drawable leaves the target's current background untouched.
                Drawable normal = getNormalDrawable(context);
                if (normal != null)
                        target.setBackgroundDrawable(normal);
        }
        /**
         * Apply the pressed state drawable to a target, an ImageView for instance.
         * @param context application context
         * @param target a non-null view to apply drawable to
         */
        public final void applyPressedBackground(Context context, @NonNull ImageView target) {
                // It is final, so every style goes through getPressedDrawable here. A null result
                // keeps the existing background.
                Drawable pressed = getPressedDrawable(context);
                if (pressed != null)
                        target.setBackgroundDrawable(pressed);
        }
        /**
         * Apply the focused state drawable to a target, an ImageView for instance.
         * @param context application context
         * @param target a non-null view to apply drawable to
         */
        public void applyFocusedBackground(Context context, @NonNull ImageView target) {
                // Applies the focused-state drawable. It can be overridden, as OutlineAllStyle
                // does to add margins as well. A null result keeps the existing background.
                Drawable focused = getFocusedDrawable(context);
                if (focused != null)
                        target.setBackgroundDrawable(focused);
        }
}
