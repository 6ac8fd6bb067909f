package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue. Rows before playingIndex are history and drawn faded, the row at playingIndex
 * is the playing track and is highlighted, the rows after it are the upcoming queue.
 */
public final class PlayQueueAdapter extends BaseAdapter {

	/** Never null, replaced as a whole when the queue is reloaded. */
	@NonNull
	public List<Track> items = new ArrayList<Track>(0);
	public int playingIndex;

	private final LayoutInflater inflater;
	private final AlbumArtLoader artLoader;
	private final Typeface regularTypeface, boldTypeface;
	private final int titleColor, subtitleColor, playingColor;

	/**
	 * @param lightTheme true for dark text on the light now playing theme
	 */
	public PlayQueueAdapter(Context context, boolean lightTheme) {
		inflater = LayoutInflater.from(context);
		artLoader = new AlbumArtLoader(context, IconCache.getListItemIcon(context));
		regularTypeface = Typefaces.getRegularTypeface(context);
		boldTypeface = Typefaces.getBoldTypeface(context);
		if (lightTheme) {
			titleColor = 0xff060606;
			subtitleColor = 0xff505050;
		} else {
			titleColor = 0xffdfdfdf;
			subtitleColor = 0xff909090;
		}
		playingColor = ThemeColors.getAccentColor(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/** The track at position, or null outside the list. */
	@Nullable
	public Track getTrack(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Removes the first row holding track; does not notify. */
	public boolean removeItem(Track track) {
		return items.remove(track);
	}

	public void moveItem(int from, int to) {
		Track track = items.remove(from);
		items.add(to, track);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ButterRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_song_small, null);
			holder = new ButterRowHolder();
			holder.titleView = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
			holder.artView = (ImageView) convertView.findViewById(R.id.img_songlist_art);
			holder.titleView.setTypefaces(regularTypeface, regularTypeface);
			holder.titleView.setColors(titleColor, subtitleColor);
			convertView.setTag(holder);
		} else {
			holder = (ButterRowHolder) convertView.getTag();
		}

		Track track = items.get(position);
		if (track != null) {
			// Styles change only when the row's state flips.
			boolean playing = position == playingIndex;
			if (playing != holder.highlighted) {
				if (playing) {
					holder.titleView.setTypefaces(boldTypeface, boldTypeface);
					holder.titleView.setColors(playingColor, playingColor);
				} else {
					holder.titleView.setTypefaces(regularTypeface, regularTypeface);
					holder.titleView.setColors(titleColor, subtitleColor);
				}
				holder.highlighted = playing;
			}
			boolean history = position < playingIndex;
			if (history != holder.selected) {
				convertView.setAlpha(history ? 0.5f : 1f);
				holder.selected = history;
			}
			holder.titleView.setTexts(track.title, track.artist);

			if (holder.artLoader != null)
				holder.artLoader.cancel();
			holder.artLoader = artLoader.load(holder.artView, track.albumId);
		}
		return convertView;
	}
}
