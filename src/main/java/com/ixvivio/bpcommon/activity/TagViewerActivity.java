/*
 * Lists tracks so their ID3 tags can be browsed. The list is filled by a TagSearchTask started
 * with an empty query in onCreate, and a TagSearchWatcher is attached to the search field. A tap
 * opens a tag info dialog for the row's track and a long press opens the tag editor. While
 * resumed, the activity is registered with MusicController as an IntValueListener, and a value of
 * 1 refreshes the rows.
 */
package com.ixvivio.bpcommon.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class TagViewerActivity extends NowPlayingActivity2 implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener{
	SongListAdapter adapter;
	TextView infoView;
	ProgressBar progressBar6;
	AsyncTask loadTask;
	
	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.background_material_light;
	}
	protected final boolean isSubActivity() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adapter = new TagViewerRowAdapter(this, this);
		
		infoView = (TextView) findViewById(R.id.tv_addplaylisttracks_info);
		infoView.setTypeface(Typefaces.getRegularTypeface(this));
		
		TextView headerView = (TextView) findViewById(R.id.tv_album_title);
		headerView.setTypeface(Typefaces.getHeaderTypeface(this));
	    headerView.setText("ID3 TAG VIEWER");
		
		applyTextColors(headerView);
		
		final ListView listView = (ListView) findViewById(R.id.list_songs);
		final ImageButton backButton = (ImageButton) findViewById(R.id.btn_playlistactivity_close);
		backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_slidingmenuitems));
		backButton.setOnClickListener(new TagViewerCloseListener(this));
		applyIconTint(backButton);
		
		View menuButton = findViewById(R.id.btn_playlistactivity_more);
		if(menuButton != null)
			menuButton.setVisibility(View.GONE);
		
		EditText searchEditText = (EditText) findViewById(R.id.tv_addplaylisttracks_search);
		searchEditText.setTypeface(Typefaces.getRegularTypeface(this));
		searchEditText.addTextChangedListener(new TagSearchWatcher(this));
		
		progressBar6 = (ProgressBar) findViewById(R.id.progress_songlistloading);
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(false);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// The first search runs with an empty query. The returned task is kept so onDestroy can
		// cancel it.
		loadTask = new TagSearchTask(this, "").execute((Void[]) null);
		
		// The result is already OK when the screen opens, whatever the user does here.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onDestroy() {
		if(loadTask != null)
			loadTask.cancel(true);

		if(adapter != null)
			adapter.onRefresh();
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long position) {
		
		Track track = adapter.getSong(index);
		// Rows for which getSong returns null are ignored.
		if(track != null){
			DialogHelper.showTagInfoDialog(track, this);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int index, long arg3) {
		// Returning false for a null track leaves the long press unconsumed.
		boolean b = true;
		Track track = adapter.getSong(index);
		if(track == null)
			b = false;
		else
			DialogHelper.showTagEditor(track, this);
		
		return b;
	}
	@Override
	public final void onValue(int acion) {
		// Only action 1 refreshes the rows; any other value is ignored.
		switch (acion) {
		case 1:
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	@Override
	public void reloadUI() {
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onResume() {
		// Registering in onResume and removing in onPause limits MusicController callbacks to the
		// time the screen is in the foreground.
		MusicController.getInstance().addListener((IntValueListener) this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			com.google.a.a.a.n.a().a(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			com.google.a.a.a.n.a().b(this);
		} catch (Exception e) {
		}
	}
	
}
