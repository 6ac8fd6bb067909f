/*
 * Shows a track array split into sections for fast scrolling through SectionIndexer. setData
 * installs the tracks, the section labels and the two position/section maps from an ItemIndex2.
 * Row 0 is always the header from the base adapter. Other rows are bound in one of three layouts,
 * chosen once from the "view_tracks_as" preference or forced to compact when
 * AppUtils.useStaticColorFilter is set, and the base class's butterMode switches compact rows to a
 * single-text layout and drops durations. Each bind marks the now-playing track by comparing its
 * id with MusicController's currentIndex, and tints rows whose position is in the static
 * selectedIds set, which getSongsFromCursor turns back into tracks.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

import collection.primitive.ints.list.IdSet;

/**
 * List adapter for list sections. (Needs to call setData to show dividers)
 */
public class SectionedSongAdapter extends ActivityBaseAdapter implements
		SectionIndexer {
	
	// 1 = minimalistic, 2 = compact, 3 = full
	protected final int viewStyle;
    /**
     * Indexed directly by list position, so index 0 lines up with the header row and is never
     * bound as a track.
     */
    protected @NonNull Track[] songs;
    protected @NonNull AlbumArtLoader artLoader;

	/**
	 * Labels returned by getSections; setData replaces them with ItemIndex2.items.
	 */
	protected @NonNull Object[] sections; // The sections
	/**
	 * Read with SparseIntArray.get, so a missing key gives 0.
	 */
	protected SparseIntArray sectionPositions; // From section to position
	protected SparseIntArray positionSections; // From position to section
	
	protected int backgroundColor; // Translucent accent color
    /**
     * Positions, not track ids, of rows ticked in multi-select; shared by every instance, and null
     * when nothing is ticked.
     */
    public @Nullable static IdSet selectedIds;

	public SectionedSongAdapter(Context context, OverflowClickListener clickListener) {

        super(context);

        // This mode skips the preference and always uses the compact style 2.
        if(AppUtils.useStaticColorFilter) {
            viewStyle = 2;
        }else {
            // Get preferred view style
            String viewAsPreferred = PreferenceManager.getDefaultSharedPreferences(
                    context)
                    .getString("view_tracks_as",
                            "Compact List");
            if (viewAsPreferred.equals("Minimalistic List")) {
                viewStyle = 1;
            } else if (viewAsPreferred.equals("Compact List")) {
                viewStyle = 2;
            } else {
                // Any other value, including "Full List" or an unknown string, gives the full
                // style 3.
                viewStyle = 3;
            }

        }

		songs = new Track[0];
		setOverflowClickListener(clickListener);
		
		sections = new Object[0];
		sectionPositions = new SparseIntArray(0);
		positionSections = new SparseIntArray(0);
		
		// Keeps the accent's RGB and ANDs its alpha with 0x44: for example 0xFF2196F3 becomes
		// 0x442196F3, the tint for ticked rows.
		backgroundColor = ThemeColors.getAccentColor(context) & 0x44ffffff;

		placeholderArt = IconCache.getNavigationIcon(context);
		artLoader = new AlbumArtLoader(context, placeholderArt);
		
		boldTypeface = Typefaces.getBoldTypeface(context);
		regularTypeface = Typefaces.getRegularTypeface(context);
		// Screens below xhigh density use the regular face for the secondary text as well.
		int dens = context.getResources().getDisplayMetrics().densityDpi;
		if (dens >= DisplayMetrics.DENSITY_XHIGH) {
			lightTypeface = Typefaces.getLightTypeface(context);
		} else {
			lightTypeface = regularTypeface;
		}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // Position 0 is the header, so songs[0] is never drawn as a track.
        if (position == 0) {
            return getHeaderView();
        }



        // Butter mode uses this single-text layout only in the compact style; in the full style it
        // falls through to the last branch with the duration hidden.
        if(butterMode
            && viewStyle == 2){

            CompactSongHolder holder;
            // Any tagged recycled view is cast to CompactSongHolder without checking its class.
            if(convertView == null || convertView.getTag() == null){
                convertView = inflater.inflate(R.layout.listitem_song_butter, null);
                holder = new CompactSongHolder();
                holder.title = (SongTextView) convertView
                        .findViewById(R.id.tv_singlesong_title);
                holder.artView = (ImageView) convertView
                        .findViewById(R.id.img_songlist_art);
                holder.title.setTypefaces(regularTypeface, lightTypeface);
                holder.title.setColors(primaryTextColor, secondaryTextColor);

                convertView.setTag(holder);
            }else{
                holder = (CompactSongHolder) convertView.getTag();
            }

            Track s = songs[position];
            if (s != null) {
                // The now-playing test compares the track id with MusicController's currentIndex;
                // styles change only when holder.selected flips, so rebinding a row in the same
                // state makes no view updates.
                int nowPlaying = MusicController.getInstance().currentIndex;
                if (s.id == nowPlaying) {
                    if(!holder.selected){
                        holder.title.setTypefaces(boldTypeface, boldTypeface);
                        holder.title.setColors(highlightColor, highlightColor);
                        holder.selected = true;
                    }
                } else if (holder.selected){
                    holder.title.setTypefaces(regularTypeface, lightTypeface);
                    holder.title.setColors(primaryTextColor, secondaryTextColor);
                    holder.selected = false;
                }

                holder.title.setTexts(s.title, s.artist);

                // A fresh holder has artId 0, so its first track starts a load unless that track's
                // album id is also 0.
                if(holder.artId != s.albumId){
                    if(holder.artTask != null)
                        holder.artTask.cancel();
                    holder.artTask = artLoader.load(holder.artView, s.albumId);
                    holder.artId = s.albumId;
                }

            }

        }
        else if(viewStyle == 1){

            CompactSongHolder holder;
            if(convertView == null || convertView.getTag() == null){
                convertView = inflater.inflate(R.layout.listitem_song_minimalistic, null);
                holder = new CompactSongHolder();
                holder.title = (SongTextView) convertView
                    .findViewById(R.id.tv_singlesong_title);
                holder.title.setTypefaces(regularTypeface, lightTypeface);
                holder.title.setColors(primaryTextColor, secondaryTextColor);
                // Minimalistic rows have no art view and use larger text: 19 for the first line,
                // 14 for the second.
                holder.title.setTextSizes(19, 14);

                convertView.setTag(holder);
            }else{
                holder = (CompactSongHolder) convertView.getTag();
            }

            Track s = songs[position];
            if (s != null) {
                int nowPlaying = MusicController.getInstance().currentIndex;
                if (s.id == nowPlaying) {
                    if(!holder.selected){
                        // Without a bold face the row is still flagged as selected but keeps its
                        // normal look.
                        if(boldTypeface != null){
                            holder.title.setTypefaces(boldTypeface, boldTypeface);
                            holder.title.setColors(highlightColor, highlightColor);
                        }
                        holder.selected = true;
                    }
                } else if (holder.selected){
                    holder.title.setTypefaces(regularTypeface, lightTypeface);
                    holder.title.setColors(primaryTextColor, secondaryTextColor);
                    holder.selected = false;
                }

                holder.title.setTexts(s.title, s.artist);

            }

        }
        else{
		
		LargeSongHolder holder;
		if(convertView == null || convertView.getTag() == null){
            // Compact rows outside butter mode use listitem_song; the full style uses
            // listitem_song_big.
            if(viewStyle == 2){
                convertView = inflater.inflate(R.layout.listitem_song, null);
            }else{
                convertView = inflater.inflate(R.layout.listitem_song_big, null);
            }

			holder = new LargeSongHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_singlesong_title);
			holder.artist = (TextView) convertView
					.findViewById(R.id.tv_singlesong_artist);
            // The duration view is looked up only outside butter mode, so every later duration
            // call carries the same guard, as the field stays null in butter mode.
            if(!butterMode) {
                holder.duration = (TextView) convertView.findViewById(R.id.tv_singlesong_duration);
                holder.duration.setVisibility(View.VISIBLE);
            }
            holder.artView = (ImageView) convertView
					.findViewById(R.id.img_songlist_art);
			
			holder.title.setTypeface(regularTypeface);
			holder.artist.setTypeface(lightTypeface);
			holder.title.setTextColor(primaryTextColor);
			holder.artist.setTextColor(secondaryTextColor);
            if(!butterMode) {
                holder.duration.setTypeface(lightTypeface);
                holder.duration.setTextColor(secondaryTextColor);
            }

			convertView.setTag(holder);
		}else{
			holder = (LargeSongHolder) convertView.getTag();
		}
		
		Track s = songs[position];
		if (s != null) {
			int nowPlaying = MusicController.getInstance().currentIndex;
			if (s.id == nowPlaying) {
				// On selection the title changes only its typeface, while the artist and duration
				// also take the highlight colour.
				if(!holder.selected){
					if(boldTypeface != null){
						holder.title.setTypeface(boldTypeface);
						holder.artist.setTypeface(boldTypeface);
                        if(!butterMode) {
                            holder.duration.setTypeface(boldTypeface);
                            holder.duration.setTextColor(highlightColor);
                        }
                        holder.artist.setTextColor(highlightColor);
					}
					holder.selected = true;
				}
			} else if (holder.selected){
				holder.title.setTypeface(regularTypeface);
				holder.artist.setTypeface(lightTypeface);
                if(!butterMode) {
                    holder.duration.setTypeface(lightTypeface);
                    holder.duration.setTextColor(secondaryTextColor);
                }
                holder.artist.setTextColor(secondaryTextColor);
				holder.selected = false;
			}
			
			holder.title.setText(s.title);
			holder.artist.setText(s.artist);
            if(!butterMode)
			    holder.duration.setText(formatDuration(s.durationMs));
			
			// Art loads again only when the album differs from the one this holder last loaded;
			// the previous task is cancelled first.
			if (holder.artId != s.albumId) {
				if (holder.artTask != null) {
					holder.artTask.cancel();
				}
				holder.artTask = artLoader.load(holder.artView, s.albumId);
				holder.artId = s.albumId;
				
				
			}
		}
		}

		// Rows ticked in multi-select get the translucent accent colour; the others none.
		IdSet ticked = selectedIds;
		convertView.setBackgroundColor(ticked != null && ticked.contains(position) ? backgroundColor : 0);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return getSong(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public int getPositionForSection(int section) {

		// A section missing from the map gives 0, which is the header row.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionSections.get(position);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
	
	public final List getSongsFromCursor(){
		// Sorts the shared selectedIds in place, so tracks come back in list order: ticked {7, 2}
		// gives [songs[2], songs[7]]. Positions past the array end are dropped, and when nothing
		// is ticked the result is null rather than an empty list.
		IdSet c = selectedIds;
        if(c == null || c.isEmpty())
            return null;

        c.sort();
        int n = c.size();
        List songs = new ArrayList(n);
        Track currSong;
        for (int i = 0; i < n; i++) {
            currSong = getSong(c.get(i));
            if(currSong != null)
                songs.add(currSong);
        }
        return songs;
	}

    public final void setData(@Nullable ItemIndex2 data){
        // Null data, or data without entries, leaves an empty track array.
        if(data == null || data.entries == null){
            songs = new Track[0];
        }else{
            // The ItemIndex2 arrays and maps are stored by reference, not copied.
            songs = data.entries;
            sections = data.items;

            positionSections = data.indexes;
            sectionPositions = data.offsets;
        }
        notifyDataSetChanged();
    }

	
	public final Track[] getSongArray() {
		// Returns the live array, not a copy.
		return songs;
	}
	
	@Override
	public int getCount() {
		return songs.length;
	}

    public final Track getSong(int pos) {
        // A position at or past the end gives null rather than throwing.
        if (pos < songs.length) {
            return songs[pos];
        }
        return null;
    }


    @UiThread
    public static int getActiveCount() {
        // A local copy, so a concurrent reset of selectedIds to null cannot break the size call.
        IdSet aCursor = selectedIds;
        if (aCursor != null) {
            return aCursor.size();
        }
        // With no selection set the count is 0.
        return 0;
    }
}
