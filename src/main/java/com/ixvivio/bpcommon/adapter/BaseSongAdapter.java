/*
 * Adapter for a mixed list of MediaItem objects, drawing folders (type id 9), files (10) and
 * tracks (1) as rows. The constructor turns a null list into an empty one and loads settings,
 * texts, icons and typefaces once. getView picks one of two row layouts from the durationHidden
 * setting and caches the widgets in a ButterHolder or SongHolder tag. Track rows highlight the
 * entry whose id equals MusicController's currentIndex and load album art through AlbumArtLoader,
 * cancelling any load the recycled row still holds. Folder and file rows cancel such loads and
 * show fixed icons, and setItems swaps the list and calls notifyDataSetChanged.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.FileItem;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Basic adapter backing up lists of songs, folders and files
 *
 *
 */
public class BaseSongAdapter extends ActivityBaseAdapter {

    /**
     * Never null: both constructors and setItems replace a null list with an empty one. Elements
     * are cast to MediaItem when read.
     */
    @NonNull
    protected List items;

    /**
     * Left null unless the constructor is asked for the default icon, in which case file rows pass
     * null to setImageDrawable.
     */
    protected FixedBitmapDrawable defaultIcon;
    protected FixedBitmapDrawable folderIcon;

    /**
     * Read only by folder rows; track rows always show the artist.
     */
    protected boolean showArtist;
    /**
     * Read once from AppSettings in the constructor, so a changed setting takes effect only in a
     * new adapter.
     */
    protected boolean durationHidden;
    protected boolean headerVisible;
    // Text to display if song amount == 1
    protected String singleTrackText;
    // Text to display if song amount > 1
    protected String tracksText;

    /**
     * Built with the navigation placeholder. Each load call returns a task that is kept in the
     * row's holder so it can be cancelled when the row is reused.
     */
    protected AlbumArtLoader artLoader;

    /**
     * Creates a new instance
     * @param activity : The activity to inflate the views on
     * @param items : The items backing this adapter instance
     * @param showArtist : If the track count of folders should be shown
     */
    public BaseSongAdapter(@NonNull Activity activity, @Nullable List items, boolean showArtist) {
        // Delegates with showDefaultIcon false, so file rows from this constructor get no default
        // icon.
        this(activity, items, showArtist, false);
    }

    @Override
    public Object getItem(int position) {
        // Goes through getSong, so the same upper-bound check applies.
        return getSong(position);
    }


    /**
     * Set if this adapter should display header
     */
    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    /**
     * Creates a new instance.
     * @param activity : The activity to inflate the views on
     * @param items : The items backing this adapter instance
     * @param showArtist : If the track count of folders should be shown
     * @param showDefaultIcon : If the default icon for file items should be loaded
     */
    public BaseSongAdapter(@NonNull Activity activity, @Nullable List items,
                           boolean showArtist, boolean showDefaultIcon) {
        super(activity);

        if(items == null) {
            this.items = Collections.emptyList();
        }
        else
            this.items = items;
        this.showArtist = showArtist;

        if(showDefaultIcon)
            defaultIcon = IconCache.getDefaultIcon(activity);

        inflater = LayoutInflater.from(activity);

        typeface = Typefaces.getRegularTypeface(activity);
        boldTypeface = Typefaces.getBoldTypeface(activity);

        placeholder = IconCache.getNavigationIcon(activity);
        folderIcon = IconCache.getFolderIcon(activity);

        durationHidden = AppSettings.isDurationHidden(activity);

        singleTrackText = "1 " + activity.getString(R.string.Track).toLowerCase();
        // The leading space lets getView append this text to a count, e.g. folder.position 12
        // gives "12" plus this text.
        tracksText = " " + activity.getString(R.string.tracks_lowercase);
        // At xhigh density or above, a separate light typeface is used for subtitles; below that,
        // subtitles reuse the regular typeface.
        if(activity.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH)
            lightTypeface = Typefaces.getLightTypeface(activity);
        else
            lightTypeface = typeface;

        artLoader = new AlbumArtLoader(activity, this.placeholder);
    }

	@Override
	public int getCount() {
		// Since items is never null, an empty list reports 0.
		return items.size();
	}


