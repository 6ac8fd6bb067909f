/*
 * Builds the rows of the sliding music menu off the UI thread, then shows them in the fragment's
 * list. doInBackground fills the items field through buildMenu, and onPostExecute hands that list
 * to the fragment's adapter on the UI thread. It then scrolls the list to the position held in
 * BaseListFragment's static scrollPosition and scrollOffset. Fixed rows come first: the logo, a
 * navigation divider and the navigation entries, each kept or dropped by preferences and
 * AppSettings. Optional sections follow: playlists, most played, favorites and recently added.
 * Each section gets a divider header, and cancellation is checked before each one.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/** Task for loading items for music menu */
public final class MenuLoadTask extends AsyncTask {

	/**
	 * Written only by buildMenu and read by onPostExecute. Each run creates a new list, and it
	 * stays null if buildMenu returns before creating it.
	 */
	private List items;
	
	final BaseListFragment fragment;
		
	public MenuLoadTask(BaseListFragment holder) {
		this.fragment = holder;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return buildMenu();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// The fragment may have lost its activity or its adapter, or the task may have been
		// cancelled, while the menu was being built. In those cases the update is skipped.
		if(fragment.getActivity() != null && 
				!this.isCancelled() && fragment.adapter != null) {
			fragment.adapter.setItems(items);
			try {
			// The adapter already holds the new items at this point. If getListView throws
			// IllegalStateException, it is only logged, so a failed scroll restore does not undo
			// the update.
			fragment.getListView().setSelectionFromTop(BaseListFragment.scrollPosition, BaseListFragment.scrollOffset);
			} catch (IllegalStateException e) {
				Crashlytics.logException(e);
			}
		}
	}
	
