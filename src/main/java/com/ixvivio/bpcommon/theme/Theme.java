package com.ixvivio.bpcommon.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;

import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;

import java.lang.ref.SoftReference;

/**
 * Base for all themes. equals compares getName, so names must be unique. Each drawable getter
 * decodes one of the four attr ids and keeps the bitmap in a soft cache per theme instance.
 */
@SuppressLint("NewApi")
public abstract class Theme {

    /**
     * Get the image style associated with this theme.
     *
     * @return ImageStyle
     */
    public abstract ImageStyle createStyle();

    /**
     * Get the optional background style for this theme.
     */
    public BackgroundStyle createBackground() {
        // Null means the theme has no background style.
        return null;
    }

    /**
     * Get the background color for this theme.
     *
     * @return int color value.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Returns the overlay color of this theme.
     *
     * @return int
     */
    @ColorInt
    public abstract int getOverlayColor();

    /**
     * Retrieve the layout resource to use for this theme.
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Resource decoded for the header drawable.
     */
    public abstract int getProgressAttr();

    /**
     * Resource decoded for the background drawable.
     */
    public abstract int getTitleAttr();

    /**
     * Resource decoded for the preview drawable.
     *
     * @return int
     */
    public abstract int getLayoutAttr();

    /**
     * Resource decoded for the icon drawable.
     *
     * @return int
     */
    public abstract int getDividerAttr();

    /**
     * Get a drawable representing this theme.
     *
     * @return The {@link Drawable} to display representing this theme
     */
    public abstract Drawable getThemeDrawable(Context mContext);

    /**
     * Get the name of this theme
     *
     * @return String
     */
    public abstract String getName();

    /**
     * Returns true if this theme is enabled
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Every shown theme keeps this default of 2.
     */
    public int getVersion() {
        return 2;
    }

    /**
     * Adjust the given color to the current theme
     */
    @ColorInt
    public abstract int adjustColor(@ColorInt int color);

    /**
     * Get the full drawable resource for this theme.
     */
    public abstract int getDrawableResId();

    //////////////////////////////////////////////////////////////////
    // Static Drawable Getters
    //////////////////////////////////////////////////////////////////
    private SoftReference previewRef;
    /**
     * Soft references let the collector free decoded bitmaps under memory pressure; a cleared one
     * is decoded again on the next call.
     */
    private SoftReference iconRef;
    private SoftReference headerRef;
    private SoftReference backgroundRef;
    /**
     * One options object shared by all themes, configured once in the static block below.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        // ARGB_8888 keeps alpha and full color depth; inScaled false decodes at the resource's own
        // pixel size with no density scaling.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inScaled = false;
        decodeOptions.inPreferQualityOverSpeed = true;
    }

    /**
     * Drops the cached references only; bitmaps inside drawables already handed out stay usable.
     */
    public final void clearCache() {
        synchronized (this) {
            if (previewRef != null) previewRef.clear();
            if (iconRef != null) iconRef.clear();
            if (headerRef != null) headerRef.clear();
            if (backgroundRef != null) backgroundRef.clear();
        }
    }

    /**
     * Decodes getTitleAttr. The unlocked read is a fast path; the repeat under the lock ensures
     * only one thread decodes. Each call wraps the shared bitmap in a new BitmapDrawable.
     */
    public final BitmapDrawable getBackgroundDrawable(Context mContext) {
        // Check for cached image
        if (backgroundRef != null && backgroundRef.get() != null) {
            return new BitmapDrawable(mContext.getResources(), (Bitmap) backgroundRef.get());
        } else {
            // Not cached, synchronize access to prevent duplicate images in
            // heap
            synchronized (this) {
                if (mContext == null) {
                    return null;
                }

                // Check for cached version after obtaining lock (may have been
                // set by previous synchronized block)
                if (backgroundRef != null && backgroundRef.get() != null) {
                    return new BitmapDrawable(mContext.getResources(),
                            (Bitmap) backgroundRef.get());
                }
                // If decoding returns null, the reference holds null and the next call decodes
                // again.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), getTitleAttr(),
                        decodeOptions);
                backgroundRef = new SoftReference(bitmap);
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
    }

    /**
     * Decodes getProgressAttr, cached the same way as getBackgroundDrawable.
     */
    public final BitmapDrawable getHeaderDrawable(final Context mContext) {
        // Check for cached image
        if (headerRef != null && headerRef.get() != null) {
            return new BitmapDrawable(mContext.getResources(),
                    (Bitmap) headerRef.get());
        } else {
            // Not cached, synchronize access to prevent duplicate images in
            // heap
            synchronized (this) {
                if (mContext == null) {
                    return null;
                }

                // Check for cached version after obtaining lock (may have been
                // set by previous synchronized block)
                if (headerRef != null && headerRef.get() != null) {
                    return new BitmapDrawable(mContext.getResources(),
                            (Bitmap) headerRef.get());
                }
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), getProgressAttr(),
                        decodeOptions);
                headerRef = new SoftReference(bitmap);
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
    }

    /**
     * Decodes getDividerAttr, cached the same way as getBackgroundDrawable.
     */
    public final BitmapDrawable getIconDrawable(final Context mContext) {
        // Check for cached image
        if (iconRef != null && iconRef.get() != null) {
            return new BitmapDrawable(mContext.getResources(), (Bitmap) iconRef.get());
        } else {
            // Not cached, synchronize access to prevent duplicate images in
            // heap
            synchronized (this) {
                if (mContext == null) {
                    return null;
                }

                // Check for cached version after obtaining lock (may have been
                // set by previous synchronized block)
                if (iconRef != null && iconRef.get() != null) {
                    return new BitmapDrawable(mContext.getResources(),
                            (Bitmap) iconRef.get());
                }

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), getDividerAttr(),
                        decodeOptions);
                iconRef = new SoftReference(bitmap);
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
    }

    /**
     * Decodes getLayoutAttr, cached the same way as getBackgroundDrawable.
     */
    public final BitmapDrawable getPreviewDrawable(final Context mContext) {
        // Check for cached image
        if (previewRef != null && previewRef.get() != null) {

            return new BitmapDrawable(mContext.getResources(),
                    (Bitmap) previewRef.get());
        } else {
            // Not cached, synchronize access to prevent duplicate images in
            // heap
            synchronized (this) {
                if (mContext == null) {
                    return null;
                }

                // Check for cached version after obtaining lock (may have been
                // set by previous synchronized block)
                if (previewRef != null && previewRef.get() != null) {
                    return new BitmapDrawable(mContext.getResources(),
                            (Bitmap) previewRef.get());
                }

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), getLayoutAttr(),
                        decodeOptions);
                previewRef = new SoftReference(bitmap);
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
    }

    /**
     * Themes are equal when their names match, whatever their class.
     */
    @Override
    public boolean equals(Object o) {
        return o != null
                && o instanceof Theme
                && this.getName().equals(((Theme) o).getName());
    }

    @Override
    public int hashCode() {
        return getName() != null ? getName().hashCode() : 0;
    }
}
