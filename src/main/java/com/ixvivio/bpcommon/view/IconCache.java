/*
 * Decodes the app's shared icon bitmaps into drawables and keeps one of each kind in a static
 * SoftReference, so repeated requests reuse the same drawable until memory pressure or clearCache
 * drops it. Each getter first reads the reference without locking, then checks again under the
 * shared lock before decoding, so threads racing on an empty slot decode it once. Themed getters
 * cache only the icon for the context's current theme, and asking for the other theme decodes a
 * fresh, uncached drawable. The shuffle button style preference, also kept here, chooses between
 * sets of resources; after it changes, clearCache is needed so cached icons are decoded again.
 */
package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import java.lang.ref.SoftReference;

@SuppressLint({"NewApi"})
public final class IconCache {
    // Guards the creation of cached entries and clearCache. The first, unlocked reads in the
    // getters do not take it.
    private static final Object lock = new Object();
    // Shared decode options, filled once in the static block and passed to every decode in this
    // class.
    private static final BitmapFactory.Options bitmapOptions;
    // Each reference holds at most one drawable of its kind. get() returns null after the garbage
    // collector reclaims the referent or after clearCache, and every getter treats that as an
    // empty slot.
    private static SoftReference multiChoiceIconRef;
    private static SoftReference navigationIconRef;
    private static SoftReference singleChoiceIconRef;
    private static SoftReference shuffleIconRef;
    private static SoftReference folderIconRef;
    private static SoftReference listItemHeightRef;
    private static SoftReference menuIconRef;
    private static SoftReference smallIconRef;
    private static SoftReference logoRef;

    // Clears the referents but keeps the reference objects, so on its next call each getter sees
    // get() return null and decodes again. Drawables already handed out stay usable by whoever
    // holds them; only the cache forgets them. UiStyleOption calls this after changing the shuffle
    // style, so icons chosen under the old style are not served.
    public static void clearCache() {
        synchronized(lock) {
            if (navigationIconRef != null) {
                navigationIconRef.clear();
            }

            if (logoRef != null) {
                logoRef.clear();
            }

            if (menuIconRef != null) {
                menuIconRef.clear();
            }

            if (listItemHeightRef != null) {
                listItemHeightRef.clear();
            }

            if (smallIconRef != null) {
                smallIconRef.clear();
            }

            if (shuffleIconRef != null) {
                shuffleIconRef.clear();
            }

            if (multiChoiceIconRef != null) {
                multiChoiceIconRef.clear();
            }

            if (singleChoiceIconRef != null) {
                singleChoiceIconRef.clear();
            }

            if (folderIconRef != null) {
                folderIconRef.clear();
            }

        }
    }

    // Passes in the context's own theme, so the theme comparison below matches and the cached path
    // is taken.
    public static FixedBitmapDrawable getNavigationIcon(Context context) {
        return getNavigationIconForTheme(context, ThemeHelper.isLightTheme(context));
    }

