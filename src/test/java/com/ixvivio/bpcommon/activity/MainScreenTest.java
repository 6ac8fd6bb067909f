/*
 * Drives the main screen through its library pages, options menu, side menu, multi-select bar and
 * now-playing panel. It checks the titles each page lists, the screens it starts and what the
 * player queues. Setup writes the corpus but launches nothing, so a test can add or change files,
 * preferences or bound services before launch() starts the screen. The helpers act as a user
 * would: tab() and option() switch pages and tap menu entries, drawer() taps side menu rows, and
 * frames() draws frames until sliding animations finish. Screens that get started are only
 * recorded, so tests check their intents and feed any results back by hand.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.blackplayerfree.activities.SettingsActivity;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.fragments.AlbumGridFragment;
import com.ixvivio.bpcommon.fragments.BaseListFragment;
import com.ixvivio.bpcommon.fragments.AlbumGridFragment2;
import com.ixvivio.bpcommon.fragments.AlbumListFragment;
import com.ixvivio.bpcommon.fragments.AlbumsFragment;
import com.ixvivio.bpcommon.fragments.AlbumsFragment5;
import com.ixvivio.bpcommon.fragments.EqualizerFragment;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.fragments.PlaylistFragment;
import com.ixvivio.bpcommon.fragments.SimpleAlbumListFragment;
import com.ixvivio.bpcommon.fragments.SongsFragment;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its library pages, side menu, options menu, now-playing panel and permission request. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	/**
	 * Kept so a test can deliver a new intent to the running activity.
	 */
	private ActivityController<ViewPagerActivity> screen;
	private ViewPagerActivity main;
	private SharedPreferences prefs;

	@Before
	public void phone() throws Exception {
		// The controller, the play counts and the static fields below would otherwise carry over
		// from the previous test.
		MusicController.getInstance().stopAndClear();
		TopListDatabase.getInstance(RuntimeEnvironment.getApplication()).clearPlays();
		AppHost.newProcess();
		AppUtils.autoOpenNowPlaying = false;
		FolderFragment.currentFolder = null;
		MainActivityBase.savedTabIndex = 0;
		// This only writes files. The phone itself is set up in launch() or by the test.
		MediaStoreHost.writeCorpus(music.getRoot());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void launch() throws Exception {
		AppHost.phoneWithMusic(music.getRoot());
		screen = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		main = screen.get();
	}

	/** Lets the screen draw frames, as the phone would, until condition holds (sliding animations run on them). */
	private boolean frames(BooleanSupplier condition) {
		View root = main.getWindow().getDecorView();
		// A bitmap needs a width and height of at least 1, and the decor view may not be laid out
		// yet.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		// At most 200 frames of 16 ms each, 3.2 s of clock. The condition's final value is
		// returned, so a caller may ignore a timeout.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		return condition.getAsBoolean();
	}

	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null)
				return type.cast(f);
		return null;
	}

	private static List<String> texts(View view, List<String> into) {
		// Collects only visible text, recursing through every child view.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	/** The titles a page lists now. */
	private List<String> shown(Class<? extends Fragment> type) {
		List<String> titles = new ArrayList<>();
		Fragment f = page(type);
		// A missing page or list gives an empty result instead of an error.
		AdapterView<?> list = f == null ? null : AppHost.listIn(f.getView());
		Adapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(String.valueOf(adapter.getItem(i)));
		return titles;
	}

	/** Waits up to 5 s for the page to list this title, and gives what it lists. */
	private List<String> shown(Class<? extends Fragment> type, String title) {
		// The outcome of the wait isn't asserted; callers get whatever is listed either way.
		AppHost.await(() -> shown(type).contains(title), 5000);
		return shown(type);
	}

	/** Waits up to 5 s for the page to list exactly these titles, in this order. */
	private void assertShows(Class<? extends Fragment> type, String... titles) {
		// Waits first and then asserts, so a failure shows the list actually on screen.
		AppHost.await(() -> shown(type).equals(Arrays.asList(titles)), 5000);
		assertEquals(Arrays.asList(titles), shown(type));
	}

	private void tab(int index) {
		// Taps the tab header as the user would, rather than setting the pager directly.
		main.onHeaderClick(main.tabHeader, index);
		AppHost.settle(100);
		assertEquals(index, main.viewPager.getCurrentItem());
	}

	private MenuItem find(Menu menu, int titleId) {
		String title = main.getString(titleId);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle())))
				return item;
			// Submenus are searched recursively, so entries nested under grouped entries are found
			// too.
			if (item.hasSubMenu() && find(item.getSubMenu(), titleId) != null)
				return find(item.getSubMenu(), titleId);
		}
		return null;
	}

	/** Taps an entry of the toolbar's options menu, as built for the page shown. */
	private void option(int titleId) {
		AppHost.settle(50);
		MenuItem item = find(((Toolbar) main.findViewById(R.id.layout_actionbar)).getMenu(), titleId);
		assertNotNull(main.getString(titleId), item);
		((MenuItemImpl) item).invoke();
		AppHost.settle(100);
	}

	/** Taps the side menu entry of that title. */
	private void drawer(String title) {
		// Side menu rows can load late, so the title is awaited before its position is read.
		AppHost.await(() -> AppHost.drawerTitles(main).contains(title), 5000);
		int position = AppHost.drawerTitles(main).indexOf(title);
		assertTrue(title, position >= 0);
		main.drawerList.performItemClick(null, position, 0);
		AppHost.settle(100);
	}

	@Test
	public void startShowsEachLibraryPage() throws Exception {
		// Makes the folder page start at the music root, where it lists the two album folders.
		prefs.edit().putString("default_music_folder", music.getRoot().getPath()).commit();
		launch();
		assertShows(AlbumGridFragment2.class, "Artist A", "Artist B");
		assertEquals(2, page(AlbumGridFragment2.class).gridView.getNumColumns());
		tab(1);
		assertShows(AlbumGridFragment.class, "Album X", "Album Y");
		tab(2);
		assertShows(SongsFragment.class, "Shuffle Play", "Blue Tune", "Song One", "Song Two");
		tab(3);
		assertShows(AlbumsFragment.class, "Jazz", "Rock");
		tab(4);
		assertShows(FolderFragment.class, "Album X", "Album Y");
		// Row 0 is the Album X folder, which holds Song One and Song Two.
		AppHost.listIn(page(FolderFragment.class).getView()).performItemClick(null, 0, 0);
		assertShows(FolderFragment.class, "Song One", "Song Two");
	}

	@Test
	public void albumPageFollowsViewAsSortAndGridSize() throws Exception {
		launch();
		tab(1);
		shown(AlbumGridFragment.class, "Album X");
		// The view-as entries swap the page's fragment class, so each check names the fragment it
		// expects.
		option(R.string.List);
		assertShows(AlbumListFragment.class, "Album X", "Album Y");
		option(R.string.Artist_albums_list);
		assertShows(SimpleAlbumListFragment.class, "Band", "Album X", "Artist A", "Album Y");
		option(R.string.Material_grid);
		assertShows(AlbumGridFragment.class, "Album X", "Album Y");

		option(R.string.Sort);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		assertShows(AlbumGridFragment.class, "Album Y", "Album X");


		// The free build keeps its grid; the size chosen is stored for the paid build's grid.
		option(R.string.Album_Grid_size);
		android.app.AlertDialog size = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		size.findViewById(R.id.tv_gridsize_portrait_decr).performClick();
		size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertEquals(2, prefs.getInt("grid_size_Album_port", 0));
	}

	@Test
	public void artistFiltersHideSmallAndUnknownArtists() throws Exception {
		// Adds a second Artist A track, on Album Y.
		MediaStoreHost.writeTaggedWav(new File(music.getRoot(), "Album Y/02 Red Tune.wav"), 20, "Red Tune", "Artist A",
				"Album Y", null, "Jazz", 2, 1999);
		File nobody = MediaStoreHost.writeTaggedWav(new File(music.getRoot(), "Loose/Nobody.wav"), 20, "Nobody", "x",
				"Loose", null, null, 1, 2000);
		// Removing the artist tag leaves this file with no artist, so it is listed under
		// <unknown>.
		AudioFile audio = AudioFileIO.read(nobody);
		audio.getTag().deleteField(FieldKey.ARTIST);
		audio.commit();
		launch();
		assertShows(AlbumGridFragment2.class, "<unknown>", "Artist A", "Artist B");
		option(R.string.List);
		assertShows(AlbumsFragment5.class, "<unknown>", "Artist A", "Artist B");
		option(R.string.Hide_unknown_artist);
		assertShows(AlbumsFragment5.class, "Artist A", "Artist B");
		option(R.string.Hide_small_artists);
		// The grid page follows the same filter; once it shows a single artist, the list view is
		// checked.
		AppHost.await(() -> shown(AlbumGridFragment2.class).size() == 1, 5000);
		assertShows(AlbumsFragment5.class, "Artist A");
	}

	@Test
	public void libraryFiltersHideShortTracksAndSmallAlbums() throws Exception {
		MediaStoreHost.writeTaggedWav(new File(music.getRoot(), "Album X/03 Short.wav"), 10, "Short", "Artist A",
				"Album X", "Band", "Rock", 3, 2001);
		launch();
		tab(2);
		assertShows(SongsFragment.class, "Shuffle Play", "Blue Tune", "Song One", "Song Two");
		option(R.string.Hide_short_tracks);
		// The entry toggles the filter: the short track is absent before it and listed after it.
		assertShows(SongsFragment.class, "Shuffle Play", "Blue Tune", "Short", "Song One", "Song Two");
		tab(1);
		assertShows(AlbumGridFragment.class, "Album X", "Album Y");
		// Album X now has three tracks against Album Y's one, so only Album X remains.
		option(R.string.Hide_small_albums);
		assertShows(AlbumGridFragment.class, "Album X");
	}

	@Test
	public void genrePageHidesSmallGenres() throws Exception {
		// Adds Rock 3 and Rock 4, giving Rock four tracks against Jazz's one.
		for (int i = 3; i <= 4; i++)
			MediaStoreHost.writeTaggedWav(new File(music.getRoot(), "Album X/0" + i + " Rock " + i + ".wav"), 20, "Rock " + i,
					"Artist B", "Album X", "Band", "Rock", i, 2001);
		launch();
		tab(3);
		assertShows(AlbumsFragment.class, "Jazz", "Rock");
		// Switching to the small list still shows both genres until the filter is turned on.
		option(R.string.Small_list);
		assertShows(AlbumsFragment.class, "Jazz", "Rock");
		option(R.string.Hide_small_genres);
		assertShows(AlbumsFragment.class, "Rock");
	}

	@Test
	public void songsMultiSelectQueuesTheChosenSongs() throws Exception {
		launch();
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		option(R.string.multi_select);
		AdapterView<?> list = AppHost.listIn(page(SongsFragment.class).getView());
		// Positions come from the listed titles, so the shuffle row doesn't shift them.
		list.performItemClick(null, songs.indexOf("Song One"), 0);
		list.performItemClick(null, songs.indexOf("Song Two"), 0);
		// The bar counts the rows selected so far.
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_multi_num)).getText().toString());
		main.findViewById(R.id.tv_multi_queue).performClick();
		AppHost.settle(200);
		List<String> queued = new ArrayList<>();
		for (int id : MusicController.getInstance().getAllTrackIds())
			queued.add(PlaylistUtils.getTrackById(id, main).title);
		// The queue follows the order in which the rows were chosen.
		assertEquals(Arrays.asList("Song One", "Song Two"), queued);
	}

	@Test
	public void multiSelectBarShowsItsCloseAndMoreButtonsInTheDarkTheme() throws Exception {
		launch();
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		option(R.string.multi_select);
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Song One"), 0);
		ImageView close = (ImageView) main.findViewById(R.id.img_multi_close);
		ImageView more = (ImageView) main.findViewById(R.id.img_multi_more);
		assertNotNull(close.getDrawable());
		assertNotNull(more.getDrawable());
		more.performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
				.contains("1 " + main.getString(R.string.tracks_lowercase)));
		ShadowDialog.getLatestDialog().dismiss();
		close.performClick();
		assertTrue(frames(() -> main.findViewById(R.id.img_multi_close) == null));
	}

	@Test
	public void songTapFollowsTheChosenAction() throws Exception {
		launch();
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		// Sets what a tap on a song does; here the tap adds the song to favourites instead of
		// playing it.
		option(R.string.Add_To_Favorites);
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Song Two"), 0);
		AppHost.settle(200);
		List<String> favourites = new ArrayList<>();
		for (Track t : PlaylistUtils.getFavorites(main))
			favourites.add(t.title);
		assertEquals(Arrays.asList("Song Two"), favourites);
		// The tap queued nothing.
		assertTrue(MusicController.getInstance().isQueueEmpty());
	}

	@Test
	public void sideMenuOpensWhatItNames() throws Exception {
		// Switches on the optional side menu entries used below.
		prefs.edit().putBoolean("show_now_playing", true).putBoolean("show_sleep_timer", true)
				.putBoolean("show_clear_queue", true).putBoolean("show_exit_button", true).commit();
		// The phone hands the sleep timer service's binder to those who bind it.
		Intent timer = new Intent(RuntimeEnvironment.getApplication(), com.ixvivio.blackplayerfree.SleepTimerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(timer, timer.getComponent(),
				Robolectric.buildService(com.ixvivio.blackplayerfree.SleepTimerService.class).create().get().onBind(timer));
		launch();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.layout_actionbar);
		// The toolbar's image button is its navigation button, which opens the drawer.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		assertTrue(frames(() -> main.isDrawerOpen()));
		// Back closes the open drawer.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(frames(() -> !main.isDrawerOpen()));

		drawer(main.getString(R.string.Settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		option(R.string.Search);
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		drawer(main.getString(R.string.Playlists));
		assertNotNull(page(PlaylistFragment.class));
		drawer(main.getString(R.string.Equalizer));
		assertNotNull(page(EqualizerFragment.class));
		drawer(main.getString(R.string.Library));
		assertShows(AlbumGridFragment2.class, "Artist A", "Artist B");

		drawer(main.getString(R.string.Sleep_timer));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
				.contains(main.getString(R.string.Sleep_timer)));
		ShadowDialog.getLatestDialog().dismiss();

		tab(2);
		shown(SongsFragment.class, "Song One");
		// Row 1 is Blue Tune, the first track after the shuffle row. Playing it gives the panel
		// something to show.
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, 1, 0);
		AppHost.await(() -> !MusicController.getInstance().isQueueEmpty(), 5000);
		// Waits for the mini player to settle collapsed before the panel is opened.
		frames(() -> main.slidingPanel.getPanelState() == PanelState.COLLAPSED);
		drawer(main.getString(R.string.Now_Playing));
		assertTrue(frames(() -> main.isNowPlayingVisible()));
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(() -> main.slidingPanel.getPanelState() == PanelState.COLLAPSED);
		drawer(main.getString(R.string.clear_queue));
		assertTrue(MusicController.getInstance().isQueueEmpty());

		drawer(main.getString(R.string.exit));
		assertTrue(main.isFinishing());
		// Exit also stops the playback service.
		assertEquals(com.ixvivio.blackplayerfree.MusicService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void screensItOpensAndTheNotificationSwitchItsPage() throws Exception {
		launch();
		drawer(main.getString(R.string.Settings));
		Intent settings = shadowOf(main).getNextStartedActivity();
		// The settings screen tells the main screen which page to show through its result code.
		shadowOf(main).receiveResult(settings, 25, null);
		assertNotNull(page(PlaylistFragment.class));
		// With the reload flag set, the entry type is still read from the low bits.
		shadowOf(main).receiveResult(settings, 0x0F000013, null);
		assertNotNull(page(EqualizerFragment.class));
		// A cancelled result leaves the current page as it was.
		shadowOf(main).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
		assertNotNull(page(EqualizerFragment.class));
		drawer(main.getString(R.string.Library));

		tab(2);
		List<String> songs = shown(SongsFragment.class, "Blue Tune");
		// A track must be playing before the panel can open.
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Blue Tune"), 0);
		assertTrue(frames(() -> main.slidingPanel.getPanelState() == PanelState.COLLAPSED));
		// Delivered to the running screen, an intent carrying OPEN_NOWPLAYING opens the panel.
		screen.newIntent(new Intent(main, ViewPagerActivity.class).putExtra("OPEN_NOWPLAYING", true));
		assertTrue(frames(() -> main.isNowPlayingVisible()));
	}

	@Test
	public void nowPlayingScreenSideMenuReturnsToTheMainScreensPage() throws Exception {
		launch();
		// Here now playing opens as its own screen, which is recorded rather than started.
		NavigationHelper.openNowPlaying(main);
		Intent open = shadowOf(main).getNextStartedActivity();
		NowPlayingActivity player = Robolectric.buildActivity(NowPlayingActivity.class, open).setup().get();
		// The screen builds its side menu 200 ms after it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		List<String> titles = new ArrayList<>();
		AppHost.await(() -> {
			titles.clear();
			// The menu fragment is looked up afresh on each try, since it only appears after the
			// delay.
			BaseListFragment m = (BaseListFragment) player.getSupportFragmentManager().findFragmentByTag("slidingmenu");
			for (int i = 0; m != null && m.getListAdapter() != null && i < m.getListAdapter().getCount(); i++)
				titles.add(((MediaItem) m.getListAdapter().getItem(i)).title);
			return titles.contains(main.getString(R.string.Playlists));
		}, 5000);
		BaseListFragment menu = (BaseListFragment) player.getSupportFragmentManager().findFragmentByTag("slidingmenu");
		// The first row is a header whose title is null.
		assertEquals(Arrays.asList(null, main.getString(R.string.Navigation_uppercase), main.getString(R.string.Now_Playing),
				main.getString(R.string.Library), main.getString(R.string.Playlists), main.getString(R.string.Equalizer),
				main.getString(R.string.Settings)), titles);
		menu.getListView().performItemClick(null, titles.indexOf(main.getString(R.string.Playlists)), 0);
		assertTrue(player.isFinishing());
		// Robolectric doesn't pass results between activities, so the player's result code is
		// handed to the main screen here.
		shadowOf(main).receiveResult(open, shadowOf(player).getResultCode(), null);
		assertNotNull(page(PlaylistFragment.class));
	}

	@Test
	public void sideMenuListsPlaylistsMostPlayedFavouritesAndRecent() throws Exception {
		// The phone is set up without launch() so that the playlist, favourite and play exist
		// before the screen builds its side menu.
		AppHost.phoneWithMusic(music.getRoot());
		// Twenty is enough to cover the corpus's three tracks and get Track objects for the calls
		// below.
		List<Track> tracks = TrackUtils.getRecentTracks(RuntimeEnvironment.getApplication(), 20);
		Track blue = null, one = null;
		for (Track t : tracks) {
			if (t.title.equals("Blue Tune")) blue = t;
			if (t.title.equals("Song One")) one = t;
		}
		PlaylistUtils.savePlaylist("Road", Arrays.asList(one), RuntimeEnvironment.getApplication());
		PlaylistUtils.addTrackToFavorites(blue, RuntimeEnvironment.getApplication());
		// One recorded play puts Song One under Most Played.
		TopListDatabase.getInstance(RuntimeEnvironment.getApplication()).recordPlay(one, true);
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		SettingsTest.switchOn(main, "slidingmenu_playlist");
		String favourites = main.getString(R.string.Favorites_uppercase), recent = main.getString(R.string.Recently_added_uppercase);
		AppHost.await(() -> AppHost.drawerTitles(main).contains(favourites), 5000);
		List<String> titles = AppHost.drawerTitles(main);
		// The Playlists header is followed directly by its playlists.
		assertEquals("Road", titles.get(titles.indexOf(main.getString(R.string.Playlists_uppercase)) + 1));
		int mostPlayed = titles.indexOf(main.getString(R.string.Most_Played_uppercase));
		// The Most Played section runs from its header up to the Favourites header.
		assertTrue(titles.toString(), mostPlayed > 0 && titles.subList(mostPlayed, titles.indexOf(favourites)).contains("Song One"));
		assertEquals("Blue Tune", titles.get(titles.indexOf(favourites) + 1));
		// The free build drops the recently added setting on each start; the settings screen sets it and
		// finishes with OK, which reloads the menu.
		assertFalse(titles.contains(recent));
		drawer(main.getString(R.string.Settings));
		prefs.edit().putBoolean("sm_show_recently_added", true).commit();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
		AppHost.await(() -> AppHost.drawerTitles(main).contains(recent), 5000);
		titles = AppHost.drawerTitles(main);
		// The three files were added in the same second.
		assertEquals(new HashSet<>(Arrays.asList("Blue Tune", "Song Two", "Song One")),
				new HashSet<>(titles.subList(titles.indexOf(recent) + 1, titles.size())));
		// A playlist row opens the playlist screen.
		drawer("Road");
		assertEquals(PlaylistActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		drawer(main.getString(R.string.Playlists));
		assertTrue(shown(PlaylistFragment.class, "Road").contains("Road"));
	}

	@Test
	public void clearQueueEntrySwitchedOnInTheSettingsEmptiesTheQueue() throws Exception {
		launch();
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Song Two"), 0);
		// Something must be queued first, so that emptying the queue is what the drawer row
		// changes.
		assertTrue(AppHost.await(() -> !MusicController.getInstance().isQueueEmpty(), 5000));
		SettingsTest.switchOn(main, "show_clear_queue");
		drawer(main.getString(R.string.clear_queue));
		assertTrue(MusicController.getInstance().isQueueEmpty());
	}

	@Test
	public void choosingATrackOpensNowPlayingWhenSwitchedOnInTheSettings() throws Exception {
		launch();
		SettingsTest.switchOn(main, "auto_open_nowplaying");
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Song Two"), 0);
		assertTrue(frames(() -> main.isNowPlayingVisible()));
	}

	@Test
	public void miniPlayerOpensTheNowPlayingPanel() throws Exception {
		launch();
		tab(2);
		List<String> songs = shown(SongsFragment.class, "Song Two");
		AppHost.listIn(page(SongsFragment.class).getView()).performItemClick(null, songs.indexOf("Song Two"), 0);
		assertTrue(AppHost.await(() -> "Song Two".equals(main.titleText.getText().toString()), 5000));
		assertTrue(frames(() -> main.slidingPanel.getPanelState() == PanelState.COLLAPSED));
		// Tapping the mini player expands the panel.
		main.rootLayout.performClick();
		assertTrue(frames(() -> main.isNowPlayingVisible()));
		assertEquals(View.VISIBLE, main.nowPlayingPager.getVisibility());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(frames(() -> main.slidingPanel.getPanelState() == PanelState.COLLAPSED));
		// Once collapsed, the panel's pager is hidden.
		assertEquals(View.GONE, main.nowPlayingPager.getVisibility());
	}

	@Test
	public void withoutStorageTheScreenAsksForIt() throws Exception {
		// Only the media store is installed and storage access isn't granted, so the screen asks
		// for it on start.
		MediaStoreHost.install(RuntimeEnvironment.getApplication(), music.getRoot());
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		assertEquals(428, shadowOf(main).getLastRequestedPermission().requestCode);
		assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// Answering with a grant makes the screen load the library pages.
		main.onRequestPermissionsResult(428, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertShows(AlbumGridFragment2.class, "Artist A", "Artist B");
	}
}
