package com.ixvivio.blackplayerfree.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.activity.AlbumSetterActivity;
import com.ixvivio.bpcommon.activity.ImagePickerActivity;
import com.ixvivio.bpcommon.adapter.AlbumAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.LastFmClient;
import com.ms.pluto.player.R;

import java.io.IOException;

import fm.last.api.WSError;

/**
 * Sets an album's cover manually: the album is looked up by the title typed in the search field,
 * or an image is picked on the device (more button). AlbumSetterActivity previews and saves it.
 */
public class AlbumImagePickerActivity extends ImagePickerActivity {
	private static final int PICK_IMAGE = 16;
	private static final int SET_COVER = 15;

	private View closeButton;
	private View moreButton;

	@Override
	protected int createFragments() {
		return R.layout.background_material_light;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		album = (Album) getIntent().getSerializableExtra("album");
		if (album == null) {
			finish();
			return;
		}
		closeButton = findViewById(R.id.btn_playlistactivity_close);
		closeButton.setOnClickListener(this);
		moreButton = findViewById(R.id.btn_playlistactivity_more);
		moreButton.setOnClickListener(this);
		headerView = (TextView) findViewById(R.id.tv_album_title);
		headerView.setText(album.title);
		applyTextColors(headerView);
		searchField = (EditText) findViewById(R.id.tv_addplaylisttracks_search);
		searchField.setText(album.title);
		searchField.setOnKeyListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_songlistloading);
		listView = (ListView) findViewById(R.id.list_songs);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		search();
	}

	private void search() {
		if (loadTask != null)
			loadTask.cancel(false);
		progressBar.setVisibility(View.VISIBLE);
		loadTask = new LookupTask(this, album.artist != null ? album.artist : "",
				searchField.getText().toString()).execute();
	}

	void showResults(fm.last.api.b[] results) {
		progressBar.setVisibility(View.GONE);
		if (results.length == 0)
			AppUtils.showToast(this, R.string.Album_not_found);
		adapter = new AlbumAdapter(this, results);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == moreButton) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			try {
				startActivityForResult(pick, PICK_IMAGE);
			} catch (ActivityNotFoundException e) {
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				search();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fm.last.api.b result = (fm.last.api.b) adapter.getItem(position);
		if (result != null)
			AlbumSetterActivity.startAlbumSetter(this, album, result);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked image goes to the setter as its "uri" extra; a saved cover closes the picker
		// with RESULT_OK.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent setter = new Intent(this, AlbumSetterActivity.class);
			setter.putExtra("album", album);
			setter.putExtra("uri", data.getData());
			startActivityForResult(setter, SET_COVER);
		} else if (requestCode == SET_COVER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final class LookupTask extends AsyncTask<Void, Void, fm.last.api.b[]> {
		private final AlbumImagePickerActivity activity;
		private final String artist;
		private final String title;

		LookupTask(AlbumImagePickerActivity activity, String artist, String title) {
			this.activity = activity;
			this.artist = artist;
			this.title = title;
		}

		@Override
		protected fm.last.api.b[] doInBackground(Void... params) {
			try {
				return new fm.last.api.b[] { LastFmClient.getClient().getAlbum(artist, title) };
			} catch (IOException | WSError e) {
				return new fm.last.api.b[0];
			}
		}

		@Override
		protected void onPostExecute(fm.last.api.b[] results) {
			activity.showResults(results);
		}
	}
}
