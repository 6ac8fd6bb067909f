/*
 * Loads the albums of the fragment's artist on a background thread, then builds an
 * AlbumGridAdapter for the fragment's grid on the UI thread. fetchAlbums picks the data source by
 * the artist's type and leaves the result in the albums field, which onPostExecute reads.
 * onPostExecute does nothing if the fragment has lost its activity or view. Otherwise it chooses
 * the column count and the mini layout, installs the adapter and hides the loading bar.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.adapter.AlbumGridAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

import java.util.List;

final class AlbumGridLoadTask extends AsyncTask<Void, Void, Void> {
   
	final ArtistAlbumsFragment fragment;
	
	/**
	 * Stays null when there is no artist, when the artist is of another type or when the lookup
	 * throws; the adapter is then built from null.
	 */
	private List albums;
	
	AlbumGridLoadTask(ArtistAlbumsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fetchAlbums();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The task can finish after the fragment has been detached, and then no view is touched.
		if (fragment.getActivity() == null || fragment.getView() == null)
			return;

		boolean isMiniLayout = false;
		
		// On the ex build, isMiniLayout is true only on a phone layout with more than 2 columns,
		// for example 3. A tablet is never mini. Outside the ex build, a phone layout with
		// hasMarshmallow gets a fixed 3 columns and the mini layout; any other case keeps the
		// layout's columns.
		if (AppUtils.isExBuild) {
			final boolean isTabletLayout = AppSettings.isTabletLayout(fragment.getActivity());
			// On a phone layout with hasMarshmallow, min and max are both 3.
			int min = isTabletLayout ? 3 : AppUtils.hasMarshmallow ? 3 : 2;
			int max = isTabletLayout ? 4 : 3;
			int gridSize = GridSizeUtils.getGridSize(fragment.getActivity(), "ArtistAlbum",
					min, max,
					fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
			fragment.gridView.setNumColumns(gridSize);
			isMiniLayout = !isTabletLayout && gridSize > 2;
		} else if (!AppSettings.isTabletLayout(fragment.getActivity()) && AppUtils.hasMarshmallow) {
			fragment.gridView.setNumColumns(3);
			isMiniLayout = true;
		}

		fragment.adapter = new AlbumGridAdapter(fragment.getActivity(), albums, isMiniLayout);
		// showArtist is set before setAdapter, so the grid is first drawn with it already on.
		fragment.adapter.showArtist = true;
		fragment.gridView.setAdapter(fragment.adapter);

		ProgressBar progr = null;
		if (fragment.getView() != null)
			progr = (ProgressBar) fragment.getView().findViewById(R.id.progress_albumgridloading);
		if (progr != null)
			progr.setVisibility(View.GONE);
	}

	private Void fetchAlbums() {
		// An Artist is looked up through ArtistUtils and an AlbumArtist through
		// AudioLibraryDatabase, both by id.
		if(fragment.artist != null){
			try{
				if(fragment.artist instanceof Artist){
				albums = ArtistUtils.getArtistAlbums(fragment.artist.id, fragment.getActivity());
				} else if (fragment.artist instanceof AlbumArtist) {
					albums = AudioLibraryDatabase.getAlbumArtistAlbums(fragment.getActivity(), fragment.artist.id);
				}  
			} catch (Exception e){
				Crashlytics.logException(e);
			}
		}
		if (isCancelled()) {
		}
		return null;
	}
}
