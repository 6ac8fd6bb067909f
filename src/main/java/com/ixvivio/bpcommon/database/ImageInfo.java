/*
 * Plain mutable holder for an image's URL, album id and grid, small and local paths.
 */
package com.ixvivio.bpcommon.database;

import android.support.annotation.Nullable;

public final class ImageInfo {
   @Nullable
   public String url;
    @Nullable
    public int albumId;
    @Nullable
   public String gridPath;
    @Nullable
   public String smallPath;
   @Nullable
   public String localPath;
}
