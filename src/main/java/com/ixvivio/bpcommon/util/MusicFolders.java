/*
 * Browses device storage for music. It lists a directory's subfolders and audio files, attaches
 * song counts from MediaStore LIKE queries on _data, and resolves audio files to Track objects, so
 * callers get sorted folders first and then tracks or files. countSongs is the shared counting
 * step for the scanners, the background FolderCountTask chunks and the default-folder search.
 * scanFolders uses an IN query over the listed file paths and falls back to scanFolderSongs, a
 * path-prefix query, for very large or failing listings. Folder tracks also feed the play and
 * queue helpers through TrackUtils, and the default folder is read from preferences or searched
 * for on external storage.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.FileItem;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Utility for scanning and finding Folders containing MP3 / Music Folders
 */
public final class MusicFolders  {
    /**
     * Neither filter holds state, so one instance of each is reused by every scan.
     */
    private static final FilenameFilter audioOrFolderFilter = new AudioOrFolderFilter();
    private static final FilenameFilter audioExtensionFilter = new AudioExtensionFilter();

    /**
     * Returns null for null input and "/" for the root, where File.getParent would give null;
     * otherwise it returns the parent, e.g. "/sdcard/Music" gives "/sdcard".
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        } else if (path.equals("/")) {
            return "/";
        } else {
            File file = new File(path);
            return file.getParent();
        }
    }
    
    /**
     * Get Folders in a path
     * @param path Path to explore for folders with songs
     * @param context Context to query
     * @param excludeEmpty Omit folders without songs (only used when the song count is set)
     * @param setSongCount Get song count?
     * @param excludedBlacklist Optional: Folders to exclude
     * @return List Folders
     */
    public static List scanFolders(String path, Context context, boolean excludeEmpty, boolean setSongCount,
            @Nullable Collection excludedBlacklist) {
        // The result mixes Folder entries (position holds the song count when counting is
        // requested) followed by Track entries for audio files directly in path. It is null only
        // when context or path is null.
        List list;
        if (context == null || path == null) {
            list = null;
        } else {
            // An empty blacklist is treated as none, so the per-folder contains check below is
            // skipped.
            if (excludedBlacklist != null && excludedBlacklist.isEmpty()) {
                excludedBlacklist = null;
            }

            System.currentTimeMillis();
            // listFiles returns null when path is not a readable directory, and that is handled
            // like an empty listing.
            File[] folderList = new File(path).listFiles(audioOrFolderFilter);

            boolean isEmpty;
            if (folderList != null) {
                isEmpty = folderList.length == 0;
            } else {
                isEmpty = true;
            }

            if (isEmpty) {
                ArrayList<Folder> arrayList = new ArrayList<Folder>(0);

                // countSongs queries MediaStore rather than the file system, so
                // /storage/emulated/0 can still be offered with its count when /storage/emulated
                // itself lists nothing.
                if (path.equals("/storage/emulated")) {
                    int songCount = MusicFolders.countSongs(context, "/storage/emulated/0");
                    if (songCount > 0) {
                        Folder folder = new Folder("/storage/emulated/0");
                        folder.position = songCount;
                        arrayList.add(folder);
                    }
                } else {

                    new StringBuilder("No content in Folder ").append(path).append(" found!");

                    // For the root, /storage is always added with its count, even when that count
                    // is zero.
                    if (path.equals("/")) {
                        Folder folder = new Folder("/storage");
                        folder.position = countSongs(context, "/storage");
                        arrayList.add(folder);
                    }
                }

                list = arrayList;
            } else {
                ArrayList folders = new ArrayList(folderList.length);
                List<String> paths = new ArrayList<String>();

                int cores = Runtime.getRuntime().availableProcessors();

                boolean doBackgroundWork;
                // Background counting needs more than two cores and more than two entries. Entries
                // include audio files, not just folders, so one folder plus two files on a
                // four-core device still qualifies.
                doBackgroundWork = cores > 2 && folderList.length > 2;

                List<String> folderCountPaths = null;
                if (doBackgroundWork) {
                    folderCountPaths = new ArrayList<String>();
                }

                for (File folder : folderList) {

                    new StringBuilder("Checking").append(folder.getPath());

                    String fPath = folder.getPath();
                    if (folder.isDirectory()) {

                        // Excluded?
                        if (excludedBlacklist != null && excludedBlacklist.contains(fPath)) {
                            continue;
                        }

                        // Without counting, every folder not on the blacklist is listed with its
                        // default position.
                        if (!setSongCount) {
                            Folder f = new Folder(fPath);
                            folders.add(f);
                        } else {

                            if (doBackgroundWork) {
                                // In background mode the path is only recorded here; counting
                                // happens in the chunked tasks below.
                                folderCountPaths.add(fPath);
                            } else {
                                int songCount = countSongs(context, fPath);
                                if (songCount > 0) {
                                    Folder f = new Folder(fPath);
                                    f.position = songCount;
                                    folders.add(f);
                                } else if (!excludeEmpty) {
                                    Folder f = new Folder(fPath);
                                    f.position = songCount;
                                    folders.add(f);
                                }
                            }
                        }
                    } else {
                        // Non-directories here are audio files accepted by the filter; they are
                        // resolved to tracks after the folders are done.
                        paths.add(fPath);
                    }
                }

                // /storage/emulated/0 is added when it has songs, unless folders already contains
                // an equal Folder, so it is not listed twice.
                if (path.equals("/storage/emulated")) {
                    int songCount = countSongs(context, "/storage/emulated/0");
                    if (songCount > 0) {
                        Folder folder = new Folder("/storage/emulated/0");
                        folder.position = songCount;
                        if (!folders.contains(folder)) {
                            folders.add(folder);
                        }
                    }
                }

                if (doBackgroundWork && (folderCountPaths != null && !folderCountPaths.isEmpty())) {
                    // The chunk size is 1 when there are fewer paths than cores, 3 above 25 paths,
                    // and otherwise 2. A task is submitted once the sublist exceeds that size, so
                    // each chunk holds one path more; e.g. 10 paths on 4 cores gives size 2 and
                    // chunks of 3, 3, 3 and 1.
                    int sublistSize = 2;
                    if (folderCountPaths.size() < cores) {
                        sublistSize = 1;
                    } else if (folderCountPaths.size() > 25) {
                        sublistSize = 3;
                    }
                    List<Future<List<Folder>>> futureList = new ArrayList<Future<List<Folder>>>(cores);

                    List<String> subList = new ArrayList<String>(sublistSize);
                    for (String fP : folderCountPaths) {
                        subList.add(fP);
                        if (subList.size() > sublistSize) {
                            Callable<List<Folder>> task = new FolderCountTask(subList, context);
                            Future<List<Folder>> future = AppUtils.backgroundExecutor.submit(task);

                            futureList.add(future);
                            // A fresh list is started because the submitted task keeps a reference
                            // to the old one.
                            subList = new ArrayList<String>(sublistSize);
                        }
                    }
                    // Paths left over that did not fill a chunk form one last task.
                    if (!subList.isEmpty()) {
                        Callable<List<Folder>> task = new FolderCountTask(subList, context);
                        Future<List<Folder>> future = AppUtils.backgroundExecutor.submit(task);
                        futureList.add(future);
                    }


                    // Futures are awaited in submit order, blocking the caller. A failed or
                    // interrupted chunk is only logged, and its folders are left out.
                    // FolderCountTask returns only folders with songs, so on this path
                    // excludeEmpty has no effect.
                    for (Future<List<Folder>> futureFolders : futureList) {
                        try {
                            List<Folder> subFolders = futureFolders.get();
                            folders.addAll(subFolders);
                        } catch (InterruptedException e) {
                            AppUtils.logException(e);
                        } catch (ExecutionException e) {
                            AppUtils.logException(e);
                        }
                    }
                }

                // Folders are sorted before tracks are appended, so sorted folders lead the
                // result. A comparator failure is only logged.
                if (folders.size() > 1) {
                    try {
                        Collections.sort(folders, MediaItem.nameAscComparator);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                // With more than 999 file paths, the scan switches to scanFolderSongs, which
                // matches by path prefix instead of binding one argument per path. That call
                // rebuilds the folder list itself, so the folders gathered above are not used.
                if (paths.size() > 999) {
                    list = scanFolderSongs(path, context, excludeEmpty, excludedBlacklist);
                } else {
                    if (paths.size() > 0) {

                        List<Track> tracks = null;
                        try {
                            // The file paths become the arguments of a "_data IN (?,?,...)"
                            // clause, so only MediaStore rows for exactly these files come back.
                            // Rows are ordered by the sort string TrackSorting.loadTrackSort
                            // returns for "Folder".
                            String[] itemsArgs = paths.toArray(new String[paths.size()]);
                            String selectionString = buildInClause(itemsArgs.length);

                            String sortString = TrackSorting.loadTrackSort(context, "Folder", MediaStore.Audio.Media.DATA);

                            String[] cols = { MediaStore.Audio.Media._ID };

                            Cursor cursor = context.getContentResolver().query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
                                    selectionString, itemsArgs, sortString);

                            if (cursor != null) {
                                if (cursor.getCount() == 0) {
                                    cursor.close();
                                } else {
                                    tracks = new ArrayList<Track>(paths.size());
                                    cursor.moveToFirst();
                                    do {
                                        // Each row id is resolved to a full Track, and ids that
                                        // give no Track are skipped. Files MediaStore does not
                                        // know return no row, so they never appear.
                                        Track t = TrackUtils.getTrackById(cursor.getInt(0), context);
                                        if (t != null) {
                                            tracks.add(t);
                                        }
                                    } while (cursor.moveToNext());
                                    cursor.close();
                                }
                            }

                        } catch (Throwable e) {
                            AppUtils.noOpM();
                            // Any failure in the query or in resolving tracks falls back to the
                            // prefix-based scan of the same path, and that result is returned
                            // instead of the folders built here.
                            list = scanFolderSongs(path, context, excludeEmpty, excludedBlacklist);
                            return list;
                        }

                        if (tracks != null && !tracks.isEmpty()) {
                            folders.addAll(tracks);
                        }
                    }
                    list = folders;
                    AppUtils.noOp();
                }
            }
        }
        return list;
    }
    
    /**
     * Get Folders in a path that matches the specified extensions
     * @param path Path to explore for folders with songs
     * @param context Context to query
     * @param extensions All extensions i.e mp3,mp4,wav
     * @return List Folders
     */
    public static List scanFoldersByExtension(String path, Context context, ArrayList extensions) {
        // Unlike scanFolders, this does no song counting, blacklist check or MediaStore lookup.
        // Matching files become FileItem entries, sorted among themselves and appended after the
        // sorted folders.
        List list;
        if (context != null && path != null) {
            File fol = new File(path);
            // Extensions must be lowercase, because ExtensionListFilter compares them against the
            // lowercased file name.
            File[] folderList = fol.listFiles(new ExtensionListFilter(extensions));
            
            if (folderList != null && folderList.length != 0) {
                ArrayList folders = new ArrayList(folderList.length);
                ArrayList<FileItem> files = new ArrayList<FileItem>(folderList.length);
                
                for (File folder : folderList) {
                    if (folder.isDirectory()) {
                        String fPath = folder.getPath();
                        Folder f = new Folder(fPath);
                        folders.add(f);
                    } else {
                        String pathname = folder.getPath();
                        FileItem file = new FileItem(pathname);
                        files.add(file);
                    }
                }
                
                // Here /storage/emulated/0 is added without an exists check, unless an equal
                // Folder is already listed.
                if (path.equals("/storage/emulated")) {
                    Folder folder = new Folder("/storage/emulated/0");
                    if (!folders.contains(folder)) {
                        folders.add(folder);
                    }
                }

                if (folders.size() > 0) {
                    try {
                        Collections.sort(folders, MediaItem.nameAscComparator);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                
                if (files.size() > 1) {
                    try {
                        Collections.sort(files, MediaItem.nameAscComparator);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                folders.addAll(files);
                list = folders;
            } else {
                list = new ArrayList<Folder>(0);

                // For an empty or unreadable listing, /storage/emulated still offers
                // /storage/emulated/0 when it exists, and the root offers /storage with its song
                // count.
                if (path.equals("/storage/emulated")) {
                    Folder folder = new Folder("/storage/emulated/0");

                    if (folder.exists()) {
                        list.add(folder);
                    }
                }
                
                if (path.equals("/"))  {
                    Folder folder = new Folder("/storage");
                    folder.position = countSongs(context, "/storage");
                    list.add(folder);
                }
            }
        } else {
            list = null;
        }
        return list;
    }
    
    /**
     * Only in scope of this utility, NOT for outside use!!
     * @return List Folders & Tracks
     */
    private static List scanFolderSongs(final String path, final Context context,
            boolean setSongCount, Collection excludedBlacklist) {
        // Returns the sorted subfolders of path followed by the tracks that sit directly in path.
        // When setSongCount is true, folders without songs are dropped. An empty or unreadable
        // listing returns an empty list without querying MediaStore.
        List list;
        if (context != null && path != null) {
            File[] folderList = new File(path).listFiles(audioOrFolderFilter);
            
            if (folderList == null || folderList.length == 0) {
                list = new ArrayList<Folder>(0);
            } else {
                ArrayList folders = new ArrayList(folderList.length);
                for (File folder : folderList) {
                    if (folder.isDirectory()) {
                        // Not excluded?
                        if (excludedBlacklist == null || !excludedBlacklist.contains(folder.getPath())) {
                            if (!setSongCount) {
                                Folder f = new Folder(folder.getPath());
                                folders.add(f);
                            } else {
                                int songCount = countSongs(context, folder.getPath());
                                if (songCount > 0) {
                                    Folder f = new Folder(folder.getPath());
                                    f.position = songCount;
                                    folders.add(f);
                                }
                            }
                        }
                    }
                }

                if (folders.size() > 1) {
                    try {
                        Collections.sort(folders, MediaItem.nameAscComparator);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                String filter = TrackUtils.getTrackFilter(context);

                String escapedPath = AppUtils.escapeSql(path);

                // The prefix has no trailing separator, so it also matches subfolders and siblings
                // such as "/sdcard/Music2". The exact parent check below keeps only tracks
                // directly inside path.
                String selection = "_data LIKE ('" + escapedPath + "%')";
                if (filter != null) {
                    selection = filter + " AND "+ selection;
                }

                String sortString = TrackSorting.loadTrackSort(context, "Folder", MediaStore.Audio.Media.DATA);

                String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA };

                Cursor cursor = TrackUtils.queryTracks(context, 
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
                        selection, null,
                        sortString);

                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        do {
                            // The parent folder is the text before the last separator. For path
                            // "/sdcard/Music", "/sdcard/Music/a.mp3" gives "/sdcard/Music" and is
                            // kept, while "/sdcard/Music/Live/b.mp3" gives "/sdcard/Music/Live"
                            // and is skipped. A null track path becomes an empty string, which
                            // never equals a non-empty path.
                            String trackPath = cursor.getString(1);
                            String folderPath;
                            if (trackPath == null) {
                                folderPath = "";
                            } else {
                                int endPos = trackPath.lastIndexOf(File.separatorChar);
                                folderPath = trackPath.substring(0, endPos);
                            }

                            if (folderPath.equals(path)) {
                                Track t = TrackUtils.getTrackById(cursor.getInt(0), context);
                                if (t != null) {
                                    folders.add(t);
                                }
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
                list = folders;
            }
        } else {
            list = null;
        }

        return list;
    }
    
    /**
     * Builds "_data IN (?,?,?)" for count 3, one placeholder per selection argument; a count of
     * zero or less gives an empty string.
     */
    private static String buildInClause( int count )
    {
        if( count <= 0 )
            return "";

        final StringBuilder sb = new StringBuilder( (count*2) + 4 + 5 );
        sb.append(MediaStore.Audio.Media.DATA);
        sb.append(" IN (");
        sb.append( "?" );
        for( int i = 1; i < count; i++ )
            sb.append( ",?" );

        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Get Folders with number of Songs inside.
     */
    public static List getFolders(Context context) {
        // Groups the tracks of TrackUtils.getLibrary by parent folder without touching the file
        // system. Each Folder's position counts its tracks, e.g. two tracks in /sdcard/Music and
        // one in /sdcard give positions 2 and 1. The result is null for a null context or an empty
        // library.
        List list;
        if (context == null) {
            list = null;
        } else {
            ItemIndex2 lib = TrackUtils.getLibrary(context);
            if (lib == null || AppUtils.isEmptyObjectArray(lib.entries)) {
                list = null;
            } else {
                ArrayList<Folder> folders = new ArrayList<Folder>(8);

                HashMap<String, Folder> folderMap = new HashMap<String, Folder>();

                for (Track track : lib.entries) {
                    String trackPath = track.path;
                    String path;
                    if (trackPath == null) {
                        path = null;
                    } else {
                        // Parent folder of the track, keeping the separator when it is the root
                        char separator = File.separatorChar;
                        int length = trackPath.length();
                        int prefixEnd;
                        // With a backslash separator and a drive letter, as in "C:x.mp3", the
                        // first two characters form a prefix, and a name with no separator is
                        // split at index 2.
                        if (separator == '\\' && length > 2 && trackPath.charAt(1) == ':') {
                            prefixEnd = 2;
                        } else {
                            prefixEnd = 0;
                        }
                        int lastSeparator = trackPath.lastIndexOf(separator);
                        if (lastSeparator == -1 && prefixEnd > 0) {
                            lastSeparator = 2;
                        }
                        // A path ending in a separator, or one with no separator and no drive
                        // prefix, gives no folder and is not counted. A lone leading separator is
                        // kept, so "/a.mp3" gives "/" while "/sdcard/a.mp3" gives "/sdcard".
                        if (lastSeparator != -1 && trackPath.charAt(length - 1) != separator) {
                            if (trackPath.indexOf(separator) == lastSeparator
                                    && trackPath.charAt(prefixEnd) == separator) {
                                path = trackPath.substring(0, lastSeparator + 1);
                            } else {
                                path = trackPath.substring(0, lastSeparator);
                            }
                        } else {
                            path = null;
                        }
                    }
                    if (path != null) {
                        // The map returns the Folder already made for a path, so each folder
                        // appears once in the list and its position rises by one for each further
                        // track.
                        Folder f = folderMap.get(path);
                        if (f == null) {
                            f = new Folder(path);
                            f.position = 1;
                            folderMap.put(path, f);
                            folders.add(f);
                        } else {
                            f.position++;
                        }
                    }
                }

                // Sorted by Folder's natural ordering.
                Collections.sort(folders);
                list = folders;
            }
        }
        return list;
    }

    /**
     * Sums file lengths recursively, in bytes as reported by File.length; null or non-directory
     * input gives 0. A failure while listing a directory, including a null listing, is logged at
     * that level, and that directory contributes only what it had summed before the failure.
     */
    public static long folderSize(File folder) {
        long length = 0;
        if (folder != null && folder.isDirectory()) {
            try {
                for (File file : folder.listFiles()) {
                    if (file != null) {
                        if (file.isFile()) {
                            length += file.length();
                        } else {
                            length += folderSize(file);
                        }
                    }
                }
            } catch (Throwable e) {
                AppUtils.logException(e);
            }
        }
        return length;
    }

    public static a.a.b.a_2 pickUniqueSongIds(String path, Context context, int maxSongs) {
        // Tracks arrive in path order. Each song.albumId is passed to pick.a when pick.c returns
        // false for it, and the loop stops once pick.a() reaches maxSongs. The result is null when
        // the folder has no tracks or the query fails.
        List<Track> tracks = querySongsInFolder(path, context);
        if (tracks == null || tracks.isEmpty()) {
            return null;
        } else {
            a.a.b.a_2 pick = new a.a.b.a.a_2(maxSongs);
            for (Track song : tracks) {
                if (!pick.c(song.albumId)) {
                    pick.a(song.albumId);
                    if (pick.a() >= maxSongs) {
                        break;
                    }
                }
            }

            return pick;
        }
    }

    public static List getSongsInFolder(String path, Context context) {
        return querySongsInFolder(path, context);
    }

    /**
     * @return All songs of all folders in specified path, sorted by path
     * */
    private static List querySongsInFolder(String path, Context context) {

        if (context == null || path == null) {
            return null;
        }

        // When the custom audio library is enabled, its folder tracks are returned and MediaStore
        // is not queried.
        boolean custom = AudioLibraryDatabase.isUseCustomAudioLib(context);
        if (custom) {
            return AudioLibraryDatabase.getFolderTracks(context, path);
        } else {
            List trackIds = null;

            try {
                String escapedPath = AppUtils.escapeSql(path);

                String filter = TrackUtils.getTrackFilter(context);
                // A trailing separator is added when missing, so "/sdcard/Music" matches
                // "/sdcard/Music/Live/b.mp3" but not "/sdcard/Music2/c.mp3". Subfolders are
                // included, and ordering by _data keeps each folder's tracks together.
                String selection = "_data LIKE ('"
                        + (escapedPath.endsWith(File.separator) ? escapedPath : escapedPath +
                        File.separator) + "%')";

                if (filter != null) {
                    selection = filter + " AND " + selection;
                }

                String[] cols = { MediaStore.Audio.Media._ID };
                String order = MediaStore.Audio.Media.DATA;

                Cursor cursor = TrackUtils.queryTracks(context,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
                        selection, null,
                        order);

                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count == 0) {
                        cursor.close();
                    } else {
                        cursor.moveToFirst();
                        // The list stays null when the query returns no rows, so callers get null
                        // both for an empty folder and for a failure.
                        trackIds = new ArrayList<Track>(count);
                        do {
                            Track track = TrackUtils.getTrackById(cursor.getInt(0), context);
                            if (track != null) {
                                trackIds.add(track);
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                trackIds = null;
            }

            return trackIds;
        }
    }
    
    public static boolean playFolder(String path, FragmentActivity activity) {
        // A null activity or empty path returns false without querying. Otherwise the result is
        // whatever TrackUtils.playTracks returns for the folder's tracks, which may be a null
        // list.
        if (activity == null || TextUtils.isEmpty(path)) {
            return false;
        }

        List trackIds = querySongsInFolder(path, activity);
        return TrackUtils.playTracks(activity, trackIds);
    }
    
    @UiThread
    public static boolean queueFolder(String path, Context context) {
        return queueSongsInFolder(path, context, false);
    }

    @UiThread
    public static boolean playFolderNext(String path, Context context) {
        return queueSongsInFolder(path, context, true);
    }

    private static boolean queueSongsInFolder(String path, Context context, boolean playNext) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }

        // playNext true hands the tracks to TrackUtils.enqueueTracksLast and false hands them to
        // TrackUtils.queueTracks. The MediaStore query runs on the calling thread, which the
        // public wrappers mark as the UI thread.
        return playNext ? enqueueTracksLast(context, querySongsInFolder(path, context)) :
                queueTracks(context, querySongsInFolder(path, context));
    }

    private static boolean enqueueTracksLast(Context context, List tracks) {
        return TrackUtils.enqueueTracksLast(context, tracks);
    }

    private static boolean queueTracks(Context context, List tracks) {
        return TrackUtils.queueTracks(context, tracks);
    }

    /** @return True if setting success*/
    public static boolean setDefaultMusicFolder(String path, Context context) {
        if (context == null || path == null) {
            return false;
        }
        // commit writes synchronously and returns whether it succeeded. getDefaultMusicFolder
        // reads the same key.
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("default_music_folder", path).commit();
    }

    public static File getSecondaryStorage() {
        File file;

        // SECONDARY_STORAGE may list several paths separated by colons. The first one that is an
        // existing directory is returned, and null is returned if the variable is unset or no
        // entry qualifies.
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");

        if (!TextUtils.isEmpty(secondaryStorage)) {
            String[] paths = secondaryStorage.split(":");

            for (String path : paths) {
                file = new File(path);
                if (file.isDirectory()) {
                    return file;
                }
            }
        }

        return null;
    }

    /** Locate a Music folder on external storage, else fall back to the storage root */
    private static String findDefaultMusicFolder(Context context, boolean verifySongs) {
        String path;

        String state = Environment.getExternalStorageState();
        // Storage mounted read-only still counts as available; otherwise "/" is returned without
        // further checks.
        boolean externalExist = Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);

        if (!externalExist) {
            path = "/"; // Default root
        } else {
            File dir = Environment.getExternalStorageDirectory();

            // Candidates are tried in the order Music, music, Musik under the primary storage.
            // With verifySongs false the first readable one is returned; with it true, that folder
            // must also have songs.
            File folder = new File(dir, "Music");
            if (folder.exists() && folder.canRead()) {
                if (!verifySongs) {
                    return folder.getPath();
                } else {
                    int songCount = countSongs(context, folder.getPath());
                    if (songCount > 0) {
                        return folder.getPath();
                    }
                }
            }

            folder = new File(dir, "music");
            if (folder.exists() && folder.canRead()) {
                if (!verifySongs) {
                        return folder.getPath();
                } else {
                    int songCount = countSongs(context, folder.getPath());
                    if (songCount > 0) {
                        return folder.getPath();
                    }
                }
            }

            folder = new File(dir, "Musik");
            if (folder.exists() && folder.canRead()) {
                if (!verifySongs) {
                    return folder.getPath();
                } else {
                    int songCount = countSongs(context, folder.getPath());
                    if (songCount > 0) {
                        return folder.getPath();
                    }
                }
            }

            // Only the song-verifying search looks beyond the primary storage. Without it, the
            // primary storage root is the fallback.
            if (verifySongs) {
                // Search on any secondary storage

                String s = System.getenv("SECONDARY_STORAGE");
                // Here SECONDARY_STORAGE is used whole, not split on colons. If it holds songs,
                // its Music, music and Musik subfolders are tried, and otherwise the secondary
                // root itself is returned. If it holds no songs, the primary root is returned.
                if (s != null) {
                    File secondaryStorage = new File(s);

                    int songCount = countSongs(context, s);
                    if (songCount > 0) {
                        folder = new File(secondaryStorage, "Music");
                        if (folder.exists() && folder.canRead()) {
                            songCount = countSongs(context, folder);
                            if (songCount > 0) {
                                return folder.getPath();
                            }
                        }

                        folder = new File(secondaryStorage, "music");
                        if (folder.exists() && folder.canRead()) {
                            songCount = countSongs(context, folder);
                            if (songCount > 0) {
                                return folder.getPath();
                            }
                        }

                        folder = new File(secondaryStorage, "Musik");
                        if (folder.exists() && folder.canRead()) {
                            songCount = countSongs(context, folder);
                            if (songCount > 0) {
                                return folder.getPath();
                            }
                        }

                        path = s;
                    } else {
                        path = dir.getPath();
                    }
                } else if (AppUtils.hasMarshmallow && countSongs(context, "/storage") > 0) {
                    File file = new File("/storage");
                    if (!file.isDirectory()) {
                        return "/storage";
                    }
                    File[] folders = file.listFiles();
                    if (folders == null) {
                        return "/storage";
                    }
                    int songCount;
                    for (File folderF : folders) {
                        songCount = countSongs(context, folderF);

                        new StringBuilder("Found ").append(songCount).
                                append(" in folder: ").append(folderF);

                        if (songCount > 0) {
                            folder = new File(folderF, "Music");

                            songCount = countSongs(context, folder);
                            if (songCount > 0) {
                                return folder.getPath();
                            } else {
                                return folderF.getPath();
                            }
                        }
                    }
                    return "/storage";
                } else {
                    path = dir.getPath();
                }

            } else {
                path = dir.getPath();
            }
        }
        return path;
    }

    /** Return the default Music folder (Or root) */
    public static String getDefaultMusicFolder(Context context) {
        if (context == null) {
            // With verifySongs false, countSongs is never called, so a null context is never used
            // for a query.
            return findDefaultMusicFolder(context, false);
        } else {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);

            // A saved folder is returned, but the fallback argument is still computed on every
            // call because Java evaluates it before getString runs. Without a saved folder, the
            // slower song-verifying search runs.
            if (prefs.contains("default_music_folder")) {
                return prefs.getString("default_music_folder",
                        findDefaultMusicFolder(context, false));
            } else {
                return findDefaultMusicFolder(context, true);
            }
        }
    }
    
    /**
     * Count number of songs in folder
     * @param context Context to query
     * @return int Number of songs
     */
    private static int countSongs(Context context, File folder) {
        // A null folder counts as 0.
        return folder != null ? countSongs(context, folder.getPath()) : 0;
    }
    
    /**
     * Count number of songs in folder
     * @param context
     * @param path Folder
     * @return int Number of songs
     */
    public static int countSongs(Context context, String path) {
        // Counts every MediaStore audio row under path, subfolders included, combined with the
        // condition from TrackUtils.getTrackFilter when there is one. The added trailing separator
        // keeps "/sdcard/Music" from matching "/sdcard/Music2". An SQLException is swallowed and
        // other exceptions are logged; either way the result is 0.
        int songCount = 0;
        try {
            try {
                path = AppUtils.escapeSql(path);

                String[] cols = { "count(*)" };

                String filter = TrackUtils.getTrackFilter(context);
                String selection = "_data LIKE ('"
                        + (path.endsWith(File.separator) ? path : path +
                        File.separator) + "%')";

                if (filter != null) {
                    selection = filter + " AND " +
                            selection;
                }

                Cursor cursor = TrackUtils.queryTracks(context, 
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
                        selection, null, null);
                int count = 0;
                // count(*) returns a single row. A null or empty cursor leaves the count at 0.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }

                if (cursor != null) {
                    cursor.close();
                }

                songCount = count;

            } catch (SQLException ignored) { }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return songCount;
    }
}
