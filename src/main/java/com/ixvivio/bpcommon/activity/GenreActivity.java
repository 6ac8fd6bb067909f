/*
 * Shows one genre in a three-page ViewPager of AlbumsFragment instances, created with indexes 0, 1
 * and 2 and reached through the tracks, albums and artists tabs. Tab clicks call
 * updateBackgroundForTrack, which records the page, fades the matching divider in and moves the
 * pager; a GenrePageChangeListener is attached for swipes. The page and the expanded flag are read
 * from default preferences as "genre_position" and "genre_expanded" in onCreate and written back
 * in onDestroy. setButtonBarOffset places or slides the 48dp button bar and the pager's top
 * margin. The overflow menu lists track sort options, and refreshSorting reloads every page.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tracks, albums and artists of a genre in pages.
 *
 */
@SuppressLint("NewApi")
public class GenreActivity extends NowPlayingActivity2 implements View.OnClickListener, OverflowClickListener {

	ViewPager viewPager; 
	private ImageView moreButton;
	private ImageButton closeButton;
	private View addButton;
	
	/**
	 * Cleared at the end of onCreate; nothing else in this class reads or sets it.
	 */
	boolean skipPageAnimation;
	
	private TextView titleText2;
	private TextView artistsTab, tracksTab, albumsTab;
	private View tracksDivider, artistsDivider, albumsDivider;
	private Genre genre;
	/**
	 * Index of the shown page: 0 tracks, 1 albums, 2 artists; restored from and saved to
	 * preferences.
	 */
	private int currentPage;
	
	private View buttonsLayout;
	private boolean useCompactLayout;
	
	/**
	 * Saved with the page on destroy and restored on create; starts true when nothing is stored.
	 */
	boolean expanded = true;

	@Override
	protected final int createFragments() {
		return slideUpEnabled ? (isCompactLayout ? com.dd.sdk.R.color.highlighted_text_material_light : com.dd.sdk.R.color.highlighted_text_material_dark) : com.dd.sdk.R.color.foreground_material_light;
	}
	
