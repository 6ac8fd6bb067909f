/*
 * Shows the most recently added tracks in a list whose first row plays everything. Above the
 * tracks sits a header of up to three recent album tiles, and below them an optional footer that
 * asks for more. onActivityCreated builds the list and, unless a non-empty adapter survives from
 * before, starts a LoadAlbumListTask that later fills the adapter and calls showRecentAlbums. Row
 * clicks turn list positions into adapter positions by subtracting the header count. The fragment
 * listens to MusicController only between onResume and onPause, and the static moreDismissed flag,
 * shared by every instance, decides both whether the footer is added and how many tracks the task
 * fetches.
 */
package com.ixvivio.bpcommon.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.CoverLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists tracks, with a header showing the recently added albums.
 */
public final class AlbumsFragment2 extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener {

    /**
     * Header row inflated on each onActivityCreated; showRecentAlbums fills its album tiles and
     * labels.
     */
    private View recentHeader;
    /**
     * Holds the latest load so that starting a new one can cancel the one still running.
     */
    private AsyncTask loadTask;
    private TextView moreFooter;
    @Nullable
    private List<Album> recentAlbums;

    /**
     * listView, progressBar and adapter are package-private because LoadAlbumListTask reads and
     * replaces them when its load finishes.
     */
    ListView listView;
    ProgressBar progressBar;
    SongListAdapter adapter;
    /**
     * Static, so once any instance's footer is tapped it stays true for the life of the process:
     * later loads fetch 300 tracks instead of 45, and no instance adds the footer again.
     */
    static boolean moreDismissed = false;

	@Override
	public final View onCreateView(LayoutInflater inf, ViewGroup container,
			Bundle savedInstanceState) {
		return inf.inflate(R.layout.fragment_albums, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        boolean hasExistingAdapter = false;

        // A non-empty adapter means this fragment instance kept its tracks across a view rebuild,
        // so the adapter is reused and no new load starts.
        if(adapter != null && !adapter.isEmpty()) {
            hasExistingAdapter = true;
        } else {
            progressBar = (ProgressBar) getView().findViewById(
                    R.id.progress_albumloading);
            // Before Jelly Bean the spinner is shown here and later hidden with an animation by
            // LoadAlbumListTask; on newer versions neither step runs.
            if (!AppUtils.hasJellyBean)
                progressBar.setVisibility(View.VISIBLE);

            // An empty adapter is attached at once so the list has something to bind until the
            // task calls setSongs.
            adapter = new SongListAdapter(getActivity(),
                    new ArrayList<Track>(0));

            loadAlbums();
        }

        listView = (ListView) getView().findViewById(R.id.list_albums);

        if(!moreDismissed) {

            // Inflated without a parent, so the AbsListView layout params are set by hand: full
            // width and 32 dp high.
            moreFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_footersmall, null);
            moreFooter.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(32, getActivity())));
            moreFooter.setTypeface(Typefaces.getRegularTypeface(getActivity()));
            moreFooter.setText(R.string.settings_more);
            moreFooter.setOnClickListener(this);

