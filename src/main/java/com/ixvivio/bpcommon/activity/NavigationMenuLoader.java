/*
 * Builds the navigation drawer entries in two stages on an AsyncTask background thread and hands
 * them to the owning PlayerBaseActivity's drawer adapter. loadItems first fills a short base list
 * of fixed and preference-controlled entries, stores it in items and calls publishProgress so
 * onProgressUpdate can show it early. It then copies that list into a larger one and appends
 * optional playlist, most played, favorites and recently added sections, each preceded by a
 * DividerMenuItem header, before swapping the result into items for onPostExecute. Both UI
 * callbacks restore the drawer scroll position from the activity's static saved position and
 * offset, and cancellation is checked between sections.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.fragments.DividerMenuItem;
import com.ixvivio.bpcommon.fragments.BlackPlayerLogoItem;
import com.ixvivio.bpcommon.fragments.MenuItemEntry;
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

/** Loads the navigation drawer items on a background thread */
public final class NavigationMenuLoader extends AsyncTask<Void, Void, Void> {
	/**
	 * Read by the UI callbacks and written by the background thread: it holds the base list when
	 * progress is published and the full list at the end. The published base list is never
	 * modified afterwards, because the full list is a separate copy.
	 */
	private List items;
	
	final PlayerBaseActivity owner;
	
	protected NavigationMenuLoader(PlayerBaseActivity o) {
		super();
		owner = o;
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		return loadItems();
	}
	
