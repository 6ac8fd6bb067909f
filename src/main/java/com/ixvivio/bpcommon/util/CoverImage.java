/*
 * Keeps file paths for small, medium and large cover images plus their source URLs, and turns them
 * into Bitmaps, JPEG files and byte counts. The three save methods write a Bitmap as JPEG into a
 * directory from AppUtils or the external cache. On success they store the written path in the
 * given CoverImage's path field, which the get and load methods later decode. The get methods
 * decode in two passes so AlbumArtUtils.applyReusableBitmap receives the image bounds, while the
 * load methods and decodePath decode once with the shared defaultOptions. fetchBitmap first tries
 * a size-limited decode from a URL and only then decodes the full stream.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

/** reference to file on device and link for internet */
@SuppressLint("NewApi")
public final class CoverImage implements Serializable {

    /**
     * Used by every safeDecodeFile call. RGB_565 stores two bytes per pixel with no alpha,
     * inScaled false keeps the file's pixel size instead of scaling by screen density, and
     * inMutable asks for editable bitmaps. Decoding writes its out fields into the options it is
     * given, so those fields here hold whatever the most recent decode left.
     */
    private static final BitmapFactory.Options defaultOptions;

    static {
        defaultOptions = new BitmapFactory.Options();
        defaultOptions.inDither = true;
        defaultOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        defaultOptions.inScaled = false;
        defaultOptions.inMutable = true;
    }

    public String mediumPath;
    public String largePath;
    public String smallPath;
    public String title;
    private int rowId;
    public String imageUrl;
    /**
     * Compared with mediumPath by deleteFiles and freeCachedBytes; when the two are equal, the
     * medium file is left on disk.
     */
    public String originalUrl;
    public String fallbackUrl;

    /**
     * Parameter order differs from the field layout: mediumPath comes third, right after title,
     * while smallPath and largePath are the last two arguments.
     */
    public CoverImage(int rowId, String title, String mediumPath, String imageUrl, String originalUrl,
                      String fallbackUrl, String smallPath, String largePath) {
        super();
        this.rowId = rowId;
        this.title = title;
        this.mediumPath = mediumPath;
        this.smallPath = smallPath;
        this.imageUrl = imageUrl;
        this.originalUrl = originalUrl;
        this.fallbackUrl = fallbackUrl;
        this.largePath = largePath;
    }

    /**
     * Leaves every path and URL null and rowId at 0, so the get and load methods return null until
     * a path is set; fromApiImage starts from this.
     */
    public CoverImage() {
    }

