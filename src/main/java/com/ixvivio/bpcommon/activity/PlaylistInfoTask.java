/*
 * Loads a playlist in the background and fills its screen. doInBackground reads the tracks, totals
 * their duration and builds a collage from up to six album covers, checking for cancellation
 * between slow steps. It only writes fields, and onPostExecute applies them on the UI thread. An
 * empty or missing playlist switches the screen to delete and add-tracks buttons; otherwise the
 * screen shows header art, duration and count, the shuffle entry is prepended and the list goes to
 * the adapter.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;

import collection.primitive.ints.list.IdSet;

import java.util.ArrayList;
import java.util.List;

final class PlaylistInfoTask extends AsyncTask {
	private String durationText;
	private List tracks;
	private Bitmap collageBitmap;
	private Context context;
	final PlaylistActivity2 activity;
	public PlaylistInfoTask(PlaylistActivity2 activity, PlaylistActivity2 activity2) {
		super();
		this.activity = activity;
		// The second activity supplies only the application context that the background loading
		// uses.
		context = activity2.getApplicationContext();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (activity.playlist != null) {
			tracks = PlaylistUtils.getPlaylistTracks(context, activity.playlist.id);
			if (tracks != null) {
				// Get duration
				int duration = 0;
				// Get artwork
				IdSet foundAlbumIds = new IdSet();
				for (Track t : (List<Track>) tracks) {
					// IdSet collects each albumId value once, so every value is looked up only
					// once below.
					if (!foundAlbumIds.contains(t.albumId)) {
						foundAlbumIds.add(t.albumId);
					}
					duration += t.durationMs;
				}
				if (isCancelled()) {
					return null;
				}
				// Integer division gives whole minutes; for example, 185000 ms becomes 3.
				durationText = AppUtils.formatDuration((duration / 60000));

				if (foundAlbumIds.size() > 0) {
					// Both branches look up each album id in order, skip ids with no drawable and
					// stop at six bitmaps, the largest count CollageDrawable lays out. They differ
					// in the default icon and lookup they use and in whether the result is
					// blurred.
					if (AppUtils.hasLollipopMr1) {
						List bitmapsList = new ArrayList<>();
						for (int i2 = 0; i2 < foundAlbumIds.size(); i2++) {
							FixedBitmapDrawable d = IconCache.getMenuIconForTheme(context, false);
							Drawable draw = AlbumArtUtils.getAlbumDrawable(context, foundAlbumIds.get(i2), d);
							// Checked after each lookup, so a cancelled task stops before fetching
							// more covers, and onPostExecute is then not called.
							if (isCancelled())
								return null;
							if (draw != null) {
								bitmapsList.add(AppUtils.drawableToBitmap(draw));
								new StringBuilder("found image: ").append(draw);
								if (bitmapsList.size() >= 6)
									break;
							}
						}
						if (!bitmapsList.isEmpty()) {
							CollageDrawable cd = new CollageDrawable(context, bitmapsList);
							// The collage is rendered to a bitmap here, off the UI thread, so
							// onPostExecute only has to set it.
							Bitmap resultBitmap = AppUtils.copyDrawableToBitmap(cd);
							if (AppUtils.hasLollipopMr1) {
								collageBitmap = resultBitmap;
							} else if (resultBitmap != null) {
								collageBitmap = AppUtils.blurBitmap(
										resultBitmap, context, 5);
							}
						}
					} else {
						List bitmapsList = new ArrayList<>();
						for (int i2 = 0; i2 < foundAlbumIds.size(); i2++) {
							FixedBitmapDrawable d = IconCache.getListItemIconForTheme(context, false);
							FixedBitmapDrawable draw = AlbumArtUtils.getAlbumCover(context, foundAlbumIds.get(i2), d);
							if (isCancelled())
								return null;
							if (draw != null) {
								bitmapsList.add(AppUtils.drawableToBitmap(draw));
								new StringBuilder("found image: ").append(draw);
								if (bitmapsList.size() >= 6)
									break;
							}
						}
						if (!bitmapsList.isEmpty()) {
							CollageDrawable cd = new CollageDrawable(context, bitmapsList);
							Bitmap resultBitmap = AppUtils.copyDrawableToBitmap(cd);
							// A null render leaves collageBitmap null, and onPostExecute then
							// leaves the header image as it was.
							if (resultBitmap != null) {
								collageBitmap = AppUtils.blurBitmap(
										resultBitmap, context, 5);
							}
						}
					}
				}
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected final void onPostExecute(Object result) {
		// A null or empty playlist shows the empty-state text and buttons; their listeners take
		// this task so they can reach the activity and its playlist.
		if (tracks == null || tracks.isEmpty()) {
			TextView infoText = (TextView) activity.findViewById(R.id.tv_playlistactivity_info);
			infoText.setTypeface(Typefaces.getRegularTypeface(activity));
			infoText.setVisibility(View.VISIBLE);

			Button deleteButton = (Button) activity
					.findViewById(R.id.tv_playlistactivity_delete);
			deleteButton.setTypeface(Typefaces.getRegularTypeface(activity));
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new PlaylistDeleteClickListener2(this));
			
			Button addTracksButton = (Button) activity.findViewById(R.id.tv_playlistactivity_addTracks);
			addTracksButton.setTypeface(Typefaces.getRegularTypeface(activity));
			addTracksButton.setVisibility(View.VISIBLE);
			addTracksButton.setOnClickListener(new PlaylistAddTracksClickListener2(this));
					
		} else {
			if (collageBitmap != null)
				activity.headerImage.setImageBitmap(collageBitmap);

			activity.durationView.setText(durationText);
			// The count is taken before the shuffle entry is inserted below, so it counts real
			// tracks only.
			activity.sizeView.setText(tracks.size() + " "
					+ activity.getString(R.string.tracks_lowercase));

			// The shuffle entry heads the same list object that is handed to the adapter.
			tracks.add(0, Track.shuffleTrack);

			activity.findViewById(R.id.tv_playlistactivity_info).setVisibility(
					View.GONE);
			activity.findViewById(R.id.tv_playlistactivity_addTracks).setVisibility(
					View.GONE);
			activity.findViewById(R.id.tv_playlistactivity_delete).setVisibility(
					View.GONE);
			
			// The play/queue bar appears only when this setting is on, fading from half to full
			// opacity over 250 ms.
			if (AppSettings.isPlayqueueButtonsPlaylist(activity.getApplicationContext())) {
				View v = activity.findViewById(R.id.layout_playlistbuttons);
				v.setVisibility(View.VISIBLE);
				AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				anim.setDuration(250);
				v.startAnimation(anim);

				TextView playButton = (TextView) activity.findViewById(R.id.tv_playlistactivity_play);
				playButton.setTypeface(Typefaces.getRegularTypeface(activity.getApplicationContext()));
				playButton.setOnClickListener(new PlaylistPlayClickListener2(this));
				playButton.setOnLongClickListener(new PlaylistQueueLongClickListener2(this));

				TextView queueButton = (TextView) activity.findViewById(R.id.tv_playlistactivity_queue);
				queueButton.setTypeface(Typefaces.getRegularTypeface(activity.getApplicationContext()));
				queueButton.setOnClickListener(new PlaylistQueueClickListener2(this));
			}
			
		}
		// Runs in both branches, so the adapter receives the list even when it is null or empty.
		activity.adapter.setTracks(tracks);

		if (activity.progressBar4 != null)
			activity.progressBar4.setVisibility(View.GONE);
		if (activity.adapter.getCount() > 50) {
			activity.listView.setFastScrollAlwaysVisible(true);
		}
	}

}
