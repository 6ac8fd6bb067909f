/*
 * Caches one genre row's title, art view and the art task last started for it.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.TextView;

import com.ixvivio.bpcommon.util.GenreAlbumTask;
import com.ixvivio.bpcommon.view.GenreDrawableView;

final class GenreViewHolder {
	TextView title;
	GenreDrawableView art;
	GenreAlbumTask artTask;
}
