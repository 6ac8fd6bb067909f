package com.ixvivio.bpcommon.util;

import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The parameters of a play-from-search request: the spoken query, its focus (a MediaStore
 * content type, or none for an unstructured query) and the fields the extras name.
 */
public final class VoiceSearchParams {
	private final String query;
	private String focus;
	private String genre, artist, album, title;

	public VoiceSearchParams(String query, Bundle extras) {
		this.query = query;
		if (extras != null) {
			focus = extras.getString(MediaStore.EXTRA_MEDIA_FOCUS);
			genre = extras.getString(MediaStore.EXTRA_MEDIA_GENRE);
			artist = extras.getString(MediaStore.EXTRA_MEDIA_ARTIST);
			album = extras.getString(MediaStore.EXTRA_MEDIA_ALBUM);
			title = extras.getString(MediaStore.EXTRA_MEDIA_TITLE);
		}
	}

	@Override
	public String toString() {
		return "query=" + query + " focus=" + focus + " genre=" + genre + " artist=" + artist
				+ " album=" + album + " title=" + title;
	}
}
