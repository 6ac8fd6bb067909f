/*
 * Shows the player's queue as a drag-sortable list: rows before adapter.playingIndex are history,
 * the row at it is the current track, and rows after it are upcoming, and drags, swipes and taps
 * are kept in step with MusicController. Most edits call the controller first and change the
 * adapter only when that call returns true, so the list and the player order stay matched.
 * onResume reloads the list in a background task and registers the fragment for controller event
 * codes delivered to onValue, and onPause unregisters it. A button bar offers save, shuffle and an
 * options popup, and an optional row of gapless and crossfade switches writes both the player
 * state and PlayerPrefs.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.adapter.PlayQueueAdapter;
import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackMenuClickListener;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.view.FixedViewPager;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the playing queue
 */
public final class PlayQueueFragment extends BaseGridFragment implements
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener, IntValueListener,
        DragSortListView.DropListener, DragSortListView.RemoveListener {
    /**
     * Re-inserts the saved track when clicked.
     */
    private final View.OnClickListener undoListener = new UndoListener(this);
    /**
     * Default shared preferences, assigned in onActivityCreated; isAutoScrollEnabled and the
     * options popup read it, so they must not run before that.
     */
    SharedPreferences preferences;
    /**
     * Holds the one removal Snackbar; a new removal dismisses the old one first, and onDestroy
     * dismisses it.
     */
    private Snackbar snackbar;
    /**
     * Only the latest reload task is tracked, so reloadQueue can cancel it before starting
     * another.
     */
    protected AsyncTask<?, ?, ?> loadTask;
    /**
     * Set to true in onResume and for event codes 12 and 24 in onValue.
     */
    protected boolean resumed;

    @Nullable
    protected ImageView moreButton;
    PlayQueueAdapter adapter;
    DragSortListView listView;
    /**
     * Both are cached from preferences in onActivityCreated; onItemClick reads slideBack, and
     * remove and drop read autoScroll.
     */
    boolean slideBack, autoScroll;
    /**
     * The track that undo re-inserts.
     */
    Track pendingTrack;

    /**
     * The position at which undo re-inserts the track.
     */
    int insertPosition;
    @Nullable
    private CompoundButton crossfadeSwitch, gaplessSwitch;
    private TextView shuffleButton, saveButton;
    private boolean darkTheme = false;
    /**
     * Set after a remove or drop when autoScroll is on, and cleared by handleQueueChanged.
     */
    boolean queueChanged = false;

    /**
     * Auto-scroll is off whenever AppUtils.useStaticColorFilter is set, whatever the stored
     * preference says, and defaults to false.
     */
    private boolean isAutoScrollEnabled() {
        return !AppUtils.useStaticColorFilter && preferences.getBoolean("queue_auto_scroll", false);
    }

    @SuppressLint("NewApi")
    @Override
    public final void onClick(final View v) {

        // Shuffle needs no Activity, so it is handled before the null-activity check.
        if (v == shuffleButton) {
            MusicController.getInstance().shuffleQueue(true);
        } else {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;

            if (v == saveButton) {
                if (adapter == null) {
                    return;
                }
                // An empty queue shows an error instead of the playlist dialog; earlier croutons
                // are cancelled first so alerts don't stack.
                if (adapter.isEmpty()) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(activity, R.string.Error_unknown, Style.ALERT).show();
                } else
                    DialogHelper.showAddToPlaylistDialog(adapter.items, activity, null);
            } else if (v == moreButton && moreButton != null) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                Menu menu = popup.getMenu();

                // With useStaticColorFilter set, the reduced-width, slide-back and auto-scroll
                // items are not added and stay null; QueueMenuListener receives those nulls.
                MenuItem reducedWidth = AppUtils.useStaticColorFilter ? null : menu.add(R.string.reduced_width);
                if (reducedWidth != null) {
                    reducedWidth.setCheckable(true);
                    reducedWidth.setChecked(AppSettings.isReduceQueueWidth(getActivity()));
                }

                MenuItem slideBack = AppUtils.useStaticColorFilter ? null : menu
                        .add(R.string.auto_slide_back);
                if (slideBack != null) {
                    slideBack.setCheckable(true);
                    slideBack.setChecked(preferences.getBoolean("queue_slide_back", false));
                }

                MenuItem screenAlwaySon = menu.add(R.string.screen_always_on);
                if (screenAlwaySon != null) {
                    screenAlwaySon.setCheckable(true);
                    screenAlwaySon.setChecked(AppSettings
                            .isScreenAlwaysOn(getActivity()));
                }
                MenuItem screenRotationLock = menu.add(R.string.screen_rotation_lock);
                if (screenRotationLock != null) {
                    screenRotationLock.setCheckable(true);
                    screenRotationLock.setChecked(AppSettings.isLockRotation(activity));
                }
                MenuItem autoScroll = AppUtils.useStaticColorFilter ? null : menu.add(R.string.auto_scroll);
                if (autoScroll != null) {
                    autoScroll.setCheckable(true);
                    autoScroll.setChecked(isAutoScrollEnabled());
                }

                MenuItem switchBar = menu.add(R.string.quick_toggles);
                switchBar.setCheckable(true);
                switchBar.setChecked(PlayerPrefs.isGaplessCrossfadeRow(getActivity()));
                MenuItem goToItem = menu.add(R.string.go_to_current_track);
                MenuItem clearItem = menu.add(R.string.clear_queue);
                MenuItem duplicates = menu.add(R.string.remove_duplicates);
                MusicController.getInstance();
                MenuItem restoreItem = menu.add(R.string.queue_restore);

                // All created items are passed in so the listener can tell which one was tapped by
                // identity.
                popup.setOnMenuItemClickListener(new QueueMenuListener(this, reducedWidth, activity, slideBack, autoScroll,
                        clearItem, screenAlwaySon, goToItem, duplicates, switchBar, screenRotationLock, restoreItem));
                popup.show();
            }
        }
    }

    /**
     * Each listener is detached while the checked state is set, so a programmatic change doesn't
     * reach onCheckedChanged and write prefs back or call the controller.
     */
    protected final void syncSwitches() {
        boolean isPlaybackGapless = PlayerPrefs.isGaplessPlayback(getActivity());
        if (crossfadeSwitch != null) {
            crossfadeSwitch.setOnCheckedChangeListener(null);
            // Crossfade shows as checked only when gapless is on as well, matching the rule kept
            // in onCheckedChanged.
            crossfadeSwitch.setChecked(isPlaybackGapless && PlayerPrefs.isCrossfadingEnabled(getActivity()));
            crossfadeSwitch.setOnCheckedChangeListener(this);
        }
        if (gaplessSwitch != null) {
            gaplessSwitch.setOnCheckedChangeListener(null);
            gaplessSwitch.setChecked(isPlaybackGapless);
            gaplessSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Needs getView() to be non-null; the views are looked up only once, so later calls just
     * reapply colour and size.
     */
    protected final void setupSwitches() {
        Typeface typeface = Typefaces.getBoldTypeface(getActivity());
        if (crossfadeSwitch == null) {
            crossfadeSwitch = (CompoundButton) getView().findViewById(R.id.switch_playqueue_crossfade);
            crossfadeSwitch.setTypeface(typeface);
        }
        if (gaplessSwitch == null) {
            gaplessSwitch = (CompoundButton) getView().findViewById(R.id.switch_playqueue_gapless);
            gaplessSwitch.setTypeface(typeface);
        }
        if (darkTheme && !AppUtils.isPortrait(getResources())) {
            crossfadeSwitch.setTextColor(Color.BLACK);
            gaplessSwitch.setTextColor(Color.BLACK);
        }
        // Text size: reduced width on a non-tablet gives 11sp; otherwise densityDpi above 240
        // gives 12sp (for example 320 → 12), 160 or below gives 11sp, and 161 to 240 keeps the
        // layout's size.
        int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
        if (AppSettings.isReduceQueueWidth(getActivity()) && !AppSettings.isTabletLayout(getActivity())) {

            gaplessSwitch.setTextSize(11f);
            crossfadeSwitch.setTextSize(11f);

        } else if (densityDpi > 240) {
            gaplessSwitch.setTextSize(12f);
            crossfadeSwitch.setTextSize(12f);
        } else if (densityDpi <= 160) {
            gaplessSwitch.setTextSize(11f);
            crossfadeSwitch.setTextSize(11f);
        }
    }

    /**
     * Static so it can be called without a fragment instance; the stored flag defaults to true.
     */
    public static boolean isClearCompleteEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("queue_clear_complete", true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue, container, false);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        View view = getView();
        moreButton = (ImageView) view.findViewById(R.id.img_queue_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
        Typeface typefaceRegular = Typefaces.getRegularTypeface(activity);

        // darkTheme is taken from the now-playing light-theme setting, and where it is set the
        // buttons and switches get black text.
        darkTheme = AppSettings.isNowPlayingLightTheme(activity);

        saveButton = (TextView) view.findViewById(R.id.tv_playqueue_saveplayqueu);
        saveButton.setTypeface(typefaceRegular);
        saveButton.setOnClickListener(this);
        saveButton.setOnLongClickListener(this);

        shuffleButton = (TextView) view.findViewById(R.id.tv_playqueue_shuffle);
        shuffleButton.setOnClickListener(this);
        shuffleButton.setTypeface(typefaceRegular);
        boolean isCrossfadeRowSet = PlayerPrefs.isGaplessCrossfadeRow(activity);
        // Without the gapless/crossfade row setting, the row is hidden and the switches stay null,
        // which syncSwitches and onClick tolerate.
        if (isCrossfadeRowSet) {
            setupSwitches();
        } else {
            view.findViewById(R.id.layout_quick_queue).setVisibility(View.GONE);
        }
        boolean translucent = preferences.getBoolean("queue_translucent_actions", false);

        if (translucent) {
            View actions = getView().findViewById(R.id.linearLayout_queuebuttons);

            if (AppUtils.isPortrait(getResources())) {

                // ARGB colours with a low alpha (0x2A): a faint white tint when darkTheme is set,
                // otherwise a faint black one.
                int color = darkTheme ? 0x2AFFFFFF : 0x2A000000;

                if (actions != null) {
                    actions.setBackgroundColor(color);
                }
                final View queueRow = getView().findViewById(R.id.layout_quick_queue);
                if (queueRow != null) {
                    queueRow.setBackgroundColor(color);
                }
            }
            if (darkTheme) {
                saveButton.setTextColor(Color.BLACK);
                shuffleButton.setTextColor(Color.BLACK);

                if (crossfadeSwitch != null) {
                    crossfadeSwitch.setTextColor(Color.BLACK);
                }
                if (gaplessSwitch != null) {
                    gaplessSwitch.setTextColor(Color.BLACK);
                }

                if (moreButton != null) {
                    moreButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
                }
            }
        } else if (darkTheme && !AppUtils.isPortrait(getResources())) {
            if (moreButton != null) {
                moreButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
            }
            saveButton.setTextColor(Color.BLACK);
            shuffleButton.setTextColor(Color.BLACK);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read once here, so a change made through the options popup reaches these fields only
        // when they are assigned again.
        slideBack = !AppUtils.useStaticColorFilter
                && preferences.getBoolean("queue_slide_back", false);
        autoScroll = isAutoScrollEnabled();
        listView = (DragSortListView) view.findViewById(R.id.list_playqueue);
        // The controller is both the float-view manager and the touch listener; sorting is always
        // on, while swipe removal follows the queue-swipe setting.
        DragSortController dragSortListViewManager = new DragSortController(listView);
        {
            dragSortListViewManager.setSortEnabled(true);
            dragSortListViewManager.setRemoveEnabled(AppSettings.isQueueSwipeRemove(activity));
        }
        listView.setFloatViewManager(dragSortListViewManager);
        listView.setOnTouchListener(dragSortListViewManager);
        listView.setDropListener(this);
        listView.setRemoveListener(this);
        adapter = new PlayQueueAdapter(activity, darkTheme);
        listView.setSmoothScrollbarEnabled(AppUtils.hasKitKat);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);
        // With darkTheme the float view manager is replaced by a SimpleFloatViewManager with a 0
        // (fully transparent) background, while touches still go to the DragSortController.
        if (darkTheme) {
            // blank float view
            SimpleFloatViewManager controller = new SimpleFloatViewManager(listView);
            controller.setBackgroundColor(0);
            listView.setFloatViewManager(controller);
        }

        // Registered so the host activity knows the queue list's scrolling view; onDestroy clears
        // it again.
        if (activity instanceof PlayerBaseActivity) {
            ((PlayerBaseActivity) activity).setScrollableView2(listView);
        }
    }

    @Override
    public final void onPause() {
        // Paired with addListener in onResume, so controller events reach onValue only while the
        // fragment is resumed.
        MusicController.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof PlayerBaseActivity) {
            ((PlayerBaseActivity) getActivity()).setScrollableView2(null);
        }
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * cancel(false) does not interrupt a running task; it only marks it cancelled before the new
     * one starts on the shared background executor.
     */
    protected final void reloadQueue() {
        if (loadTask != null)
            loadTask.cancel(false);

        loadTask = new LoadRecentAlbumsTask(this).executeOnExecutor(
                AppUtils.backgroundExecutor, (Void) null);
    }

    /**
     * Called by DragSortListView after a swipe; the three branches handle the current track,
     * history and the upcoming queue differently.
     */
    @Override
    public final void remove(int position) {

        final Track removedTrack = adapter.getTrack(position);
        if (removedTrack == null)
            return;

        // Removing the last row while it is playing and repeatMode is 0 is refused: the adapter
        // keeps the track and is only redrawn.
        if (position == adapter.playingIndex) {
            // Currently playing
            if (adapter.getCount() - 1 == adapter.playingIndex
                    && MusicController
                    .getInstance().repeatMode == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            // The current track is removed from the controller and adapter, then playback skips
            // forward to the next track.
            if (MusicController
                    .getInstance().removeTrack(removedTrack)) {
                adapter.removeItem(removedTrack);
                MusicController.getInstance().skipForward();
                adapter.notifyDataSetChanged();
                if (autoScroll) {
                    queueChanged = true;
                }
            }
        } else if (position < adapter.playingIndex) {
            // Item placed in queue history
            if (MusicController
                    .getInstance().removeTrack(removedTrack)) {
                // A history row sits before the current track, so playingIndex drops by one; for
                // example, removing row 1 with playingIndex 4 leaves playingIndex 3.
                if (adapter.removeItem(removedTrack)) {
                    adapter.playingIndex--;
                }
                adapter.notifyDataSetChanged();
                if (autoScroll) {
                    queueChanged = true;
                }
            }

        } else {
            // Placed in queue
            if (MusicController
                    .getInstance().removeItemSilently(removedTrack)) {
                adapter.removeItem(removedTrack);
                adapter.notifyDataSetChanged();
                pendingTrack = removedTrack;
                insertPosition = position;
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(listView, getString(R.string.X_Removed, removedTrack.title), Snackbar.LENGTH_LONG);
                ThemeHelper.styleSnackbar(snackbar, getActivity());
                snackbar.setAction(R.string.undo_uppercase, undoListener);
                snackbar.show();
                if (autoScroll) {
                    queueChanged = true;
                }
            }
        }

    }

    /**
     * Called by DragSortListView when a drag ends; adapter rows map to the controller as history
     * (row < playingIndex), current (== playingIndex) and queue (row − playingIndex − 1).
     */
    @Override
    public final void drop(final int from, final int to) {
        if (from == to)
            return;
        try {
            // Moving the current row skips by the distance moved; from 4 to 6 calls
            // skipQueueItems(2) and then playingIndex becomes 6.
            if (from == adapter.playingIndex) {
                // Dragging currently playing item.
                boolean success = MusicController
                        .getInstance()
                        .skipQueueItems(to - from);
                if (success) {
                    adapter.playingIndex = to;
                    adapter.moveItem(from, to);
                }
            } else if (from < adapter.playingIndex && to < adapter.playingIndex) {
                // Reordering history
                if (MusicController
                        .getInstance().reorderHistory(from, to)) {
                    adapter.moveItem(from, to);
                }
            } else if (from > adapter.playingIndex && to > adapter.playingIndex) {
                // Reordering queue
                if (MusicController
                        .getInstance()
                        .reorderQueue(from - 1 - adapter.playingIndex, to - 1 - adapter.playingIndex)) {
                    adapter.moveItem(from, to);
                }
            } else if (from < adapter.playingIndex && to >= adapter.playingIndex) {
                // Moving from history to queue
                if (MusicController
                        .getInstance()
                        .removeQueueItem(from, to - adapter.playingIndex)) {
                    adapter.playingIndex--;
                    adapter.moveItem(from, to);
                }
            } else if (from > adapter.playingIndex && to <= adapter.playingIndex) {
                // Moving from queue to history
                if (MusicController
                        .getInstance()
                        .moveQueueItem(from - adapter.playingIndex, to)) {
                    adapter.playingIndex++;
                    adapter.moveItem(from, to);
                }
            }
            if (autoScroll) {
                queueChanged = true;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    @Override
    public final void onResume() {
        // Reload and switch sync happen before registering, so the list and switches reflect the
        // current state before events arrive.
        resumed = true;
        reloadQueue();
        syncSwitches();
        MusicController.getInstance().addListener(this);
        if (AppSettings.isScreenAlwaysOn(getActivity())) {
            AppUtils.setKeepScreenOn(getActivity(), true);
        }
        super.onResume();
    }

    @Override
    public final void onItemClick(AdapterView<?> a, View view, int position, long id) {
        try {
            // Header rows are subtracted so pos indexes the adapter.
            int pos = position - listView.getHeaderViewsCount();
            if (pos == adapter.playingIndex) {
                // Tapping the current track only resumes playback when paused and never restarts
                // it.
                if (!MusicController.getInstance().isPlayingNow()) {
                    // If queue is paused start it again
                    MusicController.getInstance().startPlayback();
                }
                // Currently playing item
                return;
            } else if (pos < adapter.playingIndex) {
                // History click
                if (MusicController
                        .getInstance().skipToPosition(adapter.playingIndex - pos)) {
                    // With slideBack on, a successful jump also switches the host's view pager to
                    // its first page.
                    if (slideBack) {
                        Activity activity = getActivity();

                        if (activity instanceof NowPlayingActivity) {
                            ((NowPlayingActivity) activity).viewPager.setCurrentPage(0);
                        } else if (activity instanceof PlayerBaseActivity) {
                            FixedViewPager viewPager = ((PlayerBaseActivity) activity).getViewPager();
                            if (viewPager != null) {
                                viewPager.setCurrentPage(0);
                            }
                        }
                    }
                }
            } else {
                // Queue click
                if (MusicController
                        .getInstance().jumpToQueueIndex(pos - adapter.playingIndex)) {
                    if (slideBack) {
                        Activity activity = getActivity();

                        if (activity instanceof NowPlayingActivity) {
                            ((NowPlayingActivity) activity).viewPager.setCurrentPage(0);
                        } else if (activity instanceof PlayerBaseActivity) {
                            FixedViewPager viewPager = ((PlayerBaseActivity) activity).getViewPager();
                            if (viewPager != null) {
                                viewPager.setCurrentPage(0);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AppUtils.logException(e);
            Crouton.cancelAllCroutons();
            Crouton.showText(getActivity(), R.string.Error_unknown, Style.ALERT);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
        position -= listView.getHeaderViewsCount();
        MediaItem item = adapter.getTrack(position);

        if (item == null)
            return false;

        // Only items with type id 1 are handled as tracks; other types return false, so the long
        // click is not consumed.
        int typeId = item.getTypeId();
        if (typeId == 1) {
            // History and current tracks use the shared track menu; upcoming tracks get the
            // queue-specific dialog built below.
            if (position < adapter.playingIndex) {
                DialogHelper.showTrackMenu(
                        (Track) item, getActivity(), null);
                return true;
            } else if (position == adapter.playingIndex) {
                DialogHelper.showTrackMenu(
                        (Track) item, getActivity(), null);
                return true;
            } else {
                final Track per = (Track) item;

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return true;
                }

                if (per == null) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText(activity, R.string.Track_not_found, Style.ALERT);
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(per.title);

                // Option order matters: TrackMenuClickListener gets this same list and the labels,
                // and optional entries are appended only when their shortcut setting is on.
                final List<String> menuOptions = new ArrayList<>(8);
                menuOptions.add(activity.getString(R.string.Play));
                menuOptions.add(activity.getString(R.string.Play_Next));
                menuOptions.add(activity.getString(R.string.Remove_From_Queue));
                final boolean isFavorite = PlaylistUtils.isFavorite(per, activity);
                if (isFavorite) {
                    menuOptions.add(activity.getString(R.string.Remove_From_Favorites));
                } else {
                    menuOptions.add(activity.getString(R.string.Add_To_Favorites));
                }

                final String addToPlaylist = activity.getString(R.string.Add_to_Playlist);
                menuOptions.add(activity.getString(com.dd.sdk.R.integer.abc_config_activityShortDur));
                menuOptions.add(activity.getString(com.dd.sdk.R.integer.config_tooltipAnimTime));
                menuOptions.add(addToPlaylist);

                final String edit = activity.getString(R.string.Edit);
                if (AppSettings.isShortcutEdit(activity)) {
                    menuOptions.add(edit);
                }

                final String autoArt = activity.getString(R.string.Album_Cover_auto_download);
                final String setArt = activity.getString(R.string.Album_Cover_manually_set);
                if (AppSettings.isShortcutTrackAlbum(activity)) {
                    menuOptions.add(autoArt);
                    menuOptions.add(setArt);
                }

                final String share = activity.getString(R.string.Share);
                if (AppSettings.isShareShortcut(activity)) {
                    menuOptions.add(share);
                }

                final String delete = activity.getString(R.string.Delete);
                if (AppSettings.isDeleteShortcut(activity)) {
                    menuOptions.add(delete);
                }

                // This local adapter shadows the queue adapter field for the rest of the method.
                final ListAdapter adapter = new StringListAdapter(activity, menuOptions);

                builder.setAdapter(adapter, new TrackMenuClickListener(menuOptions, per, activity,
                        isFavorite, edit, autoArt, setArt, share, delete));
                builder.setCancelable(true);
                AlertDialog genreMenu = builder.create();

                // A failure to show the dialog is ignored and the long click is still reported as
                // handled.
                try {
                    genreMenu.show();
                } catch (Exception e) {
                    // Swallow
                }
                return true;
            }
        }
        return false;
    }

    /** After a drag or a removal the list keeps its place: the flag is cleared instead of scrolling. */
    final void handleQueueChanged() {
        queueChanged = false;
    }

    @Override
    public final void onValue(int value) {
        // Event codes from the music controller
        if (value == 5) {
            reloadQueue();
        } else if (value == 8) {
            reloadQueue();
        } else if (value == 12) {
            resumed = true;
            reloadQueue();
        } else if (value == 20) {
            syncSwitches();
        } else if (value == 24) {
            resumed = true;
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Always returns true, so a long press never also fires onClick for the same view.
        if (view == saveButton) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            MenuItem saveCurrentQueue = popup.getMenu().add("Save only Queue");

            popup.setOnMenuItemClickListener(new QueueItemsMenuListener(this, saveCurrentQueue));

            popup.show();
        }
        return true;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch rule is that crossfade implies gapless: enabling crossfade also enables
        // gapless, and disabling gapless also disables crossfade.
        if (buttonView == crossfadeSwitch) {
            // Update music player
            MusicController.getInstance().setCrossfadeEnabled(isChecked);
            PlayerPrefs.setCrossfadingEnabled(getActivity(), isChecked);

            if (isChecked) {

                AppUtils.showCrossfadeWarning((Activity) getActivity());

                // enable gapless too
                MusicController.getInstance().setPreloadEnabled(isChecked);
                PlayerPrefs.setGaplessPlayback(getActivity(), isChecked);

                // The gapless listener is attached here, so this call also runs the gapless branch
                // when its state changes, repeating the same enable.
                gaplessSwitch.setChecked(true);
            }

        } else if (buttonView == gaplessSwitch) {
            // Update music player
            MusicController.getInstance().setPreloadEnabled(isChecked);
            PlayerPrefs.setGaplessPlayback(getActivity(), isChecked);
            if (!isChecked) {
                // Disable crossfade aswell
                MusicController.getInstance().setCrossfadeEnabled(isChecked);
                PlayerPrefs.setCrossfadingEnabled(getActivity(), isChecked);
                // This likewise runs the crossfade branch with false, writing crossfade off once
                // more.
                crossfadeSwitch.setChecked(false);
            }
        }
    }
}
