/*
 * Turns the preference-selected font name into three Typeface weights. The name stored under
 * main_typeface picks a FontSpec from fontsByName, and the spec yields an asset path, a user font
 * file or a platform default. Each loaded weight is kept in its own SoftReference cache guarded by
 * cacheLock. Because the caches are shared static state, a changed name takes effect only after
 * clearCache or after the collector drops a reference. The dialogs built here pair TypefaceAdapter
 * rows with click listeners that write main_typeface or page_header_style, and the apply helpers
 * set the resolved weights on TextViews.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ms.pluto.player.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Typefaces {
    /**
     * Soft references let the collector drop a loaded typeface under memory pressure; the matching
     * getter then reloads it from the current preference.
     */
    private static SoftReference lightCache;
    private static SoftReference boldCache;
    private static SoftReference regularCache;
    /**
     * Guards creation of the three cache references and clearCache, so two threads that both miss
     * the cache do not both load the same weight.
     */
    private static final Object cacheLock = new Object();
    /**
     * Used when no main_typeface preference is stored or no context is given; both possible values
     * also appear in fontNames.
     */
    private static final String defaultFontName = AppUtils.useStaticColorFilter ? "Roboto Regular" : "Roboto Condensed";
    /**
     * Arguments run regular, bold, light. This spec shifts each weight one step lighter, so its
     * bold weight is roboto-regular.
     */
    private static final FontSpec robotoThinFont = new FontSpec("fonts/roboto-light.ttf", "fonts/roboto-regular.ttf", "fonts/roboto-thin.ttf");
    /**
     * Archivo Narrow, Roboto Condensed, Play and PT Sans reuse their regular file for the light
     * weight.
     */
    private static final FontSpec archivoNarrowFont = new FontSpec("fonts/ArchivoNarrow-Regular.ttf", "fonts/ArchivoNarrow-Bold.ttf", "fonts/ArchivoNarrow-Regular.ttf");
    private static final FontSpec robotoRegularFont = new FontSpec("fonts/roboto-regular.ttf", "fonts/roboto-bold.ttf", "fonts/roboto-light.ttf");
    private static final FontSpec robotoCondensedFont = new FontSpec("fonts/roboto-condensed.ttf", "fonts/roboto-condensed-bold.ttf", "fonts/roboto-condensed.ttf");
    private static final FontSpec robotoCondensedLightFont = new FontSpec("fonts/roboto-condensed-light-l.ttf", "fonts/roboto-condensed-regular-l.ttf", "fonts/roboto-condensed-light-l.ttf");
    /**
     * Shifted one step heavier: regular draws with roboto-bold and bold with Roboto-Black.
     */
    private static final FontSpec robotoBlackFont = new FontSpec("fonts/roboto-bold.ttf", "fonts/Roboto-Black.ttf", "fonts/roboto-regular.ttf");
    private static final FontSpec robotoSlabFont = new FontSpec("fonts/RobotoSlab-Regular.ttf", "fonts/RobotoSlab-Bold.ttf", "fonts/RobotoSlab-Light.ttf");
    private static final FontSpec sansationFont = new FontSpec("fonts/Sansation_Regular.ttf", "fonts/Sansation_Bold.ttf", "fonts/Sansation_Light.ttf");
    private static final FontSpec openSansFont = new FontSpec("fonts/OpenSans-Regular.ttf", "fonts/OpenSans-Semibold.ttf", "fonts/OpenSans-Light.ttf");
    private static final FontSpec ubuntuFont = new FontSpec("fonts/Ubuntu-Regular.ttf", "fonts/Ubuntu-Bold.ttf", "fonts/Ubuntu-Light.ttf");
    private static final FontSpec playFont = new FontSpec("fonts/Play-Regular.ttf", "fonts/Play-Bold.ttf", "fonts/Play-Regular.ttf");
    private static final FontSpec sourceSansFont = new FontSpec("fonts/SourceSansPro-Regular.ttf", "fonts/SourceSansPro-Bold.ttf", "fonts/SourceSansPro-Light.ttf");
    private static final FontSpec ptSansFont = new FontSpec("fonts/PT_Sans-Web-Regular.ttf", "fonts/PT_Sans-Web-Bold.ttf", "fonts/PT_Sans-Web-Regular.ttf");
    /**
     * Its paths are not read, because the getters return platform default typefaces as soon as
     * they see the systemDefault flag.
     */
    private static final FontSpec systemFont = new FontSpec("", "", "", true);
    /**
     * Built with the byte constructor, so custom is set and the getters load user font files
     * through findFontFile instead of assets.
     */
    private static final FontSpec customFont = new FontSpec("", "", "", (byte)0);
    /**
     * Maps display name to spec. Several names share one spec, and the static initializer fills
     * the map before any method can run.
     */
    private static final Map fontsByName = new HashMap(13);
    /**
     * Names offered by showTypefaceDialog, in row order; the stored main_typeface value is the
     * name at the chosen row.
     */
    private static final List fontNames;

    /**
     * Clears the referents but keeps the reference objects, so each getter's next call sees null
     * and reloads from the current main_typeface value. Call it after that preference changes.
     */
    public static void clearCache() {
        synchronized(cacheLock) {
            if(lightCache != null) {
                lightCache.clear();
            }

            if(boldCache != null) {
                boldCache.clear();
            }

            if(regularCache != null) {
                regularCache.clear();
            }

        }
    }

    /**
     * Returns null both when a weight was never cached and when its reference was cleared or
     * collected.
     */
    private static Typeface cachedTypeface(SoftReference ref) {
        return ref != null ? (Typeface)ref.get() : null;
    }

    /**
     * A null context yields defaultFontName without touching preferences.
     */
    public static String getTypefaceName(Context context) {
        return context != null?PreferenceManager.getDefaultSharedPreferences(context).getString("main_typeface", defaultFontName):defaultFontName;
    }

    /**
     * Checks the cache without the lock first, then again under cacheLock, so only one thread
     * loads the weight. A name missing from fontsByName falls back to robotoCondensedFont: Ubuntu
     * loads fonts/Ubuntu-Light.ttf, while an unknown name loads fonts/roboto-condensed.ttf.
     * Typeface.DEFAULT is returned without caching for a null context, the System Font spec or a
     * failed asset load, so later calls retry.
     */
    public static Typeface getLightTypeface(Context context) {
        Typeface typeface = cachedTypeface(lightCache);
        resolved:
        if(typeface == null) {
            synchronized(cacheLock) {
                typeface = cachedTypeface(lightCache);
                if(typeface != null) {
                    // The labelled break leaves the if block and returns typeface directly,
                    // skipping the DEFAULT fallback below.
                    break resolved;
                }

                if(context == null) {
                    typeface = Typeface.DEFAULT;
                    break resolved;
                }

                FontSpec spec = (FontSpec)fontsByName.get(getTypefaceName(context));
                if(spec == null) {
                    spec = robotoCondensedFont;
                } else {
                    if(spec.systemDefault) {
                        // Returned without caching, so every call with System Font selected takes
                        // the lock and reads preferences again.
                        return Typeface.DEFAULT;
                    }

                    if(spec.custom) {
                        // User files are cached like assets; loadLightFont never returns null.
                        typeface = loadLightFont();
                        lightCache = new SoftReference(typeface);
                        return typeface;
                    }
                }

                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), spec.lightPath);
                    lightCache = new SoftReference(typeface);
                    break resolved;
                } catch (RuntimeException e) {
                    // A failed asset load leaves the cache empty and drops through to the default
                    // below.
                    ;
                }
            }

            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    /**
     * Same flow as getLightTypeface, using boldPath and Typeface.DEFAULT_BOLD in place of DEFAULT
     * for every fallback; for example, Roboto Black loads fonts/Roboto-Black.ttf.
     */
    public static Typeface getBoldTypeface(Context context) {
        Typeface typeface = cachedTypeface(boldCache);
        resolved:
        if(typeface == null) {
            synchronized(cacheLock) {
                typeface = cachedTypeface(boldCache);
                if(typeface != null) {
                    break resolved;
                }

                if(context == null) {
                    typeface = Typeface.DEFAULT_BOLD;
                    break resolved;
                }

                FontSpec spec = (FontSpec)fontsByName.get(getTypefaceName(context));
                if(spec == null) {
                    spec = robotoCondensedFont;
                } else {
                    if(spec.systemDefault) {
                        return Typeface.DEFAULT_BOLD;
                    }

                    if(spec.custom) {
                        typeface = loadBoldFont();
                        boldCache = new SoftReference(typeface);
                        return typeface;
                    }
                }

                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), spec.boldPath);
                    boldCache = new SoftReference(typeface);
                    break resolved;
                } catch (RuntimeException e) {
                    ;
                }
            }

            typeface = Typeface.DEFAULT_BOLD;
        }

        return typeface;
    }

    /**
     * Same flow as getLightTypeface, using regularPath. Roboto Thin resolves to
     * fonts/roboto-light.ttf here because that spec is shifted lighter.
     */
    public static Typeface getRegularTypeface(Context context) {
        Typeface typeface = cachedTypeface(regularCache);
        resolved:
        if(typeface == null) {
            synchronized(cacheLock) {
                typeface = cachedTypeface(regularCache);
                if(typeface != null) {
                    break resolved;
                }

                if(context == null) {
                    typeface = Typeface.DEFAULT;
                    break resolved;
                }

                FontSpec spec = (FontSpec)fontsByName.get(getTypefaceName(context));
                if(spec == null) {
                    spec = robotoCondensedFont;
                } else {
                    if(spec.systemDefault) {
                        return Typeface.DEFAULT;
                    }

                    if(spec.custom) {
                        typeface = loadRegularFont();
                        regularCache = new SoftReference(typeface);
                        return typeface;
                    }
                }

                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), spec.regularPath);
                    regularCache = new SoftReference(typeface);
                    break resolved;
                } catch (RuntimeException e) {
                    ;
                }
            }

            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    /**
     * With a null context, the bold getter answers from its cache or with DEFAULT_BOLD. Otherwise
     * the stored style picks the weight, and any value other than Bold or Regular selects light.
     */
    public static Typeface getHeaderTypeface(Context context) {
        Typeface typeface;
        if(context == null) {
            typeface = getBoldTypeface(context);
        } else {
            String style = getHeaderStyle(context);
            if(style.equals("Bold")) {
                typeface = getBoldTypeface(context);
            } else if(style.equals("Regular")) {
                typeface = getRegularTypeface(context);
            } else {
                typeface = getLightTypeface(context);
            }
        }

        return typeface;
    }

    /**
     * Values are the untranslated keys written by HeaderStyleClickListener; the result is Bold
     * when nothing is stored.
     */
    private static String getHeaderStyle(Context context) {
        return context == null?"Bold":PreferenceManager.getDefaultSharedPreferences(context).getString("page_header_style", "Bold");
    }

    /**
     * Loads the user font named bold from the app directory. A missing or unreadable file, a null
     * result or any Throwable yields DEFAULT_BOLD, so the result is never null.
     */
    @NonNull
    private static Typeface loadBoldFont() {
        Typeface typeface;
        try {
            File fontFile = findFontFile("bold");
            if(fontFile == null) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                typeface = Typeface.createFromFile(fontFile);
                if(typeface == null) {
                    typeface = Typeface.DEFAULT_BOLD;
                }
            }
        } catch (Throwable e) {
            typeface = Typeface.DEFAULT_BOLD;
        }

        return typeface;
    }

    /**
     * Same as loadBoldFont for a file named light, falling back to plain Typeface.DEFAULT.
     */
    @NonNull
    private static Typeface loadLightFont() {
        Typeface typeface;
        try {
            File fontFile = findFontFile("light");
            if(fontFile == null) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromFile(fontFile);
                if(typeface == null) {
                    typeface = Typeface.DEFAULT;
                }
            }
        } catch (Throwable e) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    /**
     * Same pattern for a file named regular, falling back to Typeface.DEFAULT.
     */
    @NonNull
    private static Typeface loadRegularFont() {
        Typeface typeface;
        try {
            File ttfFile = findFontFile("regular");
            if(ttfFile == null) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromFile(ttfFile);
                if(typeface == null) {
                    typeface = Typeface.DEFAULT;
                }
            }
        } catch (Throwable e) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    /**
     * Tries eight names in the app directory and returns the first readable one. For bold the
     * order is bold.ttf, bold.otf, bold.TTF, bold.OTF, BOLD.TTF, BOLD.OTF, BOLD.ttf, BOLD.otf.
     * Returns null when the app directory is null or no candidate is readable.
     */
    @Nullable
    private static File findFontFile(@NonNull String fontName) {
        File file;
        File localAppDir = AppUtils.getAppDirectory();
        if(localAppDir != null) {
            file = null;
            File fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName + ".ttf");
            if(fontFile != null) {
                file = fontFile;
            } else {
                fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName + ".otf");
                if(fontFile != null) {
                    file = fontFile;
                } else {
                    fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName + ".TTF");
                    if(fontFile != null) {
                        file = fontFile;
                    } else {
                        fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName + ".OTF");
                        if(fontFile != null) {
                            file = fontFile;
                        } else {
                            fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName.toUpperCase() + ".TTF");
                            if(fontFile != null) {
                                file = fontFile;
                            } else {
                                fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName.toUpperCase() + ".OTF");
                                if(fontFile != null) {
                                    file = fontFile;
                                } else {
                                    fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName.toUpperCase() + ".ttf");
                                    if(fontFile != null) {
                                        file = fontFile;
                                    } else {
                                        fontFile = findReadableFile(localAppDir.getAbsolutePath() + File.separator + fontName.toUpperCase() + ".otf");
                                        if(fontFile != null) {
                                            file = fontFile;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return file;
        }
        return null;
    }

    @Nullable
    private static File findReadableFile(String path) {
        try {
            File file = new File(path);
            return file.canRead()?file:null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Shows an informational dialog whose OK button only closes it; a null context does nothing.
     */
    public static void showCustomTypefaceHelp(Context context) {
        if(context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.custom_typeface);
            builder.setMessage(R.string.custom_typeface_help);
            builder.setPositiveButton(android.R.string.ok, new EmptyClickListener2());
            builder.show();
        }
    }

    /**
     * Rows are Bold, Regular and Light in that order, the order HeaderStyleClickListener maps to
     * indexes 0, 1 and 2. Each row is drawn in that weight of the current main font as a preview.
     */
    public static void showHeaderStyleDialog(Context context) {
        if(context != null) {
            List labels = new ArrayList(3);
            labels.add(context.getString(R.string.typeface_bold));
            labels.add(context.getString(R.string.typeface_regular));
            labels.add(context.getString(R.string.typeface_light));
            ArrayList typefaces = new ArrayList(labels.size());
            typefaces.add(getBoldTypeface(context));
            typefaces.add(getRegularTypeface(context));
            typefaces.add(getLightTypeface(context));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.pref_header_font_style);
            // The current style is passed as its localized label because the adapter compares it
            // with these localized row labels; all caps is on for this dialog.
            builder.setAdapter(new TypefaceAdapter(context, labels, typefaces, getHeaderStyleLabel(context), true), new HeaderStyleClickListener(context));
            builder.setNegativeButton(android.R.string.cancel, new CancelClickListener2());
            builder.setCancelable(true);

            // Any exception from show is dropped, so the dialog may simply not appear.
            try {
                builder.show();
            } catch (Exception e) {
                ;
            }

        }
    }

    /**
     * Preview typefaces are built in the same order as fontNames. The same list goes to the
     * adapter and to TypefaceClickListener, so the clicked row index names the stored font.
     */
    public static void showTypefaceDialog(Context context) {
        if(context != null) {
            List names = fontNames;
            ArrayList typefaces = new ArrayList(names.size());

            for(int index = 0; index < names.size(); ++index) {
                String name = (String)names.get(index);
                if(name.equals("System Font")) {
                    typefaces.add(Typeface.DEFAULT);
                } else if(name.equals("Custom")) {
                    // The Custom row previews the user's regular font file, or DEFAULT when there
                    // is none.
                    typefaces.add(loadRegularFont());
                } else {
                    try {
                        // Every name in fontNames has a map entry, so the lookup yields a spec.
                        // These previews load regularPath from assets directly and never touch
                        // regularCache.
                        typefaces.add(Typeface.createFromAsset(context.getAssets(), ((FontSpec)fontsByName.get(name)).regularPath));
                    } catch (RuntimeException e) {
                        typefaces.add(Typeface.DEFAULT);
                    }
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.Select_Typeface);
            builder.setAdapter(new TypefaceAdapter(context, names, typefaces), new TypefaceClickListener(context, names));
            builder.setNegativeButton(android.R.string.cancel, new CancelButtonListener());
            builder.setCancelable(true);

            try {
                builder.show();
            } catch (Exception e) {
                ;
            }

        }
    }

    /**
     * Maps the stored key to its localized label; any value other than Bold or Regular gets the
     * light label, matching getHeaderTypeface.
     */
    public static String getHeaderStyleLabel(Context context) {
        String label;
        switch(getHeaderStyle(context)) {
            case "Bold":
                label = context.getString(R.string.typeface_bold);
                break;
            case "Regular":
                label = context.getString(R.string.typeface_regular);
                break;
            default:
                label = context.getString(R.string.typeface_light);
                break;
        }

        return label;
    }

    /**
     * Finds viewId under parent and gives it the regular weight; applyRegularTypeface ignores a
     * view that is not found.
     */
    public static final void applyTypefaceToView(@IdRes int viewId, View parent, Context context) {
        if(context != null) {
            applyRegularTypeface((TextView)parent.findViewById(viewId), context);
        }

    }

    /**
     * Applies the bold weight whatever the header style preference says.
     */
    public static final void applyAlbumTitleTypeface(Activity activity) {
        if (activity != null) {
            TextView txt = (TextView) activity.findViewById(R.id.tv_album_title);
            if (txt != null && activity != null) {
                txt.setTypeface(Typefaces.getBoldTypeface(activity));
            }
        }
    }

    /**
     * Applies the header typeface, which follows page_header_style, not the regular weight.
     */
    public static void applyTypefaceById(@IdRes int viewId, Activity activity) {
        if(activity != null) {
            applyHeaderTypeface((TextView)activity.findViewById(viewId), activity);
        }

    }

    /**
     * A null view or context leaves the view untouched.
     */
    public static final void applyHeaderTypeface(TextView view, Context context) {
        if(view != null && context != null) {
            view.setTypeface(getHeaderTypeface(context));
        }

    }

    /**
     * A null view or context leaves the view untouched; otherwise the view gets the cached or
     * freshly loaded regular weight.
     */
    public static final void applyRegularTypeface(TextView view, Context context) {
        if(view != null && context != null) {
            view.setTypeface(getRegularTypeface(context));
        }

    }

    static {
        // Both possible values of defaultFontName are put again below, so this mapping is
        // replaced; as Roboto Condensed, for example, it ends up with robotoCondensedFont.
        fontsByName.put(defaultFontName, robotoRegularFont);
        fontsByName.put("Roboto Thin", robotoThinFont);
        fontsByName.put("Roboto Regular", robotoRegularFont);
        fontsByName.put("Roboto Condensed Light", robotoCondensedLightFont);
        // This name is in neither fontNames list, so its entry is used only when main_typeface
        // already holds it.
        fontsByName.put("Roboto Light/Regular", robotoRegularFont);
        fontsByName.put("Roboto Black", robotoBlackFont);
        fontsByName.put("Ubuntu", ubuntuFont);
        fontsByName.put("Roboto Condensed", robotoCondensedFont);
        fontsByName.put("Roboto Slab", robotoSlabFont);
        fontsByName.put("Sansation", sansationFont);
        fontsByName.put("PT Sans", ptSansFont);
        fontsByName.put("Source Sans", sourceSansFont);
        fontsByName.put("Open Sans", openSansFont);
        fontsByName.put("Play", playFont);
        fontsByName.put("Archivo Narrow", archivoNarrowFont);
        fontsByName.put("System Font", systemFont);
        fontsByName.put("Custom", customFont);
        // The capacity matches the count added below: 15 names when isExBuild is set, 6 otherwise.
        fontNames = new ArrayList(AppUtils.isExBuild?15:6);
        if(AppUtils.isExBuild) {
            fontNames.add("Roboto Thin");
            fontNames.add("Roboto Regular");
            fontNames.add("Roboto Black");
            fontNames.add("Roboto Condensed");
            fontNames.add("Roboto Condensed Light");
            fontNames.add("Roboto Slab");
            fontNames.add("Sansation");
            fontNames.add("PT Sans");
            fontNames.add("Source Sans");
            fontNames.add("Open Sans");
            fontNames.add("Ubuntu");
            fontNames.add("Play");
            fontNames.add("Archivo Narrow");
            fontNames.add("System Font");
            fontNames.add("Custom");
        } else {
            fontNames.add("Roboto Regular");
            fontNames.add("Roboto Black");
            fontNames.add("Roboto Condensed");
            fontNames.add("Sansation");
            fontNames.add("Source Sans");
            fontNames.add("PT Sans");
        }

    }
}
