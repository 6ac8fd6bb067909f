/*
 * Abstract base activity for the player screens. It holds a sliding-up panel whose pager shows a
 * controls page and a queue page, a navigation drawer, and the now-playing title, art, buttons and
 * backgrounds, and keeps them in step with the MusicController singleton. Status values arrive
 * through onValue, which routes them to updateNowPlaying, the play/pause icon, the shuffle and
 * repeat icons or a full reload. updateNowPlaying compares track and album ids with lastTrackId
 * and lastArtworkId so that text, art and background are rebuilt only when they change. The
 * background is either blurred artwork (updateBackgroundForTrack) or a palette color
 * (updateThemeColors). initLayout looks up slidingPanel and nowPlayingPager, which many methods
 * use without null checks, so it has to run before them; progress polling runs only between
 * onResume and onPause.
 */
package com.ixvivio.bpcommon.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.FixedViewPager;
import com.mobeta.android.dslv.DragSortListView;
import com.ms.pluto.player.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.ixvivio.bpcommon.adapter.MenuListAdapter;
import com.ixvivio.bpcommon.fragments.PlayQueueFragment;
import com.ixvivio.bpcommon.fragments.PlayerControlsFragment;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.MaterialTheme;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ColorFillDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ViewAnimator;
import com.ixvivio.bpcommon.view.TextAnimationFactory;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.ViewScrollHelper;
import com.ixvivio.bpcommon.view.buttonstyle.DarkImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.FuturisticImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MaterialImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.MinimalisticControllers;
import com.ixvivio.bpcommon.view.buttonstyle.MinimalisticMaterialImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.StockControllers;
import com.ixvivio.bpcommon.view.buttonstyle.W10ImageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to seek bar drags, permission results, integer status values and panel slides.
 * refreshPager and restoreSlidingState call the PanelSlideListener callback onPanelStateChanged
 * themselves, passing HIDDEN as the previous state, to replay the panel's current state.
 */
public abstract class PlayerBaseActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener, IntValueListener, SlidingUpPanelLayout.PanelSlideListener {
	
	/* Drawer variables */
	/** True if drawer should use a light theme (white). */
	protected boolean useLightDrawer;
	/**
	 * Latest NavigationMenuLoader started by refreshDrawerList; a new refresh cancels it without
	 * interrupting it before a new load may start.
	 */
	protected AsyncTask drawerLoadTask;
	/**
	 * Null until the first refreshDrawerList; later refreshes replace it with a new adapter that
	 * keeps the old item list.
	 */
	protected MenuListAdapter drawerAdapter;
	/**
	 * Set by findDrawerViews; isDrawerOpen, toggleDrawer and closeDrawer use it without a null
	 * check, so findDrawerViews must run first.
	 */
	@NonNull protected DrawerLayout drawerLayout;
	@NonNull protected ListView drawerList;
	/** Used to remember which position the drawer was in. */
	protected static int savedDrawerPosition = 0, savedDrawerOffset = 0; 
	
	/* Play screen UI */
	protected Theme backgroundProvider;
	/** Animates the track titles when the track changes. */
	protected ViewAnimator titleAnimator, artistAnimator;
	/**
	 * updateNowPlaying sets these texts without null checks, although it null-checks them before
	 * animating.
	 */
	protected TextView titleText, artistText;
	/** Can disable progressbar by setting it in preferences */ 
	@Nullable protected ProgressBar progressBar;
	/**
	 * Holds the horizontal gradient that updateRepeatTint builds from the artwork's muted color;
	 * hidden when the track progress bar preference is on.
	 */
	@Nullable protected ImageView gradientBar;
	/**
	 * With useColorBackground the background is blurred artwork; with this flag it is a solid
	 * palette color. Where both are set, updateForTrack and updateNowPlaying give
	 * useColorBackground precedence.
	 */
	protected boolean useArtBackground;
	protected boolean useColorBackground;
	/**
	 * Chosen for the play/pause button from MusicController.isPlayingNow: pauseDrawable while
	 * playing, playDrawable otherwise.
	 */
	protected Drawable playDrawable;
    protected Drawable pauseDrawable;
    protected View musicControllerView;
    /**
     * Takes windowBackground and the blurred window background in place of the window itself
     * whenever hasSeparateBackground returns true.
     */
    protected View separateBackgroundView;
	protected ViewGroup rootLayout;
	protected ImageView albumArtView;
	/**
	 * Chooses accent color versus dark vibrant color in updateThemeColors, and darkening versus
	 * lightening in updateProgressTint.
	 */
	protected boolean isDarkTheme;
	/**
	 * In compact layout applyPadding and setupTrackTouchListener do nothing, and updateProgressBar
	 * always refreshes showProgressTint.
	 */
	protected boolean isCompactLayout;
	/**
	 * Wide layout gives larger horizontal padding in applyPadding and picks the offset variant
	 * used for portrait in updateBackgroundForTrack.
	 */
	protected boolean isWideLayout;
	protected SlidingUpPanelLayout slidingPanel;
	protected ImageView playPauseButton, prevButton, nextButton;
	/** Default artwork used when a track has none. */
	protected FixedBitmapDrawable defaultArtDrawable;
	/**
	 * Set to 6 dp in pixels by applyPadding and multiplied per button style.
	 */
	protected int paddingUnit;
	protected FixedViewPager nowPlayingPager;
	protected boolean showProgressTint;
	/**
	 * Optional; updateShuffleIcon and updateShuffleRepeat use alpha 196 for an active mode and 70
	 * for an inactive one.
	 */
	@Nullable protected ImageView shuffleIcon, repeatIcon;
	@Nullable protected Drawable repeatDrawable, repeatOneDrawable; 
	protected boolean useDefaultBackground;
	protected boolean uiReady;
	protected boolean trackHasChanged = false;
	
	/**
	 * Put behind the window or separateBackgroundView by updateBackground on KitKat and later;
	 * updateThemeColors colors it.
	 */
	protected final ColorFillDrawable windowBackground = new ColorFillDrawable(); 
	/**
	 * Installed on rootLayout by updateBackground; updateThemeColors sets its color to the accent
	 * color.
	 */
	protected final ColorFillDrawable rootBackground = new ColorFillDrawable();
	
