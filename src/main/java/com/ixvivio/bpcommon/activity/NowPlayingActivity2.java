/*
 * Abstract base for now-playing screens built around a sliding-up panel that moves between a mini
 * controller and a full now-playing pager. onCreate picks the theme and window colors, inflates
 * the layout the subclass returns from createFragments, and, only when shouldUpdateOnStatus is
 * true, wires the mini player, backgrounds and drawer and restores the saved panel state. While
 * the panel is dragged, onPanelSlide cross-fades the controller, pager, gradient bar and window
 * background by offset; onPanelStateChanged then sets their final values and shows one-time help
 * hints. lastListId records which album's blurred art is the window background, with -1 meaning a
 * plain color. shouldUpdateOnStatus returns false in this class, so that wiring runs only where a
 * subclass overrides it to return true.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.FuturisticTheme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.SplitColorDrawable;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.blackplayer.app.ActivityTracker;
import com.ms.pluto.player.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.TagOptionSingleton;

public abstract class NowPlayingActivity2 extends PlayerBaseActivity {

    /**
     * Read from the "np_slide_up" preference (default true) in onCreate; it picks opaque rather
     * than translucent tint colors and is required for the compact layout.
     */
    protected boolean slideUpEnabled = true;
    /**
     * True when text and icons should be drawn dark: it follows the light-theme flag with
     * transparent windows, otherwise whether the status color is light.
     */
    protected boolean darkText;
    /**
     * Holds ThemeHelper.isLightTheme as set in onCreate, not a playback state; it selects the
     * light or dark tint color and, with transparent windows, darkText.
     */
    protected boolean isPaused;
    /**
     * True only on Lollipop or later in portrait; it selects SplitColorDrawable backgrounds for
     * the status area.
     */
    protected boolean isPortraitLollipop;

    /**
     * Offset runs from 0 when the panel is collapsed to 1 when it is expanded; every fade below is
     * a piecewise function of it.
     */
    @Override
    public void onPanelSlide(View view, float offset) {

        // The progress bar fades out as the panel opens, e.g. offset 0.3 gives alpha 0.7.
        float inverseOffset = 1f - offset;
        // Below 6% the pager is removed from layout entirely, and visibility is only changed when
        // it differs, because this runs on every drag event.
        if (offset < 0.06) {
            if (nowPlayingPager.getVisibility() != View.GONE) {
                nowPlayingPager.setVisibility(View.GONE);
            }
        } else {
            if (nowPlayingPager.getVisibility() != View.VISIBLE) {
                nowPlayingPager.setVisibility(View.VISIBLE);
            }
        }

        if (progressBar != null && !isCompactLayout) {
            progressBar.setAlpha(inverseOffset);
        }
        // On Marshmallow with a custom background the system UI mode flips at 80%: past it
        // isDarkTheme decides, before it the status color's darkness or a hidden nav bar does.
        if (AppUtils.hasMarshmallow && hasCustomBackground()) {
            if (offset > 0.8f) {
                if (!isDarkTheme) {
                    exitImmersiveMode();
                } else {
                    enterImmersiveMode();
                }
            } else {
                if (ThemeColors.isDark(defaultStatusColor) || isNavHidden()) {
                    exitImmersiveMode();
                } else {
                    enterImmersiveMode();
                }
            }
        }
        if (AppUtils.hasJellyBeanMr1) {
            if (AppUtils.hasKitKat && useColorBackground) {

                // Below 75% the window goes back to a plain color, but only once: the -1 check
                // skips the crossfade on later slide events, and setting -1 arms the art branch
                // again.
                if (offset < 0.75f) {
                    if (lastListId != -1) {
                        // Portrait Lollipop uses the split status-color drawable; otherwise the
                        // tint color when there is a nav bar, else the status color.
                        if (isPortraitLollipop) {
                            AppUtils.crossfadeWindowBackgroundWithDuration(getWindow(),
                                    (new SplitColorDrawable(defaultStatusColor)), 150);
                        } else {
                            if (hasNavBar() && AppUtils.hasKitKat) {
                                AppUtils.crossfadeWindowBackgroundWithDuration(getWindow(),
                                        (new ColorDrawable(defaultTintColor)), 150);
                            } else {
                                AppUtils.crossfadeWindowBackgroundWithDuration(getWindow(),
                                        (new ColorDrawable(defaultStatusColor)), 150);
                            }
                        }
                        lastListId = -1;
                    }
                } else {
                    // Past 75% the blurred album art is loaded only when a plain color is showing;
                    // storing the album id in lastListId keeps further slide events from reloading
                    // it.
                    if (lastListId == -1) {
                        Track t = TrackUtils.getCurrentTrack(this);
                        if (t != null) {
                            lastListId = t.albumId;
                            int albumId = t.albumId;

                            Drawable currentLayoutDrawable = null;

                            // When the album matches the last background built, a bitmap of
                            // rootLayout is reused instead of decoding and blurring the art again.
                            if (albumId == lastBackgroundId) {
                                // We already have a good guess about how the background looks.
                                currentLayoutDrawable = AppUtils.drawableToBitmap(rootLayout);
                            }
                            if (currentLayoutDrawable == null) {
                                Drawable artDrawable = defaultArtDrawable;

                                // Albums recorded as having no artwork keep the default drawable
                                // and skip the lookup.
                                if (!AlbumArtUtils.noArtworkIds
                                        .get(albumId)) {
                                    // The high adaptive quality setting loads the full album
                                    // drawable; otherwise the cover is loaded with the default
                                    // drawable as fallback.
                                    if (AppSettings.isHighAdaptiveQuality(this)) {
                                        artDrawable = AlbumArtUtils
                                                .getAlbumDrawable(this,
                                                        albumId,
                                                        IconCache
                                                                .getMenuIcon(this));
                                    } else {
                                        artDrawable = AlbumArtUtils
                                                .getAlbumCover(this, albumId,
                                                        defaultArtDrawable);
                                    }
                                }

                                currentLayoutDrawable = AppUtils.getBlurredDrawable(artDrawable, this);
                            }

                            if (currentLayoutDrawable != null) {
                                AppUtils.crossfadeWindowBackgroundWithDuration(
                                        getWindow(),
                                        currentLayoutDrawable, 180);
                            }
                        } else {
                            // Without a current track the marker stays -1, so the next slide event
                            // past 75% tries again.
                            lastListId = -1;
                        }
                    }
                }
            }

            // Gradient bar and art background share the second half of the drag: offset 0.8 maps
            // to fade (0.8-0.5)/0.5 = 0.6, so bar alpha 0.4 and background fraction 0.6; below 0.5
            // the bar is opaque and the fraction 0.
            if (offset < 0.5f) {
                if (AppUtils.hasKitKat && useArtBackground) {
                    windowBackground.setFraction(0f);
                }
                gradientBar.setAlpha(1f);
            } else {
                float fadeOffset = (offset - 0.5f) / 0.5f;
                gradientBar.setAlpha(1 - fadeOffset);
                if (AppUtils.hasKitKat && useArtBackground) {
                    windowBackground.setFraction(fadeOffset);
                }
            }

        } else {
            // Before Jelly Bean MR1 the gradient bar simply stays opaque.
            gradientBar.setAlpha(1f);
        }
        // Controller and pager cross-fade over the first quarter: offset 0.1 gives fade 0.4,
        // controller alpha 0.6 and pager alpha 0.4; from 0.25 on the controller is fully
        // transparent.
        if (offset < 0.25f) {
            float fadeOffset = offset / 0.25f;

            musicControllerView.setAlpha(1 - fadeOffset);
            nowPlayingPager.setAlpha(fadeOffset);

        } else {
            musicControllerView.setAlpha(0);
            nowPlayingPager.setAlpha(1);
        }
    }

    /**
     * Applies the end values that onPanelSlide approaches, so views are consistent even without
     * slide events, as when onResume calls it with HIDDEN as the previous state.
     */
    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState prevState,
                                    SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            musicControllerView.setAlpha(1f);
            gradientBar.setAlpha(1f);
            if (AppUtils.hasKitKat && useArtBackground) {
                windowBackground.setFraction(0);
            } else {
                // The plain color is restored only if album art is currently applied, and
                // lastListId is reset so the next expansion reloads art.
                if (AppUtils.hasKitKat && useColorBackground && lastListId != -1) {
                    if (hasNavBar()) {
                        AppUtils.crossfadeWindowBackgroundWithDuration(
                                getWindow(),
                                new ColorDrawable(defaultTintColor),
                                150);
                    } else {
                        AppUtils.crossfadeWindowBackgroundWithDuration(
                                getWindow(),
                                new ColorDrawable(defaultStatusColor),
                                150);
                    }

                    lastListId = -1;
                }
            }
            if (musicControllerView.getVisibility() != View.VISIBLE) {
                musicControllerView.setVisibility(View.VISIBLE);
            }
            // The pager is hidden when collapsed and touch is re-enabled so the mini controller
            // can be dragged up again.
            nowPlayingPager.setVisibility(View.GONE);

            slidingPanel.setTouchEnabled(true);
            if (!isCompactLayout && progressBar != null) {
                progressBar.setAlpha(1f);
            }

        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (nowPlayingPager.getVisibility() != View.VISIBLE) {
                nowPlayingPager.setVisibility(View.VISIBLE);
            }
            musicControllerView.setAlpha(0f);
            gradientBar.setAlpha(0f);
            nowPlayingPager.setAlpha(1f);
            if (AppUtils.hasKitKat && useArtBackground) {
                windowBackground.setFraction(1);
            } else if (AppUtils.hasKitKat && useColorBackground) {
                Track t = TrackUtils.getCurrentTrack(this);
                if (t != null) {
                    // On expansion art is reloaded only if the album differs from lastListId, so
                    // re-expanding on the same album keeps the current background; this path
                    // always uses the plain cover, not the high quality drawable.
                    if (t.albumId != lastListId) {
                        lastListId = t.albumId;
                        int albumId = t.albumId;
                        FixedBitmapDrawable artDrawable = defaultArtDrawable;
                        if (!AlbumArtUtils.noArtworkIds.get(albumId)) {
                            artDrawable = AlbumArtUtils.getAlbumCover(this, albumId, defaultArtDrawable);
                        }
                        if (artDrawable != null) {
                            OffsetBitmapDrawable finalDrawable = AppUtils.getBlurredDrawable(artDrawable, this);
                            AppUtils.crossfadeWindowBackground(getWindow(), finalDrawable);
                        }
                    }
                } else {
                    lastListId = -1;
                }
            }
            if (!isCompactLayout && progressBar != null) {
                progressBar.setAlpha(0f);
            }
            // At most one help hint per expansion: the swipe-to-queue hint first if recent tasks
            // are supported and it was not yet shown, otherwise the long-press hint; each flag is
            // saved when its hint shows, so each appears at most once.
            if (AppUtils.hasLollipopMr1) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                if (PlaybackService.isRecentTaskSupported
                        && !pref.getBoolean("nowplaying_showed_help1", false)) {
                    String text = getString(R.string.nowplaying_help_swipe_left_queue);
                    Snackbar snackbar = Snackbar
                            .make(slidingPanel, text, Snackbar.LENGTH_LONG);
                    snackbar.setAction(android.R.string.ok, new HelpSwipeActionListener(this));
                    // The explicit 5000 ms duration replaces the LENGTH_LONG passed to make.
                    snackbar.setDuration(5000);
                    snackbar.setActionTextColor(ThemeColors.getAccentColor(this));
                    snackbar.show();
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit().putBoolean("nowplaying_showed_help1", true).apply();
                } else if (!pref.getBoolean("nowplaying_showed_help2", false)) {
                    String text = getString(R.string.nowplaying_help_long_press);
                    Snackbar snackbar = Snackbar
                            .make(slidingPanel, text, Snackbar.LENGTH_LONG);
                    snackbar.setAction(android.R.string.ok, new HelpLongPressActionListener(this));
                    snackbar.setDuration(5000);
                    snackbar.setActionTextColor(ThemeColors.getAccentColor(this));
                    snackbar.show();
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit().putBoolean("nowplaying_showed_help2", true).apply();
                }
            }
        }
        // Marshmallow and later refresh the system UI after every state change, including
        // COLLAPSED and EXPANDED.
        if (AppUtils.hasMarshmallow) {
            updateSystemUi();
        }
    }

    /**
     * Defaults to false; onCreate enables the compact layout only if a subclass returns true here,
     * slide-up is enabled and the big mini player setting is on.
     */
    protected boolean isCompactLayoutSupported() {
        return false;
    }

    /**
     * Both overloads store the panel state, so restoreSlidingState in onCreate finds it whichever
     * one the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        saveSlidingState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveSlidingState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Subclasses return the layout resource passed to setContentView; it runs inside onCreate's
     * OutOfMemoryError guard.
     */
    @LayoutRes
    protected abstract int createFragments();

    /**
     * The id must refer to a TextView for the cast; a missing view is tolerated because
     * applyTextColors ignores null.
     */
    protected final void updateProgressTint(int id) {

        TextView secondsElapsed = (TextView) findViewById(id);
        applyTextColors(secondsElapsed);
    }

    /**
     * Clicking the close button finishes the activity through FinishOnClickListener.
     */
    protected final void setupCloseButton() {
        View btnClose = findViewById(R.id.btn_playlistactivity_close);
        btnClose.setOnClickListener(new FinishOnClickListener(this));
    }

    protected final void applyCloseButtonTint() {
        final View btnClose = findViewById(R.id.btn_playlistactivity_close);
        applyIconTint(btnClose);

    }

    /**
     * Only ImageViews are changed; null and other view types are left as they are, and darkText
     * chooses which of two resources is set.
     */
    protected final void applyIconTint(View icon) {

        if (icon != null && icon instanceof ImageView) {
            ImageView view = (ImageView) icon;
            view.setImageResource(darkText ? com.dd.sdk.R.attr.textColorSearchUrl : com.dd.sdk.R.attr.seekBarStyle);
        }
    }

    /**
     * Hint colors use alpha 0x55, about 33% opacity, over the same black or white as the text;
     * null is ignored.
     */
    protected final void applyTextColors(final TextView textView) {
        if (textView != null) {
            if (darkText) {
                textView.setTextColor(0xff000000);
                textView.setHintTextColor(0x55000000);
            } else {
                textView.setTextColor(0xffffffff);
                textView.setHintTextColor(0x55ffffff);
            }
        }
    }

    /**
     * False in this class; it gates the panel wiring in onCreate, onResume, reloadUI and the back
     * key, and decides what onMusicPlayed does.
     */
    @Override
    protected boolean shouldUpdateOnStatus() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The forced locale is applied before super.onCreate and before any layout is inflated.
        AppUtils.applyForcedLocale(this);
        super.onCreate(savedInstanceState);
        // With a nav bar the normal theme is used, without one the transparent theme.
        if (hasNavBar()) {
            ThemeColors.applyTheme(this);
        } else {
            ThemeColors.applyTransparentTheme(this);
        }

        // When status updates are off, which is always the case in this class, the nav bar is
        // forced black on Lollipop and later.
        if (!shouldUpdateOnStatus()) {
            if (AppUtils.hasLollipop) {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        slideUpEnabled = pref.getBoolean("np_slide_up", true);

        useDefaultBackground = AppSettings.isTransparentWindows(this);

        defaultStatusColor = ThemeHelper.getNowPlayingColor(this);
        isPaused = ThemeHelper.isLightTheme(this);

        // With transparent windows the tint is opaque when slide-up is on and translucent
        // otherwise: 0xffeeeeee versus 0xefffffff for light themes, 0xff181818 versus 0xe4000000
        // for dark.
        if (useDefaultBackground) {
            if (isPaused) {
                defaultTintColor = slideUpEnabled ? 0xffeeeeee : 0xefffffff;
            } else {
                defaultTintColor = slideUpEnabled ? 0xff181818 : 0xe4000000;
            }
            getWindow().setBackgroundDrawable(new ColorDrawable(defaultTintColor));
        } else {
            defaultTintColor = ThemeHelper.getWindowColor(this);
            getWindow().setBackgroundDrawable(new ColorDrawable(defaultTintColor));
            // Without transparent windows and without a nav bar, the status bar gets the
            // now-playing color brightened by the factor 0.94.
            if (AppUtils.hasLollipop) {
                if (!hasNavBar() && !shouldUpdateOnStatus()) {
                    getWindow().setStatusBarColor(ThemeColors.brighten(defaultStatusColor, 0.94f));
                }
            }
        }

        if (useDefaultBackground) {
            darkText = isPaused;
        } else {
            darkText = !ThemeColors.isDark(defaultStatusColor);
        }


        // If inflating the layout runs out of memory, the user gets a toast, the error is logged
        // and the activity finishes; the return keeps the rest of onCreate from touching views
        // that don't exist.
        try {
            if (slideUpEnabled) {
                isCompactLayout = isCompactLayoutSupported()
                        && AppSettings.isMiniplayerBig(this);
            }

            @LayoutRes
            int layout = createFragments();
            setContentView(layout);

        } catch (OutOfMemoryError e) {
            AppUtils.showToast(this, R.string.error_not_enough_memory);
            AppUtils.logException(e);
            finish();
            return;
        }

        // The action bar strip takes the status color with 8dp elevation, and on Marshmallow dark
        // text switches the status bar icons to their light-bar variant.
        if (!useDefaultBackground) {
            View v = findViewById(R.id.layout_actionbar);
            if (v != null) {
                v.setBackgroundColor(defaultStatusColor);

                ViewCompat.setElevation(v, AppUtils.dpToPx(8, this));
                if (AppUtils
                        .hasMarshmallow && darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        // Fullscreen is set from the cached immersive flag here and again below after
        // refreshImmersive re-reads the setting.
        if (AppSettings.immersiveMode) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Puts jaudiotagger into Android mode; its logger is switched off further down.
        TagOptionSingleton.getInstance().setAndroid(true);
        if (shouldUpdateOnStatus()) {
            isWideLayout = AppSettings.isTabletLayout(this);
            isPortraitLollipop = AppUtils.hasLollipop // Lollipop
                    && AppUtils
                    .isPortrait(getResources());


            useColorBackground = AppSettings.isAdaptiveBackground(this);
            // isDarkTheme takes the value of AppSettings.isNowPlayingLightTheme and drives the
            // default art icon, text colors, button inversion and nav bar color.
            isDarkTheme = AppSettings.isNowPlayingLightTheme(this);
            useArtBackground = false;
            defaultArtDrawable = IconCache.getListItemIconForTheme(this, isDarkTheme);
            // Adaptive color and art backgrounds exclude each other: art is considered only when
            // adaptive color is off.
            if (!useColorBackground) {
                useArtBackground = AppSettings.isColorUi(this);
            }

            AppSettings.ensurePreferences(this);

            // Custom backgrounds in portrait Lollipop use a split drawable, placed on the sliding
            // panel with the status bar height when the background is separate, else on the
            // window.
            if (hasCustomBackground()) {
                if (isPortraitLollipop) {
                    if (hasSeparateBackground()) {
                        slidingPanel.setBackgroundDrawable(
                                new SplitColorDrawable(defaultStatusColor, defaultTintColor, AppUtils.getStatusBarHeight(this)));
                    } else {
                        getWindow().setBackgroundDrawable(new SplitColorDrawable(defaultStatusColor));
                    }
                } else {
                    if (hasNavBar()) {
                        getWindow().setBackgroundDrawable(new ColorDrawable(defaultTintColor));
                    } else {
                        getWindow().setBackgroundDrawable(new ColorDrawable(defaultStatusColor));
                    }
                }
            } else {
                // Without a custom background, Lollipop gets the status color on the status bar
                // when there is no nav bar, a black nav bar, and a black window in light themes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!hasNavBar()) {
                        getWindow().setStatusBarColor(defaultStatusColor);
                    }
                    getWindow().setNavigationBarColor(Color.BLACK);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && ThemeHelper.isLightTheme(this)) {

                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isDarkTheme) {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
            Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
            setTitle("");

            initTitleAnimators();
            // Shuffle labels are set up only while the play queue is empty.
            if (MusicController.getInstance().isQueueEmpty()) {
                Track.setShuffleLabels(this);
            }
            backgroundProvider = ThemePrefs.getCurrentTheme(this);

            AppSettings.refreshImmersive(this);
            // initLayout runs after the theme provider and immersive setting are refreshed, since
            // the code below assumes its views exist.
            initLayout(savedInstanceState);

            if (AppSettings.isImmersiveMode(getApplicationContext())) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            final int orange = ThemeColors.getAccentColor(this);

            gradientBar = (ImageView) findViewById(R.id.img_viewpager_divider);
            // Horizontal separator that is dark at both ends with the accent color in the middle.
            GradientDrawable seperator = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
                    0xff0a0a0a,
                    orange,
                    0xff0a0a0a});
            gradientBar.setImageDrawable(seperator);
            gradientBar.setVisibility(View.VISIBLE);

            albumArtView = (ImageView) findViewById(R.id.img_artistbio_artistheader);
            titleText = (TextView) findViewById(R.id.tv_miniplayer_title);
            artistText = (TextView) findViewById(R.id.tv_miniplayer_artist);

            updateTextColors(isDarkTheme);

            // Lollipop MR1 and later take the panel background from the current theme, older
            // versions from ThemeHelper.
            if (AppUtils.hasLollipopMr1) {
                defaultBackgroundColor = backgroundProvider.getBackgroundColor();
            } else {
                defaultBackgroundColor = ThemeHelper.getPanelColor(this);
            }

            rootLayout = (ViewGroup) findViewById(R.id.layout_minicontroller);
            rootLayout.setBackgroundColor(defaultBackgroundColor);
            setupTrackTouchListener();

            playPauseButton = (ImageView) findViewById(R.id.btn_miniplayer_play);
            prevButton = (ImageView) findViewById(R.id.btn_miniplayer_prev);
            nextButton = (ImageView) findViewById(R.id.btn_miniplayer_next);
            playPauseButton.setOnClickListener(itemClickListener);
            // The theme's ImageStyle supplies every transport button drawable used below, and its
            // padding is applied first.
            ImageStyle bgInstances = ImageStyle.resolveImageStyle(this, backgroundProvider);
            {
                applyPadding(bgInstances);
            }

            if (prevButton != null && nextButton != null) {
                // An INVISIBLE next button marks the simple mini player layout: the setting then
                // decides whether both buttons are shown and wired or removed with GONE; other
                // layouts always get them wired.
                if (nextButton.getVisibility() == View.INVISIBLE) {
                    // Simple mini player with no next/prev buttons
                    if (AppSettings.isShowNextPrevButtons(this)) {
                        prevButton.setImageDrawable(bgInstances.getPreviousDrawable(this));
                        prevButton.setOnClickListener(itemClickListener);
                        nextButton.setImageDrawable(bgInstances.getNextDrawable(this));
                        nextButton.setOnClickListener(itemClickListener);
                        prevButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        prevButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                } else {
                    prevButton.setImageDrawable(bgInstances.getPreviousDrawable(this));
                    prevButton.setOnClickListener(itemClickListener);
                    nextButton.setImageDrawable(bgInstances.getNextDrawable(this));
                    nextButton.setOnClickListener(itemClickListener);
                }
            }

            pauseDrawable = bgInstances.getPauseDrawable(this);
            playDrawable = bgInstances.getPlayDrawable(this);
            // Dark now-playing themes invert the button drawables, except for FuturisticTheme.
            if (isDarkTheme && !(backgroundProvider instanceof FuturisticTheme)) {
                pauseDrawable.setColorFilter(ButtonBackgrounds.createInvertFilter());
                playDrawable.setColorFilter(ButtonBackgrounds.createInvertFilter());
                nextButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
                prevButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
            }

            // In the compact layout the progress bar is the big player seek bar, and it gets a
            // seek listener only if it is a SeekBar; shuffle and repeat buttons are optional.
            if (isCompactLayout) {
                progressBar = (ProgressBar) findViewById(R.id.seekBar_bigplayer);
                if (progressBar != null && progressBar instanceof SeekBar) {
                    SeekBar seekBar = (SeekBar) progressBar;
                    seekBar.setOnSeekBarChangeListener(this);
                }

                shuffleIcon = (ImageView) findViewById(R.id.btn_music_shuffle);
                if (shuffleIcon != null) {
                    shuffleIcon.setImageResource(IconCache.getShuffleIconResource(this, isDarkTheme));
                    shuffleIcon.setOnClickListener(itemClickListener);
                }
                repeatIcon = (ImageView) findViewById(R.id.btn_music_repeat);
                if (repeatIcon != null) {
                    repeatIcon.setOnClickListener(itemClickListener);
                }
            }

            updateProgressBar();
            // Art backgrounds use the status color darkened by the factor 0.93 as their base color
            // before the first update.
            if (useArtBackground) {
                final int color = ThemeColors.darken(defaultStatusColor, 0.93f);
                windowBackground.color = color;

                updateBackground();
            }

            // The panel state is restored only after all views and listeners are set up.
            restoreSlidingState(savedInstanceState);


            View v = findViewById(R.id.main_layout);
            if (v != null) {
                v.setBackgroundColor(defaultTintColor);
            }
            findDrawerViews();
            refreshDrawerList();
        }
        // When there is a nav bar with a positive height, the main layout, or the transparent
        // status layout if it is missing, gets a bottom margin in portrait or wide layouts and a
        // right margin in landscape.
        if (hasNavBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int navBarHeight = AppUtils.getNavigationBarHeight(this);
            if (navBarHeight > 0) {
                if (AppUtils.hasNavigationBar(this)) {
                    View v = findViewById(R.id.main_layout);
                    if (v == null) {
                        v = findViewById(R.id.layout_transparent_status);
                    }
                    if (AppUtils.isPortrait(getResources()) || isWideLayout) {
                        AppUtils.addBottomMargin(v, navBarHeight);
                    } else {
                        AppUtils.addRightMargin(v, navBarHeight);
                    }
                }
            }
        }
    }

    /**
     * Without a saved "menu_binding" preference a dialog lets the user choose; otherwise the
     * binding string is matched exactly, and an unknown value returns false so the key is not
     * consumed.
     */
    @Override
    public boolean onMenuPress() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (!pref.contains("menu_binding")) {
            DialogHelper.showMenuKeyActionDialog(this);
        } else {
            String bind = AppSettings.getMenuBinding(this);
            if (bind.equals("Open Search")) {
                NavigationHelper.openSearch(this);
            } else if (bind.equals("Next Track")) {
                MusicController.getInstance().skipForward();
            } else if (bind.equals("Play/Pause Music")) {
                MusicController.getInstance().playOrPause();
            } else if (bind.equals("Open Settings")) {
                NavigationHelper.openSettings(this);
            } else if (bind.equals("Show Equalizer")) {
                // "Show Equalizer" opens the effect panel only for the stock equalizer but still
                // counts as handled.
                if (EqualizerPrefs.isStockEqualizer(this)) {
                    EqualizerPrefs.openEffectPanel(this);
                }
            } else if (bind.equals("Show Now Playing")) {
                NavigationHelper.openNowPlaying(this);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Status-updating screens only record when the track changed; others open the now-playing
     * screen.
     */
    @Override
    public void onMusicPlayed() {
        if (shouldUpdateOnStatus()) {
            this.lastTrackChangeTime = System.currentTimeMillis();
        } else {
            NavigationHelper.openNowPlaying(this);
        }
    }

    /**
     * Runs before super.onResume: marks playback notifications suppressed, registers the activity
     * and, when status updates are on, refreshes the track and replays the current panel state to
     * reset all fades.
     */
    @Override
    protected void onResume() {
        PlaybackService.isSuppressed = true;
        ActivityTracker.track(this);
        MusicController.getInstance().notifyShuffleChanged(true);
        if (shouldUpdateOnStatus()) {
            updateNowPlaying();

            onPanelStateChanged(slidingPanel, SlidingUpPanelLayout.PanelState.HIDDEN,
                    slidingPanel.getPanelState());
            nowPlayingPager.invalidate();
            slidingPanel.invalidate();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Volume keys go to super first; in immersive mode the sticky immersive flags are then set
        // again and super's result returned.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!AppSettings.immersiveMode) {
                return super.onKeyDown(keyCode, event);
            } else {
                boolean returnValue = super.onKeyDown(keyCode, event);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                return returnValue;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only when immersive mode is on and focus is gained: Lollipop and later set sticky layout
        // fullscreen, older versions also hide the navigation bar.
        if (AppSettings.immersiveMode) {
            if (hasFocus) {
                if (AppUtils.hasLollipop) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                }
            }
        }
    }

    @Override
    @CallSuper
    public void reloadUI() {
        // Status-updating screens reload the theme, reset lastTrackId to -1 and refresh pager,
        // drawer and now-playing views.
        if (shouldUpdateOnStatus()) {
            backgroundProvider = ThemePrefs.getCurrentTheme(this);
            lastTrackId = -1;
            refreshPager();
            refreshDrawerList();
            updateNowPlaying();
        }
        // The result flag is always set, but RESULT_OK is returned only when this is not the
        // now-playing screen.
        hasResultFlag = true;
        if (!isNowPlayingScreen()) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 422 is handled: cancellation is ignored, RESULT_OK reloads the UI and any
        // other code goes to handleResultCode; super is always called.
        if (requestCode == 422) {
            if (resultCode != RESULT_CANCELED) {
                new StringBuilder("RESULTCODE: ").append(Integer.toHexString(resultCode));
                AppUtils.logDebug();
                if (resultCode == RESULT_OK) {
                    reloadUI();
                } else {
                    handleResultCode(resultCode);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void setupMode(int id) {
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        try {
            // Search opens the search screen; back closes an open drawer first, then collapses an
            // expanded or dragging panel, or hides it when the queue is empty, and consumes the
            // key.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                NavigationHelper.openSearch(this);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (shouldUpdateOnStatus()) {
                    // Close Drawer if it is open
                    if (isDrawerOpen()) {
                        closeDrawer();
                        return true;
                    }
                }
                if (slidingPanel != null) {
                    if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                            || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING) {
                        if (MusicController.getInstance().isQueueEmpty()) {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                        } else {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                        return true;
                    }
                }
            }
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ignored) {
            return false;
        }
    }
}
