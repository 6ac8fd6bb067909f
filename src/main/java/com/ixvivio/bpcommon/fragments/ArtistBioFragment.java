/*
 * Shows an artist page with a biography area and play and queue buttons for the artist passed in
 * the "Artist" argument. loadBio starts ArtistBioLoadTask on the shared background executor, and
 * that task writes artistInfo back into this fragment and fills the text. A tap on play or queue
 * acts on the artist's id and then closes the host activity. A long press on play adds the artist
 * to the queue in a way that depends on its type. reloadData starts a new load, and onDestroy
 * cancels the latest one.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

public final class ArtistBioFragment extends BaseGridFragment implements View.OnClickListener, View.OnLongClickListener {

	MediaCategory artist;
	
	/**
	 * Assigned by ArtistBioLoadTask on its background thread and read back in its onPostExecute.
	 */
	fm.last.api.c artistInfo;

	private TextView playButton, queueButton;
	
	private AsyncTask bioTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_artistbio, container, false);
	}

	@Override
	public void onClick(View v) {
		if (getActivity() == null)
			return;

		// Either button may be missing from the layout, so each is matched only when it exists.
		if (playButton != null && v == playButton) {
			if (artist == null)
				return;

			ArtistUtils.playArtist(getActivity(), artist.id);
			getActivity().finish();
		} else if (queueButton != null && v == queueButton) {
			if (artist == null)
				return;

			ArtistUtils.queueArtist(getActivity(), artist.id);
			// A failure to show the toast is ignored, so the activity is still closed.
			try {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.X_Queued, artist.title),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			getActivity().finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) also interrupts the background thread if the fetch is still running.
		if(bioTask != null)
		bioTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		artist = (MediaCategory) getArguments().getSerializable("Artist");

		// The load starts before the buttons are set up; it needs only artist, and the task checks
		// that for null.
		loadBio();

		playButton = (TextView) getView().findViewById(R.id.tv_artistbio_play);
		
		
		// The button panel is optional, and when present it takes the theme's panel color.
		View buttonLayout = getView().findViewById(R.id.layout_buttons);
		if(buttonLayout != null)
			buttonLayout.setBackgroundColor(ThemeHelper.getPanelColor(getActivity()));

		if (playButton != null) {
			playButton.setTypeface(Typefaces.getRegularTypeface(getActivity()));
			playButton.setOnClickListener(this);
			// Only the play button gets a long-click handler, so onLongClick handles only that
			// view.
			playButton.setOnLongClickListener(this);
		}

		queueButton = (TextView) getView().findViewById(R.id.tv_artistbio_queue);
		if (queueButton != null) {
			queueButton.setTypeface(Typefaces.getRegularTypeface(getActivity()));
			queueButton.setOnClickListener(this);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void reloadData() {
		loadBio();
	}
	
	private void loadBio(){
		bioTask = new ArtistBioLoadTask(this)
				.executeOnExecutor(AppUtils.backgroundExecutor, (Void) null);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// A long press on any other view returns false and is not consumed.
		boolean eventHandled = false;

		if (v == playButton) {
			eventHandled = true;
			// A missing artist still reports the event as handled, but nothing happens.
			if (artist == null)
				return eventHandled;
			
			// An Artist is queued and an AlbumArtist goes through addArtistLast. Another type is
			// not queued, yet the toast is shown and the activity still closes.
			if (artist instanceof Artist)
				ArtistUtils.queueArtist(getActivity(), artist.id);
			else if (artist instanceof AlbumArtist){
				ArtistUtils.addArtistLast(getActivity(), artist.id);
			}			
			AppUtils.showToastMessage(getActivity(), getString(R.string.X_Queued, artist.title));
			getActivity().finish();
	
		}

		return eventHandled;
	}
}
