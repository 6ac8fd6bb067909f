/*
 * Drives the now-playing control panel. It inflates the layout of the current Theme, puts a
 * SwipeCoverView in place of the album image, and registers itself as listener on the play, skip,
 * seek, shuffle/repeat, favorite-action and volume views. Commands go to the MusicController
 * singleton, which reports back through onValue codes while the fragment is registered between
 * onResume and onPause; those codes refresh texts, icons, covers and volume. onActivityCreated
 * must run before onResume, because it creates the handler and finds every view the lifecycle and
 * listener methods touch. Quick actions, lyrics and a repeat/shuffle label bar are overlays built
 * lazily over the album area, and static flags let a recreated fragment reopen quick actions and
 * lyrics.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.adapter.ActionAdapter;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.Concept2Theme;
import com.ixvivio.bpcommon.theme.ConceptTheme;
import com.ixvivio.bpcommon.theme.FuturisticTheme;
import com.ixvivio.bpcommon.theme.MinimalisticTheme;
import com.ixvivio.bpcommon.theme.Stock2Theme;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.AccentedSeekBar;
import com.ixvivio.bpcommon.view.SwipeCoverView;
import com.ixvivio.bpcommon.view.DoubleTapListener;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.LyricsDialog;
import com.ixvivio.bpcommon.view.ShuffleRepeatInfoDialog;
import com.ixvivio.bpcommon.view.ViewAnimator;
import com.ixvivio.bpcommon.view.TextAnimationFactory;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.TrackChangeListener;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ColorUiStyle;
import com.ixvivio.bpcommon.view.buttonstyle.FuturisticImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Player controls for controlling media, swiping tracks etc.
 */
