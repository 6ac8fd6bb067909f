/*
 * Loads the entries for one folder view of a FolderFragment and swaps them into its list with
 * short animations. onPreExecute fades the list out, or on the first load just shows the loading
 * indicator. doInBackground fills tracks from the audio library database or from a file-system
 * scan, depending on the fragment's modes. onPostExecute then installs the result. Going into a
 * folder pushes a ScrollState onto the fragment's backStack, and returning to a folder pops one to
 * restore the scroll. The loaded folder becomes the static FolderFragment.currentFolder, which the
 * next task compares against.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.adapter.BaseSongAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicFolders;

import java.util.ArrayList;
import java.util.List;

final class LoadTracksTask extends AsyncTask<Object, Object, Object> {
	
	public LoadTracksTask(FolderFragment folderFragment, String folder) {
		this.owner = folderFragment;
		this.query = folder;
	}
	
	/**
	 * Null or "load_flat" means the top-level folder list in flat mode. In file-system mode, a
	 * null value is replaced by a default folder before scanning.
	 */
	private String query;
	private List tracks;
	final FolderFragment owner;
	
	@Override
	protected final void onPreExecute() {
		if(owner.getActivity() == null)
			return;

		// The direction is chosen by a substring test. With current "/music" and query
		// "/music/rock", the query is not contained in the current path, so it counts as going
		// forward and the list grows. With current "/music/rock" and query "/music", it counts as
		// going back and the list shrinks.
		if(FolderFragment.currentFolder != null) {
			// Select folders
			if(query != null && !FolderFragment.currentFolder.contains(query)) {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(1, 0));
				// The pivot is the list's centre, so the list grows 3% around its middle while it
				// fades to 0 over 300 ms.
				set.addAnimation(new ScaleAnimation(1, 1.03f, 1, 1.03f, owner.folderList.getWidth() / 2, owner.folderList.getHeight() / 2));
				set.setDuration(300);
				
				set.setInterpolator(FolderFragment.decelerateInterpolator);
				set.setAnimationListener(new ProgressHideListener(this));
				owner.folderList.startAnimation(set);
 			} else { // Select Songs
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(1, 0));
				set.addAnimation(new ScaleAnimation(1, 0.97f, 1, 0.97f, owner.folderList.getWidth() / 2, owner.folderList.getHeight() / 2));
				set.setDuration(300);
				
				set.setInterpolator(FolderFragment.decelerateInterpolator);
				set.setAnimationListener(new AltProgressHideListener(this));
				owner.folderList.startAnimation(set);
			}
		} else {
			// Nothing is shown yet on the first load, so no fade is played; only the indicator
			// appears.
			if(owner.loadingIndicator.getVisibility() != View.VISIBLE)
				owner.loadingIndicator.setVisibility(View.VISIBLE);
		}
		
		super.onPreExecute();
	}

	private Void loadTracks() {
		try {
			// Flat mode with no specific folder lists folders, from the database in compact mode
			// and from MusicFolders otherwise.
			if(owner.flatMode && (query == null || query.equals("load_flat"))) {
				if(owner.compactMode) {
					AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(owner.getActivity());
					if(db != null) {
						owner.getActivity();
						this.tracks = db.getFolders();
					}
				} else {
					tracks = MusicFolders.getFolders(owner.getActivity());
				}
			} else {
				// Tracks from one folder
				if(owner.compactMode) {
					tracks = AudioLibraryDatabase.getFolderTracksSorted(owner.getActivity(), query);
					
					// In flat mode, a non-empty list gets Track.shuffleTrack at index 0, so it
					// appears as the first row.
					if(owner.flatMode && !AppUtils.isEmptyCollection(tracks)) {
						tracks.add(0, Track.shuffleTrack);
					}
				} else {
					// Reading Tracks from Folders (File System)
					if(query == null) {
						// Fallback chain: first the default music folder, then the system root
						// directory's path.
						query = MusicFolders.getDefaultMusicFolder(owner.getActivity());
						if(query == null)
							query = Environment.getRootDirectory().getPath();
					}

					// The blacklist paths are read once and kept on the fragment. Later scans
					// reuse them as long as pendingItems stays non-null.
					if(owner.useFlatView && owner.pendingItems == null) {
						BlacklistDatabase blackList = BlacklistDatabase.getInstance(owner.getActivity());
						if(blackList != null)
							owner.pendingItems = blackList.getPaths();
					}

					tracks = MusicFolders.scanFolders(query, owner.getActivity(), owner.imagesEnabled, owner.imagesEnabled, owner.pendingItems);
				}
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown. If tracks was never assigned, onPostExecute
			// treats the result as empty.
			AppUtils.logException(e);
		}    
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {	    	
		return loadTracks();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// Any NullPointerException in this block ends the update silently, and currentFolder is
		// then left unchanged.
		try {
			if(owner.getActivity() == null || owner.isDetached()) {
				return;
			}

			// The adapter is created lazily with an empty list on the first result and attached to
			// the list once.
			if(owner.adapter == null) {
				if(owner.isFolderImagesEnabled()) {				
					owner.adapter = new BaseSongAdapter(owner.getActivity(), new ArrayList<Track>(0), owner.imagesEnabled);
				} else {
					owner.adapter = new BaseSongAdapter(owner.getActivity(), new ArrayList<Track>(0), owner.imagesEnabled);
				}
				owner.folderList.setAdapter(owner.adapter);
			}

			// A non-empty result becomes the shared cache. A null or empty result clears the cache
			// and brings in the info text with a 250 ms fade from 25% alpha and a scale from 97%.
			if(tracks != null && !tracks.isEmpty()) {
				FolderFragment.cachedTracks = tracks;
				owner.folderInfoText.setVisibility(View.GONE);    			
			} else {
				FolderFragment.cachedTracks = null;
				owner.folderInfoText.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.25f, 1));
				set.addAnimation(new ScaleAnimation(0.97f, 1, 0.97f, 1, owner.folderInfoText.getWidth() / 2, owner.folderInfoText.getHeight() / 2));
				set.setDuration(250);

				set.setInterpolator(FolderFragment.decelerateInterpolator);
				owner.folderInfoText.startAnimation(set);
			}

			// The indicator plays the exit animation loaded from the resource and is then removed
			// from layout.
			if(owner.loadingIndicator != null && owner.loadingIndicator.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(owner.getActivity(), R.dimen.abc_edit_text_inset_bottom_material);
				owner.loadingIndicator.startAnimation(animation);
				owner.loadingIndicator.setVisibility(View.GONE);
			}

			// Uses the same containment test as onPreExecute, and a null query also counts as
			// going back. The last ScrollState is popped to restore the row and pixel offset; with
			// an empty stack, the list jumps to the top.
			if(FolderFragment.currentFolder != null && (query == null || FolderFragment.currentFolder.contains(query))) {
				owner.adapter.setItems(tracks);
				if(!owner.backStack.isEmpty()) {
					ScrollState previousDir = (ScrollState) owner.backStack.remove(owner.backStack.size()-1);
					if(previousDir != null) {
						try {
							owner.folderList.setSelectionFromTop(previousDir.position, previousDir.top);
						} catch(Exception e) {}
					}
				} else {
					owner.folderList.setSelection(0);
				}

				if(owner.folderList.getVisibility() != View.VISIBLE)
					owner.folderList.setVisibility(View.VISIBLE);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.25f, 1));
				set.addAnimation(new ScaleAnimation(1.03f, 1, 1.03f, 1, owner.folderList.getWidth() / 2, owner.folderList.getHeight() / 2));
				set.setDuration(250);

				set.setInterpolator(FolderFragment.decelerateInterpolator);
				owner.folderList.startAnimation(set);
			} else {
				// moving forwards into folder
				int top;
				// Before the items are replaced, the current first row, the top child's offset (0
				// when there are no children) and the old items are pushed, so going back can
				// restore them.
				View topChild = owner.folderList.getChildAt(0);
				top = topChild == null ? 0 : topChild.getTop();

				owner.backStack.add(new ScrollState(top, owner.folderList.getFirstVisiblePosition(), owner.adapter.getItems()));

				owner.adapter.setItems(tracks);
				owner.folderList.setSelection(0);

				if(owner.folderList.getVisibility() != View.VISIBLE)
					owner.folderList.setVisibility(View.VISIBLE);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.25f, 1));
				set.addAnimation(new ScaleAnimation(0.97f, 1, 0.97f, 1, owner.folderList.getWidth() / 2, owner.folderList.getHeight() / 2));
				set.setDuration(250);

				set.setInterpolator(FolderFragment.decelerateInterpolator);
				owner.folderList.startAnimation(set);
			}

			// The "load_flat" marker shows an empty folder label instead of the marker text.
			if(query != null && query.equals("load_flat")) {
				owner.currentFolderText.setText("");
			} else {
				owner.currentFolderText.setText(query);
			}

			// Set last, so the next task's direction test compares against this completed load.
			FolderFragment.currentFolder = query;
		} catch (NullPointerException e) {}
	}
	
}
