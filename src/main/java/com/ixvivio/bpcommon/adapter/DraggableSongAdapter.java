/*
 * Extends SongListAdapter for a reorderable song list. isDraggable returns true, and each new row
 * gets a fixed height and a drag-handle icon. getView returns the inherited header view at
 * position 0 and hands other rows to getButterView when butterMode is set. Otherwise it fills a
 * DragHolder-tagged row from the inherited songs list. Both row builders highlight the track whose
 * id equals MusicController's currentIndex, restyle only when the holder's playing flag changes,
 * and start a new album-art load after cancelling the row's previous one.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.util.List;

/**
 * Adapter for draggable items
 */
public class DraggableSongAdapter extends SongListAdapter {

    // Drawable for dragging
    private FixedBitmapDrawable dragDrawable;
    // Height of each song row
    private int rowHeight;
    
    /**
     * Creates a new instance.
     * @param activity : The activity to inflate the views on
     * @param items : The items backing this adapter instance
     */
    public DraggableSongAdapter(Activity activity, List items) {
        super(activity, items, null);
        dragDrawable = IconCache.getSingleChoiceIcon(activity);
        // Converted once through the inherited dpToPx and applied as the height of every newly
        // inflated row.
        rowHeight = dpToPx(60, activity);
       
    }
    
    @Override
    protected final boolean isDraggable() {
        return true;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 always gets the header, before the butter check, so getView never passes 0 to
        // getButterView.
        if(position == 0) {
            return getHeaderView();
        }
        if(butterMode) {
            return getButterView(position, convertView);
        }
        
        View v = convertView;
        
        DragHolder holder;
        // A recycled view with no tag is discarded and a new row inflated.
        if (v != null && v.getTag() != null) {
            holder = (DragHolder) v.getTag();
        }
        else {
            v = inflater.inflate(R.layout.listitem_song_drag_left, null);
            holder = new DragHolder();
            holder.title = (TextView)v.findViewById(R.id.tv_singlesong_title);
            holder.artist = (TextView)v.findViewById(R.id.tv_singlesong_artist);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            holder.duration = (TextView)v.findViewById(R.id.tv_singlesong_duration);
            holder.art = (ImageView) v.findViewById(R.id.img_songlist_art);
            
            holder.title.setTypeface(typeface);
            
            holder.dragHandle = (ImageView) v.findViewById(R.id.drag);
            holder.dragHandle.setImageDrawable(dragDrawable);
            
            holder.duration.setTextColor(subtitleColor);
            holder.artist.setTextColor(subtitleColor);
            holder.title.setTextColor(titleColor);
            
            holder.artist.setTypeface(lightTypeface);
            holder.duration.setTypeface(typeface);
            v.setTag(holder);
        }
            
            // songs is indexed with the list position unchanged; a null entry leaves the recycled
            // row as it was.
            Track song = (Track) songs.get(position);
            
            if(song != null) {
                // Highlighted when the track id equals currentIndex; styles change only when the
                // playing flag flips.
                if(song.id == MusicController.getInstance().currentIndex) {
                    if(!holder.playing) {
                        holder.title.setTypeface(boldTypeface);
                        holder.artist.setTypeface(boldTypeface);
                        holder.duration.setTypeface(boldTypeface);
                        holder.duration.setTextColor(accentColor);
                        holder.artist.setTextColor(accentColor);
                        holder.playing = true;
                    }    
                } 
                else if(holder.playing){
                    holder.title.setTypeface(typeface);
                    holder.artist.setTypeface(lightTypeface);
                    holder.duration.setTypeface(typeface);
                    holder.duration.setTextColor(subtitleColor);
                    holder.artist.setTextColor(subtitleColor);
                    holder.playing = false;
                }
                holder.title.setText(song.title);
                holder.artist.setText(song.artist); 
                
                // Visibility is checked first so setVisibility is called only when the state
                // differs.
                if(holder.dragHandle.getVisibility() != View.VISIBLE)
                    holder.dragHandle.setVisibility(View.VISIBLE);
                
                holder.duration.setText(formatDuration(song.durationMs));
                
                // Cancels the previous item's art request, then starts one for this track's
                // albumId and keeps the new task.
                if(holder.loadTask != null) {
                    holder.loadTask.cancel();
                }
                holder.loadTask = artLoader.load(holder.art, song.albumId);
                
            }
        
        return v;
   
    }
        
    
    /**
     * Renders a row in butter mode.
     */
    @Override
    public final View getButterView(int position, View convertView) {
        View v = convertView;
        ButterDragHolder holder;
        if(v != null && v.getTag() != null) {
            holder = (ButterDragHolder) v.getTag();
        }
        else {
            v = inflater.inflate(R.layout.listitem_song_drag_left_butter, null);
            holder = new ButterDragHolder();
            holder.title = (SongTextView) v.findViewById(R.id.tv_singlesong_title);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

            holder.art = (ImageView) v.findViewById(R.id.img_songlist_art);
            holder.dragHandle = (ImageView) v.findViewById(R.id.drag);
            holder.dragHandle.setImageDrawable(dragDrawable);
            
            holder.title.setColors(titleColor, subtitleColor);
            holder.title.setTypefaces(typeface, lightTypeface);
            v.setTag(holder);
        }       
        Track song;
        // Unlike getView, an out-of-range position is caught and logged here, and the row is
        // returned unchanged.
        try {
            song = (Track) songs.get(position);

            if(song == null)
                return v;
        } 
        catch (IndexOutOfBoundsException e) {
            AppUtils.logException(e);
            
            return v;
        }
        if(song.id == MusicController.getInstance().currentIndex) {
            if(!holder.playing) {
                holder.title.setTypefaces(boldTypeface, boldTypeface);
                holder.title.setColors(accentColor, accentColor);
                holder.playing = true;
            }    
        } 
        else if(holder.playing){
            holder.title.setTypefaces(typeface, lightTypeface);
            holder.title.setColors(titleColor, subtitleColor);
            holder.playing = false;
        }
        holder.title.setTexts(song.title, song.artist); 
        
        // Position 0 shows headerDrawable, hides the handle with INVISIBLE so it keeps its space,
        // and loads no art. Other positions show the handle and load album art.
        if(position == 0) {
            holder.art.setImageDrawable(headerDrawable);
            if(holder.dragHandle.getVisibility() != View.INVISIBLE) {
                holder.dragHandle.setVisibility(View.INVISIBLE);
            }
        }
        else {
            if(holder.dragHandle.getVisibility() != View.VISIBLE)
                holder.dragHandle.setVisibility(View.VISIBLE);
            
            int albumId = song.albumId;
            if(holder.loadTask != null) {
                holder.loadTask.cancel();
            }
            holder.loadTask = artLoader.load(holder.art, albumId);
        }
        
        
        return v;
    }
    
   
    
}
