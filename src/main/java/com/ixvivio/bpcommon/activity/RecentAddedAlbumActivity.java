/*
 * Shows recently added albums in a grid, filled by a LoadRecentAlbumsTask that onCreate starts and
 * reloadUI starts again. The grid's tap and long-press handling and the close button are delegated
 * to separate listener classes that receive this activity. The latest task is kept in loadTask so
 * onDestroy can cancel it. A MusicController listener is held only between onResume and onPause.
 */
package com.ixvivio.bpcommon.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.a.a.a.n;
import com.ixvivio.blackplayer.helper.LayoutHelper;
import com.ixvivio.bpcommon.adapter.AlbumGridAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;

public class RecentAddedAlbumActivity extends NowPlayingActivity2  implements  View.OnClickListener {

	@Override
	protected final int createFragments() {
		// The resource id depends on slideUpEnabled first; isCompactLayout only matters when
		// slide-up is on.
		return slideUpEnabled? (isCompactLayout ? com.dd.sdk.R.color.bright_foreground_inverse_material_light : com.dd.sdk.R.color.bright_foreground_inverse_material_dark) : com.dd.sdk.R.color.bright_foreground_disabled_material_light;
	} 
	@Override
	protected final boolean isCompactLayoutSupported() {
		return true;
	} 
	@Override
	protected final boolean shouldUpdateOnStatus() {
		// Status updates follow the same slide-up flag.
		return slideUpEnabled;
	}

	AlbumGridAdapter adapter;
	ProgressBar loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Typefaces.applyTypefaceById(com.ms.pluto.player.R.id.tv_activity_albumArt_title, this);
		((TextView) findViewById(com.ms.pluto.player.R.id.tv_activity_albumArt_title)).setText(com.ms.pluto.player.R.string.Recently_added_uppercase);
		updateProgressTint(com.ms.pluto.player.R.id.tv_activity_albumArt_title);
		
		GridView gridAlbum = (GridView) findViewById(com.ms.pluto.player.R.id.gridview_album);
		ImageView imageFinish =  (ImageView) findViewById(com.ms.pluto.player.R.id.btn_playlistactivity_close);
		
		imageFinish.setOnClickListener(this);
		imageFinish.setOnClickListener(new RecentAddedFinishClickListener(this));
		
		if(darkText)
			imageFinish.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
		
		gridAlbum.setOnItemClickListener(new RecentAddedItemClickListener(this));
		gridAlbum.setOnItemLongClickListener(new RecentAddedItemLongClickListener(this));
		
		loadingProgress = (ProgressBar) findViewById(com.ms.pluto.player.R.id.progress_songlistloading);
		// Prepare gridview
		if(AppUtils.isPortrait(getResources())) {
			gridAlbum.setNumColumns(3);
		}
		adapter = new AlbumGridAdapter(this, true);
		gridAlbum.setAdapter(adapter);
		gridAlbum.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		gridAlbum.setFastScrollEnabled(true);
		
		// Layout adjustment happens only in portrait with the static color filter on, and any
		// Throwable is logged instead of aborting onCreate.
		if(AppUtils.useStaticColorFilter)  {
			if(AppUtils.isPortrait(getResources())) {
				try {
				LayoutHelper.apply(this, (RelativeLayout) gridAlbum.getParent(), gridAlbum);
				} catch(Throwable e) {
					AppUtils.logException(e);
				}
			}
		}
		loadTask = new LoadRecentAlbumsTask(this, getApplicationContext()).execute();
	}
	
	/**
	 * This field is declared after onCreate but is shared by onCreate, reloadUI and onDestroy; it
	 * holds only the most recent load.
	 */
	private AsyncTask loadTask;
	

    @Override
    public void onResume() {
    	MusicController.getInstance().addListener((IntValueListener) this);
    	super.onResume();
    }
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener((IntValueListener) this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** The progress bar was hidden by the load; the reference is dropped. */
	void onLoadingFinished() {
		loadingProgress = null;
	}
	
	@Override
	public void onDestroy(){
		// cancel(false) lets a running background step finish, but AsyncTask then calls
		// onCancelled instead of onPostExecute.
		if(loadTask != null)
			loadTask.cancel(false);
		super.onDestroy();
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
		// Each reload replaces loadTask with a new task before the base class refreshes.
		loadTask = new LoadRecentAlbumsTask(this, getApplicationContext()).execute();
		super.reloadUI();
	}


}
