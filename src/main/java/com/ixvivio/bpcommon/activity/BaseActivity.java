/*
 * Common base for the app's activities. On create it clears legacy settings and sets the volume
 * stream, and it offers crouton and toast helpers. It routes activity results for playlist import,
 * SD card choice, UI reload and voice search. Subclasses must implement onMenuPress, which runs
 * whenever the options menu opens, and reloadUI, which runs on result code 24. onDestroy cancels
 * pending croutons and drops castToast.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CroutonStyles;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public abstract class BaseActivity extends AppCompatActivity{
	
	@Override
	protected void onDestroy() {
		// Croutons queued for this activity are cancelled so none is shown after it is destroyed.
		Crouton.cancelAllCroutons();
		castToast = null;
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(MusicController.getInstance().getPlayerMode() == 2) {
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.clearLegacySettings(this, false);
		setCorrectVolumeType();

	}
	
	protected Context getContext() {
		return this;
	}
	
	public void showError(String text) {
		// Cancelling first makes the new message replace any crouton that is showing or queued,
		// rather than wait behind it.
		Crouton.cancelAllCroutons();
		Crouton.showText(this, text, Style.ALERT);
	}
	
	protected void debugToast(String text) {
	}
	
	protected void setCorrectVolumeType() {
		// In player mode 1 the hardware volume keys control the music stream; other modes keep the
		// default stream.
		if(MusicController.getInstance().getPlayerMode() == 1) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(requestCode == 424 &&
				resultCode == RESULT_OK) { // Pick playlist to import
			
			if(data != null) {
				// Get file path
				String filePath = null;
				// The file path comes from the result URI first and from the "path" extra second.
				// With neither, the method returns before super.onActivityResult is called.
				if (data.getData() != null) {
					filePath = data.getData().getPath();
				}
				if(filePath == null) {
					filePath = data.getStringExtra("path");
				}
				if(filePath == null) {
					return;
				}
					
				// Result 1 means success and refreshes the activity. Results 2, 3 and 4 show the
				// matching failure reason under a common heading, and any other value shows
				// nothing.
				int definedResult = PlaylistUtils.importM3uFile(this, filePath);
				if(definedResult == 1){
					AppUtils.showToast(this, R.string.playlist_import_success);
					
					NavigationHelper.refreshActivity(this);
					
				}  else if(definedResult == 4) {
					AppUtils.showToastMessage(this, getString(R.string.playlist_import_failed)
							+ "\n" + getString(R.string.Error_unknown));
				}  else if(definedResult == 3) {
					AppUtils.showToastMessage(this, getString(R.string.playlist_import_failed)
							+ "\n" + getString(R.string.No_Tracks_found));
				}else if(definedResult == 2) {
					AppUtils.showToastMessage(this, getString(R.string.playlist_import_failed)
							+ "\n" + getString(R.string.cannot_read_file));
				}
				
			}
		} else if (requestCode == 423 && AppUtils.hasKitKat
				&& resultCode == RESULT_OK) { // Pick SD card
				// This branch runs only on KitKat and above. The chosen tree URI is saved under
				// "sd_card_uri" so later code can write to the card.
				Uri treeUri = data.getData();
				TagEditorDialog.putUriPreference(this, "sd_card_uri", treeUri);
				
				// Persist access permissions.
				final int takeFlags = data.getFlags()
				            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
				            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				if (Build.VERSION.SDK_INT >= 19) {
				    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
				}
				
				AppUtils.showLongToast(this, R.string.sd_card_set);
		} else if(resultCode == 24) {
			reloadUI();
			NavigationHelper.refreshActivity(this);
		} else if(requestCode == 427) {
			// data is passed on as is and may be null.
			TrackUtils.handleVoiceSearch(this, data);
		}
		
		// Every result except the early return above ends up here after its own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void toast(String message) {
		AppUtils.showToastMessage(this,message);
	}

	public abstract boolean onMenuPress();
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The subclass's return value is ignored; whether the menu opens is left to super.
		onMenuPress();
		return super.onMenuOpened(featureId, menu);
	}
	
	public void showInfo(String info) {
		Crouton.cancelAllCroutons();
		Crouton.showText(this, info, Style.INFO);
	}
	
	
	
	public void showQuickInfo(String info){
		Crouton.cancelAllCroutons();
		Crouton.showText(this, info, CroutonStyles.QUICKADD);
	}
	
	
	/** Notify Activity about UI settings changed */
	public abstract void reloadUI();
	
	public void onMusicPlayed(){}


	/**
	 * Public so other code can hold the current toast; onDestroy clears it.
	 */
	public Toast castToast = null;
	public static final double CAST_VOLUME_INCREMENT = 0.03333; // ~ 3 steps to 0.1
}