	@Override
	protected final boolean isCompactLayoutSupported() {
		return true;
	}
	
	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}

	private void updateBackgroundForTrack(int position) {
		// Divider state is updated before the pager moves, so the highlight follows even when the
		// pager is already on that page.
		updateRepeatTint(position);
		viewPager.setCurrentItem(position);
	}
	
	final void updateRepeatTint(int position) {
		currentPage = position;
		
		// Each divider fades over 200ms to 1 if it matches the page, else to 0; for position 2
		// only the artists divider ends visible.
		albumsDivider.animate().alpha(position == 1 ? 1 : 0).setDuration(200).start();
		tracksDivider.animate().alpha(position == 0 ? 1 : 0).setDuration(200).start();
		artistsDivider.animate().alpha(position == 2 ? 1 : 0).setDuration(200).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		genre = (Genre) getIntent().getSerializableExtra("Genre");
		// Without a genre nothing can be shown, so a toast is raised and the method returns before
		// any view uses genre.
		if (genre == null) {
			Toast.makeText(this, R.string.Genre_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		expanded = p.getBoolean("genre_expanded", true);
		currentPage = p.getInt("genre_position", 0);
		
		useCompactLayout = AppSettings.isTransparentWindows(this);
		
		buttonsLayout = findViewById(R.id.layout_buttons);
		// Compact layout on Lollipop drops the bar's elevation; otherwise the bar gets 8dp of
		// elevation so it sits above the pager.
		if (useCompactLayout && AppUtils.hasLollipop) {
			buttonsLayout.setElevation(0f);
		} else if (AppUtils.hasLollipop) {
			ViewCompat.setElevation(buttonsLayout, AppUtils.dpToPx(8, getContext()));
		}
		
		this.albumsDivider = findViewById(R.id.img_divider_albums);
		this.artistsDivider = findViewById(R.id.img_divider_artists);
		this.tracksDivider = findViewById(R.id.img_divider_tracks);
		
		addButton = findViewById(R.id.btn_playlistactivity_add);
		artistsTab = (TextView) findViewById(R.id.tv_genre_artists);
		tracksTab = (TextView) findViewById(R.id.tv_genre_tracks);
		albumsTab = (TextView) findViewById(R.id.tv_genre_albums);
		titleText2 = (TextView) findViewById(R.id.tv_album_title);

		applyTextColors(this.albumsTab);
		applyTextColors(this.artistsTab);
		applyTextColors(this.tracksTab);
		applyTextColors(this.titleText2);

		// The add button stays hidden, but it still gets GenreToggleClickListener below.
		addButton.setVisibility(View.GONE);

		Typeface tf = Typefaces.getRegularTypeface(this);
			
		artistsTab.setTypeface(tf);
		tracksTab.setTypeface(tf);
		albumsTab.setTypeface(tf);
			
		albumsTab.setOnClickListener(this);
		artistsTab.setOnClickListener(this);
		tracksTab.setOnClickListener(this);
			
		addButton.setOnClickListener(new GenreToggleClickListener(this));
		titleText2.setTypeface(Typefaces.getHeaderTypeface(this));
		titleText2.setText(genre.title);
		
		// The compact layout clears the bar background; the normal layout uses the action bar
		// colour.
		if (!useCompactLayout)
			buttonsLayout.setBackgroundColor(ThemeHelper.getActionBarColor(this));
		else
			buttonsLayout.setBackgroundDrawable(null);
		
		moreButton = (ImageView) findViewById(R.id.btn_playlistactivity_more);
		moreButton.setOnClickListener(this);
		closeButton = (ImageButton) findViewById(R.id.btn_playlistactivity_close);
		closeButton.setOnClickListener(this);
		
		if (darkText) {
			closeButton.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
			moreButton.setImageResource(com.dd.sdk.R.attr.windowActionBar);
		}
		
		GenrePagerAdapter adp = new GenrePagerAdapter(getSupportFragmentManager());

		List<Fragment> fragments = new ArrayList<Fragment>();
		// The page order here, 0, 1, 2, must match the tab indexes used by onClick and
		// updateRepeatTint.
		fragments.add(AlbumsFragment.newInstance(0, genre));
		fragments.add(AlbumsFragment.newInstance(1, genre));
		fragments.add(AlbumsFragment.newInstance(2, genre));
		adp.fragments = fragments;
		try {
			// An IllegalStateException from this notify is ignored; the adapter is handed to the
			// pager two lines later, which loads the pages anyway.
			adp.notifyDataSetChanged();
		} catch (IllegalStateException ex) { }

		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		viewPager.setAdapter(adp);
		// Moves the pager to the restored currentPage; this must follow setAdapter, because a
		// pager without an adapter has no pages to select.
		updateShuffleIcon();
		viewPager.addOnPageChangeListener(new GenrePageChangeListener(this));

		
		NavigationHelper.applyScrollEffect(viewPager, this);
		
		setResult(RESULT_CANCELED);
		
		skipPageAnimation = false;
		// Places the bar without animation, always in the expanded position regardless of the
		// restored flag.
		setButtonBarOffset(true, false);
	}
	
	/**
	 * Size is 48dp in pixels, for example 96px at density 2. When animated, the pager's top margin
	 * runs from its current value to 0 on expand or to size on collapse. Meanwhile the bar slides
	 * to -size or 0, both over 250ms with a decelerating curve so they move together. When not
	 * animated, expand shows the bar at 0 and pushes the pager down by size; collapse moves the
	 * bar up by size and clears the margin.
	 */
	final void setButtonBarOffset(boolean expand, boolean animate) {
		int size = AppUtils.dpToPx(48, this);
		
		if (animate) {
			final RelativeLayout.LayoutParams t = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			ValueAnimator animator;
			if (expand) {
				animator = ValueAnimator.ofInt(t.topMargin, 0);
			} else {
				animator = ValueAnimator.ofInt(t.topMargin, size);
			}
			
			// A hidden bar is shown and first placed a full bar height above, so the slide does
			// not start in the wrong place.
			if (buttonsLayout.getVisibility() != View.VISIBLE) {
				buttonsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setTranslationY(-size);
			}
			
			// The listener gets the animated margins together with the pager's layout params t.
			animator.addUpdateListener(new MarginAnimatorListener(this, t));
			
			ViewPropertyAnimator panelAnimator = 
			buttonsLayout.animate()
				.translationY(expand ? -size : 0)
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(250);
			
			// The compact layout also fades the bar, to 0 on expand and to 1 on collapse.
			if (useCompactLayout)
				panelAnimator.alpha(expand ? 0 : 1);
			
			panelAnimator.start();
			
			animator.setDuration(250)
				.setInterpolator(new DecelerateInterpolator());
			animator.start();
			
		} else {
			RelativeLayout.LayoutParams t = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			
			if (buttonsLayout.getVisibility() != View.VISIBLE)
				buttonsLayout.setVisibility(View.VISIBLE);
			
			if (expand) {
				buttonsLayout.setTranslationY(0);
				t.topMargin = size;
			} else { 
				buttonsLayout.setTranslationY(-size);
				t.topMargin = 0;
			}
			
			// Resets any alpha left by an earlier animated fade in the compact layout.
			if (useCompactLayout)
				buttonsLayout.setAlpha(1f);
			
			// The changed margin takes effect only after the params are set back and a layout pass
			// runs.
			viewPager.setLayoutParams(t);
			viewPager.requestLayout();
			
		}
	}
	
	/**
	 * Re-applies currentPage to the dividers and the pager.
	 */
	final void updateShuffleIcon() {
		updateBackgroundForTrack(currentPage);
	}

	/** Slides the button bar to the toggled state. */
	static void updateExpanded(GenreActivity activity, boolean expanded) {
		activity.setButtonBarOffset(expanded, true);
	}

	/** Reloads every page with the sort order just saved. */
	static void refreshSorting(GenreActivity activity) {
		// The cast to AlbumsFragment holds because onCreate fills the adapter only with
		// AlbumsFragment pages.
		for (Object fragment : ((GenrePagerAdapter) activity.viewPager.getAdapter()).fragments) {
			((AlbumsFragment) fragment).reloadAlbums();
		}
	}

	
	
	
	
	public void onStart() {
		super.onStart();
		try {
			com.google.a.a.a.n.a().a(this);
		} catch (Exception ex) { }
	}

	public void onStop() {
		super.onStop();
		
		try {
			com.google.a.a.a.n.a().b(this);
		} catch (Exception ex) { }
	}

	protected void onDestroy() {
		// Preferences are written only when onCreate got past the genre check, so an early exit
		// does not overwrite the saved page and flag.
		boolean loaded = genre != null;
		genre = null;
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (loaded)
			p.edit()
			.putInt("genre_position", currentPage)
			.putBoolean("genre_expanded", expanded)
			.apply();
		
		super.onDestroy();
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);
	}
	
	@Override
	public void onResume() {
		// Registered here and removed in onPause, so the controller holds this activity only while
		// it is in the foreground.
		MusicController.getInstance().addListener((IntValueListener) this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MusicController.getInstance().removeListener((IntValueListener) this);
		super.onPause();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void reloadUI() {
		// Null checks cover a call that arrives before views are bound or after onDestroy has
		// cleared genre.
		if (titleText2 != null) {
			if (this.genre != null) 
				titleText2.setText(this.genre.title);
		}
		
		updateShuffleIcon();
		
		try {
			// Fragments whose adapter is still null are skipped. Any Throwable is logged instead
			// of crashing, and super.reloadUI still runs.
			for (Fragment fragment : (List<Fragment>) ((GenrePagerAdapter)viewPager.getAdapter()).fragments) {
				AlbumsFragment alFragment = ((AlbumsFragment)fragment);
				if (alFragment.adapter != null)
					((AlbumsFragment)fragment).adapter.notifyDataSetChanged();
			}
		} catch (Throwable ex) { AppUtils.logException(ex); }
		super.reloadUI();
	}
	
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
			overridePendingTransition(0, com.dd.sdk.R.dimen.abc_seekbar_track_progress_height_material);
		} else if (v == moreButton) {
			 DialogHelper.showGenreMenu(genre, this);
		} else if (v == albumsTab){
			updateBackgroundForTrack(1);
		} else if (v == artistsTab) {
			updateBackgroundForTrack(2);
		} else if (v == tracksTab) {
			updateBackgroundForTrack(0);
		}
	}

	@Override
	public void onOverflowClick(View v) {
		// Track sort options without play order feed the popup menu shown by the overflow button.
		SortOption[] sortOptions = TrackSorting.getTrackSortOptionsNoPlayOrder(); 
		
		PopupMenu pm = new PopupMenu(this, v);
		
		Menu menu = pm.getMenu();

		// Only the first 11 options are added, so the array must hold at least 11 entries or
		// indexing throws. Each item's listener receives its own SortOption.
		for (int i = 0; i < 11; i++) {
			SortOption op = sortOptions[i];
			menu.add(op.titleResId).setOnMenuItemClickListener(new GenreMenuItemClickListener(this, op));
		}
		
		pm.show();

	}
}
