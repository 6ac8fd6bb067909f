/*
 * Loads an album's tracks off the main thread for an AlbumListAdapter2 and fills in the adapter in
 * two stages. doInBackground reads tracks from the custom library or AlbumLookup and records the
 * count; without a header it also records total minutes and years. It then inserts shuffle entries
 * and looks for the playing track. publishProgress hands the list to the adapter on the UI thread
 * before header artwork is loaded, and onPostExecute stores the bitmap or placeholder drawable and
 * refreshes the adapter again.
 */
package com.ixvivio.bpcommon.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.RecyclableBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SongLoaderTask extends AsyncTask
{
    final AlbumListAdapter2 owner;
    Bitmap bitmap;
    List songs;
    Drawable drawable;
    /**
     * -1 means the current track was not found; it is set only in the header case.
     */
    private int selectedPosition = -1;

    SongLoaderTask(AlbumListAdapter2  adapter)
    {
        super();
        owner = adapter;
    }

    // Accessor constructor; the second argument is not used.
    SongLoaderTask(AlbumListAdapter2 adapter, byte unused)
    {
        this(adapter);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if(owner.context == null)
            return null;
        if(AudioLibraryDatabase.isUseCustomAudioLib(owner.context))
        {
            if(AudioLibraryDatabase.getInstance(owner.context) != null)
                songs = AudioLibraryDatabase.getAlbumTracks(owner.context, owner.album.id);
        } else
        {
            songs = AlbumLookup.getAlbumSongs(owner.album, owner.context);
        }
        // With no songs the task returns before publishing, so onProgressUpdate never runs, while
        // onPostExecute still sets the adapter's art fields to null.
        if(songs == null)
            return null;
        // Taken before the shuffle entries are added, so it counts only real tracks.
        owner.trackCount = songs.size();
        int i;
        if(!owner.showHeader)
        {
            Iterator iterator = songs.iterator();
            for(i = 0; iterator.hasNext();)
            {
                Track track = (Track)iterator.next();
                // The durationMs values are summed. For example, 185000 + 240000 = 425000, and
                // 425000 / 60000 gives 7 under integer division.
                i += track.durationMs;
            }

            // Computed only without a header; with a header totalDuration keeps its previous
            // value.
            owner.totalDuration = i / 0xea60;
        }
        // One shuffle entry goes at index 0, plus a second at index 1 unless owner.material, so
        // real tracks start at index 2 or 1.
        songs.add(0, Track.shuffleTrack);
        if(!owner.material)
            songs.add(1, Track.shuffleTrack);

        // A cancelled task stops here, before the songs are handed to the adapter.
        if(isCancelled())
            return null;
        if(owner.showHeader && songs.size() > 2)
        {
            Track track1 = TrackUtils.getCurrentTrack(owner.context);
            // The search runs only when the current track's albumId equals this album's id.
            // It starts at index 2 and matches on type.
            if(track1 != null && track1.albumId == owner.album.id)
            {
                int j = track1.id;
                int k = 2;
                do
                {
                    if(k >= songs.size())
                        break;
                    Track track2 = (Track)songs.get(k);
                    if(track2 != null && track2.id == j)
                    {
                        selectedPosition = k;
                        break;
                    }
                    k++;
                } while(true);
            }
        }
        // Publishing at this point lets the list appear before the artwork below is loaded.
        publishProgress(new Void[] {
										null
								   });
        if(owner.showHeader)
            if(!AlbumArtUtils.noArtworkIds.get(owner.album.id))
            {
                // On tablet layouts the cache is bypassed and the bitmap is always loaded; a cache
                // hit supplies the drawable instead.
                if(AlbumArtUtils.drawableCache != null && !AppSettings.isTabletLayout(owner.context))
                {
                    RecyclableBitmapDrawable recyclablebitmapdrawable = (RecyclableBitmapDrawable)AlbumArtUtils.drawableCache.get(owner.album.id);
                    if(recyclablebitmapdrawable != null)
                        drawable = recyclablebitmapdrawable;
                    else
                        bitmap = AlbumArtUtils.loadAlbumArt(owner.context, owner.album.id);
                } else
                {
                    bitmap = AlbumArtUtils.loadAlbumArt(owner.context, owner.album.id);
                }
            } else
            {
                drawable = IconCache.getMenuIcon(owner.context);
            }
        if(!owner.showHeader)
            owner.year = AlbumLookup.getAlbumYears(owner.album, owner.context);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Void void1 = (Void)obj;
        // At most one of bitmap and drawable is set, and both stay null when showHeader is false.
        owner.albumArt = bitmap;
        owner.placeholderArt = drawable;
        owner.notifyDataSetChanged();
        super.onPostExecute(void1);
    }

    @Override
    protected final void onProgressUpdate(Object aobj[])
    {
        Void avoid[] = (Void[])aobj;
        if(songs == null)
            songs = new ArrayList(0);
        owner.songs = songs;
        if(owner.progressBar != null)
            owner.progressBar.setVisibility(8);
        owner.notifyDataSetChanged();
        // Scrolls only for a match beyond index 5, so a current track near the top leaves the list
        // where it is.
        if(selectedPosition != -1 && owner.listView != null && selectedPosition > 5)
            owner.listView.setSelection(selectedPosition);
        super.onProgressUpdate(avoid);
    }
}
