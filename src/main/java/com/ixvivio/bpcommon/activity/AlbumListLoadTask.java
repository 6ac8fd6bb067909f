/*
 * Loads the album list off the UI thread for the album art screen. onPreExecute shows the
 * activity's progress bar, doInBackground fills the artwork field, and onPostExecute hides the
 * bar, notifies the activity and passes the result to its adapter.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            AlbumArtActivity

final class AlbumListLoadTask
    extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        return loadArtwork();
    }

    protected final void onPostExecute(Object obj)
    {
        // onAlbumsLoaded runs only when a progress bar exists, but the adapter receives the data
        // in either case.
        if(activity.loadingProgressBar != null)
        {
            activity.loadingProgressBar.setVisibility(8);
            activity.onAlbumsLoaded();
        }
        activity.adapter.setData(artwork);
    }

    public AlbumListLoadTask(AlbumArtActivity albumartactivity, Context context1)
    {
        super();
        activity = albumartactivity;
        context = context1;
    }

    protected final void onPreExecute()
    {
        if(activity.loadingProgressBar != null)
            activity.loadingProgressBar.setVisibility(0);
        super.onPreExecute();
    }

    private Void loadArtwork()
    {
        try
        {
            // The static color filter flag selects the cached lookup, otherwise the filtered
            // lookup runs; both honour the merge-albums setting.
            if(AppUtils.useStaticColorFilter)
                artwork = AlbumLookup.getAlbumsCached(context, AlbumLookup.isMergeAlbums(context));
            else
                artwork = AlbumLookup.getAlbumsFiltered(context, true, AlbumLookup.isMergeAlbums(context));
        }
        catch(Exception exception) { AppUtils.logError(); }
        // If the lookup throws, the error is logged and artwork stays null, and the adapter then
        // receives null.
        return null;
    }

    final AlbumArtActivity activity;
    private ItemIndex artwork;
    private Context context;
}
