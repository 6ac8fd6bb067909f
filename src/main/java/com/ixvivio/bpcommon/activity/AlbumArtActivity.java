/*
 * Shows a song list screen. onCreate wires the close button and the list listeners, installs an
 * empty SongListAdapter3, adds a help button in delete mode and an optional banner, then starts
 * AlbumListLoadTask to fill the list. onDestroy cancels that task. onStart and onStop make paired
 * calls on n.a() and ignore any exception. An OK result for request 422, or a reloadUI call,
 * redraws the list.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.a.a.a.n;
import com.ixvivio.blackplayer.helper.LayoutHelper;
import com.ixvivio.bpcommon.adapter.SongListAdapter3;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.ArrayList;

/**
 * Lists songs loaded by AlbumListLoadTask. The "Delete" extra turns on delete mode, which shows a
 * help button.
 */
public class AlbumArtActivity extends NowPlayingActivity2 implements View.OnClickListener {
	ProgressBar loadingProgressBar;
	SongListAdapter3 adapter;
	
	private AsyncTask loadTask;
	boolean deleteMode;
	
	@Override
	protected final int createFragments() {
		// Always returns the same color resource id.
		return com.dd.sdk.R.color.bright_foreground_disabled_material_dark;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Typefaces.applyTypefaceById(R.id.tv_activity_albumArt_title, this);
		this.updateProgressTint(R.id.tv_activity_albumArt_title);

		
		final ListView songListView = (ListView) findViewById(R.id.list_songs);
		
		ImageView close_btn = (ImageView) findViewById(R.id.btn_playlistactivity_close);
		close_btn.setOnClickListener(this);
		close_btn.setOnClickListener(new AlbumArtCloseListener(this));
		if (darkText) {
			close_btn.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
		}
		// Read from the "Delete" extra; false when the extra is absent.
		deleteMode = getIntent().getBooleanExtra("Delete", false);
		songListView.setOnItemClickListener(new AlbumArtItemClickListener(this));
		songListView.setOnItemLongClickListener(new AlbumArtLongClickListener(this));
		loadingProgressBar = (ProgressBar) findViewById(R.id.progress_songlistloading);
		// Starts with an empty list; AlbumListLoadTask fills it.
		adapter = new SongListAdapter3(this, true, new ArrayList(0));
		songListView.setAdapter(adapter);
        // The smooth scrollbar is used only from Jelly Bean on; fast scroll is always enabled.
        songListView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		songListView.setFastScrollEnabled(true);
		
		if (deleteMode) {
			View more_btn = findViewById(R.id.btn_playlistactivity_more);
			more_btn.setVisibility(View.VISIBLE);
			more_btn.setOnClickListener(new AlbumDeleteHelpClickListener(this));
		}
		// The banner is added only in portrait when useStaticColorFilter is set. Any Throwable,
		// including a failed cast of the list's parent, is logged so onCreate still completes.
		if (AppUtils.useStaticColorFilter && AppUtils.isPortrait(getResources())) {
			try {
				RelativeLayout parent = (RelativeLayout) songListView.getParent();
				LayoutHelper.addBanner(this, parent, songListView);
			} catch (Throwable ex) {
				AppUtils.logException(ex);
			}
		}

		// Runs on AsyncTask's default executor with the application context. The handle is kept so
		// onDestroy can cancel the task.
		loadTask = new AlbumListLoadTask(this, getApplicationContext()).execute("");
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}

	/** The progress bar was hidden by the load; the reference is dropped. */
	void onAlbumsLoaded() {
		loadingProgressBar = null;
	}
	
	@Override
	public void onDestroy() {
		// Cancelled before super.onDestroy, without interrupting the task.
		if (loadTask != null) loadTask.cancel(false);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			n.a().a(this);
		} catch (Exception l) { }
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			n.a().b(this);
		} catch (Exception l) { }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 422 with RESULT_OK redraws the list; every result still reaches super.
		if (requestCode == 422 && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void reloadUI() {
		// Only redraws the rows, and does not call super.reloadUI.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
