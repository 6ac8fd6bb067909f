/*
 * Lets the user browse folders and pick one file, then returns that file's path to the caller.
 * onCreate reads the "extensions" list from the intent and restores the last folder saved under
 * "last_folder_" plus the first extension. If none was saved it uses external storage, or "/" when
 * that is unavailable. A FileSelectTask on the background executor fills a BaseSongAdapter for
 * that folder. Tapping a folder starts a new load, cancelling the previous task. Tapping a file
 * sets RESULT_OK with a "path" extra and finishes, and the current folder is saved again in
 * onDestroy.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.BaseSongAdapter;
import com.ixvivio.bpcommon.model.FileItem;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileSelectActivity extends NowPlayingActivity2 implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Folder being shown; it starts as the restored folder and is the value written back to
	 * preferences.
	 */
	public String currentPath = null;
	ListView fileList;
	BaseSongAdapter adapter;
	
	
	private AsyncTask loadTask;
	
	@Override
	protected final int createFragments() {
		return R.layout.activity_blacklistfolder;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView closeBtn = (ImageView) findViewById(R.id.btn_playlistactivity_close);
		closeBtn.setOnClickListener(new FinishActivityListener(this));
		
		if (darkText)
			closeBtn.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
		
		extensions = getIntent().getStringArrayListExtra("extensions");
		// Without at least one extension the preference key below cannot be built, so the activity
		// closes at once and skips all view setup.
		if (AppUtils.isEmptyCollection(extensions)) {
			finish();
			return;
		}
		
		String defFolder = null;
		
		if (Environment.getExternalStorageDirectory() != null) {
			defFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		if (defFolder == null) { 
			defFolder = "/";
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The key depends on the first extension, so for a list starting with "mp3" the key is
		// "last_folder_mp3".
		String path = pref.getString("last_folder_" + extensions.get(0), defFolder);
		currentPath = path;
		folderLoaded = true;
		
		TextView albumTitle = (TextView) findViewById(R.id.tv_album_title);
		albumTitle.setTypeface(Typefaces.getHeaderTypeface(this));
		applyTextColors(albumTitle);
		albumTitle.setText(R.string.select_file_uppercase);
		amountText = (TextView) findViewById(R.id.tv_blacklistfolder_amount);
		ListView recentAddedList = (ListView) findViewById(R.id.list_recentadded);
		fileList = recentAddedList; 
		recentAddedList.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		recentAddedList.setFastScrollEnabled(true);
		recentAddedList.setOnItemClickListener(this);		
		recentAddedList.setOnItemLongClickListener(this);
		
		
		Typeface regular = Typefaces.getRegularTypeface(this);
		
		currentFolderText = (TextView) findViewById(R.id.tv_folder_currentfolder);
		currentFolderText.setTypeface(regular);
		
		infoText = (TextView) findViewById(R.id.tv_folder_info);
		infoText.setTypeface(regular);
		
		loadingProgress = (ProgressBar) findViewById(R.id.progress_songlistloading);
		
		// If the adapter already holds items only the path label is refreshed; otherwise an empty
		// adapter is created and a load task for currentPath fills it.
		if (adapter != null && !adapter.isEmpty()) {
			currentFolderText.setText(currentPath);
			
		} else { 
			if (!AppUtils.hasJellyBean) {
				loadingProgress.setVisibility(View.VISIBLE);
			}
			adapter = new BaseSongAdapter(this, new ArrayList<MediaItem>(0), false, true);
			
			// The task handle is kept so that loadFolder can cancel it when the user opens another
			// folder.
			loadTask = new FileSelectTask(this, currentPath).executeOnExecutor(AppUtils.backgroundExecutor, null);
		}
		pathHistory = new LinkedList<String>();
		
		recentAddedList.setAdapter(adapter);
		TextView navigateUpText = (TextView) findViewById(R.id.tv_folder_navigateup);
		navigateUpText.setTypeface(regular);
		
		if (ThemeHelper.isLightTheme(this)) {
			// In a light theme the path strip gets a shade made by subtractColors from the window
			// colour and 0xFF0C0C0C, with black text.
			currentFolderText.setBackgroundColor(ThemeColors.subtractColors(ThemeHelper.getMainWindowColor(this), 0xFF0C0C0C));
			currentFolderText.setTextColor(Color.BLACK);
			StateListDrawable upButtonState = new StateListDrawable();
			upButtonState.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
			// StateListDrawable picks the first state set that matches, so the empty catch-all
			// state must be added after the pressed state or it would match every time.
			upButtonState.addState(new int[]{}, new ColorDrawable(0xFFAAAAAA));
			if (AppUtils.hasJellyBean) {
				upButtonState.setExitFadeDuration(300);
			}
			navigateUpText.setBackgroundDrawable(upButtonState);
		}
		navigateUpText.setOnClickListener(new FileSelectClickListener(this));
		
		// Default result, so leaving by back or close reports cancellation; only a file tap
		// replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
	}
	
	
	
	ArrayList extensions = null;
	
	/**
	 * Writes currentPath under the same key onCreate reads; commit writes synchronously before
	 * returning.
	 */
	private void updateShuffleIcon() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.edit().putString("last_folder_" + extensions.get(0), currentPath).commit();
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when the intent carried no list, since the key needs its first entry.
		if (extensions != null) {
			updateShuffleIcon();
		}
		
		super.onDestroy();
	}

	/** Loads the contents of the given folder. */
	void loadFolder(String path) {
		// cancel(false) lets a running task finish its background work but stops its
		// onPostExecute, so an older, slower load cannot overwrite the list of the newly chosen
		// folder.
		if (loadTask != null)
			loadTask.cancel(false);
		loadTask = new FileSelectTask(this, path).executeOnExecutor(AppUtils.backgroundExecutor, null);
	}
	
	@Override
	public void reloadUI() { } 
	
	public boolean folderLoaded; 
	ProgressBar loadingProgress;
	TextView currentFolderText, infoText;
	
	List pathHistory;
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long idd) {
		if (adapter != null) {
			// A null item or any type id other than the two below is ignored.
			MediaItem item = adapter.getSong(pos);
			if (item != null) {
				// 9 is a folder, 10 a file
				if (item.getTypeId() == 9) {
					Folder f = (Folder) item;
					loadFolder(f.path);   
				} else if (item.getTypeId() == 10) {
					FileItem fileItem = (FileItem) item;
					Intent data = new Intent();
					data.putExtra("path", fileItem.path);
					// The caller receives the chosen file's path under the "path" extra.
					setResult(RESULT_OK, data);
					
					if (extensions != null) {
						// The folder is saved before finishing so the next picker opens here.
						updateShuffleIcon();
					}
					finish();
				}
			}
		}
	}
	
	private TextView amountText;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long click unconsumed; no action is attached to it.
		return false;
	}
}
