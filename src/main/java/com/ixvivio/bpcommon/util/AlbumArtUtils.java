package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.database.AlbumArtworkDatabase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.prefs.ByteTextDecoder;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.ThemeColors;

import fm.last.api.WSError;
import fm.last.api.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * Handles loading Album art
 */
public final class AlbumArtUtils {

    // CompressFormat.JPEG compress quality
    private static final int COMPRESS_QUALITY = 82;

    @Nullable
    public static LruCache memoryCache;

    @Nullable
    public static LruCache drawableCache;

    /**
     * Default BitmapOptions for decoding album art.
     */
    @NonNull
    static final BitmapFactory.Options mutableDecodeOptions = new BitmapFactory.Options();
    @NonNull
    static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * BitmapOptions for decoding full sized album art without dithering.
     */
    @NonNull
    private static final BitmapFactory.Options plainDecodeOptions = new BitmapFactory.Options();
    static {
        mutableDecodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mutableDecodeOptions.inDither = true;

        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = true;

        plainDecodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        plainDecodeOptions.inDither = false;

        if(AppUtils.hasKitKat) {
            plainDecodeOptions.inMutable = true;
        }
        mutableDecodeOptions.inMutable = true;
    }

    @NonNull
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    public static final AlbumArtResult EMPTY_RESULT = new AlbumArtResult(false, false);
    @NonNull
    public static final Set<SoftReference<Bitmap>> reusableBitmaps;

    static {
        reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
    }

    @NonNull
    public static final SparseBooleanArray noArtworkIds = new SparseBooleanArray(10);

    // Caches for colors by album id
    private static final SparseIntArray darkVibrantColors = new SparseIntArray(0);
    private static final SparseIntArray mutedColors = new SparseIntArray(0);

    private static int brightenColor(int color) {
        float factor = 1.43f;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.rgb(Math.min((int)(r * factor), 255), Math.min((int)(g * factor), 255), Math.min((int)(b * factor), 255));
    }

    private static int darkenColor(int color) {
        float factor = 0.7f;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.rgb(Math.max((int)(r * factor), 0), Math.max((int)(g * factor), 0), Math.max((int)(b * factor), 0));
    }

