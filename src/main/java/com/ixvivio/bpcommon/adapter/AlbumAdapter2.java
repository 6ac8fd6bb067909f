/*
 * Builds the rows of a full album screen. Position 0 is a header with the album title, total
 * duration, year and track count. In non-material mode, position 1 is a shuffle row. Every other
 * position is a track row showing a number, the title, the artist and usually the duration. The
 * album, year, trackCount, totalDuration and material fields come from AlbumListAdapter2, whose
 * constructor starts the album load before this constructor sets its own fields. Click handling
 * goes to small listener classes that call back into this adapter: the header opens the album
 * menu, and the FAB and the shuffle row's overflow button forward to the overflow listener.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

/**
 * Adapter for the tracks of an album, shown below a full album header.
 *
 */
public final class AlbumAdapter2 extends AlbumListAdapter2 {

	/**
	 * backgroundColor fills the material header backdrop, the shuffle row and each newly inflated
	 * track row. paddingPx is 4 dp converted to pixels once, at construction.
	 */
	private int			backgroundColor, paddingPx;
	private boolean		headerVisible	= false;
	/**
	 * When this is non-zero it tints the FAB background. When it is 0, the FAB keeps the tint from
	 * its layout.
	 */
	public int accentColor;

	/**
	 * Passes the parent a null progress bar and showHeader false, because this class draws its own
	 * header at position 0 whatever the parent's flag says.
	 */
	public AlbumAdapter2(Activity context, Album album, ListView listview,
			@Nullable OverflowClickListener overflowListener,
			int backgroundColor, boolean material) {
		super(context, album, null, listview, overflowListener, false, material);
		this.backgroundColor = backgroundColor;
		paddingPx = dpToPx(4, context);
	}

	/**
	 * The header row is disabled, so list item clicks only reach track and shuffle rows. Header
	 * clicks go through the listener attached in getView.
	 */
	@Override
	public final boolean isEnabled(int position) {
		if (position == 0) {
			return false;
		}
		return true;
	}



	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// The header is inflated again on every call instead of reusing convertView. Its tag is
		// set to null so the track branch never takes it as a recyclable row.
		if (position == 0) {
			if (material) {
				convertView = inflater.inflate(
						R.layout.listitem_album_fullheader_material, null);
			} else {
				convertView = inflater.inflate(
						R.layout.listitem_album_fullheader, null);
			}

			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_album_title),
					amountView = (TextView) convertView
							.findViewById(R.id.tv_album_amount),
					yearView = (TextView) convertView
							.findViewById(R.id.tv_album_year);

			titleView.setTypeface(typeface);
			convertView.setOnClickListener(new AlbumHeaderClickListener(this));
			amountView.setTypeface(smallTypeface);
			yearView.setTypeface(smallTypeface);

			if (material) {
			    convertView.findViewById(R.id.img_widget_background).setBackgroundColor(backgroundColor);
				FloatingActionButton fab = (FloatingActionButton) convertView
						.findViewById(R.id.fab_album);

				// A value of 0 means no accent color is set.
				if (accentColor != 0) {
					fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
				}

				fab.setImageResource(IconCache.getShuffleIconResource(context, false));
				fab.setOnClickListener(new AlbumFabClickListener(this));

				if (coloredText) {
					amountView.setTextColor(subtitleColor);
					yearView.setTextColor(subtitleColor);
					titleView.setTextColor(titleColor);
				}

				// The material header has a fixed height of 157 dp, whatever the layout declares.
				convertView
						.setLayoutParams(new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								dpToPx(157, context)));

