/*
 * Base for sets of control-button images. Each subclass names four drawable resource ids, and the
 * final getters decode them into per-instance, softly cached bitmaps wrapped in new
 * BitmapDrawables. Static helpers store the chosen style id in the "button_image_style" default
 * preference and resolve it back to an instance. They fall back to the theme's style for id 6, for
 * unknown ids, for a null context, or when AppUtils.useStaticColorFilter is set. Other helpers
 * name the stored style and list the choices. Ids written by saveImageStyle must match the switch
 * cases in resolveImageStyle and getStyleName.
 */
package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageStyle {

    // Reuse the same decode options
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    static {
        // inScaled false decodes at the resource's own pixel size instead of scaling it to the
        // screen density.
        decodeOptions.inScaled = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Dithering is requested only when AppUtils.hasMarshmallow is true.
        if (AppUtils.hasMarshmallow)
            decodeOptions.inDither = true;

        decodeOptions.inPreferQualityOverSpeed = true;
    }

    // Softly cached bitmaps, one per image resource
    private SoftReference fourthBitmapRef, thirdBitmapRef, secondBitmapRef, firstBitmapRef;

    public abstract String getName(Context context);
    public abstract int getId();

    /**
     * These ids feed getPreviousDrawable, getNextDrawable, getPlayDrawable and getPauseDrawable in
     * that order, each passed to BitmapFactory.decodeResource.
     */
    public abstract int getFourthImageRes();
    public abstract int getThirdImageRes();
    public abstract int getFirstImageRes();
    public abstract int getSecondImageRes();

    @NonNull
    public static ImageStyle resolveImageStyle(@Nullable Context context, @NonNull Theme
            fromTheme) {
        // A null context or AppUtils.useStaticColorFilter skips the stored preference entirely.
        // Otherwise the stored id picks a shared instance; for example, a saved 5 returns
        // DarkImageStyle.getInstance().
        if (context == null) {
            return fromTheme.createStyle();
        } else {
            if (AppUtils.useStaticColorFilter) {
                return fromTheme.createStyle();
            } else {
                switch (getStoredStyleId(context)) {
                    // Id 6 and any id outside 1 to 8 both resolve to the theme's own style, so a
                    // stale stored value behaves like the default.
                    default: return fromTheme.createStyle();
                    case 1: return MaterialImageStyle.getInstance();
                    case 2: return StockControllers.getInstance();
                    case 3: return FuturisticImageStyle.getInstance();
                    case 4: return MinimalisticControllers.getInstance();
                    case 5: return DarkImageStyle.getInstance();
                    case 6: return fromTheme.createStyle();
                    case 7: return MinimalisticMaterialImageStyle.getInstance();
                    case 8: return W10ImageStyle.getInstance();
                }
            }
        }
    }
    public static int getStoredStyleId(Context context) {
        if (context != null) {
            SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(context);
            // Returns 6 when nothing has been saved, which resolveImageStyle and getStyleName
            // treat as the theme's style.
            return pref.getInt("button_image_style", 6);
        } else return 6;
    }
    public static void saveImageStyle(ImageStyle mode, Context context) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("button_image_style", mode.getId())
                    .commit();
        }
    }
    /**
     * Builds a new instance of the selected class only to read its name. Id 6 and unknown ids read
     * the from_theme string, while a null context gets the literal "From Theme".
     */
    public static String getStyleName(Context context) {
        if (context == null)
            return "From Theme";

        int i = getStoredStyleId(context);
        if (i == 1) {
            return new MaterialImageStyle().getName(context);
        } else if (i == 2) {
            return new StockControllers().getName(context);
        } else if (i == 3) {
            return (new FuturisticImageStyle()).getName(context);
        } else if (i == 4) {
            return (new MinimalisticControllers()).getName(context);
        } else if (i == 5) {
            return new DarkImageStyle().getName(context);
        } else if (i == 6) {
            return context.getString(R.string.from_theme);
        } else if (i == 7) {
            return new MinimalisticMaterialImageStyle().getName(context);
        } else if (i == 8) {
            return new W10ImageStyle().getName(context);
        } else
            return context.getString(R.string.from_theme);
    }

    /**
     * The list order is fixed by these adds, with the theme choice first. FromThemeImageStyle is
     * created anew on each call, and the other entries are the shared instances.
     */
    public static List getAllStyles() {
        List list = new ArrayList();
        list.add(new FromThemeImageStyle());
        list.add(MaterialImageStyle.getInstance());
        list.add(MinimalisticMaterialImageStyle.getInstance());
        list.add(DarkImageStyle.getInstance());
        list.add(StockControllers.getInstance());
        list.add(W10ImageStyle.getInstance());
        list.add(FuturisticImageStyle.getInstance());
        list.add(MinimalisticControllers.getInstance());

        return list;
    }

    public final BitmapDrawable getPlayDrawable(Context context) {
        BitmapDrawable tile = null;
        // Fast path without locking: a bitmap still held by the soft reference is wrapped in a new
        // drawable, so all returned drawables share one decoded image.
        if (firstBitmapRef != null && firstBitmapRef.get() != null) {
            tile = new BitmapDrawable(context.getResources(), (Bitmap) firstBitmapRef.get());
        } else {
            // Locking on this instance and checking the reference again inside the lock means
            // threads that arrive while it is empty decode the bitmap once, and later ones reuse
            // it.
            synchronized (this) {
                if (context == null)
                    return null;

                if (firstBitmapRef == null || firstBitmapRef.get() == null) {
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), getFirstImageRes(), decodeOptions);
                    // The reference is replaced rather than updated, so a bitmap cleared by the
                    // collector is decoded afresh on the next call.
                    firstBitmapRef = new SoftReference(b);
                    tile = new BitmapDrawable(context.getResources(), b);
                } else
                    tile = new BitmapDrawable(context.getResources(), (Bitmap) firstBitmapRef.get());
            }
        }
        return tile;
    }
    /**
     * Same caching as getPlayDrawable, using getSecondImageRes().
     */
    public final BitmapDrawable getPauseDrawable(Context context) {
        BitmapDrawable tile = null;
        if (secondBitmapRef != null && secondBitmapRef.get() != null) {
            tile = new BitmapDrawable(context.getResources(), (Bitmap) secondBitmapRef.get());
        } else {
            synchronized (this) {
                if (context == null)
                    return null;

                if (secondBitmapRef == null || secondBitmapRef.get() == null) {
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), getSecondImageRes(), decodeOptions);
                    secondBitmapRef = new SoftReference(b);
                    tile = new BitmapDrawable(context.getResources(), b);
                } else
                    tile = new BitmapDrawable(context.getResources(), (Bitmap) secondBitmapRef.get());
            }
        }
        return tile;
    }
    /**
     * Same caching as getPlayDrawable, using getThirdImageRes().
     */
    public final BitmapDrawable getNextDrawable(Context context) {
        BitmapDrawable tile = null;
        if (thirdBitmapRef != null && thirdBitmapRef.get() != null) {
            tile = new BitmapDrawable(context.getResources(), (Bitmap) thirdBitmapRef.get());
        } else {
            synchronized (this) {
                if (context == null)
                    return null;

                if (thirdBitmapRef == null || thirdBitmapRef.get() == null) {
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), getThirdImageRes(), decodeOptions);
                    thirdBitmapRef = new SoftReference(b);
                    tile = new BitmapDrawable(context.getResources(), b);
                } else
                    tile = new BitmapDrawable(context.getResources(), (Bitmap) thirdBitmapRef.get());
            }
        }
        return tile;
    }
    /**
     * Same caching as getPlayDrawable, using getFourthImageRes().
     */
    public final BitmapDrawable getPreviousDrawable(Context context) {
        BitmapDrawable tile = null;
        if (fourthBitmapRef != null && fourthBitmapRef.get() != null) {
            tile = new BitmapDrawable(context.getResources(), (Bitmap) fourthBitmapRef.get());
        } else {
            synchronized (this) {
                if (context == null)
                    return null;

                if (fourthBitmapRef == null || fourthBitmapRef.get() == null) {
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), getFourthImageRes(), decodeOptions);
                    fourthBitmapRef = new SoftReference(b);
                    tile = new BitmapDrawable(context.getResources(), b);
                } else
                    tile = new BitmapDrawable(context.getResources(), (Bitmap) fourthBitmapRef.get());
            }
        }
        return tile;
    }

}