    public static FixedBitmapDrawable getNavigationIconForTheme(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;

        // The double negation just compares the two booleans, so this branch runs only when the
        // requested theme differs from the context's. For example, asking for the light icon
        // inside a dark theme decodes a new drawable on every call and never stores it, which
        // leaves the cached slot holding the current theme's icon.
        if(!light_theme != !ThemeHelper.isLightTheme(context))
        {
            retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.navigationContentDescription : R.attr.navigationIcon, bitmapOptions));
        } else
        if(navigationIconRef != null && (retIcon = (FixedBitmapDrawable)navigationIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            // Checks again under the lock, because another thread may have filled the slot between
            // the unlocked read and getting the lock.
            synchronized(lock)
            {
                if(navigationIconRef != null && (retIcon = (FixedBitmapDrawable)navigationIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.navigationContentDescription : R.attr.navigationIcon, bitmapOptions));
                    // The cached drawable keeps the theme it was decoded for. A later theme change
                    // is only picked up once clearCache runs or the referent is reclaimed.
                    navigationIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static FixedBitmapDrawable getLogo(Context context)
    {
        return loadLogo(context, ThemeHelper.isLightTheme(context));
    }

    // There is no theme-mismatch check here: once the logo is cached, it is returned whatever
    // light_theme is passed, until the slot is cleared.
    private static FixedBitmapDrawable loadLogo(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(logoRef != null && (retIcon = (FixedBitmapDrawable)logoRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(logoRef != null && (retIcon = (FixedBitmapDrawable)logoRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listPreferredItemPaddingRight : R.attr.logo, bitmapOptions));
                    logoRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    // Caches a single drawable whatever light_theme and the style preference are.
    // getShuffleIconResource is consulted only when the slot is empty, so a style change takes
    // effect only after clearCache.
    public static FixedBitmapDrawable getShuffleIcon(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(shuffleIconRef != null && (retIcon = (FixedBitmapDrawable)shuffleIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(shuffleIconRef != null && (retIcon = (FixedBitmapDrawable)shuffleIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), getShuffleIconResource(context, light_theme), bitmapOptions));
                    shuffleIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static final int getShuffleButtonStyle(Context context) {
        // Style 2 is the result both for a null context and when the preference was never stored.
        int retStyle = 2;
        if(context != null) {
            retStyle = PreferenceManager.getDefaultSharedPreferences(context).getInt("shuffle_button_style", 2);
        }
        return retStyle;
    }

    public static final void setShuffleButtonStyle(int style, Context context) {
        if(context == null)
            return;
        // commit writes synchronously and its boolean result is ignored. A null context makes the
        // call do nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("shuffle_button_style", style).commit();
    }

    // Picks one of four resources from theme and style, treating every style other than 2 the same
    // way. For example, a light theme with style 2 gives ic_shuffle_black_24dp, and a light theme
    // with style 1 gives the switchStyle entry. The result is not cached, and only one branch
    // runs, so the preference is read once per call.
    public static int getShuffleIconResource(Context context, boolean light_theme) {
        return !light_theme ? (getShuffleButtonStyle(context) != 2 ? R.attr.switchPadding : R.attr.switchTextAppearance) : (getShuffleButtonStyle(context) != 2 ? R.attr.switchStyle : com.ms.pluto.player.R.drawable.ic_shuffle_black_24dp);
    }

    // Makes the same theme-by-style choice as getShuffleIconResource and returns only an id,
    // without decoding anything.
    public static int getSubtitleResource(Context context, boolean light_theme) {
        return !light_theme ? (getShuffleButtonStyle(context) != 2 ? R.attr.submitBackground : R.attr.subtitleTextAppearance) : (getShuffleButtonStyle(context) != 2 ? R.attr.subtitle : R.attr.windowMinWidthMajor);
    }

    // Same four-way choice again; a light theme with style 2 yields ic_repeat_one_black_48dp.
    public static int getRepeatOneIconResource(Context context, boolean light_theme) {
        return !light_theme ? (getShuffleButtonStyle(context) != 2 ? R.attr.subtitleTextColor : R.attr.suggestionRowLayout) : (getShuffleButtonStyle(context) != 2 ? R.attr.subtitleTextStyle : com.ms.pluto.player.R.drawable.ic_repeat_one_black_48dp);
    }

    public static FixedBitmapDrawable getMenuIcon(Context context) {
        return getMenuIconForTheme(context, ThemeHelper.isLightTheme(context));
    }

    // Follows the same rules as the navigation icon: only the icon for the current theme is stored
    // in menuIconRef.
    public static FixedBitmapDrawable getMenuIconForTheme(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null) {
            return null;
        } else if(!light_theme != !ThemeHelper.isLightTheme(context)) {
            retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listMenuViewStyle : R.attr.listPopupWindowStyle, bitmapOptions));
        } else if(menuIconRef != null && (retIcon = (FixedBitmapDrawable)menuIconRef.get()) != null) {
            // retIcon already holds the cached icon.
        } else {
            synchronized(lock) {
                if(menuIconRef != null && (retIcon = (FixedBitmapDrawable)menuIconRef.get()) != null) {
                    // retIcon already holds the cached icon.
                } else {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listMenuViewStyle : R.attr.listPopupWindowStyle, bitmapOptions));
                    menuIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static FixedBitmapDrawable getListItemIcon(Context context) {
        return getListItemIconForTheme(context, ThemeHelper.isLightTheme(context));
    }

    // Same mismatch bypass and double-checked caching, with listItemHeightRef as the slot.
    public static FixedBitmapDrawable getListItemIconForTheme(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(!light_theme != !ThemeHelper.isLightTheme(context))
        {
            retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listPreferredItemHeight : R.attr.listPreferredItemHeightLarge, bitmapOptions));
        } else
        if(listItemHeightRef != null && (retIcon = (FixedBitmapDrawable)listItemHeightRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(listItemHeightRef != null && (retIcon = (FixedBitmapDrawable)listItemHeightRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listPreferredItemHeight : R.attr.listPreferredItemHeightLarge, bitmapOptions));
                    listItemHeightRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    // Takes no theme input: one resource is decoded once and shared until it is cleared or
    // reclaimed.
    public static FixedBitmapDrawable getSingleChoiceIcon(Context context) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(singleChoiceIconRef != null && (retIcon = (FixedBitmapDrawable)singleChoiceIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(singleChoiceIconRef != null && (retIcon = (FixedBitmapDrawable)singleChoiceIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.attr.singleChoiceItemLayout, bitmapOptions));
                    singleChoiceIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static final FixedBitmapDrawable getMultiChoiceIcon(Context context) {
        return getMultiChoiceIconForTheme(context, ThemeHelper.isLightTheme(context));
    }

    // Same theme-mismatch bypass and double-checked caching as the other themed getters, with
    // multiChoiceIconRef as the slot.
    public static final FixedBitmapDrawable getMultiChoiceIconForTheme(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(!light_theme != !ThemeHelper.isLightTheme(context))
        {
            retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.measureWithLargestChild : R.attr.multiChoiceItemLayout, bitmapOptions));
        } else
        if(multiChoiceIconRef != null && (retIcon = (FixedBitmapDrawable)multiChoiceIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(multiChoiceIconRef != null && (retIcon = (FixedBitmapDrawable)multiChoiceIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.measureWithLargestChild : R.attr.multiChoiceItemLayout, bitmapOptions));
                    multiChoiceIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static RecyclableBitmapDrawable getSmallIcon(Context context) {
        return getSmallIconForTheme(context, ThemeHelper.isLightTheme(context));
    }

    // Builds a RecyclableBitmapDrawable rather than a FixedBitmapDrawable. smallIconRef must
    // therefore only ever hold that type, or the cast on read throws ClassCastException.
    public static RecyclableBitmapDrawable getSmallIconForTheme(Context context, boolean light_theme) {
        RecyclableBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(!light_theme != !ThemeHelper.isLightTheme(context))
        {
            retIcon = new RecyclableBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listPreferredItemHeightSmall : R.attr.listPreferredItemPaddingLeft, bitmapOptions));
        } else
        if(smallIconRef != null && (retIcon = (RecyclableBitmapDrawable)smallIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(smallIconRef != null && (retIcon = (RecyclableBitmapDrawable)smallIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else
                {
                    retIcon = new RecyclableBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.listPreferredItemHeightSmall : R.attr.listPreferredItemPaddingLeft, bitmapOptions));
                    smallIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    public static FixedBitmapDrawable getFolderIcon(Context context) {
        return loadFolderIcon(context, ThemeHelper.isLightTheme(context));
    }

    // As with the logo, the theme is ignored once the slot is filled: whichever of
    // icon_folder_light or icon_folder was decoded first is returned until the slot is cleared.
    private static FixedBitmapDrawable loadFolderIcon(Context context, boolean light_theme) {
        FixedBitmapDrawable retIcon = null;
        if(context == null)
            return null;
        if(folderIconRef != null && (retIcon = (FixedBitmapDrawable)folderIconRef.get()) != null)
        {
            // retIcon already holds the cached icon.
        } else
        {
            synchronized(lock)
            {
                if(folderIconRef != null && (retIcon = (FixedBitmapDrawable)folderIconRef.get()) != null)
                {
                    // retIcon already holds the cached icon.
                } else {
                    retIcon = new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), light_theme ? com.ms.pluto.player.R.drawable.icon_folder_light : com.ms.pluto.player.R.drawable.icon_folder, bitmapOptions));
                    folderIconRef = new SoftReference(retIcon);
                }
            }
        }
        return retIcon;
    }

    // Never cached: every call with a non-null context decodes a new bitmap for the current theme.
    public static FixedBitmapDrawable getDefaultIcon(Context context) {
        boolean light_theme = ThemeHelper.isLightTheme(context);
        return context == null ? null : new FixedBitmapDrawable(BitmapFactory.decodeResource(context.getResources(), !light_theme ? R.attr.logoDescription : R.attr.maxButtonHeight, bitmapOptions));
    }

    static {
        // RGB_565 stores 16 bits per pixel with no alpha channel, half the memory of ARGB_8888.
        // inScaled set to false decodes at the resource's own pixel size instead of scaling to
        // screen density, and dithering softens the lower color depth.
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inScaled = false;
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferQualityOverSpeed = true;
    }
}
