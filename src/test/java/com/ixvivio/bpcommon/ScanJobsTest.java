/*
 * Robolectric tests of the app's own audio library. ScannerService scans the selected folders into
 * AudioLibraryDatabase, and the songs and albums pages, settings, the folder chooser and the audio
 * library page then show the result; the system's media scan from the settings is also covered.
 * setUp installs a fake media store, writes the test corpus into a folder named chosen and one WAV
 * outside it, and switches on the own library. It also turns off automatic folder selection and
 * selects only chosen, so each scan is bounded by that folder. scan starts the service and waits
 * for the scan to end; shown and itemOf read the adapters of fragments that are attached;
 * startedScans drains the recorded service starts.
 */
package com.ixvivio.bpcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.blackplayerfree.activities.SettingsActivity;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.activity.SettingsTest;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.fragments.AlbumGridFragment;
import com.ixvivio.bpcommon.fragments.AudioLibraryTestFragment;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.fragments.SongsFragment;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MediaScanner;
import com.ixvivio.bpcommon.util.aosp.MediaScannerFinishedReciever;
import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import host.AppHost;
import host.media.MediaStoreHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.polidea.treeview.demo.ScannerFolderSelectActivity;

/** The app's own library: scanning chosen folders into it, and what its screens then list; the system's scan from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Application app;
	/**
	 * The only folder selected in setUp, holding the corpus whose titles the tests expect: Blue
	 * Tune, Song One and Song Two.
	 */
	File chosen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.newProcess();
		// The controller is a process-wide singleton. Stopping and clearing it keeps an earlier
		// test's queue off these screens.
		MusicController.getInstance().stopAndClear();
		// A static field: without the reset, the folder page could start in an earlier test's
		// folder.
		FolderFragment.currentFolder = null;
		MediaStoreHost.install(app, null);
		MediaStoreHost.installMediaPlayer();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		chosen = tmp.newFolder("chosen");
		MediaStoreHost.writeCorpus(chosen);
		// Written at the temp root, outside chosen, so that its absence after a scan shows the
		// scan stayed within the selected folders.
		MediaStoreHost.writeTaggedWav(tmp.newFile("Outside.wav"), 20, "Outside Song", "Artist C", "Album Z", null, "Pop", 1, 2010);
		// Manual folder selection plus the single folder below make chosen the whole scan scope.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_custom_audio_lib", true)
				.putBoolean("scan_auto_select_folders", false).commit();
		ScannerService.setSelectedFolders(app, Collections.singleton(chosen));
	}

	static ScannerService scan(Intent intent) {
		// Robolectric does not run starts on its own, so this creates the service and delivers the
		// intent as start 1.
		ServiceController<ScannerService> sc = Robolectric.buildService(ScannerService.class, intent).create().startCommand(0, 1);
		ScannerService service = sc.get();
		// isScanning is false before the task exists, so scanTask must be non-null too, or the
		// wait could end before the scan starts.
		assertTrue("scan finished", AppHost.await(() -> service.scanTask != null && !service.isScanning(), 20000));
		// A short settle lets work posted after the scan ends, such as database writes, finish.
		AppHost.settle(100);
		return service;
	}

	/** The items the first shown page of that type lists once loaded (what it has after 5 s). */
	static List<String> shown(FragmentActivity main, Class<?> type, String expected) {
		List<String> items = new ArrayList<>();
		// Each round clears and refills the list, so the result reflects only the last look. On
		// timeout it returns what it last saw instead of failing, and callers assert on it.
		AppHost.await(() -> {
			items.clear();
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// Only fragments of the given type that have a view are read. Items are compared
				// as String.valueOf of each adapter item.
				AdapterView<?> list = type.isInstance(f) && f.getView() != null ? AppHost.listIn(f.getView()) : null;
				for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					items.add(String.valueOf(list.getAdapter().getItem(i)));
			}
			return items.contains(expected);
		}, 5000);
		return items;
	}

	@Test
	public void autoScanFillsOwnLibraryFromChosenFoldersAndTheSongsPageListsIt() {
		ScannerService.requestAutoScan(app);
		// requestAutoScan only asks for a start; the recorded intent is taken and run here.
		scan(shadowOf(app).getNextStartedService());
		assertEquals(3, AudioLibraryDatabase.getAllTracks(app).size());

		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
		List<String> songs = shown(main, SongsFragment.class, "Song One");
		assertTrue(songs.toString(), songs.contains("Blue Tune") && songs.contains("Song Two"));
		assertFalse(songs.contains("Outside Song"));
	}

	@Test
	public void mainScreenAndSystemScanRequestAutoScanOfOwnLibraryAtMostDaily() {
		Robolectric.buildActivity(ViewPagerActivity.class).setup();
		// The first start of the main screen requests an auto scan. A second one right after does
		// not, because of the daily limit.
		assertTrue(startedScans().contains(true));
		Robolectric.buildActivity(ViewPagerActivity.class).setup();
		assertFalse("a second start within a day", startedScans().contains(true));

		// The system's scan end requests an auto scan even right after the main screen's request.
		// With the own library switched off, it requests none.
		systemScanFinished();
		assertTrue(startedScans().contains(true));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_custom_audio_lib", false).commit();
		systemScanFinished();
		assertFalse(startedScans().contains(true));
	}

	/** The system delivers its scan's end to the manifest's receiver (Robolectric drops the file: data). */
	void systemScanFinished() {
		// Calls the receiver directly, with the intent the system would deliver.
		new MediaScannerFinishedReciever().onReceive(app, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
	}

	/** The auto_start flags of the services started since the last call. */
	List<Boolean> startedScans() {
		List<Boolean> scans = new ArrayList<>();
		// Each getNextStartedService call removes the start it returns. The loop empties the
		// record and keeps only ScannerService flags; other starts are consumed and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if (ScannerService.class.getName().equals(i.getComponent().getClassName()))
				scans.add(i.getBooleanExtra("auto_start", false));
		return scans;
	}

	@Test
	public void settingsMediaScanBringsAFileNewOnTheStorageToTheTracksAndAlbumsPages() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		// The corpus and the media store both live in the Music folder. With the own library off,
		// the pages list the media store.
		MediaStoreHost.writeCorpus(music);
		MediaStoreHost.install(app, music);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_custom_audio_lib", false).commit();
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Written after the main screen loaded, so only the settings scan can bring this file to
		// the pages.
		MediaStoreHost.writeTaggedWav(new File(music, "Album N/01 New Song.wav"), 20, "New Song", "Artist N", "Album N", null, "Pop", 1, 2021);

		// Position 30 opens the settings, and the recorded activity start is what the test builds
		// next.
		main.onPositionSelected(30);
		Intent open = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		Preference scan = settings.findPreference("scan_for_music");
		scan.getOnPreferenceClickListener().onPreferenceClick(scan);
		// The system scans the file on its own thread; the main thread waits for its answer, so that
		// the screen's end of scan (posted once its walk ends) comes after it.
		MediaScanner scanner = ReflectionHelpers.getField(settings, "artworkLoader");
		// Busy-waits in real time, up to 20 s, because the scan runs on another thread that the
		// looper helpers do not drive.
		for (long end = System.currentTimeMillis() + 20000; scanner.newFilesCount == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue("scan finished", AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		// Only the file added after startup is new, so the toast reports 1.
		assertEquals("Scan finished, found 1 possible audio files.", ShadowToast.getTextOfLatestToast());
		settings.finish();
		// The settings result is handed back to the main screen by hand, which is what makes it
		// reload its pages.
		shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
		assertTrue(shown(main, SongsFragment.class, "New Song").contains("New Song"));
		Track track = (Track) itemOf(main, SongsFragment.class, "New Song");
		assertEquals("Artist N, Album N", track.artist + ", " + track.album);
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1, false);
		// Page 1 is the albums grid. The new album shows there with its artist.
		assertTrue(shown(main, AlbumGridFragment.class, "Album N").contains("Album N"));
		assertEquals("Artist N", ((Album) itemOf(main, AlbumGridFragment.class, "Album N")).artist);
	}

	/** The item titled title on the shown page of that type. */
	static Object itemOf(FragmentActivity main, Class<?> type, String title) {
		// Same lookup as shown, without waiting. Returns the first item whose string matches
		// title, or null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			AdapterView<?> list = type.isInstance(f) && f.getView() != null ? AppHost.listIn(f.getView()) : null;
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (title.equals(String.valueOf(list.getAdapter().getItem(i))))
					return list.getAdapter().getItem(i);
		}
		return null;
	}

	@Test
	public void cancelInScanNotificationStopsTheScan() throws Exception {
		// Holds every worker of the background executor so that the scan waits in its queue.
		int workers = Math.max(2, Runtime.getRuntime().availableProcessors());
		CountDownLatch busy = new CountDownLatch(workers), release = new CountDownLatch(1);
		for (int i = 0; i < workers; i++)
			AppUtils.backgroundExecutor.execute(() -> {
				busy.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		// Once every worker is held, the scan started next can only wait in the queue.
		busy.await();
		ScannerService service = Robolectric.buildService(ScannerService.class,
				new Intent(app, ScannerService.class).putExtra("auto_start", true)).create().startCommand(0, 1).get();
		ScanTask task = service.scanTask;
		Notification progress = shadowOf(service).getLastForegroundNotification();
		// The progress notification's first action is Cancel. Sending its PendingIntent cancels
		// the scan while it is still queued.
		assertEquals(app.getString(android.R.string.cancel), progress.actions[0].title.toString());
		progress.actions[0].actionIntent.send();
		AppHost.settle(50);
		// Releasing the workers lets the cancelled task run to STATE_FINISHED, and the library
		// stays empty.
		release.countDown();
		assertTrue(AppHost.await(() -> task.state == ScanTask.STATE_FINISHED, 10000));
		assertFalse(service.isScanning());
		assertEquals(0, AudioLibraryDatabase.getAllTracks(app).size());
	}

	@Test
	public void foldersTickedInTheChooserBoundTheNextScan() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		MediaStoreHost.writeCorpus(new File(storage, "Music"));
		// A file outside Music, so that a scan bounded by the chooser's selection must leave it
		// out.
		MediaStoreHost.writeTaggedWav(new File(storage, "Podcasts/Talk.wav"), 20, "Talk", "Artist C", "Album Z", null, "Pop", 1, 2010);
		// Clears the folders selected in setUp, so that only what the chooser ticks counts.
		ScannerService.setSelectedFolders(app, null);
		// The phone's system folder, which the chooser lists before the storage roots.
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", tmp.newFolder("system"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.onPreferenceClick(settings.findPreference("scan_start_manually_select"));
		ActivityController<ScannerFolderSelectActivity> chooser = Robolectric.buildActivity(ScannerFolderSelectActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		ListView tree = (ListView) chooser.get().findViewById(R.id.mainTreeView);
		// Clicking the storage row expands it so its Music child gets a row. rowOf would fail
		// before that.
		tree.performItemClick(null, rowOf(tree, storage), 0);
		// Builds the row view through the adapter and clicks its checkbox, just as a tap on the
		// box would.
		View row = tree.getAdapter().getView(rowOf(tree, new File(storage, "Music")), null, tree);
		((CheckBox) row.findViewById(R.id.demo_list_checkbox)).performClick();
		// The selection is read back only after the chooser is destroyed. Every chosen folder must
		// lie under Music.
		chooser.pause().stop().destroy();
		Set<?> chosen = ScannerService.getScanFolders(app);
		assertTrue(chosen.toString(), chosen.contains(new File(storage, "Music")));
		for (Object folder : chosen)
			assertTrue(chosen.toString(), ((File) folder).getPath().startsWith(new File(storage, "Music").getPath()));

		scan(new Intent(app, ScannerService.class).putExtra("auto_start", true));
		// Only the corpus in Music is scanned; Talk in Podcasts is not.
		assertEquals("[Blue Tune, Song One, Song Two]", libraryTitles());
	}

	static int rowOf(ListView tree, File folder) {
		// Items are matched with File.equals. A folder that is not listed fails the test.
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
			if (folder.equals(tree.getAdapter().getItem(i)))
				return i;
		throw new AssertionError(folder + " not listed");
	}

	@Test
	public void audioLibraryPageSwitchesToTheOwnLibraryScansItAndSwitchesBack() throws Exception {
		MediaStoreHost.writeTaggedWav(new File(tmp.newFolder("phone"), "Radio.wav"), 20, "Radio Song", "Artist D", "Album W", null, "Pop", 1, 2012);
		// The media store is backed by the phone folder, which holds only Radio Song.
		MediaStoreHost.install(app, new File(tmp.getRoot(), "phone"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_custom_audio_lib", false).commit();
		ScannerService scanner = Robolectric.buildService(ScannerService.class).create().get();
		// The binder is registered for ScannerService, so the page's bind to that service reaches
		// this very instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScannerService.class), scanner.onBind(null));

		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		SettingsTest.switchOn(main, "custom_library_betatest");
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		// the side menu is loaded again in the background
		assertTrue("the side menu lists Audio Library", AppHost.await(() -> AppHost.drawerTitles(main).contains("Audio Library"), 5000));
		menu.performItemClick(null, AppHost.drawerTitles(main).indexOf("Audio Library"), 0);
		AppHost.settle(100);
		// Stays null if no attached page is found. The click below then throws and fails the test.
		AudioLibraryTestFragment page = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof AudioLibraryTestFragment && f.getView() != null)
				page = (AudioLibraryTestFragment) f;
		// The own-library radio button switches the setting on, and the scan button then runs a
		// scan on the bound service.
		page.getView().findViewById(R.id.rdBtn_customlibrary).performClick();
		assertTrue(AudioLibraryDatabase.isUseCustomAudioLib(app));
		page.getView().findViewById(R.id.btn_libtest_scan).performClick();
		assertTrue(AppHost.await(() -> scanner.scanTask != null && !scanner.isScanning(), 20000));
		AppHost.settle(100);
		assertEquals(3, AudioLibraryDatabase.getAllTracks(app).size());
		assertEquals("[Blue Tune, Song One, Song Two]", songsPage(main, "Song One"));

		// Position 31 returns to the audio library page, whose media store button switches the own
		// library off again.
		main.onPositionSelected(31);
		AppHost.settle(100);
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof AudioLibraryTestFragment && f.getView() != null)
				f.getView().findViewById(R.id.rdBtn_mediastore).performClick();
		assertFalse(AudioLibraryDatabase.isUseCustomAudioLib(app));
		// With the setting off, the songs page lists the media store's single song.
		assertEquals("[Radio Song]", songsPage(main, "Radio Song"));
	}

	/** The titles of the songs page of the library screen, sorted. */
	static String songsPage(ViewPagerActivity main, String expected) {
		// Position 17 opens the library screen, and page 2 of it is the songs page.
		main.onPositionSelected(17);
		AppHost.settle(100);
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
		List<String> songs = shown(main, SongsFragment.class, expected);
		// Removes one entry with the shuffle row's title, which the page lists besides the tracks,
		// and sorts the rest so the string is stable.
		songs.remove(Track.shuffleTrack.title);
		Collections.sort(songs);
		return songs.toString();
	}

	@Test
	public void scanSkipsHiddenRingtoneMessengerNomediaAndAppDataFoldersAsSet() throws Exception {
		// Each title is its file name without .wav, for example Hidden from .hidden/Hidden.wav.
		for (String path : new String[] {".hidden/Hidden.wav", "Ringtones/Ring.wav", "WhatsApp/Voice.wav", "Quiet/Quiet.wav",
				"Android/data/some.app/Cache.wav"})
			MediaStoreHost.writeTaggedWav(new File(chosen, path), 20, new File(path).getName().replace(".wav", ""), "Artist E",
					"Album V", null, "Pop", 1, 2000);
		// The .nomedia file marks Quiet. With scan_ignore_nomedia on, as set here, that folder is
		// left out.
		new File(chosen, "Quiet/.nomedia").createNewFile();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("scan_ignore_nomedia", true).commit();
		scan(new Intent(app, ScannerService.class).putExtra("auto_start", true));
		// With the other skip settings at their defaults, none of the five extra files is scanned.
		assertEquals("[Blue Tune, Song One, Song Two]", libraryTitles());

		prefs.edit().putBoolean("scan_ignore_nomedia", false).putBoolean("scan_skip_hidden", false)
				.putBoolean("scan_skip_ringtones", false).putBoolean("scan_skip_whatsapp", false).commit();
		scan(new Intent(app, ScannerService.class).putExtra("auto_start", true));
		// With those four settings off, the hidden, ringtone, messenger and .nomedia files come
		// in. Cache under Android/data stays out either way.
		assertEquals("[Blue Tune, Hidden, Quiet, Ring, Song One, Song Two, Voice]", libraryTitles());
	}

	String libraryTitles() {
		// Sorted titles of the whole own library, for example "[Blue Tune, Song One, Song Two]".
		List<String> titles = new ArrayList<>();
		for (Object t : AudioLibraryDatabase.getAllTracks(app))
			titles.add(((Track) t).title);
		Collections.sort(titles);
		return titles.toString();
	}
}