	@Override
	protected final void onPostExecute(Void v) {
		if (!isCancelled()) {
			// With no adapter on the owner, the loaded items are discarded.
			if (owner.drawerAdapter != null) {
				owner.drawerAdapter.setItems(items);
				try {
					// Any IllegalStateException from restoring the scroll position is logged to
					// Crashlytics instead of escaping the callback.
					owner.drawerList.setSelectionFromTop(PlayerBaseActivity.savedDrawerPosition, PlayerBaseActivity.savedDrawerOffset);
				}
				catch (IllegalStateException e) {
					Crashlytics.logException(e);
				}
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		if (!isCancelled()) {
			if (owner.drawerAdapter != null) {
				owner.drawerAdapter.setItems(items);
				try {
					owner.drawerList.setSelectionFromTop(PlayerBaseActivity.savedDrawerPosition, PlayerBaseActivity.savedDrawerOffset);
				}
				catch (IllegalStateException e) {
					Crashlytics.logException(e);
				}
				
			}
		}
	}

	
	/**
	 * Always returns null, so the result travels through the items field. Every exception is
	 * caught here, so a failure after publishing leaves items as the base list.
	 */
	private Void loadItems() {
		
		final Context context = owner;	
		if(context == null || isCancelled()){
			return null;
		}
		
		try
		{
			Resources res = owner.getApplicationContext().getResources();
			
			// The base list is published first, before the longer sections are loaded
			items = new ArrayList<Object>(12);
			
			// Base list (now playing, library, equalizer etc.)
			final List<Object> baseItems = items;
			
			// When true, the logo is left out of the top of the base list and appended at the end
			// of the full list instead.
			boolean hideLogo = PreferenceManager
					.getDefaultSharedPreferences(context)
					.getBoolean("slidingmenu_logo_bottom", false);
			
			// On KitKat or later, a blank divider becomes the first entry when the activity has a
			// separate background or a navigation bar.
			if(AppUtils.hasKitKat && (owner.hasSeparateBackground() || owner.hasNavBar())){
				baseItems.add(new DividerMenuItem(""));
			}
			
			if(!hideLogo)
				baseItems.add(BlackPlayerLogoItem.instance);
			
			// BASE ITEMS
			DividerMenuItem header = new DividerMenuItem(owner.getString(R.string.Navigation_uppercase));
			baseItems.add(header);
				
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			if(sharedpreferences.getBoolean("show_now_playing", false)){
				MenuItemEntry i = new MenuItemEntry(23, res, R.string.Now_Playing);
				baseItems.add(i);
			}
			
			MenuItemEntry item = new MenuItemEntry(17, res, R.string.Library);
			baseItems.add(item);
			
			boolean show_playlist = sharedpreferences.getBoolean("slidingmenu_playlist_page", true);
			if(show_playlist){
				MenuItemEntry i2 = new MenuItemEntry(25, res, R.string.Playlists);
				baseItems.add(i2);
			}
			
			// Equalizer
			if(AppUtils.useStaticColorFilter){
				// With the static color filter flag set, the generic Equalizer entry is always
				// added and the slidingmenu_equalizer_page preference is ignored.
				MenuItemEntry item2 = new MenuItemEntry(19, res.getString(R.string.Equalizer));
				baseItems.add(item2);
			}
			else{
				boolean show_eq = sharedpreferences.getBoolean("slidingmenu_equalizer_page", true);
				if(show_eq){
					// A stock equalizer gets its own entry kind, labelled with the name
					// EqualizerPrefs returns, in place of the app's Equalizer entry.
					boolean isStock = EqualizerPrefs.isStockEqualizer(owner);
					if(isStock){
						MenuItemEntry item2 = new MenuItemEntry(16, 
								EqualizerPrefs.getStockEqualizerName(context));
						baseItems.add(item2);
					}
					else{
						MenuItemEntry item2 = new MenuItemEntry(19, res.getString(R.string.Equalizer));
						baseItems.add(item2);
					}
				}
			}
			
			boolean showDiscover = AppSettings.isShowDiscover(context);
			if(showDiscover){
				MenuItemEntry item2 = new MenuItemEntry(20, res, R.string.Discover);
				baseItems.add(item2);
			}
			
			// Shows Visualizer
			boolean showVisualizer = AppSettings.isShowVisualizer(context);
			if(showVisualizer){
				MenuItemEntry item2 = new MenuItemEntry(21, res.getString(R.string.Visualizer));
				baseItems.add(item2);
			}
			
			boolean showSearchButton = AppSettings.isSearchButtonInSlidingMenu(context);
			if(showSearchButton){
				MenuItemEntry item2 = new MenuItemEntry(22, res.getString(android.R.string.search_go));
				baseItems.add(item2);
			}
			
			MenuItemEntry item4 = new MenuItemEntry(30, res, R.string.Settings);
			baseItems.add(item4);
			
			boolean showCustomLibrary = sharedpreferences.getBoolean("custom_library_betatest", false);
			if(showCustomLibrary){
				// The label is a literal string rather than a resource.
				MenuItemEntry i2 = new MenuItemEntry(31, "Audio Library");
				baseItems.add(i2);
			}
			
			boolean sleepTimerInMenu = sharedpreferences.getBoolean("show_sleep_timer", false);
			if(sleepTimerInMenu){
				MenuItemEntry item3 = new MenuItemEntry(29, res, R.string.Sleep_timer);
				baseItems.add(item3);
			}
			
			if(AppSettings.isFloatEnabled(owner)){
				final MenuItemEntry item5 = new MenuItemEntry(24, res, R.string.Floating_control);
				baseItems.add(item5);
			}
			
			boolean showClearQueue = sharedpreferences.getBoolean("show_clear_queue", false);
			if(showClearQueue){
				MenuItemEntry item3 = new MenuItemEntry(33, res, R.string.clear_queue);
				baseItems.add(item3);
			}
			
			boolean showExitButton = sharedpreferences.getBoolean("show_exit_button", false);
			if(showExitButton){
				MenuItemEntry item5 = new MenuItemEntry(32, res, R.string.exit);
				baseItems.add(item5);
			}
			
			// Publishes the base list to the UI before the slower playlist and database queries
			// below; if cancelled here, the task returns without building the full list.
			if(!isCancelled()){
				publishProgress((Void) null);
			}
			else{
				return null;
			}
			
			// Copying into a fresh list leaves the already published base list untouched while the
			// remaining sections are appended.
			List<Object> itemsAll = new ArrayList<Object>(baseItems.size()+10);
				
			// Add navigation items to full list of items
			itemsAll.addAll(baseItems);
	
			// --------- PLAYLISTS ---------------
			try {
				// A failure while loading playlists is logged and skipped, so the later sections
				// still load.
				boolean show_playlist_section = sharedpreferences.getBoolean("slidingmenu_playlist", false);
				if(show_playlist_section){
					List<Playlist> playlist = PlaylistUtils.getPlaylistList(context);
					// A section header is added only when the lookup returns at least one entry;
					// null or empty results add nothing.
					if(playlist != null && !playlist.isEmpty()){
						header = new DividerMenuItem(res.getString(R.string.Playlists_uppercase));
						itemsAll.add(header);
	
						for (Playlist playlist2 : playlist) {
							itemsAll.add(playlist2);
						}
					}
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
	
			if(isCancelled()){
				return null;
			}
			
			
			// ----------- MOST PLAYED ---------------
			if(AppSettings.isTrackMusic(context)){
				boolean show_most_played = sharedpreferences.getBoolean("slidingmenu_mostplayed", true);
				if(show_most_played){
					try
					{
						// The count is stored as a string with default "5". A non-numeric value
						// throws NumberFormatException, and the whole most played section is then
						// skipped and logged.
						int numberOfItems = Integer.parseInt(sharedpreferences.getString("mostplayed_number", "5"));
						TopListDatabase tld = TopListDatabase.getInstance(context);
						if(tld != null){
							List<Track> mostPlayedList = tld.getTopTracks(numberOfItems, context);
							if(mostPlayedList != null && !mostPlayedList.isEmpty()){
								header = new DividerMenuItem(res.getString(R.string.Most_Played_uppercase));
								itemsAll.add(header);
								
								for (Track track : mostPlayedList) {
									itemsAll.add(track);
								}
							}
						}
					}
					catch(Exception ex)
					{
						Crashlytics.logException(ex);
					}
				}
			}
			
			if(isCancelled())
				return null;
			
			// ------------- FAVORITES --------------
			boolean showFavorites = sharedpreferences.getBoolean("chbx_showfavorites", true);
			if(showFavorites){
				// This lookup has no try block of its own, so an exception here reaches the outer
				// handlers and items stays as the base list.
				List<Track> favorites = PlaylistUtils.getFavorites(context);
				
				if(favorites != null && !favorites.isEmpty()){
					header = new DividerMenuItem(res.getString(R.string.Favorites_uppercase));
					itemsAll.add(header);
					for(Track track : favorites){
						itemsAll.add(track);
					}
				}
			}
	
	
			if(isCancelled())
				return null;
			
			// ---------------- RECENTLY ADDED -------------------
			boolean show_recents = sharedpreferences.getBoolean("sm_show_recently_added", false);
			if(show_recents){
				// Requests 20 tracks.
				List<Track> recents = TrackUtils.getRecentTracks(context, 20);
				
				if(recents != null && !recents.isEmpty()){
					header = new DividerMenuItem(res.getString(R.string.Recently_added_uppercase));
					itemsAll.add(header);
					for(Track track : recents){
						itemsAll.add(track);
					}
				}
			}
	
			if(hideLogo)
				itemsAll.add(BlackPlayerLogoItem.instance);
	
			// On KitKat or later, when the navigation bar height reported by AppUtils exceeds 10,
			// two blank dividers are added at the end of the list.
			if(AppUtils.hasKitKat && AppUtils.getNavigationBarHeight(context) > 10){
				itemsAll.add(new DividerMenuItem(""));
				itemsAll.add(new DividerMenuItem(""));
			}
			
			
			// ----- SET ITEMS -----
			items = itemsAll;

		}
		catch(IllegalStateException ex)
		{
		}
		catch(NullPointerException ex)
		{
			// The IllegalStateException above is swallowed silently, while NullPointerException
			// and any other Throwable are passed to AppUtils.logException.
			AppUtils.logException(ex);
		}
		catch (Throwable ex) 
		{
			AppUtils.logException(ex);
		}
		// doInBackground passes this null through unchanged; the callbacks ignore it.
		return null;
	}
	
}
