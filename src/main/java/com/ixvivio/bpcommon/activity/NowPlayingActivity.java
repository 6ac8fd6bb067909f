/*
 * Builds a now-playing screen: a pager of player controls, plus a play-queue page when a retained
 * flag from a previous configuration is present, with a sliding side menu driven by
 * SlidingActivityHelper. The backdrop follows the current track. With the adaptive background it
 * crossfades a blurred album cover; with the color UI it tints two ColorFillDrawables with a color
 * taken from the artwork. The last album id is cached so repeat calls for the same album do
 * nothing. MusicController listener registration follows onResume/onPause and reloadUI, and
 * onValue(1) re-applies the background. reloadUI sets hasResult, which changes the result codes
 * sent back on exit.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.dd.sdk.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.ixvivio.blackplayer.app.ActivityTracker;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.fragments.BaseListFragment;
import com.ixvivio.bpcommon.fragments.PlayQueueFragment;
import com.ixvivio.bpcommon.fragments.PlayerControlsFragment;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ColorFillDrawable;
import com.ixvivio.bpcommon.view.FixedViewPager;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OnPageChangeListener;
import com.ixvivio.bpcommon.view.ThemeColors;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SlidingActivityBase by delegating to slidingHelper, listens for int values from
 * MusicController, and reacts to pager page changes.
 */
