package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.theme.Theme;
import com.ms.pluto.player.R;

/**
 * Maps the stored "button_background_style" preference to a BackgroundStyle. The IDs 1 to 9 here
 * must match each style's getId(), because saveStyle stores getId() and resolveStyle switches on
 * it.
 */
public final class ButtonBackgrounds {

    /** Use whatever is on the image */
    private static final BackgroundStyle styleNone = new NoneStyle();

    private static final BackgroundStyle styleWhite = new WhiteStyle();

    private static final BackgroundStyle styleAccent = new AccentStyle();

    private static final BackgroundStyle styleOutlinePlay = new OutlinePlayStyle();

    private static final BackgroundStyle styleOutlineAll = new OutlineAllStyle();

    private static final BackgroundStyle styleFilledCustom = new FilledCustomStyle();
    private static final BackgroundStyle styleColorUi = new ColorUiStyle();
    private static final BackgroundStyle styleOutlineCustom = new OutlineCustomStyle();


    public ButtonBackgrounds() {}

    /**
     * Grows every margin of the view by the given amount, if it has margin layout params.
     * @param view the view to adjust
     * @param margin the amount added to each margin
     */
    static void addMargins(View view, int margin) {
        // Only views whose layout params carry margins are changed. Other views are left as they
        // are.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Adds to the current margins, so each call grows them again. Two calls with 6 px give
            // 12 px on every side.
            params.setMargins(params.leftMargin + margin,
                    params.topMargin + margin,
                    params.rightMargin + margin,
                    params.bottomMargin + margin);
            view.requestLayout();
        }
    }

    /**
     * Returns a Background Style. Based on user preferences and the current Theme.
     * @param context the application context
     * @param fromTheme the current Theme
     * @return a Background Style
     */
    @Nullable
    public static BackgroundStyle resolveStyle(@Nullable Context context, @NonNull Theme fromTheme) {
        if (context != null) {
            // An unknown stored ID falls back to the theme's background, the same result as ID 6.
            switch (getStoredStyleId(context)) {
                default: return fromTheme.createBackground();
                // ID 1 yields null rather than styleNone, so callers get no style object at all.
                case 1: return null;
                case 2: return styleWhite;
                case 3: return styleAccent;
                case 4: return styleOutlinePlay;
                case 5: return styleOutlineAll;
                case 6: return fromTheme.createBackground();
                case 7: return styleFilledCustom;
                case 8: return styleOutlineCustom;
                case 9: return styleColorUi;
            }
        } else
            return null;
    }

    /**
     * Returns the ID of the currently selected Background Style.
     * @param context the application context
     * @return the ID
     * @see NoneStyle#getId()
     * @see WhiteStyle#getId()
     * @see AccentStyle#getId()
     * @see OutlineAllStyle#getId()
     * @see OutlinePlayStyle#getId()
     * @see ThemeStyle#getId()
     */
    public static int getStoredStyleId(Context context) {
        if (context != null) {
            SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(context);
            // When nothing has been saved, the default is 6, the theme's background.
            return pref.getInt("button_background_style", 6);
        } else return 6;
    }

    /**
     * Returns the user readable name of the current selected style.
     * @param context the application context
     * @return the name
     * @see NoneStyle#getName(Context)
     * @see WhiteStyle#getName(Context)
     * @see AccentStyle#getName(Context)
     * @see OutlineAllStyle#getName(Context)
     * @see OutlinePlayStyle#getName(Context)
     * @see ThemeStyle#getName(Context)
     */
    public static String getStyleName(Context context) {
        // A null context and an unknown ID both give a fixed English string. ID 6 with a context
        // gives the localized R.string.from_theme instead.
        if (context == null)
            return "From Theme";

        int i = getStoredStyleId(context);
        if (i == 1) {
            return styleNone.getName(context);
        } else if (i == 2) {
            return styleWhite.getName(context);
        } else if (i == 3) {
            return styleAccent.getName(context);
        } else if (i == 4) {
            return styleOutlinePlay.getName(context);
        } else if (i == 5) {
            return styleOutlineAll.getName(context);
        } else if (i == 6) {
            return context.getString(R.string.from_theme);
        } else if (i == 7) {
            return styleFilledCustom.getName(context);
        } else if (i == 8) {
            return styleOutlineCustom.getName(context);
        } else if (i == 9) {
            return styleColorUi.getName(context);
        } else
            return "From Theme";
    }

    /**
     * Saves the provided Background Style as the selected one.
     * @param mode A Background Style
     * @param context the application context
     */
    public static void saveStyle(BackgroundStyle mode, Context context) {
        if (context != null) {
            // commit() writes synchronously, so getStoredStyleId sees the new ID as soon as this
            // returns.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("button_background_style", mode.getId())
                    .commit();
        }
    }

    /**
     * Creates a Matrix for inverting colors
     * @return matrix as a ColorMatrixColorFilter
     */
    public static ColorMatrixColorFilter createInvertFilter() {
        // R, G and B each become 255 minus themselves, and alpha is kept. An RGB of (200, 30, 0)
        // turns into (55, 225, 255).
        float[] mat = new float[]
                {
                        -1,0,0,0,255,
                        0,-1,0,0,255,
                        0,0,-1,0,255,
                        0,0,0,1,0
                };

        return new ColorMatrixColorFilter(mat);
    }
}
