package com.ixvivio.bpcommon.adapter;

import android.os.AsyncTask;
import android.view.View;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.ItemIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries albums sorted by artist on a background executor and flattens them into divider and
 * album rows for SongListAdapter4.
 */
final class LoadSongsTask extends AsyncTask<Object, Object, Object> {
	final SongListAdapter4 adapter;
	
	LoadSongsTask(SongListAdapter4 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		ItemIndex itemIndex = AlbumLookup.queryAlbums(adapter.context, true,
				false, "artist ASC");
		List<Album> albums = itemIndex == null ? null : itemIndex.entries;
		if (albums != null && !albums.isEmpty()) {
			
			// The list has room for 1.5 times the album count, e.g. 100 albums give 150. The
			// ArrayList grows if more divider rows are needed.
			int maxCapacity = (int) (albums.size() * 1.5f);
			final ArrayList<MediaItem> items = new ArrayList<MediaItem>(maxCapacity);
		
			// Add albums with headers
			String lastHeader = null;
			
			for (Album album : albums) {					
				// Albums with a null artist are left out entirely, with no divider.
				if (album.artist == null) {
					continue;
				}
				// Header item
				if (lastHeader == null || !lastHeader.equals(album.artist)) {					
					DividerItem headerItem = new DividerItem(album.artist);					
					items.add(headerItem);
				}
				lastHeader = album.artist;
				items.add(album);
			}
			
			// Replaced only when at least one album was found. Otherwise the adapter keeps its
			// empty list. The list is handed to the adapter in onPostExecute, on the UI thread.
			return items;
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
		if (result != null) {
			adapter.items = (ArrayList<MediaItem>) result;
		}
		if (adapter.context != null) {
			if (adapter.progressBar != null) {
				adapter.progressBar.setVisibility(View.GONE);
				// Released after hiding so later runs don't touch it again.
				adapter.progressBar = null;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
