/*
 * Base screen for picking an image from a list that can show albums. It reads two display flags
 * from default shared preferences when it is created and cancels its background load task when it
 * is destroyed. Subclasses supply the list, adapter, progress bar and task fields, and reloadUI
 * only refreshes whatever adapter they installed. A static helper also tints the button bar of any
 * NowPlayingActivity2 according to its background mode and pause state.
 */
package com.ixvivio.bpcommon.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

public abstract class ImagePickerActivity extends NowPlayingActivity2 implements
		View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public EditText searchField;
	public TextView headerView;
	public ListView listView;
	public BaseAdapter adapter;
	protected ImageView artView;
	protected boolean viewAlbums = true;
	/** Indicates whether the ListView displays albums as a GridView format
	 *  changed in settings*/
	protected boolean useGridAlbums = true;

	public ProgressBar progressBar;
	protected AsyncTask loadTask;
	public Album album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // viewAlbums is read before super.onCreate, so it already holds the stored value while the
        // parent's creation runs. useGridAlbums is read only after that.
        viewAlbums = sharedPref.getBoolean("image_picker_view_albums_albums", true);
		super.onCreate(savedInstanceState);
		useGridAlbums = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("image_picker_use_grid_albums", true);
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a load that is already running finish its current work instead of
		// interrupting its thread.
		if(loadTask != null)
			loadTask.cancel(false);
		super.onDestroy();
	}

	@Override
	public void reloadUI() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static void setButtonBackground(NowPlayingActivity2 activity) {
		View buttonLayout = activity.findViewById(R.id.layout_buttons);
		if (buttonLayout != null) {
			int c = ThemeHelper.getWindowColor(activity);
			// With the default background, the bar gets a faint translucent black while paused and
			// a faint translucent white otherwise. With a themed window color, ThemeColors darkens
			// that color by 0xff111111 while paused and lightens it by the same amount otherwise.
			if (activity.useDefaultBackground) {
				if (activity.isPaused) {
					buttonLayout.setBackgroundColor(0x11000000);
				} else {
					buttonLayout.setBackgroundColor(0x11ffffff);
				}
			}else if(activity.isPaused)
				buttonLayout.setBackgroundColor(ThemeColors.subtractColors(c, 0xff111111));
			else
				buttonLayout.setBackgroundColor(ThemeColors.addColors(c, 0xff111111));
		}
	}

	protected final boolean isSubActivity() {
		return true;
	}
}