    /**
     * Tries to get a reusable bitmap.
     * @param options current decode options
     * @return Returns Bitmap usable for reuse if one is found
     */
    private static Bitmap takeReusableBitmap(BitmapFactory.Options options) {
        if(!reusableBitmaps.isEmpty()) {
            synchronized (reusableBitmaps) {
                Bitmap bitmap = null;
                Bitmap item;

                for (Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                     iterator.hasNext(); ) {
                    item = iterator.next().get();
                    if (null != item && item.isMutable()) {
                        boolean matchesSize;
                        if(Build.VERSION.SDK_INT >= 19) {
                            int byteCount = ((options.outWidth/options.inSampleSize) * (options.outHeight/options.inSampleSize));
                            int bytesPerPixel = 1;
                            Bitmap.Config config = item.getConfig();
                            if(config == Bitmap.Config.ARGB_8888) {
                                bytesPerPixel = 4;
                            } else if (config == Bitmap.Config.RGB_565) {
                                bytesPerPixel = 2;
                            } else if (config == Bitmap.Config.ARGB_4444) {
                                bytesPerPixel = 2;
                            } else if (config == Bitmap.Config.ALPHA_8) {
                                bytesPerPixel = 1;
                            }

                            matchesSize = byteCount * bytesPerPixel <= item.getAllocationByteCount();
                        } else {
                            matchesSize = item.getWidth() == options.outWidth
                                    && item.getHeight() == options.outHeight
                                    && options.inSampleSize == 1;
                        }

                        // Check to see it the item can be used for inBitmap.
                        if (matchesSize) {
                            // Remove from reusable set so it can't be used again.
                            iterator.remove();
                            bitmap = item;
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been cleared.
                        iterator.remove();
                    }
                }
                return bitmap;
            }
        }
        return null;
    }

	/**
	 * Clears the color caches
	 */
	public static final void clearColorCache() {
		synchronized (darkVibrantColors) {
			darkVibrantColors.clear();
		}
		synchronized (mutedColors) {
			mutedColors.clear();
		}
	}
	/**
	 * Removes the cached Dark Vibrant and Muted color for albumId
	 * @param albumId to remove color for
	 */
	private static void removeCachedColors(int albumId) {
		if(albumId != -1) {
			synchronized (darkVibrantColors) {
				darkVibrantColors.delete(albumId);
                mutedColors.delete(albumId);
			}
		}
	}

    /**
     * Get cached Muted color for album art
     * Note you should call {@link #loadMutedColor(int, Drawable)} first to make sure the value is cached.
     * This method is optimized for performance use where you access the muted color synchronously on the main thread.
     *
     * If no color is cached -1 is returned.
     *
     * @param albumId The ID of the album to get the Muted color for
     * @return Returns the cached Muted color
     */
    public static int getCachedMutedColor(int albumId) {
        if(albumId != -1) {
            synchronized (mutedColors) {
                return mutedColors.get(albumId, -1);
            }
        }
        return -1;
    }

    public static int getCachedDarkVibrantColor(int albumId) {
        if(albumId != -1) {
            synchronized (darkVibrantColors) {
                return darkVibrantColors.get(albumId, -1);
            }
        }
        return -1;
    }

	/**
	 * Get cached Accent color for album art, derived from the cached Dark Vibrant color.
	 * @param albumId album id to get the color for
	 * @return the accent color or {@link Color#WHITE} if no usable color is cached
	 */
    public static int getCachedAccentColor(int albumId) {
        int color = getCachedDarkVibrantColor(albumId);
        if (color == -1 || color == Color.BLACK) {
            return Color.WHITE;
        }
        return brightenColor(ThemeColors.addColors(color, 0xFF606060));
    }

    public static boolean isCurrentThemeHash(Object colorHash) {
        return colorHash.hashCode() == ThemeColors.getSentinelValue();
    }

	/**
	 * Get the accent color of albumId. Accent color is a brightened
	 * version of the Dark Vibrant palette color
	 * 
	 * @param albumId
	 *            - album id to get color from
	 * @return Accent color, Returns Color.WHITE if invalid albumId or no color
	 *         could be found.
	 */
    public static int getAccentColor(int albumId, Drawable icon) {
        int color = loadDarkVibrantColor(albumId, icon);
        if (color == Color.BLACK) {
            color = Color.WHITE;
        } else {
            color = brightenColor(ThemeColors.addColors(color, 0xFF606060));
        }
        return color;
    }
    /**
     * Loads and caches color for the Muted color from the passed icon drawable.
     * If we already cached the color we return the cached one instead of loading a new one.
     * If albumId is invalid (-1) or no icon drawable is passed it will return {@link Color#BLACK}
     * @param albumId int id of album to get color from
     * @param icon Drawable to get color from if no cached value
     * @return The cached color for Muted color if present. Else colors generated
     * with fresh colors
     */
    public static int loadMutedColor(int albumId, @Nullable Drawable icon) {
        int color = Color.BLACK;
        if(albumId != -1 && icon != null) {
            synchronized (mutedColors) {
                color = mutedColors.get(albumId, -1);
            }
            if(color == -1) {
                Bitmap source = AppUtils.drawableToBitmap(icon);
                Palette palette = new Palette.Builder(source).generate();
                int darkVibrantDarkened = darkenColor(palette.getDarkVibrantColor(Color.BLACK));
                synchronized (darkVibrantColors) {
                    darkVibrantColors.put(albumId, darkVibrantDarkened);
                }
                color = palette.getMutedColor(Color.BLACK);
                synchronized (mutedColors) {
                    mutedColors.put(albumId, color);
                }

            }
        }
        return color;
    }
    /**
     * Loads and caches color for the Muted color from the passed icon drawable.
     * If we failed to load a new color it will return the cached Dark Vibrant color.
     * @param albumId int id of album to get color from
     * @param icon Drawable to get color from if no cached value
     * @return The Muted color if present or failing that the cached
     * Dark Vibrant color.
     */
    public static int getMutedColorOrCached(int albumId, Drawable icon) {
        int color = loadMutedColor(albumId, icon);
        if(color == Color.BLACK) {
            color = getCachedDarkVibrantColor(albumId);
        }
        return color;
    }

    public static int getDarkVibrantOrCached(int albumId, Drawable icon) {
        int color = loadDarkVibrantColor(albumId, icon);
        if(color == Color.BLACK) {
            color = getCachedMutedColor(albumId);
        }
        return color;
    }

    public static int getAccentOrCached(int albumId, Drawable icon) {
        int accentColor = getAccentColor(albumId, icon);
        if(accentColor == Color.WHITE) {
            int mutedColor = getCachedMutedColor(albumId);
            if(mutedColor != Color.BLACK) {
                accentColor = brightenColor(ThemeColors.addColors(mutedColor, 0xFF606060));
            }
        }
        return accentColor;
    }
    /**
     * Loads and caches the Dark Vibrant color for the album. If albumId or drawable is invalid it returns Color.BLACK
     * @param albumId The ID of the album to get the color for
     * @param icon The drawable image to extract the color from
     * @return Returns the Dark Vibrant color or {@link Color#BLACK} if no color could be found or the arguments were invalid
     */
    public static int loadDarkVibrantColor(int albumId, Drawable icon) {
        int color = Color.BLACK;
        if(albumId != -1 && icon != null) {
            synchronized (darkVibrantColors) {
                color = darkVibrantColors.get(albumId, -1);
            }
            if(color == -1) {
                Bitmap source = AppUtils.drawableToBitmap(icon);
                Palette palette = new Palette.Builder(source).generate();
                color = palette.getDarkVibrantColor(Color.BLACK);
                color = darkenColor(color);
                synchronized (darkVibrantColors) {
                    darkVibrantColors.put(albumId, color);
                }
                synchronized(mutedColors) {
                    mutedColors.put(albumId, palette.getMutedColor(Color.BLACK));
                }
            }
        }
        return color;
    }
    /**
     * Gets the user preference for embbeded cover art
     *
     * @param context Context
     * @return Returns true if embbeded cover art on tracks should be
     *         prioritized
     */
    public static boolean prefersEmbeddedArt(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("prefer_embedded", false);
    }
    /**
     * Returns full sized album cover specified by id or default album cover if no art is found
     * @param context Application context
     * @param albumId int id of album to get cover
     * @return Bitmap of the album art or a default bitmap if no art was found. Returns null on the occasions
     * context is null of if context.getContentResolver() returns null.
     * Will also return null instead of throwing OutOfMemoryError.
     */
    public static Bitmap loadAlbumArt(Context context, int albumId) {
        // Check prerequisites
        if (context == null) {
            return null;
        }
        if(albumId < 0) {
            return loadDefaultCover(context);
        }
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            String coverPath = getCoverFilePath(context, albumId);
            Bitmap bitmap = null;
            if(coverPath != null) {
                bitmap = BitmapFactory.decodeFile(coverPath, AlbumArtUtils.plainDecodeOptions);
            } else {
                bitmap = loadDefaultCover(context);
            }
            return bitmap;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            Uri artWorkUri = ContentUris.withAppendedId(albumArtUri,
                    albumId);
            if (artWorkUri == null) {
                return null;
            }

            InputStream in = null;
            Bitmap cover = null;

            try {
                in = resolver.openInputStream(artWorkUri);

                cover = BitmapFactory.decodeStream(in, null, AlbumArtUtils.plainDecodeOptions);
            } catch (FileNotFoundException e) {
                cover = loadDefaultCover(context);
            } catch (SQLiteException e) {
                cover = loadDefaultCover(context);
            } catch (SecurityException e) {
                cover = loadDefaultCover(context);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return cover;
        } catch (OutOfMemoryError e) {
            try {
                Toast.makeText(context, "Error Loading Album Cover, not enough memory", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) { }
            AppUtils.clearCachesAndCollect();
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Get album cover with custom BitmapFactory.Options
     * @param context The app context
     * @param albumId int Id of the album
     * @param options The Options used to load the album cover
     * @return Returns a Bitmap with the loaded Album art.
     */
    @Nullable
    public static Bitmap loadAlbumArtWithOptions(Context context, int albumId, BitmapFactory.Options options) {
        Bitmap cover = null;
        if (context == null || albumId < 0) {
            return null;
        }

        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            String coverPath = getCoverFilePath(context, albumId);
            if (coverPath != null) {
                try {
                    cover = decodeFileBitmap(coverPath, options);
                } catch (IllegalArgumentException e) {
                    throw e;
                } catch(Throwable e) {
                    AppUtils.reportLoadError();
                }
            }
            return cover;
        }
        ContentResolver resolver;
        resolver = context.getContentResolver();

        Uri artWorkUri = ContentUris.withAppendedId(albumArtUri,
                albumId);

        if (artWorkUri == null) {
            return null;
        }

        InputStream in = null;

        try {
            try {
                in = resolver.openInputStream(artWorkUri);

                cover = BitmapFactory.decodeStream(in, null, options);
            } catch (FileNotFoundException e) {
            } catch (SQLException e) {
                AppUtils.reportLoadError();
            } catch (SecurityException e) {
                AppUtils.reportLoadError();
            } catch (final OutOfMemoryError e) {
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                } catch (final OutOfMemoryError e) {
                }
            }
        }
        return cover;
    }
    /**
     * Decodes file specified by path to Bitmap using provided BitmapFactory Options
     * @param path path to file to decode
     * @param options Options used when decoding
     * @return Returns Bitmap or null if invalid file is specified
     */
    @Nullable
    private static Bitmap decodeFileBitmap(String path, BitmapFactory.Options options) {
        Bitmap cover = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            cover = BitmapFactory.decodeStream(in, null, options);
        } catch(FileNotFoundException e) {
            // Do nothing
        } finally {
            if(in != null) {
                try {in.close();} catch (IOException ignored) {}
            }
        }
        return cover;
    }

    /**
     * Gets album cover specified by id scaled to the size of recycleCopy.
     * 
     * @param context app context
     * @param albumId album id
     * @param recycleCopy current cover, used for the target size
     * @return Returns the cached or loaded cover, or recycleCopy if none could be loaded
     */
    @Nullable
    public static FixedBitmapDrawable getAlbumCover(
            @Nullable Context context,
            int albumId,
            @Nullable FixedBitmapDrawable recycleCopy) {
        // Check prerequisites
        if (context == null || albumId < 0) {
            return recycleCopy;
        }
        // Get from cache
        if(memoryCache == null) {
            synchronized (AlbumArtUtils.class) {
                if(memoryCache == null) {
                    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                    int cacheSize = 1024 * 1024 * am.getMemoryClass() / 35;

                    memoryCache = new ImageSizeCache(cacheSize);
                }
            }
        }

        // See if we already loaded album art for id
        FixedBitmapDrawable albumArt;
        albumArt = (FixedBitmapDrawable) memoryCache.get(albumId);

        if (albumArt != null) {
            // Album art was in cache return
            return albumArt;
        }

        // We could not find cached album art - see if we already cached it as RecyclableDrawable
        if(drawableCache != null) {
            RecyclableBitmapDrawable recyclableBitmapDrawable = (RecyclableBitmapDrawable) drawableCache.get(albumId);
            if(recyclableBitmapDrawable != null) {
                Bitmap recycleBitmap = recyclableBitmapDrawable.bitmap;
                if(recycleBitmap != null && !recycleBitmap.isRecycled() && recycleCopy != null && recycleCopy.bitmap != null) {
                    // We need to make a copy for recycleCopy since we recycle the drawable on release
                    recyclableBitmapDrawable.acquire();
                    Bitmap copy = Bitmap.createScaledBitmap(recycleBitmap, recycleCopy.bitmap.getWidth(), recycleCopy.bitmap.getHeight(), true);
                    recyclableBitmapDrawable.release();

                    recycleCopy = new FixedBitmapDrawable(copy);
                    memoryCache.put(albumId, recycleCopy);
                    return recycleCopy;
                }
            }
        }

        // If caller provides recycled bitmap. Scale to this size and return
        if(recycleCopy != null) {
            Bitmap currentCover = recycleCopy.bitmap;
            int sizeW = currentCover.getWidth();
            int sizeH = currentCover.getHeight();

            synchronized (decodeOptions) {
                albumArt = (FixedBitmapDrawable) memoryCache.get(albumId);
                if (albumArt != null) {
                    // Album art was in cache return
                    return albumArt;
                }
                AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);
                // See if it is cached in db
                if (artworkDatabase != null) {
                    Bitmap bitmap = artworkDatabase.getSmallArtwork(albumId);
                    if (bitmap != null) {
                        albumArt = new FixedBitmapDrawable(bitmap);
                        // Put in mem cache
                        memoryCache.put(albumId, albumArt);
                        return albumArt;
                    }
                }

                // No cached version in db - Load album cover
                try {
                    Bitmap loadedCover = null;
                    // See if we prefer embedded cover art and try to load it
                    if (prefersEmbeddedArt(context)) {
                        loadedCover = loadEmbeddedArtFromTracks(sizeW, sizeH, albumId, context);
                        if (loadedCover != null && artworkDatabase != null) {
                            artworkDatabase.saveSmallArtwork(albumId, loadedCover);
                        }
                    }

                    // We prefer file/mp3tag cover or failed to load embedded
                    if (loadedCover == null) {
                        loadedCover = decodeSampledAlbumArt(context, albumId, sizeW, sizeH, artworkDatabase, true);
                    }

                    // Cache in mem
                    if (loadedCover != null) {
                        albumArt = new FixedBitmapDrawable(loadedCover);
                        memoryCache.put(albumId, albumArt);
                        return albumArt;
                    }
                } catch (OutOfMemoryError e) {
                    try {
                        if (AppUtils.isOnMainThread()) {
                            Toast.makeText(context, "Error Loading Album Cover. " + "Not enough memory.",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) { }
                    return recycleCopy;
                } catch (Throwable t) {
                    AppUtils.reportLoadError();
                    return recycleCopy;
                }
            }
        }
        return recycleCopy;
    }

    @Nullable
    public static Drawable getAlbumDrawable(
            Context context,
            int albumId,
            @Nullable FixedBitmapDrawable recycleCopy) {
        if (context == null || albumId < 0) {
            return recycleCopy;
        }

        if(drawableCache == null) {
            synchronized (AlbumArtUtils.class) {
                if(drawableCache == null) {
                    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                    int cacheSize = 1024 * 1024 * am.getMemoryClass() / 17;

                    drawableCache = new DrawableCache(cacheSize);
                }
            }
        }
        // See if we already loaded album art for id
        RecyclableBitmapDrawable albumArt = (RecyclableBitmapDrawable) drawableCache.get(albumId);

        if (albumArt != null && (albumArt.bitmap != null && !albumArt.bitmap.isRecycled()) && albumArt.inCache) {
            // Album art was in cache return
            return albumArt;
        }

        if(recycleCopy == null) {
            return null;
        }

        synchronized (AlbumArtUtils.mutableDecodeOptions) {
            albumArt = (RecyclableBitmapDrawable) drawableCache.get(albumId);
            if (albumArt != null && albumArt.inCache) {
                // Album art was in cache return
                return albumArt;
            }
            AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);

            // See if it is cached in db
            if (artworkDatabase != null) {
                Bitmap bitmap = artworkDatabase.getGridArtwork(albumId);
                if (bitmap != null) {
                    albumArt = new RecyclableBitmapDrawable(bitmap);
                    // Put in cache
                    drawableCache.put(albumId, albumArt);
                    return albumArt;
                }
            }

            Bitmap currentCover = recycleCopy.bitmap;
            int sizeW = currentCover.getWidth();
            int sizeH = currentCover.getHeight();

            // No cached version in db - Load album cover
            try {
                Bitmap loadedCover = null;
                // See if we prefer embedded cover art and try to load it
                if (prefersEmbeddedArt(context)) {
                    loadedCover = loadEmbeddedArtFromTracks(sizeW, sizeH, albumId, context);
                    if (loadedCover != null && artworkDatabase != null) {
                        artworkDatabase.saveGridArtwork(albumId, loadedCover);
                    }
                }

                // We prefer file/mp3tag cover or failed to load embedded
                if (loadedCover == null) {
                    loadedCover = decodeSampledAlbumArt(context, albumId, sizeW, sizeH, artworkDatabase, false);
                }

                // Cache in mem
                if (loadedCover != null) {
                    albumArt = new RecyclableBitmapDrawable(loadedCover);
                    drawableCache.put(albumId, albumArt);
                    return albumArt;
                }
            } catch (OutOfMemoryError e) {
                try {
                    if (AppUtils.isOnMainThread()) {
                        Toast.makeText(context, "Error Loading Album Cover. " + "Not enough memory.",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) { }
                return recycleCopy;
            } catch (Throwable t) {
                return recycleCopy;
            }
        }
        return recycleCopy;
    }
    private synchronized static Bitmap
    decodeSampledAlbumArt(
            Context context,
            int albumId,
            int reqWidth,
            int reqHeight,
            AlbumArtworkDatabase artworkDatabase,
            boolean isSmall) {
        if(context == null || albumId <= 0) {
            return null;
        }
        boolean useCustomLib = AudioLibraryDatabase.isUseCustomAudioLib(context);
        BitmapFactory.Options options = isSmall ? AlbumArtUtils.decodeOptions : AlbumArtUtils.mutableDecodeOptions;
        // Get cover
        Bitmap bitmap = null;

        if(useCustomLib) {
            AudioLibraryDatabase libraryDatabase = AudioLibraryDatabase.getInstance(context);
            if (libraryDatabase != null) {
                try {
                    String coverPath = getCoverFilePath(context, albumId);
                    if (coverPath != null) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(coverPath, options);
                        new StringBuilder("BOUNDS W: ").append(options.outWidth);
                        new StringBuilder("BOUNDS H: ").append(options.outHeight);

                        // Calculate inSampleSize
                        options.inSampleSize = 1;
                        int hw = options.outWidth >> 1;
                        int hh = options.outHeight >> 1;
                        while (hw > reqWidth && hh > reqHeight) {
                            options.inSampleSize <<= 1;
                            hw >>= 1;
                            hh >>= 1;
                        }

                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(coverPath, options);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Scale loaded image
                            if(options.outWidth != reqWidth || options.outHeight != reqHeight) {
                                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
                                bitmap.recycle();
                                bitmap = newBitmap;
                            }
                            // Cache in db
                            if (artworkDatabase != null) {
                                if(isSmall) {
                                    artworkDatabase.saveSmallArtwork(albumId, bitmap);
                                } else {
                                    artworkDatabase.saveGridArtwork(albumId, bitmap);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.reportLoadError();
                    bitmap = null;
                }
            }
        } else {
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            Uri albumArtUri = ContentUris.withAppendedId(AlbumArtUtils.albumArtUri, albumId);
            if (albumArtUri == null) {
                return null;
            }
            ParcelFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = contentResolver.openFileDescriptor(albumArtUri, "r");
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

                // Calculate inSampleSize
                options.inSampleSize = 1;
                int hw = options.outWidth >> 1;
                int hh = options.outHeight >> 1;
                while (hw > reqWidth && hh > reqHeight) {
                    options.inSampleSize <<= 1;
                    hw >>= 1;
                    hh >>= 1;
                }

                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

                if (bitmap != null && !bitmap.isRecycled()) {
                    // Scale loaded image
                    if(options.outWidth != reqWidth || options.outHeight != reqHeight) {
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                    // Cache in db
                    if (artworkDatabase != null) {
                        if(isSmall) {
                            artworkDatabase.saveSmallArtwork(albumId, bitmap);
                        } else {
                            artworkDatabase.saveGridArtwork(albumId, bitmap);
                        }
                    }
                }
            } catch (Exception ignored) {
                bitmap = null;
            } finally {
                if (fileDescriptor != null) {
                    try {
                        fileDescriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Get album cover file path by album id
     *
     * @return the cover path, or null if no album was found.
     */
	@Nullable
	private static String getCoverFilePath(Context context, int albumId) {
		String coverPath = null;
		AudioLibraryDatabase audioLibraryDatabase = AudioLibraryDatabase.getInstance(context);
		if (audioLibraryDatabase != null) {
			SQLiteDatabase db = audioLibraryDatabase.getReadableDatabase();
			String[] columns = {"cover_filepath"};
			String selection = "album_id = " + albumId;
			Cursor cursor = db.query("albums", columns, selection, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
				} else {
					cursor.moveToFirst();
					coverPath = cursor.getString(0);
					cursor.close();
				}
			}
		}
		return coverPath;
	}

    private static Bitmap loadDefaultCover(Context context) {
        BitmapFactory.Options defaultOpts = new BitmapFactory.Options();
        defaultOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(R.attr.listMenuViewStyle);
        try {
            return BitmapFactory.decodeStream(in, null, defaultOpts);
        } finally {
            try {in.close();} catch (IOException ignored) {}
        }
    }
	/**
	 * Gets album cover directly from storage without any caching or downsampling used by
	 * getAlbumCover. Recommended if bitmap is used for writing or not viewed in UI context.
	 *
	 * @return A new Bitmap created from the saved image.
	 * Returns null on the occasions the provided albumId is negative, context is null,
	 * opening or decoding the image fails.
	 */
    @Nullable
    public static Bitmap loadAlbumBitmap(Context context, int albumId) {
        Bitmap bitmap = null;
        if(context != null && albumId >= 0) {
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                String coverPath = getCoverFilePath(context, albumId);
                if (coverPath != null) {
                    bitmap = BitmapFactory.decodeFile(coverPath, AlbumArtUtils.plainDecodeOptions);
                }
            } else {
                ContentResolver contentResolver = context.getContentResolver();

                Uri albumArtUri = ContentUris.withAppendedId(AlbumArtUtils.albumArtUri, albumId);
                if (albumArtUri == null) {
                    return null;
                }
                InputStream in = null;
                try {
                    in = contentResolver.openInputStream(albumArtUri);
                    bitmap = BitmapFactory.decodeStream(in, null, AlbumArtUtils.plainDecodeOptions);
                } catch (FileNotFoundException e) {
                    // Do nothing
                } catch (OutOfMemoryError e) {
                    // Do nothing
                } catch (Throwable ignored) {
                    // Do nothing
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ignored) { }
                }
            }
        }
        return bitmap;
    }
    /**
     * Takes a reusable Bitmap for BitmapFactory.Options if one could be found
     * and added it to the options
     * @param options Options to supply Bitmap to
     */
    public static void applyReusableBitmap(BitmapFactory.Options options) {
        options.inMutable = true;
        Bitmap reusable = takeReusableBitmap(options);
        if (reusable != null) {
            options.inBitmap = reusable;
        } else {
            options.inBitmap = null;
        }
    }
    /**
     * Downloads the image at url and saves it as album art of the specified album.
     *
     * @param url
     *            - Url of image to download
     * @param album
     *            - Album to save downloaded cover art to
     * @param context
     *            - App context
     * @return Returns true if download and save succeeds, false if not
     */
    private static boolean downloadAlbumArt(URL url, Album album, Context context) {
        // Try to fetch image
        boolean success = false;
        if (context == null) {
            return false;
        }
        if (album == null || url == null) {
            AppUtils.showToastMessage(context, "Url not found");
            return false;
        }

        Bitmap downloadedBitmap = null;
        try {
            // Scale and create Bitmap from stream
            BitmapFactory.Options image_opts = new BitmapFactory.Options();
            image_opts.inDither = true;
            image_opts.inPreferQualityOverSpeed = true;
            image_opts.inPreferredConfig = Bitmap.Config.RGB_565;
            InputStream in = url.openConnection().getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, image_opts);
            } finally {
                in.close();
            }
            downloadedBitmap = bitmap;
            if (saveAlbumArtFromBitmap(bitmap, album, context).isSaved()) {
                success = true;
            }
        } catch (MalformedURLException ignored) {
        } catch (IOException ignored) {
        } catch (OutOfMemoryError e) {
        } finally {
            if (downloadedBitmap != null) {
                downloadedBitmap.recycle();
            }
        }

        return success;
    }

    /**
     * Downloads and saves Album art for album using LASTFM web API.
     * @param album
     *            - Album to save downloaded cover art to
     * @param context
     *            - App context
     * @return Returns true if download and save succeeds, false if not
     */
    @SuppressLint("NewApi")
    public static boolean fetchAlbumArtOnline
    (Album album, Context context) {
        if(context == null) {
            return false;
        }
        if(album == null) {
            AppUtils.showToastMessage(context, "Album not found");
            return false;
        }
        boolean success = false;
        try {
            String artistTag = album.artist != null ? album.artist : "";
            LastFmClient client = LastFmClient.getClient();
            b lastFmAlbum = client.getAlbum(artistTag, album.title);
            // Download album art if we found it online
            if (context != null && album != null &&
                    lastFmAlbum != null) {
                if (lastFmAlbum.a()) {
                    // Download Album art
                    URL url = lastFmAlbum.a(AppUtils.getDensityDpi(context));
                    if (url != null) {
                        noArtworkIds.delete(album.id);
                        success = downloadAlbumArt(url, album, context);
                    }
                }
            } else {
                AppUtils.showToast(context, com.ms.pluto.player.R.string.Album_not_found);
            }
        } catch (WSError er) {
            // Remember that no artwork is available online for this album
            noArtworkIds.put(album.id, true);
            new StringBuilder("Artist: ").append(album.artist);
            new StringBuilder("Album: ").append(album.title);
        } catch (IOException ex) {
            new StringBuilder("Artist: ").append(album.artist);
            new StringBuilder("Album: ").append(album.title);
        } catch (OutOfMemoryError e) {
            AppUtils.showToastMessage(context, "Not enough memory to download image, try again later");
        }
        return success;
    }

    /**
     * Saves a new Album art to MediaStore and deletes old cover if one exist.
     * 
     * @param path
     *            of Image file
     * @param album
     *            Album to update art on
     * @param context
     *            Context of the app
     */
	@NonNull
	public static synchronized AlbumArtResult saveAlbumArtFromPath(String path, Album album, Context context, boolean trySaveFile,
        boolean embedTags, @Nullable ResultCallback progressCallback) {
		if (path == null || album == null || context == null || album.id == -1) {
            return EMPTY_RESULT;
        }

		AlbumArtResult updateResult = new AlbumArtResult(trySaveFile, embedTags);
		try {

			removeCachedColors(album.id);
			if (!AudioLibraryDatabase.isUseCustomAudioLib(context)) {
				ContentResolver resolver = context.getContentResolver();
				// Add new image - first delete old one
				Uri uri = ContentUris.withAppendedId(albumArtUri, album.id);
				try {
					int rowsAffected = resolver.delete(uri, null, null);
					if (rowsAffected <= 0) {
						new StringBuilder("Did not found any existing album art for id: ").append(album.id)
								.append(" to delete.");
					}
				} catch (Exception ignored) {}
			}
			if (trySaveFile) {
				if (progressCallback != null) {
					progressCallback.onResult(1, null);
                }
				File originFile = new File(path);
				String newAlbumDirPath = album.getCommonFolderPath(context);
				if (newAlbumDirPath != null) {
					File newAlbumFile = new File(newAlbumDirPath, originFile.getName());
					// Copy to file folder
					if (!newAlbumFile.exists() && AppUtils.copyFile(context, path, newAlbumFile.getAbsolutePath(), false)) {
						// Update path to use new cover
						path = newAlbumFile.getAbsolutePath();
						// 2 = success, 1 = failed
						updateResult.fileStatus = 2;
					}
                } else {
					new StringBuilder("Did not find any Album folder for ").append(album);
                }
            }
            if (embedTags) {
				if (progressCallback != null) {
					progressCallback.onResult(2, null);
                }
				boolean result = writeArtworkToTracks(album, context, path, progressCallback);
				if (result) {
					updateResult.embedStatus = 2;
				} else {
					updateResult.embedStatus = 1;
				}

            }
			if (progressCallback != null) {
				progressCallback.onResult(3, null);
			}
			int status = updateAlbumArtRecord(context, album, path);
			updateResult.dbStatus = status;
			return updateResult;
		} catch (SQLException ignored) {
        } catch (Throwable t) {
            AppUtils.logException(t);
        }
		return updateResult;
    }

	@NonNull
	public static synchronized AlbumArtResult saveAlbumArtFromBitmap(Bitmap newAlbumArt, Album album, Context context) {
		return saveAlbumArtFromBitmap(newAlbumArt, album, context, false, false, null);
	}

    /**
     * Updates MediaProvider database with provided bitmap as new album art.
     * Bitmap is first stored in the albumthumbs directory of external storage and then
     * sends a request to MediaProvider to use as albumart. If an albumart
     * already exists for the specified album, this new art is used instead.
     * 
     * @param bitmap
     *            - Bitmap to use as new album art
     * @param album
     *            - Album to set this bitmap as new cover
     * @param context
     *            - App context
	 * @param tryWriteFile
	 *            - Attempt to write Art directly to file on sdcard before our
	 *            default method
	 * @param embedCover
	 *            - Embbeds the bitmap in mp3tags of all tracks on album
     */
	@NonNull
	@SuppressLint("NewApi")
	public static synchronized AlbumArtResult saveAlbumArtFromBitmap(@Nullable Bitmap bitmap, @Nullable Album album,
		@Nullable Context context, boolean tryWriteFile,
     boolean embedCover, @Nullable ResultCallback writeCallback) {
        // Check prerequisites
		if (bitmap == null || album == null || context == null || bitmap.isRecycled()) {
            return EMPTY_RESULT;
        }
		AlbumArtResult artResult = new AlbumArtResult(tryWriteFile, embedCover);
        // Determine screen width
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

        final Bitmap bitmapOrig = bitmap;
        Point size = new Point();
		display.getSize(size);
        int screenWidth = size.x;

		removeCachedColors(album.id);

        // Scale loaded bitmap to max size of screen
        try {
            if(screenWidth < bitmap.getWidth()) {
                if (bitmap.getWidth() == bitmap.getHeight()) {
                    // Quadratic image - scale to fit screenwidth
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
                } else {
                    // Unquadratic image - scale to fit screenwidth resize height accordingly
                    float ratio = ((float)bitmap.getHeight()) / ((float)bitmap.getWidth());
                    int newHeight = (int) (ratio * screenWidth);
                    if(newHeight <= 0) {
                        newHeight = screenWidth;
                    }
                    new StringBuilder("SOURCE Width: ").append(bitmap.getWidth()).append(" Height: ")
                            .append(bitmap.getHeight());
                    new StringBuilder("DEST Width: ").append(screenWidth).append(" Height: ").append(newHeight);
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, newHeight, true);
                }
            }
        } catch(OutOfMemoryError e) {
            bitmap = bitmapOrig;
            AppUtils.logException(e);
        }

        String albumArtPath = null;

        // Cache bitmapfile on sdcard and set path to that
        // Starts with getting coverfolder
        if(tryWriteFile) {
			if (writeCallback != null) {
				writeCallback.onResult(1, null);
            }
            boolean success = false;
            String coverTempPath = createTempCoverFile(context);
            String albumDir = album.getCommonFolderPath(context);
            if(albumDir != null && coverTempPath != null) {
                File albumCoverFile = new File(albumDir, "cover.jpg");
                // Write new image to temp file
                File coverTempFile = new File(coverTempPath);
                compressBitmapToFile(bitmap, coverTempFile);
                // Delete existing
                if(albumCoverFile.exists()) {
                    if(albumCoverFile.delete()) {
                        new StringBuilder().append(albumCoverFile.getAbsolutePath()).append(" deleted.");
                    } else {
                        new StringBuilder().append(albumCoverFile.getAbsolutePath()).append(" FAILED to deleted!");
                    }
                }
				if (AppUtils.copyFile(context, coverTempPath, albumCoverFile.getAbsolutePath(), true)) {
                    success = true;
					artResult.fileStatus = 2;
                    albumArtPath = albumCoverFile.getAbsolutePath();
                }
            }
            if(success) {
                if(embedCover) {
					if (writeCallback != null) {
						writeCallback.onResult(2, null);
                    }
					if (writeArtworkToTracks(album, context, albumArtPath, writeCallback)) {
						artResult.embedStatus = 2;
					}
                }
				int status = updateAlbumArtRecord(context, album, albumArtPath);
				artResult.dbStatus = status;
				return artResult;
            } else { // If we could not write an album file we fall back to our default method
                albumArtPath = Environment.getExternalStorageDirectory()
                        + "/albumthumbs/"
                        + String.valueOf(System.currentTimeMillis());
            }
        } else {
            // Define where to temporary write bitmaps
            albumArtPath = Environment.getExternalStorageDirectory()
                    + "/albumthumbs/"
                    + String.valueOf(System.currentTimeMillis());
        }

        // Write to location.
        if (!ensureFileExists(albumArtPath)) {
            return artResult;
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(albumArtPath);

            boolean hasCompressed = false;
            if(bitmap.getConfig() != null) {
                hasCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, outputStream);
            } else {
                Bitmap safeConfigBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                if(safeConfigBitmap != null) {
                    hasCompressed = safeConfigBitmap.compress(Bitmap.CompressFormat.JPEG,
                            COMPRESS_QUALITY, outputStream);
                } else {
                    return artResult;
                }
            }
            outputStream.close();

            if (hasCompressed) {
                if(embedCover) {
					writeArtworkToTracks(album, context, albumArtPath, writeCallback);
                }
				int status = updateAlbumArtRecord(context, album, albumArtPath);
				artResult.dbStatus = status;

                List<Album> groupedAlbums = album.subAlbums;
                if (groupedAlbums != null && !groupedAlbums.isEmpty()) {
                    for (Album albu : groupedAlbums) {
						updateAlbumArtRecord(context, albu, albumArtPath);
                    }
                }
            }
            if (!hasCompressed) {
                new File(albumArtPath).delete();
            } else {
                noArtworkIds.delete(album.id);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException ex) {
        } catch (OutOfMemoryError e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
		return artResult;
    }

	private static int updateAlbumArtRecord(Context context, Album album, String albumArtPath) {
		// 2 = success, 1 = failed
		int status = 1;
		try {
			if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {

				AudioLibraryDatabase audioLibraryDatabase = AudioLibraryDatabase.getInstance(context);
				if (audioLibraryDatabase != null) {

					AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);
					if (artworkDatabase != null) {
						artworkDatabase.deleteArtworkForAlbum(album.id);
					}

					final int albumId = album.id;
					noArtworkIds.delete(albumId);
					if (drawableCache != null) {
						drawableCache.remove(albumId);
					}
					if (memoryCache != null) {
						memoryCache.remove(albumId);
					}
					removeCachedColors(albumId);

					SQLiteDatabase sqLiteDatabase = audioLibraryDatabase.getWritableDatabase();
					ContentValues cv = new ContentValues(1);
					cv.put("cover_filepath", albumArtPath);
					String selection = "album_id = " + album.id;
					long updated = sqLiteDatabase.update("albums", cv, selection, null);
					if (updated > 0) {
						status = 2;
					}
                }
            } else if (insertAlbumArtUri(context, album, albumArtPath) == null) {
				ContentResolver resolver = context.getContentResolver();
				// Add new image - first delete old one
				Uri uri = ContentUris.withAppendedId(albumArtUri, album.id);
				int rowsAffected = resolver.delete(uri, null, null);
				if (rowsAffected > 0) {
					new StringBuilder("Found album art and updated it for id: ").append(album.id)
							.append(" Trying to insert again.");
					// Add the new art
					Uri cachedAudioArtPath = insertAlbumArtUri(context, album, albumArtPath);
					if (cachedAudioArtPath != null) {
						status = 2;
					}
				} else {
					new StringBuilder("Did not found any existing album art for id: ").append(album.id);
				}
            } else {
				status = 2;
            }
		} catch (Throwable th) {
			AppUtils.logException(th);
		}

		return status;
	}
    @Nullable
	private static Uri insertAlbumArtUri(Context context, Album album, String albumArtPath) {
        try {
            ContentResolver resolver = context.getContentResolver();
			AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);
			// Add the new art
			final int albumId = album.id;
			noArtworkIds.delete(albumId);
			artworkDatabase.deleteArtworkForAlbum(album.id);
			if (drawableCache != null) {
				drawableCache.remove(albumId);
			}
			if (memoryCache != null) {
				memoryCache.remove(albumId);
			}
			removeCachedColors(albumId);
			ContentValues values = new ContentValues();
			values.put("album_id", albumId);
			values.put("_data", albumArtPath);
            return resolver.insert(albumArtUri, values);
        } catch (Throwable th) {
            AppUtils.logException(th);
            return null;
        }
    }

    /**
     * Creates a temporary Album art file in the cache directory
     * @param context used to get CacheDir
     * @return String path of created temp file or null if unable to create
     */
    @Nullable
    private static String createTempCoverFile(Context context) {
        String coverTempPath = null;
        File coverFile = null;
        File tempdir = context.getCacheDir();
        try {
            coverFile = File.createTempFile("cover", ".jpg", tempdir);
            coverTempPath = coverFile.getAbsolutePath();
        } catch (IOException ignored) {
        }
        return coverTempPath;
    }

    /**
     * Writes compressed bitmap data to specified file
     * @param bitmap Bitmap to compress
     * @param file File to save bitmap to
     * @return true if the bitmap was compressed to the file
     */
    private static boolean compressBitmapToFile(Bitmap bitmap, File file) {
        boolean hasCompressed = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if(bitmap.getConfig() != null) {
                hasCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, outputStream);
            } else {
                Bitmap safeConfigBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                if(safeConfigBitmap != null) {
                    hasCompressed = safeConfigBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, outputStream);
                }
            }
        } catch (FileNotFoundException e) {
            AppUtils.logException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {

                }
            }
        }
        return (hasCompressed);
    }

    /**
     * Moves album art from oldAlbum to newAlbum. Deletes old album art after
     * successful copy to newAlbum
     * 
     * @param oldAlbum
     *            Album to delete from cover
     * @param newAlbum
     *            Album to copy to cover to
     * @param context
     *            Context of app
     * @return Returns true if successful
     */
    public static synchronized boolean
    moveAlbumArt(Album oldAlbum, Album newAlbum, Context context) {
        // Check prerequisites
        if (oldAlbum == null || newAlbum == null || context == null) {
            return false;
        }
        if (oldAlbum.id == -1 || newAlbum.id == -1) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // Get path to old art
            Uri uri = ContentUris.withAppendedId(albumArtUri,
                    oldAlbum.id);
            String coverPath = getFilePathFromUri(uri, context);

			if (coverPath == null) {
				new StringBuilder("Did not found any existing album art for id: ").append(oldAlbum.id);
				return false;
            }

            // Delete old art
			if (resolver.delete(uri, null, null) <= 0) {
				new StringBuilder("Did not found any existing album art for id: ").append(oldAlbum.id);
				return false;
            }

			noArtworkIds.delete(oldAlbum.id);

			if (drawableCache != null) {
				drawableCache.remove(oldAlbum.id);
			}

			if (memoryCache != null) {
				memoryCache.remove(oldAlbum.id);
			}
			AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);
			if (artworkDatabase != null) {
				artworkDatabase.deleteArtwork(oldAlbum);
			}

            // Write new cover
            ContentValues values = new ContentValues();
            values.put("album_id", newAlbum.id);
            values.put("_data", coverPath);
            Uri albumArtPath = resolver.insert(albumArtUri, values);
            if(albumArtPath != null) {
                if (newAlbum.subAlbums != null) {
                    for (Album groupedAlbum : newAlbum.subAlbums) {
                        new StringBuilder("Updating Grouped Album: ").append(groupedAlbum);
                        if(groupedAlbum != null) {
                            // Update cover for gropued albums as well
                            noArtworkIds.delete(groupedAlbum.id);
                            if(drawableCache != null) {
                                drawableCache.remove(groupedAlbum.id);
                            }
                            if(memoryCache != null) {
                                memoryCache.remove(groupedAlbum.id);
                            }
							if (artworkDatabase != null) {
								artworkDatabase.deleteArtwork(groupedAlbum);
							}

							ContentValues contentValues = new ContentValues();
							contentValues.put("album_id", groupedAlbum.id);
							contentValues.put("_data", coverPath);

							resolver.insert(albumArtUri, contentValues);
                        }
                    }
                } else {
                	new StringBuilder("Found no grouped Album for id: ").append(oldAlbum.id);
                }
                new StringBuilder("oldAlbum.grouped size: ").append(oldAlbum.getDiscCount());
                new StringBuilder("newAlbum.grouped size: ").append(newAlbum.getDiscCount());
                return true;
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        	AppUtils.logException(e);
        }
        return false;
    }
    /**
     * Ensures file specified by path is created and exists if it does not
     * already and the top level directory like /sdcard/albumthumbs exists
     * @param path file path to ensure
     * @return Returns true if valid file path and is created or already exist
     */
    private static boolean ensureFileExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            /*
             * If file does not exist we try to create it first check path to
             * make sure Environment directory exists
             */

            int lastSlash = path.indexOf('/', 1);
            if (lastSlash > 0) {
                String environmentPath = path.substring(0, lastSlash);
                File environmentFolder = new File(environmentPath);
                if (!environmentFolder.exists()) {
                    return false;
                }
            } else {
                return false;
            }
            file.getParentFile().mkdirs();
            try {
                return file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

	public static String getTokenA() {
		return ByteTextDecoder.decode(new byte[]{});
	}

	public static String getTokenB() {
		return ByteTextDecoder.decode(new byte[]{});
	}

    /**
     * Attempts to load a bitmap from embedded albumart of tracks.
     *
     * @param sizeW width of decoded bitmap
     * @param sizeH height
     * @param albumId album id
     * @param context app context
     * @return Returns bitmap decoded from first embedded albumcover found.
     */
    private static Bitmap loadEmbeddedArtFromTracks(int sizeW, int sizeH, int albumId, Context context) {
        // Try to fetch album cover through Mp3Tag
        if (context != null && albumId != -1) {
            List<Track> tracks = AlbumLookup.getSongsByAlbumId(albumId, context);
            if (tracks != null && !tracks.isEmpty()) {
                int timeout = 20;
                for (Track track : tracks) {
                    Bitmap bitmap = AlbumArtUtils.getTrackEmbeddedArt(track);
                    if (bitmap != null) {
                        // Loaded embedded art - scale bitmap and return
                        return Bitmap.createScaledBitmap(bitmap, sizeW, sizeH, true);
                    } else if (timeout-- < 0) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Fetches Album art of the supplied album from the provided track files
     * metadata
     *
     * @param album
     *            Album to fetch art to
     * @return Bitmap with album art or null if none found
     */
    public static Bitmap getEmbeddedAlbumArt(Album album, Context context) {
        // Check prerequisites
        if(album == null) {
            return null;
        }
        // Our bitmap to return
        Bitmap albumArt = null;
        // Try to fetch album cover through Mp3Tag
        // Build query to grab all tracks of input album
        List<Track> tracks = AlbumLookup.getAlbumSongs(album, context);
        if(tracks != null && !tracks.isEmpty()) {
            // For each track we try to fetch album art until one is found
            for(Track track : tracks) {
                try {
                    AudioFile f = AudioFileIO.read(new File(track.path));
                    Tag tag = f.getTag();
                    if(tag != null) {
                        Artwork cover = tag.getFirstArtwork();
                        new StringBuilder("").append(cover);
                        if(cover != null) {
                            byte[] artData = cover.getBinaryData();
                            if (artData != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inDither = true;
                                options.inMutable = true;

                                albumArt = BitmapFactory.decodeByteArray(artData, 0, artData.length, options);

                                if(albumArt != null) {
                                    new StringBuilder("Bitmap found in embedded cover for ").append(track.title)
                                            .append(": ").append(albumArt);
                                    // We found cover
                                    return albumArt;
                                }
                            }
                        }
                    }
                } catch(Throwable e) {
                    // Skip tracks that could not be read
                }
            }
        }
        return null;
    }

    @Nullable
    public static Bitmap readEmbeddedArt(String path) {
        if (path == null) {
            return null;
        }
        // Our bitmap to return
        Bitmap albumArt = null;
        // Try to fetch album cover through Mp3Tag
        try {
            AudioFile f = AudioFileIO.read(new File(path));
            Tag tag = f.getTag();
            if(tag != null) {
                List<Artwork> albumArtworks = tag.getArtworkList();
                if (albumArtworks == null || albumArtworks.isEmpty()) {
                    return null;
                }

                Artwork cover = albumArtworks.remove(0);
                if (cover == null) {
                    return null;
                }
                int size = cover.getHeight() + cover.getWidth();
                // On multiple embedded covers we prioritize the bigger one
                for(Artwork imageFile : albumArtworks) {
                    if(imageFile != null) {
                        int imageFileSize = imageFile.getHeight() + imageFile.getWidth();
                        if(imageFileSize > size) {
                            cover = imageFile;
                            size = imageFileSize;
                        }
                    }
                }
                byte[] artData = cover.getBinaryData();
                if (artData != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = false;
                    options.inMutable = true;

                    albumArt = BitmapFactory.decodeByteArray(artData, 0, artData.length, options);

                    new StringBuilder("Bitmap found in embedded cover for ").append(path).append(": ").append(albumArt);
                    if(albumArt != null) {
                        // We found cover
                        return albumArt;
                    }
                }
            }
        } catch(Throwable e) {
            // Do nothing
        }
        return null;
    }
    /**
     * Returns embedded album art from track file
     * @param track track to read the art from
     * @return Bitmap or null of no art found in file
     */
    public static Bitmap getTrackEmbeddedArt(Track track) {
        if(track == null) {
            return null;
        }
        return readEmbeddedArt(track.path);
    }
    /**
     * Gets original file path directly from mediaStore using provided Uri
     *
     * @param contentUri
     *            to database
     * @param context
     *            App context
     * @return Original file path of track specified in uri or null if no valid
     *         file was specified
     */
	@Nullable
	public static String getFilePathFromUri(Uri contentUri, Context context) {
        try {
            String[] proj = { "_data" };
            Cursor cursor = context.getContentResolver().query(contentUri,
					proj, null, null, null);

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow(proj[0]);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Deletes cover art specified by album
     * @param album album whose cover is deleted
     * @param context app context
     * @param deleteFromMp3 delete embedded covers as well
     * @return Returns true if an album art was deleted
     */
    public static boolean deleteAlbumArt(Album album, Context context, boolean deleteFromMp3) {
    	try {
	        ContentResolver resolver = context.getContentResolver();
	        Uri uri = ContentUris.withAppendedId(albumArtUri,
	                album.id);
			String coverPath = getFilePathFromUri(uri, context);

			removeCachedColors(album.id);

			if (coverPath == null) {
	            return false;
	        } else {
	            // Delete cover from sdcard
	            File albumArt = new File(coverPath);
	            albumArt.delete();
				if (deleteFromMp3) {
					// Delete from mp3 files as well
					List<Track> albumTracks = AlbumLookup.getSongsByAlbumId(album.id, context);
					if (albumTracks != null && !albumTracks.isEmpty()) {
						for (Track track : albumTracks) {
							try {
								AudioFile f = AudioFileIO.read(track
										.getFile());
								if (f != null) {
									Tag tag = f.getTag();
									if (tag != null) {
										tag.deleteArtworkField();
										f.commit();
									}

								}
							} catch (Throwable ignored) {

							}
						}
					}
				}
			}
			// Remove cover file reference from database
			if (resolver.delete(uri, null, null) > 0) {
				noArtworkIds.delete(album.id);
			}

			if (drawableCache != null) {
				drawableCache.remove(album.id);
			}

			if (memoryCache != null) {
				memoryCache.remove(album.id);
			}
			AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(context);
			if (artworkDatabase != null) {
				artworkDatabase.deleteArtwork(album);
			}

			List<Album> groupedAlbums = album.subAlbums;
			if (groupedAlbums != null) {
				for (Album albu : groupedAlbums) {
					deleteAlbumArt(albu, context, deleteFromMp3);
				}
			}
    	} catch (Throwable t) {
    		AppUtils.logException(t);
    		return false;
    	}
    	return true;
    }

	/**
	 * Writes the artwork file to all tracks of the supplied Album.
	 * Uses {@link ArtworkFactory} to read the file and create an Artwork object for it.
	 * Failures to write single tracks do not change the result.
	 */
	private static boolean writeArtworkToTracks(Album album, Context context,
			String artworkPath, @Nullable ResultCallback writeCallback) {
		if (album == null || context == null || artworkPath == null) {
			return false;
		}

		File artworkFile = new File(artworkPath);
		if (!artworkFile.canRead()) {
			return false;
		}

		artworkFile.length();

		List<Track> albumTracks = AlbumLookup.getAlbumSongs(album, context);
		if (albumTracks == null || albumTracks.isEmpty()) {
			return false;
		}

		// Create the Artwork object for this file of optimal size

		Artwork artwork = null;
		try {
			artwork = ArtworkFactory.createArtworkFromFile(artworkFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (artwork == null) {
			return false;
		}

		// Read file and write new tag with new art
		int trackCount = 1;
		for (Track track : albumTracks) {

			if (writeCallback != null) {
				writeCallback.onResult(2, trackCount + "/" + albumTracks.size());
			}
			if (AppUtils.hasLollipop && TagEditorDialog.hasSdCardUri(context)) {
				File tempMusicFile = TagEditorDialog.createTempMusicFile(context, track.getExtension());
				if (tempMusicFile == null) {
					writeArtworkTag(track.getFile(), artwork);
				} else {
					new StringBuilder("Successfully got temp file Size: ").append(tempMusicFile.length());
					DocumentFile trackDocument = TagEditorDialog.findDocumentFile(context, track.getFile());
					if (trackDocument == null) {
						writeArtworkTag(track.getFile(), artwork);
					} else {
						boolean copied = TagEditorDialog.copyWithSpaceCheck(context, trackDocument, tempMusicFile, track.getFile());
						if (!copied) {
							writeArtworkTag(track.getFile(), artwork);
						} else {
							new StringBuilder("Copied DocumentFile to File success! File size: ")
									.append(tempMusicFile.length());
							writeArtworkTag(tempMusicFile, artwork);
							TagEditorDialog.copyFileToDocument(context, tempMusicFile, trackDocument);
						}
					}
				}

			} else {
				writeArtworkTag(track.getFile(), artwork);
			}
			trackCount++;
		}
		return true;
	}

	private static boolean writeArtworkTag(File trackFile, Artwork artwork) {
		boolean success = false;
		try {
			AudioFile f = AudioFileIO.read(trackFile);
			if (f != null) {
				Tag tag = f.getTagOrCreateDefault();
				try {
					if(tag.hasField(FieldKey.COVER_ART)) {
						tag.deleteArtworkField();
					}
					tag.setField(artwork);
					// Write the tag back to the file
					AudioFileIO.write(f);
					success = true;
				} catch (FieldDataInvalidException ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
		return success;
	}

}
