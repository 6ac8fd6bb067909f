/*
 * Reads album and track data from the MediaStore album and media tables, or from
 * AudioLibraryDatabase when the custom library is on, and feeds album tracks into the
 * MusicController queue. The album index built by queryAlbums is kept in TrackUtils.artistCache as
 * a SoftReference, and getAlbums, getAlbumsCached, getAlbumsFiltered and queryAlbums all return
 * that cached index before any query. The two toggle methods write their preference and then clear
 * that cache, so the next call rebuilds the index. Albums that share a title can hang off one
 * Album as sub-albums. Methods that play, queue or list songs then query tracks by title instead
 * of by id.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import collection.primitive.ints.list.IdSet;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for album data queries
 */
public final class AlbumLookup {


    /**
     * Column order is relied on by every Album constructor call here: index 0 is the id, 1 the
     * title, 2 the song count and 3 the artist.
     */
    private static final String[] ALBUM_COLUMNS = { BaseColumns._ID, AlbumColumns.ALBUM, AlbumColumns.NUMBER_OF_SONGS, AlbumColumns.ARTIST };
    /**
     * Index 1 holds the file path, which is used only when TrackUtils.getTrackById gives null, to
     * insert the row as a stream track.
     */
    private static final String[] PATH_COLUMNS = new String[] { BaseColumns._ID, MediaStore.Audio.Media.DATA };

    /**
     * Only the id is read; tracks are then built through TrackUtils.getTrackById.
     */
    private static final String[] ID_COLUMNS = new String[] { BaseColumns._ID };


    /**
     * Return albums in the saved sort order
     * @param context
     * @return
     */
    @Nullable
    public static final ItemIndex getAlbums(Context context) {
        // Filtering is always on here, and the merge preference decides whether same-title albums
        // are folded into sub-albums.
        return getAlbumsFiltered(context, true, isMergeAlbums(context));
    }
    
