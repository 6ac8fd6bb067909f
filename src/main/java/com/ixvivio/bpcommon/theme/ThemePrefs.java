/*
 * Saves and restores the chosen controller theme by name in the default SharedPreferences under
 * the key "controller_theme". setTheme writes a name, either given directly or taken from
 * Theme.getName. getTheme and getCurrentTheme read that name back and fall back to DEFAULT_THEME
 * when the context is null or nothing is saved. getCurrentTheme then maps the name to a singleton
 * through exact string matches, so the names here must stay identical to each theme's getName.
 */
package com.ixvivio.bpcommon.theme;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.ixvivio.bpcommon.util.AppUtils;

public final class ThemePrefs {

    /**
     * Used whenever no context is given or no name has been saved. It must match a name that
     * getCurrentTheme recognizes.
     */
    public final static String DEFAULT_THEME = AppUtils.isExBuild ? "Outline" : "Outline";

    public static boolean setTheme(Context context, Theme theme) {
        // The theme must be non-null because getName is called on it directly.
        return setTheme(context, theme.getName());
    }

    public static boolean setTheme(Context context, String themeName) {
        // A null context saves nothing and reports failure.
        if (context == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded. The key must stay
        // the same as in the two readers below.
        return PreferenceManager.getDefaultSharedPreferences(
                context).edit().putString("controller_theme", themeName).commit();
    }

    public static String getTheme(Context context) {
        if(context != null) {
            return PreferenceManager.getDefaultSharedPreferences(
                    context).getString("controller_theme", DEFAULT_THEME);
        } else {
            // Without a context the preferences cannot be read, so the default name is returned.
            return DEFAULT_THEME;
        }
    }

    public @NonNull static Theme getCurrentTheme(Context context) {
        String theme = DEFAULT_THEME;
        if (context != null) {
            theme = PreferenceManager.getDefaultSharedPreferences(
                    context).getString("controller_theme", DEFAULT_THEME);
        }

        // Names are compared case-sensitively, in order. Any name without a match, such as
        // "outline" in lower case or a name no longer offered, falls through to OutlineTheme, so
        // the result is never null.
        return
                theme.equals("Classic") ? ClassicTheme.getInstance() :
                        theme.equals("Futuristic") ? FuturisticTheme.getInstance() :
                                theme.equals("Stock") ? StockTheme.getInstance() :
                                        theme.equals("Stock 2") ? Stock2Theme.getInstance() :
                                                theme.equals("Minimalistic") ? MinimalisticTheme.getInstance() :
                                                        theme.equals("Dark") ? DarkTheme.getInstance() :
                                                                theme.equals("Dark 2") ? Dark2Theme.getInstance() :
                                                                        theme.equals("Material") ? MaterialTheme.getInstance() :
                                                                                theme.equals("Material 2") ? Material2Theme.getInstance() :
                                                                                        theme.equals("Outline") ? OutlineTheme.getInstance() :
                                                                                                theme.equals("Outline 2") ? Outline2Theme.getInstance() :
                                                                                                        theme.equals("Concept") ? ConceptTheme.getInstance() :
                                                                                                                theme.equals("Concept 2") ? Concept2Theme.getInstance() :
                                                                                                                        OutlineTheme.getInstance();
    }
}