public final class PlayerControlsFragment extends Fragment 
	implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, 
	SeekBar.OnSeekBarChangeListener, IntValueListener, TrackChangeListener, DoubleTapListener {

	static final Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(1.9f); 
	/**
	 * Shared default decelerate curve for the 200 ms quick-action and repeat/shuffle bar slides
	 * and for the 420 ms fade-out of the seek info text.
	 */
	private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	/**
	 * Static, so it outlives one fragment instance: onActivityCreated reopens the panel without
	 * animation when it is still true, and forces it to false when quick actions are turned off in
	 * preferences.
	 */
	public static boolean quickActionsVisible = false;
	/**
	 * Static copy of the last value passed to setLyricsVisible; onActivityCreated passes it back
	 * in, so lyrics that were open stay open after the fragment is recreated.
	 */
	private static boolean lyricsShown;
	
	/**
	 * Only looked up when the extra-info setting is on, and stays null if the theme layout has no
	 * such view; every write to it is null-checked.
	 */
	@Nullable private TextView audiophileView;
	/**
	 * Also set back to null in onActivityCreated when the "show_np_queue_position" preference is
	 * off, so later queue status updates skip it.
	 */
	@Nullable private TextView queuePositionView;
	/**
	 * Present only in some theme layouts; when present, it shows the formatted time under the
	 * finger during a seek drag.
	 */
	@Nullable private TextView seekInfoView;
	/**
	 * Null when the theme layout has no album title view; then the album text goes into artistView
	 * instead (see updateTrackInfo).
	 */
	@Nullable private TextView albumView;
	
	/**
	 * Created by TextAnimationFactory; every use is null-checked, so title and artist text still
	 * update without the scroll animation.
	 */
	@Nullable private ViewAnimator textScroller;
	/**
	 * Created only by createVolumeBar when "show_volume_controls" is on; while it is null the
	 * volume branches of onValue and updateVolumeProgress do nothing.
	 */
	@Nullable private AccentedSeekBar volumeSeekBar;
	
	/**
	 * True when the host is not a MainActivityBase; the equalizer and close actions then finish
	 * the activity instead of calling into the main activity.
	 */
	boolean isStandalone;
	/**
	 * Read once in onCreateView; it selects the inflated layout and many theme-specific tweaks in
	 * onActivityCreated, setControlsAlpha and createVolumeBar.
	 */
	private Theme viewTheme;
	/**
	 * Marked non-null but only assigned in onActivityCreated, which is why onDestroy still checks
	 * it against null.
	 */
	@NonNull private SwipeCoverView albumArtView;
	/**
	 * The album ImageView from the inflated layout; onActivityCreated removes it from its parent
	 * and albumArtView takes its child slot.
	 */
	private ImageView albumImageView;
	TextView playedTimeView, totalTimeView;
	private TextView titleView, artistView;
	ImageView nextButton, prevButton;
	private ImageView playButton;
	private ImageView shuffleButton, repeatButton;
	/**
	 * Loaded lazily; a null value means "not loaded yet" and triggers loading and one-time
	 * listener setup in updateRepeatShuffleIcons or in the label updaters.
	 */
	private Drawable shuffleIcon, repeatAllIcon, repeatOneIcon;
	/**
	 * Exist only when the layout lacks the shuffle/repeat buttons; createRepeatShuffleBar builds
	 * them inside repeatShuffleBar.
	 */
	private TextView shuffleLabel, repeatLabel;
	private LinearLayout repeatShuffleBar;

	Vibrator vibrator;
	private LinearLayout quickActionsLayout;
	ScrollView lyricsScroll;
	/**
	 * Seventeen action names written exactly as the values buildQuickActions reads from the
	 * "quickAction_<slot>" preferences and compares against.
	 */
	String[] quickActionNames = { "Add to Playlist", "Album", "Artist", "Delete", "Edit" , "Share",
			"Favorite", "Voice Play", "Show Lyrics", "Edit Lyrics", "Open Search", "Sleep Timer",
			"Equalizer", "Use as Ringtone", "Video Search", "Share NowPlaying", "Open QuickLyric"};
	private TextView lyricsView;

	private Drawable pauseIcon;
	private Drawable playIcon;

	/**
	 * Default icon loaded once, on the first color lookup, and reused as fallback cover when an
	 * album drawable is fetched for color extraction.
	 */
	private FixedBitmapDrawable fallbackCover;
	SeekBar progressBar;

	private ImageView favoriteActionView1;
	private ImageView favoriteActionView2;

	/**
	 * Cached action codes of the two favorite buttons; saveFavoriteAction writes the preference
	 * and this cache together, and onClick reads the cache.
	 */
	int favoriteAction1Type;
	int favoriteAction2Type;
	/**
	 * Action run by a double tap on the cover; 0 leaves the double-tap listener unset.
	 */
	private int doubleTapAction = 0;
	
	private long elapsedTime;
	
	/**
	 * Read from the close-on-select setting in onActivityCreated.
	 */
	boolean autoHideQuickActions;

	/**
	 * Together with quickActionsSourceId this lets buildQuickActions skip a rebuild while the
	 * panel already shows actions for the same track id.
	 */
	private boolean quickActionsBuilt;
	private int quickActionsSourceId;

	/** Stores the action of a favorite action button and updates its icon */
	static void saveFavoriteAction(PlayerControlsFragment fragment, int action, int which) {
		// Stores the chosen action code under the slot's preference key, updates the cached type
		// for slot 1 or 2, and redraws that slot's icon.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		String key = getPrefKey(which);
		// A missing key means this slot is being set for the first time, so the long-press hint is
		// shown only then.
		if (!preferences.contains(key)) {
			Toast.makeText(fragment.getActivity(), R.string.long_press_to_change, Toast.LENGTH_LONG).show();
		}
		// commit writes synchronously, which matters because updateFavoriteIcon reads the action
		// back from preferences, not from the cached field.
		preferences.edit().putInt(key, action).commit();
		if (which == 1) {
			fragment.favoriteAction1Type = action;
		} else if (which == 2) {
			fragment.favoriteAction2Type = action;
		}
		fragment.updateFavoriteIcon(which);
	}

	/** Shows the QuickActions hint once */
	static void showQuickActionsHelp(PlayerControlsFragment fragment) {
		// The flag is written before the message is shown, so the hint appears only once for this
		// preference store.
		if (!PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getBoolean("quickactions_help", false)) {
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
					.putBoolean("quickactions_help", true).apply();
			AppUtils.showMessage(fragment.getActivity(), R.string.long_press_to_change);
		}
	}

	/** Titles of the selectable QuickActions, in the order of quickActionNames */
	static List<String> getQuickActionTitles(PlayerControlsFragment fragment) {
		// 12 is only the initial capacity; the list ends up with 17 titles, one per entry of
		// quickActionNames.
		List<String> list = new ArrayList<>(12);
		list.add(fragment.getString(R.string.Add_to_Playlist));
		list.add(fragment.getString(com.dd.sdk.R.integer.abc_config_activityShortDur));
		list.add(fragment.getString(com.dd.sdk.R.integer.config_tooltipAnimTime));
		list.add(fragment.getString(R.string.Delete));
		list.add(fragment.getString(R.string.Edit));
		list.add(fragment.getString(R.string.Share));
		list.add(fragment.getString(R.string.Add_To_Favorites));
		list.add(fragment.getString(R.string.voice_play));
		list.add(fragment.getString(R.string.Lyrics_show));
		list.add(fragment.getString(R.string.Lyrics_edit));
		list.add(fragment.getString(R.string.Search));
		list.add(fragment.getString(R.string.Sleep_timer));
		list.add(fragment.getString(R.string.Equalizer));
		list.add(fragment.getString(R.string.Use_as_Ringtone));
		list.add(fragment.getString(R.string.video_search));
		list.add(fragment.getString(R.string.share_now_playing_status));
		list.add("Open QuickLyric");
		return list;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Theme is chosen here because it decides which layout resource is inflated; later theming
		// steps compare viewTheme against concrete Theme classes.
		elapsedTime = 0;
		viewTheme = ThemePrefs.getCurrentTheme(getActivity());

		return inflater.inflate(viewTheme.getLayoutResId(), container, false);
	}
	
	private boolean useProgressBar;
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		View v = getView();
		FragmentActivity activity = getActivity();
		Typeface typeface = Typefaces.getRegularTypeface(activity);
		// Created here, so onResume, onPause and the long-press handlers all depend on
		// onActivityCreated having run first.
		handler = new Handler();
		showAlbumTitle = AppSettings.isShowAlbumTitle(activity);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		quickActionsEnabled = preferences.getBoolean("enable_quick_actions", true);
		// The flag is read from isNowPlayingLightTheme; when it is true, the theming block below
		// draws texts in black and inverts the button icons.
		darkTheme = AppSettings.isNowPlayingLightTheme(getActivity());
		// Keeps the static flag from reopening a panel the user has disabled.
		if (!quickActionsEnabled) quickActionsVisible = false;
		
		isStandalone = !(activity instanceof MainActivityBase);
		
		albumImageView = (ImageView) getView().findViewById(R.id.img_controller_album);
		progressBar = (SeekBar) v.findViewById(R.id.progressbar_musicbar);
		
		gesturesEnabled = AppSettings.isNowPlayingGestures(activity);
		
		// Seek bar tinting starts from the Color UI setting and is then switched off for the
		// Concept theme in portrait.
		tintSeekBar = AppSettings.isColorUiSeekbar(activity);
		
		final boolean portrait = AppUtils.isPortrait(getResources());
		
		if (viewTheme instanceof ConceptTheme && portrait) {
			tintSeekBar = false;
		} else if (viewTheme instanceof Concept2Theme && portrait) {
			// Concept2 in portrait draws its own progress drawable on Lollipop and newer; older
			// versions only drop the thumb, and any failure there is reported through
			// AppUtils.onError instead of breaking setup.
			if (AppUtils.hasLollipop) {
				Drawable d = getActivity().getResources().getDrawable(R.drawable.progress_concept2_progress, getActivity().getTheme());
				progressBar.setProgressDrawable(d);
			} else {
				// Hide the thumb underneath the ImageView
				try {
					progressBar.setThumb(null);
				} catch (Throwable ex) {
					AppUtils.onError();
				}
			}
		}
		
		if (portrait) {
			// Only Concept2 in portrait uses the plain progress look; this flag later makes
			// updateTrackInfo choose tintProgressBar instead of tintSeekBar.
			useProgressBar = !(viewTheme instanceof Concept2Theme);
			
			if (!useProgressBar && darkTheme) {
				if (AppUtils.hasJellyBean) {
					// getThumb exists only from API 16, hence the version check before the thumb
					// is inverted for darkTheme.
					if (Build.VERSION.SDK_INT >= 16) {
						Drawable thumb = progressBar.getThumb();
						if (thumb != null) {
							thumb.setColorFilter(ButtonBackgrounds.createInvertFilter());
						}
					}
				}
			}
		} else {
			useProgressBar = true;
		}
		
		// When set, next and previous taps scroll the cover strip instead of calling the
		// controller directly (see onClick).
		swipeNavigation = AppSettings.isAlbumPagerAnimate(activity);
		
		// The plain album ImageView is swapped for a SwipeCoverView at the same child index, so it
		// keeps the layout position of the inflated view.
		final ViewGroup parent = (ViewGroup) albumImageView.getParent();
		final int index = parent.indexOfChild(albumImageView);
		parent.removeView(albumImageView);
		
		albumArtView = new SwipeCoverView(activity);
		
		if (AppUtils.isExBuild) {
			// Add extra margin around the album art
			try {
				// The margin preference is a string in dp; a value that fails to parse is ignored
				// and leaves the margins unchanged.
				int extraMargin = Integer.parseInt(preferences.getString("nowplaying_extra_margin", "0"));
				
				// Only 1 to 998 dp are applied, added to the parent's existing margins; for
				// example "12" adds dpToPx(12) on the left, right and top, and on the bottom or
				// around the seek info.
				if (extraMargin > 0 && extraMargin < 999) {
					int pxMargin = AppUtils.dpToPx(extraMargin, getContext());
					
					// The cast requires the album container's layout params to be margin params,
					// as in the theme layouts this code expects.
					final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
					mp.topMargin += pxMargin;
					
					// In portrait Concept2 the bottom margin goes to the seek info layout instead
					// of the album container.
					if (portrait && viewTheme instanceof Concept2Theme) {
						View v2 = getView().findViewById(R.id.layout_seekinfo); 
						if (v2 != null) {
							AppUtils.addMargins(v2, pxMargin, pxMargin);
						}
					} else {
						mp.bottomMargin += pxMargin;
					}
					
					mp.leftMargin += pxMargin;
					mp.rightMargin += pxMargin;
					
					parent.setLayoutParams(mp);
				}
			} catch (NumberFormatException ignored) { }
		}
		
		albumArtView.setGesturesEnabled(gesturesEnabled);
		albumArtView.setOnClickListener(this);
		albumArtView.setScaleType(AppSettings.getAlbumArtScaleType(activity));
		// The cover listener is only attached from JellyBean on.
		if (AppUtils.hasJellyBean) {
			albumArtView.setListener(this);
		}
		
		// With rounded corners the cover sits in a transparent CardView whose corner radius equals
		// its 3 dp elevation; the margin of 1.5 times that leaves room for the shadow. At density
		// 2: elevation 6 px, radius 6 px, margin (int)(6 * 1.5) = 9 px.
		if (preferences.getBoolean("nowplaying_rounded_corner", false)) {
			CardView cv = new CardView(activity);
			float elevation = AppUtils.dpToPx(3, activity);
			cv.setCardElevation(elevation);
			cv.setRadius(elevation);
			cv.addView(albumArtView);
			cv.setCardBackgroundColor(Color.TRANSPARENT);
			parent.addView(cv, index);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cv.getLayoutParams();
			int margin = (int) (elevation * 1.5f);
			lp.setMargins(margin, margin, margin, margin);
			cv.setLayoutParams(lp);
			
			// On Lollipop the overlays get twice the card elevation, so they are drawn above the
			// raised card instead of beneath it.
			if (AppUtils.hasLollipop) {
				final View quickActions = v.findViewById(R.id.layout_controller_quickactions);
				quickActions.setElevation(elevation * 2.0f);
				View seekInfoView = v.findViewById(R.id.tv_controller_currentseek);
				if (seekInfoView != null) {
					seekInfoView.setElevation(elevation * 2.0f);
				}
				if (viewTheme instanceof Stock2Theme) {
					View layout_trackinfo = v.findViewById(R.id.layout_trackinfo);
					if (layout_trackinfo != null) {
						layout_trackinfo.setElevation(elevation * 2.0f);
					}
				}
			}
		} else {
			parent.addView(albumArtView, index);
		}
		
		// Find shuffle/repeat control buttons
		shuffleButton = (ImageView) v.findViewById(R.id.btn_music_shuffle);
		repeatButton = (ImageView) v.findViewById(R.id.btn_music_repeat);
		// Gives the buttons their icons, alpha and click listeners right away; it does nothing
		// when the layout lacks either button.
		updateRepeatShuffleIcons();
		
		// Find and setup text-views
		textScroller = TextAnimationFactory.createTextAnimation(activity);
		titleView = (TextView) v.findViewById(R.id.tv_controller_songtitle);
		titleView.setTypeface(typeface);
		titleView.setOnClickListener(this);
		artistView = (TextView) v.findViewById(R.id.tv_controller_artisttitle);
		artistView.setTypeface(typeface);
		// Turning off horizontal scrolling lets long artist and album names wrap instead of
		// running off in one line.
		artistView.setHorizontallyScrolling(false);
		artistView.setOnClickListener(this);
		artistView.setOnLongClickListener(this);
		playedTimeView = (TextView) v.findViewById(R.id.tv_controller_playedtime);
		playedTimeView.setTypeface(typeface);
		totalTimeView = (TextView) v.findViewById(R.id.tv_controller_totaltime);
		totalTimeView.setTypeface(typeface);
		
		seekInfoView = (TextView) v.findViewById(R.id.tv_controller_currentseek);
		if (seekInfoView != null) {
			// The seek info text is always white here; only landscape with darkTheme turns it
			// black further down.
			seekInfoView.setTextColor(0xFFFFFFFF);
			seekInfoView.setTypeface(typeface);
			
			// On JellyBean and newer the seek info is made VISIBLE but fully transparent, so the
			// drag handlers can fade it with alpha animations alone, without changing visibility.
			if (AppUtils.hasJellyBean && seekInfoView.getVisibility() != View.VISIBLE) {
				seekInfoView.setVisibility(View.VISIBLE);
				seekInfoView.setAlpha(0.0f);
			}
		}
		
		albumView = (TextView) v.findViewById(R.id.tv_controller_albumtitle);
		if (albumView != null) {
			albumView.setTypeface(typeface);
			albumView.setOnClickListener(this);
			albumView.setOnLongClickListener(this);
			albumView.setHorizontallyScrolling(false);
		}
		
		favoriteActionView1 = (ImageView) v.findViewById(R.id.btn_nowplaying_favorite_action1);
		if (favoriteActionView1 != null) {
			favoriteActionView1.setOnClickListener(this);
			favoriteActionView1.setOnLongClickListener(this);
			// Action types come from preferences before the icon is drawn; a slot never set reads
			// 0.
			favoriteAction1Type = getFavoriteAction(1);
			updateFavoriteIcon(1);
		}
		
		favoriteActionView2 = (ImageView) v.findViewById(R.id.btn_nowplaying_favorite_action2);
		if (favoriteActionView2 != null) {
			favoriteActionView2.setOnClickListener(this);
			favoriteActionView2.setOnLongClickListener(this);
			favoriteAction2Type = getFavoriteAction(2);
			updateFavoriteIcon(2);
		}

		// Find and setup layout for quickActions
		quickActionsLayout = (LinearLayout) v.findViewById(R.id.layout_controller_quickactions);
		
		if (AppUtils.isExBuild) {
			quickActionsLayout.setBackgroundResource(com.dd.sdk.R.attr.progressBarStyle);
		}
		
		autoHideQuickActions = AppSettings.isQuickActionsCloseOnSelect(activity);
		
		// Start hidden, slightly above the final position
		quickActionsLayout.setVisibility(View.VISIBLE);
		quickActionsLayout.setAlpha(0.0f);
		quickActionsLayout.setTranslationY(-AppUtils.dpToPx(24, activity));
		
		// TextView marquee scrolling runs only for a selected or focused view, so selecting the
		// title lets it scroll without taking focus.
		if (titleView != null)
			titleView.setSelected(true);

		// Create volumeControl if enabled
		boolean volumeControls = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("show_volume_controls", false);
		// In portrait the new volume row is appended, 46 dp tall, only when the root view is a
		// LinearLayout; in landscape createVolumeBar fills the existing layout_volume, which is
		// already part of the layout.
		if (volumeControls) {
			LinearLayout volumeLayout = createVolumeBar();
			
			if (volumeLayout != null && AppUtils.isPortrait(getResources())) {
				View controllerView = getView();
				if (controllerView != null) {
					if (controllerView instanceof LinearLayout) {
						LinearLayout linearView = (LinearLayout) controllerView;
						linearView.addView(volumeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(46, getActivity())));
					}
				}
			}
		}
		
		// Restores the panel and lyrics state kept in the static flags, without animation.
		if (quickActionsVisible) {
			showQuickActions(false);
			buildQuickActions(false);
		}
		setLyricsVisible(lyricsShown, false);
		
		boolean usingColorUi = AppSettings.isColorUi(activity);
		boolean usingThemeColors = AppSettings.isAdaptiveBackground(activity);
		// The Futuristic theme drops the controller's background when Color UI or adaptive
		// backgrounds are active.
		if ((usingColorUi || usingThemeColors) 
				&& viewTheme instanceof FuturisticTheme) {
			View mainController = v.findViewById(R.id.layout_musiccontroller);
			if (mainController != null) {
				mainController.setBackgroundDrawable(null);
			}
		}
		
		// The image style supplies the play, pause, previous and next drawables for this theme.
		ImageStyle imageStyle = ImageStyle.resolveImageStyle(activity, viewTheme);
		final Drawable previousDrawable = imageStyle.getPreviousDrawable(activity);
		final Drawable nextDrawable = imageStyle.getNextDrawable(activity);
		pauseIcon = imageStyle.getPauseDrawable(activity);
		playIcon = imageStyle.getPlayDrawable(activity);

		// Find and setup playButton 
		playButton = (ImageView) v.findViewById(R.id.btn_music_play);
		playButton.setOnClickListener(this);
		playButton.setOnLongClickListener(this);
		// Find and setup nextButton
		nextButton = (ImageView) v.findViewById(R.id.btn_music_next);
		nextButton.setImageDrawable(nextDrawable);
		nextButton.setOnClickListener(this);
		nextButton.setOnLongClickListener(this);
		nextButton.setOnTouchListener(this);
		
		// Find and setup prevButton
		prevButton = (ImageView) v.findViewById(R.id.btn_music_prev);
		prevButton.setImageDrawable(previousDrawable);
		prevButton.setOnClickListener(this);
		prevButton.setOnLongClickListener(this);
		prevButton.setOnTouchListener(this);
		
		BackgroundStyle backgroundStyle = ButtonBackgrounds.resolveStyle(activity, viewTheme);
		// A null style leaves the layout's own button backgrounds. With a Color UI style,
		// accentButtons makes updateTrackInfo repaint the play button background with the track
		// color.
		if (backgroundStyle != null) {
			// Color UI backgrounds get a play button background in the track's color
			accentButtons = backgroundStyle instanceof ColorUiStyle; 
			
			if (prevButton != null) {
				// Each button gets its own background variant, and its icon is inverted only when
				// the style reports the matching state; the darkTheme block below uses the
				// opposite checks, so an icon is never inverted by both.
				backgroundStyle.applyNormalBackground(activity, prevButton); 
				if (backgroundStyle.supportsPressedState(activity))
					previousDrawable.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}
			
			if (playButton != null) {
				backgroundStyle.applyPressedBackground(activity, playButton);
				if (backgroundStyle.supportsDisabledState(activity)) {
					pauseIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					playIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
				}
			}
			
			if (nextButton != null) {
				backgroundStyle.applyFocusedBackground(activity, nextButton);
				if (backgroundStyle.supportsFocusedState(activity))
					nextDrawable.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}
		}
		
		try {
			// The preference is stored as a string, default "8" (toggle favorite in
			// performQuickAction); any parse failure gives 0, which leaves double tap off.
			doubleTapAction = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("double_tap_action", "8"));
		} catch (Throwable ex) {
			doubleTapAction = 0;
		}
		
		if (doubleTapAction != 0) {
			albumArtView.doubleTapListener = this;
		}
		
		// Only registered when gestures are enabled; onDestroy undoes it on a MainActivityBase
		// host.
		if (gesturesEnabled) {
			albumArtView.setScrollableView(getActivity());
		}
		
		// Setup audiophile text
		if (AppSettings.isNowPlayingExtraInfo(activity)) {
			audiophileView = (TextView) v.findViewById(R.id.tv_controller_audiophile);
			if (audiophileView != null) {
				audiophileView.setTypeface(typeface);
				audiophileView.setVisibility(View.VISIBLE);
			}
		}
		
		// Setup albumView text
		if (!showAlbumTitle && albumView != null)
			albumView.setVisibility(View.GONE);
		
		queuePositionView = (TextView) v.findViewById(R.id.tv_controller_queueposition);
		// When the preference hides the queue position, the field is set to null so every later
		// update skips it.
		if (queuePositionView != null) {
			boolean showQueuePosition = preferences.getBoolean("show_np_queue_position", true);
			if (showQueuePosition) {
				queuePositionView.setTypeface(typeface);
			} else {
				queuePositionView.setVisibility(View.GONE);
				queuePositionView = null;
			}
		}

		// Apply theming on view
		if (darkTheme) {
			titleView.setTextColor(0xFF000000);
			if (albumView != null)
				albumView.setTextColor(0x83000000);
			artistView.setTextColor(0x83000000);
			if (audiophileView != null) audiophileView.setTextColor(0x83000000);
			if (queuePositionView != null)
				queuePositionView.setTextColor(0x83000000);
			totalTimeView.setTextColor(0x83000000);
			playedTimeView.setTextColor(0x83000000);

			// In portrait the seek info keeps the white color set earlier; only landscape switches
			// it to black.
			if (!AppUtils.isPortrait(getResources())) {
				if (seekInfoView != null)
					seekInfoView.setTextColor(0xFF000000);
			}
			if (hasRepeatShuffleViews()) {
				shuffleButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
				repeatButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}

			if (!(imageStyle instanceof FuturisticImageStyle)) {
				if (backgroundStyle == null || !backgroundStyle.supportsFocusedState(activity)) 
					nextButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
				if (backgroundStyle == null || !backgroundStyle.supportsPressedState(activity)) 
					prevButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
				if (backgroundStyle == null || !backgroundStyle.supportsDisabledState(activity)) {
					playIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					pauseIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
				}
			}

			if (favoriteActionView1 != null) {
				favoriteActionView1.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}
			if (favoriteActionView2 != null) {
				favoriteActionView2.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}
			
			// Stock2 with the ex build gets a top-to-bottom gradient behind the track info that
			// becomes more opaque toward the bottom.
			if (viewTheme instanceof Stock2Theme) {
				if (AppUtils.isExBuild) {
					View layout_trackinfo = v.findViewById(R.id.layout_trackinfo);
					if (layout_trackinfo != null) {
						Drawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00FFFFFF, 0x40FFFFFF, 0xB0FFFFFF });
						layout_trackinfo.setBackgroundDrawable(background);
					}
				}
			}
		}
		
		// In multi-window landscape the buttons get smaller padding: 6 dp for play, next, previous
		// and the time labels, 9 dp for shuffle and repeat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (getActivity().isInMultiWindowMode() && !portrait) {
				int dp6 = AppUtils.dpToPx(6, getActivity());
				int dp9 = AppUtils.dpToPx(9, getActivity());
				playButton.setPadding(dp6, dp6, dp6, dp6);
				nextButton.setPadding(dp6, dp6, dp6, dp6);
				prevButton.setPadding(dp6, dp6, dp6, dp6);
				if (shuffleButton != null)
					shuffleButton.setPadding(dp9, dp9, dp9, dp9);
				if (repeatButton != null)
					repeatButton.setPadding(dp9, dp9, dp9, dp9);
				
				totalTimeView.setPadding(0, 0, dp6, 0);
				playedTimeView.setPadding(dp6, 0, 0, 0);
			}
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final boolean onLongClick(View v) {
		// Never reached after setup, because albumImageView has been removed from the layout and
		// no long-click listener is attached to it.
		if (v == albumImageView) {
			Track playingTrack = TrackUtils.getTrackById(com.ixvivio.bpcommon.util.MusicController.getInstance().currentIndex, getActivity());
			DialogHelper.showTrackMenu(playingTrack, getActivity(), null);

		} else if (v == playButton) {
			// Enable playback
			if (!com.ixvivio.bpcommon.util.MusicController.getInstance().isPlayingNow()) {
				com.ixvivio.bpcommon.util.MusicController.getInstance().startPlayback();
			}
			com.ixvivio.bpcommon.util.MusicController.getInstance().pausePlayback(true);

			// Reset to start of Track
			com.ixvivio.bpcommon.util.MusicController.getInstance().seekTo(0);
			int seek = com.ixvivio.bpcommon.util.MusicController.getInstance().getCurrentPosition();
			// A position above 316000000 is the same limit formatTime treats as out of range; the
			// text shows "--:--" and durationUnknown is set.
			if (seek > 316000000) { 
				playedTimeView.setText(formatTime(-1));
				durationUnknown = true;
			} else {
				playedTimeView.setText(formatTime(seek));
			}
			progressBar.setProgress(seek);
			
			if (AppUtils.hasJellyBean) {
				bounceView(playButton);
			}
			
		} else if (v == nextButton) {
			// Jump ahead
			com.ixvivio.bpcommon.util.MusicController.getInstance().seekForward4s();

			int seek = com.ixvivio.bpcommon.util.MusicController.getInstance().getCurrentPosition();
			// Positions above 1964800000 are shown as "--:--" and mark the duration unknown.
			if (seek > 1964800000) { 
				playedTimeView.setText(formatTime(-1));
				durationUnknown = true; 
			} else {
				playedTimeView.setText(formatTime(seek));
			}
			progressBar.setProgress(seek);
			
			if (AppUtils.hasJellyBean) {
				bounceView(nextButton);
			}
			
			// skipHeld stays true until onTouch sees the finger lift or the touch cancelled;
			// fastForwardRunnable is posted after longPressDelay, reset here to 500 ms.
			skipHeld = true;
			longPressDelay = 500;
			handler.postDelayed(fastForwardRunnable, longPressDelay);

		} else if (v == prevButton) {
			// Jump back
			com.ixvivio.bpcommon.util.MusicController.getInstance().seekBack4s();

			int seek = com.ixvivio.bpcommon.util.MusicController.getInstance().getCurrentPosition();
			if (seek > 1964800000) { 
				playedTimeView.setText(formatTime(-1));
				durationUnknown = true;
			} else {
				playedTimeView.setText(formatTime(seek));
			}
			progressBar.setProgress(seek);

			if (AppUtils.hasJellyBean) {
				bounceView(prevButton);
			}
			
			// Same scheme as the next button, but rewindRunnable is posted.
			skipHeld = true;
			longPressDelay = 500;
			handler.postDelayed(rewindRunnable, longPressDelay);

		} else if (v == artistView) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			// With no current track the long press is reported as not handled.
			if (t == null)
				return false;
			DialogHelper.showArtistMenu(ArtistUtils.getArtistByName(t.artist, getActivity()), getActivity());

		} else if (albumView != null && v == albumView) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t == null) return false;
			DialogHelper.showAlbumMenu(AlbumLookup.getAlbumByName(t.album, getActivity()), getActivity());
		} else if ((repeatButton != null && v == repeatButton) || (shuffleButton != null && v == shuffleButton)
				|| (shuffleLabel != null && v == shuffleLabel) || (repeatLabel != null && v == repeatLabel)) {
			ShuffleRepeatInfoDialog info = new ShuffleRepeatInfoDialog();
			info.showDialog(getActivity());
			return true;
		} else if (favoriteActionView1 != null && v == favoriteActionView1) {
			showActionDialog(1);
		} else if (favoriteActionView2 != null && v == favoriteActionView2) {
			showActionDialog(2);
		}
		// Returning true consumes the long press, so Android does not also deliver a click to the
		// view.
		return true;
	}
	
	@TargetApi(16)
	void bounceView(View v) {
		if (AppUtils.hasJellyBean) {
			v.animate().scaleX(1.3f).scaleY(1.3f).setInterpolator(new OvershootInterpolator()).setDuration(6)
					.withEndAction(new ScaleAnimationRunnable(this, v)).start();
		}
	}

	@Override
	public final void onClick(View v) {
		// Toggles playback. The pause icon is set only when startPlayback reports success; after a
		// pause, or a failed start, the play icon is shown.
		if (v == playButton) {
			com.ixvivio.bpcommon.util.MusicController controller = com.ixvivio.bpcommon.util.MusicController.getInstance();
			if (controller.isPlayingNow()) {
				controller.pausePlayback(true);
			} else if (controller.startPlayback()) {
				playButton.setImageDrawable(pauseIcon);
				return;
			}
			playButton.setImageDrawable(playIcon);

		} else if (v == nextButton) {
			// With swipe navigation and a next track, the cover strip is moved one cover height up
			// before moveToNext. If a fling already carried it beyond that, it is clamped: height
			// 600 and offset -700 give offset -600 with fling velocity 0, while offset 0 becomes
			// -600.
			if (swipeNavigation) {
				if (com.ixvivio.bpcommon.util.MusicController.getInstance().hasNext()) {
					// Scroll the album art to the next track
					if (albumArtView.offset < -albumArtView.getHeight()) {
						albumArtView.flingVelocity = 0.0f;
						albumArtView.offset = -albumArtView.getHeight();
					} else {
						albumArtView.offset -= albumArtView.getHeight();
					}
					albumArtView.moveToNext();
					albumArtView.invalidate();
					// The art scrolls back to offset 0 over 300 ms, showing the next image that
					// moveToNext brought in.
					albumArtView.animateToWithDuration(0, 0, 300);
				} else {
					// Without a next track, or without swipe navigation, the controller skips
					// directly.
					com.ixvivio.bpcommon.util.MusicController.getInstance().next();
				}
			} else {
				com.ixvivio.bpcommon.util.MusicController.getInstance().next();
			}
		} else if (v == prevButton) {
			if (swipeNavigation) {
				// When the controller reports a restart, or there is no previous track (id -1),
				// previous() is called without animating the covers.
				if (!com.ixvivio.bpcommon.util.MusicController.getInstance().shouldRestartTrack()) {
					if (com.ixvivio.bpcommon.util.MusicController.getInstance().getPreviousTrackId() == -1 
							|| com.ixvivio.bpcommon.util.MusicController.getInstance().shouldRestartTrack()) {
						com.ixvivio.bpcommon.util.MusicController.getInstance().previous();
					} else {
						// Otherwise the strip starts one cover height down and animates back to 0
						// over 300 ms after moveToPrevious.
						albumArtView.offset = albumArtView.getHeight();
						albumArtView.moveToPrevious();
						albumArtView.animateToWithDuration(0, 0, 300);
					}
				} else {
					com.ixvivio.bpcommon.util.MusicController.getInstance().previous();
				}
			} else {
				com.ixvivio.bpcommon.util.MusicController.getInstance().previous();
			}
		}  else if (v == albumView) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t != null)
				NavigationHelper.openAlbumById(t.albumId, getActivity());

		} else if (v == artistView) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t != null)
				NavigationHelper.openArtistByName(t.artist, getActivity());

		} else if (v == titleView) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t != null)
				DialogHelper.showTrackMenu(t, getActivity(), null);
		}  else if ((shuffleLabel != null && v == shuffleLabel) || (shuffleButton != null && v == shuffleButton)) {

			// User toggled SHUFFLE
			if (com.ixvivio.bpcommon.util.MusicController.getInstance().shuffleMode == 0) {
				com.ixvivio.bpcommon.util.MusicController.getInstance().setShuffleMode(1);
				com.ixvivio.bpcommon.util.PlayerPrefs.setShuffleMode(getActivity(), 1);
				albumArtView.updateCovers();
			} else {
				com.ixvivio.bpcommon.util.MusicController.getInstance().setShuffleMode(0);
				com.ixvivio.bpcommon.util.PlayerPrefs.setShuffleMode(getActivity(), 0);
				albumArtView.updateCovers();
			}
		}  else if ((repeatLabel != null && v == repeatLabel) || (repeatButton != null && v == repeatButton)) {
			// User toggled REPEAT
			com.ixvivio.bpcommon.util.MusicController.getInstance().cycleRepeatMode();

			// Save REPEAT setting
			com.ixvivio.bpcommon.util.PlayerPrefs.saveRepeatMode(getActivity());
		} else if (v == this.albumImageView || v == albumArtView) {
			// A tap on the cover toggles the quick actions when enabled; opening rebuilds them
			// only if the track changed since the last build.
			if (quickActionsEnabled) {
				if (quickActionsVisible) {
					hideQuickActions(true);
				} else {
					showQuickActions(true);
					buildQuickActions(false);
				}
			}
		} else if (v == favoriteActionView1) {
			// The slot number goes along so an unset action (0 or 22) opens the chooser for that
			// slot.
			performQuickAction(favoriteAction1Type, 1);
		} else if (v == favoriteActionView2) {
			performQuickAction(favoriteAction2Type, 2);
		} else if (v == lyricsView) {
			setLyricsVisible(false, true);
		}
	}

	/** Populates the QuickActions at the bottom of the Nowplaying layout.
	 *  "force" can be set true to force an update of the Layout and not leave the previous actions there */
	void buildQuickActions(boolean force) {
		// Nothing is built once the fragment is detached.
		if (getActivity() == null) 
			return;

		Track currentTrack = TrackUtils.getCurrentTrack(getActivity());
		// Without a current track the panel is hidden at once.
		if (currentTrack == null) {
			// Nothing to build on
			hideQuickActions(false);
		} else if (!force && quickActionsBuilt && currentTrack.id == quickActionsSourceId) {
			// Same source & already built, needs no rebuild
		} else {
			quickActionsSourceId = currentTrack.id;
			quickActionsBuilt = true;
			
			// Old buttons are removed first, so the panel only ever holds one button per slot.
			quickActionsLayout.removeAllViews();
			
			// Large screens show 4 slots, others 3. Unset slots default to Add to Playlist, Show
			// Lyrics, Favorite and Edit, in that order.
			int numberOfActions = MainActivityBase.isLargeScreen ? 4 : 3;
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
			for (int i = 0; i < numberOfActions; i++) {
				String def = null;
				if (i == 0) {
					def = "Add to Playlist";
				} else if (i == 1) {
					def = "Show Lyrics";
				} else if (i == 2) {
					def = "Favorite";
				} else if (i == 3) {
					def = "Edit";
				} else if (i == 4) {
					def = "Album";
				} else if (i == 5) {
					def = "Sleep Timer";
				}
				
				// Reads the action name for this slot, for example "quickAction_2", which yields
				// "Favorite" when never set.
				String action = p.getString("quickAction_" + i, def);
				// Each known name gets a label and its own click listener class; an unknown name
				// still gets a button, without click listener, that can be long-pressed to choose
				// an action.
				if (action.equals("Show Lyrics")) {
					addActionButton(R.string.Lyrics, new ToggleClickListener2(this), i);
				} else if (action.equals("Edit Lyrics")) {
					addActionButton(R.string.Lyrics_edit, new InfoClickListener(this), i);
				} else if (action.equals("Favorite")) {
					int textId;
					// The favorite label reflects the track's current state, which is why onValue
					// forces a rebuild when favorites change.
					if (PlaylistUtils.isFavorite(currentTrack, getActivity())) {
						textId = R.string.Remove_Favorites_short;
					} else {
						textId = R.string.Add_To_Favorites_short;
					}
					addActionButton(textId, new FavoriteClickListener(this), i);
				} else if (action.equals("Open QuickLyric")) {
					addActionButton("QuickLyric", new ShareClickListener(this), i);
				} else if (action.equals("Open Search")) {
					addActionButton(R.string.Search, new ToggleClickListener(this), i);
				} else if (action.equals("Sleep Timer")) {
					addActionButton(R.string.Sleep_timer, new ShuffleClickListener(this), i);
				} else if (action.equals("Voice Play")) {
					addActionButton(R.string.voice_play, new SettingsClickListener(this), i);
				} else if (action.equals("Equalizer")) {
					addActionButton(R.string.Equalizer, new NavigationClickListener(this), i);
				} else if (action.equals("Artist")) {
					addActionButton(com.dd.sdk.R.integer.config_tooltipAnimTime, new AddToQueueClickListener(this), i);
				} else if (action.equals("Album")) {
					addActionButton(com.dd.sdk.R.integer.abc_config_activityShortDur, new AddToPlaylistClickListener(this), i);
				} else if (action.equals("Add to Playlist")) {
					addActionButton(R.string.Add_to_Playlist, new TrackActionClickListener(this), i);
				} else if (action.equals("Edit")) {
					addActionButton(R.string.Edit, new ArtistActionClickListener(this), i);
				} else if (action.equals("Delete")) {
					addActionButton(R.string.Delete, new AlbumActionClickListener(this), i);
				} else if (action.equals("Video Search")) {
					addActionButton(R.string.video_search, new DeleteClickListener(this), i);
				} else if (action.equals("Share")) {
					addActionButton(R.string.Share, new ShareTrackClickListener(this), i);
				} else if (action.equals("Video Search")) {
					addActionButton(R.string.Use_as_Ringtone, new SetRingtoneClickListener(this), i);
				} else if (action.equals("Use as Ringtone")) {
					addActionButton(R.string.Use_as_Ringtone, new SetRingtoneClickListenerAlt(this), i);
				} else if (action.equals("Share NowPlaying")) {
					addActionButton("#NowPlaying", new ActionClickListener(this), i);
				} else {
					addActionButton("ERROR, Long press me", null, i);
				}
			}
		}
	}

	final boolean isLyricsShown() {
		// Counts as shown only while VISIBLE, not while hidden or before the overlay exists.
		return lyricsScroll != null && lyricsScroll.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reloads the current track's lyrics and scrolls back to the top; null or empty lyrics show
	 * the not-found string. Does nothing before the lyrics view is built.
	 */
	void updateLyricsText() {
		if (lyricsView != null) {
			String lyrics;
			lyrics = TrackUtils.getLyrics(TrackUtils.getCurrentTrack(getActivity()));
			if (lyricsScroll != null) {
				lyricsScroll.scrollTo(0, 0);
			}
			if (lyrics == null || lyrics.length() == 0) {
				lyricsView.setText(R.string.Lyrics_no_found);
			} else {
				lyricsView.setText(lyrics);
			}
		}
	}

	@Override
	public final void onDestroy() {
		// On a MainActivityBase host with gestures enabled, its scrollable view is set back to
		// null.
		if (getActivity() instanceof MainActivityBase 
				&& gesturesEnabled) {
			((MainActivityBase)getActivity()).setScrollableView1(null);
		}
		// Recycles the three cover objects of the swipe view as the fragment is destroyed.
		if (albumArtView != null) {
			SwipeCoverView artView = albumArtView;
			artView.centerCover.recycle();
			artView.rightCover.recycle();
			artView.leftCover.recycle();
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		resumed = false; 
		handler.removeCallbacks(progressUpdater);
		com.ixvivio.bpcommon.util.MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public final void onValue(int what) {
		if (what == 1) {
			updateTrackInfo();
			albumArtView.updateCovers();
			int duration = com.ixvivio.bpcommon.util.MusicController.getInstance().getDuration();
			progressBar.setMax(duration);
			progressBar.setProgress(com.ixvivio.bpcommon.util.MusicController.getInstance().getCurrentPosition());
			
			// A duration below 3 is treated as unknown.
			if (duration < 3) {
				durationUnknown = true;
			}
			
			// A non-forced rebuild, so the panel only changes if the track id changed.
			if (quickActionsVisible) {
				buildQuickActions(false);
			}
		} else if (what == 8) {
			updateTrackInfo();
		} else if (what != 7) {
			if (what == 2) {
				// PLAY/PAUSE state changed
				if (!com.ixvivio.bpcommon.util.MusicController.getInstance().isPlayingNow()) {
					playButton.setImageDrawable(playIcon);
				} else {
					playButton.setImageDrawable(pauseIcon);
				}
			} else if (what == 21) {
				// REPEAT mode changed
				if (hasRepeatShuffleViews()) {
					updateRepeatShuffleIcons();
				} else {
					updateRepeatLabel();
				}
			} else if (what == 12) {
				// The shuffle branch also refreshes the queue position text.
				if (hasRepeatShuffleViews()) {
					updateRepeatShuffleIcons();
				} else {
					updateShuffleLabel();
				}
				if (queuePositionView != null) {
					queuePositionView.setText(com.ixvivio.bpcommon.util.MusicController.getInstance().getQueueStatus());
				}
			} else if (what == 15) {
				albumArtView.updateCovers();
			} else if (what == 9) {
				// Favorite state changed: the panel is rebuilt so the favorite label flips, and
				// the favorite buttons' alpha is updated.
				if (quickActionsVisible) {
					buildQuickActions(true);
				}
				updateFavoriteIcons();
			} else if (what == 18) {
				updateVolumeProgress();
			} else if (what == 25 && volumeSeekBar != null) {
				// Re-runs setupVolumeListener so the seek bar's maximum and listener follow the
				// controller's current player mode before its progress is read.
				setupVolumeListener((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
				updateVolumeProgress();
			}
		}
	}
	
	/**
	 * Always sets the play/pause icon, but rebuilds text, colors and tints only when the
	 * controller's current index differs from the last one rendered.
	 */
	private void updateTrackInfo() {
		com.ixvivio.bpcommon.util.MusicController controller = com.ixvivio.bpcommon.util.MusicController.getInstance();

		// Set Play/Pause icon
		if (controller.isPlayingNow()) {
			playButton.setImageDrawable(pauseIcon);
		} else {
			playButton.setImageDrawable(playIcon);
		}

		// Set Track meta data texts
		int currentTrackIndex = controller.currentIndex;
		// Index -1 means nothing is loaded; placeholders are shown and lastTrackIndex is reset to
		// -1 so the next real index triggers a full update.
		if (currentTrackIndex == -1) {
			// No Track loaded yet, show placeholders
			titleView.setText(R.string.No_Track_Loaded);
			artistView.setText("");
			if (albumView != null)
				albumView.setText("");
			playedTimeView.setText("0:00");
			totalTimeView.setText("0:00");
			lastTrackIndex = -1;
		} else if (currentTrackIndex != lastTrackIndex) {
			lastTrackIndex = currentTrackIndex;
			
			// Set total time of Track
			int duration = controller.getDuration();
			totalTimeView.setText(formatTime(duration));
			
			// Durations below 10 or above the formatTime limit mark the duration as unknown.
			if (duration < 10 || duration > 316000000) {
				durationUnknown = true;
			}
			
			// Update lyrics, if visible
			if (isLyricsShown()) {
				updateLyricsText();
			}
			Track t = TrackUtils.getCurrentTrack(getActivity());
			
			int color = -1;
			if (t != null) {
				// A color is only needed for accent buttons or tinted seek bars. Cached per album
				// id, -1 means not cached, then extracted from the album drawable (or fallback
				// cover); a result still -1 becomes black.
				if (accentButtons || tintSeekBar) {
					// The color is cached per t.albumId. -1 means it is not cached yet, so it
					// is extracted from the cover, with the fallback cover used when none loads.
					color = AlbumArtUtils.getCachedMutedColor(t.albumId);
					if (color == -1) {
						if (fallbackCover == null) {
							fallbackCover = IconCache.getDefaultIcon(getActivity());
						}
						
						color = AlbumArtUtils.loadMutedColor(t.albumId, AlbumArtUtils.getAlbumDrawable(getActivity(), t.albumId, fallbackCover));
					}
					
					if (color == -1) {
						color = 0xFF000000;
					}
				} 
				
				// Apply metadata
				if (textScroller != null) {
					// The title animates on every track change, even when the text stays the same.
					textScroller.animate(titleView);
				}
				titleView.setText(t.title);
				CharSequence oldArtistString = artistView.getText();
				String artistString = t.artist;
				// With a separate album view, the artist view gets only the artist and animates
				// only when that text changed.
				if (showAlbumTitle && albumView != null) {
					albumView.setText(t.album);
					if (artistView != null) {
						if (textScroller != null && (oldArtistString == null || !oldArtistString.equals(artistString))) {
							textScroller.animate(artistView);
						}
						artistView.setText(artistString);
					}
				} else {
					// Without an album view but with album titles on, the album is appended to the
					// artist, for example "Artist – Album"; the comparison below uses this
					// combined text.
					if (showAlbumTitle && t.album != null && artistView != null) {
						artistString = t.artist + " \u2013 " + t.album;
						artistView.setText(artistString);
					} else {
						artistView.setText(t.artist);
					}
					if (textScroller != null && (oldArtistString == null || !oldArtistString.equals(artistString))) {
						textScroller.animate(artistView);
					}
				}

				if (audiophileView != null) {
					audiophileView.setText(TrackUtils.getAudioInfo(getActivity(), t));
				}
				if (queuePositionView != null) {
					queuePositionView.setText(com.ixvivio.bpcommon.util.MusicController.getInstance().getQueueStatus());
				}
				
				// Favorite buttons bound to the favorite toggle get their alpha updated for the
				// new track.
				if (favoriteActionView1 != null) {
					updateFavoriteAlpha(1);
				}
				if (favoriteActionView2 != null) {
					updateFavoriteAlpha(2);
				}
			} else {
				titleView.setText(R.string.No_Track_Loaded);
				artistView.setText("");
				if (albumView != null)
					albumView.setText("");
				if (audiophileView != null) 
					audiophileView.setText("");
				playedTimeView.setText("0:00");
				totalTimeView.setText("0:00");
			}
			// Missing or pure black colors become grey (0xFF666666 with darkTheme, else
			// 0xFF8F8F8F), so the buttons and bars are never painted pure black; this also covers
			// the no-track case.
			if (color == -1) {
				color = 0xFF000000;
			} 
			if (color == 0xFF000000) {
				if (darkTheme) {
					color = 0xFF666666;
				} else {
					color = 0xFF8F8F8F;
				}
			}
			if (accentButtons) {
				playButton.setBackgroundDrawable(ColorUiStyle.createStateDrawable(getActivity(), color));
			}
			
			// With darkTheme a dark color is lightened by adding 0xFF090909; without darkTheme
			// every color is darkened by subtracting 0xFF030303; then the seek bar or progress bar
			// and the volume bar are tinted.
			if (tintSeekBar) {
				if (darkTheme && ThemeColors.isDark(color)) {
					color = ThemeColors.addColors(color, 0xFF090909);
				} else if (!darkTheme) {
					color = ThemeColors.subtractColors(color, 0xFF030303);
				}
				if (useProgressBar) {
					ThemeHelper.tintSeekBar(progressBar, color);
				} else {
					ThemeHelper.tintProgressBar((ProgressBar)progressBar, color);
				}
				if (volumeSeekBar != null) {
					ThemeHelper.tintSeekBar(volumeSeekBar, color);
				}
			}
		} 
	}

	@Override
	public final void onTrackChanged(final Track t) {
		// Update background
		try {
			if (getActivity() instanceof NowPlayingActivity) {
				((NowPlayingActivity) getActivity()).applyTrackBackground(t);
			} else if (getActivity() instanceof PlayerBaseActivity) {
				((PlayerBaseActivity) getActivity()).
				updateForTrack(t);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

	/**
	 * Resolves the string resource and delegates to the String version.
	 */
	private TextView addActionButton(int textRes, View.OnClickListener l, int index) {
		return addActionButton(getString(textRes), l, index);
	}

	/**
	 * Builds one quick-action button: white centered light-typeface text, 14 sp on large screens
	 * and 12 sp otherwise, equal layout weight so the slots share the width.
	 */
	private TextView addActionButton(String text, View.OnClickListener l, int index) {
		TextView tw = new TextView(getActivity());
		tw.setTextColor(Color.WHITE);
		tw.setGravity(Gravity.CENTER);
		tw.setTextSize(MainActivityBase.isLargeScreen ? 14 : 12);
		tw.setTypeface(Typefaces.getLightTypeface(getActivity()));

		tw.setText(text);
		tw.setOnClickListener(l);
		
		// API 21 loads the selector with Context.getDrawable; older versions use the deprecated
		// Resources.getDrawable.
		if (AppUtils.hasLollipop) {
			if (Build.VERSION.SDK_INT >= 21) {
				tw.setBackground(getActivity().getDrawable(R.drawable.selector_gridbutton));
			}
		} else {
			tw.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_gridbutton));
		}
		// Every button, including the error button, can be long-pressed to pick a new action for
		// its slot index.
		tw.setOnLongClickListener(new QuickActionLongClickListener(this, index));

		quickActionsLayout.addView(tw, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		return tw;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only reacts while the bar is pressed, that is during a user drag, not when progress is
		// set in code.
		if (progressBar.isPressed()) {
			if (seekInfoView != null) {
				// Before JellyBean the seek info is still hidden here; it is shown with a 120 ms
				// fade and a slide up from a third of its height.
				if (seekInfoView.getVisibility() != View.VISIBLE) {
					seekInfoView.setVisibility(View.VISIBLE);
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.setDuration(120);
					AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
					alpha.setDuration(120);
					animationSet.addAnimation(alpha);
					TranslateAnimation translation = new TranslateAnimation(0, 0, seekInfoView.getHeight() / 3, 0);
					translation.setDuration(120);
					animationSet.addAnimation(translation);
					seekInfoView.startAnimation(animationSet);
				}
			}
			playedTimeView.setText(formatTime(progress));
			if (seekInfoView != null)
				seekInfoView.setText(formatTime(progress));
			// Marks that a drag happened, so the pre-JellyBean fade-out in onStopTrackingTouch
			// runs only after one.
			seekDragged = true;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Resets the seek info to a quarter of its height lower, 0.9 vertical scale and alpha 0,
		// then animates it back over 200 ms on a hardware layer.
		if (AppUtils.hasJellyBean) {
			if (seekInfoView != null) {
				// Animate in
				seekInfoView.setTranslationY(seekInfoView.getHeight() / 4);
				seekInfoView.setScaleY(0.9f);
				seekInfoView.setAlpha(0);
				seekInfoView.animate().scaleX(1.0f).withLayer().translationY(0).scaleY(1.0f).alpha(1.0f).setDuration(200).start();
			}
		}
	}
	
	private boolean seekDragged;

	@Override
	public final void onDoubleTap() {
		// Slot -1 means an unset action opens no chooser and a favorite toggle skips the button
		// animation.
		performQuickAction(doubleTapAction, -1);
	}

	@SuppressLint("NewApi")
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Seek to the selected position
		int seekTarget = seekBar.getProgress();
		com.ixvivio.bpcommon.util.MusicController.getInstance().seekTo(seekTarget);

		if (!com.ixvivio.bpcommon.util.MusicController.getInstance().isPlayingNow()) {
			com.ixvivio.bpcommon.util.MusicController.getInstance().startPlayback();
		}
		playedTimeView.setText(formatTime(seekTarget));
		
		// JellyBean and newer fade the seek info out over 420 ms and leave it VISIBLE at alpha 0,
		// matching the setup in onActivityCreated.
		if (AppUtils.hasJellyBean) {
			// Animate out
			if (seekInfoView != null) {
				seekInfoView.animate().scaleY(0.9f).withLayer().alpha(0.0f).setDuration(420).setInterpolator(decelerateInterpolator).start();
			}
		} else {
			// Older versions play a 200 ms fade-and-slide-down only after a drag, then hide the
			// view.
			if (seekInfoView != null) {
				if (seekInfoView.getVisibility() == View.VISIBLE && seekDragged) {
					AnimationSet animationSet = new AnimationSet(true);
					animationSet.setDuration(200);
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(200);
					animationSet.addAnimation(alpha);
					TranslateAnimation translation = new TranslateAnimation(0, 0, 0, seekInfoView.getHeight() * 0.5f);
					translation.setDuration(200);
					animationSet.addAnimation(translation);
					seekInfoView.startAnimation(animationSet);
					seekDragged = false;
				}
			}
			if (seekInfoView != null)
				seekInfoView.setVisibility(View.INVISIBLE);
		}
	}
	/** Formats duration time/played time in milliseconds as [h:]m:ss. Out of range values give "--:--" */
	public static String formatTime(final int timeInMs) {
		String formated = "";
		if (timeInMs < 0 || timeInMs > 316000000) {
			formated = "--:--";
		} else if (timeInMs == 0) {
			formated = "0:00";
		} else {	
			final int SECONDS = timeInMs / 1000 % 60;
			final int MINUTES = timeInMs / 1000 / 60;
			StringBuilder sb = new StringBuilder(5);
			if (MINUTES > 59) {
				int hours = (MINUTES / 60);
				sb.append(hours);
				sb.append(':');
				final int remainMinutes = (MINUTES % 60);
				if (remainMinutes < 10)
					sb.append(0);
				sb.append(remainMinutes);
			} else {
				sb.append(MINUTES);
			}
			sb.append(':');
			if (SECONDS < 10)
				sb.append(0);
			sb.append(SECONDS);
			formated = sb.toString();
		}
		return formated;
	}

	@Nullable
	private ImageView getFavoriteView(int which) {
		// -1 is the double-tap caller and has no button; 1 picks the first view and any other
		// value the second.
		if (which == -1)
			return null;

		return (which == 1 ? favoriteActionView1 : favoriteActionView2);
	}

	/**
	 * Reads the action from preferences, not from the cached type, and picks an icon per code. 22
	 * clears the image, and 0 or any unlisted code gets the default icon.
	 */
	final void updateFavoriteIcon(int which) {
		ImageView favoriteActionView = getFavoriteView(which);
		int favoriteAction = getFavoriteAction(which);
		if (favoriteAction == 7) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.spinnerDropDownItemStyle);

		} else if (favoriteAction == 10) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.textAppearanceLargePopupMenu);

		} else if (favoriteAction == 12) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.selectableItemBackgroundBorderless);

		} else if (favoriteAction == 3) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.spinBars);

		} else if (favoriteAction == 11) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.switchMinWidth);

		} else if (favoriteAction == 13) {
			favoriteActionView.setImageResource(R.drawable.ic_search);

		} else if (favoriteAction == 2) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.searchIcon);

		} else if (favoriteAction == 4) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.textAppearanceListItem);

		} else if (favoriteAction == 6) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.srcCompat);

		} else if (favoriteAction == 5) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.searchViewStyle);

		} else if (favoriteAction == 8) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.spinnerStyle);
			// The alpha is applied after the new image is set, so it acts on the new drawable.
			updateFavoriteAlpha(which);

		} else if (favoriteAction == 1) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.selectableItemBackgroundBorderless);

		} else if (favoriteAction == 9) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.selectableItemBackgroundBorderless);

		} else if (favoriteAction == 14) {
			favoriteActionView.setImageResource(R.drawable.ic_settings_white_24dp);

		} else if (favoriteAction == 16) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.textAppearanceListItemSecondary);

		}  else if (favoriteAction == 17) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.trackTint);

		}  else if (favoriteAction == 18) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.textAppearanceListItemSmall);

		} else if (favoriteAction == 19) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.switchMinWidth);

		} else if (favoriteAction == 20) {
			favoriteActionView.setImageResource(R.drawable.ic_rewind_10);

		} else if (favoriteAction == 22) {
			favoriteActionView.setImageDrawable(null);

		} else if (favoriteAction == 21) {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.titleMarginStart);
	
		} else {
			favoriteActionView.setImageResource(com.dd.sdk.R.attr.searchHintIcon);
		}
	}

	/**
	 * Shows a chooser of labeled action codes; ItemSelectListener gets the same list and the slot
	 * number. The list order is the display order, not code order.
	 */
	private void showActionDialog(final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_action);
		builder.setCancelable(true);

		List<IndexValuePair> list = new ArrayList<IndexValuePair>();
		list.add(new IndexValuePair(R.string.Equalizer, 7));
		list.add(new IndexValuePair(R.string.Sleep_timer, 10));
		list.add(new IndexValuePair(R.string.Search, 13));
		list.add(new IndexValuePair(R.string.Share, 11));
		list.add(new IndexValuePair(R.string.Edit, 3));
		list.add(new IndexValuePair(R.string.Add_To_Favorites, 8));
		list.add(new IndexValuePair(R.string.Add_to_Playlist, 2));
		list.add(new IndexValuePair(R.string.voice_play, 18));
		list.add(new IndexValuePair(R.string.Delete, 4));
		list.add(new IndexValuePair(R.string.Lyrics_show, 1));
		list.add(new IndexValuePair(R.string.Lyrics_edit, 12));
		list.add(new IndexValuePair(com.dd.sdk.R.integer.config_tooltipAnimTime, 6));
		list.add(new IndexValuePair(com.dd.sdk.R.integer.abc_config_activityShortDur, 5));
		list.add(new IndexValuePair(R.string.Settings, 14));
		list.add(new IndexValuePair(R.string.video_search, 16));
		list.add(new IndexValuePair(R.string.pref_sliding_left_menu, 17));
		list.add(new IndexValuePair(R.string.fast_forward, 21));
		list.add(new IndexValuePair(R.string.rewind, 20));
		list.add(new IndexValuePair(R.string.share_now_playing_status, 19));
		// Code 22 stands for no action, which performQuickAction treats like an unset slot.
		list.add(new IndexValuePair(R.string.none, 22));

		ActionAdapter adapter = new ActionAdapter(getActivity(), list);
		builder.setAdapter(adapter, new ItemSelectListener(this, list, which));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Returns 0 when the slot was never set, which makes a tap open the chooser.
	 */
	private int getFavoriteAction(final int position) {
		int action;
		action = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getPrefKey(position), 0);
		return action;
	}

	/**
	 * Slot 1 uses the key without a number; other slots append it, for example 2 gives
	 * "favorite_action2".
	 */
	static String getPrefKey(final int position) {
		if (position == 1) {
			return "favorite_action";
		} else {
			return "favorite_action" + position;
		}
	}

	/** Update the favorite action icon to indicate whether or not the current track is a Favorite */
	private void updateFavoriteAlpha(int which) {
		ImageView favoriteActionView = getFavoriteView(which);
		int favoriteAction = which == 1 ? favoriteAction1Type : favoriteAction2Type;

		if (favoriteAction == 8 && favoriteActionView != null) {
			Track current = TrackUtils.getCurrentTrack(getActivity());
			if (current != null) {
				Drawable draw = favoriteActionView.getDrawable();
				if (draw != null) {
					draw.setAlpha(PlaylistUtils.isFavorite(current, getActivity()) ? 255 : 75);
				}
			} else {
				Drawable draw = favoriteActionView.getDrawable();
				if (draw != null) {
					draw.setAlpha(75);
				}
			}
		}
	}

	private void updateFavoriteIcons() {
		if (favoriteActionView1 != null)
			updateFavoriteAlpha(1);

		if (favoriteActionView2 != null)
			updateFavoriteAlpha(2);
	}

	/**
	 * Raised whenever a duration or position is outside the range formatTime can show.
	 */
	boolean durationUnknown = false;
	boolean resumed;

	@Override
	public final void onResume() {
		resumed = true;

		int duration = com.ixvivio.bpcommon.util.MusicController.getInstance().getDuration();
		// A duration below 50 is treated as unknown.
		if (duration < 50) {
			durationUnknown = true;
		}
		progressBar.setMax(duration);
		int progress = com.ixvivio.bpcommon.util.MusicController.getInstance().getCurrentPosition();
		// A position beyond the formatTime limit is checked against the track length; if the track
		// is shorter, the played time shows 0:00.
		if (progress > 316000000) {
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t == null) {
				durationUnknown = true;
			} else {
				if (t.durationMs < progress) {
					durationUnknown = true;
					playedTimeView.setText(formatTime(0));
				} else {
					playedTimeView.setText(formatTime(progress));
				}
			}
		} else
			playedTimeView.setText(formatTime(progress));
		progressBar.setProgress(progress);
		// The seek listener is attached here, after progress has been set.
		progressBar.setOnSeekBarChangeListener(this);

		updateFavoriteIcons();
		
		// Volume control
		updateVolumeProgress();

		if (quickActionsVisible) {
			// A forced rebuild, since favorite state or settings may have changed while paused.
			buildQuickActions(true);
		}
		if (hasRepeatShuffleViews()) {
			updateRepeatShuffleIcons();
		} else {
			updateShuffleLabel();
			updateRepeatLabel();
		}
		// The first progress update runs one second after resuming.
		handler.postDelayed(progressUpdater, 1000);

		updateTrackInfo();
		com.ixvivio.bpcommon.util.MusicController.getInstance().addListener(this);
		albumArtView.updateCovers();

		super.onResume();
	}

	/**
	 * ID is the favorite slot (1 or 2), or -1 for a double tap. Codes are the same ones
	 * showActionDialog offers; 9 and 15 are handled here but not offered there.
	 */
	private void performQuickAction(int action, int ID) {
		// An unset slot, or one set to none, opens the chooser, but only for a button slot.
		if (action == 0 || action == 22) {
			if (ID != -1)
				showActionDialog(ID);

		} else if (action == 7) {
			// The stock equalizer opens its effect panel. Otherwise a standalone screen returns
			// result 19 and finishes, and the main activity is asked to select position 19.
			if (EqualizerPrefs.isStockEqualizer(getActivity())) {
				EqualizerPrefs.openEffectPanel(getActivity());
			} else if (isStandalone) {
				// Return to the main screen and let it open the Equalizer
				getActivity().setResult(19);
				getActivity().finish();
			} else if (getActivity() instanceof MainActivityBase) {
				((MainActivityBase)getActivity()).
				onPositionSelected(19);
			}
			
		} else if (action == 10) {
			NavigationHelper.openSleepTimer(getActivity());
			
		} else if (action == 12) {
			LyricsDialog.showLyrics(TrackUtils.getCurrentTrack(getActivity()), getActivity());
			
		} else if (action == 3) {
			DialogHelper.showTagEditor((MediaItem) TrackUtils.getCurrentTrack(getActivity()), getActivity());
			
		} else if (action == 11) {
			TrackUtils.shareAudioFile(TrackUtils.getCurrentTrack(getActivity()), getActivity());
			
		} else if (action == 13) {
			NavigationHelper.openSearch(getActivity());
			
		} else if (action == 2) {
			DialogHelper.showPlaylistPickerDialog(TrackUtils.getCurrentTrack(getActivity()), (Activity) getActivity());
			
		} else if (action == 4) {
			DialogHelper.showDeleteMusicDialog((MediaItem) TrackUtils.getCurrentTrack(getActivity()), (Activity) getActivity());
			
		} else if (action == 6) {
			Track c = TrackUtils.getCurrentTrack(getActivity());
			if (c != null)
				NavigationHelper.openArtistByName(c.artist, getActivity());
	
		} else if (action == 5) {
			Track c = TrackUtils.getCurrentTrack(getActivity());
			if (c != null)
				NavigationHelper.openAlbumById(c.albumId, getActivity());
	
		} else if (action == 8) {
			// Toggles favorite status, then scales the button from 0.7 (removed) or 1.3 (added)
			// back to 1 over 500 ms with a strong overshoot, and updates its alpha.
			Track t = TrackUtils.getCurrentTrack(getActivity());
			if (t != null) {
				boolean wasFavorite = PlaylistUtils.isFavorite(t, getActivity());
				if (wasFavorite) {
					PlaylistUtils.removeFavorite(t, getActivity());
				} else {
					PlaylistUtils.addTrackToFavorites(t, getActivity());
				}
				
				if (ID != -1) {
					ImageView favView = getFavoriteView(ID);
					if (AppUtils.hasJellyBean && favView != null) {
						favView.setScaleX(wasFavorite ? 0.7f : 1.3f);
						favView.setScaleY(wasFavorite ? 0.7f : 1.3f);
						favView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator(2.6f)).setDuration(500).start();
					}
					updateFavoriteAlpha(ID);
				}
			}
		} else if (action == 1) {
			// Lyrics toggle only with a loaded track.
			if (TrackUtils.getCurrentTrack(getActivity()) == null)
				return;

			if (isLyricsShown()) {
				setLyricsVisible(false, true);
			} else {
				setLyricsVisible(true, true);
			}

		} else if (action == 16) {
			AppUtils.openVideoSearch(getActivity(), TrackUtils.getCurrentTrack(getActivity()));
			
		} else if (action == 18) {
			NavigationHelper.startVoiceSearch((Activity) getActivity());
			
		} else if (action == 17) {
			if (getActivity() instanceof PlayerBaseActivity) {
				((PlayerBaseActivity)getActivity()).openDrawer();
			} else if (getActivity() instanceof NowPlayingActivity) {
				((NowPlayingActivity)getActivity()).showMenu();
			}
			
		} else if (action == 9) {
			NavigationHelper.showLyrics(getActivity(), TrackUtils.getCurrentTrack(getActivity()));
			
		} else if (action == 19) {
			TrackUtils.shareNowPlaying(getActivity());
			
		} else if (action == 14) {
			NavigationHelper.openSettings((Activity) getActivity());
			
		} else if (action == 20) {
			// After rewind or fast forward, refreshRunnable runs directly on this thread so the
			// display updates at once instead of waiting for the next tick.
			com.ixvivio.bpcommon.util.MusicController.getInstance().rewind();
			refreshRunnable.run();
			
		} else if (action == 21) {
			com.ixvivio.bpcommon.util.MusicController.getInstance().fastForward();
			refreshRunnable.run();
			
		} else if (action == 15) {
			// Closes the now-playing screen, either by finishing a standalone activity or through
			// the main activity.
			if (isStandalone) {
				getActivity().finish();
			} else if (getActivity() instanceof MainActivityBase) {
				((MainActivityBase)getActivity()).closeNowPlaying();
			}
		}
	}

	private boolean accentButtons, swipeNavigation;

	/**
	 * True while a skip button is held after a long press; onTouch clears it.
	 */
	boolean skipHeld = false;
	/**
	 * These runnables are created with the fragment and hold a reference to it; onPause removes
	 * only progressUpdater from the handler.
	 */
	final Runnable progressUpdater = new ProgressUpdater(this);

	private boolean gesturesEnabled;
	private boolean showAlbumTitle;
	private boolean quickActionsEnabled;
	private boolean darkTheme;
	private boolean tintSeekBar;
	final Runnable refreshRunnable = new ProgressPoller(this);
	Handler handler;
	final Runnable fastForwardRunnable = new ProgressUpdater2(this);
	final Runnable rewindRunnable = new SeekProgressUpdater(this);
	/**
	 * Reset to 500 ms on every skip long press.
	 */
	int longPressDelay = 500;
	/**
	 * Index last rendered by updateTrackInfo; -1 after the placeholders are shown.
	 */
	private int lastTrackIndex;

	/**
	 * Both buttons must exist; otherwise the label bar built by createRepeatShuffleBar replaces
	 * them.
	 */
	private boolean hasRepeatShuffleViews() {
		return repeatButton != null && shuffleButton != null;
	}

	private void updateRepeatShuffleIcons() {
		try {
			if (hasRepeatShuffleViews()) {
				// Icons load once, and listeners are attached on that same first pass.
				// Out-of-memory while loading goes to AppUtils.onOutOfMemory.
				if (shuffleIcon == null) {
					shuffleIcon = getActivity().getResources().getDrawable(IconCache.getShuffleIconResource(getActivity(), false));
					shuffleButton.setImageDrawable(shuffleIcon);
					shuffleButton.setOnClickListener(this);
					shuffleButton.setOnLongClickListener(this);
				}

				boolean isShuffle = com.ixvivio.bpcommon.util.MusicController.getInstance().shuffleMode == 1;
				// ImageView.setAlpha(int) takes 0 to 255: 196 marks an active mode and 70 an
				// inactive one.
				shuffleButton.setAlpha(isShuffle ? 196 : 70);

				if (repeatAllIcon == null) {
					repeatAllIcon = getActivity().getResources().getDrawable(IconCache.getSubtitleResource(getActivity(), false));
					repeatOneIcon = getActivity().getResources().getDrawable(IconCache.getRepeatOneIconResource(getActivity(), false));
					repeatButton.setOnClickListener(this);
					repeatButton.setOnLongClickListener(this);
				}

				int repeatMode = com.ixvivio.bpcommon.util.MusicController.getInstance().repeatMode;
				// Repeat mode 1 shows the repeat-all icon and 2 the repeat-one icon, both bright;
				// any other mode shows the repeat-all icon dimmed.
				if (repeatMode == 1) {
					repeatButton.setImageDrawable(repeatAllIcon);
					repeatButton.setAlpha(196);
				} else if (repeatMode == 2) {
					repeatButton.setImageDrawable(repeatOneIcon);
					repeatButton.setAlpha(196);
				} else {
					repeatButton.setImageDrawable(repeatAllIcon);
					repeatButton.setAlpha(70);
				}
			}
		} catch (OutOfMemoryError ex) {
			AppUtils.onOutOfMemory(getActivity());
		}
	}

	void setLyricsVisible(boolean visible, boolean animate) {
		// The static flag is stored first, so a recreated fragment restores the requested state
		// even when there is nothing to hide.
		lyricsShown = visible;
		if (visible) {
			// The first show builds a white, centered TextView inside a translucent ScrollView
			// spread over the album container. Later shows only reload the text.
			if (lyricsView == null) {
				lyricsView = new TextView(getActivity());
				lyricsView.setGravity(Gravity.CENTER);
				lyricsView.setTextSize(MainActivityBase.isLargeScreen ? 18 : 16);
				lyricsView.setTypeface(Typefaces.getRegularTypeface(getActivity()));
				lyricsView.setTextColor(0xFFFFFFFF);
				updateLyricsText();
				int padding = AppUtils.dpToPx(16, getActivity());
				lyricsView.setPadding(padding, padding, padding, padding / 2);
				
				RelativeLayout rl = (RelativeLayout) getView().findViewById(R.id.layout_controller_album);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				lyricsScroll = new ScrollView(getActivity());
				lyricsView.setOnClickListener(this);
				lyricsView.setOnLongClickListener(new InfoLongClickListener(this));
				
				lyricsScroll.setBackgroundColor(getResources().getColor(R.color.translucent_light_black));
				lyricsScroll.addView(lyricsView, lp);
				// fillViewport lets short lyrics fill the whole area and stay centered.
				lyricsScroll.setFillViewport(true);
				
				if (AppUtils.hasLollipop) {
					// With rounded corners on, the overlay gets 6 dp elevation, above the 3 dp
					// card holding the cover.
					boolean elevation = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("nowplaying_rounded_corner", false);
					if (elevation) {
						lyricsScroll.setElevation(AppUtils.dpToPx(6, getActivity()));
					}
				}
				rl.addView(lyricsScroll, lp2);
			} else {
				updateLyricsText();
			}
			// Animated showing fades in over 200 ms with LyricsFadeInListener attached; otherwise
			// the scroll view becomes VISIBLE at once.
			if (animate) {
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(200);
				anim.setAnimationListener(new LyricsFadeInListener(this));
				lyricsScroll.startAnimation(anim);
			} else {
				lyricsScroll.setVisibility(View.VISIBLE);
			}
		} else {
			// Hiding only acts on a visible overlay: a 200 ms fade with LyricsFadeOutListener, or
			// GONE at once.
			if (lyricsScroll != null && lyricsScroll.getVisibility() == View.VISIBLE) {
				if (animate) {
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
					anim.setDuration(200);
					anim.setAnimationListener(new LyricsFadeOutListener(this));
					lyricsScroll.startAnimation(anim);
				} else {
					lyricsScroll.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Animated hiding fades and moves the panel 24 dp up; without animation only alpha is reset.
	 * Both update the static flag and hide the repeat/shuffle bar with the panel.
	 */
	void hideQuickActions(boolean animate) {
		if (animate) {
			quickActionsLayout.animate().alpha(0.0f).translationY(-AppUtils.dpToPx(24, getActivity())).setDuration(200).setInterpolator(decelerateInterpolator).start();
		} else {
			quickActionsLayout.setAlpha(0.0f);
		}
		quickActionsVisible = false;
		setControlsAlpha(false, animate);
	}

	/** Closes the quick actions once one was chosen (autoHideQuickActions) */
	void cancelAutoHide() {
		hideQuickActions(true);
	}

	/**
	 * Brings the panel to full alpha and its resting position, sets the static flag, and shows the
	 * repeat/shuffle bar alongside.
	 */
	private void showQuickActions(boolean animate) {
		if (animate) {
			quickActionsLayout.animate().alpha(1.0f).translationY(0.0f).setDuration(200).setInterpolator(decelerateInterpolator).start();
		} else {
			quickActionsLayout.setAlpha(1.0f);
			quickActionsLayout.setTranslationY(0.0f);
		}
		quickActionsVisible = true;
		setControlsAlpha(true, animate);
	}

	@SuppressLint("NewApi")
	private void setControlsAlpha(boolean visible, boolean animate) {
		// Returns when the layout has its own shuffle/repeat buttons, or when the label bar does
		// not exist and cannot be built; otherwise the bar is built on first use.
		if (hasRepeatShuffleViews() || repeatShuffleBar == null && !createRepeatShuffleBar())
			return;

		if (getActivity() == null) 
			return;

		// The bar slides in from 24 dp below with the quick actions and slides back out when they
		// close.
		if (visible) {
			if (animate) {
				repeatShuffleBar.animate().alpha(1.0f).translationY(0.0f).setDuration(200).setInterpolator(decelerateInterpolator).start();
			} else {
				repeatShuffleBar.setAlpha(1.0f);
				repeatShuffleBar.setTranslationY(0.0f);
			}
		} else {
			if (animate) {
				repeatShuffleBar.animate().alpha(0.0f).translationY(AppUtils.dpToPx(24, getActivity())).setDuration(200).setInterpolator(decelerateInterpolator).start();
			} else {
				repeatShuffleBar.setAlpha(0.0f);
				repeatShuffleBar.setTranslationY(AppUtils.dpToPx(24, getActivity()));
			}
		}
		// Minimalistic portrait dims the times and album title to 0.25 while quick actions are
		// open.
		if (viewTheme instanceof MinimalisticTheme && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (animate) {
				if (!visible) {
					totalTimeView.animate().alpha(1.0f).setDuration(200).start();
					playedTimeView.animate().alpha(1.0f).setDuration(200).start();
					if (albumView != null) albumView.animate().alpha(1.0f).setDuration(200).start();
				} else {
					totalTimeView.animate().alpha(0.25f).setDuration(200).start();
					playedTimeView.animate().alpha(0.25f).setDuration(200).start();
					if (albumView != null) albumView.animate().alpha(0.25f).setDuration(200).start();
				}
			} else {
				if (!visible) {
					totalTimeView.setAlpha(1.0f);
					playedTimeView.setAlpha(1.0f);
					if (albumView != null) albumView.setAlpha(1.0f);
				} else {
					totalTimeView.setAlpha(0.25f);
					playedTimeView.setAlpha(0.25f);
					if (albumView != null) albumView.setAlpha(0.25f);
				}
			}
		}
		// Stock2 dims title and artist to 0.30 while quick actions are open.
		if (viewTheme instanceof Stock2Theme) {
			if (animate) {
				if (!visible) {
					titleView.animate().alpha(1.0f).setDuration(200).start();
					artistView.animate().alpha(1.0f).setDuration(200).start();
				} else {
					titleView.animate().alpha(0.30f).setDuration(200).start();
					artistView.animate().alpha(0.30f).setDuration(200).start();
				}
			} else {
				if (!visible) {
					titleView.setAlpha(1.0f);
					artistView.setAlpha(1.0f);
				} else {
					titleView.setAlpha(0.30f);
					artistView.setAlpha(0.30f);
				}
			}
		}
	}

	private boolean createRepeatShuffleBar() {
		boolean success = false;
		// Returns false without building anything when the bar already exists or the fragment is
		// detached.
		if (repeatShuffleBar != null || getActivity() == null) 
			return success;
		
		try {
			repeatShuffleBar = new LinearLayout(getActivity());
			repeatShuffleBar.setOrientation(LinearLayout.HORIZONTAL);
			repeatShuffleBar.setGravity(Gravity.CENTER);
			repeatShuffleBar.setBackgroundDrawable(getResources().getDrawable(com.dd.sdk.R.attr.queryHint));
			// Setup shuffle/repeat views
			repeatShuffleBar.setAlpha(0.0f);
			repeatShuffleBar.setTranslationY(AppUtils.dpToPx(24, getContext()));
	
			repeatLabel = new TextView(getActivity());
			shuffleLabel = new TextView(getActivity());
			repeatLabel.setTextSize(MainActivityBase.isLargeScreen ? 14 : 13);
			shuffleLabel.setTextSize(MainActivityBase.isLargeScreen ? 14 : 13);
			repeatLabel.setGravity(Gravity.CENTER);
			shuffleLabel.setGravity(Gravity.CENTER);
			repeatLabel.setTextColor(Color.WHITE);
			shuffleLabel.setTextColor(Color.WHITE);
			shuffleLabel.setOnClickListener(this);
			repeatLabel.setOnClickListener(this);
			shuffleLabel.setOnLongClickListener(this);
			repeatLabel.setOnLongClickListener(this);
	
			if (AppUtils.hasLollipop) {
				if (Build.VERSION.SDK_INT >= 21) {
					shuffleLabel.setBackground(getActivity().getDrawable(R.drawable.selector_gridbutton));
				}
			} else {
				shuffleLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_gridbutton));
			}
			if (AppUtils.hasLollipop) {
				if (Build.VERSION.SDK_INT >= 21) {
					repeatLabel.setBackground(getActivity().getDrawable(R.drawable.selector_gridbutton));
				}
			} else {
				repeatLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_gridbutton));
			}
	
			Typeface typeface = Typefaces.getRegularTypeface(getActivity());
			repeatLabel.setTypeface(typeface);
			shuffleLabel.setTypeface(typeface);
	
			// Labels get their text and icons once here; later mode changes update them through
			// onValue and onResume.
			updateRepeatLabel();
			updateShuffleLabel();
	
			// The labels share the width equally, with a 1 dp divider at 60% of the row height
			// between them. At density 2, 48 dp is 96 px and the divider (int)(96 * 0.6) = 57 px.
			int linearHeight = AppUtils.dpToPx(MainActivityBase.isLargeScreen ? 54 : 48, getActivity());
			
			View v = new View(getActivity());
			v.setBackgroundColor(0x3AFFFFFF);
			
			LinearLayout.LayoutParams lpItem1 = new LinearLayout.LayoutParams(0, linearHeight, 1.0f);
			LinearLayout.LayoutParams lpItem2 = new LinearLayout.LayoutParams(0, linearHeight, 1.0f);
			LinearLayout.LayoutParams lpVertical = new LinearLayout.LayoutParams(AppUtils.dpToPx(1, getActivity()), (int)(linearHeight * 0.6f), 0.0f);
			
			repeatShuffleBar.addView(repeatLabel, lpItem1);
			repeatShuffleBar.addView(v, lpVertical);
			repeatShuffleBar.addView(shuffleLabel, lpItem2);
	
			// 170 dp of top padding over a bar aligned to the bottom of the album container.
			int paddingRepeatShuffleBar = AppUtils.dpToPx(170, getActivity());
			repeatShuffleBar.setPadding(0, paddingRepeatShuffleBar, 0, 0);
			RelativeLayout rl = (RelativeLayout) getView().findViewById(R.id.layout_controller_album);
			RelativeLayout.LayoutParams rlProgressBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlProgressBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rl.addView(repeatShuffleBar, rlProgressBar);
			
			success = true;
		} catch (Throwable ex) {
			AppUtils.logException(ex);
		}
		return success;
	}

	/**
	 * Icons load once with 30 dp bounds, because setCompoundDrawables draws drawables at their set
	 * bounds; the label gets left padding of half the icon size.
	 */
	private void updateRepeatLabel() {
		if (repeatLabel != null) {
			if (repeatAllIcon == null) {
				int size = AppUtils.dpToPx(30, getActivity());
				repeatAllIcon = getActivity().getResources().getDrawable(IconCache.getSubtitleResource(getActivity(), false));
				repeatAllIcon.setBounds(0, 0, size, size);
				repeatOneIcon = getActivity().getResources().getDrawable(IconCache.getRepeatOneIconResource(getActivity(), false));
				repeatOneIcon.setBounds(0, 0, size, size);
				repeatLabel.setPadding(size / 2, 0, 0, 0);
			}
			int repeatMode = com.ixvivio.bpcommon.util.MusicController.getInstance().repeatMode;
			// Mode 1 shows Repeat All and 2 Repeat One; any other mode shows Repeat Off with the
			// repeat-all icon at alpha 80.
			if (repeatMode == 1) {
				repeatLabel.setText(R.string.Repeat_All);
				repeatLabel.setCompoundDrawables(repeatAllIcon, null, null, null);
				repeatAllIcon.setAlpha(255);
			} else if (repeatMode == 2) {
				repeatLabel.setText(R.string.Repeat_One);
				repeatLabel.setCompoundDrawables(repeatOneIcon, null, null, null);
				repeatAllIcon.setAlpha(255);
			} else {
				repeatLabel.setText(R.string.Repeat_Off);
				repeatLabel.setCompoundDrawables(repeatAllIcon, null, null, null);
				repeatAllIcon.setAlpha(80);
			}
		}
	}

	/**
	 * Sets the on/off text; the icon is loaded once with 30 dp bounds and left padding of a third
	 * of that, and its alpha shows the mode, 255 on and 80 off.
	 */
	private void updateShuffleLabel() {
		if (shuffleLabel != null) {
			boolean isShuffle = com.ixvivio.bpcommon.util.MusicController.getInstance().shuffleMode == 1;
			shuffleLabel.setText(isShuffle ? R.string.shuffle_on : R.string.shuffle_off);
			if (shuffleIcon == null) {
				shuffleIcon = getActivity().getResources().getDrawable(IconCache.getShuffleIconResource(getActivity(), false));
				int size = AppUtils.dpToPx(30, getActivity());
				shuffleIcon.setBounds(0, 0, size, size);
				shuffleLabel.setCompoundDrawables(shuffleIcon, null, null, null);
				shuffleLabel.setPadding(size / 3, 0, 0, 0);
			}
			shuffleIcon.setAlpha(isShuffle ? 255 : 80);
		}
	}

	/**
	 * Portrait builds a new row that the caller adds; landscape fills the layout's existing
	 * layout_volume. Returns null when detached or when the needed landscape views are missing.
	 */
	private LinearLayout createVolumeBar() {
		LinearLayout layout = null;
		if (getActivity() == null) 
			return layout;
		
		if (AppUtils.isPortrait(getResources())) {
			// Create new volume layout
			layout = new LinearLayout(getActivity());
		} else {
			// Layout with id R.id.layout_volume exists (Landscape)
			layout = (LinearLayout) getView().findViewById(R.id.layout_volume);
			if (layout == null)
				return null;
			try {
				layout.setVisibility(View.VISIBLE);
				View mainController = getView().findViewById(R.id.layout_musiccontroller);
				if (mainController == null)
					return null;
				ViewGroup.LayoutParams params = mainController.getLayoutParams();
				if (params instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) params;
					// addRule with 0 removes the bottom alignment, so the controller no longer
					// sits on the bottom edge above the shown volume row.
					rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					mainController.setLayoutParams(rl);
				}
			} catch (Throwable ex) {
				AppUtils.logException(ex);
			}
		}
		
		// Minus and plus buttons are 46 dp squares with 8 dp outer margins and 14 dp padding; the
		// seek bar takes the rest of the width through its layout weight.
		int imageButtonSize = AppUtils.dpToPx(46, getActivity());
		int margin = AppUtils.dpToPx(8, getActivity());

		// Adjust layout
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		// Setup minus button
		ImageView imageViewDown = new ImageView(getActivity());
		imageViewDown.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageViewDown.setImageResource(com.dd.sdk.R.attr.textAppearancePopupMenuHeader);
		// ImageView.setAlpha(int) uses 0 to 255, so 100 draws the icon fairly faint.
		imageViewDown.setAlpha(100);
		if (darkTheme)
			imageViewDown.setColorFilter(ButtonBackgrounds.createInvertFilter());
		imageViewDown.setBackgroundResource(R.drawable.selector_bluebutton);
		imageViewDown.setOnClickListener(new VolumeDownListener(this, audioManager));
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(imageButtonSize, imageButtonSize);
		lpButton.leftMargin = margin;
		layout.addView(imageViewDown, lpButton);

		// Setup SeekBar
		volumeSeekBar = new AccentedSeekBar(getActivity());
		LinearLayout.LayoutParams lpSeekBar = new LinearLayout.LayoutParams(0, imageButtonSize, 1.0f);
		layout.addView(volumeSeekBar, lpSeekBar);
		// The range and listener are set before any progress is applied, so progress is read
		// against the right maximum.
		setupVolumeListener(audioManager);
		
		// Concept themes keep the thumb; others hide it with a transparent drawable on Lollipop,
		// or a null thumb before that.
		if (viewTheme instanceof ConceptTheme || viewTheme instanceof Concept2Theme) {
			// Keep the thumb
		} else {
			volumeSeekBar.setThumb(AppUtils.hasLollipop ? new ColorDrawable(Color.TRANSPARENT) : null);
		}
		
		// Setup plusButton
		ImageView imageViewUp = new ImageView(getActivity());
		imageViewUp.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageViewUp.setImageResource(com.dd.sdk.R.attr.textAppearanceSearchResultSubtitle);
		imageViewUp.setAlpha(100);
		imageViewUp.setBackgroundResource(R.drawable.selector_bluebutton);
		if (darkTheme)
			imageViewUp.setColorFilter(ButtonBackgrounds.createInvertFilter());
		imageViewUp.setOnClickListener(new VolumeUpListener(this, audioManager));
		LinearLayout.LayoutParams lpButton2 = new LinearLayout.LayoutParams(imageButtonSize, imageButtonSize);
		lpButton2.rightMargin = margin;
		layout.addView(imageViewUp, lpButton2);
		
		int padding = AppUtils.dpToPx(14, getActivity());
		imageViewDown.setPadding(padding, padding, padding, padding);
		imageViewUp.setPadding(padding, padding, padding, padding);
		return layout;
	}

	private void setupVolumeListener(AudioManager audioManager) {
		// Player mode 1 drives STREAM_MUSIC with its own maximum; other modes use the controller's
		// remote maximum and a different listener.
		if (com.ixvivio.bpcommon.util.MusicController.getInstance().getPlayerMode() == 1) {
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		} else {
			volumeSeekBar.setMax(com.ixvivio.bpcommon.util.MusicController.getInstance().getRemoteStatus());
			volumeSeekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
		}
	}

	/**
	 * Reads the volume from the same source setupVolumeListener chose, keyed on the same player
	 * mode check.
	 */
	private void updateVolumeProgress() {
		if (volumeSeekBar != null) {
			if (com.ixvivio.bpcommon.util.MusicController.getInstance().getPlayerMode() == 1) {
				AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			} else {
				volumeSeekBar.setProgress(com.ixvivio.bpcommon.util.MusicController.getInstance().getRemotePosition());
			}
		}
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event1) {
		// Lifting or cancelling a touch on either skip button ends the hold started by its long
		// press.
		if (((v == nextButton) || (v == prevButton))
				&& (event1.getAction() == MotionEvent.ACTION_UP 
				|| event1.getAction() == MotionEvent.ACTION_CANCEL)) {
			skipHeld = false;
		}
		// Returning false leaves the event to the view, so click and long-click detection still
		// work.
		return false;
	}
}
