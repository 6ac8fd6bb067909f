/*
 * Counts songs for each path in its list with MusicFolders.countSongs and returns one Folder for
 * each path with at least one song, with position holding the count. scanFolders submits one task
 * per chunk of paths to a background executor and merges what each returns.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvivio.bpcommon.model.Folder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class FolderCountTask implements Callable<List<Folder>>
{

    @NonNull
    private final List<String> paths;
    @NonNull
    private final Context context;

    public FolderCountTask(@NonNull List<String> paths, @NonNull Context context) {
        // Only the application context is kept, so a queued task holds no Activity reference.
        this.context = context.getApplicationContext();
        this.paths = paths;
    }

    @Override
    public List<Folder> call()
    {

        List<Folder> folders = new ArrayList<Folder>();

        for (String path : paths) {

            int songCount = MusicFolders.countSongs(context, path);

            if (songCount > 0) {
                Folder f = new Folder(path);
                f.position = songCount;
                folders.add(f);
            }
        }

        return folders;
    }

}
