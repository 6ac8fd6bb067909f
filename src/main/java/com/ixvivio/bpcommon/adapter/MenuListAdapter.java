/*
 * Feeds the navigation drawer list. setItems stores a list of MediaItem objects, and getView picks
 * a row layout from each item's type id: menu entries (5), tracks (1), playlists (8), dividers (4)
 * and the logo header (6). Menu and song rows are recycled through holders kept in the view tag.
 * That tag is checked by class, so a row of one kind is never rebound as another. Divider and
 * header rows are inflated fresh with a null tag, so neither holder branch reuses them. Fonts,
 * accent colour and theme are read in the constructor and read again by setTheme, which also
 * redraws the list.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.fragments.MenuItemEntry;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter used to display content in the Navigation drawer.
 */
public final class MenuListAdapter extends BaseAdapter{

    /**
     * Raw list whose elements getEntry casts to MediaItem; the constructor and setItems put an
     * empty list here instead of null.
     */
    public @NonNull List items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Art loader for track rows, built with the navigation icon for the chosen dark or light
     * theme.
     */
    private AlbumArtLoader artLoader;
    /**
     * Icon shown for playlist rows in place of album art.
     */
    private FixedBitmapDrawable placeholderDrawable;
    private Typeface titleFont;
    private Typeface dividerFont;

    private Theme theme;
    /**
     * When false, no menu entry is drawn as the current page.
     */
    private boolean highlightSelected;
    private int accentColor;
    /**
     * Picks the row colour scheme; setTheme does not read it again, nor rebuild the art loader or
     * placeholder that were made from it.
     */
    public boolean darkTheme;

    /**
     * Reads fonts, accent colour and theme-dependent icons once; the context is kept so that
     * setTheme can read fonts and accent again later.
     */
    public MenuListAdapter(Context context, Theme theme, boolean highlightSelected, boolean darkTheme){
        titleFont = Typefaces.getRegularTypeface(context);
        dividerFont = Typefaces.getBoldTypeface(context);

        this.theme = theme;
        this.highlightSelected = highlightSelected;
        this.darkTheme = darkTheme;
        artLoader = new AlbumArtLoader(context, IconCache.getNavigationIconForTheme(context, darkTheme));
        items = Collections.emptyList();
        placeholderDrawable = IconCache.getMultiChoiceIconForTheme(context, darkTheme);
        inflater = LayoutInflater.from(context);
        this.context = context;
        accentColor = ThemeColors.getAccentColor(context);

    }