    /**
     * Returns null when smallPath is null, the file cannot be decoded, or any Exception is thrown.
     * It also returns null when memory runs out, after AppUtils.clearCachesAndCollect runs.
     */
    public final Bitmap getSmallBitmap() {
        Bitmap decodeFile = null;
        if (smallPath != null) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                // The bounds pass only fills outWidth and outHeight in options and returns no
                // pixels, so the dimensions are known before applyReusableBitmap receives the
                // options.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(smallPath, options);
                // Must be reset, or the second decode would again read only bounds and yield null.
                options.inJustDecodeBounds = false;
                options.inScaled = false;
                AlbumArtUtils.applyReusableBitmap(options);
                decodeFile = BitmapFactory.decodeFile(smallPath, options);
                if (decodeFile != null) {
                    return decodeFile;
                }
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
                AppUtils.clearCachesAndCollect();
                decodeFile = null;
            }
        }
        return decodeFile;
    }

    /**
     * Same two-pass decode as getSmallBitmap, applied to largePath; every failure path ends in
     * null.
     */
    public final Bitmap getLargeBitmap() {
        if(largePath != null) {
            Bitmap decodeFile = null;
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(largePath, options);
                options.inJustDecodeBounds = false;
                options.inScaled = false;
                AlbumArtUtils.applyReusableBitmap(options);
                decodeFile = BitmapFactory.decodeFile(largePath, options);
                if (decodeFile != null) {
                    return decodeFile;
                }
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
                AppUtils.clearCachesAndCollect();
                decodeFile = null;
            }
        }
        return null;
    }

    /**
     * Same two-pass decode, applied to mediumPath; unlike loadMediumBitmap it goes through
     * applyReusableBitmap instead of using defaultOptions.
     */
    public final Bitmap getMediumBitmap() {
        Bitmap decodeFile = null;
        if (mediumPath != null) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediumPath, options);
                options.inJustDecodeBounds = false;
                options.inScaled = false;
                AlbumArtUtils.applyReusableBitmap(options);
                decodeFile = BitmapFactory.decodeFile(mediumPath, options);
                if (decodeFile != null) {
                    return decodeFile;
                }
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
                AppUtils.clearCachesAndCollect();
                decodeFile = null;
            }
        }
        return null;
    }


    /**
     * Creates a new bitmap of exactly newWidth by newHeight with the source's config and alpha
     * flag, and stretches the source to fill it, so the aspect ratio is not kept; the source
     * bitmap is not modified.
     */
    public static Bitmap scaleBitmap(final Bitmap bm, int newWidth, int newHeight) {
        final Bitmap outputBm = Bitmap.createBitmap(newWidth, newHeight, bm.getConfig());
        outputBm.setHasAlpha(bm.hasAlpha());
        float scaleX = (float) newWidth / bm.getWidth();
        float scaleY = (float) newHeight / bm.getHeight();
        final Matrix m = new Matrix();
        float pivotX = newWidth / 2F;
        float pivotY = newHeight / 2F;
        // Scaling about the output's center, combined with drawing the source centered on that
        // point, maps the source onto the whole output. For a 200x100 source into 100x100: the
        // scales are 0.5 and 1.0, the pivot is (50,50) and the draw origin is (-50,0), so x=-50
        // maps to 0 and x=150 maps to 100.
        m.setScale(scaleX, scaleY, pivotX, pivotY);
        final Canvas c = new Canvas(outputBm);
        c.setMatrix(m);
        // Integer division halves odd sizes downward, so a 201-pixel-wide source is offset by half
        // a pixel; FILTER_BITMAP_FLAG applies bilinear filtering while resampling.
        c.drawBitmap(bm, (pivotX - bm.getWidth() / 2), (pivotY - bm.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return outputBm;

    }

    /**
     * Single-pass decode of mediumPath with defaultOptions; returns null when the path is null or
     * decoding fails.
     */
    public final Bitmap loadMediumBitmap() {
        Bitmap out = null;
        if (mediumPath != null)
            out = safeDecodeFile(mediumPath, defaultOptions);
        return out;
    }

    /**
     * Total bytes of the small, medium and large image files; missing files count as 0.
     */
    public final long getFileSize() {
        long size = 0L;
        // For example, a 10,000-byte small file, a 50,000-byte medium file and a null largePath
        // give 60,000.
        for (String path : new String[]{smallPath, mediumPath, largePath}) {
            if (path != null) {
                size += new File(path).length();
            }
        }
        return size;
    }

    /**
     * Like loadMediumBitmap but for smallPath; the null check before returning does not change the
     * result.
     */
    public final Bitmap loadSmallBitmap() {
        Bitmap out = null;
        if (smallPath != null) {
            out = safeDecodeFile(smallPath, defaultOptions);
        }
        if (out != null) {
            return out;
        }
        return null;
    }

    /**
     * Public entry to safeDecodeFile with defaultOptions. The path must be non-null, since
     * safeDecodeFile calls contains on it outside its try block.
     */
    @Nullable
    public static Bitmap decodePath(String path) {
        return safeDecodeFile(path, defaultOptions);
    }

    /**
     * Paths containing NO_IMAGE are treated as having no image and return null without reading the
     * disk. Any Exception yields null; OutOfMemoryError clears caches through AppUtils and also
     * yields null.
     */
    private static Bitmap safeDecodeFile(String path, BitmapFactory.Options options) {
        Bitmap out = null;
        if (!path.contains("NO_IMAGE")) {
            try {
                out = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                AppUtils.clearCachesAndCollect();
            }
        }
        return out;
    }

    /**
     * Locks on the CoverImage class together with saveLarge and saveMediumToCache, so only one
     * save runs at a time. Returns false without writing for a null or empty title or a null or
     * recycled bitmap. It also returns false when the thumbnail directory is null or cannot be
     * obtained, and smallPath then stays unchanged.
     */
    public synchronized static boolean saveSmall(Bitmap bitmap, CoverImage coverImage, Context context) {
        boolean success = false;
        if (coverImage.title == null || coverImage.title.length() == 0 || bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        File thumbsDir = null;
        try {
            thumbsDir = AppUtils.getThumbnailDirectory(context);
        } catch (Throwable e1) {
            AppUtils.logException(e1);
        }
        if (thumbsDir != null) {
            try {
                //FIRST TRY EXTERNAL CACHE
                String fp = thumbsDir.getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                success = writeJpeg(bitmap, fp);
                if (!success) {
                    new StringBuilder("Error while saveBitmapToCache couldnt save to external cache with title: ")
                            .append(coverImage.title);
                    String fp2 = thumbsDir.getAbsolutePath() + File.separator + Math.abs(coverImage.title.hashCode()) + ".jpeg";
                    success = writeJpeg(bitmap, fp2);

                    // smallPath changes only after a successful write, so a failed save keeps the
                    // previous path.
                    if (success)
                        coverImage.smallPath = fp2;
                } else {
                    coverImage.smallPath = fp;
                }
            } catch (Exception e) {
                success = false;
                new StringBuilder("Error while saveBitmapToCache, title: ").append(coverImage.title);
            }
        }

        return success;
    }

    /**
     * Plain delegate; the synchronized work happens in saveMediumToCache.
     */
    public static boolean saveMedium(Bitmap bitmap, CoverImage coverImage, Context context) {
        return saveMediumToCache(bitmap, coverImage, context);
    }

    /**
     * Writes into the artists directory when AppUtils provides one. If that is null or throws, it
     * falls back to the external cache directory, and returns false when that is null too.
     * largePath is set only after a successful write.
     */
    public synchronized static boolean saveLarge(Bitmap bitmap, CoverImage coverImage, Context context) {
        boolean success = false;
        if (coverImage.title == null || coverImage.title.length() == 0 || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String fp;

        File thumbsDir = null;
        try {
            thumbsDir = AppUtils.getArtistsDirectory();
        } catch (Throwable e1) {
            AppUtils.logException(e1);
        }
        if (thumbsDir != null) {
            try {
                //FIRST TRY EXTERNAL CACHE
                fp = thumbsDir.getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + "G.jpeg";
                success = writeJpeg(bitmap, fp);
                if (!success) {
                    new StringBuilder("Error while saveBitmapToCache couldnt save to external cache with title: ")
                            .append(coverImage.title);
                    String fp2 = thumbsDir.getAbsolutePath() + File.separator + Math.abs(coverImage.title.hashCode()) + ".jpeg";
                    success = writeJpeg(bitmap, fp2);

                    if (success)
                        coverImage.largePath = fp2;
                } else {
                    coverImage.largePath = fp;
                }
            } catch (Exception e) {
                success = false;
                new StringBuilder("Error while saveBitmapToCache, title: ").append(coverImage.title);
            }
        } else {
            File thumbsDir2 = context.getExternalCacheDir();
            fp = null;
            if(thumbsDir2 != null) {
                try {
                    // In the external cache the first name is the raw title, so saving the same
                    // title again overwrites the earlier file; the hash-named retry follows the
                    // same rule as in the artists directory.
                    fp = thumbsDir2.getAbsolutePath() + File.separator + coverImage.title + ".jpeg";
                    success = writeJpeg(bitmap, fp);
                    if (!success) {
                        new StringBuilder("Error while saveBitmapToCache couldnt save to Internal cache with title: ")
                                .append(coverImage.title);
                        String fp2 = thumbsDir2.getAbsolutePath() + File.separator + Math.abs(coverImage.title.hashCode()) + ".jpeg";
                        success = writeJpeg(bitmap, fp2);

                        if (success)
                            coverImage.largePath = fp2;
                        else {
                            new StringBuilder("Error while saveBitmapToCache couldnt save to Internal cache with hashCode: ")
                                    .append(coverImage.title.hashCode());
                        }
                    } else {
                        coverImage.largePath = fp;
                    }
                } catch (Exception e) {
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Same directory choice and fallback order as saveLarge, but the timestamp name has no suffix
     * and the result goes into mediumPath.
     */
    private synchronized static boolean saveMediumToCache(Bitmap bitmap, CoverImage coverImage, Context context) {
        boolean success = false;
        if (coverImage.title == null || coverImage.title.length() == 0 || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String fp;

        File thumbsDir =null;
        try {
            thumbsDir = AppUtils.getArtistsDirectory();
        }catch (Throwable e2){
            AppUtils.logException(e2);
        }
        if (thumbsDir != null) {
            try {
                //FIRST TRY EXTERNAL CACHE
                fp = thumbsDir.getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                success = writeJpeg(bitmap, fp);
                if (!success) {
                    new StringBuilder("Error while saveBitmapToCache couldnt save to external cache with title: ")
                                    .append(coverImage.title);
                    String fp2 = thumbsDir.getAbsolutePath() + File.separator + Math.abs(coverImage.title.hashCode()) + ".jpeg";
                    success = writeJpeg(bitmap, fp2);

                    if (success)
                        coverImage.mediumPath = fp2;
                } else {
                    coverImage.mediumPath = fp;
                }
            } catch (Exception e) {
                success = false;
                new StringBuilder("Error while saveBitmapToCache, title: ").append(coverImage.title);
            }
        } else {
            File thumbsDir2 = context.getExternalCacheDir();
            if(thumbsDir2 != null) {
                try {
                    fp = thumbsDir2.getAbsolutePath() + File.separator + coverImage.title + ".jpeg";
                    success = writeJpeg(bitmap, fp);
                    if (!success) {
                        new StringBuilder("Error while saveBitmapToCache couldnt save to Internal cache with title: ")
                                        .append(coverImage.title);
                        String fp2 = thumbsDir2.getAbsolutePath() + File.separator + Math.abs(coverImage.title.hashCode())
                                + ".jpeg";
                        success = writeJpeg(bitmap, fp2);

                        if (success)
                            coverImage.mediumPath = fp2;
                        else {
                            new StringBuilder("Error while saveBitmapToCache couldnt save to Internal cache with hashCode: ").append(coverImage.title.hashCode());
                        }
                    } else {
                        coverImage.mediumPath = fp;
                    }
                } catch (Exception e) {
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * The returned flag reports only on the small file. If originalUrl equals mediumPath, only the
     * small file is removed, and success means it had a length above zero before deletion rather
     * than that delete succeeded. Otherwise the medium file is deleted with its result ignored.
     * Success is then false when smallPath is null, the delete result when the small file exists,
     * and true when smallPath is set but no file is there. largePath is never deleted, and no path
     * field is cleared.
     */
    public final boolean deleteFiles() {
        boolean success = true;

        if (originalUrl != null && mediumPath != null && originalUrl.equals(mediumPath)) {
            long del = deleteSmallFile();
            if (del <= 0)
                success = false;

        } else {
            try {
                if (mediumPath != null) {
                    File file = new File(mediumPath);
                    if (file.exists())
                        file.delete();
                }
            } catch (Exception e) {
            }
            try {
                if (smallPath != null) {
                    File file = new File(smallPath);
                    if (file.exists())
                        success = file.delete();
                } else {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Sums the lengths read just before each delete, so a file counts even if its delete fails,
     * and a missing file adds 0. The equality case mirrors deleteFiles and frees only the small
     * file.
     */
    public final long freeCachedBytes() {
        long totalFreed = 0;
        if (originalUrl != null && mediumPath != null && originalUrl.equals(mediumPath)) {
            long del = deleteSmallFile();
            totalFreed += del;

        } else {
            try {
                if (mediumPath != null) {
                    File file = new File(mediumPath);
                    long fileSize = file.length();
                    file.delete();
                    totalFreed += fileSize;
                }
            } catch (Exception e) {
            }
            try {
                if (smallPath != null) {
                    File file = new File(smallPath);
                    long fileSize = file.length();
                    file.delete();
                    totalFreed += fileSize;
                }
            } catch (Exception e) {
            }
        }

        return totalFreed;
    }

    /**
     * Returns the small file's length measured before deleting, or 0 when smallPath is null or the
     * file is absent; the delete result is not checked.
     */
    private long deleteSmallFile() {
        long del = 0;

        try {
            if (smallPath != null) {
                File file = new File(smallPath);
                del = file.length();
                file.delete();
            }
        } catch (Exception e) {
        }

        return del;
    }

    // / HELP METHODS ///

    private static boolean writeJpeg(Bitmap bitmap, String filePath) {
        // Opening the stream creates or truncates the file. A missing directory or any other
        // Exception returns false, and the stream is closed in finally on every path, with close
        // errors ignored.
        FileOutputStream out = null;
        try {
            // Returns the result of compress. JPEG at quality 80 drops any alpha
            // channel.
            out = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Fills only the URLs, from data through b(index) and b(), with originalUrl copying imageUrl.
     * All paths stay null, so nothing decodes until a save sets one.
     */
    public static CoverImage fromApiImage(fm.last.api.c data, int index, String title) {
        CoverImage img = new CoverImage();
        img.title = title;
        img.imageUrl = data.b(index);
        img.originalUrl = img.imageUrl;
        img.fallbackUrl = data.b();
        return img;
    }

    /**
     * Tries decodeFromUrl first; when that returns null, a new connection decodes the whole stream
     * with ImageLoader.decodeOptions, so one URL can be opened up to three times. OutOfMemoryError
     * and IOException report through AppUtils.onBitmapFetchFailed, other Throwables are logged,
     * and any failure returns null. Exceptions thrown by decodeFromUrl itself are outside this
     * try.
     */
    @Nullable
    public static Bitmap fetchBitmap(Context context, String urlString) {
        Bitmap bm = decodeFromUrl(context, urlString);
        if (bm == null) {
            InputStream imgStream = null;
            try {
                imgStream = new URL(urlString).openConnection().getInputStream();
                bm = BitmapFactory.decodeStream(imgStream, null, ImageLoader.decodeOptions);
            } catch (OutOfMemoryError e) {
                AppUtils.onBitmapFetchFailed();
            } catch (IOException e) {
                AppUtils.onBitmapFetchFailed();
            } catch (Throwable e) {
                AppUtils.logException(e);
            } finally {
                if (imgStream != null) {
                    try {
                        imgStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bm;
    }

    @Nullable
    private static Bitmap decodeFromUrl(Context context, String url) {
        Bitmap bm = null;
        InputStream is = null;
        int mIconSize = AppUtils.dpToPx(250, context);
        float mOverdrawMultiplier = 1.6F;
        // With mIconSize 500, maxSizeBytes is 500*500*2 = 500,000 and maxSizePixels is 500*1.6 =
        // 800. computeSampleSize receives 800 as target and 500,000 as maxPixels.
        int maxSizeBytes = mIconSize * mIconSize * 2;
        int maxSizePixels = (int) (mIconSize * mOverdrawMultiplier);

        try {
            final BitmapFactory.Options firstOptions = new BitmapFactory.Options();
            firstOptions.inSampleSize = 1;
            firstOptions.inJustDecodeBounds = true;
            URL imgUrl = new URL(url);
            is = imgUrl.openConnection().getInputStream();
            BitmapFactory.decodeStream(is, null, firstOptions);
            // An undecodable stream leaves outWidth or outHeight at -1, so null is returned and no
            // second connection is opened.
            if (firstOptions.mCancel
                    || firstOptions.outWidth == -1 || firstOptions.outHeight == -1) {
                return bm;
            }

            // Final options, with the sampling.
            firstOptions.inSampleSize = computeSampleSize(firstOptions, maxSizePixels,
                    maxSizeBytes);
            firstOptions.inJustDecodeBounds = false;
            firstOptions.inDither = false;
            // RGB_565 uses two bytes per pixel, the same figure used to compute maxSizeBytes
            // above.
            firstOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            firstOptions.inPreferQualityOverSpeed = true;
            new StringBuilder("Sample size: ").append(firstOptions.inSampleSize);
            is.close();
            is = new URL(url).openConnection().getInputStream();
            bm = BitmapFactory.decodeStream(is, null, firstOptions);


        } catch (OutOfMemoryError e) {
            bm = null;
            new StringBuilder("Unable to decode file ").append(url).append(". OutOfMemoryError.");
        } catch (IOException e) {
            bm = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bm;
    }

    /**
     * Returns the BitmapFactory sample size, where -1 for target or maxPixels means no limit. With
     * target 800 and maxPixels 500,000, a 3000x2000 image gives lowerBound ceil(sqrt(12)) = 4 and
     * upperBound min(3,2) = 2, so candidate stays 4 and the decode is 750x500. A 600x600 image
     * gives bounds of 1 and 0, so the sample size is 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int target,
                                         int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Smallest sample size that keeps the pixel count under maxPixels.
        int lowerBound;
        if (maxPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxPixels));
        }
        // Largest sample size that keeps both sides at least target.
        int upperBound;
        if (target == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor(w / target), Math.floor(h / target));
        }
        int candidate = lowerBound;
        // When the bounds overlap and target is set, the larger upperBound wins, giving the
        // coarsest sample that still keeps both sides at least target. Otherwise lowerBound is
        // used, so the pixel limit decides. With both limits at -1 the result is 1.
        if (upperBound >= lowerBound) {
            if (maxPixels == -1 && target == -1) {
                candidate = 1;
            } else if (target != -1) {
                candidate = upperBound;
            }
        }
        // Round up to a power of two, or to a multiple of 8 above 8.
        int sampleSize = 1;
        // Candidates 3 and 5 round to 4 and 8; 9 and 17 round to 16 and 24. With positive
        // dimensions the candidate is at least 1, so the result is at least 1.
        if (candidate <= 8) {
            while (sampleSize < candidate) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (candidate + 7) / 8 * 8;
        }
        return sampleSize;
    }


}
