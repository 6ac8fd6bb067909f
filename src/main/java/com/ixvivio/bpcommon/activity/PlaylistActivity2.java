/*
 * Shows one playlist's tracks in a drag-sort list under a collapsing header, and lets the user
 * play, reorder, remove, sort and multi-select them. onCreate reads the Playlist extra, installs
 * an empty PlaylistTracksAdapter and starts a PlaylistInfoTask to fill it; reloadSongs restarts
 * that task after a sort or an activity result with request code 290. Reorders and removals are
 * first applied through PlaylistUtils and only then mirrored in the adapter, and they set
 * playlistModified so onDestroy can write the final order back when commit is enabled. Position 0
 * of the list gets separate handling throughout, and playlist indexes are adapter positions minus
 * one. Scroll offsets drive the header fade and the title's scale and position.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.adapter.PlaylistTracksAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.RemoveListener;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.mobeta.android.dslv.DragSortListView;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaylistActivity2 extends NowPlayingActivity2 implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener, RemoveListener,
		DragSortListView.DropListener, DragSortListView.RemoveListener {
	/**
	 * Replaced wholesale by resetAdapter, so other code should read this field each time rather
	 * than keep its own reference.
	 */
	PlaylistTracksAdapter adapter;
    private final String tag = "PlaylistActivity";
    ProgressBar progressBar4;
	/**
	 * Multi-select is on exactly while an action mode is held; in that mode onItemClick toggles
	 * checks instead of playing.
	 */
	public final boolean isMultiSelectMode() {
		return this.actionMode != null;
	}
	private View foregroundView;
	private TextView titleView;
	private ImageView closeButton;
	private ImageView addButton;
	@Nullable
    ActionMode actionMode;
	private ImageView moreButton;
	Playlist playlist;
	ImageView headerImage;
	/**
	 * Stays 0 when the theme does not resolve actionBarSize, which makes the header and title
	 * offsets in onScroll collapse to the title-height terms.
	 */
	private int actionBarHeight;
	private int headerScrollStart = 0;
	/**
	 * Taken from the list's layout padding in onCreate before that padding is overwritten.
	 */
	private int headerScrollRange;
	private Snackbar snackbar;
	/** Header info */
	TextView durationView, sizeView;
	/**
	 * Cancelled in onDestroy and before each reload so a stale load is told to stop before a new
	 * one starts.
	 */
	private AsyncTask loadTask;
	/**
	 * Set by remove together with the undo Snackbar; each later removal overwrites them, so only
	 * the latest removal is kept.
	 */
	Track removedSong;
	int removedPosition, removedSongId;
	/**
	 * Set by drop, by a successful remove and by the add button; onDestroy reads it to decide
	 * whether to write the playlist back.
	 */
	boolean playlistModified = false;
	DragSortListView listView;
	
	/**
	 * Picks a color resource id from two flags: slide-up on and compact picks grey 50, slide-up on
	 * and not compact picks grey 300, slide-up off picks deep teal 500.
	 */
	@Override
	protected final int createFragments() {
		return slideUpEnabled ? (isCompactLayout ? com.dd.sdk.R.color.material_grey_50 : com.dd.sdk.R.color.material_grey_300) : com.dd.sdk.R.color.material_deep_teal_500;
	}

	@Override
	protected final boolean isCompactLayoutSupported() {
		return true;
	}

	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}

	/**
	 * Builds the views, wires drag-sort and click handling, then either finishes when no Playlist
	 * extra is present or starts loading its tracks.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = (DragSortListView) findViewById(R.id.list_songs);

		closeButton = (ImageView) findViewById(R.id.btn_playlistactivity_close);
		addButton = (ImageView) findViewById(R.id.btn_playlistactivity_add);
		moreButton = (ImageView) findViewById(R.id.btn_playlistactivity_more);
		
		
		progressBar4 = (ProgressBar)findViewById(R.id.progress_songlistloading);
		
		durationView = (TextView) findViewById(R.id.tv_playlistactivity_duration);
		sizeView = (TextView) findViewById(R.id.tv_playlistactivity_size);

		foregroundView = findViewById(R.id.img_playlistforeground);
		// Starts at the default status color; onScroll later sets only its alpha.
		foregroundView.setBackgroundColor(defaultStatusColor);

		Typeface regFont = Typefaces.getRegularTypeface(this);
		durationView.setTypeface(regFont);
		sizeView.setTypeface(regFont);

		headerImage = (ImageView) findViewById(R.id.img_playlistheader);
		// The header shows a blurred copy, radius 14, of the theme's list-item icon.
		Bitmap bmp = AppUtils.blurBitmap(AppUtils.copyDrawableToBitmap(IconCache.getListItemIconForTheme(this, false)), this, 14);
		headerImage.setImageBitmap(bmp);

		// One controller acts as both float view manager and touch listener; swipe-to-remove
		// follows the app setting while drag sorting is always on.
		com.mobeta.android.dslv.DragSortController fManager = new com.mobeta.android.dslv.DragSortController(listView);
		// set up DragSortListView
		fManager.setRemoveEnabled(AppSettings.isPlaylistSwipeRemove(this));
		fManager.setSortEnabled(true);
		fManager.setBackgroundColor(0);

		listView.setFloatViewManager(fManager);
		listView.setOnTouchListener(fManager);
		listView.setDropListener(this);
		listView.setRemoveListener(this);
		
		closeButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		if (darkText) {
			closeButton.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
			addButton.setImageResource(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		}
		// When isPaused, a SimpleFloatViewManager takes over drawing the dragged row, while the
		// controller stays the touch listener.
		if(isPaused){
			com.mobeta.android.dslv.SimpleFloatViewManager sv = new com.mobeta.android.dslv.SimpleFloatViewManager(listView);
			sv.setBackgroundColor(0);
			listView.setFloatViewManager(sv);
		}
		
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		titleView = (TextView) findViewById(R.id.tv_album_title);
		Intent intent = getIntent();
		playlist = (Playlist) intent.getSerializableExtra("Playlist");

		// Finishing here skips the rest of setup, so adapter stays null; later methods check
		// adapter for that reason.
		if (playlist == null) {
			/* Playlist not found */
			Toast.makeText(getApplicationContext(), R.string.Playlist_not_found, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			/* Show playlist */
			
			titleView.setTypeface(Typefaces.getHeaderTypeface(this));
			titleView.setText(playlist.title);

			applyTextColors(titleView);
			
			// On Jelly Bean and later the spinner is hidden at once; reloadSongs shows it again
			// only below Jelly Bean MR2.
			if(AppUtils.hasJellyBean)
				progressBar4.setVisibility(View.GONE);

			// set up adapter
			adapter = new PlaylistTracksAdapter(this, new ArrayList<Track>(0));
			listView.setAdapter(adapter);

			listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setDividerHeight(0);
			listView.setDrawSelectorOnTop(true);

			// Must run before setPadding below, since it uses the padding from the layout; for
			// example, 200 px padding and a 56 px action bar give a range of 144.
			headerScrollRange = listView.getPaddingTop() - actionBarHeight;

			// Top padding is 156 dp minus the action bar height, so at density 2 with a 112 px bar
			// it is 312 − 112 = 200 px.
			listView.setPadding(0, AppUtils.dpToPx(156, this) - actionBarHeight, 0, 0);
			
			listView.setOnScrollListener(this);

			// With start 0, the header counts as fully collapsed once the first row's top reaches
			// 0.
			headerScrollStart = 0;

			loadTask = new PlaylistInfoTask(this, this).executeOnExecutor(AppUtils.backgroundExecutor,
					null);

			moreButton.setOnClickListener(this);
			adapter.tintColor = defaultTintColor;
			
			// This is the default result; it changes to RESULT_OK only when reloadUI finds a
			// playlist id of -1.
			setResult(RESULT_CANCELED);
		}
	}

	AbsListView.MultiChoiceModeListener multiChoiceListener = new PlaylistActionModeCallback(this);

	@Override
	protected void onDestroy() {
        // The task is cancelled before the adapter is released so a late result does not land in a
        // released adapter.
        if(loadTask != null)
            loadTask.cancel(false);
        loadTask = null;
		if (adapter != null) {
			adapter.release();
		}

		if (snackbar != null) {
			snackbar.dismiss();
			snackbar = null;
		}


        // playlistModified stays false when no playlist was found, so the check short-circuits
        // before playlist.path is read.
        if(PlaylistUtils.isPlaylistCommitEnabled(this)
                && playlistModified
                && playlist.path != null
                && adapter != null){
            // Writable playlists are saved as an M3U file, and failures are only logged so
            // destruction still completes; other playlists go through writePlaylist.
            if(playlist.isWritable()){
                try {
                    PlaylistUtils.writeM3u(this, adapter.getTracks(), playlist.getFile(), playlist);
                } catch (Throwable ex){
                    AppUtils.logException(ex);
                }
            } else {
                PlaylistUtils.writePlaylist(this, adapter.getTracks(), playlist, false);
            }

        }
        // Pending croutons are cancelled so none outlive this activity.
        Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	/**
	 * The parameter named adapter hides the field, which is why the field is reached through
	 * this.adapter here.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		if (isMultiSelectMode()) {
			SparseBooleanArray checkedItems = this.adapter.checkedItems;
			if (checkedItems != null) {
				// Toggles the row; unchecking deletes the key instead of storing false, so
				// checkedItems holds only checked positions.
				boolean isChecked = !checkedItems.get(position);
				if (!isChecked) {
					checkedItems.delete(position);
				} else {
					checkedItems.put(position, true);
				}

				listView.setItemChecked(position, isChecked);
				this.adapter.notifyDataSetChanged();
			}

			if (actionMode != null) {
				final String s = String.valueOf(listView.getCheckedItemCount());
				actionMode.setTitle(getString(R.string.X_selected, s));
			}

		} else {
			// Position 0 plays the whole list; any other position plays a range of length 1
			// starting at that position.
			if (position == 0) {
				TrackUtils.playAll(this, this.adapter, true);
			} else {
				TrackUtils.playTrackRange(this, this.adapter, position, 1);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press on position 0 plays all with the flag false, unlike the true used on a
		// plain click; other rows open the track menu with this activity as RemoveListener, so a
		// removal comes back through onRemove.
		if (position == 0) {
			TrackUtils.playAll(this, this.adapter, false);
		} else {
			DialogHelper.showTrackMenu(adapter.getTrack(position), this, this);
		}
		return true;
	}

	@Override
	@CallSuper
	public final void onValue(final int which) {
		// Only value 1 refreshes the rows here; every value is still passed on to the superclass.
		switch (which) {
		case 1:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.onValue(which);
	}

	@Override
	public void onResume() {
		// Registration here is paired with removal in onPause, so player callbacks arrive only
		// while resumed.
		MusicController.getInstance().addListener((IntValueListener) this);
		if(adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();;
	}

	/**
	 * Collects tracks for keys whose value is true, in ascending key order, skipping positions
	 * with no track; returns null when there is no checked array.
	 */
	@Nullable
	protected final List<Track> getSelectedTracks() {
		SparseBooleanArray checkedItems = this.adapter.checkedItems;
		if (checkedItems != null && adapter != null) {
			List<Track> checkedItemSongs = new ArrayList<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				int key = checkedItems.keyAt(i);
				if (checkedItems.get(key)) {
					Track track = adapter.getTrack(key);
					if (track != null)
						checkedItemSongs.add(track);
				}
			}
			return checkedItemSongs;
		}
		return null;
	}

	@Override
	public void onPause() {
		MusicController.getInstance().removeListener((IntValueListener) this);
		super.onPause();
	}

    @Override
    public void onRemove(Track track) {
        // Maps the track back to a position by lookup in the adapter's track list and reuses
        // remove, so the undo Snackbar and store update happen the same way as for a swipe.
        if(adapter != null && !adapter.isEmpty()){
            remove(adapter.getTracks().indexOf(track));
        }
    }

    @Override
	public void onScrollStateChanged(final AbsListView arg0, final int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		float headerTransparency;
		if (firstVisibleItem == 0) {
			View firstChild = view.getChildAt(0);
			if (firstChild == null) {
				headerTransparency = 0f;
			} else {
				int top = firstChild.getTop();
				if (top > headerScrollStart) {
					headerTransparency = (float) (headerScrollRange - top) / (float) (headerScrollRange - headerScrollStart);
				} else {
					headerTransparency = 1;
				}
			}
		} else {
			headerTransparency = 1;
		}
		// Delta 1 means fully expanded, giving a title scale of 1.0; delta 0 gives 0.8.
		float titleTransparencyDelta = 1.0f - headerTransparency;
		
		int titleViewHeight = titleView.getHeight();
		if(titleViewHeight == 0){
			// Before layout the title height is 0, so 26 dp is used instead.
			titleViewHeight = AppUtils.dpToPx(26, this);
		}
		final int actionbarHeight = actionBarHeight;
		// The header image moves by the action bar height, the same value as actionbarHeight.
		final int headerImageHeight = actionBarHeight;

		titleView.setPivotY(titleViewHeight / 2.0f);
		titleView.setPivotX(0);
		titleView.setScaleX(0.8f + titleTransparencyDelta * 0.2f);
		titleView.setScaleY(0.8f + titleTransparencyDelta * 0.2f);

		foregroundView.setAlpha(headerTransparency);
		
		// Background image styling
		if(AppUtils.hasKitKat){
			headerImage.setTranslationY(-headerImageHeight * headerTransparency);
			durationView.setAlpha(titleTransparencyDelta);
			sizeView.setAlpha(titleTransparencyDelta);
			durationView.setTranslationY(-actionbarHeight * headerTransparency * 1.25f);
			sizeView.setTranslationY(-actionbarHeight * headerTransparency * 1.25f);
		}

		// The title moves between centred in the action bar and centred in action bar plus range;
		// with bar 112, title 52 and range 200, min is 30, max is 130, and delta 0.5 gives 80.
		final float minTitle = actionbarHeight / 2.0f - titleViewHeight / 2.0f;
		final float maxTitle = (actionbarHeight + headerScrollRange) / 2.0f - titleViewHeight / 2.0f;
		final float translateY = minTitle + (maxTitle - minTitle) * titleTransparencyDelta;

		titleView.setTranslationY(translateY);
	}

	/**
	 * Ends multi-select, clears checks and builds a fresh adapter over the same track list;
	 * setting an adapter resets the list's scroll, so the saved position is restored afterwards.
	 */
	final void resetAdapter() {
		if (actionMode != null)
			actionMode.finish();
		if (adapter != null) {
			SparseBooleanArray checkedItems = adapter.checkedItems;
			if (checkedItems != null) {
				checkedItems.clear();
			}
			adapter = new PlaylistTracksAdapter(PlaylistActivity2.this, adapter.getTracks());
			listView.setAdapter(adapter);
		}
		restoreScrollPosition();
	}


    /**
     * Uses whatever saveScrollPosition last stored; if it was never called both values are 0 and
     * the list goes to the top.
     */
    @TargetApi(21)
    final void restoreScrollPosition(){
      listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
    }

	private int savedFirstPosition;

    private int savedTopOffset;

	/**
	 * Any exception is swallowed, which can leave the previous saved values, or a new position
	 * with the old offset.
	 */
	final void saveScrollPosition(){
        try {
            savedFirstPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            savedTopOffset = (v == null) ? 0 : v.getTop();
        } catch (Throwable ex){
        }
    }

	/**
	 * Position 0 is never a source or target; playlist indexes are position minus one, so dragging
	 * 3 to 1 moves index 2 to 0. playlistModified is set before the move is tried, and the adapter
	 * changes only when the store reports success.
	 */
	@Override
	public final void drop(int startIndex, int endIndex) {
		if(startIndex == 0 || endIndex == 0)
			return;

		this.playlistModified = true;
		Track track = adapter.getTrack(startIndex);
		if (PlaylistUtils.moveTrackInPlaylist(this, track, adapter.getTrack(endIndex),
				playlist.id, startIndex - 1, endIndex - 1)) {
			adapter.moveTrack(track, endIndex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for request code 290 whatever the result code.
		if (requestCode == 290) {
			if (adapter != null) {
				reloadSongs();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Below Jelly Bean MR2 the list is emptied and the spinner shown while loading; newer versions
	 * keep the old rows until the task replaces them. This path runs the task with the default
	 * execute, unlike onCreate's background executor.
	 */
	final void reloadSongs() {
		if(!AppUtils.hasJellyBeanMr2){
			if (adapter != null)
				adapter.setTracks(new ArrayList<Track>(0));

			if (progressBar4 != null)
				progressBar4.setVisibility(View.VISIBLE);
		}

		if (loadTask != null)
			loadTask.cancel(false);

		loadTask = new PlaylistInfoTask(this, this).execute((Object[]) null);
	}

	/**
	 * A playlist id of -1 sets RESULT_OK and finishes; the title is looked up by id each time
	 * instead of using titleView.
	 */
	@Override
	public void reloadUI() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		TextView vTitle = (TextView) findViewById(R.id.tv_album_title);
		if (vTitle != null && playlist != null)
			vTitle.setText(playlist.title);

		if (playlist.id == -1) {
			setResult(RESULT_OK);
			finish();
		}
		super.reloadUI();
	}

    /**
     * Paired with the call in onStop; any exception is ignored so the lifecycle continues.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            com.google.a.a.a.n.a().a(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            com.google.a.a.a.n.a().b(this);
        } catch (Exception ignored) {
        }
    }

	/**
	 * Position 0 only refreshes the rows. Other positions are looked up by play order and removed
	 * from the store; on success the previous Snackbar is dismissed so only one undo is offered,
	 * and on failure the refresh brings a swiped row back.
	 */
	@Override
	public final void remove(int position) {
		if (position == 0) {
			adapter.notifyDataSetChanged();
		} else {
			Track track = adapter.getTrack(position);
			if (track != null) {
				/* Delete from playlist */
				final int songId = PlaylistUtils.getPlayOrder(this,
						getContentResolver(), track.id, playlist.id);

				boolean removed = PlaylistUtils.removeFromPlaylistAt(this, songId, playlist);
				if (removed) {
					playlistModified = true;
					if (snackbar != null) {
						snackbar.dismiss();
					}
					snackbar = Snackbar.make(listView, getString(R.string.X_Removed, track.title), Snackbar.LENGTH_LONG);
					ThemeHelper.styleSnackbar(snackbar, this);
					snackbar.setAction(R.string.undo_uppercase, undoClickListener);
					snackbar.show();
					this.removedSong = track;
					this.removedSongId = songId;
					this.removedPosition = position;
					adapter.removeTrack(position);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private View.OnClickListener undoClickListener = new PlaylistTrackListPlayClickListener(this);
	
	/**
	 * Exits with the same transition as the close button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			finish();
			overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);

		} else if (view == addButton) {
			NavigationHelper.addToPlaylist(playlist, this);
            playlistModified = true;
		} else if (view == moreButton) {
            /* Overlay menu*/
			PopupMenu pop = new PopupMenu(this, view);
			Menu menu = pop.getMenu();
			final MenuItem multiSelect = menu.add(R.string.multi_select);

			MenuItem sort1 = menu.add(R.string.sort_Title_AZ);
			final MenuItem sort2 = menu.add(R.string.sort_Title_ZA);
			final MenuItem sort3 = menu.add(R.string.sort_album_track_number);
			final MenuItem sort4 = menu.add("Sort Album - Artist");
			final MenuItem sort5 = menu.add(R.string.sort_artist_asc);

			final MenuItem renameItem = menu.add(R.string.Rename);
			final MenuItem deleteItem = menu.add(R.string.Delete);


			final MenuItem removeDuplicatesItem = menu.add(R.string.remove_duplicates);

			pop.setOnMenuItemClickListener(new PlaylistActivity2MenuItemClickListener(this, 
                    sort1, sort2, sort3, sort4, sort5, renameItem, 
                    deleteItem, removeDuplicatesItem, multiSelect));

			pop.show();
		}
	}

	/* Sorts the playlist by rewriting its tracks in the order of the comparator */
	static void sortTracks(PlaylistActivity2 activity, Comparator comparator) {
		// Does nothing for a null comparator or empty adapter. Tracks that are null or have id -1
		// are left out of both lists, so they are not added back. With the custom library the
		// playlist is cleared whole, otherwise the collected ids are removed; only after that
		// removal succeeds are the tracks sorted, added back and reloaded. A failed removal or any
		// throwable shows "Failed to sort".
		try {
			if (comparator != null && activity.adapter != null && !activity.adapter.isEmpty()) {
				List<Track> tracks = new ArrayList<>(activity.adapter.getCount());
				List<Integer> trackIds = new ArrayList<>(activity.adapter.getCount());
				for (Track track : (List<Track>) activity.adapter.getTracks()) {
					if (track != null && track.id != -1) {
						tracks.add(track);
						trackIds.add(Integer.valueOf(track.id));
					}
				}
				if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
					if (AudioLibraryDatabase.clearPlaylist(activity, activity.playlist)) {
						for (Track track : tracks) {
							new StringBuilder("SONG").append(track.title);
						}
						Collections.sort(tracks, comparator);
						PlaylistUtils.addTracksToPlaylist(activity, tracks, activity.playlist);
						activity.reloadSongs();
					} else {
						Crouton.cancelAllCroutons();
						Crouton.showText(activity, "Failed to sort", Style.ALERT);
					}
				} else if (PlaylistUtils.removeTracksFromPlaylist(activity,
						trackIds.toArray(new Integer[trackIds.size()]), activity.playlist)) {
					Collections.sort(tracks, comparator);
					PlaylistUtils.addTracksToPlaylist(activity, tracks, activity.playlist);
					activity.reloadSongs();
				} else {
					Crouton.cancelAllCroutons();
					Crouton.showText(activity, "Failed to sort", Style.ALERT);
				}
			}
		} catch (Throwable ex) {
			AppUtils.logException(ex);
			Crouton.cancelAllCroutons();
			Crouton.showText(activity, "Failed to sort", Style.ALERT);
		}
	}
}
