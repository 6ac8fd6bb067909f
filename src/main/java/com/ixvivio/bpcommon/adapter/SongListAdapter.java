/*
 * Binds a list of Track objects to a ListView; row 0 always goes to the base adapter's header
 * view. Other rows use a full layout with title, artist and duration, or, when the base class's
 * butterMode is on, the single SongTextView layout built in getButterView. Both mark the
 * now-playing track and cache each holder's album id, so art loads again only when the album
 * changes. removeSongAt, insertSong and moveSong edit the held list in place and refresh the view,
 * while setSongs replaces the whole list.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BaseAdapter to use with ListView that has songs.
 */
public class SongListAdapter extends ActivityBaseAdapter {

    /**
     * Held by reference and cast to Track on each read; for null the constructor stores the
     * immutable Collections.emptyList, whereas setSongs stores a new ArrayList.
     */
    protected @NonNull List songs;
    protected AlbumArtLoader artLoader;

    public SongListAdapter(Activity mActivity, @Nullable List songs) {
        // Builds the adapter with no overflow listener.
        this(mActivity, songs, null);
    }

    public SongListAdapter(Activity mActivity, @Nullable List songs,
            @Nullable OverflowClickListener overflowListener) {
        super(mActivity);
        if(songs == null) {
            this.songs = Collections.emptyList();
        }
        else{
            this.songs = songs;
        }
        regularTypeface = Typefaces.getRegularTypeface(mActivity);
        boldTypeface = Typefaces.getBoldTypeface(mActivity);
        placeholderArt = IconCache.getNavigationIcon(mActivity);

        // Below xhigh density the regular face stands in for the light one.
        if(mActivity.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH){
            lightTypeface = Typefaces.getLightTypeface(mActivity);
        }else{
            lightTypeface = regularTypeface;
        }
        artLoader = new AlbumArtLoader(mActivity, placeholderArt);

        setOverflowClickListener(overflowListener);
    }

    /**
     * Hook for subclasses, does nothing by default.
     */
    public void onRefresh() {
    }

    @Override
	public int getCount() {
		return songs.size();
	}
    
    public final Track getSong(int pos) {
        // A position at or past the end gives null rather than throwing.
        if(pos < songs.size()){
            return (Track) songs.get(pos);
        }
        return null;
    }
    
	@Override
	public Object getItem(int position) {
		return getSong(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	/**
	 * @return The list of songs in this adapter (Should not be changed!)
	 */
    public final @NonNull List getSongs() {
        // Returns the live list; changes made through it bypass notifyDataSetChanged.
        return songs;
    }
    
    /**
	 * Set songs from list of song objects
	 * @param songs The list to use as the src of songs
	 */
	public final void setSongs(@Nullable List songs) {
        // Null becomes a new, mutable ArrayList, so insertSong and moveSong can edit it later.
        if(songs == null)
            this.songs = new ArrayList<Track>(0);
        else
		    this.songs = songs;
		notifyDataSetChanged();
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 0 is the header, so the track stored at index 0 is never bound.
        if (position == 0) {
            return getHeaderView();
        }

        if (butterMode) {
            return getButterView(position, convertView);
        }
        
        SongHolder2 holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.listitem_song, null);
			holder = new SongHolder2();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_singlesong_title);
			holder.artist = (TextView) convertView
					.findViewById(R.id.tv_singlesong_artist);
			holder.duration = (TextView) convertView
					.findViewById(R.id.tv_singlesong_duration);
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setTypeface(regularTypeface);
			holder.duration.setTextColor(secondaryTextColor);
			holder.artist.setTextColor(secondaryTextColor);
			holder.title.setTextColor(primaryTextColor);
			holder.artView = (ImageView) convertView
					.findViewById(R.id.img_songlist_art);

			holder.title.setTypeface(regularTypeface);
			holder.artist.setTypeface(lightTypeface);

			convertView.setTag(holder);
		} else {
			holder = (SongHolder2) convertView.getTag();
		}

