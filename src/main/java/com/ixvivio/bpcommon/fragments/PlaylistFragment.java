/*
 * Shows the user's playlists in a ListView with two footer rows, one that creates an empty
 * playlist and one that imports files. A non-empty adapter is reused when the view is rebuilt, and
 * an empty one is refilled by a background load. Package-private listener classes work through
 * this fragment's public adapter, list and action-mode fields. They replace the adapter after a
 * create, remove items after a delete and finish the action mode. A tap either opens a playlist
 * or, while an action mode exists, toggles that row's selection, and a long press opens a
 * per-playlist options dialog.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.PlaylistAdapter;
import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.blackplayer.helper.LayoutHelper;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Replaced outright by CreatePlaylistClickListener after a create, while the delete and rename
	 * listeners change it in place, so reach it through this field rather than keeping a copy.
	 */
	public PlaylistAdapter playlistAdapter;
	private TextView importFooter;
	TextView createEmptyFooter;
	public ListView playlistListView;
	/**
	 * Reset to null by PlaylistMultiChoiceListener when the mode ends; onItemClick and
	 * isActionModeActive treat a non-null value as selection mode.
	 */
	@Nullable
	public ActionMode actionMode;
	public AbsListView.MultiChoiceModeListener multiChoiceListener = new PlaylistMultiChoiceListener(this);
	/**
	 * Kept so that onDestroy can cancel a load that is still running.
	 */
	private AsyncTask loadTask;
	
	/**
	 * These are static, so the values outlive this fragment instance and are shared by every
	 * PlaylistFragment; saveScrollPosition writes them.
	 */
	static int savedScrollPosition = 0;
	static int savedScrollOffset = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist, container, false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// The list is looked up through the activity, so the fragment's layout must already be
		// attached to the activity's view hierarchy at this point.
		this.playlistListView = (ListView)getActivity().findViewById(R.id.list_playlist);

		createEmptyFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_footersmall, null);
		
		// A non-empty adapter from an earlier view is reused without reloading; otherwise a fresh
		// adapter is created and filled in the background.
		if(playlistAdapter == null || playlistAdapter.isEmpty()) {
			this.playlistAdapter = new PlaylistAdapter(getActivity());
			if (AppUtils.hasJellyBean) {
				ProgressBar spinner = (ProgressBar) getActivity().findViewById(R.id.progress_playlistloading);
				// If the spinner is missing, the method calls super and returns, skipping
				// listener, footer and adapter setup entirely.
				if(spinner != null)
					spinner.setVisibility(View.GONE);
				else {
					super.onActivityCreated(savedInstanceState);
					return;
				}
			}
			
			loadPlaylists();
			// The create footer is hidden while the first load is starting.
			createEmptyFooter.setVisibility(TextView.INVISIBLE);
		} else {
			ProgressBar spinner = (ProgressBar) getActivity().findViewById(R.id.progress_playlistloading);
			spinner.setVisibility(View.GONE);
		}

		playlistListView.setOnItemClickListener(this);

		Context context = getActivity();
		final Typeface tf = Typefaces.getRegularTypeface(context);

		createEmptyFooter.setTypeface(tf);
		createEmptyFooter.setText(R.string.Create_empty_playlist_uppercase);
		createEmptyFooter.setOnClickListener(new CreateEmptyPlaylistClickListener(this));
		createEmptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, getActivity())));

		// Both footers are added before setAdapter, as ListView requires on older platform
		// versions.
		playlistListView.addFooterView(createEmptyFooter);

		importFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_footersmall, null);
		importFooter.setTypeface(tf);
		importFooter.setAllCaps(true);
		importFooter.setText(R.string.import_);
		importFooter.setOnLongClickListener(new ImportLongClickListener(this));
		importFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(33, getActivity())));
		// The import footer carries both a click and a long-click listener; the long press goes to
		// ImportLongClickListener.
		importFooter.setOnClickListener(new ImportClickListener(PlaylistFragment.this));
		playlistListView.addFooterView(importFooter);

		playlistListView.setAdapter(playlistAdapter);
		playlistListView.setOnItemLongClickListener(this);

		// When the trial has expired and the screen is in portrait, LayoutHelper rearranges the
		// library root around the list; onDestroy later removes the view held in
		// MainActivityBase.secondaryViewRef from its parent.
		if(AppSettings.isTrialExpired(getActivity()) && AppUtils.isPortrait(getResources())) {
			LayoutHelper.applyLayout(getActivity(), (RelativeLayout)getView().findViewById(R.id.library_root), playlistListView, 2);
		}
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		if(loadTask != null) {
			// cancel(false) does not interrupt a doInBackground that is already running, but it
			// keeps onPostExecute from being called.
			loadTask.cancel(false);
		}

		if (actionMode != null) {
			actionMode.finish();
		}
		
		if(AppSettings.isTrialExpired(getActivity())) {
			// Any failure here, such as an activity that is not a MainActivityBase or is already
			// gone, is logged instead of crashing the teardown.
			try {
				MainActivityBase base = (MainActivityBase) getActivity();
				View bannerWeakRef = null;
				if (base.secondaryViewRef != null) {
					// The weak reference may already be cleared, so a null result skips the
					// removal.
					bannerWeakRef = base.secondaryViewRef.get();
				}
				if (bannerWeakRef != null) {
					ViewGroup viewGroup = (ViewGroup) bannerWeakRef.getParent();
					if (viewGroup != null) {
						viewGroup.removeView(bannerWeakRef);
					}
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public final void onPause() {
		saveScrollPosition();
		super.onPause();
	}

	/**
	 * Stores the adapter position of the first visible row and the pixel top of its view, so both
	 * the row and the partial scroll inside it are kept. Example: if row 12 is first and scrolled
	 * 40 px past its top, this saves 12 and -40. An empty list has no child 0, so the offset falls
	 * back to 0, and errors such as a list that is not yet set up are swallowed.
	 */
	public final void saveScrollPosition() {
		try {
			savedScrollPosition = playlistListView.getFirstVisiblePosition();
			View firstItemView = playlistListView.getChildAt(0);
			savedScrollOffset = firstItemView != null ? firstItemView.getTop() : 0;
		} catch (Throwable e) {}
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks that arrive before the adapter exists are ignored.
		if(playlistAdapter == null) return;

		// In action mode a click toggles the selection, otherwise it opens the playlist
		if(isActionModeActive()) {
			SparseBooleanArray selected = playlistAdapter.selected;
			if(selected != null) {
				// Unselected positions are deleted rather than stored as false, so the array holds
				// only selected keys. Example: tapping position 3 while it is unselected stores
				// true for 3, and tapping it again removes the key.
				boolean checked = !selected.get(position);
				if(checked) {
					selected.put(position, true);
				} else {
					selected.delete(position);
				}
				// The ListView's own checked state is kept in step with the adapter's array
				// because the title below counts the list's checked items, not the array.
				playlistListView.setItemChecked(position, checked);
				playlistAdapter.notifyDataSetChanged();
			}
			if(actionMode != null) {
				actionMode.setTitle(getString(R.string.X_selected, String.valueOf(playlistListView.getCheckedItemCount())));
			}
		} else {
			// Outside selection mode, the tap opens the playlist at this position.
			NavigationHelper.openPlaylist(playlistAdapter.getPlaylist(position), getActivity());
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false when there is no adapter lets the long press fall through to default
		// handling.
		if(this.playlistAdapter == null) return false;
		
		Playlist playlist = playlistAdapter.getPlaylist(position);

		FragmentActivity activity = getActivity();
		// The press is still consumed when the fragment is detached, even though nothing is shown.
		if(activity == null)
			return true;

		if(playlist == null) {
			// A position with no playlist shows an alert instead of the options dialog.
			Crouton.showText(activity, R.string.Playlist_not_found, Style.ALERT);
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(playlist.title);

			// The order of these entries sets the indexes 0 to 6 that PlaylistOptionsClickListener
			// dispatches on, so any added or reordered item must be matched there.
			List<String> items = new ArrayList<>();
			items.add(activity.getString(R.string.Play));
			items.add(activity.getString(R.string.Play_Next));
			items.add(activity.getString(R.string.Queue));
			items.add(activity.getString(R.string.Delete));
			items.add(activity.getString(R.string.Rename));
			items.add(activity.getString(R.string.Add_tracks_to_playlist));
			items.add(activity.getString(R.string.export));	
			StringListAdapter adapter = new StringListAdapter(activity, items);
			builder.setAdapter(adapter, new PlaylistOptionsClickListener(this, activity, playlist));
			builder.setCancelable(true);

			AlertDialog listDialogue = builder.create();
			listDialogue.show();
		}
		return true;
	}
	
	// Loading
	public final void loadPlaylists() {
		// Runs AlbumLoadTask on the shared background executor instead of the default serial one
		// and keeps the task so that onDestroy can cancel it.
		loadTask = new AlbumLoadTask(PlaylistFragment.this).executeOnExecutor(AppUtils.backgroundExecutor, new Void[]{null});
	}
	
	/**
	 * True while actionMode is set; onDestroyActionMode sets it back to null.
	 */
	public final boolean isActionModeActive() {
		return actionMode != null;
	}
}
