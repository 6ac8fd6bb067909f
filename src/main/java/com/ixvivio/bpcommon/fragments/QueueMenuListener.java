/*
 * Dispatches clicks from the play queue's popup menu to settings changes and MusicController
 * actions. It also updates fields on the owning PlayQueueFragment that shape its next queue load.
 * Items are matched by identity in a fixed order, and the first match wins. Some item references
 * are checked for null before the comparison, and every click is reported as handled.
 */
package com.ixvivio.bpcommon.fragments;

import android.animation.LayoutTransition;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ms.pluto.player.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

//============ PopupMenu ==================

final class QueueMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MenuItem hidePanelItem;
    final PlayQueueFragment owner;
    final MenuItem clearQueueItem;
    final FragmentActivity activity;
    final MenuItem slideBackItem;
    final MenuItem autoScrollItem;
    final MenuItem shuffleItem;
    final MenuItem refreshItem;
    final MenuItem removeDuplicatesItem;
    final MenuItem quickQueueItem;
    final MenuItem toggleItem;
    final MenuItem restoreQueueItem;

    QueueMenuListener(PlayQueueFragment owner, MenuItem clearQueueItem, FragmentActivity activity, MenuItem slideBackItem, MenuItem autoScrollItem, MenuItem hideQueueItem, MenuItem shuffleItem, MenuItem refreshItem, MenuItem removeDuplicatesItem, MenuItem quickQueueItem, MenuItem toggleItem, MenuItem restoreQueueItem) {
        this.owner = owner;
        this.clearQueueItem = clearQueueItem;
        this.activity = activity;
        this.slideBackItem = slideBackItem;
        this.autoScrollItem = autoScrollItem;
        this.hidePanelItem = hideQueueItem;
        this.shuffleItem = shuffleItem;
        this.refreshItem = refreshItem;
        this.removeDuplicatesItem = removeDuplicatesItem;
        this.quickQueueItem = quickQueueItem;
        this.toggleItem = toggleItem;
        this.restoreQueueItem = restoreQueueItem;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        if(clearQueueItem != null && menuItem == clearQueueItem) {
            // Toggles the reduced queue width setting, then refreshes the activity through
            // NavigationHelper.
            AppSettings.toggleReduceQueueWidth(activity);
            NavigationHelper.refreshActivity(activity);

        } else if(slideBackItem != null && menuItem == slideBackItem) {
            if(owner.preferences == null)
                owner.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            owner.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // Flips the slide-back flag and stores it under "queue_slide_back".
            owner.slideBack = !owner.slideBack;
            owner.preferences.edit().putBoolean("queue_slide_back", owner.slideBack).apply();

        } else if(autoScrollItem != null && menuItem == autoScrollItem) {
            if(owner.preferences == null)
                owner.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            owner.autoScroll = !owner.autoScroll;
            // Stored under "queue_auto_scroll"; LoadRecentAlbumsTask reads owner.autoScroll after
            // each load to decide whether to scroll.
            owner.preferences.edit().putBoolean("queue_auto_scroll", owner.autoScroll).apply();

        } else if(menuItem == hidePanelItem) {
            // With complete clearing enabled, playback stops and the queue empties. In a
            // PlayerBaseActivity the sliding panel is also hidden and the pager returns to its
            // first page. Otherwise only the queue is cleared.
            boolean doComplete = PlayQueueFragment.isClearCompleteEnabled(owner.preferences);
            if(doComplete) {
                MusicController.getInstance().stopAndClear();
                if(activity instanceof PlayerBaseActivity) {
                    PlayerBaseActivity base = (PlayerBaseActivity) activity;
                    base.getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    base.getViewPager().setCurrentItem(0);
                }
            } else {
                MusicController.getInstance().clearQueue();
            }
        } else if(shuffleItem != null && menuItem == shuffleItem) {
            // Both the screen-on setting and the window flag take the opposite of the item's
            // current checked state, since the popup does not toggle a checkable item by itself.
            AppSettings.setScreenAlwaysOn(activity, !menuItem.isChecked());
            AppUtils.setKeepScreenOn(activity, !menuItem.isChecked());

        } else if(menuItem == refreshItem){
            // Setting resumed makes the reload jump straight to the playing row through
            // ScrollToSelectionRunnable.
            owner.resumed = true;
            owner.reloadQueue();
        } else if(menuItem == removeDuplicatesItem) {
            // The number of removed entries is reported in a short snackbar.
            int count = MusicController.getInstance().removeDuplicates();
            Snackbar.make(owner.getView(), owner.getString(R.string.X_duplicates_removed, String.valueOf(count)), Snackbar.LENGTH_SHORT).show();

        } else if(menuItem == quickQueueItem) {
            LinearLayout quickQueueLayout = (LinearLayout)owner.getView().findViewById(R.id.layout_quick_queue);
            ViewParent parent = quickQueueLayout.getParent();
            ViewGroup parentViewGroup = null;
            if(parent instanceof ViewGroup)
                parentViewGroup = (ViewGroup)parent;


            // A new LayoutTransition on the parent animates the row appearing or disappearing.
            if(parentViewGroup != null)
                parentViewGroup.setLayoutTransition(new LayoutTransition());

            // The gapless/crossfade row preference decides the direction. When turning the row on,
            // the switches are set up and synced before it becomes visible.
            if(PlayerPrefs.isGaplessCrossfadeRow(activity)) {
                PlayerPrefs.setGaplessCrossfadeRow(activity, false);
                quickQueueLayout.setVisibility(View.GONE);

            } else {
                PlayerPrefs.setGaplessCrossfadeRow(activity, true);
                owner.setupSwitches();
                owner.syncSwitches();
                quickQueueLayout.setVisibility(View.VISIBLE);
            }

        } else if(menuItem == toggleItem) {
            AppSettings.setLockRotation(activity, !AppSettings.isLockRotation(activity));
            AppSettings.clearLegacySettings(activity, true);

        } else if(menuItem == restoreQueueItem) {
            // On success resumed is set, so the next queue load jumps to the playing row; either
            // way a toast reports the outcome.
            if(MusicController.getInstance().restoreQueueState()) {
                owner.resumed = true;
                AppUtils.showToast(owner.getActivity(), R.string.queue_restored_success);
            } else
                AppUtils.showToast(owner.getActivity(), R.string.queue_restore_failed);
        }
        return true;
    }
}
