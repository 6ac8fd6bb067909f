/*
 * Shows the favorites playlist as a drag-sortable list. Row 0 is a shuffle entry, real tracks
 * start at row 1, and footer rows offer sort, add, export, remove-duplicates and an optional
 * playlist-file view. FavoritesLoadTask fills the adapter in the background and shows or hides the
 * footers; reloadFavorites and onValue restart it after cancelling any load in flight. Drags,
 * swipes and sort menus first change the stored playlist through PlaylistUtils, then mirror the
 * change in the adapter and set dataChanged, which makes onDestroy write the adapter's songs back.
 * The scroll position lives in static fields, so it outlives a single fragment instance.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.ms.pluto.player.R;

import com.ixvivio.bpcommon.adapter.DraggableSongAdapter;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.OverflowClickListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FavoritesFragment extends Fragment
	implements View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, IntValueListener, OverflowClickListener, 
    DropListener, RemoveListener{
	
	/**
	 * Shared with FavoritesLoadTask, SortMenuListener and UndoClickListener; onActivityCreated
	 * keeps it and replaces it only when it is null or empty.
	 */
	DraggableSongAdapter adapter;
	DragSortListView listView;
    TextView addTracksFooter;
    TextView exportFooter;
    TextView removeDuplicatesFooter;
    /**
     * Set by adding tracks, dragging, removing, duplicate cleanup and sorting; when true,
     * onDestroy writes the adapter's songs out as the favorites playlist.
     */
    boolean dataChanged = false;
    TextView sortFooter;
    @Nullable
    TextView showPlaylistFooter;
    /**
     * The load in flight; each new load cancels it first, so a stale result cannot fill the
     * adapter after a newer request.
     */
    private AsyncTask loadTask;
    /**
     * Read once by FavoritesLoadTask.onPostExecute, which then jumps to savedPosition and savedTop
     * and clears it; set on the first load and when tracks are added.
     */
    boolean restoreScroll;
    /**
     * Undo state for the snackbar: the removed track, its play order in the playlist store and its
     * adapter row. Only the snackbar path of remove fills these.
     */
    Track undoTrack;
    int undoIndex;
    int undoPosition;
    private Snackbar snackbar;

    private boolean skipResume;
    
    /**
     * Static, so the saved scroll survives recreation of the fragment and is shared by every
     * instance.
     */
    static int savedPosition = 0;
    static int savedTop = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_favorites, container, false);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 290 triggers a reload; every result still passes to super.
		if(requestCode == 290) {
			reloadFavorites();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empties the adapter at once so the old rows disappear, then starts a fresh load. The scroll
	 * is saved first, but the new load restores it only if restoreScroll is already set.
	 */
	final void reloadFavorites() {
		if(adapter != null) {
			saveScrollPosition();
			adapter.setSongs(null);
			
		}
		// cancel(false) lets the running query finish but keeps its onPostExecute from running, so
		// only the newest task fills the adapter.
		if(loadTask != null) loadTask.cancel(false);
		loadTask = new FavoritesLoadTask(this).execute((Void) null);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		
		final FragmentActivity context = getActivity();
		// Footers are inflated anew on each call because they are attached to the list view found
		// below.
		addTracksFooter = (TextView) LayoutInflater.from(context).inflate(R.layout.listitem_footersmall, null);
		exportFooter = (TextView) LayoutInflater.from(context).inflate(R.layout.listitem_footersmall, null);
        removeDuplicatesFooter = (TextView)LayoutInflater.from(context).inflate(R.layout.listitem_footersmall, null);
        sortFooter = (TextView)LayoutInflater.from(context).inflate(R.layout.listitem_footersmall, null);
        skipResume = false;
		
		listView = (DragSortListView) context.findViewById(R.id.list_favorites);
		// Without the list view in the activity's layout none of the setup can run, so only super
		// is called.
		if(listView == null) {
			super.onActivityCreated(savedInstanceState);
			return;
		}
		
		DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag);
        // Swipe removal follows the user's setting; a drag is started through the row's view with
        // id drag.
        controller.setRemoveEnabled(AppSettings.isPlaylistSwipeRemove(context));
        controller.setSortEnabled(true);
        controller.setRemoveMode(1);
        controller.setDragInitMode(1);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        // This fragment handles drops and removals, which change the playlist store before the
        // adapter.
        listView.setDropListener(this);
        listView.setRemoveListener(this);
		
		// An adapter that still holds rows from an earlier view is reused, so coming back shows
		// the old rows without a reload.
		if(adapter == null || adapter.isEmpty()) {
			adapter = new DraggableSongAdapter(context, null);
			
			restoreScroll = true;
			loadTask = new FavoritesLoadTask(this).execute((Void) null);

            // The footers stay hidden until FavoritesLoadTask knows whether there are any tracks.
            addTracksFooter.setVisibility(View.INVISIBLE);
            exportFooter.setVisibility(View.INVISIBLE);
            removeDuplicatesFooter.setVisibility(View.INVISIBLE);
            sortFooter.setVisibility(View.INVISIBLE);
            if(showPlaylistFooter != null) showPlaylistFooter.setVisibility(View.INVISIBLE);
		}
		
		// Each footer spans the list's width and is 33 dp high.
		addTracksFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, context)));
		addTracksFooter.setTypeface(Typefaces.getRegularTypeface(context));
		addTracksFooter.setText(R.string.Add_tracks_uppercase);
		addTracksFooter.setOnClickListener(this);
		
		exportFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, context)));
		exportFooter.setTypeface(Typefaces.getRegularTypeface(context));
		exportFooter.setText(R.string.export);
		exportFooter.setAllCaps(true);
		exportFooter.setOnClickListener(this);

        sortFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, context)));
        sortFooter.setTypeface(Typefaces.getRegularTypeface(context));
        sortFooter.setText(R.string.Sort);
        sortFooter.setAllCaps(true);
        sortFooter.setOnClickListener(this);
		
		if(showPlaylistFooter != null) {
			showPlaylistFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, context)));
            showPlaylistFooter.setTypeface(Typefaces.getRegularTypeface(context));
            showPlaylistFooter.setText(R.string.show_playlist_file);
            showPlaylistFooter.setAllCaps(true);
	        showPlaylistFooter.setOnClickListener(this);
		}

        removeDuplicatesFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, context)));
        removeDuplicatesFooter.setTypeface(Typefaces.getRegularTypeface(context));
        removeDuplicatesFooter.setText(R.string.remove_duplicates);
        removeDuplicatesFooter.setAllCaps(true);
        removeDuplicatesFooter.setOnClickListener(this);
		
		
		// Footers appear in this order: sort, add tracks, export, remove duplicates, then the
		// optional playlist-file row.
		listView.addFooterView(sortFooter);
		listView.addFooterView(addTracksFooter);
		listView.addFooterView(exportFooter);
		listView.addFooterView(removeDuplicatesFooter);
		if(showPlaylistFooter != null) listView.addFooterView(showPlaylistFooter);
		
		// In the light theme a float view manager with background color 0 replaces the controller
		// for drawing the dragged row, while the controller stays the touch listener.
		if(ThemeHelper.isLightTheme(context)) {
			SimpleFloatViewManager fc = new SimpleFloatViewManager(listView);
            fc.setBackgroundColor(0);
            listView.setFloatViewManager(fc);
		}

        listView.setSmoothScrollbarEnabled(AppUtils.HAS_JELLY_BEAN);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The adapter is set only after every footer is added; on older Android versions ListView
        // rejects addFooterView once an adapter is set.
        listView.setAdapter(adapter);

		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parentView, View view, int position, long id) {
		// Row 0 is the shuffle entry from FavoritesLoadTask and plays the whole list; any other
		// row is passed to playTrackRange with a count of 1.
		if(position == 0) TrackUtils.playAll(getActivity(), adapter, true);
		else TrackUtils.playTrackRange(getActivity(), adapter, position, 1);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The shuffle row has no track menu; returning false leaves the long press unhandled.
		if(position == 0) return false;
		
		Track song = adapter.getSong(position);
		DialogHelper.showTrackMenu(song, getActivity(), null);
		
		return true;
	}
 
	@Override
	public final void onValue(int what) {
		// Code 1 only redraws the existing rows; code 9 reloads from the store after cancelling
		// any load in flight; other codes are ignored.
		if(what == 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else if(what == 9) {
			if(loadTask != null) loadTask.cancel(false);
			loadTask = new FavoritesLoadTask(this).execute((Void) null);
		}
	}
	
	@Override
	public final void onResume() {
		// This registration is undone in onPause, so controller updates reach the fragment only
		// while it is resumed.
		MusicController.getInstance().addListener(this);

        // skipResume suppresses a single refresh and is cleared right away.
        if(skipResume) {
            skipResume = false;
        } else {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
		super.onResume();
	}
	
	/**
	 * Cancels loading, lets the adapter refresh, drops any snackbar and, if something was edited,
	 * writes the adapter's songs as the favorites playlist.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
        if(loadTask != null) loadTask.cancel(false);
        if(adapter != null) adapter.onRefresh();

        if(snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        // Skipped while the adapter is empty, for example right after reloadFavorites cleared it.
        if(dataChanged && adapter != null && !adapter.isEmpty()) {
            PlaylistUtils.writePlaylist(getActivity(), adapter.getSongs(), null, true);
        }
	}
	
	@Override
	public final void onPause() {
		MusicController.getInstance().removeListener(this);
		// Saved here so the next load that sets restoreScroll can return to this spot.
		saveScrollPosition();
		super.onPause();
	}
	
	/**
	 * Stores the first visible row and its top offset: with row 12 scrolled 40 px up,
	 * savedPosition becomes 12 and savedTop -40. Any failure, such as listView still being null,
	 * keeps the previous values.
	 */
	private void saveScrollPosition() {
	    try {
	        savedPosition = listView.getFirstVisiblePosition();
	        View v = listView.getChildAt(0);
	        savedTop = (v == null) ? 0 : v.getTop();
	    } catch (Throwable e) {}
	}

	@Override
	public final void onClick(View view) {
		// restoreScroll makes the next load return to the current scroll spot after tracks are
		// added.
		if(view == addTracksFooter) {
			restoreScroll = true;
            dataChanged = true;
			NavigationHelper.addToPlaylist(PlaylistUtils.getFavoritesPlaylist(getActivity()), getActivity());
		} else if(view == exportFooter) {
			NavigationHelper.exportPlaylist(getActivity(), PlaylistUtils.getFavoritesPlaylist(getActivity()));
        } else if(view == removeDuplicatesFooter) {
            // PLAYLIST:Clean duplicates
            int removed = PlaylistUtils.removeDuplicateTracks(getActivity(), PlaylistUtils.getFavoritesPlaylist(getActivity()),
                    adapter.getSongs());

            // The result is -1 on failure, otherwise the number of duplicates removed.
            if(removed == -1) {
                //Execution failed
                AppUtils.showToast(getActivity(), R.string.Error_unknown);
            }
            // Only an actual removal reloads the list and marks it for writing; for example, 3
            // removed triggers a reload and reports 3.
            if(removed > 0) {
                reloadFavorites();
                dataChanged = true;
            }
            // A count of 0 is still reported; devices with a navigation bar get a toast instead of
            // a snackbar.
            if(removed >= 0) {
                if (AppUtils.hasNavigationBar(getActivity())) {
                    AppUtils.showToastMessage(getActivity(), getString(R.string.X_duplicates_removed, String.valueOf(removed)));
                } else {
                    Snackbar.make(listView, getString(R.string.X_duplicates_removed, String.valueOf(removed)), Snackbar.LENGTH_SHORT).show();
                }
            }
        } else if(view == sortFooter) {
            // Each item is kept because SortMenuListener tells them apart by identity.
            final android.widget.PopupMenu popup = new android.widget.PopupMenu(getActivity(), view);
            Menu menu = popup.getMenu();
            final MenuItem titleAzItem = menu.add(R.string.sort_Title_AZ);
            final MenuItem titleZaItem = menu.add(R.string.sort_Title_ZA);
            final MenuItem trackNumberItem = menu.add(R.string.sort_album_track_number);
            final MenuItem albumArtistItem = menu.add(R.string.sort_album_artist);
            final MenuItem artistAscItem = menu.add(R.string.sort_artist_asc);
            final MenuItem filepathItem = menu.add(R.string.sort_filepath_ascending);

            popup.setOnMenuItemClickListener(new SortMenuListener(this,
                    titleAzItem, titleZaItem, trackNumberItem,
                    albumArtistItem, artistAscItem, filepathItem));
            popup.show();
        } else if(view == showPlaylistFooter) {
			DialogHelper.showPlaylistFile(getActivity(), PlaylistUtils.getFavoritesPlaylist(getActivity()));
		} 
	}
	
	@Override
	public final void drop(int from, int to) {
		// Row 0 is the shuffle entry and can be neither dragged nor a target. Playlist positions
		// are one less than rows, so dragging row 3 to row 1 moves play position 2 to 0.
		if(from == 0 || to == 0) return;
        int favId = PlaylistUtils.getFavoritesPlaylistId(getActivity());
        // Without a valid favorites id (-1) the store is left alone and the list is only redrawn.
        if(favId != -1) {
            Track drag = adapter.getSong(from);
            Track drop = adapter.getSong(to);
            if(PlaylistUtils.moveTrackInPlaylist(getActivity(), drag, drop, favId, from - 1, to - 1)) {
                // The adapter moves only after the store move succeeds, so both keep the same
                // order.
                adapter.moveSong(drag, to);
                dataChanged = true;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
	}
	
	@Override
	public final void remove(int n) {
		 if(adapter != null) {
	            // A swipe on the shuffle row removes nothing; the redraw brings the row back.
	            if(n == 0) {
	                adapter.notifyDataSetChanged();
	            } else {
		
	                Track songToRemove = adapter.getSong(n);

	                if(songToRemove != null) {
	                    Playlist favorites = PlaylistUtils.getFavoritesPlaylist(getActivity());

	                    if(favorites == null) {
	                        AppUtils.showToast(getActivity(), R.string.Error_unknown);
	                    } else {
	                    	// The track's play order is looked up from its id and the playlist id.
	                    	// It is used for the removal and kept as undoIndex for reinsertion.
	                    	int rowId = PlaylistUtils.getPlayOrder(getActivity(), getActivity().getContentResolver(), songToRemove.id, favorites.id);
	                        if (PlaylistUtils.removeFromPlaylistAt(getActivity(), rowId, favorites)) {
	                            MusicController.getInstance().notifyTrackChanged(songToRemove.id);
	                            dataChanged = true;
	                            // Undo is offered only through the snackbar, so on devices with a
	                            // navigation bar the removal gets a toast and stores no undo
	                            // state.
	                            if(!AppUtils.hasNavigationBar(getActivity())) {
	                            	// A new removal replaces the previous snackbar and overwrites
	                            	// the undo fields, so only the latest removal can be undone.
	                            	if(snackbar != null) snackbar.dismiss();
	                                snackbar = Snackbar.make(getView(), getString(R.string.X_Removed, songToRemove.title), Snackbar.LENGTH_LONG);
	                                snackbar.setAction(R.string.undo_uppercase, undoListener);
	                                ThemeHelper.styleSnackbar(snackbar, getActivity());
	                                snackbar.show();
	                                undoTrack = songToRemove;
	                                undoIndex = rowId;
	                                undoPosition = n;
	                                adapter.removeSongAt(n);
	                            } else {
		                            AppUtils.showToastMessage(getActivity(), getString(R.string.X_Removed, songToRemove.title));
		                            adapter.removeSongAt(n);
	                            }
	                        } else {
	                            // Remove failed
	                            adapter.notifyDataSetChanged();
	                        }
	                    }
	                }
	            }
	        }
		
	}
	
	/** Listener for the 'undo' button when removing favorites */
	private final View.OnClickListener undoListener = new UndoClickListener(this);


	/**
	 * Lists the first 12 track sort options; each gets a PlaylistMenuListener that saves that
	 * option for the favorites and reloads.
	 */
	@SuppressLint("NewApi") @Override
	public final void onOverflowClick(View view) {
		PopupMenu menu = new PopupMenu(getActivity(), view);
		Menu next = menu.getMenu();
		SortOption[] sortTypes = TrackSorting.getTrackSortOptions();

        for(int i = 0; i < 12; i++) {
            SortOption sort = sortTypes[i];
            MenuItem item = next.add(sort.titleResId);
            item.setOnMenuItemClickListener(new PlaylistMenuListener(this, sort));
        }
		menu.show();
	}


    /**
     * Reorders the stored playlist, not the adapter: it removes every collected track id from
     * favorites, then adds the tracks back in comparator order. A null comparator, a missing
     * adapter or an empty adapter returns at once; any exception is logged and reported as a
     * failed sort.
     */
    @SuppressWarnings("unchecked")
    void sortFavorites(Comparator comparator) {
        try {
            if(comparator == null || adapter == null || adapter.isEmpty()) return;
            List<Track> sortedSongs = new ArrayList<>(adapter.getCount());
            List<Integer> songIds = new ArrayList<>(adapter.getCount());
            for(Track t : (List<Track>) adapter.getSongs()) {
                // Null entries and entries with id -1 are left out of both the ids and the tracks
                // to write.
                if(t != null && t.id != -1) {
                    sortedSongs.add(t);
                    songIds.add(t.id);
                }
            }

            Playlist favorites = PlaylistUtils.getFavoritesPlaylist(getActivity());
            if(favorites == null) {
                Crouton.cancelAllCroutons();
                Crouton.showText(getActivity(), "Failed load Favorites", Style.ALERT);
            } else if(PlaylistUtils.removeTracksFromPlaylist(getActivity(), songIds.toArray(new Integer[songIds.size()]), favorites)) {
            	// Sorting and re-adding run only when the removal reports success.
            	Collections.sort(sortedSongs, comparator);
                PlaylistUtils.addTracksToPlaylist(getActivity(), sortedSongs, favorites);
                MusicController.getInstance().notifyTrackChanged(-2);
            } else {
                Crouton.cancelAllCroutons();
                Crouton.showText(getActivity(), "Failed to sort", Style.ALERT);
            }
        } catch (Throwable e) {
        	AppUtils.logException(e);
            Crouton.cancelAllCroutons();
            Crouton.showText(getActivity(), "Failed to sort", Style.ALERT);
        }
    }
}
