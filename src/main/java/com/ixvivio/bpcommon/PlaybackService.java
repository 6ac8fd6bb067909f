/*
 * An abstract Android service that keeps music playback running and connects the shared
 * MusicController to system features. These are the foreground media notification, the legacy
 * RemoteControlClient, media buttons, call-state and noisy-audio receivers, a wake lock and an
 * idle-timeout alarm; it also broadcasts track state to other apps. onCreate caches preferences
 * into fields, builds the pending intents and registers receivers. onStartCommand routes the
 * timeout alarm and numbered remote actions, passing the rest to the subclass's onStart, and
 * onValue reacts to integer events from the controller. Preference changes reload the cached field
 * and usually rebuild the notification; onDestroy undoes each registration in turn.
 */
package com.ixvivio.bpcommon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.activity.RecentTasksDummyActivity;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.MaterialTheme;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.aosp.NewMediaButtonReceiver;
import com.ixvivio.bpcommon.util.prefs.CursorWatcher;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import collection.primitive.ints.list.IdSet;

/**
 * PlaybackService Implements core playback logic
 */
public abstract class PlaybackService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, IntValueListener {

    /**
     * The id used for every post, cancel and startForeground call on the playback notification. It
     * is 145 or 144 depending on AppUtils.useStaticColorFilter, so the two build flavors never
     * share a notification id.
     */
    private static final int notificationId = AppUtils.useStaticColorFilter ? 145 : 144;

    // ---------------------- Timers, Handlers and Locks ---------------------- //
    static final Object timerLock = new Object();

    /**
     * Held while the shared notificationBuilder is reconfigured and built, and while
     * stopForegroundNotification drops foreground, so a rebuild and a removal cannot interleave on
     * different threads.
     */
    @NonNull
    protected static final Object notificationLock = new Object();

    /**
     * Serializes scheduleTimeout and cancelTimeout so that isTimeoutPending stays in step with the
     * alarm that is actually set.
     */
    @NonNull
    private static final Object alarmLock = new Object();
    /**
     * Static, so it is shared by any instance. When it is true together with autoHideNotification,
     * both notification builders skip posting, and the Timeout path keeps foreground while it is
     * true. Value 17 from the controller and the UI_HIDDEN trim level clear it; it is also passed
     * to recordPlay when a track completes.
     */
    public static boolean isSuppressed = false;
    /**
     * Read only by loadRecentTaskPref, where together with the free-build flag it lets the service
     * overwrite the recent_task_pause preference.
     */
    public static boolean isRecentTaskSupported = false;
    /**
     * Set by the service startup on the app's first run, which then queues the whole library.
     */
    public static boolean firstStart = false;

    /**
     * Fixed at class load from the EX build flag; saveQueueToPrefs writes or clears
     * saved_shuffled_queue only when it is true.
     */
    protected static final boolean supportsShuffle = AppUtils.isExBuild;

    /**
     * Made with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the service, which for a Service is the main thread.
     */
    protected Handler mainHandler = new Handler();
    protected final IdleStopRunnable playbackHandler = new IdleStopRunnable(this);
    @NonNull
    static final Object queueLock = new Object();

    // ---------------------- Listeners ---------------------- //
    private BroadcastReceiver mediaMountReceiver;
    /**
     * Registered once in onCreate behind a null check and unregistered in onDestroy.
     */
    private BroadcastReceiver mediaScanReceiver;
    private BroadcastReceiver actionReceiver;
    /**
     * Wraps a cursor over every MediaStore audio row together with a PlaybackCallback; onDestroy
     * unregisters its content observer, closes the cursor and disables it.
     */
    private CursorWatcher mediaCursorObserver;

    /**
     * Registered for call-state changes in onCreate and again on controller value 29, and detached
     * with LISTEN_NONE in onDestroy.
     */
    private final PhoneStateListener phoneStateListener = new CallStateListener(this);

    // ---------------------- Pending intents ---------------------- //
    // Notification
    private PendingIntent pauseIntent;
    /**
     * All of these broadcast intents use request code 0, yet they stay distinct PendingIntents
     * because each wraps a different action string. actionReceiver is registered for exactly these
     * six actions.
     */
    private PendingIntent nextIntent;
    private PendingIntent prevIntent;
    private PendingIntent stopIntent;
    private PendingIntent deleteIntent;

    /**
     * Sends the Timeout action back to this service's onStartCommand when the alarm set by
     * scheduleTimeout fires.
     */
    private PendingIntent timeoutIntent;
    private PendingIntent widgetUpdateIntent;
    private PendingIntent favoriteIntent;

    // Broadcasting
    protected Intent playbackIntent;
    /**
     * Sent together, in the order playback, queue, meta, by sendStateBroadcasts.
     */
    protected Intent queueIntent;
    protected Intent metaIntent;

    // Sleep Timers
    private CountDownTimer longSleepTimer;
    /**
     * The long timer is a TickTimer started by restartSleepTimer when plenty of time remains; the
     * short one is a PlaybackStopTimer started by startShortSleepTimer. Each is null while not
     * running and is only touched under timerLock.
     */
    private CountDownTimer shortSleepTimer;

    // Other
    private LockscreenReceiver lockscreenReceiver;

    /**
     * True from scheduleTimeout until the alarm is handled or cancelTimeout runs; onValue(2)
     * checks it before cancelling.
     */
    protected boolean isTimeoutPending;

    boolean stateFlag;

    // ---------------------- Media Data ---------------------- //
    public TopListDatabase trackDatabase;
    /**
     * currentTrack is the track used for completion and stop broadcasts and for scrobble states.
     * It is set here when now-playing broadcasting or scrobbling is switched on, while
     * trackDatabase is created lazily on the first recorded play.
     */
    public Track currentTrack;

    // ---------------------- Long running tasks ---------------------- //
    @Nullable
    public BackgroundTask nowPlayingTask;
    /**
     * nowPlayingTask is only flagged cancelled in onDestroy. widgetTask is replaced each time
     * playback stops, with the previous task flagged cancelled first.
     */
    @Nullable
    protected BackgroundTask widgetTask;

    // ---------------------- Media Controls, Remote Client and Audio Manager ---------------------- //
    public ComponentName mediaButtonReceiver;
    public AudioManager audioManager;
    /**
     * Created by setupRemoteControls and written by updateMediaMetadata and onValue(6); onDestroy
     * unregisters it and sets it to null.
     */
    public RemoteControlClient remoteControlClient;

    /**
     * Set by applyEqualizer, and by controller value 13 when the app equalizer is enabled.
     */
    public boolean equalizerUnavailable;

    // ---------------------- Cached art ---------------------- //
    @Nullable
    private FixedBitmapDrawable cachedArt;
    /**
     * defaultArt is the theme menu icon chosen by useBlackButtons. It serves as fallback art in
     * drawableToBitmap, loadArtBitmap and both notification builders, and it is replaced when the
     * button style changes. cachedArt is the separate fallback used only by
     * updateCompactNotification.
     */
    @Nullable
    public FixedBitmapDrawable defaultArt;

    // ---------------------- Settings ---------------------- //
    protected boolean isBlurred = false;
    /**
     * isExtremeCover picks the full-size album art path in loadArtBitmap; lockscreenAlbumArt below
     * gates all lockscreen art, and lockscreenArtistImage switches it to the cached artist image.
     */
    public boolean isExtremeCover = false;
    protected boolean preferEmbeddedArt = false;
    public boolean broadcastNowPlaying = false;
    public boolean trackPlaybackEnabled = false;
    public boolean autoHideNotification = false;
    public boolean scrobbleEnabled = false;

    public boolean lockscreenAlbumArt = true;
    protected boolean lockscreenArtistImage = false;

    protected boolean isBackgroundMode = false;

    // ---------------------- State & Settings ---------------------- //
    protected boolean listenStorage = true;
    protected boolean showTrackPosition = false;
    protected boolean removeWhenMinimized = false;
    protected boolean useBlackButtons = AppUtils.hasLollipop;
    protected boolean isSwipeRemovable = false;
    protected boolean showTicker = false;
    protected boolean useNativeEqualizer = false;
    protected boolean showPrevButton = true;
    protected boolean isPersistentService = false;
    protected boolean saveQueueEnabled = false;

    // ---------------------- Pref cache ---------------------- //
    SharedPreferences prefs;
    /**
     * startShortSleepTimer crossfades at once when the remaining time is below this value, and
     * otherwise starts a PlaybackStopTimer.
     */
    protected int sleepThreshold = 6000;
    public boolean crossfadeEnabled = false;

    // ------------ Notification Preferences ------------ //

    private int textColorMode = 1;
    /**
     * Notification style codes read from string preferences. For textColorMode, 1 keeps the
     * layout's colors, 2 gives black text and any other value white text. For backgroundMode, 2 is
     * white, 3 is black, and 4 takes a color from the album art.
     */
    private int backgroundMode = 1;
    /**
     * titleMode picks the subtext in getSubText: 1 shows queue position and next track, 2 shows
     * the album, and anything else shows nothing. For favoriteButtonMode, 1 hides the extra
     * button, 2 reflects favorite state, 5 reflects shuffle, 6 reflects repeat, and 3 and 4 show
     * fixed icons.
     */
    protected int titleMode = 1;
    protected int favoriteButtonMode = 1;

    /**
     * Built in onCreate as a space, the localized Next string and a colon, so getSubText can
     * append the next title directly, giving for example "3/20 Next: Title - Artist".
     */
    protected String nextTrackPrefix;

    /**
     * Keeps onValue(2) from registering noisyReceiver again while it is already registered.
     * isForeground records whether the last post succeeded, and the preference handlers only
     * rebuild the notification while it is true.
     */
    protected boolean isNoisyReceiverRegistered = false;
    protected boolean isForeground = false;
    /** Set by the stop action when it paused playback, so that pause leaves the notification. */
    boolean isNotificationShown = false;

    /**
     * Button bitmaps for the notification; null means loadNotificationIcons must load them on the
     * next build.
     */
    @Nullable
    private Bitmap playIcon = null;
    @Nullable
    private Bitmap pauseIcon = null;

    @Nullable
    private Bitmap nextIcon = null;
    @Nullable
    private Bitmap prevIcon = null;

    public int playbackMode = 0;
    protected boolean isSilenced = false;

    /**
     * One builder is shared by the RemoteViews notification paths. Settings such as ticker, delete
     * intent, auto-cancel and content intent therefore carry into later builds until they are
     * overwritten. The Nougat-style path builds its own platform builder instead.
     */
    protected final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
    @NonNull
    protected final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    @NonNull
    protected final NoisyAudioReceiver noisyReceiver = new NoisyAudioReceiver();
    /**
     * Ids of the queue restored by loadSavedQueue; saveQueueToPrefs serializes a queue of this
     * type.
     */
    @Nullable
    a.a.b.a_2 playQueue = null;

    protected AlarmManager alarmManager;
    /**
     * Stays false before Nougat whatever the preference says. When true it selects the MediaStyle
     * branch of updateNotification and the second black-button icon set.
     */
    private boolean useNougatStyle = false;
    /**
     * Default service binder
     */
    private final IBinder binder = new ServiceBinder(this);

    /**
     * Fetched in onCreate. Several methods fetch it again if it is null, because they may run on
     * paths that do not assume onCreate set it.
     */
    private NotificationManager notificationManager;

    // --- Wakelock --- //
    private PowerManager.WakeLock wakeLock = null;

    // ---------------------- Service Implementation ---------------------- //

