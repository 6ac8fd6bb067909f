/*
 * Exercises the folders page of the main screen against music files in a temporary folder. Before
 * each test a new process is simulated and the music controller and the folder page's static state
 * are reset. The music root then becomes the default folder, and the pager moves to page 4 and
 * waits until Album Y is listed. The helpers page, listed and menu find the live folder fragment,
 * read its rows and open a folder's long-press menu. The tests click menu rows by index, then
 * check the files on disk and the preferences.
 */
package com.ixvivio.bpcommon.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.activity.SettingsTest;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MenuActionRegistry;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.MusicFolders;
import com.ms.pluto.player.R;

import host.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The folders page and its folder menu: default folder, size, delete and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	SharedPreferences prefs;
	ViewPagerActivity main;

	@Before
	public void phone() throws Exception {
		AppHost.newProcess();
		MusicController.getInstance().stopAndClear();
		FolderFragment.currentFolder = null;
		FolderFragment.clearCachedTracks();
		AppHost.phoneWithMusic(music.getRoot());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Set before the screen is built, so the folders page opens at the music root.
		prefs.edit().putString("default_music_folder", music.getRoot().getPath()).commit();
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4, false);
		assertTrue(AppHost.await(() -> listed().contains("Album Y"), 5000));
	}

	/** The folders page shown now (the screen makes a new one when it reloads). */
	FolderFragment page() {
		// Returns the first added folder fragment that has a view, or null. listed copes with
		// null, so await can keep polling through a reload.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FolderFragment && f.isAdded() && f.getView() != null)
				return (FolderFragment) f;
		return null;
	}

	List<String> listed() {
		List<String> items = new ArrayList<>();
		FolderFragment page = page();
		// Rows are read by their string form, which is what the tests look up by title.
		for (int i = 0; page != null && page.adapter != null && i < page.adapter.getCount(); i++)
			items.add(String.valueOf(page.adapter.getItem(i)));
		return items;
	}

	/** Long-presses the folder row of that title; returns the menu it opens. */
	AlertDialog menu(String folder) {
		// Calls the fragment's long-click handler directly with a null view. The row index comes
		// from listed, so the folder must be on screen.
		page().onItemLongClick(page().folderList, null, listed().indexOf(folder), 0);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void folderMenuShowsSizeSetsDefaultFolderAndDeletes() {
		SettingsTest.switchOn(main, "dialog_folder_info");
		AlertDialog menu = menu("Album Y");
		ListAdapter rows = menu.getListView().getAdapter();
		// The last row must give the size of Blue Tune's file, so Album Y's folder size is that
		// file's length.
		long size = new File(music.getRoot(), "Album Y/01 Blue Tune.wav").length();
		assertEquals("Size: " + AppUtils.formatFileSize(size), rows.getItem(rows.getCount() - 1));
		// Row 4 makes the pressed folder the default music folder.
		shadowOf(menu).clickOnItem(4);
		assertEquals(new File(music.getRoot(), "Album Y").getPath(), MusicFolders.getDefaultMusicFolder(main));

		// Row 5 deletes the folder once the confirm dialog's positive button is pressed. Only
		// Album X may disappear.
		shadowOf(menu("Album X")).clickOnItem(5);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertFalse(new File(music.getRoot(), "Album X").exists());
		assertTrue(new File(music.getRoot(), "Album Y/01 Blue Tune.wav").exists());
	}

	@Test
	public void blacklistingAFolderInTheFreeBuildHidesNothing() {
		// Row 6 is the blacklist entry. In the free build it first asks whether to enable
		// blacklisting.
		shadowOf(menu("Album Y")).clickOnItem(6);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.Blacklisting_ask_to_enable), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Even after yes, blacklisting stays off, so the folder stays listed. Yet row 6 of its
		// menu now offers to remove it from the blacklist.
		assertFalse(AppSettings.isBlacklistingEnabled(main));
		assertTrue(AppHost.await(() -> listed().contains("Album Y"), 5000));
		AlertDialog again = menu("Album Y");
		assertEquals(main.getString(R.string.remove_from_blacklist), again.getListView().getAdapter().getItem(6));
	}

	@Test
	public void playButtonPlaysTheOpenFolder() {
		// Opens Album Y through its click handler, after which the page lists its tracks.
		page().onItemClick(page().folderList, null, listed().indexOf("Album Y"), 0);
		assertTrue(AppHost.await(() -> listed().contains("Blue Tune"), 5000));
		// The open folder's play button must start Blue Tune without an unknown-error toast.
		page().getView().findViewById(R.id.tv_folder_play).performClick();
		assertTrue(AppHost.await(() -> MusicController.getInstance().isPlayingNow(), 5000));
		assertEquals("Blue Tune", MusicController.getInstance().getCurrentTrack().title);
		assertNotEquals(main.getString(R.string.Error_unknown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingATrackFromItsMenuRemovesTheFile() {
		page().onItemClick(page().folderList, null, listed().indexOf("Album Y"), 0);
		assertTrue(AppHost.await(() -> listed().contains("Blue Tune"), 5000));
		page().onItemLongClick(page().folderList, null, listed().indexOf("Blue Tune"), 0);
		// Track rows open a support AlertDialog, not the platform dialog that the folder menu
		// uses.
		android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = menu.getListView();
		// The row is found by identity with deleteSongAction rather than by a fixed index.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) == MenuActionRegistry.deleteSongAction)
				rows.performItemClick(null, i, 0);
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm must be a new dialog, not the track menu itself.
		assertTrue(confirm != menu);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertFalse(new File(music.getRoot(), "Album Y/01 Blue Tune.wav").exists());
		assertTrue(new File(music.getRoot(), "Album X/01 Song One.wav").exists());
	}
}
