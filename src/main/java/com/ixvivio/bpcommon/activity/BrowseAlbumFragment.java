/*
 * Shows one album's tracks in a dialog with play and queue buttons and a sort menu. onCreateView
 * reads the Album argument and builds an AlbumListAdapter2 over the list. List rows 0 and 1 are
 * the album-menu and play-all rows, and later rows start playback from that track. While resumed,
 * the fragment is registered with MusicController as an IntValueListener, and a value of 1
 * refreshes the list. Sort choices from onOverflowClick are saved by AlbumMenuItemClickListener3,
 * which then reloads this fragment's adapter.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.pluto.player.R;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter2;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.OverflowClickListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@SuppressLint({ "ClickableViewAccessibility", "InlinedApi" })
public final class BrowseAlbumFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IntValueListener, View.OnLongClickListener, OverflowClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private Album album;
	private TextView playButton;
	private TextView queueButton;
	private boolean lightTheme;
	
	// Package-visible so that AlbumMenuItemClickListener3 can reload it; stays null when the
	// layout has no progress spinner.
	AlbumListAdapter2 albumAdapter;
	private final static byte[] key = new byte[]{0,0,0,0,0,0};
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		lightTheme = ThemeHelper.isLightTheme(getActivity());
		// setStyle is called before super.onCreate so that the style is in place when the dialog
		// is built.
		if (lightTheme)
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
		else setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browsealbum, container, false);
		
		listView = (ListView) view.findViewById(R.id.list_browseplaylist);
		album = (Album)getArguments().getSerializable("Album");
		// Without an album, the fragment shows an alert and dismisses itself; any failure to
		// dismiss is ignored.
		if (album == null) {
			Crouton.showText(getActivity(), R.string.Album_not_found, Style.ALERT);
			try {dismiss();} catch (Exception e) {}
		} else  {
			// On large screens, the dialog and list are stretched to fill the parent once the
			// album has 10 or more tracks.
			if (MainActivityBase.isLargeScreen && album.getTotalTrackCount() >= 10) {
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			
			ProgressBar spinner =  (ProgressBar) view.findViewById(R.id.progress_albumdetails);
			// The adapter is created only when the spinner exists, so listView may receive a null
			// adapter.
			if (spinner != null) {
				// The spinner is made visible here only before Lollipop.
				if (!AppUtils.hasLollipop) spinner.setVisibility(View.VISIBLE);
				albumAdapter = new AlbumListAdapter2(getActivity(), album, spinner, listView, this, true);
			}
			
			Typeface tf = Typefaces.getRegularTypeface(getActivity());
			
			playButton = (TextView) view.findViewById(R.id.tv_browsealbum_play);
			playButton.setTypeface(tf);
			playButton.setOnClickListener(this);
			playButton.setOnLongClickListener(this);
			
			queueButton = (TextView) view.findViewById(R.id.tv_browsealbum_queue);
			queueButton.setTypeface(tf);
			queueButton.setOnClickListener(this);
			
			View buttons = view.findViewById(R.id.layout_buttons);
			// The light theme switches the button text to black and the button bar to light grey.
			if (lightTheme) {
				playButton.setTextColor(Color.BLACK);
				queueButton.setTextColor(Color.BLACK);
				if (buttons != null) buttons.setBackgroundColor(0xFFD0D0D0);
			} 
			
			listView.setAdapter(albumAdapter);
			listView.setSmoothScrollbarEnabled(true);
			listView.setFastScrollEnabled(true);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
		
		return view;
	}

	@Override
	public final boolean onLongClick(View v) {
		// A long press on play queues the album to play next instead of playing it now, then
		// confirms and closes.
		if (v == playButton) {
			AlbumLookup.playAlbumNext(getActivity(), album);
		
			if (getActivity() != null) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(getActivity(), getString(R.string.X_Queued, album.title), Style.INFO).show();
			}
			try {
				dismiss();
			} catch (Exception e) { } 
			
		}
		
		return true;
	}
	
	@Override
	public final void onStart() {
		try { 
			super.onStart();
		} catch (Throwable t) {}
		// On tablet layouts the dialog is 460 dp wide, and it takes full height only when the
		// album has 10 or more tracks.
		if (getDialog() != null && getActivity() != null && album != null) {
	        if (AppSettings.isTabletLayout(getActivity())) {
				getDialog().getWindow().setLayout(AppUtils.dpToPx(460, getActivity()), album.getTotalTrackCount() >= 10 ? (ViewGroup.LayoutParams.MATCH_PARENT) : (ViewGroup.LayoutParams.WRAP_CONTENT));
			}
	    }
	}
	
	@Override
	public final void onDestroy() {
	    if (albumAdapter != null) 
	    	albumAdapter.onRefresh();
		super.onDestroy();
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 opens the album menu; row 1 plays all and closes only when playAll returns true;
		// other rows play from that position.
		if (position == 0)
			DialogHelper.showAlbumMenu(album, getActivity());
		else if (position == 1) {
			if (TrackUtils.playAll(getActivity(), albumAdapter, true))
				try { 
					dismiss(); 
				} catch (IllegalStateException e) { } 
		} else {
			TrackUtils.playTrackRange(
                    getActivity(), albumAdapter, position, 2);

			// Closes after a track starts only when auto-open of now playing is on and the host is
			// a PlayerBaseActivity or NowPlayingActivity.
			if (AppUtils.isAutoOpenNowPlaying((Context) getActivity()) 
					&& ((getActivity() instanceof PlayerBaseActivity) || (getActivity() instanceof NowPlayingActivity))) {
					try { 
						dismiss(); 
					} catch (IllegalStateException e) { } 
			}
		}
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on the play-all row returns false, so that event is not consumed.
		if (position == 0)
			DialogHelper.showAlbumMenu(album, getActivity());
		else if (position == 1) return false;
		else DialogHelper.showTrackMenu(albumAdapter.getSong(position), getActivity(), null);
		
		return true;
	}
	
	@Override
	public final void onResume() {
		// Registered here and removed in onPause, so updates arrive only while the fragment is
		// resumed.
		MusicController.getInstance().addListener(this);
		
		if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	@Override
	public final void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public final void onValue(int value) {
		// Only the value 1 triggers a redraw.
		if (value == 1) 
			if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
	}

	
	@Override
	public final void onClick(View v) {
		if (v == playButton) {
			AlbumLookup.showAlbumNotFoundOrPlay(getActivity(),album);
		
			try { dismiss(); } catch (Exception e) { } 
			
		} else if (v == queueButton) {
			// Queue passes the album to AlbumLookup.enqueueAlbum, confirms with a Crouton while
			// still attached, then dismisses.
			AlbumLookup.enqueueAlbum((Context) getActivity(), album);
			if (getActivity() != null) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(getActivity(), getString(R.string.X_Queued, album.title), Style.INFO).show();
			}
			try { dismiss(); } catch (Exception e) { }
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onOverflowClick(View v) {
		if (getActivity() == null) return;
		// The custom library uses the playlist sort options; otherwise the track-number ones are
		// used.
		SortOption[] options = 
		      (AudioLibraryDatabase.isUseCustomAudioLib(getActivity())) ? TrackSorting.getPlaylistTrackSortOptions() : TrackSorting.getTrackNumberSortOptions();
			  		
	    PopupMenu popup = new PopupMenu(getActivity(), v);
	    Menu menu = popup.getMenu();
	    
		// Adds one menu item for each of the first ten options, each bound to its own listener.
		for (int i = 0; i < 10; i++) {
			SortOption option = options[i];
		    menu.add(option.titleResId).setOnMenuItemClickListener(new AlbumMenuItemClickListener3(this, option));
		}
		popup.show();
	}


}
