/*
 * Shows an album and its cover preview and lets the user confirm setting that image as the album's
 * cover. onCreate reads the album extras, restores the two switch states from default
 * SharedPreferences and starts AlbumPreviewTask to fill the preview. OK starts AlbumImageSetTask,
 * while cancel and close finish with RESULT_CANCELED. onDestroy writes the switch states back and
 * cancels whichever tasks were started.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

public class AlbumSetterActivity extends NowPlayingActivity2 implements View.OnClickListener {

	long		startTime;
	
	Album		album;
	/**
	 * Read from the "fmalbum" extra, which startAlbumSetter fills from its fmAlbum argument.
	 */
	@Nullable
	fm.last.api.b fmAlbum;
	/**
	 * Read from the "uri" extra, which startAlbumSetter never puts, so it is null when the screen
	 * is launched through that method.
	 */
	@Nullable
	Uri			uri;
	/**
	 * May be absent from the layout, so every use checks it for null first.
	 */
	@Nullable
	TextView copyInfo;
	TextView 	albumInfo;
	TextView questionView;
	SwitchCompat embedSwitch;
	SwitchCompat copyFolderSwitch;
	
	View okButton;
	View cancelButton;
	
	private TextView albumTitle;
	private View closeButton;
	
	protected final boolean enabled = false;
	
	ImageView	artView;
	ProgressBar loadingProgress;
	View buttonLayout;
	
	private AsyncTask loadTask,saveTask;
	
	// Fades the copy-to-folder hint in or out
	void showCopyInfo(boolean show) {
		if (copyInfo != null) {
			if (show) {
				// Scaling from 0.96 up to 1 along with the fade gives a slight grow-in instead of
				// a flat fade.
				copyInfo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();
			} else {
				copyInfo.animate().alpha(0f).scaleX(0.96f).scaleY(0.96f).setDuration(300).start();
			}
		}
	}
	
	public static void startAlbumSetter(Activity context,Album album,fm.last.api.b fmAlbum)
	{
		Intent startAlbumSetter = new Intent(context, AlbumSetterActivity.class);
		startAlbumSetter.putExtra("album", album);
		startAlbumSetter.putExtra("fmalbum", fmAlbum);
		// Request code 15 is how the caller's onActivityResult can recognise the result of this
		// screen.
		context.startActivityForResult(startAlbumSetter, 15);
	}	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// RESULT_CANCELED is the default, so leaving through back or close without OK reports a
    	// cancel.
    	setResult(Activity.RESULT_CANCELED);
    	
    	okButton = findViewById(R.id.btn_ok);
    	cancelButton = findViewById(R.id.btn_cancel);
    	closeButton = findViewById(R.id.btn_playlistactivity_close);
    	albumInfo = (TextView) findViewById(R.id.tv_albums_info); 

    	applyIconTint(closeButton);
    	copyInfo = (TextView) findViewById(R.id.tv_setcover_copyinfo);
    	closeButton.setOnClickListener(this);
    	cancelButton.setOnClickListener(this);
    	okButton.setOnClickListener(this);
    	
    	startTime = System.currentTimeMillis();
    	embedSwitch = (SwitchCompat) findViewById(R.id.switch_embedd);
    	copyFolderSwitch = (SwitchCompat) findViewById(R.id.switch_copyfolder);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	embedSwitch.setChecked(prefs.getBoolean("album_cover_embedd", false));
    	// Copy-to-folder defaults to on and embedding to off when no value has been saved yet.
    	copyFolderSwitch.setChecked(prefs.getBoolean("album_cover_copyfolder", true));
    	// When copy-to-folder starts off, the hint starts in the same faded, 0.96-scaled state
    	// that showCopyInfo(false) animates to, so a later fade-in starts from a matching state.
    	if (!copyFolderSwitch.isChecked() && copyInfo != null) {
    		copyInfo.setAlpha(0);
    		copyInfo.setScaleX(0.96f);
    		copyInfo.setScaleY(0.96f);
    	}
    	copyFolderSwitch.setOnCheckedChangeListener(new AlbumSetterCheckListener(this));
		buttonLayout = findViewById(R.id.layout_buttons);
		buttonLayout.setBackgroundColor(ThemeHelper.getPanelColor(this));
		// The "album" extra is required, because album.title is read further down without a null
		// check.
		album = (Album) getIntent().getSerializableExtra("album");
		uri = getIntent().getParcelableExtra("uri");
		fmAlbum = (fm.last.api.b) getIntent().getSerializableExtra("fmalbum");
		artView = (ImageView) findViewById(R.id.img_songlist_art);
		artView.setBackgroundColor(ThemeHelper.getPanelColor(this));
		loadingProgress = (ProgressBar) findViewById(R.id.progress_songlistloading);
		// The reference is kept so onDestroy can cancel the preview load.
		loadTask = new AlbumPreviewTask(this).execute(new Void[]{null});		
		albumTitle = (TextView) findViewById(R.id.tv_album_title);
		albumTitle.setText(album.title);
		questionView = (TextView) findViewById(R.id.tv_albumsetter_question); 
        Typefaces.applyHeaderTypeface(albumTitle, this);
        Typefaces.applyRegularTypeface(questionView, this);
        
    	applyTextColors(albumTitle);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// commit() writes synchronously, so the saved switch states are in place before a new
		// instance of this screen reads them.
		PreferenceManager.getDefaultSharedPreferences(this)
		.edit().putBoolean("album_cover_embedd", embedSwitch.isChecked())
		.putBoolean("album_cover_copyfolder", copyFolderSwitch.isChecked())
		.commit();
		
		
		if (loadTask != null)
			loadTask.cancel(false);
		if (saveTask != null)
			saveTask.cancel(false);
	}

	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.notification_action_color_filter;
	}

	@Override
	public void reloadUI() {
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton || v == closeButton){
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v == okButton){
			// Only the newest save task is referenced, so the previous one is flagged cancelled
			// before another starts, and onDestroy can still reach the one that is running.
			if (saveTask != null)
				saveTask.cancel(false);
			saveTask = new AlbumImageSetTask(this).execute(new Void[]{null});		
		}
	}
}
