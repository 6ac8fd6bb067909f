/*
 * Fragment that browses music folders in a ListView, plays or queues the tracks of the current
 * folder, and offers a popup of view and sort options. onActivityCreated binds the views and reads
 * the settings, then either reuses the static cachedTracks or starts a LoadTracksTask on the
 * background executor for currentFolder. Going down goes through loadFolder, which cancels any
 * running task before starting a new one. Going up restores the top ScrollState from backStack
 * without a reload when that entry has items, and otherwise reloads the parent path. currentFolder
 * and cachedTracks are static, so they outlive the fragment and are also used by the sort
 * listener.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.ixvivio.bpcommon.util.CroutonStyles;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.BaseSongAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.MusicFolders;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class FolderFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener {
	/**
	 * Static, so the folder survives the fragment being recreated; the value "load_flat" marks the
	 * flat view rather than a path and is shown as empty label text.
	 */
	public static String currentFolder = null;
	public TextView navigateUpButton;
	ListView folderList;
	TextView folderInfoText;
	TextView currentFolderText;
	ProgressBar loadingIndicator;
	Collection pendingItems;
	boolean compactMode;
	boolean imagesEnabled;
	/**
	 * flatMode is forced on with the custom audio library and otherwise follows the stored
	 * flat-view setting; useFlatView records only whether the custom library is in use.
	 */
	boolean flatMode;
	boolean useFlatView;
	/**
	 * Static list last shown, reused by onActivityCreated to skip a reload; set when going up
	 * restores a back-stack entry, and cleared by clearCachedTracks or by going up with an empty
	 * back stack.
	 */
	static List cachedTracks;
	BaseSongAdapter adapter;
	
	/**
	 * ScrollState entries with the top at the end; going up reads the last entry's items, position
	 * and top to restore the list and its scroll offset.
	 */
	List backStack = new LinkedList();
	/**
	 * The running load, kept so it can be cancelled by onDestroy, by a new loadFolder call or by a
	 * back-stack restore.
	 */
	private AsyncTask loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to the
		 // container itself.
		 return inflater.inflate(R.layout.fragment_folder, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up here rather than in onCreateView, because getView() is only non-null
		// after onCreateView has returned.
		folderList = (ListView) getView().findViewById(R.id.list_recentadded);
		folderList.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		folderList.setFastScrollEnabled(true);
		folderList.setOnItemClickListener(this);
		folderList.setOnItemLongClickListener(this);
		
		Typeface tf = Typefaces.getRegularTypeface(getActivity());
		currentFolderText = (TextView)getView().findViewById(R.id.tv_folder_currentfolder);
		currentFolderText.setTypeface(tf);
		currentFolderText.setOnClickListener(this);
		flatMode = AudioLibraryDatabase.isUseCustomAudioLib(getActivity()) ? true : AppSettings.isFolderViewFlat(getActivity());
		useFlatView = AudioLibraryDatabase.isUseCustomAudioLib(getActivity());
		folderInfoText = (TextView)getView().findViewById(R.id.tv_folder_info);
		folderInfoText.setTypeface(tf);
		moreButton = (ImageView)getView().findViewById(R.id.btn_folder_more);
		moreButton.setOnClickListener(this);
		loadingIndicator = (ProgressBar) getView().findViewById(R.id.progress_songlistloading);
		// imagesEnabled holds the hide-empty-folders setting and compactMode the blacklisting
		// setting; imagesEnabled is the flag passed to each BaseSongAdapter built below.
		this.imagesEnabled = AppSettings.isHideEmptyFolders(getActivity());
		this.compactMode = AppSettings.isBlacklistingEnabled(getActivity());
		this.backButtonNavigates = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("folder_use_backbutton", false);
		
		// An existing adapter with items is kept as it is and only the folder label is refreshed;
		// otherwise a new adapter is built, filled from the cache or by a background load.
		if (adapter == null || adapter.isEmpty()) {
			
			// The static cache lets a recreated fragment show the last list at once, with no
			// background load and no visible spinner.
			List c = cachedTracks;
			if (c != null && !c.isEmpty()) {
				if (loadingIndicator.getVisibility() != View.GONE) loadingIndicator.setVisibility(View.GONE);
				if (isFolderImagesEnabled()) {
					adapter = new BaseSongAdapter(getActivity(), new ArrayList(0), imagesEnabled);
				} else {
					adapter = new BaseSongAdapter(getActivity(), new ArrayList(0), imagesEnabled);
				}
				adapter.setItems(c);
				
				// "load_flat" is a marker, not a path, so the label is left empty instead of
				// showing it.
				if (currentFolder != null && currentFolder.equals("load_flat")) {
					currentFolderText.setText("");
				} else {
					currentFolderText.setText(currentFolder);
				}
			} else {
				
				if (!AppUtils.hasJellyBean) {
					loadingIndicator.setVisibility(View.VISIBLE);
				}
				if (isFolderImagesEnabled()) {
					adapter = new BaseSongAdapter(getActivity(), new ArrayList(0), imagesEnabled);
				} else {
					adapter = new BaseSongAdapter(getActivity(), new ArrayList(0), imagesEnabled);
				}
				 
				// currentFolder may still be null here on the first start; the task is kept in
				// loadTask so onDestroy or a later load can cancel it.
				loadTask = new LoadTracksTask(this, currentFolder).executeOnExecutor(AppUtils.backgroundExecutor, (Void[])null);
			}					
		} else {
			if (currentFolder != null && currentFolder.equals("load_flat")) {
				currentFolderText.setText("");
			} else {
				currentFolderText.setText(currentFolder);
			}
		}
		
		if (flatMode) {
			adapter.setHeaderVisible(true);
		}
		// Reset so that the onResume following this creation skips its extra notifyDataSetChanged.
		resumed = false;
		
		folderList.setAdapter(adapter);
		
		navigateUpButton = (TextView)getView().findViewById(R.id.tv_folder_navigateup);
		navigateUpButton.setTypeface(tf);
		navigateUpButton.setOnClickListener(this);
		navigateUpButton.setOnLongClickListener(this);
		
		playButton = (TextView)getView().findViewById(R.id.tv_folder_play);
		playButton.setTypeface(tf);
		playButton.setOnClickListener(this);
		
		queueButton = (TextView)getView().findViewById(R.id.tv_folder_queue);
		queueButton.setTypeface(tf);
		queueButton.setOnClickListener(this);
		
		// Themes
		int mainColor = ThemeHelper.getMainWindowColor(getActivity());
		boolean lightTheme = ThemeHelper.isLightTheme(getActivity());
		boolean translucent = getActivity() instanceof MainActivityBase ? ((MainActivityBase) getActivity()).isTranslucent() : false;
		
		// Light theme: black button text, and the button bar and folder label get backgrounds
		// derived from the main window color through ThemeColors.subtractColors with two different
		// amounts.
		if (lightTheme) {
			queueButton		.setTextColor(0xFF000000);
			playButton		.setTextColor(0xFF000000);
			navigateUpButton.setTextColor(0xFF000000);
			
			View buttonLayout = getView().findViewById(R.id.layout_buttons);
			int layoutColor = ThemeColors.subtractColors(mainColor, 0xFF111111);
			int folderColor = ThemeColors.subtractColors(mainColor, 0xFF0C0C0C);
			
			// Inside a translucent MainActivityBase both backgrounds get alpha 60 so the window
			// behind shows through.
			if (translucent) {
				layoutColor = ThemeColors.withAlpha(layoutColor, 60);
				folderColor = ThemeColors.withAlpha(folderColor, 60);
			}
			
			buttonLayout.setBackgroundColor(layoutColor);
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
			currentFolderText.setBackgroundColor(folderColor);
		
		} else {
			// Dark theme: the color is brightened with addColors; the button bar is recolored only
			// when translucent, while the folder label always gets the color.
			mainColor = ThemeHelper.getMainWindowColor(getActivity());
			mainColor = ThemeColors.addColors(mainColor, 0xFF0C0C0C);
			if (translucent) { 
				mainColor = ThemeColors.withAlpha(mainColor, 40);
				View buttonLayout = getView().findViewById(R.id.layout_buttons);
				buttonLayout.setBackgroundColor(mainColor);
			}
			currentFolderText.setBackgroundColor(mainColor);
		}
		super.onActivityCreated(savedInstanceState);
	}

	private TextView playButton;
	private TextView queueButton;
	private ImageView moreButton;
	public boolean backButtonNavigates = false;
	/**
	 * Read fresh on each call with default false; FolderImagesToggleListener writes the same key.
	 */
	boolean isFolderImagesEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("folder_images", false);
	}
	
	 
	@Override
	public void onDestroy() {
		// cancel(false) does not interrupt a task that is already running; it only marks it
		// cancelled.
		if (loadTask != null) loadTask.cancel(false);
		// With useStaticColorFilter the album-art view held by MainActivityBase is detached from
		// its parent; a failed cast or other error is logged, not thrown.
		if (AppUtils.useStaticColorFilter) {
			try {
				MainActivityBase base = (MainActivityBase) getActivity();
				View v = base.albumArtRef == null ? null : base.albumArtRef.get();
				if (v != null) {
					final ViewGroup parent = (ViewGroup)v.getParent();
					if (null != parent) parent.removeView(v);
				}
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) return;
		MediaItem song = adapter.getSong(position);
		if (null == song) return;
		// Type id 9 is a folder, opened through loadFolder; anything else is played from the
		// adapter's list.
		if (song.getTypeId() == 9) {
			Folder newFolder = (Folder) song;
			loadFolder(newFolder.path);
		} else {
			// The shuffle entry is matched by id against Track.shuffleTrack and starts shuffled
			// playback from position 1; any other track starts at the tapped position.
			boolean shuffle = song.id == Track.shuffleTrack.id;
			TrackUtils.playSelectedTracks(getActivity(), adapter, shuffle ? 1 : position, shuffle);
		}
	}
	
	void loadFolder(final String newFolder) {
		// Cancelling first keeps loadTask pointing at the newest load only.
		if (loadTask != null) loadTask.cancel(false);
		loadTask = new LoadTracksTask(this, newFolder).executeOnExecutor(AppUtils.backgroundExecutor, (Void[])null);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) return false;
		MediaItem song = adapter.getSong(position);
		// Anything whose type id is not 1 is cast to Folder and gets the folder menu; type 1 is a
		// track.
		if (song.getTypeId() != 1) {
			DialogHelper.showFolderMenu((Folder)song, getActivity());
		} else {
			DialogHelper.showTrackMenu((Track)song, getActivity(), null);
		}
		return true;
	}
	
	private boolean resumed = false;
	@Override
	public void onResume() {
		// The fragment listens to MusicController only between onResume and onPause.
		MusicController.getInstance().addListener(this);
		// The first resume after onActivityCreated only sets the flag; each later resume redraws
		// the list.
		if (!resumed) {
			resumed = true;
		} else {
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onValue(int value) {
		// Only value 1 triggers a redraw; every other value is ignored.
		if (value == 1
				&& adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shared by every up-navigation animation.
	 */
	static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.3f);
	/**
	 * The next onActivityCreated then loads from scratch; SortOptionListener calls this before
	 * reloading.
	 */
	public static void clearCachedTracks() {
		cachedTracks = null;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the up button jumps straight to the default music folder; any other view
		// returns false so normal long-click handling goes on.
		if (v != playButton && v == navigateUpButton) {
			loadFolder(MusicFolders.getDefaultMusicFolder(getActivity()));
			return true;
		}
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == playButton) {
			// The empty check comes before the loop so an empty folder does not touch the queue.
			if (adapter == null || adapter.isEmpty()) {
				Crouton.cancelAllCroutons();
				Crouton.showText(getActivity(), R.string.No_Tracks_found, CroutonStyles.QUICKREMOVE);
				return;
			}
			final MusicController musicController = MusicController.getInstance();
			List<MediaItem> mediaItems = adapter.getItems();
			boolean checkedPlay = false;
			// Folders and tracks with id -1 are skipped. Queue state is saved and shuffle turned
			// off once, before the first playable track, so a list with none leaves the queue
			// untouched.
			for (MediaItem mediaItem : mediaItems) {
				if (mediaItem.getTypeId() != 1) continue;
				Track track = (Track)mediaItem;
				if (track.id == -1) continue;
				if (!checkedPlay) {
					checkedPlay = true;
					musicController.saveQueueState();
					musicController.setShuffleMode(0);
				}
				musicController.insertTrackFront(track);
			} 
			if (checkedPlay) {
				// With crossfade, preloadNext and preloadEnabled all on, playback starts through
				// skipForward; otherwise startPlayback is called.
				if (musicController.crossfadeEnabled && musicController.preloadNext && musicController.preloadEnabled) {
					musicController.skipForward(); 
				} else {
					musicController.startPlayback();
				}
			} else {
				Crouton.cancelAllCroutons();
				Crouton.showText(getActivity(), R.string.No_Tracks_found, CroutonStyles.QUICKREMOVE);
			}
		} else if (v == navigateUpButton || (v == currentFolderText)) {
			// Nothing happens with no folder or at the flat root; in flat mode up always leads to
			// "load_flat", otherwise to the parent path, and a null parent stops here.
			if (currentFolder == null || currentFolder.equals("load_flat")) return;
			
			String upPath;
			
			if (flatMode) {
				upPath = "load_flat";
			} else {
				String p = MusicFolders.getParentPath(currentFolder);
				if (p == null) return;
				upPath = p;
			}
			// The last entry is only read here and removed further down; an entry with no items
			// stays on the stack and the code falls through to a reload of upPath.
			if (!backStack.isEmpty() ) {
				ScrollState backState = (ScrollState) backStack.get(backStack.size() - 1);
				if (backState.items != null && !backState.items.isEmpty()) {
					List<MediaItem> scrollItems = backState.items;
					
					if (folderInfoText.getVisibility() == View.VISIBLE) {
						folderInfoText.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.dd.sdk.R.dimen.abc_edit_text_inset_bottom_material));
						folderInfoText.setVisibility(View.GONE);
					}
					if (loadingIndicator.getVisibility() == View.VISIBLE) {
						loadingIndicator.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.dd.sdk.R.dimen.abc_edit_text_inset_bottom_material));
						loadingIndicator.setVisibility(View.GONE);
					}
					
					// Any running load is cancelled before the restored items are put into the
					// adapter.
					if (loadTask != null) loadTask.cancel(false);
					adapter.setItems(scrollItems);
					// The restored list also becomes the cache, so a recreated fragment shows it.
					cachedTracks = scrollItems;
					
					if (!backStack.isEmpty()) {
						ScrollState nextState = (ScrollState) backStack.remove(backStack.size() - 1);
						if (nextState != null) {
							try {
								// A failed scroll restore is ignored and the list keeps its
								// current position.
								folderList.setSelectionFromTop(nextState.position, nextState.top);
							} catch (Exception e) {}
						}
					} else {
						folderList.setSelection(0);
					}
					
					if (folderList.getVisibility() != View.VISIBLE) folderList.setVisibility(View.VISIBLE);
					
					// Fades the list in from 25% opacity while scaling it from 103% down to 100%
					// around its center, over 300 ms, slowing toward the end.
					final AnimationSet animSet = new AnimationSet(true);
			        final Animation fadeIn = new AlphaAnimation(0.25f, 1.0f);
			        final Animation zoomOut = new ScaleAnimation(1.03f, 1f, 1.03f, 1f, folderList.getWidth()/2, folderList.getHeight()/2);
			        animSet.addAnimation(fadeIn);
			        animSet.addAnimation(zoomOut);
			        animSet.setDuration(300);
			        animSet.setInterpolator(decelerateInterpolator);
			        
			        folderList.startAnimation(animSet);
					
					if (flatMode) {
						currentFolderText.setText("");
					} else {
						currentFolderText.setText(upPath);
					}
					currentFolder = upPath;
					return;
				}
			} else {
				// Dropping the cache means a fragment recreated before the reload finishes will
				// load again instead of showing the child folder's list.
				cachedTracks = null;
			}
			if (flatMode) {
				// In flat mode currentFolder is set to "load_flat" before the load; in tree mode
				// it is left for the load to change.
				this.currentFolder = "load_flat";
				loadFolder("load_flat");
			} else {
				loadFolder(upPath);
			}
		} else if (v == queueButton) {
			if (adapter == null || adapter.isEmpty()) {
				Crouton.cancelAllCroutons();
				Crouton.showText(getActivity(), R.string.No_Tracks_found, CroutonStyles.QUICKREMOVE);
				return;
			}
			final MusicController musicController = MusicController.getInstance();
			List<MediaItem> mediaItems = adapter.getItems();
			boolean queuedTracks = false;
			// Uses the same filtering as play, with no queue save or shuffle change, and sends
			// notifyQueueChanged only when at least one track went in.
			for (MediaItem mediaItem : mediaItems) {
				if (mediaItem.getTypeId() != 1) continue;
				
				Track track = (Track)mediaItem;
				if (track.id == -1) continue;
				queuedTracks = true;
				musicController.insertTrackFront(track);
			} 
			Crouton.cancelAllCroutons();
			if (queuedTracks) {
				musicController.notifyQueueChanged();
				Crouton.showText(getActivity(), getString(R.string.X_Queued, currentFolder), CroutonStyles.QUICKADD);
			} else {
				Crouton.cancelAllCroutons();
				Crouton.showText(getActivity(), R.string.No_Tracks_found, CroutonStyles.QUICKREMOVE);
			}
		} else if (v == moreButton) {
			// The popup is built anew on each tap, so the check marks show the current values.
			final PopupMenu moreMenu = new PopupMenu(getActivity(), v);
			final Menu moreMenuMenu = moreMenu.getMenu();
			
			final MenuItem useBackButtonMenuItem = moreMenuMenu.add(R.string.use_back_button);
			useBackButtonMenuItem.setCheckable(true);
			useBackButtonMenuItem.setChecked(backButtonNavigates);
			useBackButtonMenuItem.setOnMenuItemClickListener(new BackButtonToggleListener(this));
			
			final MenuItem showImagesItem = moreMenuMenu.add("Folder images");
			showImagesItem.setCheckable(true);
			showImagesItem.setChecked(isFolderImagesEnabled());
			showImagesItem.setOnMenuItemClickListener(new FolderImagesToggleListener(this));
			
			if (!AudioLibraryDatabase.isUseCustomAudioLib(getActivity())) {
				// Only allow changes when using Android defaults
				final MenuItem flatFolderMenuItem = moreMenuMenu.add("Flat view");
				flatFolderMenuItem.setCheckable(true);
				flatFolderMenuItem.setChecked(AppSettings.isFolderViewFlat(getActivity()));
				flatFolderMenuItem.setOnMenuItemClickListener(new FlatViewToggleListener(this));
			} 
			// Opens a second popup of sort options, anchored to the same more button.
			final MenuItem sortMenuItem = moreMenuMenu.add(R.string.sort_tracks);
			sortMenuItem.setOnMenuItemClickListener(new SortMenuListener2(this, v));
			
			moreMenu.show();
		}
	}
}
