/*
 * Shows an artist's tracks as a list, with an optional header giving total duration and track
 * count. ArtistTracksLoadTask fills songAdapter in the background and writes trackCount and
 * durationMinutes back. The first row after any header is a shuffle entry that plays everything.
 * The overflow button opens a sort menu whose choices reload the list. While resumed, the fragment
 * listens to MusicController and refreshes rows.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

public final class TracksFragment extends BaseGridFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener, OverflowClickListener {
	@Nullable
	private View headerView;
	ListView listView;
	boolean sortChanged;
	ProgressBar progressBar;
	com.ixvivio.bpcommon.adapter.SongListAdapter songAdapter;
	MediaCategory artist;
	/**
	 * Only the latest load task is kept; starting a new one cancels the old one.
	 */
	private AsyncTask loadTask;
	/**
	 * Both are written by the load task on a background thread and read by updateTrackInfo.
	 */
	protected int trackCount;
	protected int durationMinutes;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		this.listView = (ListView)this.getView().findViewById(R.id.list_albums);
		this.artist = (MediaCategory)this.getArguments().getSerializable("Artist");
		// Without a category argument, the host activity is closed instead of building the list.
		if(this.artist == null) {
			this.getActivity().finish();
			super.onActivityCreated(savedInstanceState);
		} else {
			boolean showDuration = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getBoolean("artist_tracks_show_duration", true);
			if(showDuration) {
				// The header is added before setAdapter, which older ListView versions require.
				this.headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.listitem_header_artistsongs, null);
				this.listView.addHeaderView(this.headerView);
			}

			this.progressBar = (ProgressBar)this.getView().findViewById(R.id.progress_albumloading);
			// An adapter left from before means tracks are already loaded. The progress bar is
			// hidden and the header refreshed instead of loading again.
			if(this.songAdapter == null) {
				this.songAdapter = new com.ixvivio.bpcommon.adapter.SongListAdapter(this.getActivity(), null, this);
				this.loadTracks();
			} else {
				if(this.progressBar != null) {
					this.progressBar.setVisibility(8);
				}

				this.songAdapter.setOverflowClickListener(this);
				this.updateTrackInfo();
			}

			this.sortChanged = false;
			this.listView.setAdapter(this.songAdapter);
			this.listView.setFastScrollEnabled(true);
			this.listView.setOnItemClickListener(this);
			this.listView.setOnItemLongClickListener(this);
			super.onActivityCreated(savedInstanceState);
		}
	}

	@Override
	public final void onReload() {
		this.loadTracks();
	}

	final void loadTracks() {
		if(this.loadTask != null) {
			// cancel(false) does not interrupt running work, but a cancelled AsyncTask never
			// reaches onPostExecute, so an old result cannot overwrite a newer one.
			this.loadTask.cancel(false);
		}

		this.loadTask = (new ArtistTracksLoadTask(this, (byte)0)).executeOnExecutor(AppUtils.backgroundExecutor, new Void[] {null});
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if(this.loadTask != null) {
			this.loadTask.cancel(false);
		}

		if(this.songAdapter != null) {
			this.songAdapter.onRefresh();
		}

	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Example with the header: position 0 gives index -1, the header, which is ignored.
		// Position 1 gives index 0, the shuffle entry, which plays all. Position 3 gives index 2,
		// which plays from that row.
		int index = position - this.listView.getHeaderViewsCount();
		if(index != -1) {
			if(index == 0) {
				// After a successful play-all the activity is closed, unless it is a
				// MainActivityBase.
				if(TrackUtils.playAll(this.getActivity(), this.songAdapter, true) && !(this.getActivity() instanceof MainActivityBase)) {
					this.getActivity().finish();
				}
			} else {
				TrackUtils.playTrackRange(this.getActivity(), this.songAdapter, index, 1);
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		int index = position - this.listView.getHeaderViewsCount();
		// The header and shuffle rows have no track menu, so a long press on them is not consumed.
		if(index != -1 && index != 0) {
			DialogHelper.showTrackMenu(this.songAdapter.getSong(index), this.getActivity(), null);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onValue(int value) {
		// Only the value 1 from MusicController triggers a row refresh.
		if(value == 1) {
			this.songAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void onResume() {
		if(this.songAdapter != null) {
			this.songAdapter.notifyDataSetChanged();
		}

		// Added on resume and removed on pause, so updates arrive only while the fragment is
		// resumed.
		MusicController.getInstance().addListener(this);
		super.onResume();
	}

	@Override
	public final void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	final void updateTrackInfo() {
		if(this.headerView != null) {
			Typeface typeface = Typefaces.getRegularTypeface(this.getActivity());
			TextView trackNumView = (TextView)this.headerView.findViewById(R.id.tv_artisttrack_num);
			trackNumView.setTypeface(typeface);
			// Reads like the formatted minutes, three spaces, a dash, three spaces, then "12
			// tracks"; trackCount already leaves out the shuffle row.
			trackNumView.setText(AppUtils.formatDuration(this.durationMinutes) + "   -   " + this.trackCount + " " + this.getString(R.string.tracks_lowercase));
			trackNumView.setAlpha(0.32F);
		}

	}

	@Override
	@SuppressLint({"NewApi"})
	public final void onOverflowClick(View anchor) {
		if(this.getActivity() != null) {
			SortOption[] options;
			// The custom library uses the playlist option set; the media store uses the track set
			// without play order.
			if(AudioLibraryDatabase.isUseCustomAudioLib(this.getActivity())) {
				options = TrackSorting.getPlaylistSortOptions();
			} else {
				options = TrackSorting.getTrackSortOptionsNoPlayOrder();
			}

			PopupMenu popupMenu = new PopupMenu(this.getActivity(), anchor);
			Menu menu = popupMenu.getMenu();

			// Exactly the first 11 options are added, so both option arrays must hold at least 11
			// entries.
			for(int index = 0; index < 11; ++index) {
				SortOption option = options[index];
				menu.add(option.titleResId).setOnMenuItemClickListener(new SortOptionClickListener(this, option));
			}

			popupMenu.show();
		}
	}
}
