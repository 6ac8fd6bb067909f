/*
 * Plays the temporary library's three songs on a phone-sized main screen and checks the sliding
 * now-playing panel. It covers the panel's texts, cover and progress, its buttons, the quick
 * actions under the cover, the queue page, lyrics and theme layouts, as well as the same panel on
 * other screens. Before each test the app's per-process and controller state is wiped, the music
 * service is started from its queued intent and the main looper is idled. Helpers tap a row of the
 * songs page, open the panel and draw frames in 16 ms steps. Another helper finds the resumed
 * PlayerControlsFragment, which tests must look up again after any reload.
 */
package com.ixvivio.bpcommon.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.activity.AlbumActivity;
import com.ixvivio.bpcommon.activity.ArtistActivity;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.LyricsDialog;
import com.ixvivio.bpcommon.view.SwipeCoverView;
import com.ms.pluto.player.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import host.AppHost;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The now-playing panel of the main screen: what it shows, its controls, quick actions, queue and lyrics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NowPlayingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ViewPagerActivity activity;
	private final MusicController mc = MusicController.getInstance();

	/** A new application each test: what the app keeps per process is dropped, as a new process would. */
	@Before
	public void start() throws Exception {
		AppHost.newProcess();
		mc.stopAndClear();
		// Stopping playback, releasing the player and clearing the queue, history, shuffle and
		// repeat leave the shared controller as a new process would find it.
		mc.release();
		mc.clearQueue();
		mc.historyStack.clear();
		mc.setShuffleMode(0);
		mc.setRepeatMode(0);
		PlayerControlsFragment.quickActionsVisible = false;
		// lyricsShown is private and static, so it is reset through reflection.
		Field lyrics = PlayerControlsFragment.class.getDeclaredField("lyricsShown");
		lyrics.setAccessible(true);
		lyrics.setBoolean(null, false);
		AppHost.phoneWithMusic(folder.newFolder("music"));
		activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		Intent intent;
		// Every queued service start is drained, and only those aimed at MusicService are built
		// and started.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (intent.getComponent().getClassName().equals(MusicService.class.getName()))
				Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
		// the service's startup task queues and prepares the library; the tests play once it is done
		AppHost.idle();
	}

	/** Runs the main thread for ms milliseconds of clock time, drawing the window each frame (the panel animates in draw). */
	private void frames(long ms) {
		frames(activity, ms);
	}

	private static void frames(Activity screen, long ms) {
		View decor = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Steps are 16 ms with a draw after each, so ms 500 gives 32 steps, or 512 ms of clock
		// time.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** Taps a row of the songs page (row 0 is "shuffle all"; then Blue Tune, Song One, Song Two). */
	private void playSongRow(int row) {
		((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
		// Page 2 of the main pager is the songs page.
		AppHost.settle(200);
		ListView list = null;
		// The last SongsFragment that has a view supplies the list.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof SongsFragment && f.getView() != null)
				list = (ListView) f.getView().findViewById(R.id.list_songs);
		final ListView songs = list;
		// Waits for four rows: the shuffle row plus three songs.
		assertTrue(AppHost.await(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 4, 5000));
		// The row index is also passed as the item id.
		songs.performItemClick(null, row, row);
		frames(500);
	}

	/** Taps the mini player; the panel slides up and its pager makes the controller page. */
	private PlayerControlsFragment openPanel() {
		// The click on the mini player starts the slide, and 600 ms of frames lets it reach the
		// expanded state.
		activity.findViewById(R.id.layout_minicontroller).performClick();
		frames(600);
		assertEquals(PanelState.EXPANDED, activity.getSlidingPanel().getPanelState());
		return controls();
	}

	private PlayerControlsFragment controls() {
		return controls(activity);
	}

	private static PlayerControlsFragment controls(FragmentActivity screen) {
		// Only a resumed fragment counts, so a page left behind by a reload is skipped. If none is
		// found, the test fails.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f instanceof PlayerControlsFragment && f.isResumed())
				return (PlayerControlsFragment) f;
		throw new AssertionError("no controller page");
	}

	private static String text(PlayerControlsFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** The cover view that the controller puts in place of the layout's album image. */
	private static SwipeCoverView cover(PlayerControlsFragment f) {
		return (SwipeCoverView) ((ViewGroup) f.getView().findViewById(R.id.layout_controller_album)).getChildAt(0);
	}

	/** Shows the quick actions (tap on the cover) and taps the one titled title. */
	private void quickAction(PlayerControlsFragment f, String title) {
		// The cover is tapped only when the static flag says the actions are hidden.
		if (!PlayerControlsFragment.quickActionsVisible)
			cover(f).performClick();
		ViewGroup actions = (ViewGroup) f.getView().findViewById(R.id.layout_controller_quickactions);
		for (int i = 0; i < actions.getChildCount(); i++) {
			TextView action = (TextView) actions.getChildAt(i);
			if (action.getText().toString().equals(title)) {
				action.performClick();
				frames(300);
				return;
			}
		}
		// Reached only when no action carries that title.
		throw new AssertionError("no quick action " + title);
	}

	private void setQuickAction(int slot, String name) {
		// The slot number picks the quickAction_ preference key. Tests set it before the panel
		// opens, so the actions read the new value.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("quickAction_" + slot, name).commit();
	}

	@Test
	public void panelShowsThePlayingTrackItsCoverAndProgress() {
		// Row 2 is Song One.
		playSongRow(2);
		assertEquals("Song One", ((TextView) activity.findViewById(R.id.tv_miniplayer_title)).getText().toString());
		PlayerControlsFragment f = openPanel();
		assertEquals("Song One", text(f, R.id.tv_controller_songtitle));
		// the dark now-playing theme keeps its light text
		assertNotEquals(0xFF000000, ((TextView) f.getView().findViewById(R.id.tv_controller_songtitle)).getCurrentTextColor());
		assertTrue(text(f, R.id.tv_controller_artisttitle).startsWith("Artist A"));
		assertEquals(PlayerControlsFragment.formatTime(mc.getDuration()), text(f, R.id.tv_controller_totaltime));
		// The total starts with 0:2, which fits a track between twenty and thirty seconds long.
		assertTrue(text(f, R.id.tv_controller_totaltime).startsWith("0:2"));
		assertEquals("Song One", cover(f).centerCover.background.title);
		// After 2.5 s of frames, the position must be at least 2000 ms and the seek bar must show
		// at least 1000.
		frames(2500);
		assertTrue(mc.getCurrentPosition() >= 2000);
		assertNotEquals("0:00", text(f, R.id.tv_controller_playedtime));
		assertTrue(f.progressBar.getProgress() >= 1000);
	}

	@Test
	public void controlsPlayPauseSkipSeekShuffleAndRepeat() {
		playSongRow(2);
		PlayerControlsFragment f = openPanel();
		View v = f.getView();
		// The play button toggles, so the first tap pauses and the second resumes.
		v.findViewById(R.id.btn_music_play).performClick();
		assertFalse(mc.isPlayingNow());
		v.findViewById(R.id.btn_music_play).performClick();
		assertTrue(mc.isPlayingNow());

		v.findViewById(R.id.btn_music_next).performClick();
		frames(300);
		assertEquals("Song Two", mc.getCurrentTrack().title);
		assertEquals("Song Two", text(f, R.id.tv_controller_songtitle));
		// Previous, pressed just after the skip, goes back a track instead of restarting Song Two.
		v.findViewById(R.id.btn_music_prev).performClick();
		frames(300);
		assertEquals("Song One", text(f, R.id.tv_controller_songtitle));

		// The seek goes through the seek bar listener's stop-tracking call, as when a finger
		// lifts. 12000 ms reads as 0:12.
		f.progressBar.setProgress(12000);
		shadowOf(f.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(f.progressBar);
		frames(100);
		assertTrue(mc.getCurrentPosition() >= 12000);
		assertEquals("0:12", text(f, R.id.tv_controller_playedtime));
		// Holding the previous button rewinds 4 s; lifting the finger stops it.
		View prev = v.findViewById(R.id.btn_music_prev);
		prev.performLongClick();
		prev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Starting from 12000 ms, a 4 s rewind gives 8000 ms. The 600 ms of frames that follow
		// also play on, and the range 7500 to 9500 allows for both.
		frames(600);
		assertTrue(mc.getCurrentPosition() > 7500 && mc.getCurrentPosition() < 9500);

		int shuffle = mc.shuffleMode;
		v.findViewById(R.id.btn_music_shuffle).performClick();
		// Shuffle flips between 0 and 1, and repeat cycles through three modes, so two taps
		// starting from 0 give 1 and then 2.
		assertEquals(1 - shuffle, mc.shuffleMode);
		int repeat = mc.repeatMode;
		v.findViewById(R.id.btn_music_repeat).performClick();
		assertEquals((repeat + 1) % 3, mc.repeatMode);
		v.findViewById(R.id.btn_music_repeat).performClick();
		assertEquals((repeat + 2) % 3, mc.repeatMode);
	}

	@Test
	public void quickActionAndFavoriteButtonMarkAndUnmarkTheTrack() {
		// Set before a track plays, so the panel built afterwards reads this preference.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("favorite_action", 8).commit();
		playSongRow(2);
		PlayerControlsFragment f = openPanel();
		Track t = mc.getCurrentTrack();
		quickAction(f, activity.getString(R.string.Add_To_Favorites_short));
		assertTrue(PlaylistUtils.isFavorite(t, activity));
		// The favorite button must be visible, and tapping it must unmark the track.
		View button = f.getView().findViewById(R.id.btn_nowplaying_favorite_action1);
		assertTrue(button.isShown());
		button.performClick();
		assertFalse(PlaylistUtils.isFavorite(t, activity));
	}

	@Test
	public void quickActionAddToPlaylistAppendsTheTrack() {
		// An empty Mix playlist is saved first, so the pick dialog lists it.
		assertTrue(PlaylistUtils.savePlaylist("Mix", null, activity));
		playSongRow(3);
		PlayerControlsFragment f = openPanel();
		quickAction(f, activity.getString(R.string.Add_to_Playlist));
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = picker.getListView();
		int mix = -1;
		// Keeps the index of the last row titled Mix, or -1 if there is none.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if ("Mix".equals(rows.getAdapter().getItem(i)))
				mix = i;
		rows.performItemClick(null, mix, mix);
		AppHost.settle(200);
		Playlist playlist = null;
		// The playlist is found by title so that its id can be used to read its tracks.
		for (Playlist p : PlaylistUtils.getPlaylistList(activity))
			if ("Mix".equals(p.title))
				playlist = p;
		List<Track> tracks = PlaylistUtils.getPlaylistTracks(activity, playlist.id);
		assertEquals(1, tracks.size());
		assertEquals("Song Two", tracks.get(0).title);
	}

	@Test
	public void lyricsArePastedSavedIntoTheFileAndShown() throws Exception {
		// Row 1 is Blue Tune, the track whose lyrics are edited.
		playSongRow(1);
		setQuickAction(0, "Edit Lyrics");
		PlayerControlsFragment f = openPanel();
		quickAction(f, activity.getString(R.string.Lyrics_edit));
		// The edit dialog is a fragment tagged lyrics_dialog. Its AlertDialog holds the paste
		// button and the text field.
		LyricsDialog dialog = (LyricsDialog) activity.getSupportFragmentManager().findFragmentByTag("lyrics_dialog");
		AlertDialog d = (AlertDialog) dialog.getDialog();
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("lyrics", "Blue is the tune"));
		// Paste copies the clipboard's plain text into the field.
		d.findViewById(R.id.tv_lyrics_paste).performClick();
		assertEquals("Blue is the tune", ((EditText) d.findViewById(R.id.editText_lyrics)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Track t = mc.getCurrentTrack();
		// The save runs as a task, so the test waits for the track's stored lyrics and then for
		// the success toast.
		assertTrue(AppHost.await(() -> "Blue is the tune".equals(TrackUtils.getLyrics(t)), 5000));
		// the task's end reloads the panel; the placeholder that its cover view showed is still drawn by other views
		String saved = activity.getString(R.string.Tag_Edit_Successfully_updated_X, t.title);
		assertTrue(AppHost.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 5000));
		frames(300);
		assertFalse(IconCache.getMenuIconForTheme(activity, false).bitmap.isRecycled());

		// The panel was reloaded, so the controller fragment is fetched again.
		f = controls();
		quickAction(f, activity.getString(R.string.Lyrics));
		assertTrue(f.isLyricsShown());
		// Shown lyrics sit in a single TextView inside lyricsScroll. Any other layout yields null,
		// which fails the check.
		assertEquals("Blue is the tune", f.lyricsScroll.getChildCount() == 1
				? ((TextView) f.lyricsScroll.getChildAt(0)).getText().toString() : null);
		// Reopening the dialog must fill the field with the saved lyrics.
		LyricsDialog.showLyrics(t, activity);
		AppHost.settle(100);
		dialog = (LyricsDialog) activity.getSupportFragmentManager().findFragmentByTag("lyrics_dialog");
		assertEquals("Blue is the tune", ((EditText) dialog.getDialog().findViewById(R.id.editText_lyrics)).getText().toString());
		dialog.dismiss();

		// The next track's file holds a LYRICS tag of its own: the lyrics view shows it.
		AudioFile next = AudioFileIO.read(new File(folder.getRoot(), "music/Album X/01 Song One.wav"));
		// jaudiotagger writes the tag into Song One's WAV before that track plays.
		next.getTag().setField(FieldKey.LYRICS, "One song\nof two");
		next.commit();
		f.getView().findViewById(R.id.btn_music_next).performClick();
		frames(300);
		f = controls();
		assertTrue(f.isLyricsShown());
		// The lyrics view stays shown for the next track and shows that file's own tag.
		assertEquals("One song\nof two", ((TextView) f.lyricsScroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void quickActionsShareTheAudioFileTheNowPlayingTextWithCoverAndSearchVideos() throws Exception {
		playSongRow(2);
		setQuickAction(0, "Share");
		setQuickAction(1, "Share NowPlaying");
		setQuickAction(2, "Video Search");
		PlayerControlsFragment f = openPanel();
		quickAction(f, activity.getString(R.string.Share));
		// Share starts a chooser. The intent it wraps carries the audio file as EXTRA_STREAM, with
		// the same path as the playing track.
		Intent file = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/*", file.getType());
		assertEquals(mc.getCurrentTrack().path, ((Uri) file.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		quickAction(f, "#NowPlaying");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("#NowPlaying Song One - Artist A"));
		// The cover is attached as a file, and that file must not be empty.
		File cover = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(cover.length() > 0);

		quickAction(f, activity.getString(R.string.video_search));
		Intent videos = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, videos.getAction());
		// The search query joins the artist and the title, with the artist first.
		assertEquals("Artist A Song One", videos.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void quickActionsOpenTheTracksAlbumArtistAndTheEqualizer() {
		playSongRow(1);
		setQuickAction(0, "Album");
		setQuickAction(1, "Artist");
		setQuickAction(2, "Equalizer");
		PlayerControlsFragment f = openPanel();
		quickAction(f, activity.getString(com.dd.sdk.R.integer.abc_config_activityShortDur));
		// The album action starts AlbumActivity with the track's album in the album extra.
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("Album Y", ((MediaItem) album.getExtras().get("album")).title);
		quickAction(f, activity.getString(com.dd.sdk.R.integer.config_tooltipAnimTime));
		Intent artist = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals("Artist A", ((MediaItem) artist.getExtras().get("Artist")).title);
		// The equalizer action keeps the main screen open, moves it to page 19 and collapses the
		// panel.
		quickAction(f, activity.getString(R.string.Equalizer));
		assertFalse(activity.isFinishing());
		assertEquals(19, MainActivityBase.currentPage);
		assertEquals(PanelState.COLLAPSED, activity.getSlidingPanel().getPanelState());
	}

	/** Screens over the main one (NowPlayingActivity2, here the artist screen) carry the same panel. */
	@Test
	public void panelOfAnotherScreenShowsAndControlsTheTrack() {
		// Song One plays, and the artist screen is built from the intent that the Artist action
		// started.
		playSongRow(2);
		setQuickAction(0, "Artist");
		quickAction(openPanel(), activity.getString(com.dd.sdk.R.integer.config_tooltipAnimTime));
		ArtistActivity screen = Robolectric.buildActivity(ArtistActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		frames(screen, 500);
		assertEquals("Song One", ((TextView) screen.findViewById(R.id.tv_miniplayer_title)).getText().toString());
		// Here the mini player takes no tap: the user drags the panel up.
		screen.getSlidingPanel().setPanelState(PanelState.EXPANDED);
		frames(screen, 600);
		// The artist screen has its own controller fragment, found in its own fragment manager.
		PlayerControlsFragment f = controls(screen);
		assertEquals("Song One", text(f, R.id.tv_controller_songtitle));
		f.getView().findViewById(R.id.btn_music_next).performClick();
		frames(screen, 300);
		assertEquals("Song Two", text(f, R.id.tv_controller_songtitle));
	}

	/** The screen of its own that NavigationHelper.openNowPlaying starts from screens without the panel. */
	@Test
	public void nowPlayingScreenShowsTheTrackAndSkips() {
		playSongRow(2);
		// The screen is started with a plain intent, and it shows the track the shared controller
		// is playing.
		NowPlayingActivity screen = Robolectric.buildActivity(NowPlayingActivity.class,
				new Intent(activity, NowPlayingActivity.class)).setup().get();
		frames(screen, 300);
		PlayerControlsFragment f = controls(screen);
		assertEquals("Song One", text(f, R.id.tv_controller_songtitle));
		f.getView().findViewById(R.id.btn_music_next).performClick();
		frames(screen, 300);
		assertEquals("Song Two", text(f, R.id.tv_controller_songtitle));
	}

	@Test
	public void quickActionSleepTimerOpensTheTimer() {
		Intent timer = new Intent(activity, com.ixvivio.blackplayerfree.SleepTimerService.class);
		// Registers the binder of a built SleepTimerService, so the app's bindService call for
		// that intent receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(timer, timer.getComponent(),
				Robolectric.buildService(com.ixvivio.blackplayerfree.SleepTimerService.class, timer).create().get().onBind(timer));
		playSongRow(2);
		setQuickAction(0, "Sleep Timer");
		PlayerControlsFragment f = openPanel();
		quickAction(f, activity.getString(R.string.Sleep_timer));
		// The timer dialog must be showing, with Start as its positive button.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.Start), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void queuePageReordersRemovesAndUndoes() {
		playSongRow(1);
		openPanel();
		// Item 1 of getViewPager holds the queue page.
		activity.getViewPager().setCurrentItem(1);
		frames(600);
		PlayQueueFragment q = null;
		for (Fragment fr : activity.getSupportFragmentManager().getFragments())
			if (fr instanceof PlayQueueFragment)
				q = (PlayQueueFragment) fr;
		final PlayQueueFragment queue = q;
		// Waits for the three queued songs, with Blue Tune playing at index 0.
		assertTrue(AppHost.await(() -> queue.adapter.getCount() == 3, 5000));
		assertEquals(0, queue.adapter.playingIndex);
		// Blue Tune plays; Song One, Song Two follow. Drag Song Two above Song One.
		queue.drop(2, 1);
		frames(300);
		// getNextTrackId reads the controller, so the drop must change the playback order and not
		// just the list.
		assertEquals("Song Two", TrackUtils.getTrackById(mc.getNextTrackId(), activity).title);
		// Swipe Song Two away, then undo.
		queue.remove(1);
		frames(300);
		assertEquals("Song One", TrackUtils.getTrackById(mc.getNextTrackId(), activity).title);
		assertEquals(2, queue.adapter.getCount());
		// The snackbar's action undoes the removal and brings the list back to three rows.
		activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
		frames(300);
		assertEquals("Song Two", TrackUtils.getTrackById(mc.getNextTrackId(), activity).title);
		assertEquals(3, queue.adapter.getCount());
		// A tap on the last row plays it.
		queue.listView.performItemClick(null, 2, 2);
		frames(300);
		// The undo restored the order Blue Tune, Song Two, Song One, so tapping row 2 plays Song
		// One.
		assertEquals("Song One", mc.getCurrentTrack().title);
	}

	@Test
	public void everyThemeControllerLayoutShowsTheTrackAndPlays() {
		playSongRow(2);
		openPanel();
		// Thirteen theme names, each with its own controller layout.
		String[] themes = {"Classic", "Futuristic", "Stock", "Stock 2", "Minimalistic", "Dark", "Dark 2", "Material",
				"Material 2", "Outline", "Outline 2", "Concept", "Concept 2"};
		for (String theme : themes) {
			ThemePrefs.setTheme(activity, theme);
			// reloadUI rebuilds the fragments, so the controller is looked up again for each
			// theme.
			activity.reloadUI();
			frames(300);
			PlayerControlsFragment f = controls();
			assertEquals(theme, "Song One", text(f, R.id.tv_controller_songtitle));
			// In every layout the play button must pause on the first tap and resume on the
			// second.
			f.getView().findViewById(R.id.btn_music_play).performClick();
			assertFalse(theme, mc.isPlayingNow());
			f.getView().findViewById(R.id.btn_music_play).performClick();
			assertTrue(theme, mc.isPlayingNow());
		}
	}
}
