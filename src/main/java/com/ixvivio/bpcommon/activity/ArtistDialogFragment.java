/*
 * Shows one artist in a dialog with a title, play, queue and more buttons, an artist image, and a
 * swipeable pager of album, optional bio and track pages. onCreate picks a light or dark dialog
 * theme. onCreateView reads the "Artist" argument and wires listener classes that call back into
 * this fragment's package-private fields. It then shows a cached image or starts an
 * ArtistLastFmImageTask, and fills ArtistPagerAdapter2 with pages whose titles go, in the same
 * order, to the tab header. onDestroyView cancels the image task, and onStart resizes the dialog
 * on tablet layouts.
 */
package com.ixvivio.bpcommon.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.fragments.ArtistAlbumsFragment;
import com.ixvivio.bpcommon.fragments.ArtistAlbumsFragment2;
import com.ixvivio.bpcommon.fragments.ArtistBioFragment;
import com.ixvivio.bpcommon.fragments.TracksFragment;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CoverImage;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.util.view.TabHeaderTextView;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.util.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public final class ArtistDialogFragment extends DialogFragment {
	
	private ArtistPagerAdapter2 pagerAdapter;
	ViewPager viewPager;
	TabHeaderTextView tabHeader;

	MediaCategory artist;
	/**
	 * Holds the artist bitmap, either decoded from the cache here or set later by
	 * ArtistLastFmImageTask.
	 */
	Bitmap image;
	private AsyncTask imageTask;
	
	private boolean lightTheme;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The result is kept because onCreateView also uses it, to recolour the button text and
		// background under the light theme.
		lightTheme = ThemeHelper.isLightTheme(getActivity());
		
		if(lightTheme){
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog);			
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.color.button_material_light, container, false);
		// Callers must store a Serializable MediaCategory under "Artist". When it is absent, a
		// toast is shown, the dialog dismisses itself, and the bare layout is returned with
		// nothing wired.
		artist = (MediaCategory) getArguments().getSerializable("Artist");
		
		if(artist == null){
			Toast.makeText(getActivity(), com.ms.pluto.player.R.string.Artist_not_found, Toast.LENGTH_SHORT).show();
			dismiss();
			return view;
		}
		TextView playBtn = (TextView) view.findViewById(com.ms.pluto.player.R.id.tv_artistbio_play);
		// Each button may be missing from the layout, so it is null-checked before styling and
		// wiring.
		if(playBtn != null) {
			playBtn.setTypeface(Typefaces.getRegularTypeface(getActivity()));
			playBtn.setOnClickListener(new ArtistPlayClickListener(this));	
		}

		TextView queueBtn = (TextView) view.findViewById(com.ms.pluto.player.R.id.tv_artistbio_queue);
		if(queueBtn != null) {
			queueBtn.setTypeface(Typefaces.getRegularTypeface(getActivity()));
			queueBtn.setOnClickListener(new ArtistQueueClickListener(this));
			// A long press on the queue button goes to a separate listener, which calls
			// ArtistUtils.playArtist instead of queueArtist.
			queueBtn.setOnLongClickListener(new ArtistQueueLongClickListener(this));
		}
		ImageView moreBtn = (ImageView) view.findViewById(com.ms.pluto.player.R.id.btn_activity_artist_more);
		if(moreBtn != null) {
			moreBtn.setOnClickListener(new ArtistMoreClickListener(this));
		}
		TextView titleTxt = (TextView) view.findViewById(com.ms.pluto.player.R.id.tv_activity_artist_title);
		titleTxt.setTypeface(Typefaces.getLightTypeface(getActivity()));
		titleTxt.setText(artist.title);
		
		viewPager = (ViewPager)view.findViewById(com.ms.pluto.player.R.id.viewpager_activity_artist);
		tabHeader = (TabHeaderTextView) view.findViewById(com.ms.pluto.player.R.id.slidingtextview_artist);
		
		// Tapping title n selects page n, so the titles list must stay in the same order as the
		// pages list.
		tabHeader.setOnHeaderClickListener(new ArtistHeaderClickListener(this));
		

		final ImageView artImage = (ImageView) view.findViewById(com.ms.pluto.player.R.id.img_activity_artist_icon);
		// The lookup is keyed by artist title and leads to one of three cases. A cached entry
		// whose bitmap decodes is shown at once. A cached entry with no bitmap shows a placeholder
		// and fetches from originalUrl, or from Last.fm when that URL is empty. No entry at all
		// shows a placeholder and asks Last.fm.
		CoverImage cImg = ArtistImageDatabase.getInstance(getActivity()).getArtistImage(artist.title);
			
		if(cImg != null) {
			this.image = cImg.loadMediumBitmap();
			if(image != null) {
				artImage.setImageBitmap(image);	
			} else {
				artImage.setImageDrawable(IconCache.getSmallIconForTheme(getActivity(), false));
				if(cImg.originalUrl != null && cImg.originalUrl.length() != 0){
					// We have an image URL. Fetch it
					imageTask = new ArtistLastFmImageTask(this, cImg.originalUrl).execute((Void)null);
				} else {
					// No image url. Let's try Last.fm
					imageTask = new ArtistLastFmImageTask(this, null).execute((Void)null);
				}
			}
		} else {
			
			artImage.setImageDrawable(IconCache.getSmallIconForTheme(getActivity(), false));
			imageTask = new ArtistLastFmImageTask(this, null).execute((Void)null);
		}
		
		// Set up actual view
		pagerAdapter = new ArtistPagerAdapter2(getChildFragmentManager(), artist);
		
		// Pages and titles are built in step. Albums is always index 0 and tracks is always last,
		// so tracks is at 1 without the bio page and at 2 with it.
		List<Fragment> pages = new ArrayList<Fragment>(3);

		Bundle bundle = new Bundle();
		bundle.putSerializable("Artist", artist);
		
		Fragment frag;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The "artist_albums_grid" preference defaults to true, which picks ArtistAlbumsFragment;
		// false picks ArtistAlbumsFragment2.
		if(sp.getBoolean("artist_albums_grid", true)){
			frag = new ArtistAlbumsFragment();
		} else {
			frag = new ArtistAlbumsFragment2();
		}
		frag.setArguments(bundle);
		pages.add(frag);
		List<String> titles = new ArrayList<String>();
		titles.add(getString(com.ms.pluto.player.R.string.Albums_uppercase));
		
		// BIO
		boolean isBio = AppSettings.isEnableArtistBio(getActivity());
		// The bio page is added only when bio is enabled and one of two things holds: metadata
		// fetching is on with no cache entry, or the cache entry has a fallbackUrl longer than 10
		// characters. Example: bio is enabled and the entry's fallbackUrl is empty, so there is no
		// bio page and tracks sits at index 1.
		if(((AppSettings.shouldFetchMetadata(getActivity()) && cImg == null)
				|| (cImg != null &&
					cImg.fallbackUrl != null &&
					cImg.fallbackUrl.length() > 10)) && isBio){
			Bundle bioBundle = new Bundle();
			bioBundle.putSerializable("Artist", artist);
			ArtistBioFragment fragBio = new ArtistBioFragment();
			fragBio.setArguments(bundle);
			titles.add(getString(com.ms.pluto.player.R.string.Bio_uppercase));
			pages.add(fragBio);
		}

		// TRACKS
		Bundle tracksBundle = new Bundle();
		tracksBundle.putSerializable("Artist", artist);
		TracksFragment fragTracks = new TracksFragment();
		fragTracks.setArguments(tracksBundle);
		
		pages.add(fragTracks);
		titles.add(getString(com.ms.pluto.player.R.string.Tracks_uppercase));

		

		// Adapter doNotify
		tabHeader.setPageList(titles);
		// The adapter's getCount reads pages, so this list must be assigned before setAdapter
		// below. An IllegalStateException from the notify call is swallowed.
		pagerAdapter.pages = (pages);
		try {
			pagerAdapter.notifyDataSetChanged();
		} catch (IllegalStateException e) {}

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ArtistPageChangeListener(this));
		
		
		// The stored default page is used as an index into the pages list built above.
		int defItem = AppSettings.getArtistDefaultPage(getActivity());
		
		if(!isBio && defItem == 2) {
			defItem = 1; // pager will set wrong page if settings is set to "tracks" and bio is disabled
		}
		
		// Under the light theme the button text is set to black and the button strip gets a fixed
		// grey background.
		if(lightTheme){
			playBtn.setTextColor(Color.BLACK);
			queueBtn.setTextColor(Color.BLACK);
			
			View buttonLayout = view.findViewById(com.ms.pluto.player.R.id.layout_buttons);
			if(buttonLayout != null){
				buttonLayout.setBackgroundColor(0xFFD0D0D0);				
			}
		}
		// This runs after setAdapter so the requested index refers to an existing page.
		viewPager.setCurrentItem(defItem);
		
		NavigationHelper.applyScrollEffect(viewPager, getActivity());
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling keeps the task's onPostExecute from running once this view is gone; AsyncTask
		// calls onCancelled instead.
		if(imageTask != null)
			imageTask.cancel(true);
		super.onDestroyView();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    if (getDialog() != null && getActivity() != null) {
	       if(AppSettings.isTabletLayout(getActivity())){
	    	   // On tablet layouts the dialog is set to 500 dp wide, converted to pixels, and full
	    	   // height. This happens in onStart because the dialog window exists by then.
	    	   getDialog().getWindow().setLayout(AppUtils.dpToPx(500, getActivity()), 
	       	            ViewGroup.LayoutParams.MATCH_PARENT);
	       }
	    }
	}
}
