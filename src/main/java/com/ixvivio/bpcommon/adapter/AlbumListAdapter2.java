/*
 * Shows an album's tracks with an optional header at position 0 holding the title, the big album
 * art and an overflow button. A shuffle row follows at position 1 with the header, or at position
 * 0 without it, and track rows come after. The constructor starts loading at once through
 * reloadAlbum, which runs a SongLoaderTask on a background executor and cancels any earlier task
 * first. getView reads the art, placeholder, year, count and duration fields, so rows built before
 * the load finishes show whatever those fields hold at that moment. In butter mode, track rows
 * come from getButterView instead of the standard layout.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

/**
 * Adapter used to display list of tracks in Album.
 */
public class AlbumListAdapter2 extends SongListAdapter {
	/**
	 * Shown in the header only when albumArt is null.
	 */
	protected Drawable placeholderArt;
	@Nullable
	protected ProgressBar progressBar;
	/** Whether the header album art has already been animated. */
	protected boolean animated = false;

	/** Whether to show tracknumber on the album-track */
	protected boolean showTrackNumbers = false;
	/**
	 * material switches subclass layouts. showHeader decides whether position 0 is the header or
	 * the shuffle row.
	 */
	protected ListView listView;
	protected boolean material;
	protected boolean showHeader = true;
	protected Album album;
	/**
	 * The current loader. reloadAlbum and onRefresh cancel it before replacing it or refreshing.
	 */
	protected AsyncTask loadTask;
	@Nullable
	protected Bitmap albumArt;
	protected String year;
    /**
     * Header details; year "0" or null is treated as no year by AlbumAdapter2.
     */
    protected int trackCount, totalDuration;

	/**
	 * Public entry point that always uses the non-material layouts.
	 */
	public AlbumListAdapter2(Activity context, Album album,
			@Nullable ProgressBar progressBar, ListView listView,
			@Nullable OverflowClickListener overflowListener, boolean showHeader) {
		this(context, album, progressBar, listView, overflowListener, showHeader, false);
	}

	protected AlbumListAdapter2(Activity context, Album album,
			@Nullable ProgressBar progressBar, ListView listView,
			@Nullable OverflowClickListener overflowListener, boolean showHeader, boolean material) {
		// Passes no songs to the parent and starts loading the album at once. material is set
		// first, as the load reads it on its own thread.
		super(context, null, overflowListener);
		this.album = album;
		this.progressBar = progressBar;
		// Read once here, so a later change to the setting affects only adapters built afterwards.
		showTrackNumbers = TrackUtils.shouldShowRealTrackNumber(context);
		this.listView = listView;
		this.showHeader = showHeader;
		this.material = material;
		reloadAlbum();
	}

	/**
	 * cancel(false) does not interrupt a task that is already running, but AsyncTask then skips
	 * its onPostExecute. The new task replaces loadTask right away.
	 */
	public final void reloadAlbum() {
		if (loadTask != null) {
			loadTask.cancel(false);
		}

		// Runs on AppUtils.backgroundExecutor rather than AsyncTask's default serial executor,
		// with no parameters.
		loadTask = new SongLoaderTask(this)
				.executeOnExecutor(
				AppUtils.backgroundExecutor, (Void[]) null);
	}

