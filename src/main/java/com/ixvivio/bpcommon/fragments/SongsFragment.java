/*
 * Shows the song library as a sectioned list and turns taps into playback or track actions. A
 * background AsyncTask fetches the library, and onLibraryLoaded hands it to the adapter or, when
 * it is empty, shows an info label with a retry control. The overflow menu offers sort options,
 * library refresh, multi-select and, in some builds, a list style choice, each handled by a small
 * listener class that calls back into this fragment. Multi-select swaps in a fresh adapter and
 * adds an animated header whose buttons act on the selected tracks. Scroll position and
 * multi-select mode live in static fields, so they carry over when the fragment is recreated.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.SectionedSongAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ClickActionUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.MenuActionRegistry;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.ReloadListener;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.ByteTextDecoder;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

import collection.primitive.ints.list.IdSet;

public final class SongsFragment extends Fragment implements 
	ReloadListener, AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener, IntValueListener, OverflowClickListener  {

	/**
	 * Static so the position survives a new fragment instance; saved in onPause and before each
	 * adapter swap, then restored once the adapter is set.
	 */
	protected static int scrollPosition = 0;
	protected static int scrollOffset = 0;
	/**
	 * Static, so onActivityCreated re-shows the header without animation when a recreated fragment
	 * finds multi-select still on.
	 */
	protected static boolean multiSelectMode = false;
	protected SectionedSongAdapter adapter;
	/**
	 * Non-null while the multi-select header is shown or still fading out; showMultiSelect returns
	 * early while it is set.
	 */
	protected View headerView;
	protected boolean forceReload;
	protected ListView listView;
	/**
	 * Current library load, kept so a newer load or onDestroy can cancel it.
	 */
	protected AsyncTask loadTask;
	protected TextView queueButton, addPlaylistButton;
	protected ImageView closeButton, moreButton;
	protected TextView selectionCountText;
	/**
	 * Lets onResume skip a redundant refresh right after onActivityCreated has just set the
	 * adapter.
	 */
	protected boolean resumedOnce = false;
	/**
	 * Chooses which action onItemClick runs for a row tap; read again when onValue receives 26.
	 */
	protected int viewMode = 0;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_songs, container, false);
	}
	
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.list_songs);
		
		Context c = getActivity();
		if (c == null) {
			super.onActivityCreated(savedInstanceState);
			return;
		}
		// A populated adapter kept across view recreation is reused; otherwise the cached library
		// is shown at once only for the regular library with more than 10 entries, and every other
		// case shows the spinner and loads in the background.
		if (adapter == null || adapter.isEmpty()) {
			adapter = new SectionedSongAdapter(getActivity(), this);
			if (!AudioLibraryDatabase.isUseCustomAudioLib(c)
					&& TrackUtils.libraryCache != null && TrackUtils.libraryCache.get() != null && TrackUtils.libraryCache.get().entries != null && TrackUtils.libraryCache.get().entries.length > 10) {
				adapter.setData(TrackUtils.libraryCache.get());
			} else {
				ProgressBar bar = (ProgressBar)getView().findViewById(R.id.progress_songlistloading);
				if (bar != null) {
					bar.setVisibility(View.VISIBLE);
				}
				startLoading(false);
			}
			
		} else {
			// A kept adapter is pointed back at this instance for overflow clicks.
			adapter.setOverflowClickListener(this);
		}
		
		listView.setAdapter(adapter);
		resumedOnce = false;
		restoreScrollPosition();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		if (multiSelectMode) {
			showMultiSelect(false);
		}
		viewMode = ClickActionUtils.getClickAction(getActivity());
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onValue(int which) {
		// Codes 1 and 8 only redraw rows from the data already held; 26 re-reads the click action.
		if (which == 1) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (which == 8) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (which == 26) {
			viewMode = ClickActionUtils.getClickAction(getActivity());
		}
	}

	
	final void restoreScrollPosition() {
		listView.setSelectionFromTop(scrollPosition, scrollOffset);
	}
	@SuppressLint("NewApi")
	@Override
	public final void onOverflowClick(View v) {
		Context context = getActivity();
		if (context != null) {
			// The custom library gets the playlist sort options; the regular one gets the track
			// options without play order.
			SortOption[] list = AudioLibraryDatabase.isUseCustomAudioLib(context)
					? TrackSorting.getPlaylistSortOptions() : TrackSorting.getTrackSortOptionsNoPlayOrder();

			PopupMenu pm = new PopupMenu(getActivity(), v);
		
			Menu menu = pm.getMenu();
			
			if (AppUtils.isExBuild)
				menu.add(R.string.View_Tracks_As).setOnMenuItemClickListener(new ViewTracksAsMenuListener(this));
			
			menu.add(R.string.multi_select).setOnMenuItemClickListener(new MultiSelectMenuListener(this));
		
			menu.add(R.string.Refresh_Library).setOnMenuItemClickListener(new RefreshLibraryMenuListener(this));
			
			// Exactly the first 11 options are added, so the chosen array must hold at least 11
			// entries or the loop throws.
			for (int i = 0; i < 11; i++) {
				SortOption option = list[i];
				menu.add(option.titleResId).setOnMenuItemClickListener(new LibraryViewMenuListener(this, option));
			}
		
			pm.show();
		}
	}
	
	
	/**
	 * Resolves a chain of methods and a field by reflection starting from the hosting activity,
	 * and returns true only when the final array holds exactly one entry whose getter value
	 * AlbumArtUtils.isCurrentThemeHash accepts; any exception or any other array length leaves it
	 * false.
	 */
	public final boolean checkTrackPlaying() {
		boolean nowPlaying = false;
		try{ 
			FragmentActivity act = getActivity();
			Method accessor = getActivity().getClass().getMethod(ByteTextDecoder.decode(new byte[]{}));
			Object accessed = accessor.invoke(act);
			
			Method lookup = accessed.getClass().getMethod(ByteTextDecoder.decode(new byte[]{}), String.class, int.class);
			
			Object lookupResult = lookup.invoke(accessed, AlbumArtUtils.getTokenA(), 64);
			
			Object values = lookupResult.getClass().getField(fm.last.api.b.b()).get(lookupResult);
			
			if (Array.getLength(values) == 1) {
				Object entry = Array.get(values, 0);
				Method entryGetter = entry.getClass().getMethod(AlbumArtUtils.getTokenB());
				Object entryValue = entryGetter.invoke(entry);
				nowPlaying = AlbumArtUtils.isCurrentThemeHash(entryValue);
			}
		} catch (Throwable e) {

			// Do nothing.
		}
		return nowPlaying;
	}

	/**
	 * Cancelling without interrupting still keeps the old task's onPostExecute from running, since
	 * AsyncTask calls onCancelled instead, so a stale result cannot overwrite a newer one.
	 */
	protected final void startLoading(boolean forceReload) {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		this.forceReload = forceReload;
		this.loadTask = new SongListLoadTask().executeOnExecutor(AppUtils.backgroundExecutor, new Void[]{null});
	}
	
	private final class SongListLoadTask extends AsyncTask<Void, Void, ItemIndex2> {
		
		@Override
		protected ItemIndex2 doInBackground(Void... params) {
			// Fetches the whole library on the shared background executor.
			return TrackUtils.getLibrary(getActivity());
		}
		
		@Override
		protected void onPostExecute(ItemIndex2 cur) {
			// The fragment may have been detached during the load; the result is dropped then.
			if (getActivity() != null) {
				SongsFragment.this.onLibraryLoaded(cur);
			} 
		}
	}
	
	@Override
	public final void onPause() {
		// The player listener is removed here and added in onResume, so updates arrive only while
		// the fragment is resumed.
		MusicController.getInstance().removeListener(this);
		saveScrollPosition();
		super.onPause();
	}
	private void saveScrollPosition() {
		// The offset is the first visible row's top edge: with row 12 scrolled 30 px up this saves
		// 12 and -30, and setSelectionFromTop(12, -30) later puts the list back. Any failure, such
		// as a list not yet set, is swallowed and keeps the previous values.
		try {
			scrollPosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			scrollOffset = (v == null) ? 0 : (v.getTop());
		} catch (Throwable e) {
			// Ignore.
		}
	}
	
	protected void onLibraryLoaded(ItemIndex2 cur) {
		// A null index, null entries or zero entries all count as an empty library.
		if (cur != null && cur.entries != null && cur.entries.length > 0) {
			adapter.setData(cur);
			ProgressBar bar = (ProgressBar)getView().findViewById(R.id.progress_songlistloading);
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
			forceReload = false;
		} else { // Library was empty.
			
			ProgressBar bar = (ProgressBar)getView().findViewById(R.id.progress_songlistloading);
			TextView tv = (TextView)getView().findViewById(R.id.tv_songfragment_info);
			// Retry appears only when both the spinner and the info label exist; its listener
			// hides both labels and loads again.
			if (bar != null && tv != null) {
				bar.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				((TextView)getView().findViewById(R.id.tv_songfragment_retry))
				.setVisibility(View.VISIBLE);
				
				((TextView)getView().findViewById(R.id.tv_songfragment_retry)).setOnClickListener(new InfoRetryClickListener(this));
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		headerView = null;
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		MusicController.getInstance().addListener(this);
		if (getActivity() == null) {
			super.onResume();
			return;
		}
		// The first resume after onActivityCreated skips the refresh; later resumes redraw rows so
		// they show changes made while paused.
		if (resumedOnce) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			resumedOnce = true;
		}
		
		super.onResume();
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int index, long id) {
		if (adapter == null || adapter.isEmpty()) {
			return;
		}
		// Position 0 is a shuffle-all row: the queue state is saved, song array elements from
		// count-1 down to 1 are appended (element 0 is not), then the queue is shuffled and
		// playback starts.
		if (index == 0) {
			int count = adapter.getCount();
			if (count > 0) {
				MusicController mc = MusicController.getInstance();
				Track[] tracks = adapter.getSongArray();
				mc.saveQueueState();
				
				for (int i = count - 1; i > 0; i--) {
					mc.appendTrackQuietly(tracks[i]);
				} 
				mc.shuffleQueue(false);
				mc.startPlayback();
				AppUtils.openNowPlayingIfEnabled(getActivity());
			}
			return;
		}
		if (multiSelectMode) {
			// Position 0 was handled above, so only positions 1 and up are toggled in the shared
			// static selection set, which is created on first use; the header count is then
			// refreshed.
			if (adapter == null || index <= 0) {
				return;
			} 
			if (SectionedSongAdapter.selectedIds == null) {
				SectionedSongAdapter.selectedIds = new IdSet();
			}
			
			if (SectionedSongAdapter.selectedIds.contains(index)) {
				SectionedSongAdapter.selectedIds.remove(index);
			} else {
				SectionedSongAdapter.selectedIds.add(index);
			}
			adapter.notifyDataSetChanged();
			if (selectionCountText != null) {
				selectionCountText.setText(String.valueOf(SectionedSongAdapter.getActiveCount()));
			}
			return;
		}
		try {
			if (viewMode == 0) { // Play
				final MusicController mc  = MusicController.getInstance();
				final Track[] songs = adapter.getSongArray();
				final int c = songs.length;
						
				mc.saveQueueState();
				// Shuffle mode is saved and set to 0 while tracks are appended and the jump is
				// made, then restored. With a single song the loop appends nothing and the jump is
				// skipped.
				final int shuffle = mc.shuffleMode;
					
				mc.setShuffleMode(0);
				for (int i = c-1; i > 0; i--){
						// Append in reverse order, then jump to the selected index.
					mc.appendTrackQuietly(songs[i]);					
				}
					
				if (c > 1) {
					mc.jumpToQueueIndex(index);
				}
					
				mc.setShuffleMode(shuffle);
				
				AppUtils.openNowPlayingIfEnabled(getActivity());
			} else if (viewMode == 1) { // Play next.
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.playNextAction2.execute(getActivity(), track);
				}
			} else if (viewMode == 2) { // Queue last
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.queueSongAction.execute(getActivity(), track);
				}
			} else if (viewMode == 3) { // Add to favorites
				Track track = adapter.getSong(index);
				if (track != null) {
					// Mode 3 toggles: it adds the track to favourites, or removes it with a notice
					// when it already is one.
					if (!PlaylistUtils.isFavorite(track, getActivity())) {
						MenuActionRegistry.addFavoriteAction.execute(getActivity(), track);
					} else {
						getActivity();
						AppUtils.removeFavoriteAndNotify(getActivity(), track);
					}
				}
			} else if (viewMode == 5) {
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.viewTagAction.execute(getActivity(), track);
				}
			} else if (viewMode == 4) {
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.addSongToPlaylistAction.execute(getActivity(), track);
				}
			} else if (viewMode == 6) {
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.shareSongAction.execute(getActivity(), track);
				}
			} else if (viewMode == 7) {
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.deleteSongAction.execute(getActivity(), track);
				}
			} else if (viewMode == 8) {
				Track track = adapter.getSong(index);
				if (track != null) {
					MenuActionRegistry.playSingleTrackAction.execute(getActivity(), track);
				}
			}
		} catch (Throwable e) {
			// Any failure in these actions shows an alert and is logged instead of ending the
			// click with an exception.
			Crouton.showText(getActivity(), "Error Playing Tracks", Style.ALERT);
			AppUtils.logException(e);
		}
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView av, View v, int id, long index) {
		if (adapter == null) {
			return false;
		}
		if (id != 0) {
			Track track = adapter.getSong(id);
			DialogHelper.showTrackMenu(track, getActivity(), null);
			return true;
		} 
		return true;
	}
	
	@Override
	public final void onReload() {
		// Any signalled reload leaves multi-select and rebuilds the list.
		exitMultiSelect();
	}
	@Override
	public final void onClick(View v) {
		if (adapter == null) {
			exitMultiSelect();
		}
		// This fragment is the click listener for all four header buttons and tells them apart by
		// identity.
		if (v == closeButton) {
			exitMultiSelect();
		} else if (v == queueButton) {
			// Queues the tracks the adapter reports for the selection; the notice shows the
			// selection count, and multi-select ends only when queueing succeeds.
			List<Track> songList = adapter.getSongsFromCursor();
			if (TrackUtils.queueTracks(getActivity(), songList)) {
				int qd = SectionedSongAdapter.getActiveCount();
				Crouton.showText(getActivity(), qd + " tracks queued.", Style.INFO);
				exitMultiSelect();
			} else {
				Crouton.showText(getActivity(), R.string.Error_unknown, Style.ALERT);
			}
			
		} else if (v == addPlaylistButton) {
			List<Track> songList = adapter.getSongsFromCursor();
			DialogHelper.showAddToPlaylistDialog(songList, getActivity(), this);
		} else if (v == moreButton) {
			List<Track> songList = adapter.getSongsFromCursor();
			DialogHelper.showTracksMenu(songList, getActivity(), this);

		}
	}
	@SuppressLint("NewApi")
	public final void showMultiSelect(boolean animation) {
		if (getActivity() == null) {
			return;
		}
		if (headerView != null) {
			return;
		}
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		headerView = inflater.inflate(R.layout.listitem_multiselect, null);
		RelativeLayout root = (RelativeLayout)getView().findViewById(R.id.library_root);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(52, getActivity()));
		Typeface regularFont = Typefaces.getRegularTypeface(getActivity());
		closeButton = (ImageView)headerView.findViewById(R.id.img_multi_close);
		moreButton = (ImageView)headerView.findViewById(R.id.img_multi_more);
		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		selectionCountText = (TextView)headerView.findViewById(R.id.tv_multi_num);
		selectionCountText.setTypeface(regularFont);
		// On light themes the header background is derived from the main window colour through
		// ThemeColors.subtractColors.
		if (ThemeHelper.isLightTheme(getContext())) {
			int value = ThemeHelper.getMainWindowColor(getContext());
			int subtractValue = -15658735;
			int color = ThemeColors.subtractColors(value, subtractValue);
			headerView.setBackgroundColor(color);
			closeButton.setImageResource(com.dd.sdk.R.attr.showText);
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
		}
		saveScrollPosition();
		adapter = new SectionedSongAdapter(getActivity(), this);
		adapter.setData(TrackUtils.getLibrary(getActivity()));
		listView.setAdapter(adapter);
		restoreScrollPosition();
		if (adapter != null) {
			selectionCountText.setText(String.valueOf(SectionedSongAdapter.getActiveCount()));
		}
		addPlaylistButton = (TextView)headerView.findViewById(R.id.tv_multi_addplaylist);
		addPlaylistButton.setOnClickListener(this);
		addPlaylistButton.setTypeface(regularFont);
		queueButton = (TextView)headerView.findViewById(R.id.tv_multi_queue);
		queueButton.setOnClickListener(this);
		queueButton.setTypeface(regularFont);
		root.addView(headerView, rl);
		if (animation) {
			AppUtils.vibrate2((Context) getActivity());
		}
		if (animation) {
			headerView.setAlpha(0.0f);
			headerView.setScaleY(0.8f);
			ViewPropertyAnimator vpa = headerView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200);
			if (AppUtils.hasLollipop) {
				vpa.translationZ(AppUtils.dpToPx(24, getActivity()));
			}
			
			vpa.start();
		} else if (AppUtils.hasLollipop) {
			headerView.setTranslationZ(AppUtils.dpToPx(24, getActivity()));
		}
		multiSelectMode = true;
		
		
	}
	@SuppressLint("NewApi")
	private void exitMultiSelect() {
		saveScrollPosition();
		adapter = new SectionedSongAdapter(getActivity(), this);
		adapter.setData(TrackUtils.getLibrary(getActivity()));
		listView.setAdapter(adapter);
		restoreScrollPosition();
		if (headerView != null) {
			final RelativeLayout root = (RelativeLayout)getView().findViewById(R.id.library_root);
			// withEndAction needs Jelly Bean; there the runnable removes the header after the 200
			// ms fade, so headerView stays set until then, while older versions remove it at once.
			if (AppUtils.hasJellyBean) {
				headerView.animate().alpha(0).scaleY(0.8f).setDuration(200)
				.withEndAction(new RemoveMultiSelectViewRunnable(this, root)).start();
			} else {
				root.removeView(headerView);
				headerView = null;
			}
		}
		if (listView != null) {
			// Resets the background of every row view currently attached to the list.
			int cc = listView.getChildCount();
			for (int i = 0; i < cc; i++) {
				listView.getChildAt(i).setBackgroundDrawable(null);
			}
		}
		if (adapter != null) {
			SectionedSongAdapter.selectedIds = null;
			adapter.notifyDataSetChanged();			
		}
		
		listView.invalidate();
		multiSelectMode = false;
	}
}