    @Override
    public void onCreate() {
        // The preference cache must exist first, because isSwipeRemoveEnabled, loadBlackButtonPref
        // and every later loader read this.prefs.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.mediaButtonReceiver = new ComponentName(this, NewMediaButtonReceiver.class);

        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Removes any notification still shown under this id before the service posts its own, so
        // startup begins with no stale controls.
        notificationManager.cancel(notificationId);

        // --- Setup player --- //
        MusicController mc = MusicController.getInstance();
        // Marks the shared controller ready and gives it this context before the crossfade and
        // skip-start settings are loaded into it; the fade duration is loaded only for the EX
        // build.
        mc.playerReady = true;
        mc.setContext(this);

        mc.loadCrossfadeSetting(this);
        mc.loadSkipStartSetting(this);

        if (AppUtils.isExBuild) {
            mc.loadFadeDuration(this);
        }

        // -- notification style preferences --- //
        isSwipeRemovable = isSwipeRemoveEnabled();
        // The swipe flag is read here, but the builder's swipe settings are applied further down,
        // once deleteIntent exists.
        loadBlackButtonPref();

        // Setup base properties for notification
        notificationBuilder.setSmallIcon(com.dd.sdk.R.attr.windowFixedHeightMajor).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Small icon and public visibility are set once on the shared builder; public visibility
        // lets the full controls show on the lock screen. High priority is added only in the free
        // build on Jelly Bean and later.
        if (AppUtils.useStaticColorFilter && AppUtils.hasJellyBean) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        super.onCreate();
        // Needs resources, so it is built after super.onCreate.
        this.nextTrackPrefix = " " + getString(com.ms.pluto.player.R.string.Next) + ": ";

        this.isPersistentService = AppSettings.isPersistentService(this);

        loadRecentTaskPref();

        // --- MediaScan receiver and Observer --- //
        if (mediaScanReceiver == null) {
            // The scanner-finished broadcast carries a data URI, and a filter that declares data
            // schemes matches only intents whose data uses one of them, so the file scheme has to
            // be added for the receiver to fire at all.
            this.mediaScanReceiver = new MediaScanReceiver(this);
            IntentFilter mediaScanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            mediaScanFilter.addDataScheme("file");
            mediaScanFilter.addDataScheme("file/*");
            this.registerReceiver(mediaScanReceiver, mediaScanFilter);
        }

        if (mediaCursorObserver == null) {
            ContentResolver resolver = getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            PlaybackCallback callback = new PlaybackCallback(this);
            // The cursor selects every column of the external audio table and stays open for the
            // service's lifetime; onDestroy closes it through the CursorWatcher.
            Cursor mediaCursor = resolver.query(uri, new String[]{"*"}, null, null, null);
            this.mediaCursorObserver = new CursorWatcher(mediaCursor, callback);
        }

        // -- preferences --- //
        loadEqualizerFlag();
        // Each loader copies one preference into its field; onSharedPreferenceChanged calls the
        // same loaders when a key changes later.
        loadPreviousTrackPref();
        loadNotificationTextColor();
        loadNotificationBackground();
        loadPreferEmbedded();
        loadSaveQueuePref();

        loadNougatStylePref();

        if (AppUtils.isExBuild) {
            loadFavoritePref();
        }

        // Any Throwable from getting the telephony service or registering the listener is logged,
        // so startup carries on without call handling.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }

        // --- Prepare controls, delete, favorite and timeout pending intent for notification and widget --- //
        nextIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_next", null), PendingIntent.FLAG_UPDATE_CURRENT);
        // Each button broadcast uses FLAG_UPDATE_CURRENT. The actions are the ones listed in the
        // filter below, so actionReceiver receives every tap.
        pauseIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_pause", null), PendingIntent.FLAG_UPDATE_CURRENT);
        prevIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_prev", null), PendingIntent.FLAG_UPDATE_CURRENT);
        stopIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_stop", null), PendingIntent.FLAG_UPDATE_CURRENT);
        deleteIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_delete", null), PendingIntent.FLAG_UPDATE_CURRENT);

        favoriteIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ixvivio.blackplayerfree.action_fav", null), PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses deleteIntent, so it must run after the pending intents above. The
        // notification_swipe_remove handler toggles the same three builder settings later.
        if (isSwipeRemovable && AppUtils.hasJellyBean) {
            notificationBuilder.setDeleteIntent(deleteIntent).setAutoCancel(true).setOngoing(false);
        }

        // ---- Notification content intent ---- //
        if (prefs.getBoolean("notitication_now_playing_resume", false)) {
            // The content intent opens ViewPagerActivity, adding OPEN_NOWPLAYING when the resume
            // preference is on. CLEAR_TOP with SINGLE_TOP reuses a running instance instead of
            // stacking a new one. updateNotification repeats this choice for the Nougat-style
            // builder.
            Intent notificationIntent = new Intent(this, ViewPagerActivity.class);
            notificationIntent.putExtra("OPEN_NOWPLAYING", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultIntent = PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultIntent);
        } else {
            Intent notificationIntent = new Intent(this, ViewPagerActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultIntent = PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultIntent);
        }

        // ---- Pending intents ---- //
        Intent serviceIntent = new Intent(this, getClass());
        // These intents target getClass(), the concrete subclass, so the alarm and widget requests
        // reach the subclass's own onStartCommand.
        serviceIntent.setAction("com.ixvivio.blackplayerfree.Timeout");
        timeoutIntent = PendingIntent.getService(this, 0, serviceIntent, 0);
        Intent widgetIntent = new Intent(this, getClass());
        widgetIntent.setAction("com.ixvivio.blackplayerfree.Widget");
        widgetUpdateIntent = PendingIntent.getService(this, 0, widgetIntent, 0);

        // --- Notification listener --- //
        IntentFilter notificationFilter = new IntentFilter();
        // Receives the notification and widget button broadcasts and hands them to
        // PlaybackActionReceiver.
        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_pause");

        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_prev");
        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_next");
        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_stop");
        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_delete");
        notificationFilter.addAction("com.ixvivio.blackplayerfree.action_fav");

        this.actionReceiver = new PlaybackActionReceiver(this);
        this.registerReceiver(actionReceiver, notificationFilter);

        // The wake lock and the screen receivers are optional and follow their preferences; both
        // are toggled again in onSharedPreferenceChanged.
        if (isWakeLockEnabled()) {
            acquireWakeLock();
        }

        if (AppSettings.isCustomLockscreen(this)) {
            registerLockscreenReceiver();
        }
    }

