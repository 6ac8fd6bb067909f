/*
 * Side-menu fragment that shows MediaItem rows from a MenuListAdapter, filled by a MenuLoadTask on
 * AppUtils.backgroundExecutor. The task starts in onActivityCreated and restarts when request 422
 * returns OK or MusicController sends code 9; each restart first cancels the previous task. Clicks
 * dispatch on the entry's type id. Type 5 rows navigate or control playback, type 1 tracks queue
 * their block of neighbouring tracks, type 8 opens a playlist and type 6 opens About. The theme
 * and background flag live in fields and are re-applied on theme changes, with ListFadeListener
 * cross-fading when the theme class changes.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.OnPositionSelectedListener;
import com.ixvivio.bpcommon.adapter.MenuListAdapter;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

@SuppressLint("InflateParams")
public final class BaseListFragment extends ListFragment implements AdapterView.OnItemLongClickListener, OnPositionSelectedListener, IntValueListener{
	protected MenuListAdapter adapter;
	protected Theme theme;
	
	/**
	 * These are static, so the scroll snapshot taken in onPause or onValue is shared by all
	 * instances and outlives this one.
	 */
	protected static int scrollPosition = 0;
	protected static int scrollOffset = 0;

	protected AsyncTask loadTask;
	/**
	 * True when hosted by MainActivityBase. That host then gets this fragment as its content
	 * listener and routes menu choices back through onPositionSelected.
	 */
	protected boolean hostsPanel;
	protected boolean useDarkBackground;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getContext();
		ListView lv = new ListView(ctx);
		// ListFragment finds its list by android.R.id.list, so getListView works on this plain
		// ListView without a layout file.
		lv.setId(android.R.id.list);
		lv.setLayoutParams(new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return lv;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These three fields must be set before applyBackground and the adapter below, since both
		// read them.
		hostsPanel = getActivity() instanceof MainActivityBase;
		theme = ThemePrefs.getCurrentTheme(getActivity());
		useDarkBackground = ThemeHelper.isSlidingMenuLightTheme(getActivity());
		
		ListView list = getListView();
		applyBackground(list);
		
		adapter = new MenuListAdapter(getActivity(), theme, hostsPanel, useDarkBackground);

		// Colour 0 is fully transparent, so rows are separated by a 1 dp gap rather than a visible
		// line.
		list.setDivider(new ColorDrawable(0));
		list.setDividerHeight(AppUtils.dpToPx(1, getActivity()));

		list.setOnItemLongClickListener(this);
		if(hostsPanel){
			((MainActivityBase) getActivity()).setContentListener(this);
		}

		setListAdapter(adapter);
		loadTask = new MenuLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void) null);

		if(list.getVisibility() != View.VISIBLE)
			list.setVisibility(View.VISIBLE);
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 422 && resultCode == Activity.RESULT_OK){
			
			if(loadTask != null)
				loadTask.cancel(false);

			final ListView lv = getListView();

			loadTask = new MenuLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void) null);
			
			final Theme currentTheme = ThemePrefs.getCurrentTheme(getActivity());

			// With the same theme class, views are refreshed in place without animation. Otherwise
			// the new theme is stored first, because ListFadeListener reads f.theme when the
			// fade-out ends.
			if(currentTheme.getClass().equals(theme.getClass())){
				try {
					// Clears the tag of every visible row before the adapter's theme is reset. Any
					// error here is logged, and the background is still applied.
					for(int index = 0; index < lv.getChildCount(); index++ ){	
						final View v = lv.getChildAt(index);
						if(v != null)
							v.setTag(null);
					}
					
					if(adapter != null)
						adapter.setTheme(theme);
				} catch (Throwable t) { AppUtils.logException(t); }
				
				applyBackground(lv);
			} else {
				theme = currentTheme;

				final AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(200);
				
				anim.setAnimationListener(new ListFadeListener(this, lv));

				lv.startAnimation(anim);
			}
			// The background flag is re-read on its own, so it is updated whether or not the theme
			// class changed.
			if(useDarkBackground != ThemeHelper.isSlidingMenuLightTheme(getActivity())){
				useDarkBackground = ThemeHelper.isSlidingMenuLightTheme(getActivity());
				applyBackground(lv);

				if(adapter != null){
					adapter.darkTheme = useDarkBackground;
					adapter.notifyDataSetChanged();
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	@Override
	public final void onDestroy(){
		// Detaches from the host so it stops calling into a destroyed fragment.
		if(getActivity() != null && getActivity() instanceof MainActivityBase){
			((MainActivityBase) getActivity()).setContentListener(null);
		}
		if(loadTask != null){
			// Cancels with interruption allowed, unlike the other cancels in this class, which
			// pass false.
			loadTask.cancel(true);
		}
		try {
			super.onDestroy();
		} catch (NullPointerException e) {
			AppUtils.logException(e);
		}
	}
	@Override
	public final void onPause() {
		try {
			final ListView listView = getListView();
			// Records the first visible row and its pixel offset from the top. An empty list gives
			// an offset of 0.
			scrollPosition = listView.getFirstVisiblePosition();
			
			final View v = listView.getChildAt(0);
            scrollOffset = (v == null) ? 0 : v.getTop();	

		} catch (Throwable t) { /* Do nothing */}
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		MusicController.getInstance().addListener(this);
	}

	@Override
	public final void onListItemClick(ListView l, View v, int position, long id) {
		if(adapter == null)
			return;
		
		final MediaItem entry = adapter.getEntry(position);
		
		if(entry == null)
			return;
		
		// Type 5 entries are menu actions keyed by id.
		if(entry.getTypeId() == 5){
			if(entry.id == 24){
				getActivity();
			} else if(entry.id == 29){
				NavigationHelper.openSleepTimer(getActivity());
			} else if(entry.id == 32){
				NavigationHelper.exitPlayer(getActivity());
			} else if(entry.id == 33){
				// With the preference on, playback stops, the queue empties, the sliding panel is
				// hidden and the pager returns to page 0. Otherwise only the queue is cleared.
				if(PlayQueueFragment.isClearCompleteEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()))){
					MusicController.getInstance().stopAndClear();
					if(getActivity() instanceof MainActivityBase){
						((MainActivityBase) getActivity()).getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
						((MainActivityBase) getActivity()).getViewPager().setCurrentItem(0);
					}
				} else {
					MusicController.getInstance().clearQueue();
				}
			} else if(getActivity() != null){
				if(getActivity() instanceof MainActivityBase){
					MainActivityBase host = ((MainActivityBase) getActivity());
					// Inside MainActivityBase the menu closes after a choice, except for ids 30,
					// 22 and 16, which leave it open.
					host.onPositionSelected(entry.id);
					
					if(entry.id != 30 && entry.id != 22 
							&& entry.id != 16){
						host.closeMenu();
					}
				} else if(entry.id == 30){
					NavigationHelper.openSettings((Activity) getActivity());
				} else if (entry.id == 16){
					EqualizerPrefs.openEffectPanel(getActivity());
				} else if(entry.id == 22){
					NavigationHelper.openSearch(getActivity());
				} else if(AppUtils.useStaticColorFilter && entry.id == 19 
						&& EqualizerPrefs.isStockEqualizer(getActivity())){
					EqualizerPrefs.openEffectPanel(getActivity());
				} else if (entry.id == 23){
					((NowPlayingActivity) getActivity()).getSlidingMenu().showContent();
				} else {
					// Other ids go back to a NowPlayingActivity host as its result code. Any other
					// host ignores them.
					int code = entry.id;
					if(getActivity() instanceof NowPlayingActivity){
						((NowPlayingActivity) getActivity()).finishWithResult(code);
					}				
				}
			} 
		} else if(entry.getTypeId() == 1){
			MusicController helper = MusicController.getInstance();
			helper.saveQueueState();
			// Shuffle is turned off while the queue is built, and the old mode is restored after
			// playback starts.
			final int oldShuffleMode = helper.shuffleMode;
			helper.setShuffleMode(0);
			
			final int position_in_adapter = position;
			
			// Walk back to the start of this block of tracks
			int startId = position_in_adapter;
			int lastTrack = position_in_adapter;
			// The loop leaves startId on the non-track row just above the clicked block. If the
			// block reaches row 0, startId drops below 0 and becomes lastTrack - 1, which is -1.
			// Example: with a header at row 3 and tracks at rows 4 to 6, a click on row 5 gives
			// startId 3.
			while(true){
				if(startId < 0){
					startId = lastTrack - 1;
					break;
				}
				if(adapter.getEntry(startId).getTypeId() != 1){
					break;
				}
				lastTrack = startId;
				startId--;
			}
			
			// Load rest of tracks
			int startQueuePosition = 0;
			int load = 0;
			// Each pass inserts the row after index and stops at the first non-track row, the end
			// of the list, or 5000 tracks. In the example, rows 4, 5 and 6 are inserted.
			// startQueuePosition counts the passes with index below 5, which insert rows 4 and 5,
			// giving 2.
			for(int index = startId; index < adapter.getCount() && load < 5000; index ++){
				int nextI = index +1;
				
				if(nextI == adapter.getCount())
					break;
				
				MediaItem current = adapter.getEntry(nextI);
				if(current.getTypeId() == 1){
					helper.insertTrackFront((Track) current);
					if(index < position_in_adapter){
						startQueuePosition++;
					}
				} else {
					break;
				}
				load++;
			}
			
			// Skips ahead by the counted number of tracks before playback starts.
			helper.skipQueueForward(startQueuePosition);

			helper.startPlayback();
			helper.setShuffleMode(oldShuffleMode);
			
		} else if(entry.getTypeId() == 8){
			final Playlist pl = (Playlist) entry;
			NavigationHelper.openPlaylist(pl, getActivity());
		} else if(entry.getTypeId() == 4){
			
		} else if(entry.getTypeId() == 6){
			if(getActivity() != null)
				NavigationHelper.openAbout(getActivity());
		}
	}
	
	@Override
    public final void onValue(int code) {
		// Code 9 triggers a full reload. The current scroll is saved first, as onPause does.
		if(code == 9){
			if(loadTask != null)
				loadTask.cancel(false);
			
			try {
				final ListView listView = getListView();
				scrollPosition = listView.getFirstVisiblePosition();
				View v = listView.getChildAt(0);
	            scrollOffset = (v == null) ? 0 : v.getTop();
			} catch (Throwable t) { /* Do nothing */}
			
			loadTask = new MenuLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void) null);
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(adapter == null)
			return false;
		
		final MediaItem entry = adapter.getEntry(position);
		
		if(entry == null)
			return false;
		
		// Long click opens the track menu for type 1, the playlist menu for type 8 and restarts
		// the activity for type 6. Other types return false so the click goes unhandled.
		if(entry.getTypeId() == 1){
			final Track trackFocused =  (Track) entry;
			DialogHelper.showTrackMenu(trackFocused, getActivity(), null);
			return true;
		}
		else if(entry.getTypeId() == 8){
			final Playlist pl = (Playlist) entry;
			DialogHelper.showPlaylistMenu(pl, getActivity());
			return true;
		} else if(entry.getTypeId() == 6){
			NavigationHelper.restartActivity(getActivity());
			return true;
		}
		return false;
	}
	
	public final void applyBackground(ListView list){
		// Needs theme and useDarkBackground to be set. A true flag gives a solid light grey
		// colour; otherwise the theme's drawable is used.
		if(useDarkBackground ){
			list.setBackgroundColor(0xFFDDDDDD);
		} else {
			list.setBackgroundDrawable(theme.getThemeDrawable(getActivity()));
		}
	}

	@Override
	public final void onPositionSelected(int position) {
		// Menu choices 22 and 30 leave the list as it is, and any other choice redraws it.
		if(position != 22 && position != 30){
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