				// On Lollipop and later the FAB gets an 8 dp elevation. On older versions its
				// elevation is zero, the FAB is resized to 52x52 dp and its parent to 66x70 dp.
				if (AppUtils.hasLollipop) {
					int elevation = dpToPx(8, context);
					fab.setCompatElevation(elevation);
				} else {
					ViewGroup.LayoutParams params = fab.getLayoutParams();
					fab.setCompatElevation(0);
					params.height = dpToPx(52, context);
					params.width = dpToPx(52, context);
					View p =(View) fab.getParent();
					ViewGroup.LayoutParams params2 = p.getLayoutParams();
					params2.height = dpToPx(70, context);
					params2.width = dpToPx(66, context);
					p.setLayoutParams(params2);

					fab.setLayoutParams(params);
				}
			}

			titleView.setText(album.title);
			// A total duration of 0 or less leaves the amount text as the layout defines it.
			if (totalDuration > 0) {
				amountView.setText(AppUtils.formatDuration(totalDuration));
			}
			// A null or "0" year is left out. For example, year "1999" with 12 tracks gives "1999
			// · 12 " followed by the tracks string, and no year gives "12 " followed by that
			// string.
			yearView
					.setText((year == null || ("0".equals(year)) ? "" : new StringBuilder()
							.append(year).append(" " + "·" + " ").toString())
							+ trackCount
							+ " "
							+ context.getString(R.string.tracks_lowercase));

			convertView.setTag(null);

			return convertView;
		} else if (!material && position == 1) {
			convertView = inflater.inflate(
					R.layout.listitem_albumsong_image_activity, null);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_title), artistView = (TextView) convertView
					.findViewById(R.id.tv_singlesong_artist);
			ImageView artView = (ImageView) convertView
					.findViewById(R.id.img_songlist_art);
			artView.setImageDrawable(shuffleArt);
			titleView.setTypeface(typeface);
			artistView.setTypeface(smallTypeface);

			titleView.setText(Track.shuffleTrack.title);
			artistView.setText(Track.shuffleTrack.artist);
			artistView.setTypeface(smallTypeface);

			convertView.setTag(null);

			convertView.setBackgroundColor(backgroundColor);

			View overflow = convertView.findViewById(R.id.img_songlist_overflow);
			// The overflow button is wired only when an overflow listener reference exists;
			// otherwise it is hidden.
			if (!material && overflowRef != null) {
				overflow.setOnClickListener(new AlbumSongOverflowClickListener(this));
				if (coloredText) {
					((ImageView) overflow)
							.setImageResource(com.dd.sdk.R.attr.windowActionBar);
				}
			} else {
				overflow.setVisibility(View.GONE);
			}

			return convertView;

		} else {

			AlbumSongRowHolder holder;
			// Header and shuffle rows carry a null tag, so only views tagged with a holder are
			// reused for track rows.
			if (convertView == null || (convertView.getTag() == null)) {
				convertView = inflater
						.inflate(R.layout.listitem_albumsong_activity, null);
				holder = new AlbumSongRowHolder();
				holder.titleView = (SongTextView) convertView
						.findViewById(R.id.tv_singlesong_title);
				holder.titleView.setTypefaces(typeface, smallTypeface);
				holder.titleView.setColors(titleColor, subtitleColor);

				holder.positionView = (TextView) convertView
						.findViewById(R.id.tv_singlesong_position);
				holder.positionView.setTypeface(smallTypeface);
				holder.positionView.setTextColor(subtitleColor);
				// In butter mode, durationView stays null in the holder, so every later use of it
				// is guarded by !butterMode.
				if (!butterMode) {
					holder.durationView = (TextView) convertView
							.findViewById(R.id.tv_singlesong_duration);
					holder.durationView.setTypeface(smallTypeface);
					holder.durationView.setTextColor(subtitleColor);
				} else {
					convertView.findViewById(R.id.tv_singlesong_duration)
							.setVisibility(View.GONE);
				}

				convertView.setTag(holder);
				convertView.setBackgroundColor(backgroundColor);

			} else {
				holder = (AlbumSongRowHolder) convertView.getTag();
			}

			// Songs are looked up by the raw list position, header and shuffle slots included.
			Track track = (Track) songs.get(position);
			if (track != null) {
				// A track is highlighted when its id equals the controller's currentIndex. The
				// holder's highlighted flag means styles change only when that state flips,
				// because a recycled view keeps its earlier styling.
				int currentSong = MusicController.getInstance().currentIndex;
				if (track.id == currentSong && !holder.highlighted) {

					holder.titleView.setTypefaces(boldTypeface, boldTypeface);

					holder.positionView.setTypeface(boldTypeface);
					holder.titleView.setColors(playingColor, playingColor);
					holder.positionView.setTextColor(playingColor);
					if (!butterMode) {
						holder.durationView.setTypeface(boldTypeface);
						holder.durationView.setTextColor(playingColor);
					}
					holder.highlighted = true;
				} else if (track.id != currentSong && holder.highlighted) {

					holder.titleView.setTypefaces(typeface, smallTypeface);

					holder.positionView.setTypeface(smallTypeface);
					holder.titleView.setColors(titleColor, subtitleColor);
					holder.positionView.setTextColor(subtitleColor);
					if (!butterMode) {
						holder.durationView.setTypeface(smallTypeface);
						holder.durationView.setTextColor(subtitleColor);
					}
					holder.highlighted = false;
				}

				holder.titleView.setTexts(track.title, track.artist);

				String positionText;
				if (showTrackNumbers) {
					// With real track numbers on, a trackNumber of 0 shows no number; otherwise the
					// last three digits show, e.g. 2005 gives "5".
					if (track.trackNumber == 0) {
						positionText = "";
					} else {
						positionText = String.valueOf(track.trackNumber % 1000);
					}
				} else {
					// Without real track numbers, material rows number from position 1, so
					// position 1 shows "1". Non-material rows subtract 1 for the shuffle row, so
					// position 2 shows "1".
					if (material) {
						positionText = String.valueOf(position);
					} else {
						positionText = String.valueOf(position - 1);
					}

				}
				if (!butterMode) {
					holder.durationView
							.setText(getDurationText(track.durationMs));
				}
				holder.positionView.setText(positionText);
			}
			return convertView;
		}
	}

}