public class NowPlayingActivity extends BaseActivity
		implements
			SlidingActivityBase,
			IntValueListener,
			OnPageChangeListener {

	/**
	 * immersiveMode holds AppSettings.isNowPlayingLightTheme. useBackgroundImage holds isColorUi
	 * and is only refreshed while the adaptive background is off, so it keeps its old value once
	 * themeEnabled turns true.
	 */
	private boolean immersiveMode, useBackgroundImage;

	// State:
	public FixedViewPager viewPager;
	FragmentListAdapter pagerAdapter;
	/**
	 * hasResult is set only by reloadUI and is read by onBackPressed and finishWithResult.
	 */
	private boolean themeEnabled, hasResult = false;

	/**
	 * Default artwork passed to AlbumArtUtils.getAlbumCover as the fallback; it is null whenever
	 * no custom background is in use.
	 */
	private FixedBitmapDrawable backgroundDrawable;
	/**
	 * Returned from onRetainCustomNonConfigurationInstance, so a recreated instance reads it back
	 * as curPagerState.
	 */
	private Boolean retainedFlag;
	/**
	 * Holds the album id of the last applied background, not a track id; -1 means nothing applied
	 * yet and forces the next call to redraw.
	 */
	private int lastTrackId = -1;
	/**
	 * Holds AppUtils.isPortrait; it only decides which offset slot receives the navigation bar
	 * height in applyTrackBackground.
	 */
	private boolean isRightToLeft = false;
	
	/**
	 * Must exist before any setContentView or findViewById call, since both overrides go through
	 * it.
	 */
	private SlidingActivityHelper slidingHelper;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.dimen.abc_disabled_alpha_material_light, R.dimen.abc_dialog_title_divider_material);

		// Created before setContentView because the overridden setContentView registers the view
		// with this helper.
		slidingHelper = new SlidingActivityHelper(this);
		slidingHelper.onCreate(savedInstanceState);
		
		ThemeColors.applyNowPlayingTheme(this);

		immersiveMode = AppSettings.isNowPlayingLightTheme(this);
		themeEnabled  = AppSettings.isAdaptiveBackground(this);
		if (!themeEnabled)
			useBackgroundImage = AppSettings.isColorUi(this);
		// Read later in applyTrackBackground to place the navigation bar offset.
		isRightToLeft = AppUtils.isPortrait(getResources());

		// usesCustomBackground depends on the two flags just read, so this check must follow them.
		if (usesCustomBackground()) {
			// Grab default artwork
			backgroundDrawable = IconCache
					.getListItemIconForTheme(this, immersiveMode);
		}
		
		final Handler h = new Handler();

		// Set layout content
		setContentView(R.color.material_blue_grey_950);
		// Stays cancelled unless onBackPressed or finishWithResult replaces it.
		setResult(RESULT_CANCELED);

		// Setup content and menu layout
		setBehindContentView(com.ms.pluto.player.R.layout.menu_frame);
		viewPager = (FixedViewPager) findViewById(com.ms.pluto.player.R.id.viewpager_activity_nowplaying);
		// A light status bar is requested only on Marshmallow and later, when the light-theme
		// setting is on.
		if (AppUtils.hasMarshmallow && immersiveMode) {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		if (AppUtils.isExBuild && !usesCustomBackground()) {
			int c = ThemeHelper.getNowPlayingColor(this);
			getWindow().setBackgroundDrawable(new ColorDrawable(c));
			viewPager.setBackgroundColor(c);
		}
		viewPager.setOnPageChangeListener(this);
		NavigationHelper.applyScrollEffect(viewPager, this);

		// windowBackground and viewBackground are created at field initialization, so they exist
		// here; applyTrackBackground later only changes their color.
		if (useBackgroundImage) {
			if (AppUtils.hasKitKat)
				getWindow().setBackgroundDrawable(windowBackground);
			viewPager.setBackgroundDrawable(viewBackground);
		}
		
		// On pre-KitKat devices with no custom background, the pager gets a plain black
		// background.
		if (!AppUtils.hasKitKat && !usesCustomBackground()) {
			viewPager.setBackgroundColor(Color.BLACK);
		}
		
		
		// Null on a first launch. After a configuration change it is the retained Boolean.TRUE,
		// which selects the two-page layout and immediate menu setup.
		final Boolean curPagerState = (Boolean) getLastCustomNonConfigurationInstance();
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), AppSettings.isReduceQueueWidth(this));
		final List<Fragment> list = new ArrayList<Fragment>(2);
		
		// Player Controls:
		list.add(new PlayerControlsFragment());
		
		// The queue page is added only when restoring, so a first launch starts with the controls
		// page alone.
		if (curPagerState != null && curPagerState) {
			list.add(new PlayQueueFragment());
		}
		pagerAdapter.setFragments(list);
		viewPager.setAdapter(pagerAdapter);
		
		// On restore the menu fragment and SlidingMenu are configured at once; on a first launch
		// pendingSlideRunnable does this 200 ms later on the main thread.
		if (curPagerState != null && curPagerState) {
			getSupportFragmentManager().beginTransaction()
			.replace(com.ms.pluto.player.R.id.menu_frame, new BaseListFragment(), "slidingmenu")
					.commit();
			SlidingMenu s = getSlidingMenu();
			s.setSlidingEnabled(true);
			s.setBehindOffsetRes(com.ms.pluto.player.R.dimen.slidingmenu_offset);
			s.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			s.setShadowWidthRes(com.ms.pluto.player.R.dimen.shadow_width);
			s.setShadowDrawable(com.ms.pluto.player.R.drawable.shadow);
			s.setFadeDegree(0.85f);
			s.setBehindScrollScale(0);
			// Same touch rule as onPageSelected, applied to the page the pager is on after
			// restore.
			if(viewPager.getCurrentItem() == 0){
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
		} else {
			// Handle sliding stuff a bit later
			h.postDelayed(pendingSlideRunnable, 200L);
		}
		
		// Set last so any later configuration change takes the restore path above.
		retainedFlag = Boolean.valueOf(true);

		// This window flag is set once here; onWindowFocusChanged adds the sticky immersive UI
		// flags.
		if (AppSettings.isImmersiveMode(this)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The system UI flags are reapplied on every focus gain because they do not persist across
		// focus changes.
		if (AppSettings.isImmersiveMode(this) && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | 
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// On the controls page the menu can be dragged from anywhere. On the other pages it opens
		// only from the edge margin, so horizontal drags go to the pager.
		switch (position) {
		case 0:
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_MARGIN);
			break;
		}
	}

	/** Read settings, reload UI */
	@Override
	public void reloadUI() {
		// Always rebuilds both pages, so after a reload the queue page exists even if onCreate
		// built only the controls page.
		pagerAdapter.narrowSecondPage = AppSettings.isReduceQueueWidth(this);
		int curPageIdx = viewPager.getCurrentItem();
		List<Fragment> list = new ArrayList<Fragment>(2);
		list.add(new PlayerControlsFragment());
		list.add(new PlayQueueFragment());

		pagerAdapter.setFragments(list);
		// Restores the page index the user was on before the adapter got new fragments.
		viewPager.setCurrentItem(curPageIdx);

		themeEnabled = AppSettings.isAdaptiveBackground(this);
		if (!themeEnabled)
			useBackgroundImage = AppSettings.isColorUi(this);

		// Starts or stops background tracking to match the freshly read settings, and drops the
		// artwork and black-fills the window when custom backgrounds are off.
		if (usesCustomBackground()) {
			MusicController mc = MusicController.getInstance();
			mc.addListener(this); // Make sure to track state changes
			if (backgroundDrawable == null) {
				backgroundDrawable = IconCache.getListItemIcon(this);
			}
		} else {
			if (viewPager != null)
				viewPager.setBackgroundDrawable(null);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			backgroundDrawable = null;
			MusicController mc = MusicController.getInstance();
			mc.removeListener(this);
		}
		NavigationHelper.applyScrollEffect(viewPager, this);
		// Forwards request code 422 with RESULT_OK to the sliding menu fragment, the same pair
		// that triggers reloadUI here. Failures are logged and do not abort the reload.
		try {
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"slidingmenu");
			if (f != null)
				f.onActivityResult(422, RESULT_OK, null);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		// Resetting the cache makes the next applyTrackBackground redraw even for the same album.
		lastTrackId = -1;
		hasResult = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result pair reloads; every result is still passed to super.
		if (requestCode == 422 && resultCode == Activity.RESULT_OK) {
			reloadUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// After a reload the result becomes 0xf000000; otherwise RESULT_CANCELED from onCreate
		// stays.
		if (hasResult)
			setResult(0xf000000);
		finish();
		overridePendingTransition(R.dimen.abc_dialog_padding_top_material, R.dimen.abc_dropdownitem_text_padding_right);
	}

	/** Applies the background for the given track */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public final void applyTrackBackground(Track currentTrack) {
		// The adaptive blurred background takes precedence; the color tint branch runs only when
		// it is off.
		if (themeEnabled) {
			if (currentTrack == null) {
				// Use black bg
				ColorDrawable color = new ColorDrawable(Color.BLACK);
				// On KitKat and later, black is turned into a filtered bitmap for the pager, while
				// the window crossfades to plain black.
				if (AppUtils.hasKitKat) {
					Bitmap blurred = AppUtils.copyDrawableToBitmap(color);
					OffsetBitmapDrawable drawCompat = new OffsetBitmapDrawable(blurred, 0, 0, 0);
					drawCompat.setColorFilter(AppUtils.getAdaptiveColorFilter(this));
					AppUtils.crossfadeBackground(viewPager, drawCompat);					
					AppUtils.crossfadeWindowBackground(getWindow(), color);
				} else {
					AppUtils.crossfadeBackground(viewPager, color);
				}
				lastTrackId = -1;
			} else if (currentTrack.albumId != lastTrackId) {
				// Starts from the default artwork and replaces it with the album cover unless the
				// album is already known to have none.
				FixedBitmapDrawable dLargeCover = backgroundDrawable;
				if (!AlbumArtUtils.noArtworkIds.get(currentTrack.albumId)) {
					dLargeCover = AlbumArtUtils.getAlbumCover(this,
							currentTrack.albumId, dLargeCover);
				}
				OffsetBitmapDrawable blurred = AppUtils.getBlurredDrawable(
						dLargeCover, this);
				// Offsets are built only on KitKat and later with a blurred image. Otherwise the
				// blurred drawable goes to the pager unchanged and the window is left alone.
				if (AppUtils.hasKitKat && blurred != null) {
					OffsetBitmapDrawable drawCompat;
					int navbarHeight = AppUtils.getNavigationBarHeight(this);
					// The status bar height is always the second argument. The navigation bar
					// height goes third on tablets or when isRightToLeft is true, and fourth
					// otherwise. Example: status 24, nav 48, phone, isRightToLeft false gives
					// (bitmap, 24, 0, 48).
					if (navbarHeight == 0) {
						// No nav bar
						drawCompat = new OffsetBitmapDrawable(blurred.bitmap,
								AppUtils.getStatusBarHeight(this), 0, 0);

					} else if (AppSettings.isTabletLayout(this)) {
						drawCompat = new OffsetBitmapDrawable(blurred.bitmap,
								AppUtils.getStatusBarHeight(this),
								navbarHeight, 0);
					} else if (isRightToLeft) {
						drawCompat = new OffsetBitmapDrawable(blurred.bitmap,
								AppUtils.getStatusBarHeight(this),
								navbarHeight, 0);
					} else {
						drawCompat = new OffsetBitmapDrawable(blurred.bitmap,
								AppUtils.getStatusBarHeight(this), 0,
								navbarHeight);
					}
					drawCompat.setColorFilter(AppUtils.getAdaptiveColorFilter(this));
					AppUtils.crossfadeWindowBackground(getWindow(), blurred);
					AppUtils.crossfadeBackground(viewPager, drawCompat);
				} else {
					AppUtils.crossfadeBackground(viewPager, blurred);
				}
				// Cached only after a successful draw, so a thrown exception leaves the next call
				// free to retry.
				lastTrackId = currentTrack.albumId;
			}
		} else if (useBackgroundImage) {
			try {
				// A null track maps to id -1, so repeated null tracks after the first cause no
				// work.
				final int id = currentTrack != null ? currentTrack.albumId : -1;
				if (id != lastTrackId) {
					// -1 marks a cache miss. With no artwork, the light-theme path keeps -1, which
					// as an ARGB int is opaque white, while the other path uses black.
					int color = -1;
					if (immersiveMode) {
						color = AlbumArtUtils.getCachedAccentColor(id);
					} else {
						color = AlbumArtUtils.getCachedDarkVibrantColor(id);
					}
					if (color == -1) {
						FixedBitmapDrawable dLargeCover = backgroundDrawable;
						if (!AlbumArtUtils.noArtworkIds.get(id)) {
							dLargeCover = AlbumArtUtils.getAlbumCover(this,
									id, dLargeCover);
						}
						if (dLargeCover == null) {
							// No artwork available for this track
							if (immersiveMode)
								color = -1;
							else
								color = Color.BLACK;
						} else if (immersiveMode) {
							color = AlbumArtUtils.getAccentColor(id, dLargeCover);
						} else {
							color = AlbumArtUtils.loadDarkVibrantColor(id,
									dLargeCover);
						}
					}
					// The window tint is applied only on KitKat and later, matching where onCreate
					// installed windowBackground.
					if (AppUtils.hasKitKat) {
						windowBackground.setColor(color);
					}
					viewBackground.setColor(color);
					lastTrackId = id;
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public final void onValue(final int result) {
		// Only the value 1 triggers a redraw; any other value is ignored.
		if (result == 1) {
			applyTrackBackground(TrackUtils.getCurrentTrack(this));
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return retainedFlag;
	}

	@Override
	protected void onResume() {
		// Same condition as usesCustomBackground; onPause removes the listener under the same
		// test.
		if (themeEnabled || useBackgroundImage)
			MusicController.getInstance().addListener(this);
		// The background is applied on every resume even without custom backgrounds; the method
		// then does nothing because neither flag is set.
		applyTrackBackground(TrackUtils.getCurrentTrack(this));
		ActivityTracker.track(NowPlayingActivity.this);
		PlaybackService.isSuppressed = true;
		MusicController.getInstance().notifyShuffleChanged(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses all pending Crouton messages before teardown.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (themeEnabled || useBackgroundImage)
			MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	private boolean usesCustomBackground() {
		return themeEnabled || useBackgroundImage;
	}

	/**
	 * These are field initializers, so they run before onCreate and are ready when it installs
	 * them as backgrounds.
	 */
	private final ColorFillDrawable windowBackground = new ColorFillDrawable();
	private final ColorFillDrawable viewBackground = new ColorFillDrawable();

	/** Runnable for delayed slide menu setup **/
	private final Runnable pendingSlideRunnable = new NowPlayingMenuSetup(this);

	public final void finishWithResult(int code) {
		// Example: code 25 with hasResult true gives 25 | 0xf000000 = 0xf000019; with hasResult
		// false, 25 is sent unchanged.
		setResult(hasResult ? (code | 0xf000000) : code);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Paired with the call in onStop; any exception is caught and ignored so the lifecycle
			// continues.
			com.google.a.a.a.n.a().a(this);
		} catch (Exception e) {}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			com.google.a.a.a.n.a().b(this);
		} catch (Exception e) {}
	}
	
	//------------- Sliding menu stuff -------------

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The helper finishes wiring the sliding menu once the activity's own post-create work is
		// done.
		slidingHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Ids not found in the content view are looked up through the helper, so views inside the
		// sliding menu can be found.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingHelper.findViewById(id);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id) {
		// Inflated with a null parent, so sizing comes from the FILL_PARENT params supplied by the
		// next overload.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		super.setContentView(v, params);
		// All three overloads end here, so every content view is registered with the helper.
		slidingHelper.registerAboveContentView(v, params);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	@SuppressLint("NewApi")
	public void setBehindContentView(View v, LayoutParams params) {
		// The behind view is handed only to the helper and never to super.setContentView.
		slidingHelper.setBehindContentView(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingHelper.getSlidingMenu();
	}

	public void toggle() {
		slidingHelper.toggle();
	}

	public void showContent() {
		slidingHelper.showContent();
	}

	public void showMenu() {
		slidingHelper.showMenu();
	}

	public void showSecondaryMenu() {
		slidingHelper.showSecondaryMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		slidingHelper.setSlidingActionBarEnabled(b);
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean k = false;
		// The menu key is always consumed. Other keys go to the helper first and to super only if
		// the helper did not handle them.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onMenuPress();
			k = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// Volume keys also notify MusicController before normal handling.
				MusicController.getInstance().notifyEvent();
			}
			k = slidingHelper.onKeyUp(keyCode, event);
			if (!k) {
				k = super.onKeyUp(keyCode, event);
			}
		}
		return k;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key opens search, yet the method still returns super's result for it.
			NavigationHelper.openSearch(this);
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
		&& AppSettings.immersiveMode) {
			
			// This test reads the static AppSettings.immersiveMode field, not
			// isImmersiveMode(this). The immersive flags are reapplied after default volume
			// handling.
			boolean c = super.onKeyDown(keyCode, event);
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			return c;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Performs the action bound to the menu key.
	 * 
	 * @return whether the binding was handled
	 */
	@Override
	public boolean onMenuPress() {
		boolean handledMenu = true;
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
		// Until a binding is saved, the press shows the setup dialog and still counts as handled.
		if (!s.contains("menu_binding")) {
			// Show dialog if main menu hasn't yet been set
			DialogHelper.showMenuKeyActionDialog((Context) this);

		} else {
			// Do the action assigned to the menu-button
			String binding = AppSettings.getMenuBinding(this);
			// Bindings are matched as exact strings. An unknown value returns false so the caller
			// can fall back.
			if (binding.equals("Open Search")) {
				NavigationHelper.openSearch(this);
			} else if (binding.equals("Next Track")) {
				MusicController.getInstance().skipForward();
			} else if (binding.equals("Play/Pause Music")) {
				MusicController.getInstance().playOrPause();
			} else if (binding.equals("Open Settings")) {
				NavigationHelper.openSettings((Activity) this);
			} else if (binding.equals("Show Playlists")) {
				// Closes the screen through finishWithResult, so the reload flag is ORed into this
				// code.
				finishWithResult(25);
			} else if (binding.equals("Show Equalizer")) {
				// Uses the stock effect panel when that equalizer is chosen; otherwise the screen
				// closes with result code 19.
				if (EqualizerPrefs.isStockEqualizer(this))
					EqualizerPrefs.openEffectPanel(this);
				else
					finishWithResult(19);
			} else if (binding.equals("Show/Hide Left Menu")) {
				getSlidingMenu().toggle(true);
			} else {
				handledMenu = false;
			}
		}
		return handledMenu;
	}
}