            // Footer and header are added before setAdapter, which older ListView versions
            // require.
            listView.addFooterView(moreFooter);
        }


        recentHeader = LayoutInflater.from(getActivity()).inflate(
                R.layout.listitem_recent_header, null);
        // Passing false for isSelectable keeps the header from acting as a clickable row.
        listView.addHeaderView(recentHeader, null, false);

		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
        // The reused adapter still holds the shuffle row at index 0; its songs are passed as they
        // are to rebuild the header's album list.
        if(hasExistingAdapter) {
            List<Album> albumList = AlbumLookup.getAlbumsForSongs(adapter.getSongs(), getActivity());
            showRecentAlbums(albumList);
        }

		super.onActivityCreated(savedInstanceState);
	}

    private void loadAlbums() {
        // cancel(false) lets the running background work finish but suppresses its onPostExecute,
        // so an older, shorter result can't overwrite the new one.
        if (loadTask != null)
			loadTask.cancel(false);
		// The cast passes a null varargs array rather than an array holding one null element.
		loadTask = new LoadAlbumListTask(this).execute((Object[]) null);
    }

    /**
     * Fills the header from the album list. A null or empty list hides the tiles and both labels;
     * otherwise each of the three slots is shown only if the list reaches that index. For example,
     * a list of two albums shows slots 1 and 2 and hides slot 3. A slot whose entry is null stays
     * visible but keeps whatever title, image and listeners it had before. Each image first gets
     * the shared menu icon, then the CoverLoader is asked for the album's cover by id.
     */
    void showRecentAlbums(final List<Album> recentAlbums) {
        View recentHeader = this.recentHeader;
        TextView albumsText = (TextView) recentHeader
                .findViewById(R.id.tv_recentheader_albums);
        TextView tracksText = (TextView) recentHeader
                .findViewById(R.id.tv_recentheader_tracks);

        this.recentAlbums = recentAlbums;
        if(AppUtils.isEmptyCollection(recentAlbums)) {
            recentHeader.findViewById(R.id.layout_recent_albums).setVisibility(View.GONE);
            albumsText.setVisibility(View.GONE);
            tracksText.setVisibility(View.GONE);
        } else {
            // Tapping the header area opens the recently added albums screen through
            // RecentAddedClickListener.
            recentHeader.findViewById(R.id.layout_recentheader)
                    .setOnClickListener(new RecentAddedClickListener(this));
            TextView recentAddedMore    = ((TextView) recentHeader.findViewById(R.id.tv_recentheader_more));

            int accentColor = ThemeColors.getAccentColor(getActivity());
            // The "more" label color follows the accent color: white when ThemeColors judges it
            // dark, black otherwise.
            boolean isDarkBackground = ThemeColors.isDark(accentColor);
            int textColor = isDarkBackground ? Color.WHITE : Color.BLACK;
            recentAddedMore.setTextColor(textColor);

            GridTextView recentAlbum1 = (GridTextView) recentHeader
                    .findViewById(R.id.tv_recentalbum_1);
            GridTextView recentAlbum2 = (GridTextView) recentHeader
                    .findViewById(R.id.tv_recentalbum_2);
            GridTextView recentAlbum3 = (GridTextView) recentHeader
                    .findViewById(R.id.tv_recentalbum_3);
            CachedImageView recentAlbum1Img = (CachedImageView) recentHeader
                    .findViewById(R.id.img_recentalbum_1);
            CachedImageView recentAlbum2Img = (CachedImageView) recentHeader
                    .findViewById(R.id.img_recentalbum_2);
            CachedImageView recentAlbum3Img = (CachedImageView) recentHeader
                    .findViewById(R.id.img_recentalbum_3);

            Typeface headerFont = Typefaces.getRegularTypeface(getActivity());
            recentAlbum1.setTypeface(headerFont);
            recentAlbum2.setTypeface(headerFont);
            recentAlbum3.setTypeface(headerFont);
            recentAlbum1.setTextSize(12);
            recentAlbum2.setTextSize(12);
            recentAlbum3.setTextSize(12);
            albumsText.setTypeface(headerFont);
            tracksText.setTypeface(headerFont);

            // Set Cover Loader
            final FixedBitmapDrawable art = IconCache.getMenuIcon(getActivity());
            // One loader and one placeholder drawable serve all three slots.
            final CoverLoader loader = new CoverLoader(getActivity(), art);
            Album album;

            if (recentAlbums.size() > 0) {
                album = recentAlbums.get(0);
                if (album != null) {
                    recentAlbum1Img.setImageDrawable(art);
                    loader.loadImage(recentAlbum1Img, album.id, null, false);
                    recentAlbum1.setText(album.title);
                    recentAlbum1.setOnClickListener(new RecentAlbum1ClickListener(this, album));
                    recentAlbum1.setOnLongClickListener(new RecentAlbum1LongClickListener(this, album));
                }
                recentAlbum1.setVisibility(View.VISIBLE);
                recentAlbum1Img.setVisibility(View.VISIBLE);
            } else {
                recentAlbum1.setVisibility(View.GONE);
                recentAlbum1Img.setVisibility(View.GONE);
            }

            if (recentAlbums.size() >= 2) {
                album = recentAlbums.get(1);
                if (album != null) {
                    recentAlbum2Img.setImageDrawable(art);
                    loader.loadImage(recentAlbum2Img, album.id, null, false);
                    recentAlbum2.setText(album.title);
                    recentAlbum2.setOnClickListener(new RecentAlbum2ClickListener(this, album));
                    recentAlbum2.setOnLongClickListener(new RecentAlbum2LongClickListener(this, album));
                }
                recentAlbum2.setVisibility(View.VISIBLE);
                recentAlbum2Img.setVisibility(View.VISIBLE);
            } else {
                recentAlbum2.setVisibility(View.GONE);
                recentAlbum2Img.setVisibility(View.GONE);
            }

            if (recentAlbums.size() >= 3) {
                album = recentAlbums.get(2);
                if (album != null) {
                    recentAlbum3Img.setImageDrawable(art);
                    loader.loadImage(recentAlbum3Img, album.id, null, false);
                    recentAlbum3.setText(album.title);
                    recentAlbum3.setOnClickListener(new RecentAlbum3ClickListener(this, album));
                    recentAlbum3.setOnLongClickListener(new RecentAlbum3LongClickListener(this, album));
                }
                recentAlbum3.setVisibility(View.VISIBLE);
                recentAlbum3Img.setVisibility(View.VISIBLE);
            } else {
                recentAlbum3.setVisibility(View.GONE);
                recentAlbum3Img.setVisibility(View.GONE);
            }
        }
    }

    @Override
	public final void onDestroy() {
		// Cancelling here keeps onPostExecute from touching a fragment that is being destroyed.
		if (loadTask != null)
			loadTask.cancel(false);
		if (adapter != null)
			adapter.onRefresh();
		super.onDestroy();
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

        // A tap on position 0 is ignored when there is exactly one header, since that row is the
        // header itself.
        if (!(listView.getHeaderViewsCount() == 1 && position == 0)) {

            // With one header, list position 3 becomes adapter position 2. Adapter position 0 is
            // the shuffle row inserted by LoadAlbumListTask.
            position = position - listView.getHeaderViewsCount();

            // Top item, play all
            if(position == 0)
                TrackUtils.playAll(getActivity(), adapter, true);

            else
                TrackUtils.playTrackRange(getActivity(), adapter, position,1);
        }

	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		if (adapter != null) {
            // Uses the same mapping as onItemClick. The header and the shuffle row at adapter
            // position 0 return false, so no menu opens and the press is not consumed.
            if(!(listView.getHeaderViewsCount() == 1 && position == 0)) {

                position = position - listView.getHeaderViewsCount();

                if(position != 0) {
                    DialogHelper.showTrackMenu(adapter.getSong(position), getActivity(), null);
                    return true;
                }
            }
		}
		return false;
	}

	@Override
	public final void onValue(final int VALUE) {
		// Only the value 1 from MusicController triggers a redraw of the rows; every other value
		// is ignored.
		if (VALUE == 1 && adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public final void onResume() {
		// Registered here and removed in onPause, so playback updates reach the list only while
		// the fragment is resumed.
		MusicController.getInstance().addListener(this);
		super.onResume();
	}

	@Override
	public final void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public final void onClick(View v) {
        if(v == moreFooter) {

            // Set before loadAlbums so the new task reads it and asks for 300 tracks.
            moreDismissed = true;
            loadAlbums();

            // A failure while removing the footer is logged instead of crashing the click.
            try {
                listView.removeFooterView(moreFooter);
            } catch(Throwable t) {
                AppUtils.logException(t);
            }

        }
	}
}
