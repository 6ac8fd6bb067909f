/*
 * Shows one artist's page: a header image with the title and a menu button above a ViewPager with
 * an albums tab, an optional biography tab and a tracks tab. onCreate reads the "Artist" extra,
 * builds the pages through refresh() and updateShuffleIcon(), and picks the header image from a
 * bitmap retained across configuration changes, the in-memory size cache or a background load.
 * Tapping the header animates it between two heights. Static fields keep the selected tab and the
 * expanded state across instances, and the music listener is registered in onResume and removed in
 * onPause when slideUpEnabled is set.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.fragments.ArtistAlbumsFragment;
import com.ixvivio.bpcommon.fragments.ArtistAlbumsFragment2;
import com.ixvivio.bpcommon.fragments.ArtistBioFragment;
import com.ixvivio.bpcommon.fragments.BaseGridFragment;
import com.ixvivio.bpcommon.fragments.TracksFragment;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistMetaListener;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.TabHeaderTextView;
import com.ixvivio.bpcommon.view.HeaderClickListener;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class ArtistActivity extends NowPlayingActivity2 
	implements View.OnClickListener, ArtistMetaListener, HeaderClickListener {

	protected ArtistPagerAdapter pagerAdapter;
	protected ViewPager viewPager;
	protected TabHeaderTextView tabHeader;
	protected MediaCategory artist;
	protected AsyncTask loadTask;
	/**
	 * Static so that the tab chosen in one instance, saved in onDestroy, is selected again in the
	 * next one.
	 */
	protected static int savedTabIndex = AppUtils.useStaticColorFilter ? 1 : -1;

	/**
	 * Null until an image is found; a non-null value stops the image tasks from starting and is
	 * what gets retained across configuration changes.
	 */
	protected @Nullable Bitmap artBitmap;
	protected ImageView artImage;
	
	protected TextView titleView;
	protected ImageView moreButton;
	
	protected static final DecelerateInterpolator interpolator = new DecelerateInterpolator(3f);
	/**
	 * Static so that a recreated screen (for example after rotation) redraws the header at the
	 * height the user last chose.
	 */
	protected static boolean expanded = false;
	/**
	 * Header height in dp used while expanded is true; the other state is 170 dp, plus the status
	 * bar height on KitKat and later.
	 */
	protected static final int collapsedHeight = AppUtils.hasLollipop ? 350 : 330; 
	protected static final int animDuration = AppUtils.hasMarshmallow ? 480 : 600;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Without extras or without a serialized "Artist" there is nothing to show, so the
    	// activity finishes before any view is touched.
    	if(getIntent() != null && getIntent().getExtras() != null){
    		Bundle bundle = getIntent().getExtras();
    		this.artist = (MediaCategory) bundle.getSerializable("Artist");
        	if(artist == null){
        		Toast.makeText(getApplicationContext(), "No Artist found.", Toast.LENGTH_SHORT).show();
        		finish();
        		return;
        	}
    	}else{
    		finish();
    		return;
    	}
    	
		moreButton = (ImageView) findViewById(R.id.btn_activity_artist_more);
		moreButton.setOnClickListener(this);
    	
		titleView = ((TextView)findViewById(R.id.tv_activity_artist_title));
		titleView.setTypeface(Typefaces.getRegularTypeface(this));
		titleView.setText(artist.title);
    	
		viewPager = (ViewPager)findViewById(R.id.viewpager_activity_artist);
    	
    	tabHeader = (TabHeaderTextView) findViewById(R.id.slidingtextview_artist);
    	 tabHeader.setOnHeaderClickListener(this);
    	
    	
    	 artImage = (ImageView) findViewById(R.id.img_activity_artist_icon);
    	  	
    	 // From KitKat on, the header is drawn under the status bar, so it grows by the status bar
    	 // height and the title and menu button move down by the same amount. With a 60 px status
    	 // bar, the header is 170 dp converted to px plus 60 px.
    	 if (AppUtils.hasKitKat) {
	    	 int statusBarHeight = getStatusBarHeight();
	    	 
	    	 ViewGroup.LayoutParams layoutParams = artImage.getLayoutParams();
	    	 layoutParams.height = AppUtils.dpToPx(170, this) + statusBarHeight;
	    	 artImage.setLayoutParams(layoutParams);
	    	 
	    	 titleView.setPadding(AppUtils.dpToPx(14, this), AppUtils.dpToPx(10, this) + statusBarHeight , 0 , 0);
	    	 
	    	 moreButton.setY(moreButton.getY() + statusBarHeight);
    	 }
    	 
    	// On large screens the header is never made clickable, so it cannot expand or collapse
    	// there.
    	if (!MainActivityBase.isLargeScreen)
    		artImage.setOnClickListener(this);
    	

		    	 
    	viewPager.setOnPageChangeListener(new ArtistPageChangeListener2(this));
    	
    	// refresh() runs before the bitmap check, so an image it finds in the size cache means no
    	// background load is started.
    	refresh();
    	
    	if(artBitmap == null){
    		// The bitmap returned by onRetainCustomNonConfigurationInstance before a configuration
    		// change is reused, which avoids decoding it again.
    		Object savedBitmap = getLastCustomNonConfigurationInstance();
    		if (savedBitmap != null && savedBitmap instanceof Bitmap){
    			artBitmap = (Bitmap)savedBitmap;
    			artImage.setImageBitmap(artBitmap);
    		}else{
    			// Shows a themed placeholder icon while LocalArtistImageTask looks for an image on
    			// the shared background executor.
    			artImage.setImageDrawable(IconCache.getSmallIconForTheme(this,false));
        		loadTask = new LocalArtistImageTask(this).executeOnExecutor(AppUtils.backgroundExecutor,new Void[]{null});
    		}
    	}
    	
    	if(AppUtils.isExBuild){
    		// A fresh launch, with no saved state, ignores the remembered tab and falls back to
    		// the default page from settings.
    		if (savedInstanceState == null)
    			savedTabIndex = -1;
        	boolean showBio = AppSettings.isEnableArtistBio(this);
        	if (savedTabIndex == -1) {
            	int page = AppSettings.getArtistDefaultPage(this);
            	// Pages are albums, then bio only if enabled, then tracks, so with bio off there
            	// are only pages 0 and 1. A default page of 2 is therefore mapped to 1, which is
            	// the tracks tab.
            	if (!showBio && page == 2)
            		page = 1;
            	viewPager.setCurrentItem(page);
        	} else
        		viewPager.setCurrentItem(savedTabIndex);
        }else {
        	viewPager.setCurrentItem(savedTabIndex);
        }
    }
	
	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}
	
	
	@Override
	protected void onDestroy() {
		// Croutons still queued would otherwise outlive this activity.
		Crouton.cancelAllCroutons();

		if (loadTask != null)
			loadTask.cancel(true);
		
		if (viewPager != null)
			savedTabIndex = viewPager.getCurrentItem();
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void reloadUI() {
		// Any failure while rebuilding, including errors rather than only exceptions, is logged
		// and the screen closes with a toast.
		try{		
			refresh();
			super.reloadUI();
		}catch(Throwable e){
			AppUtils.logException(e);
			toast("Unknown Error in Artist page");
			finish();
		}
	}
	
	final void refresh() {
    	// An id of -1 counts as no artist, so the screen closes.
    	if(artist == null || artist.id == -1){
			finish();
			return;
    	}
    	
    	// The cache is only consulted when the artist list uses a grid view type; its entries are
    	// keyed by artist title.
    	if(ImageLoader.sizeCache != null && artist.title != null){
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String viewType = appPrefs.getString("artistlist_type", "Big Grid");
			if(viewType.equals("Grid") || viewType.equals("Big Grid")){
		    	RecyclableBitmapDrawable bd = (RecyclableBitmapDrawable)ImageLoader.sizeCache.get(artist.title);
		    	if (bd != null) {
		    		artBitmap = bd.bitmap;
		    		// Only cached bitmaps wider than 390 px are used. One 400 px wide is shown at
		    		// once, while one 300 px wide is dropped and artBitmap stays null so a full
		    		// image can be loaded.
		    		if (artBitmap.getWidth() > 390){
		    			artImage.setImageBitmap(artBitmap);
		    		}else{
		    			artBitmap = null;
		    		}
		    	}
			}
    	}
    	
    	// The first call builds the adapter and pages; later calls, from reloadUI, keep the pages
    	// and ask each fragment to reload.
    	if (pagerAdapter == null) {
        	updateShuffleIcon();
        	if (AppUtils.useStaticColorFilter)
        		viewPager.setCurrentItem(savedTabIndex);
        	
    	} else {
    		for (BaseGridFragment fragment : (List<BaseGridFragment>)pagerAdapter.fragments) {
    			fragment.reload();
			}
    	}
    	
    	
    	// Because expanded is static, a rebuilt screen applies the expanded height directly and
    	// hides the title without animating.
    	if (expanded && !MainActivityBase.isLargeScreen){
    		ViewGroup.LayoutParams lp = artImage.getLayoutParams();
    		lp.height = AppUtils.dpToPx(collapsedHeight, this);
    		artImage.setLayoutParams(lp);
    		titleView.setAlpha(0);
    	}
    	
    	titleView.setText(artist.title);
    	NavigationHelper.applyScrollEffect(viewPager,this);
	}
	
	@Override
	protected final boolean isCompactLayoutSupported() {
		return true;
	}

	protected final void updateShuffleIcon() {
		// Builds a new adapter each time, with fragments and tab titles added in the same order so
		// each header label names its page.
		pagerAdapter = new ArtistPagerAdapter(this, getSupportFragmentManager());
		
	    List<Fragment> artistFragments = new ArrayList<Fragment>(3);
		Bundle args = new Bundle();
		args.putSerializable("Artist", artist);
		
		BaseGridFragment fragment;
    	boolean grid = useAlbumGrid();
    	// The "artist_albums_grid" preference chooses between the two album fragments; it defaults
    	// to grid.
    	if(!grid)
    		fragment = new ArtistAlbumsFragment2();
    	else 
    		fragment = new ArtistAlbumsFragment();
    	fragment.setArguments(args);
	    artistFragments.add(fragment);
	    
	    List<String> titles = new ArrayList<String>(3);
	    
	    titles.add(getString(R.string.Albums_uppercase));
	    
        // The biography page is added only when it is enabled in settings, which changes the index
        // of the tracks page.
        if(AppSettings.isEnableArtistBio(this)){
        	Bundle b = new Bundle();
        	b.putSerializable("Artist", artist);
        	Fragment biographyFragment = new ArtistBioFragment();
	        biographyFragment.setArguments(args);
	        titles.add(getString(R.string.Bio_uppercase));
	        artistFragments.add(biographyFragment);
        }
        
        Bundle allSongsArgs = new Bundle();
        allSongsArgs.putSerializable("Artist", artist);
        Fragment allSongsFragment = new TracksFragment();
        allSongsFragment.setArguments(allSongsArgs);
        
        titles.add(getString(R.string.Tracks_uppercase));
        artistFragments.add(allSongsFragment);

        tabHeader.setPageList(titles);
        pagerAdapter.fragments = artistFragments;
        // An IllegalStateException from notifying the adapter is swallowed, and the adapter is
        // then set on the pager anyway.
        try {
			pagerAdapter.notifyDataSetChanged();
		} catch (IllegalStateException e) {;}
        viewPager.setAdapter(pagerAdapter);
   
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	
	
	protected final boolean useAlbumGrid() {
		// Read on every call, so the menu and the pages reflect the current value.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("artist_albums_grid", true);
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The returned bitmap is handed to the next instance through
		// getLastCustomNonConfigurationInstance in onCreate.
		return this.artBitmap;
	}
	
	public final boolean hasPagerHeader() {
		return true;
	}
	
    @Override 
    public void onStart() { 
        super.onStart(); 
        try{
        // Any exception from this call is ignored so that it cannot stop the activity from
        // starting.
        com.google.a.a.a.n.a().a(this);
        }catch(Exception e){}            
    } 
 
    @Override   
    public void onStop() { 
        super.onStop(); 
        try{            
        	com.google.a.a.a.n.a().b(this);
        }catch(Exception e){}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause under the same flag keeps the add
		// and remove calls paired.
		if (slideUpEnabled)
			MusicController.getInstance().addListener((IntValueListener) this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (slideUpEnabled)
			MusicController.getInstance().removeListener((IntValueListener) this);
	}
	

	@Override
	protected final int createFragments() {
		if (slideUpEnabled)
			return isCompactLayout ? R.layout.activity_artist_np_big : R.layout.activity_artist_np; 
		else return com.dd.sdk.R.color.button_material_light;
	}


	protected final boolean hasTransparentStatusBar() {
		return true;
	}

	@Override
	public void onHeaderClick(View v, int position) {
		if (viewPager != null)
			viewPager.setCurrentItem(position);
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {		
		if(v == moreButton){
			try {
				PopupMenu popupMenu = new PopupMenu(this, v);
				Menu artistMenu = popupMenu.getMenu();
				MenuItem enableBio = artistMenu.add(R.string.enable_biography_page);
				enableBio.setCheckable(true);
				enableBio.setChecked(AppSettings.isEnableArtistBio(this));
				
				MenuItem addToPlaylistItem = artistMenu.add(R.string.Add_to_Playlist);
				boolean grid = useAlbumGrid();
				// Some items are created only under certain flags and are null otherwise;
				// ArtistMenuClickListener receives them in a fixed order, nulls included.
				MenuItem alternateCover = AppUtils.useStaticColorFilter ? null : artistMenu.add(R.string.Artist_image_manually_set);
				MenuItem albumGridSize = null, albumListGrid;
				if (!AppUtils.useStaticColorFilter && grid)
					albumGridSize = artistMenu.add(R.string.Album_Grid_size);
				// The label offers the other layout, List when albums show as a grid and Grid when
				// they show as a list.
				albumListGrid = artistMenu.add(grid ? getString(R.string.view_albums_as_X, getString(R.string.List)) : getString(R.string.view_albums_as_X, getString(R.string.Grid)));
				
				MenuItem sortAlbums = artistMenu.add(R.string.sort_albums);
				
				MenuItem editItem = artistMenu.add(R.string.Edit);
				MenuItem deleteItem = artistMenu.add(R.string.Delete);
				MenuItem biographyItem = AppUtils.useStaticColorFilter ? null : artistMenu.add(R.string.Edit_biography);
				
				ArtistMenuClickListener menuListener = new ArtistMenuClickListener(this, 
						addToPlaylistItem, 
						alternateCover, 
						albumListGrid, 
						editItem, 
						deleteItem, 
						sortAlbums,
						biographyItem,
						albumGridSize, 
						enableBio);
				popupMenu.setOnMenuItemClickListener(menuListener);
				popupMenu.show();
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		} else if (v == artImage) {
			// Height, title and button animate together with the same duration and interpolator,
			// and only the end values differ between the two branches.
			if (!expanded) {
				// Starts from the measured current height, so a tap during a running animation
				// continues from where the header is.
				ValueAnimator heightAnim = ValueAnimator.ofInt(artImage.getMeasuredHeight(), AppUtils.dpToPx(collapsedHeight, this));
				heightAnim.addUpdateListener(new ArtistHeaderHeightAnimator(this));
				heightAnim.setInterpolator(interpolator);
				heightAnim.setDuration(animDuration);
				heightAnim.start();
				
				titleView.animate()
				.alpha(0)
				.setDuration(animDuration)
				.setInterpolator(interpolator)
				.start();
				
				moreButton.animate()
				.alpha(0)
				.setDuration(animDuration)
				.setInterpolator(interpolator)
				.start();
			} else {
				ValueAnimator heightAnim = ValueAnimator.ofInt(artImage.getMeasuredHeight(), 
						AppUtils.hasKitKat ? AppUtils.dpToPx(170, this) + getStatusBarHeight() : AppUtils.dpToPx(170, this));
				heightAnim.addUpdateListener(new ArtistHeaderHeightUpdater(this));
				heightAnim.setInterpolator(interpolator);
				heightAnim.setDuration(animDuration);
				heightAnim.start();
				
				titleView.animate()
				.alpha(1)
				.setDuration(animDuration)
				.setInterpolator(interpolator)
				.start();
				
				moreButton.animate()
				.alpha(1)
				.setDuration(animDuration)
				.setInterpolator(interpolator)
				.start();
			}
			// Flipped as soon as the animations start, so the next tap animates back the other
			// way.
			expanded = !expanded;
		}
	}


	@Override
	public void onRecieveArtistMeta(fm.last.api.c lastFmArtist) {
		// A later image is only fetched when no bitmap has been found yet; loadTask is reassigned
		// so onDestroy cancels this task.
		if(artBitmap == null){
			loadTask = new ArtistImageTask(this,lastFmArtist).execute(new Void[]{null});
		}
	}
	
	private int getStatusBarHeight(){
        int hh = 0;
        try {
                // Looks up the platform dimension by name and returns 0 when it is missing or any
                // lookup step throws.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                        hh = getResources().getDimensionPixelSize(resourceId);
                }
        } catch (Exception e) {
        	hh = 0;
        }
    	return hh;
	}
	

}
