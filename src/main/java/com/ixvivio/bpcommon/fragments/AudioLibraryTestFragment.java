/*
 * Test screen for switching between the custom audio library and the media store. Two radio
 * buttons drive switchLibrary, which stores the choice and resets caches, artwork, play counts,
 * the folder state and the drawer. The scan and drop buttons work only with the custom library. A
 * text view lists row counts of the library's tables. A ServiceConnection records the bound
 * scanner in scannerService and bound, so onDestroy can unbind it.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.database.AlbumArtworkDatabase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

public final class AudioLibraryTestFragment extends BaseGridFragment {
	RadioButton customLibraryRadio;
	/**
	 * Created with the fragment; LibraryServiceConnection writes scannerService and bound through
	 * its owner reference.
	 */
	ServiceConnection serviceConnection = new LibraryServiceConnection(this);
	/**
	 * True from the connect callback until disconnect or onDestroy; guards the unbind call.
	 */
	boolean bound;
	private Button scanButton;
	RadioButton mediaStoreRadio;
	private Button dropButton;
	public ScannerService scannerService;
	AudioLibraryDatabase audioLibrary;

	// Switches between the custom audio library and the media store and clears everything cached from the old one
	void switchLibrary(boolean useCustomLibrary) {
		this.setButtonsEnabled(useCustomLibrary);
		AudioLibraryDatabase.setUseCustomAudioLib(this.getActivity(), useCustomLibrary);
		MusicController.getInstance().stopAndClear();
		TrackUtils.clearAllLibraryCaches();
		TrackUtils.clearCaches();
		// Either database instance may be null, so each clear is guarded.
		AlbumArtworkDatabase artworkDatabase = AlbumArtworkDatabase.getInstance(this.getActivity());
		if(artworkDatabase != null) {
			artworkDatabase.clearAll();
		}

		TopListDatabase topListDatabase = TopListDatabase.getInstance(this.getActivity());
		if(topListDatabase != null) {
			topListDatabase.clearPlays();
		}

		// The folder_images preference follows the choice: on for the custom library, off for the
		// media store.
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putBoolean("folder_images", useCustomLibrary).commit();
		// Clears the shared current folder that FolderFragment keeps.
		FolderFragment.currentFolder = null;
		// Only a PlayerBaseActivity host has its drawer list rebuilt.
		if(this.getActivity() instanceof PlayerBaseActivity) {
			((PlayerBaseActivity)this.getActivity()).refreshDrawerList();
		}
	}

	@Override
	@Nullable
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audiolibrary_test, null);
	}

	@Override
	public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.audioLibrary = AudioLibraryDatabase.getInstance(this.getActivity());
		TextView countView = (TextView)this.getView().findViewById(R.id.tv_libtest_count);
		this.dropButton = (Button)this.getView().findViewById(R.id.btn_libtest_drop);
		this.scanButton = (Button)this.getView().findViewById(R.id.btn_libtest_scan);
		this.mediaStoreRadio = (RadioButton)this.getView().findViewById(R.id.rdBtn_mediastore);
		this.customLibraryRadio = (RadioButton)this.getView().findViewById(R.id.rdBtn_customlibrary);
		boolean useCustomLibrary = AudioLibraryDatabase.isUseCustomAudioLib(this.getActivity());
		// Disabled only when the media store is active; otherwise the buttons keep their layout
		// state.
		if(!useCustomLibrary) {
			this.setButtonsEnabled(false);
		}

		// The radios are set before their listeners are attached, so this first state does not
		// call switchLibrary.
		this.mediaStoreRadio.setChecked(!useCustomLibrary);
		this.customLibraryRadio.setChecked(useCustomLibrary);
		this.customLibraryRadio.setOnCheckedChangeListener(new CustomLibraryCheckedListener(this));
		this.mediaStoreRadio.setOnCheckedChangeListener(new MediaStoreCheckedListener(this));
		this.scanButton.setOnClickListener(new ScanClickListener(this));
		this.dropButton.setOnClickListener(new DropClickListener(this, countView));
		this.showLibraryCounts(countView);
	}

	/**
	 * Writes one line per table from countRows, e.g. "Tracks:" followed by two tabs and the row
	 * count. If the library instance is null, the view is left unchanged.
	 */
	void showLibraryCounts(TextView countView) {
		StringBuilder builder;
		if(this.audioLibrary != null) {
			builder = new StringBuilder("BlackPlayer Audio Library");
			builder.append("\n\n");
			builder.append("Tracks:\t\t");
			builder.append(this.audioLibrary.countRows("audio"));
			builder.append("\n");
			builder.append("Artists:\t\t");
			builder.append(this.audioLibrary.countRows("artists_info"));
			builder.append("\n");
			builder.append("Album Artists:\t\t");
			builder.append(this.audioLibrary.countRows("album_artists"));
			builder.append("\n");
			builder.append("Albums:\t\t");
			builder.append(this.audioLibrary.countRows("albums"));
			builder.append("\n");
			builder.append("Genres:\t\t");
			builder.append(this.audioLibrary.countRows("audio_genres"));
			builder.append("\n");
			builder.append("Composers:\t\t");
			builder.append(this.audioLibrary.countRows("composers"));
			builder.append("\n");
			builder.append("Folders:\t\t");
			builder.append(this.audioLibrary.countRows("folders"));
			builder.append("\n");
			builder.append("Playlists:\t\t");
			builder.append(this.audioLibrary.countRows("audio_playlists"));
			countView.setText(builder.toString());
		}

	}

	@Override
	public final void onDestroy() {
		// Unbinds only when a connection is recorded, then drops the service reference in either
		// case.
		if(this.bound) {
			this.getActivity().unbindService(this.serviceConnection);
			this.bound = false;
		}

		this.scannerService = null;
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	private void setButtonsEnabled(boolean enabled) {
		this.dropButton.setEnabled(enabled);
		this.scanButton.setEnabled(enabled);
		// Disabled buttons stay visible but dimmed to 40% opacity.
		this.scanButton.setAlpha(enabled?1.0F:0.4F);
		this.dropButton.setAlpha(enabled?1.0F:0.4F);
	}
}
