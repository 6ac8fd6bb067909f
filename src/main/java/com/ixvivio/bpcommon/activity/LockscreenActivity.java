/*
 * Shows a music-control screen over the device lock screen. It is either an activity window
 * flagged to appear while locked or, in alert mode, a view attached straight through the window
 * manager. onCreate reads the lockscreen preferences, builds and styles the views, registers with
 * the shared music controller and starts a one-second progress ticker. Controller callbacks
 * through onValue, plus onResume, drive updateTrackInfo, which refreshes titles, album art, the
 * blurred background and the seek bar. dismiss and onDestroy undo that setup: the attached view,
 * the ticker, the controller listener, the user-present receiver and the call-state listener.
 */
package com.ixvivio.bpcommon.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.fragments.PlayerControlsFragment;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.TextAnimationFactory;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.ViewAnimator;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ColorUiStyle;
import com.ixvivio.bpcommon.view.buttonstyle.FuturisticImageStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;

public class LockscreenActivity extends AppCompatActivity implements View.OnClickListener,
	View.OnLongClickListener, IntValueListener {

	/**
	 * These flags keep their defaults until onCreate overwrites them from the default shared
	 * preferences; coloredSeekBar is only reread when the seek bar is shown, otherwise it keeps
	 * the Lollipop check.
	 */
	private boolean swipeToRemove = true;
	private boolean disableKeyguard = false;
	private boolean alertMode = true;
	private boolean showSeekBar = true;
	private boolean showArtistInTitle = true;
	private boolean coloredSeekBar = AppUtils.hasLollipop;

	/**
	 * Registered for call-state changes in onCreate and switched to LISTEN_NONE in onDestroy.
	 */
	private PhoneStateListener phoneStateListener = new CallStateListener(this);

	/**The root layout of the lockscreen*/
	public ViewGroup rootView;
	private ViewGroup contentView;
	public WindowManager windowManager;
	ImageView albumArtView;
	TextView songTitleView, artistTitleView;
	private TextView queuePositionView, albumNameView, clockView;
	TextView playedTimeView, totalTimeView;
	private ImageView shuffleButton, repeatButton, playButton, nextButton, prevButton;
	SeekBar seekBar;
	private BitmapDrawable pauseIcon, playIcon;
	private Drawable repeatAllIcon, repeatOneIcon;
	private Theme themeSettings;
	private boolean isSpecialArt, artReady;

	/**
	 * A lastArtId of zero means no art has been shown yet, which updateTrackInfo uses to force the
	 * first art load and, on dark themes, to put a black base under the first crossfade.
	 */
	private int lastArtId, lastSongId;
	private boolean lightTheme;

	protected FixedBitmapDrawable defaultBackground;
	private FixedBitmapDrawable defaultAlbumArt;
	/**
	 * Set by updateTrackInfo when the reported duration is below 3; nothing in this class sets it
	 * back to false.
	 */
	boolean trackTooShort = false;

	private UserPresentReceiver userPresentReceiver;

	@Nullable
	private ViewAnimator lyricsHelper;

	private boolean receiverRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// All window decisions are made before super.onCreate, so the flags and window type are
		// already on the window when the activity's own setup runs.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		swipeToRemove = prefs.getBoolean("clockscreen_swipe_remove", true);
		alertMode = prefs.getBoolean("clockscreen_alert_mode", true);
		disableKeyguard = prefs.getBoolean("clockscreen_disable_keyguard", false);
		showSeekBar = prefs.getBoolean("clockscreen_show_seekbar", true);
		boolean lockRotation = prefs.getBoolean("clockscreen_lock_rotation", false);
		boolean isPortrait = AppUtils.isPortrait(getResources());

		showArtistInTitle = AppSettings.isShowAlbumTitle(this);

		if(showSeekBar) {
			coloredSeekBar = AppSettings.isColorUiSeekbar(this);
		}

		if(lockRotation) {
			// Lock rotation to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Without alert mode the activity window itself is shown over the keyguard, and
		// FLAG_DISMISS_KEYGUARD is added only when the user chose to disable the keyguard.
		if (!alertMode) {
			if (disableKeyguard) {
				getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			} else {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			}
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}

		super.onCreate(savedInstanceState);

		// The KeyguardLock call is wrapped in a catch-all, so if it fails the keyguard stays as it
		// is and creation continues.
		if (disableKeyguard) {
			try {  KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock lock = mKeyGuardManager.newKeyguardLock("IN");
				lock.disableKeyguard();
			} catch (Throwable t) {
				AppUtils.onIgnoredException();
			}
		}

		ThemeColors.applyActivityTheme(this);

		// Failures to reach the telephony service are logged and creation goes on without the
		// call-state listener.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
		}

		try {

			windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

			final WindowManager.LayoutParams params;

            // In alert mode the UI is a RelativeLayout added directly to the window manager with a
            // system window type that takes no focus and fills the screen. The two branches differ
            // only in FLAG_DISMISS_KEYGUARD. Errors raised while adding it land in the handlers at
            // the end of onCreate.
            if(alertMode) {
                if(disableKeyguard) {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                } else {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
                }
                windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                rootView = new RelativeLayout(getBaseContext());
                getWindow().setAttributes(params);
                View.inflate(this, com.dd.sdk.R.color.material_blue_grey_800, rootView);
                windowManager.addView(rootView, params);
            } else {
                // Otherwise the activity's own content is used with a transparent window
                // background, so art crossfaded onto the window shows through. Padding keeps the
                // controls clear of the navigation bar: at the bottom in portrait or tablet
                // layout, on the right for phones in landscape.
                setContentView(com.dd.sdk.R.color.material_blue_grey_800);
                rootView = (ViewGroup) findViewById(R.id.content);
                rootView.setClickable(true);
                getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                if(AppUtils.hasNavigationBar(this)) {
					if (isPortrait || AppSettings.isTabletLayout(this)) {
						rootView.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(this));
					} else {
						rootView.setPadding(0, 0, AppUtils.getNavigationBarHeight(this), 0);
					}
                }
            }

			// With swipe-to-remove the label gets arrows on both sides as a hint; in both cases a
			// tap on it dismisses the screen.
			final TextView unlockButton = (TextView) rootView.findViewById(R.id.btn_ls_unlock);
			if(swipeToRemove) {
				unlockButton.setText("> >    " + getString(R.string.unlock_uppercase) + "    > >");
			} else
				unlockButton.setText(R.string.unlock_uppercase);

			unlockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// ------- CONTROLLER STUFF ---------
			
			lyricsHelper = TextAnimationFactory.createTextAnimation(this);
			Typeface regTypeface = Typefaces.getRegularTypeface(this);
			Typeface lightTypeface = Typefaces.getLightTypeface(this);
			lightTheme = AppSettings.isNowPlayingLightTheme(this);

			songTitleView = (TextView) rootView.findViewById(R.id.tv_controller_songtitle);
			artistTitleView = (TextView) rootView.findViewById(R.id.tv_controller_artisttitle);
			queuePositionView = (TextView) rootView.findViewById(R.id.tv_controller_queueposition);
			clockView = (TextView) rootView.findViewById(R.id.tv_lockscreen_time);
			if(!showSeekBar) {
				rootView.findViewById(R.id.layout_seek).setVisibility(View.GONE);
			}
			// Outside alert mode the clock is hidden: INVISIBLE in portrait so its space is kept,
			// GONE in landscape so the layout collapses around it.
			if(!alertMode) {
				if(isPortrait)
					clockView.setVisibility(View.INVISIBLE);
				else
					clockView.setVisibility(View.GONE);
			}
			if(lightTheme)
				clockView.setTextColor(0x66000000);
			else
				clockView.setTextColor(0x66FFFFFF);
			if (swipeToRemove)
				rootView.setOnTouchListener(new SwipeDismissListener(this));
			
			seekBar = (SeekBar) rootView.findViewById(R.id.progressbar_musicbar);
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

			playedTimeView = (TextView) rootView.findViewById(R.id.tv_controller_playedtime);
			playedTimeView.setTypeface(regTypeface);
			totalTimeView = (TextView) rootView.findViewById(R.id.tv_controller_totaltime);
			totalTimeView.setTypeface(regTypeface);

			// Runnable and handler to update progressbar
			active = true;
			// active must be true before the ticker is posted, because progressUpdater stops
			// rescheduling itself once onDestroy clears active.
			handler = new Handler();
			if(showSeekBar) {
				handler.postDelayed(progressUpdater, 1000);
			}

			songTitleView.setTypeface(regTypeface);
			songTitleView.setSelected(true);
			clockView.setTypeface(lightTypeface);
			artistTitleView.setTypeface(regTypeface);
			queuePositionView.setTypeface(regTypeface);
			
			// themeSettings has to be loaded here, before the image and button styles are resolved
			// from it below.
			themeSettings = ThemePrefs.getCurrentTheme(this);
			artReady = true;

			contentView = rootView;
			ImageStyle imageStyle = ImageStyle.resolveImageStyle(this, themeSettings);

			Drawable prevIcon = imageStyle.getPreviousDrawable(this);
			Drawable nextIcon = imageStyle.getNextDrawable(this);
			pauseIcon = imageStyle.getPauseDrawable(this);
			playIcon = imageStyle.getPlayDrawable(this);
			
			repeatButton = (ImageView) rootView.findViewById(R.id.btn_music_repeat);
			shuffleButton = (ImageView) rootView.findViewById(R.id.btn_music_shuffle);
			shuffleButton.setImageDrawable(IconCache.getShuffleIcon(this, lightTheme));
			shuffleButton.setOnClickListener(this);
			repeatButton.setOnClickListener(this);
			// updateRepeatButton reads lightTheme, which is set above, and caches its icons on
			// this first call.
			updateRepeatButton();
			updateShuffleButton();
			playButton = (ImageView) rootView.findViewById(R.id.btn_music_play);
			playButton.setOnClickListener(this);
			playButton.setOnLongClickListener(this);
			nextButton = (ImageView) rootView.findViewById(R.id.btn_music_next);
			nextButton.setImageDrawable(nextIcon);
			nextButton.setOnClickListener(this);
			nextButton.setOnLongClickListener(this);
			prevButton = (ImageView) rootView.findViewById(R.id.btn_music_prev);
			prevButton.setImageDrawable(prevIcon);
			prevButton.setOnClickListener(this);
			prevButton.setOnLongClickListener(this);

			// These are the fallbacks that updateTrackInfo shows when an album has no art or its
			// art cannot be loaded.
			defaultBackground = IconCache.getListItemIconForTheme(this,
					lightTheme);
			defaultAlbumArt = IconCache.getMenuIconForTheme(this, lightTheme);
			albumArtView = (ImageView) rootView.findViewById(R.id.img_controller_album);
			albumArtView.setImageDrawable(defaultAlbumArt);

			handler = new Handler();

			// ----- BACKGROUND/UI STYLES -------
			BackgroundStyle buttonStyle = ButtonBackgrounds.resolveStyle(this, themeSettings);
			// Each transport button gets a different background variant from the style. Where the
			// style supports the matching state, that button's icon is inverted to stay visible on
			// the background. isSpecialArt records whether the style is the color UI one.
			if (buttonStyle != null) {
				isSpecialArt = buttonStyle instanceof ColorUiStyle;
				if(prevButton != null) {
					buttonStyle.applyNormalBackground(this, prevButton);
					if(buttonStyle.supportsPressedState(this)) {
						prevIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					}
				}
				if(playButton != null) {
					buttonStyle.applyPressedBackground(this, playButton);
					if(buttonStyle.supportsDisabledState(this)) {
						pauseIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
						playIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					}
				}
				if(nextButton != null) {
					buttonStyle.applyFocusedBackground(this, nextButton);
					if(buttonStyle.supportsFocusedState(this)) {
						nextIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					}
				}
			}
			
			// From here on the controller calls onValue on this activity until onDestroy removes
			// the listener.
			MusicController.getInstance().addListener(this);

			// ----- LIGHT THEME MODIFICATIONS -------
			if (lightTheme) {
				queuePositionView.setTextColor(0x80000000);
				artistTitleView.setTextColor(0x80000000);
				totalTimeView.setTextColor(0x80000000);
				playedTimeView.setTextColor(0x80000000);
				unlockButton.setTextColor(0x80000000);
				songTitleView.setTextColor(0xFF000000);


				// On a light theme only the icons the button style left untouched are inverted, so
				// no icon gets inverted twice; futuristic image styles are left as they are.
				if (!(imageStyle instanceof FuturisticImageStyle)) {
					if (buttonStyle == null || !buttonStyle.supportsFocusedState(this))
						nextButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
					if (buttonStyle == null || !buttonStyle.supportsPressedState(this))
						prevButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
					if (buttonStyle == null || !buttonStyle.supportsDisabledState(this)) {
						playIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
						pauseIcon.setColorFilter(ButtonBackgrounds.createInvertFilter());
					}
				}
			}

			// The user-present receiver is only registered while the keyguard is kept. With the
			// keyguard disabled nothing is registered, and the unregister in onDestroy throws an
			// IllegalArgumentException that is swallowed.
			if(!disableKeyguard) {
				IntentFilter userPresentFilter = new IntentFilter();
				userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
				userPresentReceiver = new UserPresentReceiver(this);
				registerReceiver(userPresentReceiver, userPresentFilter);
				receiverRegistered = true;
			}

		} catch (SecurityException sex) {
			// A missing overlay permission gets a toast naming it. Every failure during setup
			// finishes the activity, so a half-built screen does not stay up.
			AppUtils
					.showToastMessage(
							this,
							"Error! Missing Permission for Lockscreen.\nSYSTEM_ALERT_WINDOW (Draw over other apps permission");
			AppUtils.logException(sex);
			finish();
		} catch (Throwable t) {
			AppUtils.logException(t);
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releases of the home and back keys are consumed here instead of going to the default
		// handling; the unlock button or a swipe closes the screen.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
		    return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	boolean active;
	Handler handler;
	final Runnable progressSyncRunnable = new Runnable() {
		@Override
		public void run() {
			if (active)
				seekBar.setProgress(MusicController.getInstance().getCurrentPosition());
		}
	}, progressUpdater = new Runnable() {
		// Each tick estimates progress by adding 1000 to the bar instead of asking the player,
		// while the time label uses the real position. For example, a bar at 61000 becomes 62000
		// one second later. The runnable reschedules itself only while active, so clearing active
		// ends the loop.
		public void run() {
			if (active) {
				if (MusicController.getInstance().isPlayingNow()) {
					seekBar.setProgress(seekBar.getProgress() + 1000);
					playedTimeView.setText(PlayerControlsFragment.formatTime(MusicController
							.getInstance().getCurrentPosition()));
				}
				handler.postDelayed(progressUpdater, 1000);
			}
		}
	};

	/**
	 * Text and art work runs only when the current track id differs from lastSongId. Duration,
	 * total time and progress are refreshed on every call. A null current track dismisses the
	 * screen.
	 */
	private void updateTrackInfo() {
		Track track = TrackUtils.getCurrentTrack(this);
		if (track != null) {
			int trackId = track.id;
			if (lastSongId != trackId) {
				// With showArtistInTitle the line reads artist, en dash, album; it falls back to
				// the artist alone when the album is null.
				if (showArtistInTitle) {
					String albumTitle = track.album;
					if (albumTitle != null) {
						artistTitleView.setText(track.artist + " – " + albumTitle);
					} else {
						artistTitleView.setText(track.artist);
					}
				} else {
					artistTitleView.setText(track.artist);
				}
				songTitleView.setText(track.title);
				if(lyricsHelper != null) {
					lyricsHelper.animate(songTitleView);
				}

				int albumId = track.albumId;
				// Art is reloaded when the album changes or when nothing has been shown yet.
				// Albums in noArtworkIds skip the lookup and use the default image.
				if (albumId != lastArtId || lastArtId == 0) {
					if(!AlbumArtUtils.noArtworkIds.get(albumId)) {
						albumArtView.setImageDrawable(AlbumArtUtils.getAlbumDrawable(this, albumId, defaultAlbumArt));
					} else {
						albumArtView.setImageDrawable(defaultAlbumArt);
					}
					// The background source is the album art, loaded in higher quality when
					// adaptive quality is on, or defaultBackground when the album has no art.
					if(artReady) {
						Drawable cover = defaultBackground;
						if(!AlbumArtUtils.noArtworkIds.get(albumId)) {
							if (AppSettings.isHighAdaptiveQuality(this)) {
								cover = AlbumArtUtils.getAlbumDrawable(this,
										albumId, IconCache.getMenuIcon(this));
							} else {
								cover = AlbumArtUtils.getAlbumCover(this,
										albumId, defaultBackground);
							}
						}
						if (cover != null) {
							// The seek bar tint comes from the album's muted color. A cached value
							// of -1 means it has not been computed yet, so it is loaded from the
							// cover; if it is still -1 or pure black, gray is used. The color is
							// then darkened on a light theme unless it is already dark, and
							// lightened on a dark theme.
							if(showSeekBar && coloredSeekBar) {
								int oCol = AlbumArtUtils.getCachedMutedColor(albumId);
								if(oCol == -1) {
									oCol = AlbumArtUtils.loadMutedColor(albumId, cover);
								}
								if (oCol == -1 || oCol == Color.BLACK) {
									oCol = Color.GRAY;
								}
								if (lightTheme && !ThemeColors.isDark(oCol)) {
									oCol = ThemeColors.subtractColors(oCol, 592137);
								} else if (!lightTheme) {
									oCol = ThemeColors.addColors(oCol, 197379);
								}
								ThemeHelper.tintSeekBar(seekBar, oCol);
							}
							OffsetBitmapDrawable bmpDrawable;
							// Before KitKat a plain blur is used. From KitKat on, the blur is
							// offset by the status and navigation bars. Example: a phone in
							// landscape with a navigation bar height of 48 passes 0 as the fourth
							// argument and 48 as the fifth; portrait or a large screen passes 48
							// as the fourth and 0 as the fifth.
							if (!AppUtils.hasKitKat) {
								bmpDrawable = AppUtils.getBlurredDrawable(cover, this);
							} else {
								int navigationBarHeight = AppUtils.getNavigationBarHeight(this);
								if (navigationBarHeight == 0) {
									bmpDrawable = AppUtils.createBlurredDrawable(cover, this, AppUtils.getStatusBarHeight(this), 0, 0);
								} else {
									if(MainActivityBase.isLargeScreen)
										bmpDrawable = AppUtils.createBlurredDrawable(cover, this, AppUtils.getStatusBarHeight(this), navigationBarHeight, 0);
									else {
										if(AppUtils.isPortrait(getResources())) {
											bmpDrawable = AppUtils.createBlurredDrawable(cover, this, AppUtils.getStatusBarHeight(this), navigationBarHeight, 0);
										} else {
											bmpDrawable = AppUtils.createBlurredDrawable(cover, this, AppUtils.getStatusBarHeight(this), 0, navigationBarHeight);
										}
									}
								}
							}
							if(bmpDrawable != null) {
								// Before the first art on a dark theme, the content view gets an
								// opaque black base, so the first crossfade starts from black.
								if(lastArtId == 0) {
									if (!lightTheme && (alertMode || disableKeyguard))
										contentView.setBackgroundDrawable(new ColorDrawable(0xFF000000));
								}
								// In alert mode or with the keyguard disabled, the art fades onto
								// the content view; otherwise it fades onto the activity window,
								// whose background was made transparent in onCreate.
								if(alertMode || disableKeyguard) {
									AppUtils.crossfadeBackground(contentView, bmpDrawable);
								} else {
									AppUtils.crossfadeWindowBackground(getWindow(), bmpDrawable);
								}
							}
						}
					}
					// Recorded even when no cover could be produced, so the same album is not
					// retried until the album changes.
					lastArtId = albumId;
				}
				songTitleView.setSelected(true);
				lastSongId = trackId;
				playedTimeView.setText(PlayerControlsFragment.formatTime(MusicController.getInstance()
						.getCurrentPosition()));
			}
			int duration = MusicController.getInstance().getDuration();
			seekBar.setMax(duration);
			totalTimeView.setText(PlayerControlsFragment.formatTime(duration));
			seekBar.setProgress(MusicController.getInstance().getCurrentPosition());
			if(duration < 3) {
				trackTooShort = true;
			}
		} else {
			dismiss();
		}
	}

	/**
	 * From API 16 the root view fades out and shrinks slightly over 250 ms, then FinishRunnable
	 * runs. Older versions remove the alert-mode view themselves, ignoring the
	 * IllegalArgumentException thrown when it is not attached, and finish with no transition
	 * animation.
	 */
	final void dismiss() {
		if(Build.VERSION.SDK_INT >= 16) {
			rootView.animate().alpha(0f).scaleY(0.94f).setDuration(250).withEndAction(new FinishRunnable(this));
		} else {
			try {
				if(alertMode) {
					windowManager.removeView(rootView);
					rootView.removeAllViews();
				}
			} catch (IllegalArgumentException ex) {
				AppUtils.onIgnoredException();
			}
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Brings the track, the play/pause icon and the queue text in line with the controller
		// each time the screen comes back to the foreground.
		updateTrackInfo();
		if (MusicController.getInstance().isPlayingNow())
			playButton.setImageDrawable(pauseIcon);
		else
			playButton.setImageDrawable(playIcon);

		queuePositionView.setText(MusicController.getInstance().getQueueStatus());
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Removing the alert-mode view throws IllegalArgumentException when it is no longer
		// attached, for example after dismiss removed it; that case is ignored. Each cleanup step
		// below has its own try, so one failure does not skip the rest.
		try {
			if(alertMode) {
				windowManager.removeView(rootView);
				rootView.removeAllViews();
			}
		} catch (IllegalArgumentException ex) {
			AppUtils.onIgnoredException();
		}
		try {
			MusicController.getInstance().removeListener(this);
			// Clearing active is what stops the ticker even if its callback is already queued;
			// removeCallbacks only runs when the ticker was started.
			this.active = false;
			if(showSeekBar && handler != null) {
				handler.removeCallbacks(progressUpdater);
			}
		} catch (Throwable ex) {
        }
		try {
			unregisterReceiver(userPresentReceiver);
		} catch (IllegalArgumentException ex) {
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public final void onValue(int value) {
		// Controller event codes handled here: 1 runs updateTrackInfo, 2 swaps the play/pause
		// icon, 5 refreshes the queue text and 12 refreshes the shuffle alpha. All other values
		// are ignored.
		if (value == 1) {
			updateTrackInfo();
		} else if (value == 2) {
			if (MusicController.getInstance().isPlayingNow())
				playButton.setImageDrawable(pauseIcon);
			else
				playButton.setImageDrawable(playIcon);
		} else if (value == 5) {
			queuePositionView.setText(MusicController.getInstance().getQueueStatus());
		} else if (value == 12) {
			AppUtils.logValue("SHUFFLE CHANGED");
			updateShuffleButton();
		}
	}

	private void updateRepeatButton() {
		// Icons are loaded once and keep the theme of the first call. "Repeat All" and "Repeat
		// One" show their icon at 0.95 alpha. Any other stored value shows the repeat-all icon
		// dimmed to 0.32 as the off state.
		if(repeatAllIcon == null) {
			repeatAllIcon = getResources().getDrawable(IconCache.getSubtitleResource(this, lightTheme));
			repeatOneIcon = getResources().getDrawable(IconCache.getRepeatOneIconResource(this, lightTheme));
		}
		float opacity;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String repeatMode = sharedPref.getString("repeat_mode", "Repeat All");
		if (repeatMode.equals("Repeat All")) {
			repeatButton.setImageDrawable(repeatAllIcon);
			opacity = 0.95f;
			repeatButton.setAlpha(opacity);
		} else if (repeatMode.equals("Repeat One")) {
			repeatButton.setImageDrawable(repeatOneIcon);
			opacity = 0.95f;
			repeatButton.setAlpha(opacity);
		} else {
			repeatButton.setImageDrawable(repeatAllIcon);
			opacity = 0.32f;
			repeatButton.setAlpha(opacity);
		}
	}

	private void updateShuffleButton() {
		// Shuffle only changes the button's alpha: mode 1 gives 0.95, any other mode 0.32.
		boolean shuffleOn = MusicController.getInstance().shuffleMode == 1;
		float opacity = shuffleOn ? 0.95f : 0.32f;
		shuffleButton.setAlpha(opacity);
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			MusicController musicController = MusicController.getInstance();
			if (musicController.isPlayingNow()) {
				musicController.pausePlayback(true);
				playButton.setImageDrawable(playIcon);
			} else {
				// The icon follows the controller's answer; if startPlayback returns false, the
				// play icon stays.
				if (musicController.startPlayback())
					playButton.setImageDrawable(pauseIcon);
				else
					playButton.setImageDrawable(playIcon);
			}
		} else if (v == nextButton) {
			MusicController.getInstance().skipForward();
		} else if (v == prevButton) {
			MusicController.getInstance().goToPreviousTrack();
		} else if(v == albumNameView) {
			Track t = TrackUtils.getCurrentTrack(this);
			if(t != null) {
				NavigationHelper.openAlbumById(t.albumId, this);
			}
		} else if(v == artistTitleView) {
			Track t = TrackUtils.getCurrentTrack(this);
			if(t != null) {
				NavigationHelper.openArtistByName(t.artist, this);
			}
		} else if (v == songTitleView) {
			Track t = TrackUtils.getCurrentTrack(this);
			if(t != null) {
				DialogHelper.showTrackMenu(t, this, null);
			}
		} else if (v == repeatButton) {
			// The controller cycles the mode first, then the new mode is saved, so
			// updateRepeatButton can read it back from preferences.
			MusicController.getInstance().cycleRepeatMode();
			PlayerPrefs.saveRepeatMode(this);						
			updateRepeatButton();
		} else if(v == shuffleButton) {
			// The new shuffle mode is read back from the controller after the toggle and stored in
			// the player preferences.
			MusicController.getInstance().toggleShuffle();
			PlayerPrefs.setShuffleMode(this, MusicController.getInstance().shuffleMode);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses are wired on three buttons but not consumed; returning false lets the
		// normal click still fire on release.
		return false;
	}
}