    /**
     * Listens for screen-off and user-present events. The receiver object is created only once and
     * reused when the preference is switched back on.
     */
    private void registerLockscreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (lockscreenReceiver == null) {
            lockscreenReceiver = new LockscreenReceiver(this);
        }
        registerReceiver(lockscreenReceiver, screenFilter);
    }

    private void unregisterLockscreenReceiver() {
        // Setting the field to null lets a later registerLockscreenReceiver build a fresh receiver
        // and makes a second unregister call do nothing.
        if (lockscreenReceiver != null) {
            this.unregisterReceiver(lockscreenReceiver);
            lockscreenReceiver = null;
        }
    }

    private boolean isSwipeRemoveEnabled() {
        // When the preference has never been set, swipe removal is on from Lollipop upward.
        return this.prefs.getBoolean("notification_swipe_remove", AppUtils.hasLollipop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Path for the idle alarm. isTimeoutPending is cleared first because the alarm has already
        // fired.
        if (intent != null && "com.ixvivio.blackplayerfree.Timeout".equals(intent.getAction())) {
            isTimeoutPending = false;
            // While a call is ringing or active, the check is only re-armed for another interval
            // and the service is left alone. A SecurityException from the call-state query is
            // ignored and the idle check below runs as usual.
            if (isPauseOnCall(this)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                    int callState = telephonyManager.getCallState();
                    if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
                        scheduleTimeout();
                        return START_NOT_STICKY;
                    }
                } catch (SecurityException pe) {
                } catch (Throwable t) {
                    AppUtils.logException(t);
                }
            }
            // With playback stopped and suppression off, a foreground service drops foreground
            // unless it is persistent, then re-arms the alarm. On the next firing a non-persistent
            // service finds isForeground false and stops re-arming, while a persistent one keeps
            // checking every interval.
            if (!MusicController.getInstance().isPlayingNow() && !isSuppressed) {
                if (isForeground) {
                    if (!isPersistentService) {
                        stopForegroundNotification();
                    }
                    scheduleTimeout();
                }
            }
        } else {
            int action;
            // Without extras the action defaults to 21, so a plain start or a null intent still
            // reaches onStart with a value.
            if (intent == null || intent.getExtras() == null) {
                action = 21;
            } else {
                action = intent.getExtras().getInt("remote_action", 21);
            }

            // Action 28 toggles the current track's favorite state here and never reaches onStart.
            // The notification is rebuilt only on Jelly Bean and later while the service is in the
            // foreground, so that the favorite icon matches.
            if (action == 28) {
                Track t = TrackUtils.getCurrentTrack(this);
                if (t != null) {
                    if (!PlaylistUtils.isFavorite(t.id, this)) {
                        PlaylistUtils.addTrackToFavorites(t, this);
                    } else {
                        PlaylistUtils.removeFavorite(t, this);
                    }
                    if (isForeground) {
                        if (AppUtils.hasJellyBean) {
                            updateNotification(t);
                        }
                    }
                }
            } else {
                // The notification manager and the controller's context and audio manager are
                // restored before the subclass runs the action, since onStart may use them.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }

                MusicController mc = MusicController.getInstance();
                mc.setContext(this);
                mc.setAudioManager(audioManager);
                onStart(action);
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service with a null intent after
        // the process is killed.
        return START_NOT_STICKY;
    }

    private void loadBlackButtonPref() {
        // Defaults to black buttons on Lollipop and later.
        this.useBlackButtons = this.prefs.getBoolean("notification_blackbutton2", AppUtils.hasLollipop);
    }

    private void loadNougatStylePref() {
        // Before Nougat the field keeps its false initial value.
        if (AppUtils.hasNougat) {
            this.useNougatStyle = prefs.getBoolean("notification_nougat_style", true);
        }
    }

    /**
     * Receives integer events from MusicController, which this service stops listening to in
     * onDestroy. Each case below handles one value; values without a case are ignored.
     */
    @Override
    public void onValue(int action) {
        switch (action) {
            case 2:
                // Value 2 while playing: the noisy-audio receiver is registered once, the
                // crossfade timer is restarted when both crossfade and preload are on, and a
                // pending idle timeout is cancelled.
                if (MusicController.getInstance().isPlayingNow()) {
                    if (!isNoisyReceiverRegistered) {
                        this.registerReceiver(noisyReceiver, noisyFilter);
                        isNoisyReceiverRegistered = true;
                    }
                    if (this.crossfadeEnabled && MusicController.getInstance().preloadEnabled) {
                        restartSleepTimer();
                    }
                    if (isTimeoutPending) {
                        cancelTimeout();
                    }
                } else {
                    // Value 2 while not playing: both crossfade timers and the timeout are
                    // cancelled, a pause runnable is queued on the shared executor, and the queue
                    // is saved in a new background task.
                    if (crossfadeEnabled) {
                        cancelLongSleepTimer();
                        cancelShortSleepTimer();
                    }

                    cancelTimeout();

                    AppUtils.executor.execute(new PausePlaybackRunnable(this));
                    // The old widget task is flagged cancelled before it is replaced. A
                    // RejectedExecutionException from starting the task is swallowed, so that save
                    // is simply skipped.
                    try {
                        if (widgetTask != null) {
                            widgetTask.cancelled = true;
                        }
                        widgetTask = new QueueSaveTask(this).start();
                    } catch (RejectedExecutionException e) {
                        // Ignore
                    }
                }
                break;

            case 8:
                // Value 8 drops the notification and, depending on the two settings, sends a
                // stopped broadcast and scrobble state 3 for the current track.
                stopForegroundNotification();

                if (broadcastNowPlaying) {
                    sendStoppedBroadcast(currentTrack);
                }

                if (scrobbleEnabled) {
                    sendAslfmsState(currentTrack, 3);
                }
                break;

            case 16:
                // Value 16 hides the notification when auto-hide is on. Otherwise, on Lollipop and
                // later, it reposts the notification only if the service is not currently in the
                // foreground.
                if (autoHideNotification) {
                    stopForegroundNotification();
                } else {
                    // Refresh notification
                    if (AppUtils.hasLollipop) {
                        if (!isForeground) {
                            updateNotification(TrackUtils.getCurrentTrack(this));
                        }
                    }
                }
                break;

            case 17:
                // Value 17 lifts suppression and runs a playback check on the executor.
                isSuppressed = false;

                AppUtils.executor.execute(new PlaybackCheckRunnable(this));
                break;

            case 6:
                // Value 6 pushes the play or pause state and the current position to the remote
                // control client at normal speed 1.0; this needs Jelly Bean MR2 or later and an
                // existing client.
                if (AppUtils.hasJellyBeanMr2) {
                    if (remoteControlClient != null) {
                        if (MusicController.getInstance().isPlayingNow()) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING,
                                    MusicController.getInstance().getCurrentPosition(), 1.0f);
                        } else {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED,
                                    MusicController.getInstance().getCurrentPosition(), 1.0f);
                        }
                    }
                }
                break;

            case 11:
                // Value 11 hands the controller this service's audio manager and context again.
                MusicController.getInstance().setAudioManager(audioManager);
                MusicController.getInstance().setContext(this);
                break;

            case 13:
                // Value 13 is logged to Crashlytics. If the app equalizer is enabled it is marked
                // unavailable; otherwise an open system equalizer session is closed when the
                // system equalizer is selected.
                Crashlytics.log("Equalizer lost");
                if (EqualizerPrefs.isEqualizerEnabled(this)) {
                    equalizerUnavailable = true;
                } else {
                    if (EqualizerPrefs.isStockEqualizer(this)) {
                        EqualizerPrefs.closeAudioEffectSession(this);
                    }
                }
                break;

            case 19:
                // Value 19 saves the queue synchronously on the calling thread through doWork, not
                // as a background task, then broadcasts state.
                new QueueSaveTask(this).doWork();
                sendStateBroadcasts();
                break;

            case 28:
                // Value 28 handles a finished track. It sends the three legacy music broadcasts
                // with playing forced to true and scrobble states 3, 0 and 1 in that order, then
                // records the play. The database is opened lazily with the application context,
                // and a failure there is only reported to Crashlytics.
                if (currentTrack != null) {

                    if (broadcastNowPlaying) {
                        sendTrackBroadcast(currentTrack, "com.android.music.playbackcomplete", true);
                        sendTrackBroadcast(currentTrack, "com.android.music.metachanged", true);
                        sendTrackBroadcast(currentTrack, "com.android.music.playstatechanged", true);
                    }

                    if (scrobbleEnabled) {
                        sendAslfmsState(currentTrack, 3);
                        sendAslfmsState(currentTrack, 0);
                        sendAslfmsState(currentTrack, 1);
                    }

                    if (trackPlaybackEnabled) {
                        try {
                            if (trackDatabase == null) {
                                trackDatabase = new TopListDatabase(this.getApplicationContext());
                            }
                            trackDatabase.recordPlay(currentTrack, isSuppressed);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
                break;

            case 29:
                // Value 29 registers the call-state listener again; registering the same listener
                // repeats its subscription rather than adding a second one.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                } catch (Throwable t) {
                    AppUtils.logException(t);
                }
                break;

            case 30:
                // Value 30 runs a ShuffleTask on the shared executor.
                new ShuffleTask(this).executeOnExecutor(AppUtils.executor, (Void) null);
                break;
        }
    }

    private void loadFavoritePref() {
        // Only read on Jelly Bean and later; earlier versions keep mode 1, which hides the extra
        // button.
        if (AppUtils.hasJellyBean) {
            this.favoriteButtonMode = Integer.parseInt(this.prefs.getString("notification_favorite", "1"));
        }
    }

    public final void stopForegroundNotification() {
        // isForeground is cleared before the call so the preference handlers stop treating the
        // notification as live. The explicit cancel also removes a notification that was posted
        // with notify while the service was not in the foreground.
        synchronized (PlaybackService.notificationLock) {
            this.isForeground = false;
            stopForeground(true);
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(notificationId);
        }
    }

    private void restartSleepTimer() {
        // Picks a timer from the remaining time. Remaining values under 600 start nothing, values
        // from 600 to 2299 go to startShortSleepTimer, and larger ones start a TickTimer. For
        // example 1500 goes to startShortSleepTimer, which with the default threshold of 6000
        // calls crossfadeTo(1400), while 5000 starts TickTimer(5000).
        synchronized (timerLock) {
            cancelLongSleepTimer();
            cancelShortSleepTimer();
            int remaining = MusicController.getInstance().getRemainingTime();
            if (remaining >= 600) {
                if (remaining < 2300) {
                    startShortSleepTimer();
                } else {
                    longSleepTimer = new TickTimer(this, remaining);
                    longSleepTimer.start();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append(AppUtils.useStaticColorFilter ? "Free" : "EX")
                .append(" Service starting to destroy.");
        new StringBuilder().append(AppUtils.useStaticColorFilter ? "Free" : "EX")
                .append(" Service starting to destroy.");
        new StringBuilder().append(AppUtils.useStaticColorFilter ? "Free" : "EX")
                .append(" Service starting to destroy.");

        // --- unregister receivers and observers --- //
        if (this.mediaScanReceiver != null) {
            // Teardown runs in a fixed order: receivers and the media observer, background tasks,
            // the wake lock, the last scrobble state, the timeout, preference callbacks, the
            // notification, audio effects and the controller link, the database, the final
            // broadcasts, then the remaining receivers.
            this.unregisterReceiver(mediaScanReceiver);
        }
        if (this.mediaCursorObserver != null) {
            CursorWatcher observer = this.mediaCursorObserver;
            // The observer is detached before its cursor is closed, and the watcher is disabled so
            // that a late callback does nothing.
            observer.cursor.unregisterContentObserver(observer.observer);
            observer.cursor.close();
            observer.enabled = false;
        }

        if (nowPlayingTask != null) {
            nowPlayingTask.cancelled = true;
        }
        if (widgetTask != null) {
            widgetTask.cancelled = true;
            widgetTask = null;
        }

        // The event call is made only when the controller still reports playback at destroy time.
        if (MusicController.getInstance().isPlayingNow()) {
            com.google.a.a.a.n.b().a("Audio", "OD", "Error! OD while Playing", Long.valueOf(1L));
        }

        this.releaseWakeLock();
        MusicController mc = MusicController.getInstance();

        if (scrobbleEnabled && currentTrack != null) {
            this.sendAslfmsState(currentTrack, 3);
        }

        // The idle alarm is cancelled so its intent cannot start the service again after
        // destruction.
        cancelTimeout();
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        stopForegroundNotification();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        EqualizerPrefs.closeAudioEffectSession(this);

        // The controller is marked not ready and this service is removed from its listeners before
        // the effects are released, so no further onValue events arrive during teardown.
        mc.playerReady = false;
        mc.removeListener(this);
        mc.releaseEffects();

        isNoisyReceiverRegistered = false;

        // --- Cancel all notifications --//
        stopForeground(true);
        // cancelAll removes every notification of this app, not only the playback one.
        notificationManager.cancelAll();

        // --- Drop play counts of other weeks and close the database --- //
        if (this.trackDatabase != null) {
            // Pending play counts are written first, then every row from another week is deleted.
            // For example, with weekNumber 12 only rows whose weekNr is 12 remain. Any failure
            // here is ignored so teardown continues.
            try {
                this.trackDatabase.flushPending();
                TopListDatabase db = this.trackDatabase;
                db.getWritableDatabase().delete("tracks", "weekNr != ?", new String[]{String.valueOf(db.weekNumber)});
                this.trackDatabase.close();
            } catch (Exception e) {
            }
        }

        // Final state broadcasts are sent after the controller has been told the player is not
        // ready.
        sendStateBroadcasts();
        unregisterMediaMountReceiver();

        // Each unregister has its own try, because unregisterReceiver throws for a receiver that
        // is not registered, such as the noisy receiver when playback never started; one failure
        // must not skip the rest.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }

        try {
            if (audioManager != null) {
                audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonReceiver);
            }
            audioManager.unregisterRemoteControlClient(this.remoteControlClient);
            this.remoteControlClient = null;
        } catch (Exception e) {
        }

        // Detaching with LISTEN_NONE stops call-state callbacks to this instance.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
        }

        try {
            unregisterLockscreenReceiver();
        } catch (Throwable t) {
        }

        new StringBuilder().append(AppUtils.useStaticColorFilter ? "Free" : "EX")
                .append(" Service Destroyed.");
        super.onDestroy();
    }

    protected final void cancelLongSleepTimer() {
        // Cancels and forgets the long timer; does nothing when none is running.
        synchronized (timerLock) {
            if (longSleepTimer != null) {
                longSleepTimer.cancel();
                longSleepTimer = null;
            }
        }
    }

    /**
     * Clears the four button bitmaps. loadNotificationIcons refills
     * each null one on the next build, which is how a button style change takes effect.
     */
    private void clearButtonIcons() {
        this.pauseIcon = null;
        this.playIcon = null;
        this.nextIcon = null;
        this.prevIcon = null;
    }

    @UiThread
    private void acquireWakeLock() {
        // A partial wake lock keeps the CPU running with the screen off. Because it is not
        // reference-counted, the one release in releaseWakeLock frees it however often acquire
        // ran, and the isHeld check avoids redundant acquires.
        if (this.wakeLock == null) {
            final PowerManager pMan = (PowerManager) getSystemService(Context.POWER_SERVICE);

            final int flags = PowerManager.PARTIAL_WAKE_LOCK;
            this.wakeLock = pMan.newWakeLock(flags, "BlackPlayer");
            this.wakeLock.setReferenceCounted(false);
        }
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }
    }

    @UiThread
    private void releaseWakeLock() {
        // Setting the field to null means the next acquireWakeLock creates a new lock.
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    public static boolean isPauseOnCall(Context context) {
        if (context == null) {
            return false;
        }
        // Pausing on calls is active only when the stored option equals the default text exactly,
        // so an unset preference counts as on and any other stored value as off. A null context
        // also yields false.
        String option = PreferenceManager.getDefaultSharedPreferences(context).getString("phonecall_behavior", "Pause music, resume after call ends.");
        return option.equals("Pause music, resume after call ends.");
    }

    /**
     * Only icons that are null are loaded, so clearButtonIcons must run first after a style change
     * or the old bitmaps stay. With black buttons, the Nougat-style flag chooses between two
     * resource sets; otherwise the theme supplies the drawables.
     */
    private void loadNotificationIcons() {
        // When black buttons are chosen, a missing drawable falls back to defaultArt's bitmap
        // through drawableToBitmap, so each button field always ends up non-null once loaded.
        boolean blackButtons = useBlackButtons;
        if (this.pauseIcon == null) {
            if (blackButtons) {
                if (useNougatStyle) {
                    this.pauseIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.iconTint));
                } else {
                    this.pauseIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.initialActivityCount));
                }
            } else {
                this.pauseIcon = this.drawableToBitmap(MaterialTheme.getInstance().createStyle().getPauseDrawable(this));
            }
        }
        if (this.playIcon == null) {
            if (blackButtons) {
                if (useNougatStyle) {
                    this.playIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.iconTintMode));
                } else {
                    this.playIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.itemPadding));
                }
            } else {
                this.playIcon = this.drawableToBitmap(MaterialTheme.getInstance().createStyle().getPlayDrawable(this));
            }
        }
        if (this.nextIcon == null) {
            if (blackButtons) {
                if (useNougatStyle) {
                    this.nextIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.icon));
                } else {
                    this.nextIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.imageButtonStyle));
                }
            } else {
                this.nextIcon = this.drawableToBitmap(MaterialTheme.getInstance().createStyle().getNextDrawable(this));
            }
        }

        if (this.prevIcon == null) {
            if (blackButtons) {
                if (useNougatStyle) {
                    this.prevIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.homeLayout));
                } else {
                    this.prevIcon = this.drawableToBitmap(this.getResources().getDrawable(com.dd.sdk.R.attr.layout_constraintBaseline_creator));
                }
            } else {
                this.prevIcon = this.drawableToBitmap(MaterialTheme.getInstance().createStyle().getPreviousDrawable(this));
            }
        }

    }

    public final void loadAudioFocusLevel() {
        // When PlayerPrefs cannot be prepared, focus type 3 is used, the same value as the
        // preference default.
        if (!PlayerPrefs.ensurePrefs(this)) {
            MusicController.getInstance().audioFocusType = 3;
        } else {
            MusicController.getInstance().audioFocusType = Integer.parseInt(PlayerPrefs.preferences.getString("audio_focus_level", "3"));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each key reloads its cached field. Keys that change how the notification looks also drop
        // foreground and rebuild it while isForeground is true, using updateNotification on Jelly
        // Bean and later and updateCompactNotification before that.
        switch (key) {
            case "lockscreen_albumart":
                this.lockscreenAlbumArt = AppSettings.isLockscreenAlbumArt(this);
                break;
            case "listen_storage":
                this.listenStorage = AppSettings.isListenStorage(this);
                // The mount receiver follows this setting at once, in both directions.
                if (this.listenStorage) {
                    registerMediaMountReceiver();
                } else {
                    unregisterMediaMountReceiver();
                }
                break;
            // Broadcast settings
            case "broadcast_nowplaying":
                // Compares the old and new setting. Turning it on sends metachanged and remembers
                // the track, turning it off sends a stopped broadcast, and off-to-off does
                // nothing. Without a current track only the field changes.
                final Track t = TrackUtils.getCurrentTrack(this);
                boolean isBroadcasting = this.broadcastNowPlaying;
                this.broadcastNowPlaying = AppSettings.isBroadcastNowPlaying(this);
                if (t != null) {
                    if (this.broadcastNowPlaying || !isBroadcasting) {
                        if (this.broadcastNowPlaying) {
                            this.sendTrackBroadcast(t, "com.android.music.metachanged");
                            this.currentTrack = t;
                        }
                    } else {
                        this.sendStoppedBroadcast(t);
                    }
                }
                break;
            case "scrobble_sls":
                // Same pattern as broadcasting. Turning scrobbling on sends state 0 while playing
                // or 2 while paused and remembers the track; turning it off sends state 3.
                Track track = TrackUtils.getCurrentTrack(this);
                boolean isScrobbling = scrobbleEnabled;
                this.scrobbleEnabled = AppSettings.isScrobbleSls(this);
                if (track != null) {
                    if (this.scrobbleEnabled || !isScrobbling) {
                        if (this.scrobbleEnabled) {
                            if (MusicController.getInstance().isPlayingNow()) {
                                this.sendAslfmsState(track, 0);
                            } else {
                                this.sendAslfmsState(track, 2);
                            }
                            this.currentTrack = track;
                        }
                    } else {
                        this.sendAslfmsState(track, 3);
                    }
                }
                break;
            case "analog_start":
                PlugService.applyAnalogStart(this);
                break;
            case "extreme_cover_quality":
                this.isExtremeCover = AppSettings.isExtremeCoverQuality(this);
                break;
            case "track_music":
                this.trackPlaybackEnabled = AppSettings.isTrackMusic(this);
                break;
            case "enable_crossfading":
                // Enabling crossfade during playback restarts the timer, and disabling it cancels
                // both timers. Cancelling before restartSleepTimer repeats what that method does
                // itself.
                this.crossfadeEnabled = PlayerPrefs.isCrossfadingEnabled(this);
                MusicController.getInstance().setCrossfadeEnabled(this.crossfadeEnabled);
                if (crossfadeEnabled && MusicController.getInstance().isPlayingNow()) {
                    cancelLongSleepTimer();
                    cancelShortSleepTimer();
                    restartSleepTimer();
                }
                if (!crossfadeEnabled) {
                    cancelLongSleepTimer();
                    cancelShortSleepTimer();
                }
                break;
            case "notification_blackbutton2":
                // Icons are cleared so the next build loads the new set. defaultArt is also
                // replaced because its theme icon depends on useBlackButtons.
                loadBlackButtonPref();
                clearButtonIcons();
                if (isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        this.defaultArt = IconCache.getMenuIconForTheme(this, useBlackButtons);
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }
                break;

            case "previous_track_mode":
                // The remaining cases mostly reload one field; some also reapply the value to the
                // controller or rebuild the notification.
                loadPreviousTrackMode();
                break;

            case "audio_focus_level":
                loadAudioFocusLevel();
                break;

            case "auto_hide_notification":
                // Turning auto-hide off reposts the notification at once through
                // refreshNotification.
                autoHideNotification = AppSettings.isAutoHideNotification(this);
                if (autoHideNotification) {
                    stopForegroundNotification();
                } else {
                    this.refreshNotification();
                }
                break;

            case "equalizer_type":
                // The equalizer type decides whether applyEqualizer opens the system session or
                // applies the app's own effects.
                loadEqualizerFlag();
                applyEqualizer();
                break;

            case "notification_background":
                // Notification appearance keys share one sequence: reload the field, drop
                // foreground, then rebuild with the current track so the new style takes effect at
                // once.
                loadNotificationBackground();
                if (this.isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }
                break;

            case "notification_text_color":
                loadNotificationTextColor();
                if (this.isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }
                break;

            case "notification_previous_track":
                loadPreviousTrackPref();
                if (this.isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }
                break;

            case "notification_favorite":
                loadFavoritePref();
                if (this.isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }
                break;

            case "persistent_service":
                // A persistent service cancels the pending idle alarm, so foreground will not be
                // dropped for inactivity.
                this.isPersistentService = AppSettings.isPersistentService(this);
                if (isPersistentService) {
                    this.cancelTimeout();
                }
                break;
            case "prefer_embedded":
                loadPreferEmbedded();
                break;
            case "lockscreen_artistimage":
                this.lockscreenArtistImage = AppSettings.isLockscreenArtistImage(this);
                break;
            case "notification_remove_minimized":
                this.removeWhenMinimized = this.prefs.getBoolean("notification_remove_minimized", false);
                break;

            case "recent_task_pause":
                // The loader may rewrite this same preference in the free build before the
                // notification is refreshed.
                loadRecentTaskPref();
                refreshNotification();
                break;

            case "extra_wakelock":
                // The wake lock follows the switch at once rather than waiting for a restart.
                if (isWakeLockEnabled()) {
                    acquireWakeLock();
                } else {
                    releaseWakeLock();
                }
                break;

            case "notification_swipe_remove":
                // The builder is changed under notificationLock because a notification build may
                // be reading it. The three settings are inverted together: swipe removal needs a
                // delete intent, auto-cancel and a non-ongoing notification, and turning it off
                // restores an ongoing notification without a delete intent.
                this.isSwipeRemovable = isSwipeRemoveEnabled();
                synchronized (notificationLock) {
                    if (isSwipeRemovable) {
                        notificationBuilder.setDeleteIntent(deleteIntent);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setOngoing(false);
                    } else {
                        notificationBuilder.setDeleteIntent(null);
                        notificationBuilder.setAutoCancel(false);
                        notificationBuilder.setOngoing(true);
                    }
                }

                if (this.isForeground) {
                    stopForegroundNotification();
                    if (AppUtils.hasJellyBean) {
                        updateNotification(TrackUtils.getCurrentTrack(this));
                    } else {
                        updateCompactNotification(TrackUtils.getCurrentTrack(this));
                    }
                }

                break;

            case "play_pause_fade":
                // The fade, fade-time and skip-start settings are passed straight to the
                // controller.
                MusicController.getInstance().loadCrossfadeSetting(this);
                break;
            case "play_pause_time":
                MusicController.getInstance().loadFadeDuration(this);
                break;

            case "audio_skip_start":
                MusicController.getInstance().loadSkipStartSetting(this);
                break;
            case "fix_crossfade":
                MusicController c = MusicController.getInstance();
                // Under the controller lock, suspending crossfade tears down the preloaded next
                // player. Resuming gives an existing next player the current player's audio
                // session. The resume branch reads the old suspended flag, which is updated only
                // after the lock is released.
                boolean crossfadeSuspended = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fix_crossfade", false);
                synchronized (MusicController.lock) {
                    try {
                        if (crossfadeSuspended) {
                            if (c.nextPlayer != null) {
                                c.clearNextPlayer();
                                c.nextPlayer.reset();
                                c.nextPlayer.release();
                                c.nextPlayer = null;
                            }
                        } else if (c.suspended && c.nextPlayer != null && c.currentPlayer != null) {
                            c.nextPlayer.setAudioSessionId(c.currentPlayer.getAudioSessionId());
                        }
                    } catch (Throwable t1) {
                        AppUtils.logException(t1);
                    }
                }
                c.suspended = crossfadeSuspended;
                break;

            case "fix_save_queue":
                loadSaveQueuePref();
                break;

            case "custom_lockscreen":
                // The lockscreen receiver follows this setting without a restart.
                if (AppSettings.isCustomLockscreen(this)) {
                    registerLockscreenReceiver();
                } else {
                    unregisterLockscreenReceiver();
                }
                break;

            case "notification_nougat_style":
                // Icons are cleared before the flag is reloaded because the Nougat-style flag
                // selects different resources for black buttons. The rebuild happens only on
                // Nougat and later, where the flag can change.
                clearButtonIcons();
                loadNougatStylePref();
                if (AppUtils.hasNougat && isForeground) {
                    this.stopForegroundNotification();
                    this.updateNotification(TrackUtils.getCurrentTrack(this));
                }
                break;
        }
    }

    private void refreshNotification() {
        // Reposts the notification for the current track in the builder that fits the platform;
        // does nothing when no track is current.
        final Track t = TrackUtils.getCurrentTrack(this);
        if (t != null) {
            if (AppUtils.hasJellyBean) {
                updateNotification(t);
            } else {
                updateCompactNotification(t);
            }
        }
    }

    public final void loadPreviousTrackMode() {
        // Copies the stored previous-track mode into the controller's rewindMode.
        MusicController.getInstance().rewindMode = PlayerPrefs.getPreviousTrackMode(this);
    }

    private boolean isWakeLockEnabled() {
        return this.prefs.getBoolean("extra_wakelock", false);
    }

    @ColorInt
    private int getNotificationTextColor() {
        // Only mode 2 gives opaque black text; any other mode gives opaque white. Callers skip
        // this method for mode 1.
        return this.textColorMode == 2 ? 0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels are checked from highest to lowest with greater-or-equal tests. COMPLETE clears
        // every cache, and levels from BACKGROUND up to below COMPLETE only trim them. UI_HIDDEN
        // lifts suppression, rebroadcasts state and re-checks playback. Of the running levels,
        // CRITICAL clears the caches and the other two trim them.
        if (level >= TRIM_MEMORY_COMPLETE) {
            TrackUtils.clearAllCaches();
        } else if (level >= TRIM_MEMORY_BACKGROUND) {
            TrackUtils.trimCaches(this);
        } else if (level >= TRIM_MEMORY_MODERATE) {
            TrackUtils.trimCaches(this);
        } else if (level == TRIM_MEMORY_UI_HIDDEN) {
            isSuppressed = false;
            this.sendStateBroadcasts();
            AppUtils.executor.execute(new PlaybackCheckRunnable(this));
        } else if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            TrackUtils.clearAllCaches();
        } else if (level == TRIM_MEMORY_RUNNING_MODERATE) {
            TrackUtils.trimCaches(this);
        } else if (level == TRIM_MEMORY_RUNNING_LOW) {
            TrackUtils.trimCaches(this);
        }
    }

    @NonNull
    private Bitmap drawableToBitmap(@Nullable Drawable drawable) {
        // A null drawable yields defaultArt's bitmap, and defaultArt is loaded first if needed.
        if (drawable == null) {
            if (this.defaultArt == null) {
                this.defaultArt = IconCache.getMenuIconForTheme(this, useBlackButtons);
            }
            return defaultArt.bitmap;
        } else {
            // Drawables that already hold a bitmap return that same bitmap object, not a copy.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            if (drawable instanceof FixedBitmapDrawable) {
                return ((FixedBitmapDrawable) drawable).bitmap;
            }
            if (drawable instanceof RecyclableBitmapDrawable) {
                return ((RecyclableBitmapDrawable) drawable).bitmap;
            }
            if (drawable instanceof OffsetBitmapDrawable) {
                return ((OffsetBitmapDrawable) drawable).bitmap;
            }

            // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size. A
            // size of zero or less, as with color drawables, is raised to 1, because createBitmap
            // rejects non-positive sizes; a drawable reporting -1 by -1 becomes a 1 by 1 bitmap.
            int width = drawable.getIntrinsicWidth();
            width = width <= 0 ? 1 : width;
            int height = drawable.getIntrinsicHeight();
            height = height <= 0 ? 1 : height;

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    private void loadEqualizerFlag() {
        // The flag is true when the system equalizer is chosen instead of the app's own effects.
        useNativeEqualizer = EqualizerPrefs.isStockEqualizer(this);
    }

    @SuppressLint("NewApi")
    public final void applyEqualizer() {
        // An audio session id of 0 means the controller has no session to attach effects to, so
        // the equalizer is marked unavailable.
        boolean hasSession = MusicController.getInstance().getAudioSessionId() != 0;

        if (!hasSession) {
            equalizerUnavailable = true;
        } else {
            equalizerUnavailable = false;
            // With the system equalizer, the app's current band levels are saved first when its
            // equalizer is on, and then the in-app effects are released.
            if (useNativeEqualizer) {
                equalizerUnavailable = !EqualizerPrefs.openAudioEffectSession(this);
                equalizerUnavailable = true;

                // If Equalizer is enabled save to prefs
                if (MusicController.getInstance().isEqualizerEnabled()) {
                    EqualizerPrefs.saveBandLevels(MusicController.getInstance().getEqualizer(), this);
                }

                MusicController.getInstance().releaseEffects();
            } else {
                // With the in-app equalizer, any system session is closed and the stored settings
                // are applied. Bass boost, virtualizer and loudness are then each enabled with
                // their stored strength or gain, every one in its own catch so that one
                // unsupported effect does not block the others.
                EqualizerPrefs.closeAudioEffectSession(this);
                EqualizerPrefs.applyOnStart(this);

                if (PlayerPrefs.isBassBoostEnabled(this)) {
                    try {
                        BassBoost b = MusicController.getInstance().getBassBoost();
                        if (b != null) {
                            b.setEnabled(true);
                            b.setStrength(PlayerPrefs.getBassBoostStrength(this));
                        }
                    } catch (Throwable e) {
                    }
                }

                if (PlayerPrefs.isVirtualizerEnabled(this)) {
                    try {
                        Virtualizer v = MusicController.getInstance().getVirtualizer();
                        if (v != null) {
                            v.setEnabled(true);
                            v.setStrength(PlayerPrefs.getVirtualizerStrength(this));
                        }
                    } catch (Throwable e) {
                    }
                }

                // LoudnessEnhancer needs KitKat or later, hence the version check.
                if (AppUtils.hasKitKat && PlayerPrefs.isLoudnessEnabled(this)) {
                    try {
                        LoudnessEnhancer b = MusicController.getInstance().getLoudnessEnhancer();
                        if (b != null) {
                            b.setEnabled(true);
                            b.setTargetGain(PlayerPrefs.getLoudnessGain(this));
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void setupRemoteControls() {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }

        // Media buttons are routed to NewMediaButtonReceiver through an explicit component on the
        // intent that backs the RemoteControlClient.
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(this.mediaButtonReceiver);

        // Creating or registering the client can fail quietly. In that case remoteControlClient
        // may stay null, and the later flag setting checks for that.
        try {
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.remoteControlClient = new RemoteControlClient(mediaPendingIntent);
            this.audioManager.registerRemoteControlClient(this.remoteControlClient);
        } catch (Throwable t) {
        }

        // From Jelly Bean MR2 the client supplies and accepts playback positions, so remote
        // controls can show progress and seek.
        if (AppUtils.hasJellyBeanMr2) {
            this.remoteControlClient.setOnGetPlaybackPositionListener(new PlaybackPositionProvider(this));
            this.remoteControlClient.setPlaybackPositionUpdateListener(new PlaybackPositionUpdater(this));
        }

        // The base flags cover play, pause, stop, previous, next, rewind and fast forward. On
        // Jelly Bean MR2 and later the same set plus POSITION_UPDATE is used, and a
        // NoSuchMethodError during that step is only logged.
        int flags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_REWIND | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD | RemoteControlClient.FLAG_KEY_MEDIA_NEXT;
        try {
            if (AppUtils.hasJellyBeanMr2) {
                flags = RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD | RemoteControlClient.FLAG_KEY_MEDIA_REWIND | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE;
            }
        } catch (NoSuchMethodError e1) {
            AppUtils.logException(e1);
        }

        try {
            if (this.remoteControlClient != null) {
                this.remoteControlClient.setTransportControlFlags(flags);
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }

    }

    protected final void startShortSleepTimer() {
        synchronized (timerLock) {
            cancelLongSleepTimer();
            cancelShortSleepTimer();
            // Remaining values below 300 start nothing. Values below sleepThreshold crossfade
            // straight away, 100 units early; for example 1500 with the default 6000 calls
            // crossfadeTo(1400). Larger values start a PlaybackStopTimer for the whole remaining
            // time.
            int remaining = MusicController.getInstance().getRemainingTime();
            if (remaining >= 300) {
                if (remaining < this.sleepThreshold) {
                    MusicController.getInstance().crossfadeTo(remaining - 100);
                } else {
                    shortSleepTimer = new PlaybackStopTimer(this, remaining);
                    shortSleepTimer.start();
                }
            }
        }
    }

    protected final void cancelShortSleepTimer() {
        synchronized (timerLock) {
            // Cancels and forgets the short timer; does nothing when none is running.
            if (shortSleepTimer != null) {
                shortSleepTimer.cancel();
                shortSleepTimer = null;
            }
        }
    }

    @Nullable
    public final List loadSavedQueue(String key, SharedPreferences prefs) {
        // Returns null for a missing or empty preference, in which case playQueue is left
        // unchanged.
        String queue = prefs.getString(key, null);

        if (queue != null) {
            if (queue.length() == 0) {
                return null;
            }
        } else {
            return null;
        }

        // Builds a list of found tracks and, in parallel, an IdSet of their ids, which becomes
        // playQueue. Ids with no matching track are skipped in both.
        List queueList = new ArrayList(32);
        StringBuilder currentId = new StringBuilder(8);
        IdSet playQueue = new IdSet();
        int length = queue.length();

        int track;
        Track newTrack;

        // Ids are separated by ';'
        for (int i = 0; i < length; i++) {
            // Digits accumulate in currentId, and each ';' parses and resolves the pending id and
            // then empties the buffer. An empty piece from ";;" or a trailing ';' fails to parse;
            // the failure is logged and parsing continues.
            char c = queue.charAt(i);
            if (c == ';') {
                try {
                    track = Integer.parseInt(currentId.toString());
                    newTrack = TrackUtils.getTrackById(track, this);

                    if (newTrack != null) {
                        queueList.add(newTrack);

                        try {
                            playQueue.add(track);
                        } catch (IndexOutOfBoundsException e) {
                            AppUtils.logException(e);
                        }
                    }
                } catch (Throwable t) {
                    AppUtils.logException(t);
                }
                currentId.setLength(0);
            } else {
                currentId.append(c);
            }

        }
        // The last id has no trailing separator, so it is handled after the loop. For "12;7;30",
        // ids 12 and 7 are parsed inside the loop and 30 here.
        try {
            track = Integer.parseInt(currentId.toString());
            newTrack = TrackUtils.getTrackById(track, this);
            if (newTrack != null) {
                queueList.add(newTrack);
                try {
                    playQueue.add(track);
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.logException(e);
                }
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }

        // The field is replaced even when no id resolved, leaving an empty set.
        this.playQueue = playQueue;

        return queueList;
    }

    private void loadRecentTaskPref() {
        // In the free build, when recent tasks are supported, the recent_task_pause preference is
        // overwritten on every call with the result of the manufacturer check.
        final boolean isLG = "LGE".equals(Build.MANUFACTURER);
        SharedPreferences prefs = this.prefs;
        if (AppUtils.useStaticColorFilter && isRecentTaskSupported) {
            prefs.edit().putBoolean("recent_task_pause", isLG).apply();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // A non-persistent service keeps running when its task is swiped away during playback, and
        // otherwise stops itself.
        if (!this.isPersistentService) {
            if (MusicController.getInstance().isPlayingNow()) {
                return;
            }
        } else {
            // A persistent service starts RecentTasksDummyActivity in a new task, trims caches and
            // requests garbage collection, then returns without stopping.
            if (this.isPersistentService) {
                Intent stopIntent = new Intent(this, RecentTasksDummyActivity.class);
                stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(stopIntent);
                TrackUtils.trimCaches(this);
                System.gc();
                return;
            }
            if (MusicController.getInstance().isPlayingNow()) {
                MusicController.getInstance().pausePlayback(false);
            }
        }
        this.stopSelf();
    }

    public final void updateMediaMetadata(@NonNull Track t) {
        // remoteControlClient must already exist from setupRemoteControls. editMetadata(true)
        // clears the earlier metadata, so the branch without art also drops the previous track's
        // artwork. The artist is written both as artist and as album artist.
        Bitmap loadArtBitmap = loadArtBitmap(t);

        if (loadArtBitmap != null) {

            this.remoteControlClient.editMetadata(true).putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, t.trackNumber).putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, t.album).putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, t.artist).putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, t.artist).putString(MediaMetadataRetriever.METADATA_KEY_TITLE, t.title).putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, t.durationMs).putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, loadArtBitmap).apply();

        } else {

            this.remoteControlClient.editMetadata(true).putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, t.trackNumber).putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, t.album).putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, t.artist).putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, t.artist).putString(MediaMetadataRetriever.METADATA_KEY_TITLE, t.title).putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, t.durationMs).apply();
        }
    }

    @Nullable
    private Bitmap loadArtBitmap(@NonNull Track t) {

        Bitmap b = null;
        // Returns null when lockscreen art is off. The other paths try, in order: the artist
        // image, blurred album art, full-size album art, or a copy of the cached album drawable.
        if (this.lockscreenAlbumArt) {
            // Artist image on lockscreen
            if (this.lockscreenArtistImage) {
                // Tracks whose artist is the literal "<unknown>" get no image on this path.
                // Otherwise the cached artist image is used, blurred if enabled, with album art
                // (embedded first when preferred) as the fallback.
                if (!"<unknown>".equals(t.artist)) {
                    b = ImageLoader.getCachedBitmap(this, t.artist);
                    if (this.isBlurred) {
                        if (b != null) {
                            b = AppUtils.blurBitmap(b, this, AppUtils.hasLollipop ? 18 : 12);
                        }
                    }

                    // noArtworkIds marks albums already known to have no art, which skips a lookup
                    // that would fail.
                    if (b == null && !AlbumArtUtils.noArtworkIds.get(t.albumId)) {
                        try {
                            if (preferEmbeddedArt) {
                                b = AlbumArtUtils.getTrackEmbeddedArt(t);
                                if (b == null) {
                                    b = AlbumArtUtils.loadAlbumArt(this, t.albumId);
                                }
                            } else {
                                b = AlbumArtUtils.loadAlbumArt(this, t.albumId);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            } else {
                // In blur mode the album drawable, or defaultArt, is blurred with radius 18 on
                // Lollipop and later and 12 before that. A RecyclableBitmapDrawable is acquired
                // before its bitmap is read and released after the blur, keeping the two calls
                // paired.
                if (this.isBlurred) {
                    Drawable drawable = this.defaultArt;
                    if (!AlbumArtUtils.noArtworkIds.get(t.albumId)) {
                        drawable = AlbumArtUtils.getAlbumDrawable(this, t.albumId, this.defaultArt);
                        if (drawable instanceof RecyclableBitmapDrawable) {
                            ((RecyclableBitmapDrawable) drawable).acquire();
                        }
                    }
                    if (drawable == null) {
                        drawable = defaultArt;
                    }

                    Bitmap bitmap = null;

                    if (drawable instanceof RecyclableBitmapDrawable) {
                        bitmap = ((RecyclableBitmapDrawable) drawable).bitmap;
                    } else if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }

                    b = AppUtils.blurBitmap(bitmap, this, AppUtils.hasLollipop ? 18 : 12);
                    if (drawable != null) {
                        if (drawable instanceof RecyclableBitmapDrawable) {
                            ((RecyclableBitmapDrawable) drawable).release();
                        }
                    }
                } else {
                    // Full-size path: art is loaded from the file or the album, embedded first
                    // when preferred, and kept only if both dimensions are positive; otherwise
                    // null is returned.
                    if (this.isExtremeCover) {
                        Bitmap art = null;
                        if (!AlbumArtUtils.noArtworkIds.get(t.albumId)) {
                            try {
                                if (preferEmbeddedArt) {
                                    art = AlbumArtUtils.getTrackEmbeddedArt(t);
                                    if (art == null) {
                                        art = AlbumArtUtils.loadAlbumArt(this, t.albumId);
                                    }
                                } else {
                                    art = AlbumArtUtils.loadAlbumArt(this, t.albumId);
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        if (art != null && art.getHeight() > 0 && art.getWidth() > 0) {
                            b = art;
                        }
                    } else {
                        // Default path: a copy of the album drawable, or of defaultArt when the
                        // album has no art, again bracketed by acquire and release.
                        Drawable drawable = this.defaultArt;
                        if (!AlbumArtUtils.noArtworkIds.get(t.albumId)) {
                            drawable = AlbumArtUtils.getAlbumDrawable(this, t.albumId, defaultArt);
                            if (drawable instanceof RecyclableBitmapDrawable) {
                                ((RecyclableBitmapDrawable) drawable).acquire();
                            }
                        }
                        b = AppUtils.copyDrawableToBitmap(drawable);
                        if (drawable != null) {
                            if (drawable instanceof RecyclableBitmapDrawable) {
                                ((RecyclableBitmapDrawable) drawable).release();
                            }
                        }

                    }
                }
            }

        }
        return b;
    }

    public static void clearSavedQueue(Context context) {
        if (context == null) {
            return;
        }
        // Resets the position to 0 and removes saved_queue. commit writes synchronously, so the
        // clear is on disk when the method returns.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("queue_position", 0).putString("saved_queue", null);
        edit.commit();
    }

    protected static SharedPreferences.Editor saveQueueToPrefs(a.a.b.a_2 playQueue, SharedPreferences.Editor edit, @Nullable int[] shuffleQueue) {
        try {
            // An empty queue removes saved_queue. Otherwise the ids are joined with ';', so a
            // queue of 12, 7 and 30 is stored as "12;7;30", the format loadSavedQueue parses. The
            // buffer is sized at four characters per id plus one.
            if (playQueue.size() == 0) {
                edit.putString("saved_queue", null);
            } else {
                StringBuilder sb = new StringBuilder(playQueue.size() * 4 + 1);
                boolean isFirst = true;
                for (int i = 0; i < playQueue.size(); i++) {
                    if (isFirst) {
                        sb.append(String.valueOf(playQueue.get(i)));
                        isFirst = false;
                    } else {
                        sb.append(';');
                        sb.append(String.valueOf(playQueue.get(i)));
                    }
                }
                edit.putString("saved_queue", sb.toString());
            }

            // The shuffle order is stored in the same format only when its length equals the queue
            // size; a null, empty or mismatched array removes saved_shuffled_queue.
            if (supportsShuffle) {
                if (shuffleQueue == null || shuffleQueue.length == 0) {
                    edit.putString("saved_shuffled_queue", null);
                } else {
                    if (playQueue.size() == shuffleQueue.length) {
                        StringBuilder sb = new StringBuilder(shuffleQueue.length * 4 + 1);
                        boolean isFirst = true;
                        for (int i = 0; i < shuffleQueue.length; i++) {
                            if (isFirst) {
                                sb.append(String.valueOf(shuffleQueue[i]));
                                isFirst = false;
                            } else {
                                sb.append(';');
                                sb.append(String.valueOf(shuffleQueue[i]));
                            }
                        }
                        edit.putString("saved_shuffled_queue", sb.toString());
                    } else {
                        edit.putString("saved_shuffled_queue", null);
                    }
                }
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }
        // The editor is returned without apply or commit, so the caller decides when the changes
        // are written. A failure part way through is logged and any puts made before it stay in
        // the editor.
        return edit;
    }

    public final void registerReceivers() {
        // Registers the mount receiver only while storage listening is enabled.
        if (this.listenStorage) {
            registerMediaMountReceiver();
        }
    }

    private synchronized void registerMediaMountReceiver() {
        // synchronized together with the unregister method, so a preference change and a direct
        // call cannot register twice or unregister a half-set field. The file scheme is needed
        // because mount and eject broadcasts carry file: data.
        if (this.mediaMountReceiver == null) {
            this.mediaMountReceiver = new MediaMountReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addDataScheme("file");
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);

            this.registerReceiver(mediaMountReceiver, filter);
        }
    }

    private synchronized void unregisterMediaMountReceiver() {
        // Setting the field to null lets the receiver be registered again later; an unregister
        // failure is ignored.
        if (mediaMountReceiver != null) {
            try {
                this.unregisterReceiver(mediaMountReceiver);
            } catch (Exception e) {
            }
            mediaMountReceiver = null;
        }
    }

    // ---------------------- Public Utility Methods ---------------------- //

    public final void sendStateBroadcasts() {
        // Sends the three stored intents in order. A NullPointerException, such as from an intent
        // that was never set, is ignored, and the broadcasts already sent before it stay sent.
        try {
            this.sendBroadcast(playbackIntent);
            this.sendBroadcast(queueIntent);
            this.sendBroadcast(metaIntent);
        } catch (NullPointerException e) {
            // Ignore
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Takes the playing flag from the controller at the moment of the call.
     */
    public final void sendTrackBroadcast(Track t, @NonNull String what) {
        this.sendTrackBroadcast(t, what, MusicController.getInstance().isPlayingNow());
    }

    protected final void sendTrackBroadcast(Track t, @NonNull String what, boolean isPlaying) {
        // Builds a legacy music broadcast with the given action. The id goes in twice, boxed under
        // "id" and as a long under "songid". "position" is the controller's history stack size and
        // "ListSize" is the total queue length.
        if (t == null) {
            return;
        }
        Intent broadcastintent = new Intent(what);
        broadcastintent.putExtra("id", Long.valueOf(t.id));
        broadcastintent.putExtra("artist", t.artist);
        broadcastintent.putExtra("album", t.album);
        broadcastintent.putExtra("track", t.title);
        broadcastintent.putExtra("songid", (long) t.id);
        broadcastintent.putExtra("albumid", (long) t.albumId);
        broadcastintent.putExtra("playing", isPlaying);
        broadcastintent.putExtra("package", "com.ixvivio.blackplayerfree");

        broadcastintent.putExtra("app-name", AppUtils.useStaticColorFilter ? "BlackPlayer" : "BlackPlayer EX");
        broadcastintent.putExtra("app-package", "com.ixvivio.blackplayerfree");

        broadcastintent.putExtra("ListSize", MusicController.getInstance().getTotalQueueSize());
        broadcastintent.putExtra("duration", t.durationMs);
        broadcastintent.putExtra("position", MusicController.getInstance().historyStack.size);

        // A failing send is reported to AppUtils.onBroadcastFailed and never thrown to the caller.
        try {
            this.sendBroadcast(broadcastintent);
        } catch (Throwable t1) {
            AppUtils.onBroadcastFailed();
        }
    }

    private void sendStoppedBroadcast(Track t) {
        if (t == null) {
            return;
        }
        // Same extras as sendTrackBroadcast, with the action fixed to playstatechanged and playing
        // fixed to false.
        Intent broadcastintent = new Intent("com.android.music.playstatechanged");
        broadcastintent.putExtra("id", Long.valueOf(t.id));
        broadcastintent.putExtra("artist", t.artist);
        broadcastintent.putExtra("album", t.album);
        broadcastintent.putExtra("track", t.title);
        broadcastintent.putExtra("songid", (long) t.id);
        broadcastintent.putExtra("albumid", (long) t.albumId);
        broadcastintent.putExtra("playing", false);
        broadcastintent.putExtra("package", "com.ixvivio.blackplayerfree");

        broadcastintent.putExtra("app-name", AppUtils.useStaticColorFilter ? "BlackPlayer" : "BlackPlayer EX");
        broadcastintent.putExtra("app-package", "com.ixvivio.blackplayerfree");

        broadcastintent.putExtra("ListSize", MusicController.getInstance().getTotalQueueSize());
        broadcastintent.putExtra("duration", t.durationMs);
        broadcastintent.putExtra("position", MusicController.getInstance().historyStack.size);

        try {
            this.sendBroadcast(broadcastintent);
        } catch (Throwable t1) {
            AppUtils.onBroadcastFailed();
        }
    }

    public final void sendAslfmsState(Track t, int state) {
        if (t != null) {
            // Scrobble broadcast for a non-null track. In this class state 0 is sent while
            // playing, 2 while paused, 3 when stopping or disabling, and 1 after the completion
            // sequence in onValue(28).
            Intent i = new Intent("com.adam.aslfms.notify.playstatechanged");
            i.putExtra("state", state);
            i.putExtra("app-name", AppUtils.useStaticColorFilter ? "BlackPlayer" : "BlackPlayer EX");
            i.putExtra("app-package", "com.ixvivio.blackplayerfree");
            i.putExtra("artist", t.artist);
            i.putExtra("album", t.album);
            i.putExtra("track", t.title);
            // The duration is converted to whole seconds by truncation, so 215500 ms is sent as
            // 215.
            i.putExtra("duration", (int) (t.durationMs * 0.001f));
            i.putExtra("source", "P");
            i.putExtra("track-number", t.trackNumber);
            sendBroadcast(i);
        }
    }

    // ---------------------- Notification methods ---------------------- //

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void updateNotification(@Nullable Track t) {

        // The Nougat-style branch builds a fresh platform notification with MediaStyle and
        // returns; otherwise the custom RemoteViews branch below runs. Both skip posting only when
        // suppression and auto-hide are on together, and a null track removes the notification.
        if (useNougatStyle) {
            try {
                if (!isSuppressed || !autoHideNotification) {
                    if (t == null) {
                        stopForegroundNotification();
                    } else {
                        if (this.defaultArt == null) {
                            this.defaultArt = IconCache.getMenuIconForTheme(this, useBlackButtons);
                        }
                        loadNotificationIcons();

                        Notification.MediaStyle style = new Notification.MediaStyle();
                        // The compact view shows actions 0, 1 and 2, the previous, play or pause,
                        // and next actions added below; a fourth button appears only in the
                        // expanded view.
                        style.setShowActionsInCompactView(0, 1, 2);
                        Notification.Builder builder = new Notification.Builder(this);

                        builder.setShowWhen(false);
                        builder.setSmallIcon(com.dd.sdk.R.attr.windowFixedHeightMajor);
                        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

                        // The media session token and colorization are set only on Oreo and later
                        // with an existing client. A failure to get the session is logged and the
                        // notification is still built.
                        if (AppUtils.hasOreo && this.remoteControlClient != null) {
                            try {
                                MediaSession sess = this.remoteControlClient.getMediaSession();
                                if (sess != null) {
                                    style.setMediaSession(sess.getSessionToken());
                                }
                            } catch (Throwable t1) {
                                AppUtils.logException(t1);
                            }

                            if (AppUtils.hasMarshmallow) {
                                builder.setColorized(true);
                            }
                        }

                        // This branch always makes the notification removable by swipe, whatever
                        // the swipe preference.
                        builder.setDeleteIntent(deleteIntent);
                        builder.setAutoCancel(true);

                        builder.addAction(new Notification.Action.Builder(Icon.createWithBitmap(this.prevIcon), "Previous Track", this.prevIntent).build());

                        // The middle action always sends the pause intent; only its icon follows
                        // the current state.
                        boolean isPlaying = MusicController.getInstance().isPlayingNow();
                        builder.addAction(new Notification.Action.Builder(Icon.createWithBitmap(isPlaying ? this.pauseIcon : playIcon), "Play / Pause", this.pauseIntent).build());
                        builder.addAction(new Notification.Action.Builder(Icon.createWithBitmap(nextIcon), "Next Track", this.nextIntent).build());

                        // The extra button exists only in the EX build when the mode is not 1.
                        // Mode 5 follows shuffle, mode 2 favorite state and mode 6 repeat mode,
                        // while modes 3 and 4 use fixed icons. The button always sends
                        // favoriteIntent.
                        if (AppUtils.isExBuild && this.favoriteButtonMode != 1) {
                            int icon = com.ms.pluto.player.R.drawable.ic_shuffle_off_notification;
                            if (this.favoriteButtonMode == 5) {
                                if (MusicController.getInstance().shuffleMode == 1) {
                                    icon = com.ms.pluto.player.R.drawable.ic_shuffle_black_24dp;
                                } else {
                                    icon = com.ms.pluto.player.R.drawable.ic_shuffle_off_notification;
                                }
                            } else if (this.favoriteButtonMode == 2) {
                                icon = PlaylistUtils.isFavorite(t, this) ? com.dd.sdk.R.attr.titleMarginEnd : com.ms.pluto.player.R.drawable.ic_unfavorite_notification;
                            } else if (this.favoriteButtonMode == 3) {
                                icon = com.ms.pluto.player.R.drawable.ic_search_black;
                            } else if (this.favoriteButtonMode == 4) {
                                icon = com.dd.sdk.R.attr.searchIcon;
                            } else if (this.favoriteButtonMode == 6) {
                                int repeatMode = MusicController.getInstance().repeatMode;
                                if (repeatMode == 1) {
                                    icon = com.dd.sdk.R.attr.windowMinWidthMinor;
                                } else if (repeatMode == 2) {
                                    icon = com.dd.sdk.R.attr.windowNoTitle;
                                } else {
                                    icon = com.ms.pluto.player.R.drawable.ic_shuffle_off_notification;
                                }
                            }

                            Icon action = Icon.createWithResource(this, icon);

                            builder.addAction(new Notification.Action.Builder(action, "Next Track", this.favoriteIntent).build());
                        }

                        builder.setStyle(style);

                        builder.setContentTitle(t.title);
                        builder.setContentText(t.artist);

                        // The accent color comes from the album drawable. An accent of -1 gives
                        // -16777216, which is 0xFF000000, opaque black; any other accent is passed
                        // through ThemeColors.subtractColors with a fixed color.
                        Drawable albumArt = AlbumArtUtils.getAlbumDrawable(this, t.albumId, defaultArt);

                        int accentColor = AlbumArtUtils.getAccentOrCached(t.albumId, albumArt);
                        builder.setColor(accentColor == -1 ? -16777216 : ThemeColors.subtractColors(accentColor, -10461088));

                        builder.setLargeIcon(AppUtils.copyDrawableToBitmap(albumArt));

                        // On this path the subtext never includes the next track, because
                        // getSubText is called with its Nougat flag set.
                        builder.setSubText(getSubText(t, true));

                        if (this.prefs.getBoolean("notitication_now_playing_resume", false)) {
                            Intent notificationIntent = new Intent(this, ViewPagerActivity.class);
                            notificationIntent.putExtra("OPEN_NOWPLAYING", true);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            builder.setContentIntent(PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            Intent notificationIntent = new Intent(this, ViewPagerActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            builder.setContentIntent(PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        }

                        Notification notification = builder.build();

                        // While paused, the notification is posted with notify and foreground is
                        // released without removing it, so the controls stay while the service is
                        // no longer held in the foreground. During playback startForeground is
                        // used. isForeground records success either way; an IllegalStateException
                        // leaves it false.
                        try {
                            if (!isPlaying) {
                                notificationManager.notify(notificationId, notification);
                                stopForeground(false);
                            } else {
                                startForeground(notificationId, notification);
                            }
                            this.isForeground = true;
                        } catch (IllegalStateException e1) {
                            AppUtils.logException(e1);
                            this.isForeground = false;
                        }
                    }
                }
            } catch (Throwable t1) {
                AppUtils.logException(t1);
            }
            return;
        }

        try {

            if (!isSuppressed || !autoHideNotification) {
                if (t == null) {
                    stopForegroundNotification();
                    return;
                }

                // The custom branch uses the Nougat small layout on Nougat and later and the stock
                // one before, while the big layout is always the stock one.
                if (this.defaultArt == null) {
                    this.defaultArt = IconCache.getMenuIconForTheme(this, useBlackButtons);
                }

                int small_layout;

                if (AppUtils.hasNougat) {
                    small_layout = com.ms.pluto.player.R.layout.notification_small_nougat;
                } else {
                    small_layout = com.ms.pluto.player.R.layout.notification_small_stock;
                }

                String packageName = this.getPackageName();
                RemoteViews bigNotiView = new RemoteViews(packageName, com.ms.pluto.player.R.layout.notification_big_stock);
                RemoteViews smallView = new RemoteViews(packageName, small_layout);

                int albumId = t.albumId;

                // --- Background Mode --- //
                if (this.backgroundMode == 2) { // White
                    // Background modes 2 and 3 paint both views white or black before the art is
                    // set; mode 4 is handled once the art bitmap is known.
                    bigNotiView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFFFFFFFF);
                    smallView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFFFFFFFF);
                } else if (this.backgroundMode == 3) { // Black
                    bigNotiView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFF000000);
                    smallView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFF000000);
                }

                // With album art, both views show the copied bitmap, falling back to defaultArt.
                // In mode 4 the background takes the accent color with black buttons and the dark
                // vibrant color otherwise, both cached per album.
                if (!AlbumArtUtils.noArtworkIds.get(albumId)) {
                    Bitmap b = AppUtils.copyDrawableToBitmap(AlbumArtUtils.getAlbumDrawable(this, albumId, this.defaultArt));
                    if (b == null) {
                        b = AppUtils.drawableToBitmap(this.defaultArt);
                    }
                    if (b != null) {
                        bigNotiView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, b);
                        smallView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, b);

                        if (this.backgroundMode == 4) {
                            BitmapDrawable d = new BitmapDrawable(b);
                            int color;
                            if (useBlackButtons) {
                                color = AlbumArtUtils.getAccentOrCached(albumId, d);
                            } else {
                                color = AlbumArtUtils.getDarkVibrantOrCached(albumId, d);
                            }

                            bigNotiView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", color);
                            smallView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", color);
                        }
                    }
                } else {
                    // Without album art both views show defaultArt. Modes 4 and 5 then take their
                    // background from the text mode: transparent for mode 1, white for mode 2
                    // (which has black text), and black for any other mode (white text).
                    bigNotiView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, this.defaultArt.bitmap);
                    smallView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, defaultArt.bitmap);

                    if (this.backgroundMode == 5 || this.backgroundMode == 4) {
                        int color;
                        if (this.textColorMode == 1) {
                            color = 0x00000000;
                        } else if (this.textColorMode == 2) {
                            color = 0xFFFFFFFF;
                        } else {
                            color = 0xFF000000;
                        }
                        bigNotiView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", color);
                        smallView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", color);

                    }
                }

                // Icons are loaded only now, and the play button gets the pause icon while playing
                // and the play icon otherwise.
                loadNotificationIcons();

                // --- Play / Pause --- //
                Bitmap playPauseButton;
                if (MusicController.getInstance().isPlayingNow()) {
                    playPauseButton = this.pauseIcon;
                } else {
                    playPauseButton = this.playIcon;
                }

                smallView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_play, playPauseButton);
                bigNotiView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_play, playPauseButton);
                smallView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_artisttitle, t.artist);
                smallView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_songtitle, t.title);

                bigNotiView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_artisttitle, t.artist);
                bigNotiView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_songtitle, t.title);

                // The big view gets the full subtext with the next track; the small view gets the
                // short form only on Nougat, where its layout has that line.
                bigNotiView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_nextsong, getSubText(t, false));

                if (AppUtils.hasNougat) {
                    smallView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_nextsong, getSubText(t, true));
                }

                // The ticker is written into the shared builder and remains for later builds until
                // overwritten. With position display it looks like "3/20 Artist - Title"; a null
                // artist or title is left out.
                if (!isSuppressed && showTicker) {
                    StringBuilder tickerText = new StringBuilder();
                    if (showTrackPosition) {
                        tickerText.append(MusicController.getInstance().historyStack.size).append('/').append(MusicController.getInstance().getTotalQueueSize()).append(' ');
                    }
                    if (t.artist != null) {
                        tickerText.append(t.artist).append(" - ");
                    }
                    if (t.title != null) {
                        tickerText.append(t.title);
                    }
                    notificationBuilder.setTicker(tickerText.toString());
                }

                // Every view change that touches the shared builder, and the build and post
                // themselves, happen under notificationLock, so a concurrent preference change
                // cannot alter the builder in the middle of a build.
                synchronized (PlaybackService.notificationLock) {

                    // Play Pause
                    smallView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_play, this.pauseIntent);
                    smallView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_next, this.nextIntent);
                    bigNotiView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_play, this.pauseIntent);
                    bigNotiView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_next, this.nextIntent);
                    bigNotiView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_prev, this.prevIntent);

                    // Remove option
                    if (!this.isSwipeRemovable) {
                        // A stop button is wired only when the notification cannot be swiped away;
                        // otherwise it is hidden in both views.
                        bigNotiView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_remove, this.stopIntent);
                        smallView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_remove, this.stopIntent);
                    } else {
                        bigNotiView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_remove, View.GONE);
                        smallView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_remove, View.GONE);
                    }

                    bigNotiView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_next, nextIcon);
                    smallView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_next, nextIcon);

                    // In the EX build, modes other than 1 show the favorite button in the big view
                    // and wire it to favoriteIntent. Modes 5, 2, 3 and 4 pick a resource by button
                    // color; mode 6 gets its image further down.
                    if (AppUtils.isExBuild) {
                        if (this.favoriteButtonMode != 1) {
                            bigNotiView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_favorite, View.VISIBLE);
                            bigNotiView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_favorite, this.favoriteIntent);
                            if (this.favoriteButtonMode == 5) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.ms.pluto.player.R.drawable.ic_shuffle_black_24dp : com.dd.sdk.R.attr.switchTextAppearance);
                            } else if (this.favoriteButtonMode == 2) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.dd.sdk.R.attr.titleMarginBottom : com.dd.sdk.R.attr.spinnerStyle);
                            } else if (this.favoriteButtonMode == 3) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.ms.pluto.player.R.drawable.ic_search_black : com.ms.pluto.player.R.drawable.ic_search);
                            } else if (this.favoriteButtonMode == 4) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.dd.sdk.R.attr.textAppearanceSearchResultTitle : com.dd.sdk.R.attr.searchIcon);
                            }
                        } else {
                            bigNotiView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_favorite, View.GONE);
                        }
                    }

                    bigNotiView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_prev, prevIcon);

                    // Show previous button?
                    if (showPrevButton) {
                        // The previous button is always present in the big view, while the small
                        // view shows it only when the preference allows.
                        smallView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_prev, this.prevIcon);
                        smallView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_prev, this.prevIntent);
                    } else {
                        smallView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_prev, View.GONE);
                    }

                    // If notification is not swipable
                    // Change remove buttons to black/white depending on theme
                    if (!isSwipeRemovable) {
                        // The stop icon uses a different resource for black buttons than for light
                        // ones.
                        if (useBlackButtons) {
                            smallView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_remove, com.dd.sdk.R.attr.showText);
                            bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_remove, com.dd.sdk.R.attr.showText);
                        } else {
                            smallView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_remove, com.dd.sdk.R.attr.showDividers);
                            bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_remove, com.dd.sdk.R.attr.showDividers);
                        }
                    }

                    // Change text color
                    if (textColorMode != 1) {
                        // Mode 2 gives black titles and other modes white ones. Secondary lines
                        // use the same color at alpha 0x8A, about 54 percent, so they read as
                        // dimmer than the title.
                        final int textColor = this.getNotificationTextColor();

                        int subtitleColor;

                        if (textColor == 0xFFFFFFFF) {
                            subtitleColor = 0x8AFFFFFF;
                        } else {
                            subtitleColor = 0x8A000000;
                        }

                        bigNotiView.setTextColor(com.ms.pluto.player.R.id.tv_notification_songtitle, textColor);
                        bigNotiView.setTextColor(com.ms.pluto.player.R.id.tv_notification_nextsong, subtitleColor);
                        bigNotiView.setTextColor(com.ms.pluto.player.R.id.tv_notification_artisttitle, subtitleColor);

                        smallView.setTextColor(com.ms.pluto.player.R.id.tv_notification_songtitle, textColor);
                        smallView.setTextColor(com.ms.pluto.player.R.id.tv_notification_artisttitle, subtitleColor);
                        if (AppUtils.hasNougat) {
                            smallView.setTextColor(com.ms.pluto.player.R.id.tv_notification_nextsong, subtitleColor);
                        }
                    }

                    // Change icon alpha
                    if (this.favoriteButtonMode != 1) {
                        // Alpha 255 marks the option as on and 70 as off. Mode 2 checks favorite
                        // state, mode 6 also swaps the image for repeat mode 1 or the other
                        // non-zero modes, and mode 5 checks shuffle mode.
                        if (this.favoriteButtonMode == 2) {
                            if (PlaylistUtils.isFavorite(t.id, this)) {
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 255);
                            } else {
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 70);
                            }
                        } else if (this.favoriteButtonMode == 6) {
                            int repeatMode = MusicController.getInstance().repeatMode;
                            if (repeatMode == 1) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.dd.sdk.R.attr.windowMinWidthMajor : com.dd.sdk.R.attr.subtitleTextAppearance);
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 255);
                            } else if (repeatMode != 0) {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.ms.pluto.player.R.drawable.ic_repeat_one_black_48dp : com.dd.sdk.R.attr.suggestionRowLayout);
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 255);
                            } else {
                                bigNotiView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_favorite, useBlackButtons ? com.dd.sdk.R.attr.windowMinWidthMajor : com.dd.sdk.R.attr.subtitleTextAppearance);
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 70);
                            }
                        } else if (this.favoriteButtonMode == 5) {
                            if (MusicController.getInstance().shuffleMode == 1) {
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 255);
                            } else {
                                bigNotiView.setInt(com.ms.pluto.player.R.id.btn_notification_favorite, "setAlpha", 70);
                            }
                        }
                    }

                    // Both custom views are attached to the shared builder, so the posted
                    // notification uses them instead of any standard template.
                    notificationBuilder.setCustomBigContentView(bigNotiView);
                    notificationBuilder.setCustomContentView(smallView);

                    Notification notification = notificationBuilder.build();

                    // Unlike the Nougat-style branch, a paused notification leaves foreground only
                    // when swipe removal is on; otherwise it stays a foreground notification even
                    // while paused.
                    try {
                        if (isSwipeRemovable && !MusicController.getInstance().isPlayingNow()) {
                            notificationManager.notify(notificationId, notification);
                            stopForeground(false);
                        } else {
                            startForeground(notificationId, notification);
                        }
                        this.isForeground = true;
                    } catch (IllegalStateException e1) {
                        AppUtils.logException(e1);
                        this.isForeground = false;
                    }
                }
            }
        } catch (Throwable t1) {
            // Any other failure during the build is logged and the service is treated as not in
            // the foreground.
            AppUtils.logException(t1);
            this.isForeground = false;
        }
    }

    private String getSubText(Track t, boolean isNougat) {
        String nextSongTxt;
        // For title mode 1 the result starts with position/total, such as "3/20". Unless isNougat
        // is set, it goes on with the prefix and the next track's title and artist, for example
        // "3/20 Next: Title - Artist", or the prefix and '-' when there is no next track.
        if (this.titleMode == 1) {
            Track nextTrack = TrackUtils.getTrackById(MusicController.getInstance().getNextTrackId(), this);
            StringBuilder sb = new StringBuilder();
            sb.append(MusicController.getInstance().historyStack.size).append('/').append(MusicController.getInstance().getTotalQueueSize());
            if (!isNougat) {
                if (nextTrack != null) {
                    sb.append(this.nextTrackPrefix).append(nextTrack.title);

                    if (nextTrack.artist != null) {
                        sb.append(" - ").append(nextTrack.artist);
                    }
                } else {
                    sb.append(this.nextTrackPrefix).append('-');
                }
            }

            nextSongTxt = sb.toString();
        } else {
            // Mode 2 gives the album; every other mode gives an empty string.
            nextSongTxt = this.titleMode == 2 ? t.album : this.titleMode == 3 ? "" : "";
        }
        return nextSongTxt;
    }

    public final void updateCompactNotification(@Nullable Track t) {

        try {
            // Used before Jelly Bean: a single small RemoteViews set as the builder's content,
            // with the same suppression and null-track rules as updateNotification.
            if (!isSuppressed || !autoHideNotification) {
                if (t == null) {
                    stopForegroundNotification();
                    return;
                }

                // The list-item icon is loaded once and kept in cachedArt as this path's fallback
                // art.
                if (this.cachedArt == null) {
                    this.cachedArt = IconCache.getListItemIcon(this);
                }
                loadNotificationIcons();
                RemoteViews normalView = new RemoteViews(this.getPackageName(), com.ms.pluto.player.R.layout.notification_small_stock);
                int albumId = t.albumId;
                // -- Background Mode -- //
                if (this.backgroundMode == 2) { // White
                    normalView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFFFFFFFF);
                } else if (this.backgroundMode == 3) { // Black
                    normalView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0xFF000000);
                }

                if (!AlbumArtUtils.noArtworkIds.get(albumId)) {
                    FixedBitmapDrawable art = AlbumArtUtils.getAlbumCover(this, albumId, this.cachedArt);
                    // getAlbumCover gets cachedArt as its fallback, so a result identical to
                    // cachedArt counts as no real art. Only real art can set the mode 4 color;
                    // otherwise modes 4 and 5 clear the background to transparent.
                    if (art != null && art != this.cachedArt) {
                        // Background mode 4 takes its color from the album art
                        if (this.backgroundMode == 4) {
                            int color;
                            if (useBlackButtons) {
                                color = AlbumArtUtils.getAccentColor(albumId, art);
                            } else {
                                color = AlbumArtUtils.loadDarkVibrantColor(albumId, art);
                            }
                            normalView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", color);
                        }
                        normalView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, art.bitmap);
                    } else {
                        if (this.backgroundMode == 5 || backgroundMode == 4) {
                            normalView.setInt(com.ms.pluto.player.R.id.layout_notification, "setBackgroundColor", 0x00000000);
                        }
                        normalView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, this.cachedArt.bitmap);
                    }

                } else { // No Album art
                    // Albums listed in noArtworkIds use the cached icon without any lookup.
                    normalView.setImageViewBitmap(com.ms.pluto.player.R.id.img_notification_albumart, this.cachedArt.bitmap);
                }

                // Set song info
                normalView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_artisttitle, t.artist);
                normalView.setTextViewText(com.ms.pluto.player.R.id.tv_notification_songtitle, t.title);

                // Set playback button
                if (MusicController.getInstance().isPlayingNow()) {
                    normalView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_play, this.pauseIcon);
                } else {
                    normalView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_play, this.playIcon);
                }

                // Unlike the Jelly Bean path, the ticker here is also set only while playing.
                if (showTicker && !isSuppressed && MusicController.getInstance().isPlayingNow()) {
                    StringBuilder tickerText = new StringBuilder();
                    if (showTrackPosition) {
                        tickerText.append(MusicController.getInstance().historyStack.size).append('/').append(MusicController.getInstance().getTotalQueueSize()).append(' ');
                    }
                    if (t.artist != null) {
                        tickerText.append(t.artist).append(" - ");
                    }
                    if (t.title != null) {
                        tickerText.append(t.title);
                    }
                    notificationBuilder.setTicker(tickerText.toString());
                }

                notificationBuilder.setContent(normalView);

                // -- Button intents -- //
                synchronized (notificationLock) {
                    // The stop button is always wired and always uses one resource on this path,
                    // whatever the swipe and button-color preferences.
                    normalView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_play, this.pauseIntent);
                    normalView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_next, this.nextIntent);
                    normalView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_remove, this.stopIntent);
                    normalView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_next, nextIcon);
                    normalView.setImageViewResource(com.ms.pluto.player.R.id.btn_notification_remove, com.dd.sdk.R.attr.showDividers);

                    {
                        // Show previous button?
                        if (showPrevButton) {
                            normalView.setImageViewBitmap(com.ms.pluto.player.R.id.btn_notification_prev, this.prevIcon);
                            normalView.setOnClickPendingIntent(com.ms.pluto.player.R.id.btn_notification_prev, this.prevIntent);
                        } else {
                            normalView.setViewVisibility(com.ms.pluto.player.R.id.btn_notification_prev, View.GONE);
                        }

                        // Both lines get the same color here; there is no dimmer subtitle color as
                        // in the custom Jelly Bean layout.
                        if (textColorMode != 1) {
                            final int txtColor = this.getNotificationTextColor();

                            normalView.setTextColor(com.ms.pluto.player.R.id.tv_notification_artisttitle, txtColor);
                            normalView.setTextColor(com.ms.pluto.player.R.id.tv_notification_songtitle, txtColor);
                        }
                    }

                    // This path always posts through startForeground, even while paused, and any
                    // failure leaves isForeground false.
                    try {
                        startForeground(notificationId, this.notificationBuilder.build());
                        isForeground = true;
                    } catch (IllegalStateException e1) {
                        isForeground = false;
                    } catch (Exception e) {
                        isForeground = false;
                    }

                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            isForeground = false;
        }
    }

    // ---------------------- Binding ---------------------- //

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same ServiceBinder instance.
        return this.binder;
    }

    protected final void scheduleTimeout() {
        synchronized (alarmLock) {
            try {
                if (alarmManager == null) {
                    this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                }
                // The alarm fires 320000 ms, that is 5 minutes 20 seconds, of elapsed realtime
                // from now and wakes the device if needed. Setting it again with the same
                // PendingIntent replaces the earlier alarm instead of adding one.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 320000L, timeoutIntent);
                isTimeoutPending = true;
            } catch (Throwable t) {
                Crashlytics.logException(t);
            }
        }
    }

    protected final void cancelTimeout() {
        synchronized (alarmLock) {
            try {
                if (alarmManager == null) {
                    this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                }
                // The flag is cleared before the cancel so it is false even if cancelling throws.
                isTimeoutPending = false;
                alarmManager.cancel(timeoutIntent);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    // ---------------------- Preferences ---------------------- //

    private void loadNotificationBackground() {
        String default_pref;
        // The EX build on Lollipop and later defaults to mode 4, colored from album art;
        // everything else defaults to mode 1. The stored string must be numeric, since it goes
        // through Integer.parseInt.
        if (AppUtils.isExBuild && AppUtils.hasLollipop) {
            default_pref = "4";
        } else {
            default_pref = "1";
        }
        this.backgroundMode = Integer.parseInt(this.prefs.getString("notification_background", default_pref));
    }

    private void loadPreferEmbedded() {
        // Off by default; when on, loadArtBitmap tries art embedded in the file before album art.
        this.preferEmbeddedArt = this.prefs.getBoolean("prefer_embedded", false);
    }

    private void loadNotificationTextColor() {
        // Stored as a string, parsed to the mode codes described at textColorMode; default 1.
        this.textColorMode = Integer.parseInt(this.prefs.getString("notification_text_color", "1"));
    }

    private void loadPreviousTrackPref() {
        // Shows the previous button in the small view unless turned off.
        this.showPrevButton = this.prefs.getBoolean("notification_previous_track", true);
    }

    private void loadSaveQueuePref() {
        // Saving the queue is on by default.
        this.saveQueueEnabled = this.prefs.getBoolean("fix_save_queue", true);
    }

    /**
     * Implemented by subclasses to run a remote action. onStartCommand calls it for every action
     * except the favorite toggle and the timeout, after the controller's context and audio manager
     * are set; the action is 21 when the intent has no extras.
     */
    public abstract void onStart(int action);
}
