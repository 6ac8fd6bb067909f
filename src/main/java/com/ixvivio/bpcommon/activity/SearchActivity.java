/*
 * Runs the music search screen: each edit of the text field calls SearchResultsAdapter.search, and
 * the list switches between that results adapter and a recent-searches adapter. Clicking an item
 * opens an album, artist or playlist, or plays tracks. onTextChanged uses hasQuery and
 * showingResults so that the list and the field's icon change only when the field goes from empty
 * to non-empty or back. Recent queries are read from the default SharedPreferences in onCreate and
 * written back in onDestroy, but only when the last query produced results. Every exit path goes
 * through closeSearch, which plays a fade-out before finish when AppUtils.hasKitKat and
 * transitionsEnabled are both true.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.HeaderItem;
import com.ixvivio.bpcommon.adapter.SearchOptions;
import com.ixvivio.bpcommon.adapter.SearchResultsAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity to search for Tracks, Artists, Albums
 */
public class SearchActivity extends NowPlayingActivity2  
	implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemLongClickListener { 
	
	/**
	 * Shared by the entry and exit animations of the close, voice and info views; the factor 1.1
	 * makes the scale slow down slightly harder than the slide.
	 */
	private static final DecelerateInterpolator scaleInterpolator = new DecelerateInterpolator(1.1f);
	private static final DecelerateInterpolator slideInterpolator = new DecelerateInterpolator(1f);
	
	/**
	 * One options object for all instances, passed to each SearchResultsAdapter built in onCreate;
	 * composer and path matching stay off, and albums, tracks and artists are shown.
	 */
	private static final SearchOptions searchOptions = new SearchOptions();
	static {
		searchOptions.matchGenre = true;
		searchOptions.matchAlbum = true;
		searchOptions.matchArtist = true;
		searchOptions.matchTitle = true;
		searchOptions.matchComposer = false;
		searchOptions.matchPath = false;
		searchOptions.showAlbums = true;
		searchOptions.showTracks = true;
		searchOptions.showArtists = true;
	}
	
    /** Returns the background color; darker shades are used when slide up is enabled. */
    @Override
    protected final int createFragments() {
    	if (slideUpEnabled) {
    		return isCompactLayout ? com.dd.sdk.R.color.material_grey_900 : com.dd.sdk.R.color.material_grey_850;
    	}
    	return com.dd.sdk.R.color.material_grey_800;
    }

	@Override
	protected final boolean isCompactLayoutSupported() {
		return true;
	}

	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}
    
	private Drawable searchIcon;
	private Drawable clearIcon;
	/**
	 * True while the field holds text; it lets onTextChanged react only when the field moves
	 * between empty and non-empty, not on every keystroke.
	 */
	private boolean hasQuery = false;
	/**
	 * Read once in onCreate; together with AppUtils.hasKitKat it chooses between the animated
	 * close and a plain finish.
	 */
	private boolean transitionsEnabled;
	
	private SearchResultsAdapter searchAdapter;
	private ListView resultList;
	/**
	 * Tells which adapter is on resultList: true for search results, false for recent searches;
	 * showRecentSearches in onCreate sets it to false before the first input.
	 */
	private boolean showingResults = true;

	private SearchHistoryAdapter recentAdapter;
	
	private TextView infoText;
	private ImageView crossButton;
	EditText searchInput;
	
	private ImageView closeButton;
	private ImageView voiceButton;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Turns off the entry transition, and does so before super.onCreate.
		overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The default result for the caller; reloadUI switches it to RESULT_OK once something has
        // changed.
        setResult(RESULT_CANCELED);
        transitionsEnabled = AppSettings.isTransparentWindows(this);
		infoText = (TextView) findViewById(com.ms.pluto.player.R.id.tv_searchmusic_info);
		
		// loadRecentSearches returns null when nothing is saved, so the adapter must accept a null
		// list.
		recentAdapter = new SearchHistoryAdapter(this, loadRecentSearches(), isPaused);

		Typeface typeFace = Typefaces.getRegularTypeface(this);
		infoText.setTypeface(typeFace);
		
		searchInput = (EditText) findViewById(com.ms.pluto.player.R.id.tv_searchmusic_textsearch);
		applyTextColors(searchInput);
		
		closeButton = (ImageView) findViewById(com.ms.pluto.player.R.id.btn_searchmusic_close);
		closeButton.setOnClickListener(this);

		// With dark text, dark variants of the close, search and clear icons are used so they stay
		// visible on a light background.
		if (darkText) {
			closeButton.setImageResource(com.dd.sdk.R.attr.textColorSearchUrl);
			searchIcon = getResources().getDrawable(com.ms.pluto.player.R.drawable.ic_search_black);
			clearIcon = getResources().getDrawable(com.dd.sdk.R.attr.tickMarkTint);
		} else {
			searchIcon = getResources().getDrawable(com.ms.pluto.player.R.drawable.ic_search);
			clearIcon = getResources().getDrawable(com.dd.sdk.R.attr.tickMarkTintMode);
		}

		searchInput.setTypeface(typeFace);
		searchInput.requestFocus();
		
		crossButton = (ImageView) findViewById(com.ms.pluto.player.R.id.btn_search_cross);
		crossButton.setImageDrawable(searchIcon);
		if (crossButton != null)
			crossButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
				closeSearch();
			}
		});
		resultList = (ListView) findViewById(com.ms.pluto.player.R.id.lv_searchmusic_musiclist);
		searchInput.addTextChangedListener(this);
		searchAdapter = new SearchResultsAdapter(this, infoText, resultList, searchOptions);
		resultList.setSmoothScrollbarEnabled(AppUtils.hasJellyBeanMR2);
		resultList.setFastScrollEnabled(true);
		resultList.setOnItemClickListener(this);
		resultList.setOnItemLongClickListener(this);
		
		final SharedPreferences defSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The voice button appears only when the "voice_search" preference is on, and that
		// preference defaults to true on tablet layouts; otherwise voiceButton stays null, which
		// animateClose checks.
		if (defSharedPreferences.getBoolean("voice_search", AppSettings.isTabletLayout(this))) {
			voiceButton = (ImageView) findViewById(com.ms.pluto.player.R.id.btn_searchmusic_voice);
			voiceButton.setBackgroundResource(com.ms.pluto.player.R.drawable.selector_controllerbuttons);
			voiceButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startVoiceSearch();
				}
			});
			voiceButton.setVisibility(View.VISIBLE);
			if (darkText) {
				voiceButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
			}
		}
		
		// The screen opens on the recent-searches list, with 4dp dividers, until the user types.
		showRecentSearches();
		
		// Entry animation: the close button grows from zero scale over 250ms while the field
		// slides in from 30dp to the right and fades in over 200ms.
		if (AppUtils.hasJellyBean) {
			closeButton.setAlpha(0f);
			closeButton.setScaleX(0f);
			closeButton.setScaleY(0f);
			
			searchInput.setTranslationX(AppUtils.dpToPx(30, this));
			searchInput.setAlpha(0f);
			closeButton.animate()
				.scaleX(1f).scaleY(1f).alpha(1f)
				.setDuration(250).setInterpolator(scaleInterpolator).start();
			searchInput.animate()
				.translationX(0f).alpha(1f)
				.setDuration(200).setInterpolator(slideInterpolator).start();
		}

	}
	
	
	
     @Override
    public void onMusicPlayed() {
    	// Hides the soft keyboard when playback starts, but only in slide-up mode.
    	if (slideUpEnabled) {
    		View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
    	}
     	super.onMusicPlayed();
    }

	
    /**
     * Puts the results adapter on the list with 2dp dividers and marks results as showing;
     * onTextChanged and onItemClick call it when leaving the recent list.
     */
    private void updateShuffleIcon() {
		resultList.setAdapter(searchAdapter);
		resultList.setDividerHeight(AppUtils.dpToPx(2, this));
		showingResults = true;
	}
	
	private void showRecentSearches() {
		resultList.setAdapter(recentAdapter);
		resultList.setDividerHeight(AppUtils.dpToPx(4, this));
		showingResults = false;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case com.ms.pluto.player.R.id.menu_search:
        	searchInput.requestFocus(); 
        	// Searches again with the current text, e.g. after the search options have changed.
        	searchAdapter.search(searchInput.getText().toString());
            break;
    	case android.R.id.home:
    		finish();
    		break;
        }
        return super.onOptionsItemSelected(item);
    }
	@Override
	protected void onResume() {
		if (slideUpEnabled) {
			// Registered only in slide-up mode; onPause removes it under the same condition, so
			// registration and removal stay paired.
			MusicController.getInstance().addListener((IntValueListener)this);
		}
		super.onResume();
	}
	@Override
	public final void onValue(int whatsChanged) {
		// A failure in the adapter is logged and swallowed, so super.onValue still runs.
		try {
			// 1: play state changed
			if (whatsChanged == 1 && searchAdapter != null)
				searchAdapter.notifyDataSetChanged();
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		super.onValue(whatsChanged);
	}
	@Override
	protected void onPause() {
		// The exit transition is overridden only when the activity is really finishing: none if
		// the animated close already ran, otherwise the given exit resource.
		if (isFinishing()) {
			if (AppUtils.hasKitKat && transitionsEnabled) {
				overridePendingTransition(0, 0);
			} else {
				overridePendingTransition(0, com.dd.sdk.R.dimen.abc_dialog_fixed_width_minor);
			}
		}
		if (slideUpEnabled) {
			MusicController.getInstance().removeListener((IntValueListener)this);
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Detaches the adapter from the list and info views so it no longer refers to them after
		// the activity is destroyed.
		if (this.searchAdapter != null) {
			SearchResultsAdapter adapter = this.searchAdapter;
			adapter.listView = null;
			adapter.infoView = null;
		}
		
		String query = searchInput.getText().toString();
		// A query is saved only when the adapter holds results, so searches that found nothing
		// never enter the history.
		if (query.length() > 0 && searchAdapter != null && !searchAdapter.isEmpty()) {
			query = query.trim();
			
			List<String> recentSearches = loadRecentSearches();
			if (AppUtils.isEmptyCollection(recentSearches)) {
				recentSearches = new ArrayList<String>();
			}
			
			// Removes every earlier copy of the query and then puts it first; e.g. ["jazz","rock"]
			// with the query "rock" becomes ["rock","jazz"].
			while (recentSearches.remove(query)) {
				new StringBuilder("Removed ").append(query).append(" from recent search");
			} 
			
			recentSearches.add(0, query);
			saveRecentSearches(recentSearches, this);
		}
		
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A click on the recent list switches to results before setting the text; setText then
		// fires onTextChanged, which runs the search with showingResults already true.
		if (!showingResults) {
		    searchAdapter.clear();
		    updateShuffleIcon();
		    searchAdapter.infoView = infoText;
			searchInput.setText(recentAdapter.getItemAt(position));
			// Selecting the text means the next keystroke replaces the recalled query instead of
			// adding to it.
			searchInput.selectAll();
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			final View current = getCurrentFocus();
            if (current != null) {
                imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
            }
		} else {
			MediaItem item = searchAdapter.getMediaItem(position);
			if (item != null) {
				// Type ids sent to the handlers below: 3 album, 2 artist, 1 track (played, then
				// now-playing opens if enabled), 8 playlist.
				if (item.getTypeId() == 3) {
					NavigationHelper.openAlbum((Album)item, this);
				} else if (item.getTypeId() == 2) {
					NavigationHelper.openArtist((Artist)item, this);
				} else if (item.getTypeId() == 1) {
					TrackUtils.playTrack((Track)item, (Context) this);
					AppUtils.openNowPlayingIfEnabled(this);
				} else if (item.getTypeId() == 8) {
					NavigationHelper.openPlaylist((Playlist)item, this);
				} else if (item.getTypeId() == 1057) {
					// section header: hide the section and search again
					HeaderItem i = (HeaderItem)item;
					// Turns off display of the clicked section in the adapter's options, then
					// searches again with the same text so the list is rebuilt without it.
					SearchOptions searchOptions = searchAdapter.getSearchOptions();
					if (i.sectionType == HeaderItem.ITEM_TYPE_ALBUM) {
						searchOptions.showAlbums = false;
					} else if (i.sectionType == HeaderItem.ITEM_TYPE_ARTISTS) {
						searchOptions.showArtists = false;
					} else if (i.sectionType == 7) {
						searchOptions.showGenres = false;
					} else if (i.sectionType == 8) {
						searchOptions.showPlaylists = false;
					} else if (i.sectionType == HeaderItem.ITEM_TYPE_SONGS) {
						searchOptions.showTracks = false;
					}
					searchAdapter.search(searchInput.getText().toString());
				} else if (item.getTypeId() == 4 && getString(com.ms.pluto.player.R.string.Tracks_uppercase).equals(item.title)) {
					final List<Track> tracks = searchAdapter.getTracks();
					if (TrackUtils.playTracks(this, tracks)) {
						closeSearch();
					}
				}
			}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		final String query = s.toString();
		// Clearing the field switches back to the recent list, detaches and hides the info text,
		// and runs an empty search to reset the adapter, all only if there was text before.
		if (query.equals("") || searchAdapter == null) {
			if (hasQuery) {
				if (showingResults) {
					showRecentSearches();
					searchAdapter.infoView = null;
					infoText.setVisibility(View.GONE);
				}
				if (searchAdapter != null)
					searchAdapter.search(query);
				hasQuery = false;
				crossButton.setImageDrawable(searchIcon);
			}
			
		} else {
			// The first non-empty text moves the list back to results and reattaches infoText
			// before the search, so the adapter can report its status there.
			if (!showingResults) {
				updateShuffleIcon();
				searchAdapter.infoView = infoText;
			}
			searchAdapter.search(query);
			if (!hasQuery) {
				hasQuery = true;
				crossButton.setImageDrawable(clearIcon);
			}
		}		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		
		// Returns false on the recent list and for unhandled item types, so the long click is not
		// consumed; true means a menu was shown.
		if (!showingResults) {
			return false;
		}
		
		final MediaItem item = searchAdapter.getMediaItem(position);
		if (item.getTypeId() == 3) {
			DialogHelper.showAlbumMenu((Album)item, this);
		} else if (item.getTypeId() == 2) {
			DialogHelper.showArtistMenu((Artist)item, this);
		} else if (item.getTypeId() == 1) {
			DialogHelper.showTrackMenu((Track)item, this, null);
		} else if (item.getTypeId() == 8) {
			DialogHelper.showPlaylistMenu((Playlist)item, this);
		} else if (item.getTypeId() == 4 && getString(com.ms.pluto.player.R.string.Tracks_uppercase).equals(item.title)) {
			final List<Track> tracks = searchAdapter.getTracks();
			if (!tracks.isEmpty())
				DialogHelper.showTracksMenu(tracks, this, null);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any exception from this call is ignored so that start-up continues.
		try {
			com.google.a.a.a.n.a().a(this);
		} catch (Exception e) {}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 422: album art changed, 425: voice recognition result
		if (requestCode == 422
				&& resultCode == RESULT_OK) {
			reloadUI();
			
		} else if (requestCode == 425 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			// Only the first, best recognition match is used; it fills the field and is searched
			// at once.
			if (matches != null && !matches.isEmpty()) {
				searchInput.setText(matches.get(0));
				searchInput.selectAll();
				searchAdapter.search(matches.get(0));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void reloadUI() {
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
		// Tells the caller that data changed while search was open, then repeats the current
		// search so the results match.
		setResult(RESULT_OK);
		searchAdapter.search(searchInput.getText().toString());
		super.reloadUI();
	}

	@Override
	public void onStop() {
		try {
			com.google.a.a.a.n.a().b(this);
		} catch (Exception e) {}
		super.onStop();
	}


	
	@Override
	public void onBackPressed() {
		// Same choice as closeSearch: the animated close needs KitKat and transitions, otherwise
		// the activity just finishes.
		if (AppUtils.hasKitKat && transitionsEnabled) {
			animateClose();
		} else {
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	private void animateClose() {
		// Fades the window background from translucent black to transparent; finish runs in
		// onAnimationEnd of this 200ms animator, which has the same length as the view animations
		// started alongside it.
		final int colorBg = getResources().getColor(com.ms.pluto.player.R.color.translucent_light_black);
		final int anim2 = getResources().getColor(com.ms.pluto.player.R.color.transparent);
		final ValueAnimator colorFadeAnimator = ValueAnimator
				.ofObject(new ArgbEvaluator(), colorBg, anim2);
		colorFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				final int val = (Integer) animator.getAnimatedValue();
				final Window window = getWindow();
				window.setBackgroundDrawable(new ColorDrawable(val));
			}
		});
		colorFadeAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		
		// The list slides down 30dp while fading, the reverse of how the field came in.
		resultList.animate().translationY(AppUtils.dpToPx(30, this))
		.alpha(0f)
		.setDuration(200L).start();
		
		closeButton.animate().scaleX(0f).scaleY(0f).alpha(0f)
		.setDuration(200L)
		.setInterpolator(scaleInterpolator)
		.start();
		if (voiceButton != null) {
			voiceButton.animate().scaleX(0f).scaleY(0f).alpha(0f)
			.setDuration(200L)
			.setInterpolator(scaleInterpolator)
			.start();
		}
		// infoText is animated only when visible, since it may be GONE while the recent list is
		// shown.
		if (infoText.getVisibility() == View.VISIBLE) {
			infoText.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f)
			.setDuration(200L)
			.setInterpolator(scaleInterpolator)
			.start();
		}
		searchInput.animate().translationX(AppUtils.dpToPx(30, this)).alpha(0f)
		.setDuration(200L)
		.setInterpolator(slideInterpolator)
		.start();
		
		colorFadeAnimator.setDuration(200L);
		colorFadeAnimator.start();
	}



	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		if (v == closeButton) {
			closeSearch();
		}
	}
	
	/**
	 * Every close path comes through here: the close button, the cross button and
	 * clearCurrentTextOrExit.
	 */
	private void closeSearch() {
		if (AppUtils.hasKitKat && transitionsEnabled) {
			animateClose();
		} else {
			finish();
		}
	}

	/** Empties the search field, or closes the search when it is already empty. */
	final void clearCurrentTextOrExit() {
		if (hasQuery) {
			searchInput.setText("");
		} else {
			closeSearch();
		}
	}

	@Override
	public boolean onMenuPress() {
		return false;
	}
	
	/**
	 * Splits the stored value on ";;", e.g. "rock;;jazz" gives ["rock","jazz"]; returns null when
	 * nothing is stored or the split is empty.
	 */
	private List<String> loadRecentSearches() {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); 
		final String savedString = sharedPreferences.getString("search_recent", null);
		if (savedString != null) {
			String[] split = savedString.split(";;");
			if (!AppUtils.isEmptyObjectArray(split)) {
				List<String> list = new ArrayList<String>(split.length);
				Collections.addAll(list, split);
				return list;
			}
		}
		return null;
	}
	
	/**
	 * Joins entries with ";;" in list order, so the first entry is the most recent; an empty or
	 * null list stores null under "search_recent" instead.
	 */
	static void saveRecentSearches(List<String> recentSearches, Context context) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (AppUtils.isEmptyCollection(recentSearches)) {
			sharedPreferences.edit().putString("search_recent", null).apply();
		} else {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for (int i = 0; i < recentSearches.size(); i++) {
				if (first) {
					builder.append(recentSearches.get(i));
					first = false;
				} else {
					builder.append(";;").append(recentSearches.get(i));
				}
			}
			sharedPreferences.edit().putString("search_recent", builder.toString()).apply();
		}
	}
	
	private void startVoiceSearch() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Request code 425 is matched in onActivityResult; if no app can handle the speech
			// intent, the exception is caught and an alert is shown instead.
			startActivityForResult(intent, 425);
		} catch (Exception e) {
			Crouton.cancelAllCroutons();
			Crouton.showText(this, "No Voice program found", Style.ALERT);
		}
	}

}