	/* Fields for keeping track of if content needs to be updated */
	/** Id of the track that was last played. */
	protected int lastTrackId = 0;
	/** Id to album art that was last played. */
	protected int lastArtworkId = 0;
	/** Id to album art of last updated background. */
	protected int lastBackgroundId = -2;
	protected int lastListId = -2;
	
	/**
	 * Accent color used by updateThemeColors when no artwork bitmap can be had.
	 */
	protected int defaultTintColor = 0xFF0D0D0D;
	/**
	 * updateSystemUi checks whether this color is dark to decide whether to set the light status
	 * bar flag.
	 */
	protected int defaultStatusColor = 0xFF0D0D0D;
	/** Background color used when no artwork is available. */
	@ColorInt protected int defaultBackgroundColor;
	
	/** Handler used to post the progress updater. */
	protected Handler progressHandler;
	/**
	 * Posted to progressHandler in onResume and removed in onPause.
	 */
	final Runnable progressUpdater = new ProgressUpdater2(this);
	/**
	 * One click listener shared by the player control views.
	 */
	protected final View.OnClickListener itemClickListener = new PlayerControlsClickListener(this);
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status only in portrait on KitKat or later; updateBackground uses this to
		// reserve a bottom bar behind the navigation bar.
		isTranslucentStatus = AppUtils.isPortrait(getResources()) && AppUtils.hasKitKat;
	}
	
	@Override
	protected void onResume() {
		// Progress is polled only when a progress bar exists. The handler is created on demand and
		// set to null in onPause, so each resume starts from one fresh post.
		if(progressBar != null) {
			if(progressHandler == null)
				progressHandler = new Handler();
			progressHandler.post(progressUpdater);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(progressHandler != null) {
			// Removing the callbacks before dropping the handler stops the updater from running on
			// while the activity is paused.
			progressHandler.removeCallbacks(progressUpdater);
			progressHandler = null;
		}
		super.onPause();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the drag ends; drag progress is ignored. When paused, playback sends no
		// updates, so notifyPlayStateChanged makes listeners refresh to the new position.
		MusicController.getInstance().seekTo(seekBar.getProgress());
		if(!MusicController.getInstance().isPlayingNow())
			MusicController.getInstance().notifyPlayStateChanged();
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
    }

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
	
	protected final void updateProgressBar() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// When the "track_progressbar" preference is on and no bar has been found yet, the
		// gradient is hidden and the small player bar is looked up. When no bar exists in a
		// non-compact layout, no branch runs. Once found, progressBar stays set even if the
		// preference is later turned off.
		boolean trackProgress = sharedPrefs.getBoolean("track_progressbar", false);
		if(trackProgress && progressBar == null) {
			gradientBar.setVisibility(View.GONE);
			
			progressBar = (ProgressBar) findViewById(R.id.progress_smallplayer);
			if(progressBar != null) {						
				progressBar.setVisibility(View.VISIBLE);
				showProgressTint = AppSettings.isColorUiSeekbar(this);
			}
		}
		else if (!isCompactLayout && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			showProgressTint = AppSettings.isColorUiSeekbar(this);
			// The gradient shows only when the theme provider is enabled and the progress bar
			// preference is off.
			if(backgroundProvider.isEnabled() && !trackProgress)
				gradientBar.setVisibility(View.VISIBLE);
			else
				gradientBar.setVisibility(View.GONE);
		}
		if(isCompactLayout) {
			showProgressTint = AppSettings.isColorUiSeekbar(this);
		}
	}
	
	/**
	 * Both setters do nothing until initLayout has set slidingPanel.
	 */
	public void setScrollableView1(View scrollableView) {
		if(slidingPanel != null)
			slidingPanel.setScrollableView(scrollableView);
    }
	
	public void setScrollableView2(DragSortListView scrollableView) {
    	if(slidingPanel != null)
			slidingPanel.setScrollableView(scrollableView);
    }
    
    /**
     * True for either custom background mode; updateSystemUi picks its status bar rules from this.
     */
    protected final boolean hasCustomBackground() {
		return useArtBackground || useColorBackground;
	}
	
    /**
     * Hook for subclasses; when it returns true, updateSystemUi never sets the light status flag
     * while the panel is collapsed.
     */
    protected boolean isNavHidden() {
    	return false;
    }
    
   
    /**
     * Records whether enterImmersiveMode set the light status bar flag, so enter and exit change
     * the flags only on a real change.
     */
    protected boolean isSystemUiHidden;
    protected boolean isTranslucentStatus;
    public final boolean isSelectorOpen() {
		return selectorOpen;
	}
	
	public final FixedViewPager getViewPager() {
		return nowPlayingPager;
	}
	
	public final SlidingUpPanelLayout getSlidingPanel() {
		return slidingPanel;
	}
	
	protected final void applyPadding(ImageStyle style) {
		// Compact layouts keep their padding. Example: if dpToPx gives 12 px, stock buttons get 30
		// px on all sides, dark style 28 px (28.8 truncated), minimalistic 36/12 px wide or 24/12
		// px narrow, and futuristic 30 px wide or 24 px narrow.
		if(!isCompactLayout) {
			paddingUnit = AppUtils.dpToPx(6, this);
			final int halfPadding = paddingUnit/2;
			
			// Only this branch null-checks the buttons; every other branch needs all three buttons
			// present.
			if(style instanceof StockControllers) {
				int space = (int) (paddingUnit * 2.5f);
				if(playPauseButton != null)
					playPauseButton.setPadding(space, space, space, space);
				if(prevButton != null)
					prevButton.setPadding(space, space, space, space);
				if(nextButton != null)
					nextButton.setPadding(space, space, space, space);
			} 
			else if (style instanceof MinimalisticControllers) {
				if(isWideLayout) {
					prevButton.setPadding(paddingUnit*3, paddingUnit, paddingUnit*3, paddingUnit);
					nextButton.setPadding(paddingUnit*3, paddingUnit, paddingUnit*3, paddingUnit);
					playPauseButton.setPadding(paddingUnit*3, paddingUnit, paddingUnit*3, paddingUnit);
				} else {
					prevButton.setPadding(paddingUnit*2, paddingUnit, paddingUnit*2, paddingUnit);
					nextButton.setPadding(paddingUnit*2, paddingUnit, paddingUnit*2, paddingUnit);
					playPauseButton.setPadding(paddingUnit*2, paddingUnit, paddingUnit*2, paddingUnit);
				}
			}
			else if (style instanceof DarkImageStyle) {
				int space = (int) (paddingUnit * 2.4f);
				playPauseButton.setPadding(space, space, space, space);
				prevButton.setPadding(space, space, space, space);
				nextButton.setPadding(space, space, space, space);
			}
			else if (style instanceof FuturisticImageStyle) {
				if(isWideLayout) {
					playPauseButton.setPadding(paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding);
					prevButton.setPadding(paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding);
					nextButton.setPadding(paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, paddingUnit*2 + halfPadding, halfPadding + paddingUnit*2);
				} else {
					playPauseButton.setPadding(paddingUnit*2, paddingUnit*2, paddingUnit*2, paddingUnit*2);
					prevButton.setPadding(paddingUnit*2, paddingUnit*2, paddingUnit*2, paddingUnit*2);
					nextButton.setPadding(paddingUnit*2, paddingUnit*2, paddingUnit*2, paddingUnit*2);
				}	
			}
			else if (style instanceof MaterialImageStyle ||
					 style instanceof MinimalisticMaterialImageStyle || 
					 style instanceof W10ImageStyle) {
					// Material-like styles hand one padding unit to MaterialTheme.applyPadding for
					// each button.
					int padding = paddingUnit;
					MaterialTheme.applyPadding(playPauseButton, padding);
					MaterialTheme.applyPadding(prevButton, padding);
					MaterialTheme.applyPadding(nextButton, padding);
			}	
			else {
				// For any other style only the play/pause padding is cleared; the prev and next
				// padding stays as it was.
				playPauseButton.setPadding(0, 0, 0, 0);
			}	
		}
	}
	
    /**
     * Hook; when true and immersive mode is off, initLayout pads the pager top by the status bar
     * height.
     */
    public boolean hasNavBar() {
		return false;
	}
    
    /** Shows the player */
	public final void collapsePanel() {
		if(slidingPanel != null)
			slidingPanel.setPanelState(PanelState.COLLAPSED);
	}
        
    /**
     * With hasSeparateBackground, lets updateBackgroundForTrack replace the separate background
     * while the panel is not expanded.
     */
    protected boolean selectorOpen = false;
	
	/**
	 * Implemented by each concrete player screen.
	 */
	public abstract void setupMode(int mode);
	
	/**
	 * Time of the last track change. A track update within 1.5 seconds
	 * of it expands the sliding panel.
	 */
	protected long lastTrackChangeTime;
	
	private static List createFragments() {
		// Built fresh at each call, controls page at index 0 and queue page at index 1, so a
		// refreshed adapter never reuses old fragment instances.
		List fragmentList = new ArrayList(2);
		fragmentList.add(new PlayerControlsFragment());
		fragmentList.add(new PlayQueueFragment());
		return fragmentList;
	}
	
	protected final void enterImmersiveMode() {
		// Sets only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and setSystemUiVisibility replaces the flag
		// set as a whole. Without playPauseButton it falls back to the mini player play button,
		// which must exist in the layout.
		if(!isSystemUiHidden) {
			if(playPauseButton != null) {
				playPauseButton.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				findViewById(R.id.btn_miniplayer_play).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			
			isSystemUiHidden = true;
		}
	}
	
	protected final void exitImmersiveMode() {
		// Clears just the light status bar bit and keeps any other flags.
		if(isSystemUiHidden) {
			if(playPauseButton != null) {
				playPauseButton.setSystemUiVisibility(playPauseButton.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				findViewById(R.id.btn_miniplayer_play).setSystemUiVisibility(findViewById(R.id.btn_miniplayer_play).getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			isSystemUiHidden = false;
		}
	}
	
    public boolean isNowPlayingScreen() {
		return false;
	}
    
    protected void updateBackground() {
		// On KitKat and later the fill fraction is reset to 0. The bottom bar is drawn only with
		// translucent status and a navigation bar of nonzero height, and that height becomes
		// bottomBarHeight.
		rootLayout.setBackgroundDrawable(rootBackground);
		if(AppUtils.hasKitKat) {
			if(hasSeparateBackground())
				separateBackgroundView.setBackgroundDrawable(windowBackground);
			else
				getWindow().setBackgroundDrawable(windowBackground);
			windowBackground.setFraction(0.0f);
			windowBackground.setShowBottomBar(isTranslucentStatus);
			if(isTranslucentStatus) {
				int bottomNavBarHeight = AppUtils.getNavigationBarHeight(this);
				if(bottomNavBarHeight == 0) {
					windowBackground.setShowBottomBar(false);
				} else {
					windowBackground.bottomBarHeight = bottomNavBarHeight;
				}
			}
		}
	}
    
    protected final void initTitleAnimators() {
    	// Each text view gets its own animator so title and artist can animate on their own.
    	titleAnimator = TextAnimationFactory.createTextAnimation(this);
    	artistAnimator = TextAnimationFactory.createTextAnimation(this);
    }
    
    protected final void updateTextColors(boolean isLightBackground) {
		Typeface regularTypeFace = Typefaces.getRegularTypeface(this);
		Typeface lightTypeface = Typefaces.getLightTypeface(this);
		// Dark-background colors are set first: white title, and on JB MR2 or later an artist text
		// at alpha 0x99 (153/255, about 60%) over white, else opaque gray. A light background then
		// overrides both with black variants.
		titleText.setTextColor(0xffffffff);
		titleText.setSelected(true);
		artistText.setTextColor(AppUtils.hasJellyBeanMr2 ? 0x99ffffff : 0xffaaaaaa);
		
		titleText.setTypeface(regularTypeFace);
		// The light typeface is used for the artist only at xhigh density or above.
		if(getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH)
			artistText.setTypeface(lightTypeface);
		else
			artistText.setTypeface(regularTypeFace);
		
		if(isLightBackground) {
			titleText.setTextColor(0xff000000);
			artistText.setTextColor(AppUtils.hasJellyBeanMr2 ? 0x99000000 : 0xff222222);
		}
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only defers to super; the panel and pager state is saved through saveSlidingState.
		super.onSaveInstanceState(outState);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void initLayout(Bundle savedInstanceState) {
		// The ids looked up here must exist in the subclass layout, because slidingPanel and
		// nowPlayingPager are dereferenced at once.
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_layout);
		slidingPanel.setScrollableViewHelper(new ViewScrollHelper());
		
		musicControllerView = findViewById(R.id.layout_musiccontroller);

		nowPlayingPager = (FixedViewPager) findViewById(R.id.viewpager_nowplaying);
		if(hasNavBar() && !AppSettings.immersiveMode)
			nowPlayingPager.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

		// The queue page is narrowed only before JB MR1 and only when the reduce-queue-width
		// setting is on.
		FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), 
				AppUtils.hasJellyBeanMr1 ? false : AppSettings.isReduceQueueWidth(this));
		pagerAdapter.setFragments(createFragments());

		NavigationHelper.applyScrollEffect(nowPlayingPager, this);
        nowPlayingPager.setAdapter(pagerAdapter);
        nowPlayingPager.setAlpha(0.0f);
        // Parallax is turned off where unsupported and the shadow is removed; the activity
        // receives its own slide events.
        if(!AppUtils.supportsParallax) {
			slidingPanel.setParallaxOffset(0);
        }
        slidingPanel.setShadowHeight(0);
        slidingPanel.addPanelSlideListener(this);
	}
	
	protected final void refreshPager() {
		try {			
			// The current page is saved first and restored after the fragments are replaced. An
			// existing FragmentListAdapter is reused with a recomputed narrowSecondPage; otherwise
			// a new one is set.
			int pagerPosition = nowPlayingPager.getCurrentItem();
			if(nowPlayingPager.getAdapter() != null && (nowPlayingPager.getAdapter() instanceof FragmentListAdapter)) {
				((FragmentListAdapter)nowPlayingPager.getAdapter()).narrowSecondPage = AppUtils.hasJellyBeanMr1 ? 
						false : AppSettings.isReduceQueueWidth(this);
				((FragmentListAdapter)nowPlayingPager.getAdapter()).setFragments(createFragments());
			} else {
				FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
						AppUtils.hasJellyBeanMr1 ? false : AppSettings.isReduceQueueWidth(this));
				pagerAdapter.setFragments(createFragments());
				nowPlayingPager.setAdapter(pagerAdapter);
			}
			NavigationHelper.applyScrollEffect(nowPlayingPager, this);
			nowPlayingPager.setCurrentItem(pagerPosition);
			// Replays an expanded or collapsed state through onPanelStateChanged with HIDDEN as
			// the previous state, so listeners rebuild for the new fragments.
			PanelState state = slidingPanel.getPanelState();
			if(state == PanelState.EXPANDED) {
				onPanelStateChanged(slidingPanel, PanelState.HIDDEN, PanelState.EXPANDED);
			} else if (state == PanelState.COLLAPSED) {
				onPanelStateChanged(slidingPanel, PanelState.HIDDEN, PanelState.COLLAPSED);
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException while swapping fragments leads to a toast and a restart of
			// the activity.
			AppUtils.showToastMessage(this, "Error refreshing interface, trying to restart.");
			NavigationHelper.restartActivity(this);
		}
	}
	
	/** Called when compact view mode requires all fields to update. */
	protected final void updateNowPlaying() {
		// Returns null when nothing is queued; the else branch then clears the screen and resets
		// the ids to -1.
		Track nowPlaying = TrackUtils.getCurrentTrack(this);
		
		if(nowPlaying != null) {
			if(MusicController.getInstance().isPlayingNow())
            	playPauseButton.setImageDrawable(pauseDrawable);
            else
            	playPauseButton.setImageDrawable(playDrawable);
			
			int currentTrackId = nowPlaying.id;
			if(currentTrackId != lastTrackId) {
				// A lastTrackId of -1 means the previous state was empty, so the hidden prev and
				// next buttons are shown again instead of running the text animation. At first
				// launch lastTrackId is 0, so a first track with id 5 animates and sets the texts.
				if(lastTrackId == -1) {
					nextButton.setAlpha(255);
					prevButton.setAlpha(255);
				} else {
					/* Reset track text animation */
					if(titleText != null) {
						titleText.setTranslationX(0);
						titleText.setAlpha(1);
						if(titleAnimator != null)
							titleAnimator.animate(titleText);
					}
					if(artistText != null) {
						artistText.setTranslationX(0);
						artistText.setAlpha(1);
						if(artistAnimator != null)
							artistAnimator.animate(artistText);
					}
				}
				
				titleText.setText(nowPlaying.title);
				artistText.setText(nowPlaying.artist);
				lastTrackId = currentTrackId;
			}
			
			if(progressBar != null) {
				progressBar.setProgress(MusicController.getInstance().getCurrentPosition());
				progressBar.setMax(MusicController.getInstance().getDuration());
			}
			
			final int trackArtworkId = nowPlaying.albumId;
			// A lastArtworkId of 0 forces a refresh, so an album id of 0 reloads its art on every
			// call.
			if(trackArtworkId != lastArtworkId || lastArtworkId == 0) {
				if(!AlbumArtUtils.noArtworkIds.get(trackArtworkId)) {
					FixedBitmapDrawable bitmap = AlbumArtUtils.getAlbumCover(this, trackArtworkId, defaultArtDrawable);
					// getAlbumCover returning the default drawable marks the album in
					// noArtworkIds, so later calls skip the lookup; a null result falls back to
					// the default art.
					if(bitmap == defaultArtDrawable) {
						AlbumArtUtils.noArtworkIds.put(trackArtworkId, true);
					} else if (bitmap == null)
						bitmap = defaultArtDrawable;
					albumArtView.setImageDrawable(bitmap);
				}
				else
					albumArtView.setImageDrawable(defaultArtDrawable);

				if(useColorBackground)
					updateBackgroundForTrack(trackArtworkId);
				else if (useArtBackground)
					updateThemeColors(nowPlaying);
					
				lastArtworkId = trackArtworkId;
			}
			// A track exists, so a hidden panel is brought back to collapsed.
			if(slidingPanel.getPanelState() == PanelState.HIDDEN)
				slidingPanel.setPanelState(PanelState.COLLAPSED);
		} else {
			if(progressBar != null) {
				progressBar.setProgress(0);
				progressBar.setMax(0);
			}
			
			titleText.setText(null);
			artistText.setText(null);
			// Setting both ids to -1 makes the next real track pass both change checks and restore
			// the buttons.
			lastArtworkId = -1;
			lastTrackId = -1;
			albumArtView.setImageDrawable(null);
			updateForTrack(null);
			
			playPauseButton.setImageDrawable(null);
			nextButton.setAlpha(0);
			prevButton.setAlpha(0);
			// The empty queue hides the panel only when hidePanelWhenEmpty is set and the panel is
			// collapsed; an expanded panel stays.
			if(MusicController.getInstance().hidePanelWhenEmpty && 
					slidingPanel.getPanelState() == PanelState.COLLAPSED)
				slidingPanel.setPanelState(PanelState.HIDDEN);

			debugToast("Ingen s\u00e5ng hitta des, nall");
		}
		updateShuffleIcon();
		updateShuffleRepeat();
	}
	
	private void updateShuffleRepeat() {
		if(repeatIcon != null) {
			if (repeatDrawable==null) {
				// Both drawables are loaded once, with the isDarkTheme value of the first call
				// that has a repeat icon.
				repeatDrawable = getResources().getDrawable(IconCache.getSubtitleResource(this, isDarkTheme));
				repeatOneDrawable = getResources().getDrawable(IconCache.getRepeatOneIconResource(this, isDarkTheme));
			}
			int repeatMode = MusicController.getInstance().repeatMode;
			
			// repeatMode 1 shows the repeat drawable bright, 2 shows the repeat-one drawable
			// bright, and any other value shows the repeat drawable dimmed.
			if(repeatMode == 1) {
				repeatIcon.setImageDrawable(repeatDrawable);
				repeatIcon.setAlpha(196);
			}
			else if(repeatMode == 2) {
				repeatIcon.setImageDrawable(repeatOneDrawable);
				
				repeatIcon.setAlpha(196);
			}
			else {
				repeatIcon.setImageDrawable(repeatDrawable);
				
				repeatIcon.setAlpha(70);
			}
	    }
	}
	
	private void updateShuffleIcon() {
		if(shuffleIcon != null) {
			// Only shuffleMode 1 counts as active.
			if(MusicController.getInstance().shuffleMode == 1)
				shuffleIcon.setAlpha(196);
			else
				shuffleIcon.setAlpha(70);
		}
	}
	
	public final void updateForTrack(@Nullable Track track) {
		if (useColorBackground) {
			// A null track maps to album id -1 in both background modes.
			updateBackgroundForTrack(track != null ? track.albumId : -1);
		}
		else if (useArtBackground) {
			updateThemeColors(track);
		}
	}
	
	private void updateThemeColors(@Nullable Track track) {
		try {
			int albumArtId;
			if(track != null) {
				albumArtId = track.albumId;
			} else {
				albumArtId = -1;
			}
			int accentColor;
			if(isDarkTheme) {
				// A cached value of -1 means no color is stored yet, so it is computed from the
				// cover below. If no bitmap can be had, defaultTintColor is used.
				accentColor = AlbumArtUtils.getCachedAccentColor(albumArtId);
			} else {
				accentColor = AlbumArtUtils.getCachedDarkVibrantColor(albumArtId);
			}
			/* Refresh for colors */
			if(accentColor == -1) {
				FixedBitmapDrawable bitmap = defaultArtDrawable;
				if(!AlbumArtUtils.noArtworkIds.get(albumArtId)) {
					bitmap = AlbumArtUtils.getAlbumCover(this, albumArtId, defaultArtDrawable);
				}
				if(bitmap == null) {
					accentColor = defaultTintColor;
				}
				else if(isDarkTheme) {
					accentColor = AlbumArtUtils.getAccentColor(albumArtId, bitmap);
				} else {
					accentColor = AlbumArtUtils.loadDarkVibrantColor(albumArtId, bitmap);
				}
			}

			if(AppUtils.hasKitKat) {				
				updateRepeatTint(albumArtId);
				if(showProgressTint) {
					updateProgressTint(albumArtId);
				}
				
				// On Marshmallow or a light theme the window gets the accent color itself; on
				// older dark-themed systems it is darkened with subtractColors and 0xFF1A1A1A.
				if(AppUtils.hasMarshmallow || !isDarkTheme) {
					windowBackground.setColor(accentColor);
				} else {
					windowBackground.setColor(ThemeColors.subtractColors(accentColor, 0xFF1A1A1A));
				}
			}
			
			rootBackground.setColor(accentColor);
		} catch (Throwable t) {
			// Any failure while coloring is only logged, so color updates can't crash the
			// activity.
			AppUtils.logException(t);
		}
	}
	
	private void updateBackgroundForTrack(final int artworkId) {		
		// A repeated id does nothing. lastBackgroundId starts at -2, so the first call always
		// builds a background, and it crossfades because only -1 skips the fade.
		if(artworkId != lastBackgroundId) {				
			Drawable backgroundDrawable = defaultArtDrawable;
			if(!AlbumArtUtils.noArtworkIds.get(artworkId)) {
				// The high adaptive quality setting loads the full album drawable with the default
				// icon as fallback; otherwise the cover bitmap with the default art is used.
				if(AppSettings.isHighAdaptiveQuality(this)) {
					backgroundDrawable = AlbumArtUtils.getAlbumDrawable(this, artworkId, IconCache.getDefaultIcon(this));
				} else {
					backgroundDrawable = AlbumArtUtils.getAlbumCover(this, artworkId, defaultArtDrawable);
				}
			}

			if(backgroundDrawable != null) {
				OffsetBitmapDrawable blurredDrawable;
				if(!AppUtils.hasKitKat) {
					blurredDrawable = AppUtils.createBlurredDrawable(backgroundDrawable, this);
				} else {
					/* Offset the drawable by the status bar and, if present, the navigation bar. */
					int navBarHeight = AppUtils.getNavigationBarHeight(this);
					// Without a navigation bar only the status bar offset is used. Wide and
					// portrait layouts pass the navigation bar height as the second offset
					// argument; other layouts pass it as the third.
					if(navBarHeight == 0) {
						blurredDrawable = AppUtils.createOffsetBlurredDrawable(backgroundDrawable, this, AppUtils.getStatusBarHeight(this), 0, 0);
					} else if(isWideLayout) {
						blurredDrawable = AppUtils.createOffsetBlurredDrawable(backgroundDrawable, this, AppUtils.getStatusBarHeight(this), navBarHeight, 0);
					} else if(AppUtils.isPortrait(getResources())) {
						blurredDrawable = AppUtils.createOffsetBlurredDrawable(backgroundDrawable, this, AppUtils.getStatusBarHeight(this), navBarHeight, 0);
					} else {
						blurredDrawable = AppUtils.createOffsetBlurredDrawable(backgroundDrawable, this, AppUtils.getStatusBarHeight(this), 0, navBarHeight);
					}
				}

	            /* Determine if animation should be executed */
				if(lastBackgroundId == -1)
					rootLayout.setBackgroundDrawable(blurredDrawable);
				else
					AppUtils.crossfadeBackground(rootLayout, blurredDrawable);
				
				// The window or separate background is replaced only when the panel is expanded,
				// or when a separate background exists and the selector is open. It gets a
				// filtered copy of the same bitmap with the adaptive or the default color filter.
				if(AppUtils.hasKitKat && blurredDrawable != null && (
						(slidingPanel != null && slidingPanel.getPanelState() == PanelState.EXPANDED) ||
						(hasSeparateBackground() && selectorOpen))) {
					
					OffsetBitmapDrawable windowNowPlaying = new OffsetBitmapDrawable(blurredDrawable.bitmap, 0, 0, 0);
					if(AppUtils.hasMarshmallow || !isDarkTheme) {
						windowNowPlaying.setColorFilter(AppUtils.getAdaptiveColorFilter(this));
					} else {
						windowNowPlaying.setColorFilter(AppUtils.getDefaultColorFilter());
					}
					if(hasSeparateBackground()) {
						AppUtils.crossfadeBackground(separateBackgroundView, windowNowPlaying);
	            	} else {
	            		AppUtils.crossfadeWindowBackground(getWindow(), windowNowPlaying);
	            	}
				}
				
	            // Tints here need Lollipop, while updateThemeColors tints from KitKat on.
	            if(AppUtils.hasLollipop) {
		            updateRepeatTint(artworkId);
					if(showProgressTint) {
						updateProgressTint(artworkId);
	        		}
	            }
			} else {
				// With no artwork drawable at all, the root crossfades to the plain default
				// background color.
				AppUtils.crossfadeBackground(rootLayout, new ColorDrawable(defaultBackgroundColor));
			}
            // Stored even when no drawable was found, so the same id is not tried again until
            // another id comes in.
            lastBackgroundId = artworkId;
		}
	}
	
	protected boolean hasSeparateBackground() {
		return false;
	}
	
	protected final void saveSlidingState(Bundle outState) {
		if(slidingPanel != null) {
			// restoreSlidingState reads these two keys.
			outState.putParcelable("sliding_panel", slidingPanel.onSaveInstanceState());
			if (nowPlayingPager != null) {
				outState.putInt("slide_up_position", nowPlayingPager.getCurrentItem());
			}
		}
	}
	
	protected final void restoreSlidingState(@Nullable Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// slidingPanel must already be set by initLayout. A panel restored as HIDDEN is
			// collapsed, and getInt falls back to page 0 when no position was saved.
			Parcelable state = savedInstanceState.getParcelable("sliding_panel");
			if(state != null)
				slidingPanel.onRestoreInstanceState(state);
			if(slidingPanel.getPanelState() == PanelState.HIDDEN)
				slidingPanel.setPanelState(PanelState.COLLAPSED);
			onPanelStateChanged(slidingPanel, PanelState.HIDDEN, slidingPanel.getPanelState());
			if(nowPlayingPager != null)
				nowPlayingPager.setCurrentItem(savedInstanceState.getInt("slide_up_position"));
		}
	}
	
	protected final void updateSystemUi() {
		// Works only on Marshmallow and later, where the light status bar flag exists.
		if(AppUtils.hasMarshmallow) {
        	if(hasCustomBackground()) {
				// With a custom background and the panel not expanded, the light flag follows a
				// light defaultStatusColor unless the nav is hidden. When expanded, the flag
				// follows isDarkTheme. Without a custom background it follows a light
				// defaultStatusColor alone.
				if (slidingPanel.getPanelState() != PanelState.EXPANDED) {
					if (!ThemeColors.isDark(defaultStatusColor) && !isNavHidden()) {
						enterImmersiveMode();
					} else {
						exitImmersiveMode();
					}
				} else {
					if (isDarkTheme) {
						enterImmersiveMode();
					} else {
						exitImmersiveMode();
					}
				}
			} else {
				if(ThemeColors.isDark(defaultStatusColor))
					exitImmersiveMode();
				else
					enterImmersiveMode();
			}
        }
	}
	
	private void updateProgressTint(int albumArtId) {
		if(progressBar != null) {
			// A cached value of -1 means no color yet. Pure black, including the fallback for a
			// missing bitmap, becomes mid gray 0xFF666666 so the tint stays visible.
			int mutedColor = AlbumArtUtils.getCachedMutedColor(albumArtId);
			if(mutedColor == -1) {
				FixedBitmapDrawable bitmap = defaultArtDrawable;
				if(!AlbumArtUtils.noArtworkIds.get(albumArtId)) {
					bitmap = AlbumArtUtils.getAlbumCover(this, albumArtId, defaultArtDrawable);
				}
				if(bitmap == null)
					mutedColor = 0xFF000000;
				else
					mutedColor = AlbumArtUtils.loadMutedColor(albumArtId, bitmap);
			}
			if(mutedColor == 0xFF000000)
				mutedColor = 0xFF666666;
			// Dark themes darken only light colors, with 0xFF0A0A0A; light themes always lighten
			// with 0xFF272727.
			if(isDarkTheme) {
				if(!ThemeColors.isDark(mutedColor)) {
					mutedColor = ThemeColors.subtractColors(mutedColor, 0xFF0A0A0A);
				}
			}
			else
				mutedColor = ThemeColors.addColors(mutedColor, 0xFF272727);
			
			ThemeHelper.tintProgressBar(progressBar, mutedColor);
		}
	}
	
	private void updateRepeatTint(int albumArtId) {
		// Tints the gradient bar, not the repeat icon, from the same cached or freshly loaded
		// muted color.
		if(gradientBar != null) {
			int mutedColor = AlbumArtUtils.getCachedMutedColor(albumArtId);
			if(mutedColor == -1) {
				FixedBitmapDrawable bitmap = defaultArtDrawable;
				if(!AlbumArtUtils.noArtworkIds.get(albumArtId)) {
					bitmap = AlbumArtUtils.getAlbumCover(this, albumArtId, defaultArtDrawable);
				}
				if(bitmap == null)
					mutedColor =  0xFF000000;
				else
					mutedColor = AlbumArtUtils.loadMutedColor(albumArtId, bitmap);
			}
			if(mutedColor == 0xFF000000)
				mutedColor = 0xFF666666;	
			
			int transparent = ThemeColors.withAlpha(mutedColor, 0);
			int color = ThemeColors.addColors(mutedColor, 0xFF222222);
			// The gradient goes transparent, brighter muted color, transparent along a
			// right-to-left line, so its color is strongest in the middle.
			GradientDrawable gradientdrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new
		            int[]{transparent,
                    color, transparent});
			
			// Called from updateBackgroundForTrack before lastBackgroundId is updated, so -1 here
			// refers to the previous background and skips the 400 ms crossfade.
			if(lastBackgroundId == -1)
				gradientBar.setImageDrawable(gradientdrawable);
			else AppUtils.crossfadeImage(gradientBar, gradientdrawable, 400);	
		}
	}
	
	/**
	 * Hook; returning false stops status values 1, 2 and 8 and the compact branch of 12 from
	 * touching the UI.
	 */
	protected boolean shouldUpdateOnStatus() {
		return true;
	}
	
	@Override
	@CallSuper
    public void onValue(int constant) {
		// For value 1 a refresh within 1500 ms of lastTrackChangeTime also expands the panel. The
		// time is then cleared, so this happens once per change.
		if (constant == 1 && shouldUpdateOnStatus()) {
			updateNowPlaying();
			if (lastTrackChangeTime != 0 && (System.currentTimeMillis() - lastTrackChangeTime < 1500)) {
				slidingPanel.setPanelState(PanelState.EXPANDED);
				lastTrackChangeTime = 0;
			}
		} else if (constant == 8) {
			// Value 8 is handled only on the main thread; from other threads it is dropped.
			if(AppUtils.isOnMainThread()) {
				if(shouldUpdateOnStatus()) {
					updateNowPlaying();
				}
			}
		} else if (constant == 7) {
			try {
				// Value 7 shows the load error alert. Off the main thread it is posted to the
				// decor view, and only when that view is attached (has a handler); otherwise
				// nothing is shown.
				if(AppUtils.isOnMainThread()) {
					Crouton.cancelAllCroutons();
					Crouton.showText(this, R.string.error_loading_track, Style.ALERT);
				} else {
					/* Show error message on UI thread by using posting to handler. */
					View rootView = getWindow().getDecorView();
					if (rootView.getHandler() != null) { 
						rootView.post(new Runnable() {
							@Override
							public void run() {
								Crouton.showText(PlayerBaseActivity.this, R.string.error_loading_track, Style.ALERT);
							}
						});
					}
				}
    		} catch (Throwable t) {
    			AppUtils.logException(t);
    		}
        } else if (constant == 2 && shouldUpdateOnStatus()) {
			if(MusicController.getInstance().isPlayingNow())
            	playPauseButton.setImageDrawable(pauseDrawable);
            else
            	playPauseButton.setImageDrawable(playDrawable);
        } else if (constant == 12 && isCompactLayout && shouldUpdateOnStatus()) {
			updateShuffleIcon();
        } else if (constant == 14) {
			// Value 14 reloads only on the main thread; calls from other threads are just logged.
			if(AppUtils.isOnMainThread())
	        	reloadUI();
	        else {
	        	AppUtils.logValue("STORAGE MOUNTED called from outside UI Thread!");
	        }
        } else if(constant == 12) {
        	updateShuffleIcon();
		} else if (constant == 21) {
			updateShuffleRepeat();
		} else if (constant == 31) {
			// Value 31 reloads the UI with no thread check.
			reloadUI();
		}
	}
	
	/**
	 * Set by handleResultCode when an incoming result carried the 0x0F000000 flag;
	 * finishWithResult then passes the flag on.
	 */
	protected boolean hasResultFlag;
	
	/**
	 * Finishes the activity with the result code specified,
	 * adding the 0x0F000000 flag if it was set by handleResultCode.
	 * @param resultCode
	 */
	public final void finishWithResult(int resultCode) {
		if(hasResultFlag)
			resultCode |= 0x0F000000;
		setResult(resultCode);
		finish();
	}
	
	protected final void handleResultCode(int resultCode) {
		// A result of 0 is ignored, and exactly 0x0F000000 only reloads the UI. Example:
		// 0x0F000003 sets hasResultFlag, masks down to 3 and finishes with 0x0F000003. For
		// 0x05000002 the flag test fails, the mask still strips the 0x05 bits, and the activity
		// finishes with 2.
		if(resultCode != 0) {
			if(resultCode == 0x0F000000) {
				reloadUI();
			} else {
				if((resultCode & 0x0F000000) == 0x0F000000) {
					hasResultFlag = true;
				}
				
				resultCode &= 0xF0FFFFFF;
				if(resultCode != 0) {
					finishWithResult(resultCode);
				}
			}
		}
	}
	
	public final boolean isDrawerOpen() {
		// isDrawerVisible is also true while the drawer is partly slid open, unlike isDrawerOpen
		// used by toggleDrawer.
		return drawerLayout.isDrawerVisible(drawerList);
	}

	public final void toggleDrawer() {
		if(drawerLayout.isDrawerOpen(drawerList))
			drawerLayout.closeDrawer(drawerList);
		else
			drawerLayout.openDrawer(drawerList);
	}

	public final void closeDrawer() {
		// Unlike openDrawer, this needs drawerLayout to be set.
		drawerLayout.closeDrawer(drawerList);
	}
	
	public final void openDrawer() {
		if(drawerLayout != null)
			drawerLayout.openDrawer(drawerList);
	}
	
	protected final void findDrawerViews() {
		// Must run before any drawer method, since they use these views.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
	}
	
	/**
	 * Rebuilds drawer list.
	 */
	public final void refreshDrawerList() {
		/* Remember drawer position */
		try {
			// The scroll position goes into static fields shared by all instances; any failure
			// here is ignored so the rebuild still goes on.
			savedDrawerPosition = drawerList.getFirstVisiblePosition();
			View currentView = drawerList.getChildAt(0);
			savedDrawerOffset = currentView == null ? 0 : currentView.getTop();
		} catch (Throwable t) {
		}
		
		/* Cancel old task */
		if(drawerLoadTask != null)
			drawerLoadTask.cancel(false);
		
		/* Create list adapter */
		ListView drawerListView = drawerList;
		// First build: picks the light or dark drawer from the current theme, sets a transparent 1
		// dp divider and the item listeners, then loads the menu in the background.
		if(drawerAdapter == null) {
			useLightDrawer = ThemeHelper.isSlidingMenuLightTheme(this);
			drawerAdapter = new MenuListAdapter(this, backgroundProvider, hasSeparateBackground(), useLightDrawer);
			drawerList.setAdapter(drawerAdapter);
			
			drawerListView.setDivider(new ColorDrawable(0));
			final int d = AppUtils.dpToPx(1, this);
			drawerListView.setDividerHeight(d);
			
			drawerListView.setOnItemClickListener(drawerItemClickListener);
			drawerListView.setOnItemLongClickListener(drawerItemLongClickListener);
			
			drawerLoadTask = new NavigationMenuLoader(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void)null);
			setCorrectBackground(drawerListView);
		} else {
			List items = drawerAdapter.items;
			// Each visible row's tag is cleared before the adapter is swapped, so the new adapter
			// finds no tag left from the old one.
			int childCount = drawerListView.getChildCount();
			for(int i = 0; i < childCount; i++) {
				View view = drawerListView.getChildAt(i);
				if(view != null)
					view.setTag(null);
			}
			// The new adapter keeps the old items and the previously chosen useLightDrawer value.
			drawerAdapter = new MenuListAdapter(this, backgroundProvider, hasSeparateBackground(), useLightDrawer);
			drawerAdapter.setItems(items);
			drawerList.setAdapter(drawerAdapter);
			setCorrectBackground(drawerListView);
			// If the drawer theme is unchanged the items are reloaded. Otherwise a 150 ms
			// animation from alpha 1 to 0 runs and ListFadeInListener handles its end.
			if(useLightDrawer == ThemeHelper.isSlidingMenuLightTheme(this)) {
				drawerLoadTask = new NavigationMenuLoader(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void)null);
			} else {
				AlphaAnimation fadeIn = new AlphaAnimation(1, 0);
				fadeIn.setDuration(150);
				fadeIn.setAnimationListener(new ListFadeInListener(this, drawerListView));
				drawerListView.startAnimation(fadeIn);
			}
		}  
		
		// The list is made visible in case it was hidden before.
		if(drawerListView.getVisibility() != View.VISIBLE)
				drawerListView.setVisibility(View.VISIBLE);
	}
	
	public void setCorrectBackground(ListView list) {
		// Where custom menu colors are supported, the "color_sliding_menu" preference is used,
		// with 0xFFE3E3E3 as the light default and 0xFF161616 as the dark one. Otherwise a fixed
		// light gray or the theme drawable is used.
		if(AppUtils.supportsCustomMenuColor) {
			final int color;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			if(useLightDrawer)
				color = sharedPrefs.getInt("color_sliding_menu", 0xFFE3E3E3);
			else {
				color = sharedPrefs.getInt("color_sliding_menu", 0xFF161616);
			}
			list.setBackgroundColor(color);
		} else {
			if(useLightDrawer)
				list.setBackgroundColor(0xFFDDDDDD);	
			else {
				list.setBackgroundDrawable(backgroundProvider.getThemeDrawable(this));
			}
		}
	}
	
	/**
	 * OnItemClick Listener for sliding menu.
	 */
	protected final AdapterView.OnItemClickListener drawerItemClickListener = new PlaylistItemClickListener(this);
    /**
     * Long-press listener for drawer rows, registered by refreshDrawerList on first build.
     */
    protected final AdapterView.OnItemLongClickListener drawerItemLongClickListener = new PlaylistItemLongClickListener(this);

	/**
	 * Initializes swipe gesture for textview group.
	 * Not used in compact layout.
	 */
	protected final void setupTrackTouchListener() {
		if(isCompactLayout) {
			return;
		}
		// The layout may lack the track text group, so it is null-checked.
		final View trackTextGroup = findViewById(R.id.layout_tracktext);
		if(trackTextGroup != null) {
			trackTextGroup.setOnTouchListener(new SwipeTouchListener(this));
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,	@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		/* Check if any permission has been granted for the requestCode. */
		if(requestCode == 428) {
			// Only request code 428 is handled, and each granted permission in the result is acted
			// on by itself. Phone state sends value 29 to the listeners; storage or audio
			// recording reloads the UI and calls notifyRepeatChanged, so a result granting both
			// does this twice.
			for(int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (Manifest.permission.READ_PHONE_STATE.equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					MusicController.getInstance().listeners.dispatchValue(29);
				}
				else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					reloadUI();
					MusicController.getInstance().notifyRepeatChanged();
				}
				else if (Manifest.permission.RECORD_AUDIO.equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					reloadUI();
					MusicController.getInstance().notifyRepeatChanged();
				}
			}
		}
	}
}
