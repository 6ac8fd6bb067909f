/*
 * Wrapper that delegates every drawable and state query to the background style the current theme
 * creates. It returns null or false when that theme style is null.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ms.pluto.player.R;

/**
 * Common Button Background Style based on the current Theme.
 * Supports Normal, Pressed, and Focused states.
 */
public final class ThemeStyle extends BackgroundStyle {

    /**
     * Fixed at construction from ThemePrefs.getCurrentTheme, so a later theme change does not
     * reach an existing instance; build a new one to follow it.
     */
    private final BackgroundStyle theme;
    public ThemeStyle(Context context) {
        theme = ThemePrefs.getCurrentTheme(context).createBackground();
    }

    @Override
    public final int getId() {
        // Shares id 6 with the "from theme" choice, but ButtonBackgrounds.resolveStyle answers a
        // stored 6 with the theme's createBackground() directly, not with this wrapper.
        return 6;
    }

    @Override
    public final String getName(Context context) {
        return context.getString(R.string.from_theme);
    }

    @Override
    public final Drawable getNormalDrawable(Context context) {
        return theme != null? theme.getNormalDrawable(context) : null;
    }

    @Override
    public final Drawable getPressedDrawable(Context context) {
        return theme != null ? theme.getPressedDrawable(context) : null;
    }

    @Override
    public final Drawable getFocusedDrawable(Context context) {
        return theme != null ? theme.getFocusedDrawable(context) : null;
    }

    @Override
    public final boolean supportsPressedState(Context context) {
        return theme != null && theme.supportsPressedState(context);
    }
    @Override
    public final boolean supportsFocusedState(Context context) {
        return theme !=null  && theme.supportsFocusedState(context);
    }
    @Override
    public final boolean supportsDisabledState(Context context) {
        return theme != null && theme.supportsDisabledState(context);
    }
}