    /**
     * Should be called when current theme-setting changes.
     * Renders all changes to the items in Navigation Drawer.
     * @param theme The new theme
     */
    public final void setTheme(Theme theme) {
        this.theme = theme;
        titleFont = Typefaces.getRegularTypeface(context);
        dividerFont = Typefaces.getBoldTypeface(context);
        accentColor = ThemeColors.getAccentColor(context);
        // Redraws visible rows so that getView applies the new theme and accent colour.
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        // A null entry or an unknown type id skips every branch, and the method returns
        // convertView as it was passed in.
        MediaItem media = getEntry(pos);
        if(media != null){
            // Menu entry
            if(media.getTypeId() == 5){

                MenuItemHolder holder;
                // A recycled row is reused only when its tag is a MenuItemHolder; otherwise a song
                // row, or a divider with a null tag, would be cast wrongly.
                if (convertView == null || convertView.getTag() == null
                    || !(convertView.getTag() instanceof MenuItemHolder)) {

                    // The title font is applied only here, when the row is first inflated.
                    convertView = inflater.inflate(R.layout.listitem_slidingmenuitem, null);
                    holder = new MenuItemHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_slidingmenu_itemtext);
                    holder.title.setTypeface(titleFont);
                    holder.selectedIndicator = (ImageView) convertView.findViewById(R.id.img_slidingmenu_selected);

                    convertView.setTag(holder);

                } else {
                    holder = (MenuItemHolder) convertView.getTag();
                }

                // Same item as media, cast to MenuItemEntry to reach its id and title.
                MenuItemEntry entry = (MenuItemEntry) getEntry(pos);
                if(entry != null){

                    // An entry counts as selected when its id equals the static
                    // MainActivityBase.currentPage.
                    if(highlightSelected && entry.id == MainActivityBase.currentPage) {
                        // The indicator takes the accent colour as adjusted by the current theme.
                        holder.selectedIndicator.setBackgroundColor(theme.adjustColor(accentColor));
                        // Visibility is written only when it differs, which spares a redundant
                        // view update on each rebind.
                        if(holder.selectedIndicator.getVisibility() != View.VISIBLE)
                            holder.selectedIndicator.setVisibility(View.VISIBLE);

                        if(darkTheme){
                            holder.title.setTextColor(Color.BLACK);
                        }
                        else{
                            holder.title.setTextColor(Color.WHITE);
                        }
                        // Background of the selected row: a fixed colour on the dark theme, the
                        // theme's overlay colour otherwise.
                        if(darkTheme){
                            convertView.setBackgroundColor(0x06000000);
                        }
                        else
                            convertView.setBackgroundColor(theme.getOverlayColor());

                    } else {
                        if(holder.selectedIndicator.getVisibility() != View.INVISIBLE)
                            holder.selectedIndicator.setVisibility(View.INVISIBLE);

                        // The colour of unselected text depends on both darkTheme and
                        // AppUtils.hasKitKat.
                        if(darkTheme){
                            holder.title.setTextColor(AppUtils.hasKitKat ? 0x77000000 :  0xFF555555);
                        }else {
                            holder.title.setTextColor(AppUtils.hasKitKat ? 0x77FFFFFF :  0xFF777777);
                        }
                        // Clears any selection background left on a recycled row.
                        convertView.setBackgroundDrawable(null);
                    }
                    holder.title.setText(entry.title);
                }

            // Track (1) or playlist (8)
            }else if(media.getTypeId() == 1 || media.getTypeId() == 8){
                MediaItem entry = getEntry(pos);

                SmallSongHolder holder;
                // Same class check as for menu rows, so only a SmallSongHolder row is recycled
                // here.
                if (convertView == null || convertView.getTag() == null
                        || !(convertView.getTag() instanceof SmallSongHolder)) {

                    convertView = inflater.inflate(R.layout.listitem_song_small, null);
                    holder = new SmallSongHolder();
                    holder.title = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
                    holder.title.setTypefaces(titleFont, titleFont);
                    holder.title.setTextSizes(14, 12);
                    // Dark-theme colours are set only when the row is inflated; otherwise
                    // setColors is not called and the layout's colours stay.
                    if(darkTheme){
                        holder.title.setColors(0xFF060606, 0xFF707070);
                    }
                    holder.artView = (ImageView) convertView.findViewById(R.id.img_songlist_art);

                    convertView.setTag(holder);

                } else {
                    holder = (SmallSongHolder) convertView.getTag();
                }
                if(entry.getTypeId() == 1){
                    Track s = (Track) getEntry(pos);

                    holder.title.setTexts(s.title, s.artist);

                    // Load / change artwork
                    if (holder.artTask != null) {
                        holder.artTask.cancel();
                    }
                    // No album id is cached here, so every bind cancels the holder's previous task
                    // and starts a new load.
                    holder.artTask = artLoader.load(holder.artView, s.albumId);

                }
                else if(entry.getTypeId() == 8){
                    Playlist playlist = (Playlist) entry;
                    holder.title.setTexts(playlist.title, null);

                    // Playlists get a null subtitle and the fixed multi-choice icon instead of
                    // loaded art.
                    holder.artView.setImageDrawable(placeholderDrawable);
                }
            // Divider
            }else if(media.getTypeId() == 4){

                // Dividers are inflated anew on every call, and their null tag keeps both holder
                // branches from reusing them.
                convertView = inflater.inflate(R.layout.listitem_songdivider_small_dark, null);
                TextView tv = ((TextView) convertView.findViewById(R.id.tv_singlesong_title));
                // The divider label uses the accent colour and the bold divider font.
                tv.setTextColor(accentColor);
                convertView.setTag(null);

                TextView tvLabel = (TextView) convertView
                        .findViewById(R.id.tv_singlesong_title);
                tvLabel.setTypeface(dividerFont);
                tvLabel.setText(media.title);
            }
            // App header with logotype
            else if(media.getTypeId() == 6){

                convertView = inflater.inflate(R.layout.listitem_logotype2, null);
                if(darkTheme) {
                    TextView tv = ((TextView) convertView.findViewById(R.id.tv_listitem_logotext));
                    tv.setTextColor(Color.BLACK);
                    ImageView img = (ImageView) convertView.findViewById(R.id.img_logotype);
                    // On the dark theme the logo image is inverted through a colour filter and the
                    // logo text is drawn black.
                    img.setColorFilter(ButtonBackgrounds.createInvertFilter());
                }
                // When AppUtils.useStaticColorFilter is set, the subtitle text is replaced.
                if (AppUtils.useStaticColorFilter) {
                    TextView tv2 = (TextView) convertView.findViewById(R.id.tv_listitem_subtitle);
                    tv2.setText("   F   R   E   E");
                }
                convertView.setTag(null);
            }
        }

        // This can be null when the item was null or of an unknown type and no view was passed in.
        return convertView;
    }

    @Override
	public final int getCount() {
		return items.size();
	}

    public final MediaItem getEntry(int pos) {
        // Throws for positions outside the list, and the cast fails for an element that is not a
        // MediaItem.
        return (MediaItem) items.get(pos);
    }

	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

    @UiThread
    public final void setItems(List items) {
        if(items == null)
            this.items = Collections.emptyList();
        else
            this.items = items;
        notifyDataSetChanged();
    }
}
