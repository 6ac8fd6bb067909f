/*
 * Covers tag editing, album covers, artist images and biographies, the tag viewer and the image
 * cleaner by driving real activities under Robolectric against WAV files in a temporary music
 * folder. Before each test, static player, cache and page state is reset, the phone's library is
 * set up, and a main pager activity is built and allowed to settle. After each test, the
 * lastfm.folder system property is cleared and Host.stopAll runs. Tests that need images or
 * biographies from the web service write them into a second temporary folder and set its path as
 * lastfm.folder. Helpers find list rows by MediaItem title or by any TextView text, and judge a
 * cover's colour by sampling the centre pixel of a bitmap drawable.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.fragments.SongsFragment;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tag editing, covers, artist images and biographies. */
@RunWith(RobolectricTestRunner.class)
public class TagsAndArtTest {

	/**
	 * Two separate folders: music is the library root, and tmp holds the photos and lastfm files
	 * outside that root.
	 */
	@Rule
	public TemporaryFolder music = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ViewPagerActivity main;

	@After
	public void end() {
		// The property is cleared so the next test cannot see a folder from this one, which
		// TemporaryFolder deletes.
		System.clearProperty("lastfm.folder");
		Host.stopAll();
	}

	@Before
	public void phone() throws Exception {
		MusicController.getInstance().stopAndClear();
		TrackUtils.clearAllCaches();
		// songCache is cleared as well as the caches that clearAllCaches empties.
		TrackUtils.songCache.clear();
		MainActivityBase.currentPage = 17;
		MainActivityBase.savedTabIndex = 0;
		AppHost.phoneWithMusic(music.getRoot());
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Gives the new main activity 300 ms to settle before any test touches its pages.
		AppHost.settle(300);
	}

	<T extends Fragment> T page(Class<T> type) {
		// Returns the first fragment of type whose view is attached to a parent, or null.
		// Fragments the manager holds without a placed view are skipped.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null)
				return type.cast(f);
		return null;
	}

	static AdapterView<?> awaitList(View root, String title) {
		// Polls for up to 5000 ms for a row titled title in the list found under root. The list is
		// then looked up again and returned.
		assertTrue(title, AppHost.await(() -> indexOf(AppHost.listIn(root), title) >= 0, 5000));
		return AppHost.listIn(root);
	}

