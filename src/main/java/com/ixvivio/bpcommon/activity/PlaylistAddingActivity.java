/*
 * Lets the user add tracks to one playlist, or take them out, by tapping rows of a searchable song
 * list. onCreate reads the playlist from the launching intent, binds the views and starts a
 * TrackSearchTask with an empty query to fill the SimpleSongAdapter. Each tap writes to the
 * playlist first and updates the adapter's selectedItems only when that write succeeds. While
 * resumed, the activity listens to MusicController. onDestroy cancels the load and clears the
 * playlist.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.a.a.a.n;
import com.ixvivio.blackplayer.helper.LayoutHelper;
import com.ixvivio.bpcommon.adapter.SimpleSongAdapter;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CroutonStyles;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PlaylistAddingActivity extends NowPlayingActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener {
	/**
	 * Holds the song rows and selectedItems, which onItemClick checks to decide between adding and
	 * removing a track.
	 */
	SimpleSongAdapter adapter;	

	/**
	 * Target playlist from the intent extra "Playlist"; it is set to null in onDestroy, and any
	 * later tap reports an error instead of writing.
	 */
	Playlist playlist;
	
	boolean initialized;
	
	AsyncTask loadTask;
	
	EditText searchBox;
	TextView infoText;
	private ImageView moreButton;
	private ImageView closeButton;
	ProgressBar loadingProgress;
	
	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.background_material_light;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Init variables
		adapter = new SimpleSongAdapter(this);
		initialized = true;
		playlist = (Playlist) getIntent().getSerializableExtra("Playlist");

		// Without a playlist there is nothing to edit, so the activity closes before any view is
		// looked up or listener registered.
		if(playlist == null) {
			finish();
			return;
		}
		
		infoText = (TextView) findViewById(com.ms.pluto.player.R.id.tv_addplaylisttracks_info);
		moreButton = (ImageView) findViewById(com.ms.pluto.player.R.id.btn_playlistactivity_more);
		closeButton = (ImageView) findViewById(com.ms.pluto.player.R.id.btn_playlistactivity_close);
		TextView playlistTitle = (TextView) findViewById(com.ms.pluto.player.R.id.tv_album_title);
		infoText.setTypeface(Typefaces.getRegularTypeface(this));
		moreButton.setOnClickListener(this);
		moreButton.setVisibility(View.GONE);
		applyTextColors(playlistTitle);
		playlistTitle.setTypeface(Typefaces.getHeaderTypeface(this));
		
		if(darkText) {
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
			closeButton.setImageResource(com.dd.sdk.R.attr.tickMark);
		}
		
		ListView listSongs = (ListView) findViewById(com.ms.pluto.player.R.id.list_songs);
		closeButton.setOnClickListener(this);
		
		// Search text box
		searchBox = (EditText) findViewById(com.ms.pluto.player.R.id.tv_addplaylisttracks_search);
		searchBox.setTypeface(Typefaces.getRegularTypeface(this));
		if(isPaused) {
			searchBox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.ms.pluto.player.R.drawable.ic_search_black), null, null, null);
		}
		searchBox.addTextChangedListener(new SearchTextWatcher(PlaylistAddingActivity.this));
		
		loadingProgress = (ProgressBar) findViewById(com.ms.pluto.player.R.id.progress_songlistloading);
		listSongs.setAdapter(adapter);
		listSongs.setSmoothScrollbarEnabled(false);
		listSongs.setFastScrollEnabled(true);
		listSongs.setOnItemClickListener(this);
		listSongs.setOnItemLongClickListener(this);
		
		// This runs only with the static color filter on and in portrait; any error, even a
		// non-Exception Throwable, is logged and the list keeps its current layout.
		if(AppUtils.useStaticColorFilter) {
			if(AppUtils.isPortrait(getResources())) {
				try {
					LayoutHelper.apply(this, (RelativeLayout) listSongs.getParent(), listSongs);
				} catch(Throwable ffs) {
					AppUtils.logException(ffs);
				}
			}
		}
		// Load song list
		loadTask = new TrackSearchTask(this, "").execute((Object[]) null);
		// The result is set to OK up front, so the caller receives it whenever the screen closes
		// unless it is changed later.
		setResult(Activity.RESULT_OK);
	}
	
	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt a running background step; AsyncTask then calls
		// onCancelled instead of onPostExecute.
		if(loadTask != null)
			loadTask.cancel(false);
		playlist = null;
		
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
	
    
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Track track = adapter.getTrack(index);
		// A missing track or a cleared playlist both end in an alert rather than a write.
		if(track == null || playlist == null) {
			Crouton.cancelAllCroutons();
			Crouton.showText(PlaylistAddingActivity.this, "Error adding Track", Style.ALERT);
			return;
		}
		// Header rows are not tracks
		if(track.id == -1) {
			return;
		} else if (adapter.selectedItems.contains(track)) {
			if(PlaylistUtils.removeTrackFromPlaylist(this, track, playlist)) {
				// remove drops one matching entry per call and returns false once none is left, so
				// two copies take two passes and the third call ends the loop.
				while(adapter.selectedItems.remove(track)) {}
				adapter.notifyDataSetChanged();
				Crouton.cancelAllCroutons();
				Crouton.showText(PlaylistAddingActivity.this, getString(com.ms.pluto.player.R.string.X_Removed, track.title), CroutonStyles.QUICKREMOVE);
			} else {
				Crouton.cancelAllCroutons();
				Crouton.showText(PlaylistAddingActivity.this, "Failed to remove track from playlist.", Style.ALERT);
			}
		} else {
			if(PlaylistUtils.appendTrackToPlaylist(track, playlist, this)){
				adapter.selectedItems.add(track);
				adapter.notifyDataSetChanged();
				Crouton.cancelAllCroutons();
				Crouton.showText(PlaylistAddingActivity.this, getString(com.ms.pluto.player.R.string.X_Added, track.title), CroutonStyles.QUICKQUEUE);
			}else {
				Crouton.cancelAllCroutons();
				Crouton.showText(PlaylistAddingActivity.this, "Failed to add track to playlist.", Style.ALERT);
			}
		}		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		// Position 0 gets no track menu, and the long press is reported as not handled.
		if(index == 0)
			return false;
		DialogHelper.showTrackMenu(adapter.getTrack(index), this, null);
		return true;
	}
	
	@Override
	public final void onValue(int what) {
		// Only value 1 refreshes the list; other values are ignored.
		switch(what) {
		case 1:
			adapter.notifyDataSetChanged();
		}
	}

	@Override
    public void onResume() {
		initialized = true;	
		// The listener is added here and removed in onPause, so onValue only arrives while the
		// screen is resumed.
		MusicController.getInstance().addListener((IntValueListener) this);
    	super.onResume();
    }
	
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener((IntValueListener) this);
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			n.a().a(this);
		} catch(Exception exc) {}
	 }
	 
	@Override
	public void onStop() {
		super.onStop();
		try {
			n.a().b(this);
		} catch(Exception exc) {}
	 }
	 
	@Override
	public void reloadUI() {
		if(adapter != null) 
			adapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			finish();
		} else if (v == moreButton) {
			PopupMenu popup = new PopupMenu(this, v);
			Menu menu = popup.getMenu();
			// menu.add with only a title gives the items no id, so the listener receives both
			// MenuItem objects to tell which one was picked.
			MenuItem addAll = menu.add(getString(com.ms.pluto.player.R.string.Add_All));
			MenuItem removeAll = menu.add(getString(com.ms.pluto.player.R.string.Remove_All));
			popup.setOnMenuItemClickListener(new PlaylistAddingMenuItemClickListener(this, addAll, removeAll));
			popup.show();
		}
	}
}
