/*
 * Loads all genres off the main thread for an AlbumsFragment. Back on the main thread, it hides
 * the spinner, hands the result to the fragment's adapter and restores the saved scroll position.
 * When the result is null or empty, it shows a "no genres" text instead.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

final class GenreLoadTask extends AsyncTask<Void, Void, Void> {
	
	final AlbumsFragment owner;
	
	GenreLoadTask(AlbumsFragment owner) {
		this.owner = owner;
	}
	
	private Genre[] genres;
	
	@Override
	protected final Void doInBackground(Void[] params) {
		// Without an activity, genres stays null, which later shows the empty text.
		if(owner.getActivity() != null)
			genres = GenreUtil.getAllGenres(owner.getActivity());
		return null;
	}
    
    @Override
    protected final void onPostExecute(Void result) {
    	if(owner.getActivity() == null)
    		return;
    	ProgressBar progress = (ProgressBar) owner.getView().findViewById(R.id.progress_albumloading);
		if(progress != null)
			progress.setVisibility(View.GONE);
    	// Checked again after the spinner is hidden: a detached fragment gets no adapter or list
    	// changes.
    	if(owner.getActivity() == null || owner.isDetached())
    		return;
    	
    	if(owner.adapter != null)
			owner.adapter.setSongs(genres);
			
		owner.listView.setSelectionFromTop(AlbumsFragment.savedPosition, AlbumsFragment.savedOffset);
		
		// Both null and an empty array count as having no genres.
		if(genres == null || genres.length == 0)
		{
			TextView text = (TextView) owner.getView().findViewById(R.id.tv_albums_info);
			text.setText(R.string.No_Genres_found);
			Typefaces.applyRegularTypeface(text, owner.getActivity());
			text.setVisibility(View.VISIBLE);
		}
    }
	
}
