/*
 * Handles a long press on an album grid item by looking up the album at the pressed position in
 * the activity's adapter and starting an artwork fetch for that album.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixvivio.bpcommon.util.DialogHelper;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            AlbumArtActivity

final class AlbumArtLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        DialogHelper.fetchAlbumArt(activity.adapter.getAlbumAt(i), activity);
        // Returning true marks the long press as handled.
        return true;
    }

    AlbumArtLongClickListener(AlbumArtActivity albumartactivity)
    {
        activity = albumartactivity;
        
    }

    final AlbumArtActivity activity;
}