		// Unlike getSong, this reads the list directly and throws past its end.
		Track s = (Track) songs.get(position);
		if (s != null) {
			// The track id is compared with MusicController's currentIndex, and restyling happens
			// only when holder.selected flips.
			int nowPlaying = MusicController.getInstance().currentIndex;
			if (s.id == nowPlaying) {
				if (!holder.selected) {
					holder.title.setTypeface(boldTypeface);
					holder.artist.setTypeface(boldTypeface);
					holder.duration.setTypeface(boldTypeface);
					holder.duration.setTextColor(highlightColor);
					holder.artist.setTextColor(highlightColor);
					holder.selected = true;
				}
			} else if (holder.selected) {
				holder.title.setTypeface(regularTypeface);
				holder.artist.setTypeface(lightTypeface);
				holder.duration.setTypeface(regularTypeface);
				holder.duration.setTextColor(secondaryTextColor);
				holder.artist.setTextColor(secondaryTextColor);
				holder.selected = false;
			}
			
			
			holder.title.setText(s.title);
			holder.artist.setText(s.artist);
            if(!butterMode)
			    holder.duration.setText(formatDuration(s.durationMs));
			
			if (position == 0) {
				if (holder.artTask != null) {
					holder.artTask.cancel();
				}
				holder.artView.setImageDrawable(firstItemArt);
                if(!butterMode)
				    holder.duration.setText("");
				holder.artId = -1;
				
			} else if (holder.artId != s.albumId) {
				if (holder.artTask != null)
					holder.artTask.cancel();
				holder.artTask = artLoader
						.load(holder.artView, s.albumId);
				holder.artId = s.albumId;
			}

		}

		return convertView;
	}


    /**
     * Butter-mode row: title and artist share one SongTextView and there is no duration; selection
     * turns both lines bold and gives them the highlight colour.
     */
    public View getButterView(int position, View convertView) {
        ButterSongHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.listitem_song_butter, null);
            holder = new ButterSongHolder();
            holder.title = (SongTextView) convertView
                    .findViewById(R.id.tv_singlesong_title);
            holder.artView = (ImageView) convertView
                    .findViewById(R.id.img_songlist_art);
            holder.title.setTypefaces(regularTypeface, lightTypeface);
            holder.title.setColors(primaryTextColor, secondaryTextColor);

            convertView.setTag(holder);
        } else {
            holder = (ButterSongHolder) convertView.getTag();
        }

        Track s = (Track) songs.get(position);
        if (s != null) {
            int nowPlaying = MusicController.getInstance().currentIndex;
            if (s.id == nowPlaying) {
                if (!holder.selected) {
                    holder.title.setTypefaces(boldTypeface, boldTypeface);
                    holder.title.setColors(highlightColor, highlightColor);
                    holder.selected = true;
                }
            } else if (holder.selected) {
                holder.title.setTypefaces(regularTypeface, lightTypeface);
                holder.title.setColors(primaryTextColor, secondaryTextColor);
                holder.selected = false;
            }

            holder.title.setTexts(s.title, s.artist);

            // A new holder starts at artId 0, so it loads art on its first bind unless that album
            // id is also 0.
            if (holder.artId != s.albumId) {

                if (holder.artTask != null)
                    holder.artTask.cancel();
                holder.artTask = artLoader.load(holder.artView, s.albumId);
                holder.artId = s.albumId;
            }

        }

        return convertView;
    }

	/**
	 * Removes the song at pos. in the adapter
	 * @param pos The position of the song to remove in the adapter.
	 * @return True if sucessfully removed, false otherwise.
	 */
	public final boolean removeSongAt(int pos) {
        boolean b = false;
		// Empty lists and out-of-range positions return false before the list is touched.
		if(songs.isEmpty() || pos < 0 || pos >= getCount())
            return b;
		try {
            // Returns true only when the removed element was non-null; a null slot is removed but
            // reported as false.
            b = songs.remove(pos) != null;
		} finally {
			// The refresh runs in finally, so the list redraws even when remove throws, for
			// example on an unmodifiable list the caller passed in; the exception still
			// propagates.
			notifyDataSetChanged();
		}
        return b;
	}
	
	/**
	 * Inserts a <code>Track</code> in the list at pos.
	 * 
	 * @param s The <code>Track</code> to add
	 * @param pos The position to insert it in the adapter
     */
	public final void insertSong(Track s, int pos) {
		try {
			// Exceptions from add, such as an out-of-range pos or an unmodifiable list, are
			// swallowed, and in that case no refresh happens.
			songs.add(pos, s);
			notifyDataSetChanged();
		} catch (Exception e) {
            // ignored exception
        }
	}
	
	public final boolean moveSong(Track s, int pos) {
        boolean b = false;
		try {
			// Removes the first equal track, then inserts it at pos counted in the shortened list:
			// moving A in [A, B, C] to 2 gives [B, C, A]. Returns true only after both steps
			// succeed.
			if(songs != null && songs.remove(s)){
				songs.add(pos, s);
				notifyDataSetChanged();
                b = true;
			}
		} catch (Exception e) {
            // ignored exception
        }
        return b;
	}

}
