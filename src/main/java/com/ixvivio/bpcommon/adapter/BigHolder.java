/*
 * AlbumAdapter row tag: its widgets and the downloader last started for it.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BigHolder {
       
    TextView title;
    TextView artist;
   
    ImageView art;
    ThumbnailDownloader downloader;
   
}
