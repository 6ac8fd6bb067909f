/*
 * Shows one album, passed as the serializable "album" extra, as a song list laid over a large
 * cover image, with a title bar that fades in as the list scrolls. onCreate sizes the cover and
 * the list padding, takes a header color from the art and hands it to AlbumAdapter2, then starts
 * AlbumArtLoadTask. reloadUI restarts that task and onDestroy cancels it. onScroll turns the first
 * row's offset from listPaddingTop into a 0 to 1 progress value that drives the title alpha and,
 * on Marshmallow and later, a parallax shift of the cover. Button, cover and row clicks play,
 * enqueue, open menus or close the activity.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.AlbumAdapter2;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class AlbumActivity extends NowPlayingActivity2 implements View.OnClickListener, View.OnLongClickListener,
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener,
	OverflowClickListener {
	Album album; //The album being displayed.
	/**
	 * Stays null when onCreate finishes early for a missing album, which is why other methods
	 * check it for null.
	 */
	AlbumAdapter2 songAdapter;

	private TextView titleView;
	private TextView playButton;
	private TextView queueButton;
	private View closeButton;
	private View moreButton;
	private ListView songList;
	ImageView artView;
	/**
	 * Color of the album header title bar, taken from the album art.
	 * 0 if not set.
	 */
	private int headerColor;
	/** List top position at which the title bar is fully shown. */
	private int scrollBase;
	/**
	 * The art load that is currently running, if any. reloadUI replaces it and onDestroy cancels
	 * it.
	 */
	@Nullable
    private AsyncTask loadTask;
	/** The top padding for the listview. */
	private int listPaddingTop;
	/**
	 * Set to true in onCreate and cleared only by finishLoading.
	 */
	boolean loading;
	/**
	 * This class never reassigns it. When false, the more button is hidden, list row 1 acts as a
	 * play-all row and onOverflowClick opens the menu for any button.
	 */
	private boolean showMore = true;

    @Override
    protected final boolean isCompactLayoutSupported() {
        return true;
    }

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		album = (Album) getIntent().getSerializableExtra("album");
		// Without an album there is nothing to show, so the activity closes before any view is
		// touched.
		if (album == null) {
			finish();
			return;
		}
		
		songList = (ListView) findViewById(R.id.list_songs);
		
		artView = (ImageView) findViewById(R.id.img_grid_art);
		artView.setOnClickListener(this);
		artView.setOnLongClickListener(this);
		loading = true;
		// In portrait the cover becomes a square as wide as the screen, and the list's top padding
		// is that width minus 88dp, so the first rows overlap the bottom of the cover. For
		// example, on a 1080px screen at 3x density, 88dp is 264px and the padding is 816px. If
		// 88dp is wider than the screen, nothing is subtracted.
		if (AppUtils.isPortrait(getResources())) {
			int screenW = AppUtils.getScreenWidth(this);
			int close_btn_min_height = AppUtils.dpToPx(88, this);
			if(close_btn_min_height > screenW) close_btn_min_height = 0;
			songList.setPadding(0, screenW - close_btn_min_height, 0, 0);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) artView.getLayoutParams();
			mlp.height = screenW;
			artView.setLayoutParams(mlp);
		}
		
		closeButton = findViewById(R.id.btn_playlistactivity_close);
		closeButton.setOnClickListener(this);
		
		moreButton = findViewById(R.id.btn_playlistactivity_more);
		if (!showMore) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setOnClickListener(this);
		}
		
		Typeface lightTypeface = Typefaces.getHeaderTypeface(this);	
		titleView = (TextView) findViewById(R.id.tv_top_title);
		titleView.setText(album.title);
		titleView.setTypeface(lightTypeface);
		
		// With a translucent status bar, the close and more buttons move down by the status bar
		// height. The title bar grows by the same amount and gets matching top padding, so its
		// text stays below the status bar.
		if (AppUtils.hasTranslucentStatusBar) { //Translucent status bar
			int statusbarheight = AppUtils.getStatusBarHeight(this);
			ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) closeButton.getLayoutParams());
			mlp.topMargin = statusbarheight;
			closeButton.setLayoutParams(mlp);
			if (showMore) {
				ViewGroup.MarginLayoutParams mlp2 = ((ViewGroup.MarginLayoutParams) moreButton.getLayoutParams());
				mlp2.topMargin = statusbarheight;
				moreButton.setLayoutParams(mlp2);
			}
			ViewGroup.MarginLayoutParams titleParams = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams());
			titleParams.height += statusbarheight;
			titleView.setLayoutParams(titleParams);
			titleView.setPadding(titleView.getPaddingLeft(), statusbarheight, 0, 0);
		}

		// Read after the portrait padding is set, so onScroll measures against the padding that
		// was actually applied. A scrollBase of 0 means the title is fully shown once the first
		// row reaches the top of the list.
		listPaddingTop = songList.getPaddingTop();
		scrollBase = 0;
		
		// A fallback title color chosen by isPaused; it is replaced below when a color can be
		// taken from the artwork.
		if (isPaused) {
			titleView.setBackgroundColor(0xFF999999);
		} else {
			titleView.setBackgroundColor(0xFF141414);
		}
		int album_id = album.id;
		// Art is looked up only for albums not listed in noArtworkIds. The identity check against
		// the backup drawable separates a real cover from the fallback. A color of -1 or opaque
		// black is ignored, which leaves headerColor at 0.
		if (!AlbumArtUtils.noArtworkIds.get(album_id)) {
			FixedBitmapDrawable backup_artwork = IconCache.getListItemIcon(this);
			FixedBitmapDrawable artwork = AlbumArtUtils.getAlbumCover(this, album_id, backup_artwork);
			if (artwork != backup_artwork) {
				int color = AlbumArtUtils.getDarkVibrantOrCached(album_id, artwork);
				if (color != -1 && color != 0xFF000000) {
					titleView.setBackgroundColor(color);
					headerColor = color;
				}
			}
		}
		// Starts invisible; onScroll sets the alpha from the scroll position.
		titleView.setAlpha(0.0f);

		songAdapter = new AlbumAdapter2(this, album, songList, this, ThemeHelper.getWindowColor(this), showMore);
		// The adapter's accent color is overridden only by a color taken from the art.
		if (headerColor != 0) {
			songAdapter.accentColor = headerColor;
		}
		songList.setAdapter(songAdapter);
		songList.setOnItemClickListener(this);
		songList.setOnItemLongClickListener(this);
		songList.setOnScrollListener(this);
		
		// Albums known to have no art skip the background load and show the themed menu icon
		// instead.
		if (!AlbumArtUtils.noArtworkIds.get(album_id)) {
			loadTask = new AlbumArtLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, new Void[]{null});
		} else {
			FixedBitmapDrawable arwork = IconCache.getMenuIconForTheme(this, isPaused);
			artView.setImageDrawable(arwork);
		}
		
		View queueButtonsLayout = findViewById(R.id.layout_buttons);
		// The layout may be absent, so it is null-checked. The Play and Queue row is hidden unless
		// the preference is set.
		if (queueButtonsLayout != null) {
			if (!isPlayQueueShown(this)) {
				queueButtonsLayout.setVisibility(View.GONE);
			}
			queueButtonsLayout.setBackgroundColor(ThemeHelper.getPanelColor(this));
		}
		Typeface regularTF = Typefaces.getRegularTypeface(this);
		playButton = (TextView) findViewById(R.id.tv_browsealbum_play);
		playButton.setTypeface(regularTF);
		playButton.setOnClickListener(this);
		playButton.setOnLongClickListener(this);
		
		queueButton = (TextView) findViewById(R.id.tv_browsealbum_queue);
		queueButton.setTypeface(regularTF);
		queueButton.setOnClickListener(this);
	}
	
	/**
	 * Reads album_show_play_queue, which is false when never set. A null context gives true.
	 */
	public static boolean isPlayQueueShown(Context con) {
		return con == null ? true : PreferenceManager.getDefaultSharedPreferences(con).getBoolean("album_show_play_queue", false);
	}
	
	/**
	 * Writes the preference synchronously with commit and returns whether the write succeeded. A
	 * null context writes nothing and returns true.
	 */
	public static boolean setPlayQueueShown(Context con, boolean shown) {
		return con == null ? true : PreferenceManager
				.getDefaultSharedPreferences(con)
				.edit()
				.putBoolean("album_show_play_queue",
						Boolean.valueOf(shown)).commit();
	}

    @SuppressLint("NewApi")
    @Override
	public void onOverflowClick(View button) {
		// The sort menu opens for the more button, or for any button when showMore is false.
		// Otherwise the click plays the whole adapter list.
		if (!showMore || button == moreButton) {
			SortOption[] sortOptions;
			// The sort options depend on whether the custom audio library is in use.
			if (AudioLibraryDatabase.isUseCustomAudioLib(this)) {
				sortOptions = TrackSorting.getPlaylistTrackSortOptions();
			} else {
				sortOptions = TrackSorting.getTrackNumberSortOptions();
			}

			PopupMenu popup = new PopupMenu(this, button);
			Menu menu = popup.getMenu();
			// A checkable item mirrors the Play & Queue preference; its clicks go to
			// AlbumOverflowClickListener.
			MenuItem showPlayQueue = menu.add("Show Play & Queue buttons");
			showPlayQueue.setOnMenuItemClickListener(new AlbumOverflowClickListener(this));
			showPlayQueue.setCheckable(true);
			showPlayQueue.setChecked(isPlayQueueShown(this));

			// Each of the first ten options in the chosen array becomes a menu item bound to its
			// own AlbumMenuItemClickListener2.
			for (int i = 0; i < 10; i++) {
				SortOption sortOption = sortOptions[i];
				int name_id = sortOption.titleResId;
				MenuItem m = menu.add(name_id);
				m.setOnMenuItemClickListener(new AlbumMenuItemClickListener2(this, sortOption));
			}
			popup.show();
		} else {
			// The activity closes only when playAll reports success. An IllegalStateException
			// thrown by finish is ignored.
			if (!TrackUtils.playAll(this, songAdapter, true)) {
				return;
			}
			try {
				finish();
			} catch (IllegalStateException e) { /* NOP */ }
		}
	}

	@Override
	public final boolean hasNavBar() {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) does not interrupt the thread, and the task's result does not reach
		// onPostExecute. The field is null when onCreate returned early.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
	}
	
	@Override
	public void onResume() {
		// Registers with MusicController while the activity is visible; onPause removes the
		// registration. The rows are redrawn on every resume.
		MusicController.getInstance().addListener(this);
		if (songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}
	
	@Override
	public final void onValue(int val) {
		// A value of 1 redraws the song rows. The value is passed to super.onValue only when
		// slideUpEnabled is set.
		if (val == 1 &&
				songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
		if (!slideUpEnabled) return;
		super.onValue(val);
	}

	@Override
	public void onClick(View v) {		
		if (v == closeButton) {
			finish();
		} else if (v == playButton) {
			// Plays the album, opens the now playing screen if that setting is on, then closes.
			AlbumLookup.showAlbumNotFoundOrPlay(this, album);
			AppUtils.openNowPlayingIfEnabled(this);
			finish();
		} else if (v == queueButton) {
			// Queueing clears any pending croutons before showing the toast, then closes.
			AlbumLookup.enqueueAlbum(this, album);
			Crouton.cancelAllCroutons();
			AppUtils.showToastMessage(this, getString(R.string.X_Queued, album.title));
			finish();
		} else if (v == artView) {
			DialogHelper.showAlbumMenu(album, this);
		} else if (v == moreButton) {
			onOverflowClick(moreButton);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// With showMore false, row 1 plays everything. Any other row starts playback from the
		// tapped position; the last argument is 1 or 2 depending on showMore.
		if (pos == 1 && !showMore) {
			if (!TrackUtils.playAll(this, songAdapter, true)) return;
			try {
				finish();
			} catch (IllegalStateException e) {
				//ignore
			}
		} else {
			TrackUtils.playTrackRange(this, songAdapter, pos, showMore ? 1 : 2);
		}		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// The position is made relative to the adapter by removing the header views. Row 0, and
		// row 1 when showMore is false, return false, so the long click is not consumed. Any other
		// row opens that song's track menu.
		pos -= songList.getHeaderViewsCount();
		if ((pos == 1 && !showMore) || pos == 0) return false;
		DialogHelper.showTrackMenu(songAdapter.getSong(pos), this, null);
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		// Only a long press on the cover is consumed; it leads to setting the cover by hand.
		if (v == artView) {
			NavigationHelper.setAlbumCoverManually(album, this);
			return true;
		}
		return false;		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		float progress;
		// progress is 0 when the first row sits at listPaddingTop and 1 when it reaches
		// scrollBase. It is also 1 whenever row 0 is scrolled off. With padding 816 and scrollBase
		// 0, a top of 408 gives 0.5. An empty list gives 0.
		if (firstVisibleItem == 0) {
			View firstChild = view.getChildAt(0);
			if (firstChild == null) {
				progress = 0f;
			} else {
				int top = firstChild.getTop();
				if (top > scrollBase) {
					progress = (float) (listPaddingTop - top) / (listPaddingTop - scrollBase);
				} else {
					progress = 1f;
				}
			}
		} else {
			progress = 1f;
		}

		// The title stays invisible below 0.7 and fades in over the last 30 percent; for example,
		// progress 0.85 gives alpha 0.5.
		if (progress < 0.7f) {
			titleView.setAlpha(0);
		} else {
			if (progress == 1f) {
				titleView.setAlpha(1);
			} else {
				titleView.setAlpha((progress - 0.7f) / 0.3f);
			}
		}
		// The cover moves up by as much as a third of the top padding, which is 272px at full
		// progress for a padding of 816.
		if (AppUtils.hasMarshmallow) {
			artView.setTranslationY(progress * -(listPaddingTop / 3f));
		}
	}

	@Override
	protected final int createFragments() {
		// Returns one of three color resource ids, chosen first by slideUpEnabled and then by
		// isCompactLayout.
		return slideUpEnabled ? isCompactLayout ? com.dd.sdk.R.color.button_material_dark : com.dd.sdk.R.color.bright_foreground_material_light : com.dd.sdk.R.color.bright_foreground_material_dark; 
	}

	@Override
	protected final boolean isNavHidden() {
		return true;
	}

	@Override
	protected final boolean shouldUpdateOnStatus() {
		return slideUpEnabled;
	}

	final void finishLoading() {
		loading = false;
	}

	@Override
	public void reloadUI() {
		// Reloads the album data, then replaces any running art task before the base class
		// reloads. Unlike onCreate, it starts the art load even for albums listed in noArtworkIds.
		if (songAdapter != null) {
			songAdapter.reloadAlbum();
		}
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new AlbumArtLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, new Void[]{null});
		
		super.reloadUI();
	}
}