	static int indexOf(AdapterView<?> list, String title) {
		// A missing list or adapter gives -1 instead of an exception. Only MediaItem rows count,
		// matched on the exact title.
		Adapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof MediaItem && title.equals(((MediaItem) adapter.getItem(i)).title))
				return i;
		return -1;
	}

	static int indexOfText(AdapterView<?> list, String text) {
		// Builds each row's view fresh and gathers every TextView text in it. Returns the first
		// row with an exact match, or -1. This is how menu entries are found by label, not by
		// position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			texts(list.getAdapter().getView(i, null, list), texts);
			if (texts.contains(text))
				return i;
		}
		return -1;
	}

	static List<String> texts(View view, List<String> into) {
		// Depth first: a view's own text comes before its children's, which are visited in child
		// order.
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	/** The songs page once it lists title. */
	AdapterView<?> songs(String title) {
		main.viewPager.setCurrentItem(2, false);
		// The fragment is found again on every poll because it may not be attached yet when pager
		// item 2 is selected.
		assertTrue(title, AppHost.await(() -> page(SongsFragment.class) != null && indexOf(AppHost.listIn(page(SongsFragment.class).getView()), title) >= 0, 5000));
		return AppHost.listIn(page(SongsFragment.class).getView());
	}

	static Tag tag(File file) throws Exception {
		// Reads the tag from the file on disk on each call, so it shows what has been committed.
		return AudioFileIO.read(file).getTag();
	}

	@Test
	public void editedTagsAreWrittenToTheFileAndListed() throws Exception {
		AdapterView<?> list = songs("Song One");
		int row = indexOf(list, "Song One");
		// A long click goes through the list's own listener and opens an action menu. Edit is
		// found by its label text.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		AdapterView<?> actions = menu.getListView();
		actions.performItemClick(null, indexOfText(actions, main.getString(R.string.Edit)), 0);
		// Gives the edit dialog 200 ms to appear before it is fetched as the latest dialog.
		AppHost.settle(200);
		Dialog editor = ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.editText_tagedit_title)).setText("Song Uno");
		((EditText) editor.findViewById(R.id.editText_tagedit_artist)).setText("Artist C");
		((EditText) editor.findViewById(R.id.editText_tagedit_album)).setText("Album Z");
		((EditText) editor.findViewById(R.id.editText_tagedit_genre)).setText("Pop");
		((EditText) editor.findViewById(R.id.editText_tagedit_tracknum)).setText("7");
		((AlertDialog) editor).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The edited row is backed by this file. Its tag is polled until the title changes, which
		// allows for a write that finishes after the click returns.
		File file = new File(music.getRoot(), "Album X/01 Song One.wav");
		assertTrue(AppHost.await(() -> {
			try {
				return "Song Uno".equals(tag(file).getFirst(FieldKey.TITLE));
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		Tag tag = tag(file);
		// Every other edited field must be in the file as typed, including the track number "7".
		assertEquals("Artist C", tag.getFirst(FieldKey.ARTIST));
		assertEquals("Album Z", tag.getFirst(FieldKey.ALBUM));
		assertEquals("Pop", tag.getFirst(FieldKey.GENRE));
		assertEquals("7", tag.getFirst(FieldKey.TRACK));
		// The library must list Song Uno and no longer list Song One, so it has re-read the tags.
		assertEquals(-1, indexOf(songs("Song Uno"), "Song One"));
	}

	/** A small JPEG image file of one colour, as a web service or a camera gives it. */
	static File jpeg(File file, int color) throws Exception {
		// A 400 × 400 bitmap of one colour is written at JPEG quality 90. Parent folders are
		// created first, so nested paths such as Artist A/artist.jpg work.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void artistScreenShowsTheBiographyAndImageOfTheWebService() throws Exception {
		File lastfm = tmp.newFolder("lastfm");
		// Each artist's image and biography sit in a folder named after the artist.
		jpeg(new File(lastfm, "Artist A/artist.jpg"), Color.RED);
		Files.write(new File(lastfm, "Artist A/bio.html").toPath(), "<b>Artist A</b> plays quiet songs.".getBytes("UTF-8"));
		System.setProperty("lastfm.folder", lastfm.getPath());
		main.viewPager.setCurrentItem(0, false);
		// Pager item 0 lists artists, and clicking Artist A records the intent for its screen.
		AdapterView<?> artists = awaitList(((Fragment) main.pagerAdapter.fragments.get(0)).getView(), "Artist A");
		artists.performItemClick(null, indexOf(artists, "Artist A"), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		ArtistActivity artist = Host.start(ArtistActivity.class, next);
		// Item 1 of the artist pager holds the biography text view.
		artist.viewPager.setCurrentItem(1, false);
		TextView bio = artist.findViewById(R.id.tv_artistbio_bio);
		// The bio is HTML, so only the plain words are checked, not the bold tag.
		assertTrue(AppHost.await(() -> bio.getText().toString().contains("plays quiet songs"), 5000));
		assertTrue(AppHost.await(() -> artist.artBitmap != null, 5000));
		// The image view must show the very bitmap the activity holds.
		assertSame(artist.artBitmap, ((BitmapDrawable) artist.artImage.getDrawable()).getBitmap());

		// The settings' delete of the stored artist images forgets it.
		assertNotNull(ArtistImageDatabase.getInstance(main).getArtistImage("Artist A"));
		com.ixvivio.blackplayerfree.activities.SettingsActivity settings = Host.start(
				com.ixvivio.blackplayerfree.activities.SettingsActivity.class, null);
		settings.onPreferenceClick(settings.findPreference("delete_artists"));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper tasks, so work posted by the positive button is done before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ArtistImageDatabase.getInstance(main).getArtistImage("Artist A"));
	}

	static boolean blue(android.graphics.drawable.Drawable d) {
		// Blue above 200 with red and green below 50 allows for JPEG colour shift. A drawable with
		// no bitmap gives false.
		return centre(d) != null && Color.blue(centre(d)) > 200 && Color.red(centre(d)) < 50 && Color.green(centre(d)) < 50;
	}

	static boolean green(android.graphics.drawable.Drawable d) {
		// Same thresholds as blue, with green as the strong channel.
		return centre(d) != null && Color.green(centre(d)) > 200 && Color.red(centre(d)) < 50 && Color.blue(centre(d)) < 50;
	}

	/**
	 * Returns the ARGB colour of the middle pixel, or null for a drawable with no bitmap. For a
	 * 400 × 400 bitmap, it reads pixel (200, 200).
	 */
	static Integer centre(android.graphics.drawable.Drawable d) {
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null)
			return null;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	AlbumActivity openAlbum(String title) {
		// Pager item 1 lists albums. The album screen is started from the recorded intent and
		// returned only once its art view holds some drawable, whether cover or placeholder.
		main.viewPager.setCurrentItem(1, false);
		AdapterView<?> albums = awaitList(((Fragment) main.pagerAdapter.fragments.get(1)).getView(), title);
		albums.performItemClick(null, indexOf(albums, title), 0);
		AlbumActivity album = Host.start(AlbumActivity.class, shadowOf(main).getNextStartedActivity());
		assertTrue(AppHost.await(() -> album.artView.getDrawable() != null, 5000));
		return album;
	}

	@Test
	public void coverChosenFromTheWebServiceIsStoredAndShown() throws Exception {
		File lastfm = tmp.newFolder("lastfm");
		// The same blue cover sits under two artist folders, yet the picker below must offer
		// exactly one entry.
		jpeg(new File(lastfm, "Band/Album X.jpg"), Color.BLUE);
		jpeg(new File(lastfm, "Artist A/Album X.jpg"), Color.BLUE);
		System.setProperty("lastfm.folder", lastfm.getPath());
		AlbumActivity album = openAlbum("Album X");
		album.artView.performLongClick();
		// A long click on the art asks for the picker, which is started here by hand from the
		// recorded intent.
		ImagePickerActivity picker = Host.start(com.ixvivio.blackplayerfree.activities.AlbumImagePickerActivity.class, shadowOf(album).getNextStartedActivity());
		assertTrue(AppHost.await(() -> picker.listView.getAdapter() != null && picker.listView.getAdapter().getCount() == 1, 5000));
		picker.listView.performItemClick(null, 0, 0);
		AlbumSetterActivity setter = Host.start(AlbumSetterActivity.class, shadowOf(picker).getNextStartedActivity());
		// OK is clicked only once it is both enabled and visible.
		assertTrue(AppHost.await(() -> setter.okButton.isEnabled() && setter.okButton.getVisibility() == View.VISIBLE, 5000));
		setter.okButton.performClick();
		// RESULT_OK from the setter marks the chosen cover as stored.
		assertTrue(AppHost.await(() -> shadowOf(setter).getResultCode() == android.app.Activity.RESULT_OK, 5000));
		// A new album screen must show a blue cover, so the choice was stored and not just
		// displayed.
		AlbumActivity again = openAlbum("Album X");
		assertTrue(AppHost.await(() -> blue(again.artView.getDrawable()), 5000));
	}

	@Test
	public void albumWithoutAnyCoverShowsThePlaceholder() {
		AlbumActivity album = openAlbum("Album Y");
		// The placeholder is compared by identity with the themed menu icon, so it must be that
		// cached drawable itself.
		assertTrue(AppHost.await(() -> album.artView.getDrawable() == IconCache.getMenuIconForTheme(album, album.isPaused), 5000));
	}

	@Test
	public void coverPickedOnThePhoneIsStoredAndShown() throws Exception {
		File photo = jpeg(tmp.newFile("photo.jpg"), Color.GREEN);
		AlbumActivity album = openAlbum("Album X");
		album.artView.performLongClick();
		com.ixvivio.blackplayerfree.activities.AlbumImagePickerActivity picker = Host.start(
				com.ixvivio.blackplayerfree.activities.AlbumImagePickerActivity.class, shadowOf(album).getNextStartedActivity());
		// This button asks for an ACTION_GET_CONTENT pick, which the test answers with a file URI
		// for the green photo.
		picker.findViewById(R.id.btn_playlistactivity_more).performClick();
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(picker).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		// Receiving the photo makes the picker start the setter with it.
		Intent set = shadowOf(picker).getNextStartedActivity();
		AlbumSetterActivity setter = Host.start(AlbumSetterActivity.class, set);
		assertTrue(AppHost.await(() -> setter.okButton.isEnabled() && setter.okButton.getVisibility() == View.VISIBLE, 5000));
		setter.okButton.performClick();
		assertTrue(AppHost.await(() -> shadowOf(setter).getResultCode() == android.app.Activity.RESULT_OK, 5000));
		// The setter's OK result is passed to the picker by hand, and the picker must then be
		// finishing.
		shadowOf(picker).receiveResult(set, android.app.Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		AlbumActivity again = openAlbum("Album X");
		// A new album screen must show the green photo as its cover.
		assertTrue(AppHost.await(() -> green(again.artView.getDrawable()), 5000));
	}

	@Test
	public void tagViewerListsTheTracksAndShowsATracksTags() {
		TagViewerActivity viewer = Host.start(TagViewerActivity.class, new Intent(main, TagViewerActivity.class));
		// Waits until the viewer's adapter holds all three library tracks.
		assertTrue(AppHost.await(() -> viewer.adapter.getCount() == 3, 5000));
		// Blue Tune is found by title rather than by a fixed position, because the test does not
		// fix the row order.
		int row = -1;
		for (int i = 0; i < viewer.adapter.getCount(); i++)
			if (viewer.adapter.getSong(i) != null && "Blue Tune".equals(viewer.adapter.getSong(i).title))
				row = i;
		AdapterView<?> list = viewer.findViewById(R.id.list_songs);
		list.performItemClick(null, row, 0);
		String tags = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		// The dialog message lists tags as NAME: value lines and must include Blue Tune's title,
		// its artist and the year 1999.
		assertTrue(tags, tags.contains("TITLE: Blue Tune") && tags.contains("ARTIST: Artist A") && tags.contains("1999"));
	}

	@Test
	public void embeddedCoverIsShownOnTheAlbumScreenAndFromTheAlbumMenu() throws Exception {
		File song = new File(music.getRoot(), "Album X/01 Song One.wav");
		// Embeds a red JPEG as artwork in the WAV file's tag and commits it to the file.
		AudioFile audio = AudioFileIO.read(song);
		audio.getTag().setField(ArtworkFactory.createArtworkFromFile(jpeg(tmp.newFile("front.jpg"), Color.RED)));
		audio.commit();
		// the phone's media library finds the cover, as the screens ask it for album art
		host.media.MediaStoreHost.install(main, music.getRoot());
		// Caches are cleared so the album screen looks its art up again.
		TrackUtils.clearAllCaches();
		AlbumActivity album = openAlbum("Album X");
		assertTrue(AppHost.await(() -> centre(album.artView.getDrawable()) != null && Color.red(centre(album.artView.getDrawable())) > 200, 5000));
		// the track rows show below the art
		assertTrue(((AdapterView<?>) album.findViewById(R.id.list_songs)).getLastVisiblePosition() >= 1);
		main.viewPager.setCurrentItem(1, false);
		AdapterView<?> albums = awaitList(((Fragment) main.pagerAdapter.fragments.get(1)).getView(), "Album X");
		// The album cover entry in the album's long-press menu opens a dialog. Its first ImageView
		// holding a bitmap must have a red centre.
		albums.getOnItemLongClickListener().onItemLongClick(albums, null, indexOf(albums, "Album X"), 0);
		AdapterView<?> actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		actions.performItemClick(null, indexOfText(actions, main.getString(R.string.album_cover)), 0);
		View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		android.widget.ImageView image = imageIn(shown);
		assertNotNull(image);
		Integer c = centre(image.getDrawable());
		assertTrue(c != null && Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50);
	}

	/**
	 * Depth-first search that returns the first view of type, checking the view itself before its
	 * children, or null if none matches.
	 */
	static View imageIn(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = imageIn(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	static android.widget.ImageView imageIn(View view) {
		// Only image views already holding a bitmap drawable match, so image views with other
		// drawables are skipped.
		if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() instanceof BitmapDrawable)
			return (android.widget.ImageView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.widget.ImageView found = imageIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void imageCleanerDeletesArtistImagesNoArtistUses() throws Exception {
		// An image in the artists directory that no artist uses, next to a .nomedia marker that
		// must survive the clean.
		File orphan = jpeg(new File(com.ixvivio.bpcommon.util.AppUtils.getArtistsDirectory(), "gone.jpg"), Color.RED);
		File nomedia = new File(orphan.getParentFile(), ".nomedia");
		nomedia.createNewFile();
		com.ixvivio.blackplayerfree.activities.SettingsActivity settings = Host.start(
				com.ixvivio.blackplayerfree.activities.SettingsActivity.class, null);
		settings.onPreferenceClick(settings.findPreference("start_cleaner"));
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) imageIn(ask.getWindow().getDecorView(), android.widget.CheckBox.class)).setChecked(true);
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the latest dialog's title is "Clean finished". After that, the orphan image
		// must be gone and .nomedia must still exist.
		assertTrue(AppHost.await(() -> "Clean finished".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()), 5000));
		assertFalse(orphan.exists());
		assertTrue(nomedia.exists());
	}
}
