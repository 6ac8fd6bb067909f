/*
 * Drives the app's playlist features end to end under Robolectric. Each test seeds playlists
 * through the media provider's Audio.Playlists tables, opens the launcher's playlists page or a
 * playlist screen, and clicks through rows, dialogs, menus and pickers. It then checks the
 * provider rows, the rows on screen and any playlist files written. Screen helpers open
 * activities, find views and read private fields by reflection, and provider helpers insert and
 * query playlists and their members by track title. Asynchronous refreshes are polled with
 * AppHost.await for up to 5000 ms, and each dialog click is followed by idling the main looper.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.LaunchActivity;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.fragments.PlaylistFragment;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.mobeta.android.dslv.DragSortListView;
import com.ms.pluto.player.R;

import host.AppHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The playlist jobs, from the launcher's Playlists page to the playlists in the media provider and their files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlaylistJobsTest {

	/**
	 * A new temporary folder per test, so music files and playlist lists from one test never reach
	 * the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;
	/**
	 * Root that path() resolves against; the exports and imports below expect tracks such as Album
	 * X/01 Song One.wav beneath it.
	 */
	private File music;
	/**
	 * Services built by playMix, kept here so tearDown can destroy them even when an assertion
	 * fails mid-test.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The folder must exist before it is handed to AppHost.phoneWithMusic.
		music = tmp.newFolder("music");
		AppHost.phoneWithMusic(music);
		app = RuntimeEnvironment.getApplication();
		AppHost.newProcess();
		// The MusicController singleton is released and its restored flag cleared so playback
		// state from an earlier test cannot leak into this one.
		MusicController.getInstance().release();
		MusicController.getInstance().setRestored(false);
	}

	@After
	public void tearDown() {
		for (ServiceController<?> s : services)
			s.destroy();
		AppHost.settle(50);
		// Resets a static page field that outlives each activity, so the next test's main screen
		// does not start from this test's page.
		MainActivityBase.currentPage = 17;
	}

	@Test
	public void createPlaylistFromFooter() {
		PlaylistFragment page = openPlaylists(0);
		footer(page, 0).performClick();
		AlertDialog dialog = latestDialog();
		editText(dialog).setText("Road Trip");
		confirm(dialog);
		assertEquals(Arrays.asList("Road Trip"), playlistNames());
		// The provider row is asserted at once after confirm, but the list on screen refreshes
		// later, so it is polled.
		assertTrue(AppHost.await(() -> shown(page).equals(Arrays.asList("Road Trip|0 tracks")), 5000));
	}

	@Test
	public void screenShowsTrackCounts() throws Exception {
		playlist("Mix", "Song One", "Blue Tune");
		PlaylistFragment page = openPlaylists(1);
		assertEquals(Arrays.asList("Mix|2 tracks"), shown(page));
	}

	@Test
	public void renamePlaylistFromOptions() throws Exception {
		playlist("Mix", "Song One");
		PlaylistFragment page = openPlaylists(1);
		// Index 4 of the long-press options is the one that opens the rename dialog here.
		option(page, 0, 4);
		AlertDialog dialog = latestDialog();
		editText(dialog).setText("Evening");
		confirm(dialog);
		assertEquals(Arrays.asList("Evening"), playlistNames());
		assertEquals("Evening", shown(page).get(0).split("\\|")[0]);
	}

	@Test
	public void deletePlaylistFromOptions() throws Exception {
		long mix = playlist("Mix", "Song One");
		playlist("Other", "Song Two");
		PlaylistFragment page = openPlaylists(2);
		option(page, 0, 3);
		confirm(latestDialog());
		assertEquals(Arrays.asList("Other"), playlistNames());
		// Deleting the playlist must also drop its member rows, so the old id now reads as empty.
		assertEquals(0, members(mix).size());
		// The subtitle is not pluralised by count: a single track still reads "1 tracks".
		assertEquals(Arrays.asList("Other|1 tracks"), shown(page));
	}

	@Test
	public void deleteEmptyPlaylistsFromMenu() throws Exception {
		playlist("Empty");
		playlist("Mix", "Song One");
		PlaylistFragment page = openPlaylists(2);
		menu(page, R.string.Delete_empty_playlists);
		confirm(latestDialog());
		assertEquals(Arrays.asList("Mix"), playlistNames());
		assertTrue(AppHost.await(() -> shown(page).equals(Arrays.asList("Mix|1 tracks")), 5000));
	}

	@Test
	public void deletingEveryEmptyPlaylistEmptiesTheScreen() throws Exception {
		playlist("Empty");
		playlist("Empty too");
		PlaylistFragment page = openPlaylists(2);
		menu(page, R.string.Delete_empty_playlists);
		confirm(latestDialog());
		assertEquals(0, playlistNames().size());
		assertTrue(AppHost.await(() -> shown(page).isEmpty(), 5000));
	}

	@Test
	public void removeDuplicatePlaylists() throws Exception {
		playlist("Mix", "Song One");
		// Both playlists are named "Mix" but hold different tracks; the test only asserts that one
		// "Mix" remains, not which one.
		playlist("Mix", "Song One", "Song Two");
		playlist("Other");
		PlaylistFragment page = openPlaylists(3);
		menu(page, R.string.remove_duplicates);
		confirm(latestDialog());
		assertEquals(Arrays.asList("Mix", "Other"), playlistNames());
	}

	@Test
	public void exportPlaylistWritesM3u() throws Exception {
		playlist("Mix", "Blue Tune", "Song One");
		PlaylistFragment page = openPlaylists(1);
		option(page, 0, 6);
		// Export writes NAME.m3u in the external storage root, one absolute path per line in play
		// order, so Blue Tune comes first.
		File out = new File(Environment.getExternalStorageDirectory(), "Mix.m3u");
		assertEquals(Arrays.asList(path("Album Y/01 Blue Tune.wav"), path("Album X/01 Song One.wav")),
				Files.readAllLines(out.toPath()));
	}

	@Test
	public void backupAndRestoreAllPlaylists() throws Exception {
		playlist("Mix", "Song Two", "Song One");
		PlaylistFragment page = openPlaylists(1);
		menu(page, R.string.export_all_playlists);
		confirm(latestDialog());
		// The backup of all playlists goes under BlackPlayer/Playlists with the .m3uBackup
		// extension.
		File backup = new File(Environment.getExternalStorageDirectory(), "BlackPlayer/Playlists/Mix.m3uBackup");
		assertTrue(backup.exists());

		deleteAllPlaylists();
		menu(page, R.string.playlists_restore);
		confirm(latestDialog());
		// Restore recreates "Mix" asynchronously with its original order, so the new id is looked
		// up inside the poll.
		assertTrue(AppHost.await(() -> members(playlistId("Mix")).equals(Arrays.asList("Song Two", "Song One")), 5000));
		// Drains pending work before tearDown runs.
		AppHost.idle();
	}

	@Test
	public void importPlaylistFilePicked() throws Exception {
		File list = new File(music, "Album X/Road.m3u8");
		// The first entry is relative and must resolve against the list's own folder (Album X);
		// the second is absolute. The #EXTINF lines sit between the entries.
		Files.write(list.toPath(), ("#EXTM3U\n#EXTINF:21,Artist B - Song Two\n02 Song Two.wav\n"
				+ "#EXTINF:22,Artist A - Blue Tune\n" + path("Album Y/01 Blue Tune.wav") + "\n").getBytes(StandardCharsets.UTF_8));
		PlaylistFragment page = openPlaylists(0);
		ViewPagerActivity main = (ViewPagerActivity) page.getActivity();
		footer(page, 1).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FileSelectActivity.class.getName(), pick.getComponent().getClassName());
		// The file picker's answer is the chosen path in the "path" extra; importing names the
		// playlist after the file without its extension.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", list.getPath()));
		assertEquals(Arrays.asList("Song Two", "Blue Tune"), members(playlistId("Road")));
	}

	@Test
	public void addTracksFromPlaylistScreen() throws Exception {
		long mix = playlist("Mix", "Song One");
		PlaylistActivity2 screen = openPlaylistScreen(mix);
		addFromPicker(screen, "Blue Tune");
		assertEquals(Arrays.asList("Song One", "Blue Tune"), members(mix));
		assertTrue(AppHost.await(() -> titles(screen).equals(Arrays.asList("Song One", "Blue Tune")), 5000));
	}

	@Test
	public void trackPickerShowsTheFreeBuildsBannerBelowItsList() throws Exception {
		PlaylistActivity2 screen = openPlaylistScreen(playlist("Mix", "Song One"));
		screen.findViewById(R.id.btn_playlistactivity_add).performClick();
		PlaylistAddingActivity picker = Robolectric.buildActivity(PlaylistAddingActivity.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		View banner = picker.findViewById(R.id.ad_banner);
		assertNotNull(banner);
		// The banner must share its parent with the track list.
		assertEquals(picker.findViewById(R.id.list_songs).getParent(), banner.getParent());
	}

	@Test
	public void mirroredPlaylistFileFollowsAddRenameAndDelete() throws Exception {
		// With playlist_commit3 on, each playlist is mirrored as a .m3u file in
		// BlackPlayer/Playlists that tracks later changes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("playlist_commit3", true).commit();
		long mix = playlist("Mix");
		addFromPicker(openPlaylistScreen(mix), "Blue Tune");
		File dir = new File(Environment.getExternalStorageDirectory(), "BlackPlayer/Playlists");
		File file = new File(dir, "Mix.m3u");
		// Writing the mirror may lag the add, so lines() returns empty until the file exists and
		// the poll keeps trying.
		assertTrue(AppHost.await(() -> lines(file).equals(Arrays.asList(path("Album Y/01 Blue Tune.wav"))), 5000));

		PlaylistFragment page = openPlaylists(1);
		option(page, 0, 4);
		AlertDialog dialog = latestDialog();
		editText(dialog).setText("Evening");
		confirm(dialog);
		File renamed = new File(dir, "Evening.m3u");
		assertEquals(Arrays.asList(path("Album Y/01 Blue Tune.wav")), lines(renamed));
		// After a rename the old file must be gone, not left beside the new one.
		assertTrue(!file.exists());

		option(page, 0, 3);
		confirm(latestDialog());
		assertEquals(0, playlistNames().size());
		assertTrue(!renamed.exists());
	}

	@Test
	public void removeTrackFromPlaylistScreen() throws Exception {
		long mix = playlist("Mix", "Song One", "Song Two", "Blue Tune");
		PlaylistActivity2 screen = openPlaylistScreen(mix);
		DragSortListView list = (DragSortListView) screen.findViewById(R.id.list_songs);
		((DragSortListView.RemoveListener) field(list, "mRemoveListener")).remove(2);
		assertEquals(Arrays.asList("Song One", "Blue Tune"), members(mix));
		assertEquals(Arrays.asList("Song One", "Blue Tune"), titles(screen));
	}

	@Test
	public void removeDuplicateTracksFromPlaylistScreen() throws Exception {
		long mix = playlist("Mix", "Song One", "Song Two", "Song One");
		PlaylistActivity2 screen = openPlaylistScreen(mix);
		screen.findViewById(R.id.btn_playlistactivity_more).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem remove = null;
		for (int i = 0; i < popup.getMenu().size(); i++)
			if (screen.getString(R.string.remove_duplicates).equals(popup.getMenu().getItem(i).getTitle().toString()))
				remove = popup.getMenu().getItem(i);
		// The menu item is found by its localized title, and its listener is invoked directly with
		// it.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(remove);
		// The later duplicate of Song One is removed and the first occurrence keeps its place.
		assertEquals(Arrays.asList("Song One", "Song Two"), members(mix));
		assertTrue(AppHost.await(() -> titles(screen).equals(Arrays.asList("Song One", "Song Two")), 5000));
	}

	@Test
	public void reorderByDrag() throws Exception {
		long mix = playlist("Mix", "Song One", "Song Two", "Blue Tune");
		PlaylistActivity2 screen = openPlaylistScreen(mix);
		DragSortListView list = (DragSortListView) screen.findViewById(R.id.list_songs);
		// Tracks sit at adapter positions 1 to 3; dropping position 3 onto 1 moves Blue Tune to
		// the front.
		dropListener(list).drop(3, 1);
		assertEquals(Arrays.asList("Blue Tune", "Song One", "Song Two"), members(mix));
		assertEquals(Arrays.asList("Blue Tune", "Song One", "Song Two"), titles(screen));
	}

	@Test
	public void olderPlaylistScreenReordersByDrag() throws Exception {
		// With playlist_preview2 off, the row click opens the older PlaylistActivity, which is
		// driven here.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("playlist_preview2", false).commit();
		long mix = playlist("Mix", "Song One", "Song Two", "Blue Tune");
		PlaylistFragment page = openPlaylists(1);
		page.playlistListView.performItemClick(null, 0, 0);
		Intent open = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
		PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();
		// Three tracks plus one non-track row at position 0 give a count of 4.
		assertTrue(AppHost.await(() -> screen.adapter.getCount() == 4, 5000));
		// Dropping position 1 onto 3 moves Song One from first to last.
		dropListener((DragSortListView) screen.findViewById(R.id.list_songs)).drop(1, 3);
		List<String> expected = Arrays.asList("Song Two", "Blue Tune", "Song One");
		assertEquals(expected, members(mix));
		assertEquals(expected, Arrays.asList(screen.adapter.getSong(1).title, screen.adapter.getSong(2).title,
				screen.adapter.getSong(3).title));
	}

	@Test
	public void favouriteShortcutTogglesCurrentTrack() throws Exception {
		playMix();
		// The FAVORITE action toggles the current track in "BlackPlayer Favorites": the first
		// launch adds it and the second removes it.
		Intent shortcut = new Intent("FAVORITE").setClass(app, LaunchActivity.class);
		Robolectric.buildActivity(LaunchActivity.class, shortcut).setup();
		assertEquals(Arrays.asList("Blue Tune"), members(playlistId("BlackPlayer Favorites")));
		Robolectric.buildActivity(LaunchActivity.class, shortcut).setup();
		assertEquals(0, members(playlistId("BlackPlayer Favorites")).size());
	}

	@Test
	public void favouritesFromTrackMenuAreListedInDrawer() throws Exception {
		long mix = playlist("Mix", "Song One");
		PlaylistActivity2 screen = openPlaylistScreen(mix);
		ListView list = (ListView) screen.findViewById(R.id.list_songs);
		// Position 1 is the first track, since position 0 of this list is not a track.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Option 3 of the track dialog toggles the favourite; the second long press below removes
		// it again.
		latestDialog().getListView().performItemClick(null, 3, 3);
		assertEquals(Arrays.asList("Song One"), members(playlistId("BlackPlayer Favorites")));
		PlaylistFragment main = openPlaylists(1);
		// The drawer is filled asynchronously, so it is polled until Song One appears.
		assertTrue(AppHost.await(() -> drawer(main).contains("Song One"), 5000));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		latestDialog().getListView().performItemClick(null, 3, 3);
		assertEquals(0, members(playlistId("BlackPlayer Favorites")).size());
	}

	/** The main screen with its service started as the system does, then Play on the playlist "Mix" (Blue Tune). */
	private void playMix() {
		// Plays Mix, a one-track playlist holding Blue Tune.
		playlist("Mix", "Blue Tune");
		PlaylistFragment page = openPlaylists(1);
		// Takes the service intent the main activity started and runs it as the system would:
		// create, then a start command with flags 0 and start id 1.
		Intent started = shadowOf((android.app.Application) app).getNextStartedService();
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, started).create();
		services.add(service);
		service.startCommand(0, 1);
		// Playback is requested only after the controller's flagQ is set; otherwise the Play
		// option below could run before the service is ready.
		assertTrue(AppHost.await(() -> MusicController.getInstance().flagQ, 5000));
		// Option 0 of the playlist's long-press dialog starts playback.
		option(page, 0, 0);
		assertTrue(AppHost.await(() -> MusicController.getInstance().isPlayingNow()
				&& "Blue Tune".equals(MusicController.getInstance().getCurrentTrack().title), 5000));
		// An unknown-error toast would show that play failed even if the assertions above passed.
		assertNotEquals(app.getString(R.string.Error_unknown), ShadowToast.getTextOfLatestToast());
	}

	// ---- the screens

	private PlaylistFragment openPlaylists(int expected) {
		// Builds a fresh main activity on each call, so every call gets a new page.
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Lets start-up work run before switching pages.
		AppHost.settle(200);
		// Selects the page by position; the poll below then searches the fragment manager for it.
		main.onPositionSelected(25);
		PlaylistFragment[] page = new PlaylistFragment[1];
		// Fragments attach asynchronously, so the poll waits for a PlaylistFragment with a view
		// and an adapter holding exactly `expected` playlists; a wrong count fails after 5000 ms.
		assertTrue(AppHost.await(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof PlaylistFragment && f.getView() != null)
					page[0] = (PlaylistFragment) f;
			return page[0] != null && page[0].playlistAdapter != null && page[0].playlistAdapter.getCount() == expected;
		}, 5000));
		return page[0];
	}

	/**
	 * Opens the first playlist row, so the page must hold exactly one playlist.
	 */
	private PlaylistActivity2 openPlaylistScreen(long id) {
		PlaylistFragment page = openPlaylists(1);
		page.playlistListView.performItemClick(null, 0, 0);
		Intent open = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
		PlaylistActivity2 screen = Robolectric.buildActivity(PlaylistActivity2.class, open).setup().get();
		int count = members(id).size();
		View emptyInfo = screen.findViewById(R.id.tv_playlistactivity_info);
		// An empty playlist shows the info text instead of rows; otherwise the adapter holds one
		// extra non-track row, so 3 members wait for a count of 4.
		assertTrue(AppHost.await(() -> count == 0 ? emptyInfo.getVisibility() == View.VISIBLE
				: screen.adapter.getCount() == count + 1, 5000));
		return screen;
	}

	/** Adds the track of that title with the screen's add button and the track picker it opens. */
	private static void addFromPicker(PlaylistActivity2 screen, String title) {
		screen.findViewById(R.id.btn_playlistactivity_add).performClick();
		Intent adding = shadowOf(screen).getNextStartedActivityForResult().intent;
		PlaylistAddingActivity picker = Robolectric.buildActivity(PlaylistAddingActivity.class, adding).setup().get();
		ListView songs = (ListView) picker.findViewById(R.id.list_songs);
		int[] row = { -1 };
		// The picker list may hold non-track rows, which are skipped; if several tracks share the
		// title, the last match is clicked.
		assertTrue(AppHost.await(() -> {
			for (int i = 0; i < songs.getAdapter().getCount(); i++)
				if (songs.getAdapter().getItem(i) instanceof Track && title.equals(((Track) songs.getAdapter().getItem(i)).title))
					row[0] = i;
			return row[0] >= 0;
		}, 5000));
		songs.performItemClick(null, row[0], row[0]);
		// Finishes the picker, then hands the screen RESULT_OK with no data, which is the result
		// the screen acts on.
		picker.finish();
		shadowOf(screen).receiveResult(adding, Activity.RESULT_OK, null);
	}

	private static List<String> lines(File file) {
		try {
			// A missing file reads as an empty list rather than an error, so awaits can poll until
			// it is written.
			return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
		} catch (java.io.IOException e) {
			// Turns I/O failure into a test failure, since lambdas used with await cannot throw
			// checked exceptions.
			throw new AssertionError(e);
		}
	}

	/** Playlist rows as the user reads them: title and subtitle. */
	private static List<String> shown(PlaylistFragment page) {
		List<String> rows = new ArrayList<String>();
		ListView list = page.playlistListView;
		for (int i = 0; i < page.playlistAdapter.getCount(); i++) {
			// Each row is built fresh with a null convertView, and its title view's private title
			// and subtitle fields are joined by "|", as in "Mix|2 tracks".
			View row = page.playlistAdapter.getView(i, null, list);
			View text = row.findViewById(R.id.tv_singlesong_title);
			rows.add(field(text, "title") + "|" + field(text, "subtitle"));
		}
		return rows;
	}

	/** Track titles in the main screen's navigation drawer. */
	private static List<String> drawer(PlaylistFragment page) {
		ListView drawer = (ListView) page.getActivity().findViewById(R.id.left_drawer);
		List<String> titles = new ArrayList<String>();
		// A drawer without an adapter yields an empty list instead of failing, and rows that are
		// not tracks are skipped.
		for (int i = 0; drawer.getAdapter() != null && i < drawer.getAdapter().getCount(); i++)
			if (drawer.getAdapter().getItem(i) instanceof Track)
				titles.add(((Track) drawer.getAdapter().getItem(i)).title);
		return titles;
	}

	private static List<String> titles(PlaylistActivity2 screen) {
		List<String> titles = new ArrayList<String>();
		// Starts at 1 because position 0 of the screen's adapter is not a track.
		for (int i = 1; i < screen.adapter.getCount(); i++)
			titles.add(screen.adapter.getTrack(i).title);
		return titles;
	}

	private static View footer(PlaylistFragment page, int which) {
		ListView list = page.playlistListView;
		// Positions past the playlist count belong to the list's footers: which 0 is the
		// create-playlist footer, and which 1 opens the file picker for import.
		return list.getAdapter().getView(page.playlistAdapter.getCount() + which, null, list);
	}

	/** Long press on a playlist row, then the option at index which of the dialog. */
	private static void option(PlaylistFragment page, int row, int which) {
		page.onItemLongClick(page.playlistListView, null, row, row);
		AlertDialog options = latestDialog();
		// The option is clicked through the dialog's list view, as a tap on that row would.
		options.getListView().performItemClick(null, which, which);
	}

	private static void menu(PlaylistFragment page, int title) {
		Activity main = page.getActivity();
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, and the item is
		// clicked by its localized title.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		menu.findMenuItem(main.getString(title)).click();
	}

	private static AlertDialog latestDialog() {
		// The dialog is fetched before idling, and idling lets its pending layout and listeners
		// run before the caller uses it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (AlertDialog) dialog;
	}

	private static void confirm(AlertDialog dialog) {
		// Idling after the positive click runs the work the handler posts, so provider writes are
		// visible when confirm returns.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static EditText editText(Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), EditText.class);
	}

	/**
	 * Depth-first search that returns the first match in pre-order, or null when the tree holds
	 * none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Object field(Object target, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself, not at its superclasses, so
			// the field must be declared there.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			// Wraps reflection failures so a renamed private field fails the test loudly.
			throw new AssertionError(e);
		}
	}

	private static DragSortListView.DropListener dropListener(DragSortListView list) {
		// The drop listener is private to DragSortListView, so the drag outcome is triggered
		// through it directly.
		return (DragSortListView.DropListener) field(list, "mDropListener");
	}

	// ---- the media provider

	private String path(String relative) {
		return new File(music, relative).getAbsolutePath();
	}

	private long playlist(String name, String... titles) {
		ContentValues v = new ContentValues();
		v.put(Audio.Playlists.NAME, name);
		// The new playlist's id comes from the inserted row's URI.
		long id = ContentUris.parseId(app.getContentResolver().insert(Audio.Playlists.EXTERNAL_CONTENT_URI, v));
		for (int i = 0; i < titles.length; i++) {
			ContentValues m = new ContentValues();
			m.put(Audio.Playlists.Members.AUDIO_ID, audioId(titles[i]));
			// Play order starts at 1 and follows argument order; repeated titles add repeated
			// members.
			m.put(Audio.Playlists.Members.PLAY_ORDER, i + 1);
			app.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", id), m);
		}
		return id;
	}

	private long audioId(String title) {
		// Looks the track up by exact title; if several rows match, the first returned is used.
		try (Cursor c = app.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"title=?", new String[] { title }, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	private List<String> playlistNames() {
		List<String> names = new ArrayList<String>();
		try (Cursor c = app.getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { "name" },
				null, null, "name")) {
			while (c.moveToNext())
				if (!c.getString(0).equals("BlackPlayer Favorites"))
					names.add(c.getString(0));
		}
		return names;
	}

	private long playlistId(String name) {
		try (Cursor c = app.getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"name=?", new String[] { name }, null)) {
			// Returns -1 when no playlist has that name, which members() treats as empty.
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
	}

	private List<String> members(long playlist) {
		List<String> titles = new ArrayList<String>();
		// A negative id yields an empty list without a query, so a favourites playlist that has
		// not been created yet reads as empty.
		if (playlist < 0)
			return titles;
		try (Cursor c = app.getContentResolver().query(Audio.Playlists.Members.getContentUri("external", playlist),
				new String[] { "title" }, null, null, "play_order")) {
			while (c.moveToNext())
				titles.add(c.getString(0));
		}
		return titles;
	}

	private void deleteAllPlaylists() {
		// A null selection deletes every playlist row, favourites included.
		app.getContentResolver().delete(Audio.Playlists.EXTERNAL_CONTENT_URI, null, null);
	}
}
