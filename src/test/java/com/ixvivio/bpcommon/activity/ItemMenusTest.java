/*
 * Drives the long-press menus of the main screen's library tabs and of search results, then checks
 * the effects of each tapped row. Effects checked include the player queue, favourites, playlists,
 * the blacklist, ringtone flags, started intents and dialogs. Setup builds the phone's music
 * library under the temporary folder, starts the main screen through Host with its services, and
 * clears the shared player queue. Most steps go through menu, which long-presses a row and returns
 * the newest dialog. They then go through choose, which finds a row by its shown label, taps it
 * and waits for the app's background work. The tests expect three tracks: Song One and Song Two on
 * Album X, and Blue Tune on Album Y.
 */
package com.ixvivio.bpcommon.activity;

import static com.ixvivio.bpcommon.activity.LibraryScreensTest.awaitList;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.indexOf;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.playing;
import static com.ixvivio.bpcommon.activity.LibraryScreensTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MenuAction;
import com.ixvivio.bpcommon.util.MenuActionRegistry;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ItemMenusTest {

	/**
	 * Page indexes of the main screen's view pager, used both to switch tabs and to fetch the
	 * tab's fragment.
	 */
	private static final int ARTISTS = 0, ALBUMS = 1, TRACKS = 2, GENRES = 3, FOLDERS = 4;

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	private ViewPagerActivity main;
	private final MusicController mc = MusicController.getInstance();

	@Before
	public void start() throws Exception {
		LibraryScreensTest.phone(music.getRoot());
		main = Host.start(ViewPagerActivity.class, null);
		mc.stopAndClear();
	}

	@After
	public void stop() {
		Host.stopAll();
	}

	/** Long-presses the row titled title in a library tab and returns the menu it opens. */
	private Dialog menu(int tab, String title) {
		// Switches without animation so the tab's list is the current page at once.
		main.viewPager.setCurrentItem(tab, false);
		// Waits until the tab's list shows a row with this title, since the library loads in the
		// background.
		AdapterView<?> list = awaitList(((Fragment) main.pagerAdapter.fragments.get(tab)).getView(), title);
		int row = indexOf(list, title);
		// Calls the listener directly with a null view; the dialog it opens becomes ShadowDialog's
		// latest.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Menus are built either as support or as framework AlertDialogs, and both expose their rows
	 * through getListView.
	 */
	private static ListView rows(Dialog dialog) {
		return dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getListView()
				: ((android.app.AlertDialog) dialog).getListView();
	}

	/** The menu's rows as the user reads them. */
	private List<String> labels(Dialog dialog) {
		List<String> labels = new ArrayList<String>();
		ListView list = rows(dialog);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// MenuAction rows show their title resource and any other row shows its own string
			// value, for example the playlist picker's create-new entry.
			labels.add(item instanceof MenuAction ? main.getString(((MenuAction) item).getTitleRes()) : String.valueOf(item));
		}
		return labels;
	}

	/** Taps the row labelled label. */
	private void choose(Dialog dialog, String label) {
		int row = labels(dialog).indexOf(label);
		// The failure message lists every label so a renamed or missing row is easy to spot.
		assertTrue(label + " in " + labels(dialog), row >= 0);
		// Clicking through the list with a null view reaches the dialog's item listener the same
		// way a tap does.
		rows(dialog).performItemClick(null, row, 0);
		// Lets the chosen action's queued and background work finish before the caller checks its
		// effects.
		AppHost.idle();
	}

	private void choose(int tab, String title, String label) {
		choose(menu(tab, title), label);
	}

	/**
	 * Titles of the controller's queued track ids, in queue order, looked up in the library.
	 */
	private static List<String> queue() {
		List<String> titles = new ArrayList<String>();
		for (int id : MusicController.getInstance().getAllTrackIds())
			titles.add(TrackUtils.getTrackById(id, org.robolectric.RuntimeEnvironment.getApplication()).title);
		return titles;
	}

	private Track track(String title) {
		for (Track t : TrackUtils.getLibrary(main).entries)
			if (t.title.equals(title))
				return t;
		// Fails the test, naming the title, when the library has no such track.
		throw new AssertionError(title);
	}

	@Test
	public void trackMenuPlaysPlaysNextQueuesAndTogglesFavourites() {
		choose(TRACKS, "Blue Tune", main.getString(R.string.Play));
		assertEquals("Blue Tune", playing());
		choose(TRACKS, "Song Two", main.getString(R.string.Queue));
		// Play next puts Song One right after the playing Blue Tune, while Queue puts Song Two at
		// the very end.
		choose(TRACKS, "Song One", main.getString(R.string.Play_Next));
		assertEquals("Song One", TrackUtils.getNextTrack(main).title);
		List<String> queue = queue();
		assertEquals("Song Two", queue.get(queue.size() - 1));

		choose(TRACKS, "Song One", main.getString(R.string.Add_To_Favorites));
		assertTrue(PlaylistUtils.isFavorite(track("Song One"), main));
		choose(TRACKS, "Song One", main.getString(R.string.Remove_From_Favorites));
		assertFalse(PlaylistUtils.isFavorite(track("Song One"), main));

		// A tap on Song One plays the list and preloads Song Two; Play next and Next play the inserted track.
		AdapterView<?> songs = awaitList(((Fragment) main.pagerAdapter.fragments.get(TRACKS)).getView(), "Song One");
		songs.performItemClick(null, indexOf(songs, "Song One"), 0);
		// Waits until the player for the following track is prepared, so the Play next below must
		// replace a track that is already preloaded.
		assertTrue(AppHost.await(() -> shadowOf(mc.nextPlayer).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
		choose(TRACKS, "Blue Tune", main.getString(R.string.Play_Next));
		main.findViewById(R.id.btn_miniplayer_next).performClick();
		// After Next the current player plays Blue Tune's file, so the inserted track won over the
		// preloaded one.
		assertEquals(DataSource.toDataSource(track("Blue Tune").path), shadowOf(mc.currentPlayer).getDataSource());
	}

	@Test
	public void trackMenuGoesToAlbumAndArtistShowsTagsSharesAndAddsToANewPlaylist() {
		Dialog menu = menu(TRACKS, "Blue Tune");
		List<String> labels = labels(menu);
		// the rows that open the track's artist and album follow the favourites row
		int favourites = labels.indexOf(main.getString(R.string.Add_To_Favorites));
		choose(menu, labels.get(favourites + 1));
		Intent artist = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
		choose(TRACKS, "Blue Tune", labels.get(favourites + 2));
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("Album Y", ((Album) album.getSerializableExtra("album")).title);

		choose(TRACKS, "Blue Tune", main.getString(R.string.view_tag));
		String tags = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		assertTrue(tags, tags.contains("TITLE: Blue Tune") && tags.contains("ALBUM: Album Y") && tags.contains("GENRE: Jazz"));

		choose(TRACKS, "Blue Tune", main.getString(R.string.Share));
		Intent share = shadowOf(main).getNextStartedActivity();
		// The share may arrive wrapped in a chooser; the inner intent is then the one carrying the
		// send action.
		Intent sent = share.getAction().equals(Intent.ACTION_CHOOSER) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

		choose(TRACKS, "Blue Tune", main.getString(R.string.Add_to_Playlist));
		// The create-new entry of the playlist picker is shown with a "- " prefix.
		choose(ShadowDialog.getLatestDialog(), "- " + main.getString(R.string.Create_new_playlist));
		android.support.v7.app.AlertDialog name = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = findEditText(name.getWindow().getDecorView());
		field.setText("Evening");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Playlist evening = null;
		for (Playlist p : PlaylistUtils.getPlaylistList(main))
			if ("Evening".equals(p.title))
				evening = p;
		assertNotNull(evening);
		List<Track> tracks = PlaylistUtils.getPlaylistTracks(main, evening.id);
		assertEquals(1, tracks.size());
		assertEquals("Blue Tune", tracks.get(0).title);
	}

	@Test
	public void trackMenuOpensTheTagEditorSearchesTheWebAndSetsTheRingtone() {
		choose(TRACKS, "Song One", main.getString(R.string.Edit));
		// The tag editor opens as a fragment tagged "dialog" whose arguments hold the track under
		// "Music".
		Fragment editor = main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(String.valueOf(editor), editor instanceof TagEditorDialog);
		assertEquals("Song One", ((Track) editor.getArguments().getSerializable("Music")).title);

		choose(TRACKS, "Song One", main.getString(R.string.Search_web));
		Intent web = shadowOf(main).getNextStartedActivity();
		// Accepts both forms of web search: an ACTION_WEB_SEARCH intent with a query extra, or a
		// URI whose q parameter holds the text.
		assertEquals("Artist A Song One", web.getAction().equals(Intent.ACTION_WEB_SEARCH)
				? web.getStringExtra(android.app.SearchManager.QUERY) : web.getData().getQueryParameter("q"));

		// Turned on before opening the menu that offers the ringtone row.
		android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("shortcut_ringtone", true).commit();
		choose(TRACKS, "Song Two", main.getString(MenuActionRegistry.useAsRingtoneAction.getTitleRes()));
		// Reads back from the media store every row flagged as ringtone; exactly Song Two must be
		// flagged.
		android.database.Cursor c = main.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {"title"}, "is_ringtone = 1", null, null);
		List<String> ringtones = new ArrayList<String>();
		while (c.moveToNext())
			ringtones.add(c.getString(0));
		c.close();
		assertEquals(Arrays.asList("Song Two"), ringtones);
	}

	@Test
	public void playlistMenuFromSearchPlaysQueuesAndAddsToFavourites() {
		List<Track> evening = new ArrayList<Track>(Arrays.asList(track("Blue Tune"), track("Song Two")));
		assertTrue(PlaylistUtils.savePlaylist("Evening", evening, main));
		// The intent this drawer selection starts is then used to launch the search screen, as the
		// system would.
		main.onPositionSelected(22);
		SearchActivity search = Host.start(SearchActivity.class, shadowOf(main).getNextStartedActivity());
		((EditText) search.findViewById(R.id.tv_searchmusic_textsearch)).setText("evening");
		AdapterView<?> results = awaitList(search.getWindow().getDecorView(), "Evening");
		results.getOnItemLongClickListener().onItemLongClick(results, null, indexOf(results, "Evening"), 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		choose(menu, main.getString(R.string.Play));
		assertEquals("Blue Tune", playing());
		assertEquals(Arrays.asList("Blue Tune", "Song Two"), queue());
		results.getOnItemLongClickListener().onItemLongClick(results, null, indexOf(results, "Evening"), 0);
		choose(ShadowDialog.getLatestDialog(), main.getString(R.string.Queue));
		// Queue appends the whole playlist: [Blue Tune, Song Two] becomes [Blue Tune, Song Two,
		// Blue Tune, Song Two].
		assertEquals(Arrays.asList("Blue Tune", "Song Two", "Blue Tune", "Song Two"), queue());
		results.getOnItemLongClickListener().onItemLongClick(results, null, indexOf(results, "Evening"), 0);
		choose(ShadowDialog.getLatestDialog(), main.getString(R.string.Play_Next));
		// Play next inserts the playlist right after the current first track, so Blue Tune, Song
		// Two land at positions 1 and 2 and push the rest back.
		assertEquals(Arrays.asList("Blue Tune", "Blue Tune", "Song Two", "Song Two", "Blue Tune", "Song Two"), queue());
		results.getOnItemLongClickListener().onItemLongClick(results, null, indexOf(results, "Evening"), 0);
		choose(ShadowDialog.getLatestDialog(), main.getString(R.string.Add_tracks_to_favorites));
		assertTrue(isFavourite("Song Two"));
	}

	/**
	 * Depth-first search returning the first EditText found in child order, or null.
	 */
	private static EditText findEditText(android.view.View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	@Test
	public void trackMenuBlacklistsATrackAndDeletesAnother() {
		choose(TRACKS, "Song Two", main.getString(R.string.add_to_blacklist));
		// the free build stores the hidden track; only the paid build's lists leave it out
		int[] hidden = com.ixvivio.bpcommon.database.BlacklistDatabase.getInstance(main).getTrackIds();
		// Checks only the first stored id; the message shows the whole array if it differs.
		assertEquals(Arrays.toString(hidden), Arrays.asList(track("Song Two").id), Arrays.asList(hidden[0]));

		java.io.File file = new java.io.File(track("Song One").path);
		choose(TRACKS, "Song One", main.getString(R.string.Delete));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertFalse(file.exists());
	}

	@Test
	public void albumMenuShufflesPlaysQueuesAndFindsItsArtist() {
		choose(ALBUMS, "Album X", main.getString(R.string.Play));
		// Either track of Album X may start first, so both are accepted.
		assertTrue(Arrays.asList("Song One", "Song Two").contains(playing()));
		// Only the latest toast is checked; it must not be the unknown-error message.
		assertFalse(main.getString(R.string.Error_unknown).equals(ShadowToast.getTextOfLatestToast()));
		choose(ALBUMS, "Album Y", main.getString(R.string.Queue));
		// Album X's two tracks plus Album Y's one make three, with Blue Tune appended last.
		assertEquals(3, queue().size());
		assertEquals("Blue Tune", queue().get(2));

		mc.stopAndClear();
		choose(ALBUMS, "Album X", main.getString(R.string.Shuffle));
		assertTrue(playing() != null);
		assertEquals(2, queue().size());
		choose(ALBUMS, "Album Y", main.getString(R.string.Play_Next));
		// After shuffling Album X into a two-track queue, Play next puts Blue Tune at index 1,
		// right after the current track.
		assertEquals("Blue Tune", queue().get(1));

		choose(ALBUMS, "Album Y", main.getString(R.string.Add_tracks_to_favorites));
		assertTrue(PlaylistUtils.isFavorite(track("Blue Tune"), main));

		choose(ALBUMS, "Album Y", main.getString(MenuActionRegistry.showArtistAction.getTitleRes()));
		Intent artist = shadowOf(main).getNextStartedActivity();
		assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals("Artist A", ((com.ixvivio.bpcommon.model.MediaCategory) artist.getSerializableExtra("Artist")).title);
	}

	@Test
	public void artistMenuPlaysShufflesQueuesAndAddsToFavourites() {
		choose(ARTISTS, "Artist B", main.getString(R.string.Play));
		// Song Two is the only track under Artist B.
		assertEquals("Song Two", playing());
		choose(ARTISTS, "Artist A", main.getString(R.string.Queue));
		// Appending Artist A's two tracks to Artist B's one gives three.
		assertEquals(3, queue().size());
		mc.stopAndClear();
		choose(ARTISTS, "Artist A", main.getString(R.string.Shuffle));
		// After clearing, shuffling Artist A queues just its two tracks, with either one first.
		assertTrue(Arrays.asList("Song One", "Blue Tune").contains(playing()));
		assertEquals(2, queue().size());
		choose(ARTISTS, "Artist B", main.getString(R.string.Add_tracks_to_favorites));
		assertTrue(PlaylistUtils.isFavorite(track("Song Two"), main));
	}

	@Test
	public void genreMenuPlaysQueuesAndAddsToFavourites() {
		choose(GENRES, "Jazz", main.getString(R.string.Play));
		assertEquals("Blue Tune", playing());
		choose(GENRES, "Rock", main.getString(R.string.Queue));
		// Rock's tracks appended after Jazz's Blue Tune make three in all.
		assertEquals(3, queue().size());
		choose(GENRES, "Rock", main.getString(R.string.Add_tracks_to_favorites));
		assertTrue(isFavourite("Song One"));
	}

	private boolean isFavourite(String title) {
		return PlaylistUtils.isFavorite(track(title), main);
	}

	@Test
	public void folderMenuPlaysQueuesAndBlacklists() {
		main.viewPager.setCurrentItem(FOLDERS, false);
		// The folder tab lists the music root's parent folder by name; its first row is the folder
		// the menu acts on.
		AdapterView<?> folders = LibraryScreensTest.awaitList(((Fragment) main.pagerAdapter.fragments.get(FOLDERS)).getView(), music.getRoot().getParentFile().getName());
		com.ixvivio.bpcommon.model.Folder top = (com.ixvivio.bpcommon.model.Folder) folders.getAdapter().getItem(0);
		String folder = top.title;
		choose(FOLDERS, folder, main.getString(R.string.Play));
		assertTrue(playing() != null);
		// Playing that folder queues all three tracks of the library.
		assertEquals(3, queue().size());
		choose(FOLDERS, folder, main.getString(R.string.add_to_blacklist));
		// The blacklist stores the folder by path, not by track ids.
		assertTrue(com.ixvivio.bpcommon.database.BlacklistDatabase.getInstance(main).containsPath(top.path));
	}
}