    /**
     * Same as getAlbumsFiltered with filter off. An index held in TrackUtils.artistCache is
     * returned first, whatever showSubTracks asks for.
     */
    @Nullable
    public static final ItemIndex getAlbumsCached(Context context, boolean showSubTracks) {
        // A null context returns null before the cache is looked at, so even a cached index is not
        // handed out without a context.
        if(context == null) {
            return null;
        }
        // A cached index is returned as is, so a change to sort, filter or merge settings only
        // shows after TrackUtils.clearArtistCache.
        if(TrackUtils.artistCache != null 
                && TrackUtils.artistCache.get() != null) {
            return TrackUtils.artistCache.get();
        }
        // The forced A to Z setting wins over the saved album sort. Without it, the sort saved
        // under the "default" key is used, falling back to the MediaStore default order.
        boolean forceStandardSort = TrackUtils.isForceAzSort(context);
        String orderBy;
        if(forceStandardSort) {
        	orderBy = AlbumColumns.ALBUM;
        } else {
        	orderBy = TrackSorting.loadAlbumSort(context, "default", 
        			MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
        }
        
        return queryAlbums(context, false, showSubTracks, orderBy);
    }
    
    /**
     * Return albums in the saved sort order, without filtering or merging
     * @param context
     * @return
     */
    @Nullable
    public static List getAlbumIds(Context context) {
    	// The entries list holds Album objects, not plain ids. When artistCache already holds an
    	// index, that index is returned even though it may have been built with filtering or
    	// merging on.
    	ItemIndex result = getAlbumsFiltered(context, false, false);
    	if(result != null) {
    		return result.entries;
    	}
    	return null;
    }
    /**
     * Return albums in the saved sort order
     * @param context
     * @return
     */
    @Nullable
    public static final ItemIndex getAlbumsFiltered(Context context, boolean filter, 
            boolean showSubTracks) {
        if(context == null) {
            return null;
        }
        // Any cached index is returned whatever filter and showSubTracks ask for.
        if(TrackUtils.artistCache != null 
                && TrackUtils.artistCache.get() != null) {
            return TrackUtils.artistCache.get();
        }
        
        boolean forceStandardSort = TrackUtils.isForceAzSort(context);
        String orderBy;
        if(forceStandardSort) {
        	orderBy = AlbumColumns.ALBUM;
        } else {
        	orderBy = TrackSorting.loadAlbumSort(context, "default", 
        			MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
        }
        
        return queryAlbums(context, filter, showSubTracks, orderBy);
    }

    /**
     * Get a list of albums.
     * 
     * @param context The {@link Context} to use
     * @return A list of albums
     */
    @Nullable
    public static final ItemIndex queryAlbums(Context context, boolean filter, 
            boolean showSubTracks, String sortOrder) {
        if(context == null) {
            return null;
        }
        // This is the single point where the query result is both read from and written to
        // artistCache. Callers that need other settings must clear the cache first.
        if(TrackUtils.artistCache != null 
                && TrackUtils.artistCache.get() != null) {
            return TrackUtils.artistCache.get();
        }
        // The custom library index is returned directly and is not stored in artistCache, so it is
        // reloaded on every call.
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            return AudioLibraryDatabase.loadAlbumIndex(context);
        }
        // The labeled block lets a null or empty cursor break out to the final return null without
        // creating an index.
        cursor: {
            String whereClause = null;
            if(filter && AppSettings.isBlacklistingEnabled(context)) {
                BlacklistDatabase blacklist = BlacklistDatabase.getInstance(context);
                if(blacklist != null) {
                    String[] excludeIds = blacklist.getAlbumIds();
                    // The exclusion clause is added only for 1 to 999 blacklisted ids; with none,
                    // or with 1000 or more, no albums are excluded. Example: ids {"3","7"} give
                    // "_id NOT IN (3,7)".
                    if(excludeIds.length > 0 && excludeIds.length < 1000) {
                        whereClause = BaseColumns._ID + " NOT IN (" + TextUtils.join(",", excludeIds) + ")";
                    }
                }
            }
            // Hiding small albums keeps only albums with more than 2 songs, so 1- and 2-song
            // albums are dropped. The condition is joined with AND when a blacklist clause already
            // exists.
            if(isHideSmallAlbums(context)) {
                if(whereClause == null) {
                    whereClause = AlbumColumns.NUMBER_OF_SONGS + " > " + 2;
                } else {
                    whereClause += " AND " + AlbumColumns.NUMBER_OF_SONGS + " > " + 2;
                }
            }
            String[] cols = new String[] { BaseColumns._ID, AlbumColumns.ALBUM, AlbumColumns.NUMBER_OF_SONGS, AlbumColumns.ARTIST };
            Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, whereClause, null, sortOrder);
            if(res == null) {
                break cursor;
            }
            // An empty cursor is closed before leaving, so the early exit does not leak it.
            int m = res.getCount();
            if(m == 0) {
                res.close();
                break cursor;
            }
            List results = new ArrayList(res.getCount());
            ItemIndex index = new ItemIndex();
            Album previous = null;
            // Section letters are only built for title-based sort orders. For any other order,
            // items ends as an empty array and both maps stay empty.
            boolean sections = AlbumColumns.ALBUM.equals(sortOrder) 
                    || MediaStore.Audio.Albums.ALBUM_KEY.equals(sortOrder)
                    || "album_key DESC".equals(sortOrder)
                    || "album_key ASC".equals(sortOrder);
                    
            List sectionLetters = new ArrayList(res.getCount());
            char sectionLetter = '?';
            
            // Position among the listed albums; merged sub albums are not counted
            int pos = 0;
            while(res.moveToNext()) {
            	Album album = new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3));
                // Merging only joins an album with the listed album just before it, so equal
                // titles must come out of the query next to each other. Example: "Hits" id 5
                // followed by "Hits" id 9 makes 9 a sub-album of 5, and 9 is not listed. Albums
                // with a null title are never merged.
                if(showSubTracks 
                        && previous != null 
                        && album.title != null
                        && album.title.equals(previous.title)) {
                    previous.addSubAlbum(album);
                } else {
                    if(sections) {
                        char letter = TrackUtils.getSortLetter(album.title);
                        if(letter != sectionLetter) {
                            sectionLetters.add(String.valueOf(letter));
                            // indexById maps a section number to its first position, and
                            // positionsById maps each position to its section. Example: if
                            // getSortLetter gives A, A, B, then letters are [A, B], indexById is
                            // {0→0, 1→2} and positionsById is {0→0, 1→0, 2→1}.
                            index.indexById.put(sectionLetters.size() - 1, pos);
                            sectionLetter = letter;
                        }
                        index.positionsById.put(pos, sectionLetters.size()-1);
                        pos++;
                    }
                    results.add(album);
                    previous = album;
                }
            }
            String[] letters = new String[sectionLetters.size()];
            sectionLetters.toArray(letters);
            index.items = letters;
            index.entries = results;
            res.close();
            // The new index replaces any earlier one for all the getters. Because it is a
            // SoftReference, the garbage collector may clear it under memory pressure, and the
            // next call then queries again.
            TrackUtils.artistCache = new SoftReference(index);
            return index;
        }
        return null;
    }
    
    /**
     * Reads the "hide_small_albums" preference, which is false when unset or when the context is
     * null.
     */
    public static boolean isHideSmallAlbums(Context context) {
        if(context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_small_albums", false);
        }
        return false;
    }
    
    /**
     * Writes with commit, which is synchronous, before clearing the cache, so the index rebuilt
     * after the refresh already sees the new value.
     */
    public static void toggleHideSmallAlbums(Context context) {
        if(context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("hide_small_albums", !isHideSmallAlbums(context))
                .commit();
            TrackUtils.clearArtistCache();
            NavigationHelper.refreshActivity(context);
        }
    }
    
    
     /**
     * Play an album, or show a message if there is none
     * @param activity the activity to issue this cry from
     * @param album Album object with title.
     */
    public static void showAlbumNotFoundOrPlay(Activity activity, Album album) {
        // A null activity does nothing. A null album only shows the alert, and only on the main
        // thread. A real album first saves the queue state and turns shuffle off (mode 0), then
        // queues its tracks and starts playing.
        if(activity != null) {
            if(album == null) {
                if(AppUtils.isOnMainThread()) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText(activity, R.string.Album_not_found, Style.ALERT);
                }
            } else {
                // Despite its name, this list holds sub-albums, not tracks.
                final List tracks = album.subAlbums;
                MusicController player = MusicController.getInstance();
                player.saveQueueState();
                player.setShuffleMode(0);
                
                // With more than 5 sub-albums, one query by title covers them all. Example: a main
                // album plus 6 sub-albums needs 1 query instead of 7. With 5 or fewer, each album
                // is queued by id.
                if(tracks != null && tracks.size() > 5) {
                    addSongsByAlbumName(activity, album.title);
                } else {
                    queueAlbumById(activity, album.id);
                    if(tracks != null) {
                        for(Album subAlbum : (List<Album>) tracks) {
                            if(subAlbum != null) {
                                queueAlbumById(activity, subAlbum.id);
                            }
                        }
                    }
                }
                // With crossfade and preloading both on, playback moves on through next() instead
                // of startPlayback().
                if(player.crossfadeEnabled && player.preloadNext) {
                    player.next();
                } else {
                    player.startPlayback();
                }
            }
        }
    }
    
    @UiThread
    public static void enqueueAlbum(Context context, Album album) {
        // Null context or album does nothing. Any sub-album at all switches to the title query,
        // whereas showAlbumNotFoundOrPlay switches only above 5. notifyQueueChanged is only called
        // on the by-id path, while ensureQueue runs on both.
        if(context != null && album != null) {
            List tracks = album.subAlbums;
            if(tracks != null && tracks.size() > 0) {
                addSongsByAlbumName(context, album.title);
            } else {
                queueAlbumById(context, album.id);
                if(tracks != null) {
                    for(Album subAlbum : (List<Album>) tracks) {
                        if(subAlbum != null) {
                            queueAlbumById(context, subAlbum.id);
                        }
                    }
                }
                MusicController.getInstance().notifyQueueChanged();
            }
            MusicController.getInstance().ensureQueue();
        }
    }

    /**
     * Matches tracks by album title, so every album with that exact title is included, subject to
     * TrackUtils's exclusion filter. When getTrackById gives null, the file path and id are
     * inserted as a stream track instead.
     */
    private static void addSongsByAlbumName(Context context, final String name) {
        if(context == null || name == null) {
            return;
        }
        // The "=?" placeholder binds the title as a selection argument, so titles with quotes need
        // no escaping here.
        String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM + " =?");
        String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PATH_COLUMNS, whereClause, new String[]{name}, sortOrder);
        while(res != null && res.moveToNext()) {
            Track track = TrackUtils.getTrackById(res.getInt(0), context);
            if(track != null) {
                MusicController.getInstance().insertTrackFront(track);
            } else {
                MusicController.getInstance().insertStreamTrackFront(res.getString(1), res.getInt(0));
            }
        }
        if(res != null) {
            res.close();
        }
    }
    
    /**
     * Returns false only for a null context or album, and true otherwise even when nothing was
     * added; the result of appendAlbumTracks is not checked. Both paths end with one queue change
     * notification and one up-next notification.
     */
    public static boolean playAlbumNext(Context context, Album album) {
        if(context == null || album == null) {
            return false;
        }
        if(album.subAlbums == null || album.subAlbums.isEmpty()) {
            AlbumLookup.appendAlbumTracks(context, album);
        } else {
            final String name = album.title;
            if(name != null && context != null) {
                String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM + " =?");
                String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
                // Albums with sub-albums are matched by title, so every same-title album's tracks
                // are gathered in the saved track order before any of them are appended.
                Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID_COLUMNS, whereClause, new String[] { name }, sortOrder);
                
                if(res != null) {
                    if(res.getCount() != 0) {
                        List tracks = new ArrayList(res.getCount());
                        MusicController player = MusicController.getInstance();
                        while(res.moveToNext()) {
                            Track track =  TrackUtils.getTrackById(res.getInt(0), context);
                            if(track != null) {
                                tracks.add(track);
                            }
                        }
                        // Tracks are handed to appendTrackQuietly from last to first. Example:
                        // three tracks are passed at indices 2, 1, then 0.
                        for(int i = tracks.size() - 1; i >=0; i--)
                        player.appendTrackQuietly((Track)tracks.get(i));
                    }
                    res.close();
                }
            }
        }
        MusicController player = MusicController.getInstance();
        player.notifyQueueChanged();
        player.notifyUpNextChanged(true);
        return true;
    }
    
    /**
     * Appends one album's tracks, reversed, without notifying; playAlbumNext sends the
     * notifications. Returns false on a failed or empty query.
     */
    private static boolean appendAlbumTracks(Context context, Album album) {
        if(album == null||  context == null) {
            return false;
        }
        
        // The custom library path hands the tracks to TrackUtils.enqueueTracksLast and returns its
        // result, without the reversal below.
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            List tracks = AudioLibraryDatabase.getAlbumTracks(context, album.id);
            return TrackUtils.enqueueTracksLast(context, tracks);
        }
        
        // Selects tracks by album id and then applies TrackUtils's exclusion filter.
        String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM_ID + " == " + album.id);
        String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID_COLUMNS, whereClause, null, sortOrder);
        if(res == null) {
            return false;
        }
        if(res.getCount() == 0) {
            res.close();
            return false;
        }
        
        List tracks = new ArrayList(res.getCount());
        MusicController player = MusicController.getInstance();
        while(res.moveToNext()) {
            Track track =  TrackUtils.getTrackById(res.getInt(0), context);
            if(track != null) {
                tracks.add(track);
            }
        }
        
        for(int i = tracks.size() - 1; i >=0; i--)
            player.appendTrackQuietly((Track)tracks.get(i));
        
        res.close();
        return true;
    }
    
    public static void queueAlbumById(Context context, final int id) {
        // An id of -1 stands for no album and is ignored.
        if(context == null || id == -1) {
            return;
        }
        MusicController player = MusicController.getInstance();
        // The custom library path inserts its tracks with no stream fallback. The MediaStore path
        // inserts a stream track from the path column when getTrackById gives null.
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            List tracks = AudioLibraryDatabase.getAlbumTracks(context, id);
            if(tracks != null) {
                for(Track track : (List<Track>) tracks) {
                    player.insertTrackFront(track);
                }
            }
        } else {
            String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM_ID + " == " + id);
            String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
            Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PATH_COLUMNS, whereClause, null, sortOrder);
            if(res != null) {
                while(res.moveToNext()) {
                    Track track = TrackUtils.getTrackById(res.getInt(0), context);
                    if(track != null) {
                        player.insertTrackFront(track);
                    } else {
                        player.insertStreamTrackFront(res.getString(1), res.getInt(0));
                    }
                }
                res.close();
            }
        }
    }
    
    /**
     * Returns all albums by name except the one with excludedId
     * 
     * @param name
     * @param context
     * @param excludedId
     * @return List of albums, or null if none found
     */
    public static final List getAlbumsByName(String name, Context context, int excludedId) {
        // Rejects a null context, an excludedId of -1 and a null or empty name. getAlbumById uses
        // this method to fill subAlbums with the other albums of the same title.
        if(context == null || excludedId == -1 || name == null || name.length() == 0) {
            return null;
        }
        // Escape any ' characters in name.
        if(name.contains("'")) {
            // The name is put straight into the SQL string literal, so each quote is doubled.
            // Example: Rock 'n' Roll becomes Rock ''n'' Roll.
            name = name.replaceAll("'", "''");
        }
        
        String whereClause = AlbumColumns.ALBUM + " == '" + name + "' ";
        
        String sortOrder = MediaStore.Audio.Albums.ALBUM_KEY;

        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, whereClause, null, sortOrder);
        if(res == null) {
            return null;
        }
        List albums = new ArrayList(res.getCount());
        // No rows gives null. If the only match is the excluded album, the result is an empty list
        // instead.
        if(res.getCount() == 0) {
            res.close();
            return null;
        }
        while(res.moveToNext()) {
            if(res.getInt(0) == excludedId) {
                continue;
            }
            albums.add(new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3)));
        }
        res.close();
        
        return albums;
    }
    
    
    /**
     * Same write-then-clear order as toggleHideSmallAlbums, for the "merge_albums" preference.
     */
    @UiThread
    public static void toggleMergeAlbums(Context context) {
        if(context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("merge_albums", !isMergeAlbums(context))
                .commit();
            TrackUtils.clearArtistCache();
            NavigationHelper.refreshActivity(context);
        }
    }
    
    /**
     * Merging counts as on when the preference is unset or the context is null.
     */
    public static boolean isMergeAlbums(Context context) {
        if(context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("merge_albums", true);
        }
        return true;
    }
    
    /**
     * Return list of albums from songs, ordered like songs
     * @param songs
     * @param context
     * @return
     */
    public static List getAlbumsForSongs(List songs, Context context) {
        // Never returns null.
        if(AppUtils.isEmptyCollection(songs) || context == null) {
            return Collections.emptyList();
        }
        List albums;
        // For each song in turn, the first album with that song's albumId is moved into the
        // result. The break right after remove ends the for-each before its iterator sees the
        // change. Example: songs from albums 7, 3, 7 give [album 7, album 3], because album 7 is
        // already gone the second time.
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            albums = AudioLibraryDatabase.getAlbumsByIds(context, AudioLibraryDatabase.toTrackNumbers(songs));
            if(AppUtils.isEmptyCollection(albums)) {
                return Collections.emptyList();
            }
            // Order albums like songs
            final int count = songs.size();
            List albumsByTrackId = new ArrayList(albums.size());
            for(int i = 0; i < count; i++) {
                int albumId = ((Track)songs.get(i)).albumId;
                for(Album album : (List<Album>) albums) {
                    if(album.id == albumId) {
                        albumsByTrackId.add(album);
                        albums.remove(album);
                        break;
                    }
                }
            }
            return albumsByTrackId;
        } else {
            // Each album id is collected once, through the contains check. The query itself
            // returns albums sorted by album key, so the loop below puts them back in albumIds
            // order.
            IdSet albumIds = new IdSet();
            final int count = songs.size();
            for(int i = 0; i < count; i++) {
                Track track = (Track) songs.get(i);
                if(!albumIds.contains(track.albumId)) {
                    albumIds.add(track.albumId);
                }
            }
           albums = getAlbumsByIds(albumIds.toArray(), context);
           if(albums == null) {
               return Collections.emptyList();
           }
           List albumsByTrackId = new ArrayList(albums.size());
           for(int i = 0; i < albumIds.size(); i++) {
               int id = albumIds.get(i);
               for(Album album : (List<Album>) albums) {
                   if(album.id == id) {
                       albumsByTrackId.add(album);
                       albums.remove(album);
                       break;
                   }
               }
           }
           return albumsByTrackId;
        }
    }
    
    public static int[] getAlbumIdArray(@NonNull List albums) {
        // A null entry leaves 0 in its slot. Example: [album 12, null] gives [12, 0].
        int[] albumArray = new int[albums.size()];
        for(int i = 0; i < albums.size(); i++) {
        	Album album = (Album)albums.get(i);
            if(album != null) {
            	albumArray[i] = album.id;
            }
            
        }
        return albumArray;
    }
    
    /**
     * Get a list of albums.
     * 
     * @param context The {@link Context} to use
     * @return A list of albums
     */
    public static List getAlbumsByIds(int[] ids, Context context) {
        // Returns null for a null context, null or empty ids, a failed query or no rows. Otherwise
        // the albums come sorted by album key, not in the order of ids.
        if(context == null || ids == null || ids.length == 0) {
            return null;
        }
        // Example: ids {4, 9} give "_id IN (4,9)".
        String whereClause = BaseColumns._ID + " IN (" + AppUtils.joinInts(",", ids)  + ")";
        
        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, whereClause, null, MediaStore.Audio.Albums.ALBUM_KEY);
        if(res == null) {
            return null;
        }
        if(res.getCount() == 0) {
            res.close();
            return null;
        }
        List results = new ArrayList(res.getCount());
        while(res.moveToNext()) {
            Album album = new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3));
            results.add(album);
        }
        res.close();
        return results;
    }
    
    /**
     * Get an album by ID
     * 
     * @param albumId The ID of the album
     * @param context The {@link Context} to use
     * @return The album info
     */
    public static final Album getAlbumById(final int albumId, Context context) {
        // The loop keeps the last row read, and matching on _id gives at most one. When merging is
        // on, subAlbums becomes the other albums with the same title, or null if there are none.
        if(context == null || albumId == -1) {
            return null;
        }
        Album album = null;
        
        String whereClause = BaseColumns._ID + " == " + albumId + " ";

        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, whereClause, null, MediaStore.Audio.Albums.ALBUM_KEY);
        if(res == null) {
            return null;
        }
        if(res.getCount() == 0) {
            res.close();
            return null;
        }
        
        while(res.moveToNext()) {
            album = new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3));
        }
        res.close();
        if(album != null) {
            if(AlbumLookup.isMergeAlbums(context)) {
                album.subAlbums = getAlbumsByName(album.title, context, album.id);
            }
        }
        return album;
    }
    
    /**
     * Returns the latest year of an album, or the earliest if no latest is set
     * @param album
     * @param context
     * @return
     */
    public static String getAlbumYears(Album album, Context context) {
        // The custom library supplies its own year. Otherwise maxyear is read first and minyear is
        // used when it is 0 or below. Any exception is swallowed and gives null.
        if(context == null || album == null) {
            return null;
        }
        
        if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            return AudioLibraryDatabase.getAlbumYear(context, album);
        }
        
        String year = null;
        try {
            String whereClause = BaseColumns._ID + " == " + album.id + " ";
            String[] cols = new String[] { "maxyear", "minyear" };
            Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, whereClause, null, null);
            
            if(res == null) {
                return null;
            }
            if(res.getCount() == 0) {
                res.close();
                return null;
            }
            
            res.moveToFirst();
            
            int yearInt = res.getInt(0) ;
            // Example: maxyear 0 and minyear 1998 give "1998". If both are 0 or below, the result
            // is null.
            if(yearInt <= 0) {
                yearInt = res.getInt(1);
            }
            res.close();

            if(yearInt <= 0) {
                return null;
            } 
            
            year = String.valueOf(yearInt);
        } catch (Exception e) {
            // Nothing
        }
        
        return year;
    }
    
    
    /**
     * Get all albums with the same name
     * 
     * @param albumName The name of the album
     * @param context The {@link Context} to use
     * @return The album info
     */
    public static Album getAlbumByName(String albumName, Context context) {
        // The first row in album key order becomes the returned album, and every later row with
        // the same title is added as its sub-album. Example: three "Hits" rows give one album with
        // two sub-albums.
        if(context == null || albumName == null) {
            return null;
        }
        Album album = null;
        
        String whereClause = AlbumColumns.ALBUM + " =?";

        Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, whereClause, new String[]{albumName}, MediaStore.Audio.Albums.ALBUM_KEY);
        if(res == null) {
            return null;
        }
        if(res.getCount() == 0) {
            res.close();
            return null;
        }
        
        while(res.moveToNext()) {
        	if(album == null) {
                album = new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3));
        	} else {
        		album.addSubAlbum(new Album(res.getInt(0), res.getString(1), res.getInt(2), res.getString(3)));
        	}
        }
        res.close();
        
        return album;
    }
    
    
    /**
     * Get all songs from an {@link Album}.
     * 
     * @param album The album to get songs from
     * @param context The {@link Context} to use
     * @return A list of songs
     */
    @Nullable
    public static List getAlbumSongs(@Nullable Album album, @Nullable Context context) {
        // An album with sub-albums is read by title, so the songs of all same-title albums are
        // returned together. Otherwise it is read by id. Any exception is logged and gives an
        // empty list, while null input gives null.
        if(context == null || album == null) {
            return null;
        }
        List results;
        try {
            if(album.subAlbums != null && album.subAlbums.size() > 0) {
                results = getSongsByAlbumName(album.title, context);
            } else {
                results = getSongsByAlbumId(album.id, context);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            results = new ArrayList(0);
        }
        
        return results;
    }
    
    
    /**
     * Get all songs from an album by name.
     * 
     * @param title The name of the album to get songs from
     * @param context The {@link Context} to use
     * @return A list of songs
     */
    @Nullable
    private static List getSongsByAlbumName(String title, Context context) {
        if(context == null || title == null) {
            return null;
        }
        List results;
        try {
            // Only ids are read; each Track is built by getTrackById, and ids it cannot resolve
            // are skipped.
            String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM + " =?");
            String[] cols = new String[] { BaseColumns._ID };
            String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
            Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, whereClause, new String[] {title}, sortOrder);
            if(res == null) {
                results = new ArrayList(0);
            } else {
                results = new ArrayList(res.getCount());
                while(res.moveToNext()) {
                    Track track =  TrackUtils.getTrackById(res.getInt(0), context);
                    if(track != null) {
                        results.add(track);
                    }
                }
                res.close();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            results = new ArrayList(0);
        }
        
        return results;
    }
    
    
    /**
     * Get all songs from an album.
     * 
     * @param id The ID of the album to get songs from
     * @param context The {@link Context} to use
     * @return A list of songs
     */
    @Nullable
    public static List getSongsByAlbumId(final int id, @Nullable Context context) {
        // Returns null for a null context or id -1, and also stays null on the custom library path
        // when AudioLibraryDatabase.getInstance gives null. An SQLException gives an empty list
        // without logging, and any other exception is logged first.
        if(context == null || id == -1) {
            return null;
        }
        
        List results = null;
        try {
            if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                if(AudioLibraryDatabase.getInstance(context) != null) {
                    results = AudioLibraryDatabase.getAlbumTracks(context, id);
                }
            } else {
                String whereClause = TrackUtils.applyExcludedFilter(context, AudioColumns.ALBUM_ID + " == " + id);
                String[] cols = new String[] { BaseColumns._ID };
                String sortOrder = TrackSorting.loadTrackSort(context, "Album", "track");
                Cursor res = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, whereClause, null, sortOrder);
                if(res == null) {
                    results = new ArrayList(0);
                } else {
                    results = new ArrayList(res.getCount());
                    while(res.moveToNext()) {
                        Track track =  TrackUtils.getTrackById(res.getInt(0), context);
                        if(track != null) {
                            results.add(track);
                        }
                    }
                    res.close();
                }
            }
        } catch (SQLException e) {
            results = new ArrayList(0);
        } catch (Exception e) {
            Crashlytics.logException(e);
            results = new ArrayList(0);
        }
        
        return results;
    }
    
    
}
