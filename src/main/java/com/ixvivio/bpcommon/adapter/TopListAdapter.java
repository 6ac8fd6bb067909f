/*
 * Shows a ranked song list. Each row shows the title, the artist, a 1-based rank, and either the
 * queue index for queue tracks or the duration. Album art is loaded through the inherited
 * artLoader. The track whose id equals the controller's currentIndex is shown in bold, and its
 * artist and duration use the playing color.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.QueueTrack;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import java.util.List;

public final class TopListAdapter extends SongListAdapter {

	/**
	 * The song list is passed straight to the parent adapter.
	 */
	public TopListAdapter(Activity context,
			List songs) {
		super(context, songs);

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		SongRowHolder holder;

		// Any non-null convertView is reused, so every row must come from this layout and carry a
		// SongRowHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_song_toplist,
					null);
			holder = new SongRowHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_title);
			holder.artistView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_artist);
			holder.positionView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_position);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_duration);
			holder.artView = (ImageView) convertView
					.findViewById(R.id.img_songlist_art);
			holder.titleView.setTextColor(titleColor);
			holder.artistView.setTextColor(subtitleColor);
			holder.titleView.setTypeface(typeface);
			holder.positionView.setTypeface(typeface);
			holder.artistView.setTypeface(smallTypeface);
			holder.durationView.setTypeface(typeface);
			convertView.setTag(holder);
		} else {
			holder = (SongRowHolder) convertView.getTag();
		}

		Track track = (Track) songs.get(position);
		if (track != null) {

			int pos = MusicController.getInstance().currentIndex;
			// The highlighted flag limits restyling to the moments the current track changes,
			// since recycled rows keep their previous styling.
			if (track.id == pos && !holder.highlighted) {

				holder.titleView.setTypeface(boldTypeface);
				holder.artistView.setTypeface(boldTypeface);
				holder.durationView.setTypeface(boldTypeface);
				holder.durationView.setTextColor(playingColor);
				holder.artistView.setTextColor(playingColor);
				holder.highlighted = true;
			} else if (track.id != pos && holder.highlighted) {

				holder.titleView.setTypeface(typeface);
				holder.artistView.setTypeface(smallTypeface);
				holder.durationView.setTypeface(typeface);
				holder.durationView.setTextColor(subtitleColor);
				holder.artistView.setTextColor(subtitleColor);
				holder.highlighted = false;
			}

			holder.titleView.setText(track.title);
			holder.artistView.setText(track.artist);
			// Ranks are 1-based, so position 0 shows "1".
			holder.positionView.setText(String.valueOf(position + 1));
			// Queue tracks show their queueIndex in the duration slot instead of a duration.
			if (track instanceof QueueTrack) {
				holder.durationView.setText(String.valueOf(((QueueTrack) track).queueIndex));
			} else {
				holder.durationView.setText(getDurationText(track.durationMs));
			}

			// Any load still pending for this recycled row is cancelled before the current track's
			// album art is requested.
			if (holder.artLoader != null) {
				holder.artLoader.cancel();
			}
			holder.artLoader = artLoader.load(holder.artView, track.albumId);
		}
		return convertView;
	}

}