    /**
     * Stops any pending load and drops the progressBar reference before the parent's refresh runs.
     */
    @Override
    public final void onRefresh() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        progressBar = null;
        super.onRefresh();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is built only when an inflater exists; otherwise convertView is returned as
		// passed in.
		if (position == 0 && showHeader) {
			if (inflater != null) {
				convertView = inflater.inflate(R.layout.listitem_albumheader,
						null);
				convertView.setTag(null);

				TextView title = (TextView) convertView
						.findViewById(R.id.tv_albumlistitemdetails_title);

				title.setTypeface(typeface);
				title.setText(album.title);

				View menuItem = convertView.findViewById(R.id.img_album_more);

				// The overflow button is wired only when an overflow listener reference exists.
				if (menuItem != null && overflowRef != null) {
					menuItem.setOnClickListener(new AlbumListOverflowClickListener(this));
				}

				ImageView bigAlbumArt = (ImageView) convertView
						.findViewById(R.id.img_albumlistitemdetails_bigalbumart);
                // Raises the header 8 dp with ViewCompat, so the call is safe to make on older API
                // levels.
                ViewCompat.setElevation(convertView, dpToPx(8, context));
				if (albumArt != null) {
					bigAlbumArt.setImageBitmap(albumArt);
					// Before Lollipop, the art animation plays once per adapter; the animated flag
					// stops it from replaying when the header is rebuilt.
					if (!AppUtils.hasLollipop) {

						if (!animated) {
							bigAlbumArt.startAnimation(AnimationUtils
									.loadAnimation(context,
											com.dd.sdk.R.dimen.abc_dialog_fixed_height_major));
							animated = true;
						}

					}
				} else if (placeholderArt != null) {
					// On light themes the background is cleared before the placeholder is drawn.
					if (ThemeHelper.isLightTheme(context)) {
						bigAlbumArt.setBackgroundDrawable(null);
					}
					bigAlbumArt.setImageDrawable(placeholderArt);
				}
			}
		} else if ((position == 1 && showHeader) || position == 0) {
			convertView = inflater
					.inflate(R.layout.listitem_albumsong_image, null);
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

			// Without a header, the row gets a fixed dark background of 0xFF131313.
			if (!showHeader) {
				convertView.setBackgroundColor(0xFF131313);
			}

		} else {
			if (butterMode) {
				convertView = getButterView(position, convertView);
			} else {
				AlbumInfoHolder holder;
				// Only views tagged with a holder are reused; header and shuffle rows have null
				// tags.
				if (convertView == null || (convertView.getTag() == null)) {
					convertView = inflater.inflate(R.layout.listitem_albumsong,
							null);
					holder = new AlbumInfoHolder();
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tv_singlesong_title);
					holder.subtitleView = (TextView) convertView
							.findViewById(R.id.tv_singlesong_artist);
					holder.durationView = (TextView) convertView
							.findViewById(R.id.tv_singlesong_duration);
					holder.durationView.setVisibility(View.VISIBLE);
					holder.durationView.setTypeface(smallTypeface);
					holder.titleView.setTextColor(titleColor);
					holder.subtitleView.setTextColor(subtitleColor);
					holder.durationView.setTextColor(subtitleColor);
					holder.titleView.setTypeface(typeface);
					holder.subtitleView.setTypeface(smallTypeface);
					convertView.setTag(holder);
				} else {
					holder = (AlbumInfoHolder) convertView.getTag();
				}

				Track track = (Track) songs.get(position);
				if (track != null) {

					if (showHeader) {
						holder.titleView.setText((position - 1) + ". " + track.title);
					} else {
						holder.titleView.setText((position - 1) + ". "
								+ track.title);
					}
					// With real track numbers, trackNumber 0 gives the bare title and 2005 gives
					// "5. title"; otherwise the number is position - 1.
					if (showTrackNumbers) {
						if (track.trackNumber == 0) {
							holder.titleView.setText(track.title);
						} else {
							holder.titleView.setText(track.trackNumber % 1000
									+ ". " + track.title);
						}
					} else {
						holder.titleView.setText((position - 1) + ". "
								+ track.title);
					}

					// The expanded flag tracks whether the bold playing style is applied, so
					// styles change only when the current track changes.
					int pos = MusicController.getInstance().currentIndex;
					if (track.id == pos && !holder.expanded) {

						holder.titleView.setTypeface(boldTypeface);
						holder.subtitleView.setTypeface(boldTypeface);
						holder.durationView.setTypeface(boldTypeface);
						holder.subtitleView.setTextColor(playingColor);
						holder.expanded = true;
					} else if (track.id != pos && holder.expanded) {

						holder.titleView.setTypeface(typeface);
						holder.subtitleView.setTypeface(smallTypeface);
						holder.durationView.setTypeface(smallTypeface);
						holder.subtitleView.setTextColor(subtitleColor);
						holder.expanded = false;
					}

					holder.subtitleView.setText(track.artist);

					holder.durationView.setText(getDurationText(track.durationMs));
				}
			}
		}
		return convertView;
	}

	

	/**
	 * Builds a single SongTextView row holding the title and artist at 15 and 12 text sizes. It is
	 * reused on the same tagged-holder rule as getView.
	 */
	@Override
	public final View getButterView(int position, View convertView) {
		SongInfoHolder holder;
		if (convertView == null || (convertView.getTag() == null)) {
			convertView = inflater.inflate(
					R.layout.listitem_albumsong_butter, null);
			holder = new SongInfoHolder();
			holder.titleView = (SongTextView) convertView
					.findViewById(R.id.tv_singlesong_title);
			holder.titleView.setTypefaces(typeface, smallTypeface);
			holder.titleView.setColors(titleColor, subtitleColor);
			holder.titleView.setTextSizes(15, 12);

			convertView.setTag(holder);

		} else {
			holder = (SongInfoHolder) convertView.getTag();
		}

		Track track = (Track) songs.get(position);

		if (track != null) {
			// Without a header, the row gets the same dark background as the shuffle row.
			if (!showHeader) {
				convertView.setBackgroundColor(0xFF131313);
			}
			int pos = MusicController.getInstance().currentIndex;
			if (track.id == pos && !holder.selected) {

				holder.titleView.setTypefaces(boldTypeface, boldTypeface);

				holder.titleView.setColors(playingColor, playingColor);

				holder.selected = true;
			} else if (track.id != pos && holder.selected) {

				holder.titleView.setTypefaces(typeface, smallTypeface);
				holder.titleView.setColors(titleColor, subtitleColor);

				holder.selected = false;
			}

			if (showTrackNumbers) {
				if (track.trackNumber == 0) {
					holder.titleView.setTexts(track.title, track.artist);
				} else {
					holder.titleView.setTexts(track.trackNumber % 1000 + ". "
							+ track.title, track.artist);
				}
			} else {
				// With a header (header 0, shuffle 1), position 2 shows "1." through position - 1.
				// Without a header (shuffle 0), position 1 shows "1." from the raw position.
				if (showHeader) {
					holder.titleView.setTexts(
							(position - 1) + ". " + track.title, track.artist);
				} else {
					holder.titleView.setTexts(position + ". " + track.title, track.artist);
				}
			}

		}

		return convertView;
	}

}