	/** Builds the entries of the sliding menu. */
	private Void buildMenu()  {
		try {
		// If the fragment is gone, the task cancels itself without interrupting. AsyncTask then
		// calls onCancelled instead of onPostExecute, so the adapter is left untouched.
		if(fragment.getActivity() != null && !fragment.isDetached()
				&& !this.isCancelled()) {
			Resources resources = fragment.getActivity().getApplicationContext().getResources();
			items = new ArrayList(12);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
			items.add(BlackPlayerLogoItem.instance);
			items.add(new DividerMenuItem(fragment.getString(R.string.Navigation_uppercase)));
			items.add(new MenuItemEntry(23, resources, R.string.Now_Playing));
			items.add(new MenuItemEntry(17, resources, R.string.Library));
			// This preference and the other true-default checks keep their entry when the user has
			// never set them.
			if (prefs.getBoolean("slidingmenu_playlist_page", true)) {
				items.add(new MenuItemEntry(25, resources, R.string.Playlists));
			}
			// When useStaticColorFilter is set, the equalizer entry is always added and its
			// preference is not read. Otherwise the preference decides, and a stock equalizer gets
			// id 16 and its own name.
			if (AppUtils.useStaticColorFilter ) {
				items.add(new MenuItemEntry(19, resources.getString(R.string.Equalizer)));
			} else if(prefs.getBoolean("slidingmenu_equalizer_page", true)) {
				if (EqualizerPrefs.isStockEqualizer(fragment.getActivity())) {
					items.add(new MenuItemEntry(16, EqualizerPrefs.getStockEqualizerName(fragment.getActivity())));
				} else {
					items.add(new MenuItemEntry(19, resources.getString(R.string.Equalizer)));
				}
			}
			if (AppSettings.isShowDiscover(fragment.getActivity())) {
				items.add(new MenuItemEntry(20, resources, R.string.Discover));
			}
			if (AppSettings.isShowVisualizer(fragment.getActivity()) ) {
				items.add(new MenuItemEntry(21, resources.getString(R.string.Visualizer)));
			}
			if (AppSettings.isSearchButtonInSlidingMenu(fragment.getActivity())) {
				items.add(new MenuItemEntry(22, resources.getString(android.R.string.search_go)));
			}
			items.add(new MenuItemEntry(30, resources, R.string.Settings));
			
			// The sleep timer, clear queue and exit entries default to false, so they appear only
			// after the user turns them on.
			if (prefs.getBoolean("show_sleep_timer", false) ) {
				items.add(new MenuItemEntry(29, resources, R.string.Sleep_timer));
			}
			if (AppSettings.isFloatEnabled(fragment.getActivity()) ) {
				items.add(new MenuItemEntry(24, resources, R.string.Floating_control));
			}
			if (prefs.getBoolean("show_clear_queue", false)) {
				items.add(new MenuItemEntry(33, resources, R.string.clear_queue));
			}
			if (prefs.getBoolean("show_exit_button", false)) {
				items.add(new MenuItemEntry(32, resources, R.string.exit));
			}
			
			// The fixed rows are already in the list here. Each later cancellation check only
			// stops further sections from being added.
			if(!isCancelled()) {
				try {
				if (prefs.getBoolean("slidingmenu_playlist", false)) {
					
					List<Playlist> playlists = PlaylistUtils.getPlaylistList(fragment.getActivity());
			
					if (playlists != null && !playlists.isEmpty()) {
						items.add(new DividerMenuItem(resources.getString(R.string.Playlists_uppercase)));
						for (Playlist item : playlists) {
							items.add(item);
						}
					}
				}
				} catch (Exception e) {
					// A failure while loading playlists is logged, and the following sections
					// still load.
					Crashlytics.logException(e);
				}
				if(!isCancelled()) {
				if (AppSettings.isTrackMusic(fragment.getActivity()) && prefs.getBoolean("slidingmenu_mostplayed", true)) {
					try {
						// The count is stored as a string. For example, the default "5" asks for 5
						// top tracks. A non-numeric value throws NumberFormatException, which the
						// catch below logs, and the most-played section is skipped.
						int number = Integer.parseInt(prefs.getString("mostplayed_number", "5"));
						TopListDatabase db = TopListDatabase.getInstance(fragment.getActivity());
						if (db != null) {
							List<Track> topPlayedList = db.getTopTracks(number, fragment.getActivity());
			
							// Each section adds its divider only when the list is non-empty, so an
							// empty source leaves no orphan header.
							if (topPlayedList != null && !topPlayedList.isEmpty()) {
								items.add(new DividerMenuItem(resources.getString(R.string.Most_Played_uppercase)));
								for (Track item : topPlayedList) {
									items.add(item);
								}
							}
						}
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				}
			
				if (!isCancelled()) {
				if (prefs.getBoolean("chbx_showfavorites", true)) {
			
					List<Track> favorites = PlaylistUtils.getFavorites(fragment.getActivity());
					if (favorites != null && !favorites.isEmpty()) {
						items.add(new DividerMenuItem(resources.getString(R.string.Favorites_uppercase)));
						for (Track item : favorites) {
							items.add(item);
						}
					}
				}
			
				// sm_show_recently_added
			
				if (prefs.getBoolean("sm_show_recently_added", false)) {
					// Asks TrackUtils for 20 recent tracks. Unlike playlists and most played, this
					// section and favorites have no catch of their own, so a failure here ends
					// buildMenu.
					List<Track> recent_added_list = TrackUtils.getRecentTracks(fragment.getActivity(), 20);
			
					if (recent_added_list != null && !recent_added_list.isEmpty()) {
						items.add(new DividerMenuItem(resources.getString(R.string.Recently_added_uppercase)));
						for (Track item : recent_added_list) {
							items.add(item);
						}
					}
				}
				}
				}
			}

		} else {
			this.cancel(false);
		}
		} catch (IllegalStateException ise) {
		} catch (NullPointerException ne) {
		} catch (Throwable t) {
			// IllegalStateException and NullPointerException are dropped silently, and any other
			// Throwable is passed to AppUtils.logException. In every case the list built so far
			// stays in items.
			AppUtils.logException(t);
		}
		// The return value is not used: onPostExecute reads the items field instead.
		return null;
	}
}
