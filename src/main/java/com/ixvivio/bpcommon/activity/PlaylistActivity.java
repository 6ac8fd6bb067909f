/*
 * Shows the tracks of the Playlist passed in the intent extra "Playlist" in a drag-sortable list,
 * and lets the user play, reorder, remove (with undo) and sort them. A LoadTracksTask fills the
 * initially empty adapter in the background; updateShuffleIcon cancels it and starts a new one
 * whenever the playlist changes elsewhere. Row 0 is a header, so a track's playlist index is its
 * row position minus one. The adapter, playlist and modified flag are shared by all handlers, and
 * onDestroy writes the list back when modified is set and autosave is enabled. The activity
 * listens to MusicController only between onResume and onPause.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.adapter.DraggableSongAdapter;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.RemoveListener;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a Playlist activity, allows playback of all the tracks listed in it. Also allows
 * changing the order of tracks and removing tracks.
 * 
 */
public class PlaylistActivity extends NowPlayingActivity2 implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener,
		RemoveListener, DragSortListView.DropListener, DragSortListView.RemoveListener{
	private final String tag = "PlaylistActivity";
	
	/** The adapter containing Tracks for playlist*/
	DraggableSongAdapter adapter;
	/** Loading indicator */
	ProgressBar progressBar3;
	/** The Playlist to be shown*/
	Playlist playlist;
	/** Async task to load tracks in the playlist */
	@Nullable
	private AsyncTask loadTask;
	/** The TrackList */
	DragSortListView songList;
	/** Close, add and more buttons */
	private ImageView closeButton, addButton, moreButton;
	/**
	 * Snackbar for the latest removal; it is dismissed when another track is removed and in
	 * onDestroy.
	 */
	private Snackbar undoSnackbar;
	/** True if the playlist has been modified, not saved */
	boolean modified = false;
	/**
	 * Picks one of two color resources depending on slideUpEnabled.
	 */
	@Override
	protected final int createFragments() {
		if (slideUpEnabled) {
			return com.dd.sdk.R.color.material_grey_100;
		}
		return com.dd.sdk.R.color.material_deep_teal_200;
	}

	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		songList = (DragSortListView) findViewById(R.id.list_songs);
		closeButton = (ImageView) findViewById(R.id.btn_playlistactivity_close);
		addButton = (ImageView) findViewById(R.id.btn_playlistactivity_add);
		moreButton = (ImageView) findViewById(R.id.btn_playlistactivity_more);
		progressBar3 = (ProgressBar) findViewById(R.id.progress_songlistloading);

		// The controller handles both touch and the floating row; sorting is always on, while
		// swipe-to-remove follows the user setting.
		DragSortController c = new DragSortController(
				songList);
		c.setRemoveEnabled(AppSettings.isPlaylistSwipeRemove(this));
		c.setSortEnabled(true);
		c.setBackgroundColor(0);
		
		songList.setFloatViewManager(c);
		songList.setOnTouchListener(c);
		songList.setDropListener(this);
		songList.setRemoveListener(this);

		closeButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		if (darkText) {
			closeButton.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
			addButton.setImageResource(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		}
		
		// When isPaused, a SimpleFloatViewManager replaces the controller as float view manager,
		// but the controller stays the touch listener.
		if (isPaused) {
			SimpleFloatViewManager floatManager = new SimpleFloatViewManager(
					songList);
			floatManager.setBackgroundColor(0);
			songList.setFloatViewManager(floatManager);
		}
			
		final TextView tvTitle = (TextView) findViewById(R.id.tv_album_title);

		Intent intent = getIntent();
		playlist = (Playlist) intent.getSerializableExtra("Playlist");

		// Without a playlist the activity finishes at once; the return stops the code below from
		// dereferencing null.
		if (playlist == null) {
			Toast.makeText(getApplicationContext(),
					R.string.Playlist_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return; // Error
		}		
		
		tvTitle.setTypeface(Typefaces.getHeaderTypeface(this));
		tvTitle.setText(playlist.title);
		applyTextColors(tvTitle);
		
		if (AppUtils.hasJellyBean) {
			progressBar3.setVisibility(View.GONE);
		}
		
		adapter = new DraggableSongAdapter(this, new ArrayList<Track>(0));
		
		songList.setAdapter(adapter);
		songList.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		songList.setOnItemClickListener(this);
		songList.setOnItemLongClickListener(this);
		
		// The handle is kept so that onDestroy and updateShuffleIcon can cancel this load.
		loadTask = new LoadTracksTask(this, (byte) 0)
				.executeOnExecutor(AppUtils.backgroundExecutor,
						null);
		
		moreButton.setOnClickListener(this);
		
		// Default result; reloadUI switches it to RESULT_OK when the playlist id becomes -1.
		setResult(RESULT_CANCELED);
	}

	/**
	 * Cancels loading and the snackbar first, then autosaves only if commit is enabled, the list
	 * was modified, the playlist has a path and the adapter exists. Writable playlists go to their
	 * M3U file; others go through writePlaylist. Write failures are logged so super.onDestroy
	 * still runs.
	 */
	@Override
	protected void onDestroy() {
		// Cancel the loading task
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = null;
		if (adapter != null) {
			adapter.onRefresh();
		}
		if (undoSnackbar != null) {
			undoSnackbar.dismiss();
			undoSnackbar = null;
		}
		// Autosave if enabled
		if (PlaylistUtils.isPlaylistCommitEnabled(this) && modified
				&& playlist.path != null
				&& adapter != null) {
			if (playlist.isWritable()) {
				try {
					PlaylistUtils.writeM3u(this,
							adapter.getSongs(), playlist.getFile(), playlist);
				} catch (Throwable e) {
					AppUtils.logException(e);
				}
			} else {
				PlaylistUtils.writePlaylist(this, adapter.getSongs(), playlist, false);
			}
		}
		
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	
	/**
	 * If user clicks on a song, it gets played. Clicking the first item
	 * plays all tracks.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Header item
		if(position == 0) {
			// Position 0 is the header row: a click plays all tracks with true, a long click with
			// false.
			TrackUtils.playAll(this, adapter, true);
		} else {
			// Play this song
			TrackUtils.playTrackRange(this, adapter, position, 1);
		}		
	}

	/**
	 * Long clicking a track will show the track menu
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		// Header item
		if(position == 0) {
			TrackUtils.playAll(this, adapter, false);
		} else {
			// Passes this as the remove listener, so a remove chosen in the menu arrives in
			// onRemove.
			DialogHelper.showTrackMenu(adapter.getSong(position),
					this, this);
		}
		return true;
	}
	
	/**
	 * Redraws the list when the value 1 is received
	 */
	@Override
	@CallSuper
	public final void onValue(final int value) {
		// Only value 1 redraws the rows; every value is still passed to super.
		if (value == 1) {
			adapter.notifyDataSetChanged();
		}
		super.onValue(value);
	}
	
	@Override
	public void onResume() {
		// Registration is paired with removal in onPause; the rows are redrawn on return.
		MusicController.getInstance().addListener((IntValueListener) this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener((IntValueListener) this);
		super.onPause();
	}


	@Override
	public void onRemove(Track track) {
		// Converts the track to a row position through indexOf on the adapter's list, then removes
		// by position.
		if (adapter != null && !adapter.isEmpty()) {
			this.remove(adapter.getSongs().indexOf(track));
		}		
	}

	@Override
	public final void drop(int from, int to) {
		// The header can be neither dragged nor a drop target. Rows map to playlist indexes minus
		// one: dragging row 3 onto row 1 moves index 2 to index 0. The adapter moves the row only
		// if the stored move succeeds.
		if (from == 0 || to == 0) {
			return;
		}
		modified = true;

		Track clickedKey = adapter.getSong(from);
		if (PlaylistUtils.moveTrackInPlaylist(this, clickedKey,
						adapter.getSong(to), playlist.id,
						from - 1, to - 1)) {
			adapter.moveSong(clickedKey, to);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the tracks
		if ((requestCode == 290)) {
			// For request code 290, the tracks reload and the playlist is marked modified,
			// whatever the result code.
			if (adapter != null) {
				updateShuffleIcon();
			}
			modified = true;
		}			
		super.onActivityResult(requestCode, resultCode, data);		
	}

	
	/**
	 * Reloads the tracks. Before JellyBean MR2 the list is emptied and the spinner shown while
	 * loading. Any running load is cancelled without interruption, and the new task starts with
	 * execute instead of the background executor.
	 */
	final void updateShuffleIcon() {
		if (!AppUtils.hasJellyBeanMr2) {
			if (adapter != null) {
				adapter.setSongs(new ArrayList<Track>(0));
			}
			if (progressBar3 != null) {
				progressBar3.setVisibility(View.VISIBLE);
			}			
		}
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new LoadTracksTask(this, (byte) 0).execute((Object[]) null);		
	}
	
	@Override
	public void reloadUI() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The title is set again so that a rename shows up.
		final TextView tvTitle = (TextView) findViewById(R.id.tv_album_title);
		if (tvTitle != null
				&& playlist != null) {
			tvTitle.setText(playlist.title);
		}
		// No valid playlist id anymore, close with RESULT_OK
		if (this.playlist.id == -1) {
			setResult(RESULT_OK);
			finish();
		}
		
		super.reloadUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Exceptions are swallowed so that the lifecycle call always completes.
		try {
			com.google.a.a.a.n.a().a(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();		
		try {
			com.google.a.a.a.n.a().b(this);
		} catch (Exception e) {
		}
	}

	@Override
	public final void remove(int p) {
		// The header cannot be removed; the redraw puts a swiped header row back.
		if (p == 0) {
			adapter.notifyDataSetChanged();
			return;
		}
		final Track rt = adapter.getSong(p);
		if (rt != null) {
			// Removal works by play order, which is looked up from the content resolver using the
			// track id and the playlist id.
			int removedId = PlaylistUtils.getPlayOrder(this,
							getContentResolver(),
							rt.id,
							playlist.id);
			
			if (PlaylistUtils.removeFromPlaylistAt(this,
					removedId, playlist)) {
				modified = true;
				if (undoSnackbar != null) {
					undoSnackbar.dismiss();
				}
				undoSnackbar = Snackbar.make(songList, getString(R.string.X_Removed, rt.title), Snackbar.LENGTH_LONG);
				ThemeHelper.styleSnackbar(undoSnackbar, this);
				undoSnackbar.setAction(R.string.undo_uppercase, undoClickListener);
				undoSnackbar.show();

				// Stored for the undo listener; each removal overwrites these, so only the latest
				// removal can be undone.
				removedTrack = rt;
				this.removedId = removedId;
				removedPosition = p;
				
				// The row goes only after the stored removal succeeds; on failure the redraw
				// restores a swiped row.
				adapter.removeSongAt(p);
			} else {
				adapter.notifyDataSetChanged();
			}
		}		
	}
	
	/**
	 * Undo state written by remove and read by undoClickListener.
	 */
	Track removedTrack;
	int removedId, removedPosition;
	private View.OnClickListener undoClickListener = new TrackListPlayClickListener(this);

	@Override
	public void onBackPressed() {
		// Finishes with no enter animation, the same way as the close button.
		finish();
		overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			finish();
			overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);
		} else if(view == addButton) {
			NavigationHelper.addToPlaylist(playlist, this);
			modified = true;
		} else if(view == moreButton) {
			// The popup is rebuilt on each click, and the created MenuItems are passed to the
			// listener so it can tell which entry was chosen.
			PopupMenu popup = new PopupMenu(this, view);
		    Menu menu = popup.getMenu();
		    MenuItem ascendingTitle = menu.add(R.string.sort_Title_AZ);
		    MenuItem descendingTitle = menu.add(R.string.sort_Title_ZA);
		    MenuItem trackOrder = menu.add(R.string.sort_album_track_number);
		    MenuItem artistAlbum = menu.add(R.string.sort_album_artist);
		    MenuItem artistAZ = menu.add(R.string.sort_artist_asc);
		    MenuItem filePathAsc = menu.add(R.string.sort_filepath_ascending);
		    MenuItem rename = menu.add(R.string.Rename);
		    MenuItem delete = menu.add(R.string.Delete);
		    MenuItem removeDuplicatesItem = menu.add(R.string.remove_duplicates);
		    popup.setOnMenuItemClickListener(new PlaylistMenuItemClickListener(this, ascendingTitle, descendingTitle, trackOrder, artistAlbum, artistAZ, filePathAsc, rename, delete, removeDuplicatesItem));
		    popup.show();
		}
	}

	/**
	 * Sorts the tracks with the given comparator and writes them back to the
	 * playlist in the new order, then reloads the list.
	 */
	static void sortPlaylist(PlaylistActivity activity, Comparator comparator) {
		try {
			// Empty or missing input does nothing. Tracks that are null or have id -1 are left
			// out of both the sort and the removal.
			if (comparator != null && activity.adapter != null && !activity.adapter.isEmpty()) {
				// Sized to the adapter count, which includes the header, so the capacity is never
				// too small.
				List<Track> tracks = new ArrayList<>(activity.adapter.getCount());
				List<Integer> trackIds = new ArrayList<>(activity.adapter.getCount());
				for (Track track : (List<Track>) activity.adapter.getSongs()) {
					if (track != null && track.id != -1) {
						tracks.add(track);
						trackIds.add(Integer.valueOf(track.id));
					}
				}
				// If removal returns false, nothing is re-added and an alert appears instead.
				if (PlaylistUtils.removeTracksFromPlaylist(activity,
						trackIds.toArray(new Integer[trackIds.size()]), activity.playlist)) {
					Collections.sort(tracks, comparator);
					PlaylistUtils.addTracksToPlaylist(activity, tracks, activity.playlist);
					activity.updateShuffleIcon();
				} else {
					Crouton.cancelAllCroutons();
					Crouton.showText(activity, "Failed to sort", Style.ALERT);
				}
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
			Crouton.cancelAllCroutons();
			Crouton.showText(activity, "Failed to sort", Style.ALERT);
		}
	}
}
