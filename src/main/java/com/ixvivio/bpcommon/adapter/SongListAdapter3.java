/*
 * Shows albums as list rows with a two-part title: the album title, and a subtitle built from the
 * track count, optionally the artist, or in merged mode the number of merged albums. Both
 * constructors set the same fields: the artist is shown only when the custom audio library is in
 * use, and colors follow the light or dark theme. A translucent subtitle color is used while the
 * now-playing view is visible. getView reuses rows through a SongRowHolder2 tag, rebinds text on
 * every call and cancels the previous art load before starting a new one.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.util.List;

public class SongListAdapter3 extends SongListAdapter2
{
    private AlbumArtLoader artLoader;
    private boolean showArtist;
    private boolean mergedMode;
    private String singleTrackText;
    private String tracksText;
    private Typeface largeTypeface, smallTypeface;
    private int density;
	/**
	 * Dark-theme defaults; the constructors override them for light themes and for the now-playing
	 * case.
	 */
	private int titleColor = 0xffdfdfdf, subtitleColor = 0xff707070;
    
    public SongListAdapter3(Activity activity, ItemIndex itemIndex)
    {
        super(activity, itemIndex);
        // The artist prefix in subtitles appears only when the custom audio library is in use.
        showArtist = AudioLibraryDatabase.isUseCustomAudioLib(activity);
        mergedMode = false;
        largeTypeface = Typefaces.getLightTypeface(activity);
        // The lowercased Track string with a 1 prefix, for example 1 track; tracksText starts with
        // a space so it can follow a number, as in 12 tracks.
        singleTrackText = "1 " + activity.getString(R.string.Track).toLowerCase();
        tracksText = " " + activity.getString(R.string.tracks_lowercase);
				
        panel = IconCache.getListItemIcon(activity);
        artLoader = new AlbumArtLoader(activity, panel);
        smallTypeface = Typefaces.getRegularTypeface(activity);
        density = activity.getResources().getDisplayMetrics().densityDpi;
        
		boolean lightTheme = ThemeHelper.isLightTheme(activity); 
		if(lightTheme)
		{
			titleColor = 0xff060606;
			subtitleColor = 0xff707070;
		} 
		
		// Checked after the theme, so it overrides the subtitle color with a translucent one
		// matching light or dark themes.
		if(activity instanceof MainActivityBase && ((MainActivityBase)activity).isNowPlayingVisible()){
			subtitleColor = lightTheme ? 0x99000000 : 0x80ffffff;
		}
    }

    public SongListAdapter3(Activity activity, boolean mergedMode, List albums)
    {
        super(activity, albums);
        showArtist = AudioLibraryDatabase.isUseCustomAudioLib(activity);
        this.mergedMode = mergedMode;
        largeTypeface = Typefaces.getLightTypeface(activity);
        singleTrackText = "1 " + activity.getString(R.string.Track).toLowerCase();
        tracksText = " " + activity.getString(R.string.tracks_lowercase);
				
        panel = IconCache.getListItemIcon(activity);
        artLoader = new AlbumArtLoader(activity, panel);				
		smallTypeface = Typefaces.getRegularTypeface(activity);
		density = activity.getResources().getDisplayMetrics().densityDpi;
		boolean lightTheme = ThemeHelper.isLightTheme(activity); 
		if(lightTheme)
		{
			titleColor = 0xff060606;
			subtitleColor = 0xff707070;
		}

		if(activity instanceof MainActivityBase && ((MainActivityBase)activity).isNowPlayingVisible()){

			subtitleColor = lightTheme ? 0x99000000 : 0x80ffffff;
		}
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        SongRowHolder2 rowHolder;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_song_butter, null);
            rowHolder = new SongRowHolder2();
            rowHolder.titleView = (SongTextView)convertView.findViewById(R.id.tv_singlesong_title);
			rowHolder.titleView.setColors(titleColor, subtitleColor);
            rowHolder.artView = (ImageView)convertView.findViewById(R.id.img_songlist_art);
            if(density >= 320)
                rowHolder.titleView.setTypefaces(smallTypeface, largeTypeface);
            else
                rowHolder.titleView.setTypefaces(smallTypeface, smallTypeface);
            convertView.setTag(rowHolder);
        } else
        {
            rowHolder = (SongRowHolder2)convertView.getTag();
        }
        Album album = (Album)items.get(position);
        if(album != null)
        {
            // Merged mode counts the main album plus its subAlbums, so 2 sub-albums and 30 tracks
            // give 3 merged albums, 30 tracks. Otherwise exactly one track uses the singular text,
            // and showArtist prefixes the artist.
            if(mergedMode)
            {
                if(album.subAlbums != null && album.subAlbums.size() > 0)
                    rowHolder.titleView.setTexts(album.title, (album.subAlbums.size() + 1) + " merged albums, " + album.getTotalTrackCount() + tracksText);
                else
                    rowHolder.titleView.setTexts(album.title, album.getTotalTrackCount() + tracksText);
            } else
            if(album.getTotalTrackCount() == 1)
            {
                if(showArtist)
                    rowHolder.titleView.setTexts(album.title, album.artist + " - " + singleTrackText);
                else
                    rowHolder.titleView.setTexts(album.title, singleTrackText);
            } else
            if(showArtist)
                rowHolder.titleView.setTexts(album.title, album.artist + " - " + album.getTotalTrackCount() + tracksText);
            else
                rowHolder.titleView.setTexts(album.title, album.getTotalTrackCount() + tracksText);
            int albumId = album.id;
            // The previous art load for this recycled row is cancelled before a new one replaces
            // it in the holder.
            if(rowHolder.pendingLoad != null)
                rowHolder.pendingLoad.cancel();
            rowHolder.pendingLoad = artLoader.load(rowHolder.artView, albumId);
        }
        return convertView;
    }

	public SparseBooleanArray getCheckedItems()
	{
		// Always returns null for this adapter.
		return null;
	} 
}
