/*
 * Drives the settings screen's theme picker, accent colour dialog and page effect preference under
 * Robolectric, and after each choice builds a new main screen to check what it draws. The
 * before-method resets the shared music controller, the open folder and the main screen's page, so
 * each screen built here starts from the same state. It then sets up the phone through
 * LibraryScreensTest. Each test walks the whole list of choices the app offers, so entries added
 * later are covered without changing the test.
 */
package com.ixvivio.bpcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvivio.blackplayerfree.activities.SettingsActivity;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a theme and an accent colour, and what the main screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	@Rule
	public TemporaryFolder music = new TemporaryFolder();

	@Before
	public void phone() throws Exception {
		MusicController.getInstance().stopAndClear();
		FolderFragment.currentFolder = null;
		// The static page of the main screen is set back to 17 before each test, so a page left by
		// an earlier test does not carry into the screens built here.
		MainActivityBase.currentPage = 17;
		LibraryScreensTest.phone(music.getRoot());
	}

	@Test
	public void eachThemeChosenInTheSettingsDrawsTheMainScreensButtons() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Intent choose = settings.findPreference("controller_theme").getIntent();
		// The loop has no upper bound. A new picker is built on each pass, because the click
		// finishes it, and the loop stops when pos reaches the grid's item count, so a grid of n
		// themes gives n passes.
		for (int pos = 0;; pos++) {
			ThemeSelectActivity select = Robolectric.buildActivity(ThemeSelectActivity.class, choose).setup().get();
			GridView grid = (GridView) select.findViewById(R.id.gridview_album);
			if (pos == grid.getAdapter().getCount())
				break;
			Theme theme = (Theme) grid.getAdapter().getItem(pos);
			grid.performItemClick(null, pos, 0);
			assertTrue(select.isFinishing());

			// Only create() runs, which is enough for the backgroundProvider and the mini player's
			// buttons. sameAs then compares the next button's pixels with the bitmap that the
			// chosen theme's style makes.
			MainActivityBase main = Robolectric.buildActivity(ViewPagerActivity.class).create().get();
			assertEquals(theme.getName(), main.backgroundProvider.getName());
			ImageView next = (ImageView) main.findViewById(R.id.btn_miniplayer_next);
			assertTrue(theme.getName(), ((BitmapDrawable) next.getDrawable()).getBitmap()
					.sameAs(theme.createStyle().getNextDrawable(main).getBitmap()));
		}
	}

	@Test
	public void eachAccentOfThePickerColoursTheMainScreenOrAsksToBuy() {
		Application app = RuntimeEnvironment.getApplication();
		// The default accent is stored first, so standard becomes the colour used for the accents
		// that the free build takes back.
		ThemeColors.setStoredAccent(app, ThemeColors.defaultAccent);
		int standard = ThemeColors.getAccentColor(app);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// offered starts at 1 so the loop runs at least once. Each pass then reads the real row
		// count from the picker, and that count bounds the loop.
		int applied = 0, offered = 1;
		for (int i = 0; i < offered; i++) {
			// A new picker is opened on each pass, and the latest dialog is the one that gets
			// clicked.
			settings.onPreferenceClick(settings.findPreference("color_accent_pref"));
			AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			offered = picker.getListView().getAdapter().getCount();
			int before = ThemeColors.getStoredAccent(app);
			// The toast is cleared so that a Buy_Ex toast from an earlier row cannot count for
			// this one. A buy prompt must leave the stored accent unchanged.
			ShadowToast.reset();
			shadowOf(picker).clickOnItem(i);
			if (settings.getString(R.string.Buy_Ex).equals(ShadowToast.getTextOfLatestToast())) {
				assertEquals(before, ThemeColors.getStoredAccent(app));
				continue;
			}
			applied++;
			int accent = ThemeColors.getStoredAccent(app), chosen = ThemeColors.getAccentColor(app);
			MainActivityBase main = Robolectric.buildActivity(ViewPagerActivity.class).create().get();
			TypedValue value = new TypedValue();
			// colorAccent, resolved from the new screen's theme, holds the colour that was
			// actually applied, so value.data is checked against the expected colour.
			main.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true);
			// The free build takes back Blue (5) and Gold (12).
			assertEquals("accent " + accent, accent == 5 || accent == 12 ? standard : chosen, value.data);
		}
		// The picker offers 17 rows, and 6 of them apply without a buy prompt.
		assertEquals(17, offered);
		assertEquals(6, applied);
	}

	@Test
	public void eachPageEffectOfTheSettingsMovesTheMainScreensPagesWhileSwiping() {
		// Each value of the pref_scroll_effect array is committed before a new main screen is set
		// up, so the pager reads that effect.
		for (String effect : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.pref_scroll_effect)) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("scroll_effect", effect).commit();
			MainActivityBase main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
			ViewPager pager = main.viewPager;
			assertTrue(pager.beginFakeDrag());
			// The negative offset drags a third of the width leftward, like a swipe toward the
			// next page, so the page transformer sets view properties on the pages it shows.
			pager.fakeDragBy(-pager.getWidth() / 3f);
			boolean moved = false;
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// A page counts as moved when its alpha or scale is off 1, or when any rotation or
				// translation is off 0.
				moved |= page.getAlpha() != 1 || page.getScaleX() != 1 || page.getScaleY() != 1 || page.getRotation() != 0
						|| page.getRotationX() != 0 || page.getRotationY() != 0 || page.getTranslationX() != 0
						|| page.getTranslationY() != 0;
			}
			pager.endFakeDrag();
			// Only "None" may leave every page untouched. Every other effect must move at least
			// one page.
			assertEquals(effect, !effect.equals("None"), moved);
		}
	}
}