	/**
	 * Gets a song as MediaItem from the list at the position passed.
	 * @param position : The position to get the song at
	 * @return MediaItem for song the at position, or null if not found
	 */
	public final MediaItem getSong(int position) {
		// Only the upper bound is checked; a position at or past the end gives null.
		if(position < items.size()) {
			return  (MediaItem) items.get(position);
		}
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gets the items backing this adapter.
	 */
	@NonNull
	public final List getItems() {
		return items;
	}
	
	/**
	 * Set the items to be backing this adapter
	 * @param list : The list of items
	 */
	public final void setItems(@Nullable List list) {
	    if(list == null) {
	        // A fresh empty list is used instead of null, so getItems and getCount keep working.
	        items = new ArrayList(0);
        }
	    else {
            // The caller's list is kept by reference, so later changes to it appear after the next
            // notifyDataSetChanged.
            items = list;
        }
		notifyDataSetChanged();
	}
	
	
	/* (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup) */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The butter layout uses one SongTextView for both lines. The other branch uses separate
        // TextViews plus a duration view.
        if(durationHidden) {
            ButterHolder holder;
            // A recycled view without a tag is treated as absent, and a new row is inflated.
            if (v != null && v.getTag() != null) {
                holder = (ButterHolder) v.getTag();
            } 
            else {
                v = inflater.inflate(R.layout.listitem_song_butter, null);

                holder = new ButterHolder();
                holder.title = (SongTextView)v.findViewById(R.id.tv_singlesong_title);

                holder.art = (ImageView) v.findViewById(R.id.img_songlist_art);

                // This is the default look. The playing flag records when bold and accent styling
                // is applied, so styles are switched only on transitions.
                holder.title.setTypefaces(typeface, lightTypeface);
                holder.title.setColors(titleColor, subtitleColor);
                v.setTag(holder);
            }

            // items.get throws for a position out of range, unlike getSong, which returns null.
            MediaItem item = (MediaItem) items.get(position);

            if (item != null) {
                // Only type ids 9, 10 and 1 are handled; any other id leaves the recycled row
                // showing its previous content.
                if(item.getTypeId() == 9) {
                    Folder folder = (Folder) item;

                    // Any art load left from a track previously shown in this row is cancelled and
                    // dropped before the folder icon is used.
                    if(holder.loadTask != null) {
                        holder.loadTask.cancel();
                        holder.loadTask = null;
                    }

                    if(showArtist) {
                        // The subtitle is the folder's position field followed by tracksText, e.g.
                        // 5 gives "5" plus that text.
                        holder.title.setTexts(item.title, folder.position + tracksText);
                    }
                    else
                        holder.title.setTexts(item.title, null);

                    // Icon and style are applied only when placeholderShown is false. The track
                    // and file branches clear it, so a row reused for another folder skips this
                    // block.
                    if (holder.placeholderShown == false) {
                        holder.art.setImageDrawable(folderIcon);
                        holder.placeholderShown = true;

                        if (holder.playing) {
                            holder.title.setTypefaces(typeface, lightTypeface);
                            holder.title.setColors(titleColor, subtitleColor);
                            holder.playing = false;
                        }
                    }
                }
                else if(item.getTypeId() == 10) {
                    FileItem fileItem = (FileItem) item;

                    if (holder.loadTask != null) {
                        holder.loadTask.cancel();
                        holder.loadTask = null;
                    }

                    File file = fileItem.getFile();
                    if(file != null) {
                        // Subtitle is the file length in bytes formatted by
                        // AppUtils.formatFileSize.
                        holder.title.setTexts(item.title, AppUtils.formatFileSize(file.length()));
                    }
                    else
                        holder.title.setTexts(item.title, "");

                    // Clearing placeholderShown makes the next folder shown in this row set its
                    // icon again.
                    holder.art.setImageDrawable(defaultIcon);
                    holder.placeholderShown = false;

                    if (holder.playing) {
                        holder.title.setTypefaces(typeface, lightTypeface);
                        holder.title.setColors(titleColor, subtitleColor);

                        holder.playing = false;
                    }
                }
                else if(item.getTypeId() == 1){
                    Track song = (Track) item;

                    // The row is highlighted when the track id equals MusicController's
                    // currentIndex. The playing flag avoids restyling when nothing has changed.
                    if (song.id == MusicController.getInstance().currentIndex) {
                        if (!holder.playing) {
                            holder.title.setTypefaces(boldTypeface, boldTypeface);
                            holder.title.setColors(accentColor, accentColor);
                            holder.playing = true;
                        }
                    } 
                    else if (song.id != MusicController.getInstance().currentIndex && holder.playing) {
                        holder.title.setTypefaces(typeface, lightTypeface);
                        holder.title.setColors(titleColor, subtitleColor);
                        holder.playing = false;
                    }
                    holder.title.setTexts(song.title, song.artist);
                    int albumId = song.albumId;

                    // The previous task is cancelled before the new one replaces it in the holder,
                    // so no running load is left without a reference.
                    if(holder.loadTask != null) {
                        holder.loadTask.cancel();
                    }
                    holder.placeholderShown = false;
                    holder.loadTask = artLoader.load(holder.art, albumId);
                }
            }
        }
        else {
            SongHolder holder;
            // In this path any non-null recycled view is reused, and its tag is cast to
            // SongHolder.
            if (v == null) {
                if(durationHidden) {
                    v = inflater.inflate(R.layout.listitem_song_noduration, null);
                }
                else {
                    v = inflater.inflate(R.layout.listitem_song, null);
                }

                holder = new SongHolder();
                holder.title = (TextView) v.findViewById(R.id.tv_singlesong_title);
                holder.artist = (TextView)v.findViewById(R.id.tv_singlesong_artist);
                // The duration view is looked up, made visible and styled as a subtitle.
                if(!durationHidden) {
                    holder.duration = (TextView)v.findViewById(R.id.tv_singlesong_duration);
                    holder.duration.setVisibility(View.VISIBLE);
                    holder.duration.setTypeface(lightTypeface);
                    holder.duration.setTextColor(subtitleColor);
                }
                holder.title.setTextColor(titleColor);
                holder.artist.setTextColor(subtitleColor);

                holder.art = (ImageView) v.findViewById(R.id.img_songlist_art);
                holder.title.setTypeface(typeface);
                holder.artist.setTypeface(lightTypeface);
                v.setTag(holder);
            }
            else {
                holder = (SongHolder) v.getTag();
            }

            MediaItem item = (MediaItem) items.get(position);

            if (item != null) {
                if(item.getTypeId() == 9) {
                    Folder folder = (Folder) item;

                    if(holder.loadTask != null) {
                        holder.loadTask.cancel();
                        holder.loadTask = null;
                    }
                    holder.title.setText(item.title);
                    if(showArtist) {
                        holder.artist.setText(folder.position + tracksText);
                    }
                    else
                        holder.artist.setText("");

                    // The default style is restored only if the row last showed the playing track.
                    if (holder.playing) {
                        holder.title.setTypeface(typeface);
                        holder.artist.setTypeface(lightTypeface);

                        if(!durationHidden) {
                            holder.duration.setTypeface(lightTypeface);
                            holder.duration.setTextColor(subtitleColor);
                        }
                        holder.artist.setTextColor(subtitleColor);
                        holder.playing = false;
                    }
                    // Cleared so a row that last showed a track does not keep its duration.
                    if(!durationHidden)
                        holder.duration.setText("");

                    holder.art.setImageDrawable(folderIcon);
                }
                else if(item.getTypeId() == 1) {
                    Track song = (Track) item;

                    // These are the same playing-state transitions as the butter path, also
                    // applied to the artist and duration lines.
                    if (song.id == MusicController.getInstance().currentIndex) {
                        if (holder.playing == false) {
                            holder.title.setTypeface(boldTypeface);
                            holder.artist.setTypeface(boldTypeface);
                            if(!durationHidden) {
                                holder.duration.setTypeface(boldTypeface);
                                holder.duration.setTextColor(accentColor);
                            }
                            holder.artist.setTextColor(accentColor);
                            holder.playing = true;
                        }
                    } 
                    else if (song.id != MusicController.getInstance().currentIndex && holder.playing) {
                        holder.title.setTypeface(typeface);
                        holder.artist.setTypeface(lightTypeface);
                        if(!durationHidden) {
                            holder.duration.setTypeface(lightTypeface);
                            holder.duration.setTextColor(subtitleColor);
                        }
                        holder.artist.setTextColor(subtitleColor);
                        holder.playing = false;
                    }
                    holder.title.setText(song.title);

                    holder.artist.setText(song.artist);
                    if(!durationHidden) {
                        // formatDuration receives the track length in milliseconds.
                        holder.duration.setText(formatDuration(song.durationMs));
                    }

                    int albumId = song.albumId;
                    if (holder.loadTask != null) {
                        holder.loadTask.cancel();
                    }
                    holder.placeholderShown = false;
                    holder.loadTask = artLoader.load(holder.art, albumId);
                }
                else if(item.getTypeId() == 10) {
                    FileItem fileItem = (FileItem) item;

                    if(holder.loadTask != null) {
                        holder.loadTask.cancel();
                        holder.loadTask = null;
                    }
                    holder.title.setText(item.title);
                    File file = fileItem.getFile();
                    if(file != null) {
                        holder.artist.setText(AppUtils.formatFileSize(file.length()));
                    }
                    else
                        holder.artist.setText("");

                    // Files show defaultIcon, which is null unless it was requested in the
                    // constructor.
                    holder.art.setImageDrawable(defaultIcon);
                    holder.placeholderShown = false;

                    if (holder.playing) {
                        holder.title.setTypeface(typeface);
                        holder.artist.setTypeface(lightTypeface);
                        if(!durationHidden) {
                            holder.duration.setTypeface(lightTypeface);
                            holder.duration.setTextColor(subtitleColor);
                        }
                        holder.artist.setTextColor(subtitleColor);
                        holder.playing = false;
                    }
                    // Clears any duration left from a track previously shown in this row.
                    holder.duration.setText("");
                }
            }
        }

		// Returned even for a null item, holding whatever the recycled view last showed.
		return v;
	}

}
