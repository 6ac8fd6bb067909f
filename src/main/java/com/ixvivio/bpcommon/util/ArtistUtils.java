/*
 * Builds artist lists and queues an artist's tracks, reading either the custom audio library
 * database or the MediaStore artist and media tables, depending on
 * AudioLibraryDatabase.isUseCustomAudioLib. loadArtists is the core reader. It returns a ListIndex
 * whose sections hold the Artist array and whose items hold letter headers; positionIndex maps
 * each header to its first row, and idIndex maps each row to its header. getArtists only unwraps
 * that index. The MediaStore play and queue paths query track ids and paths, push them into the
 * MusicController singleton, and then notify, optionally start playback and persist the queue, in
 * that order.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class ArtistUtils {
    /**
     * Projection shared by the track queries below: column 0 is the track id and column 1 is the
     * file path, which is used when no Track object can be built.
     */
    private static final String[] idAndDataColumns = new String[]{"_id", "_data"};

    /**
     * Returns false when context is null or the preference was never set; loadArtists uses a true
     * value to keep only artists with more than two tracks.
     */
    public static boolean isHideSmallArtists(Context context) {
        boolean hide;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            hide = prefs.getBoolean("hide_small_artists", false);
        } else {
            hide = false;
        }

        return hide;
    }

    @Nullable
    public static Artist[] getArtists(Context context) {
        Artist[] artists = null;
        if (context != null) {
            ListIndex index;
            if ((index = loadArtists(context, false)) != null) {
                artists = (Artist[]) index.sections;
            }
        }

        return artists;
    }

    @Nullable
    public static ListIndex loadArtists(Context context, boolean excludeBlacklisted) {
        if (context == null) {
            return null;
        } else if (TrackUtils.folderCache != null && TrackUtils.folderCache.get() != null) {
            return TrackUtils.folderCache.get();
        } else if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            return AudioLibraryDatabase.loadArtistIndex(context);
        } else {
            // Column order matters below: 0 id, 1 name, 2 album count, 3 track count. Artist is
            // built as (id, name, column 3, column 2), so the track count comes before the album
            // count.
            String[] projection = new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"};
            String selection = null;
            if (excludeBlacklisted) {
                if (context != null) {
                    if (!AppUtils.useStaticColorFilter && AppSettings.isBlacklistingEnabled(context)) {
                        BlacklistDatabase blacklist = BlacklistDatabase.getInstance(context);
                        if (blacklist != null) {
                            String[] blacklistedIds = blacklist.getArtistIds();
                            // A clause is built only for 1 to 999 ids; an empty list, or 1000 or
                            // more ids, leaves selection null, so nothing is excluded. Example:
                            // ids 4, 9 and 12 give "_id NOT IN (4,9,12)".
                            if (blacklistedIds.length > 0 && blacklistedIds.length < 1000) {
                                selection = "_id NOT IN (" + TextUtils.join(",", blacklistedIds) + ")";
                            } else {
                                selection = null;
                            }
                        } else {
                            selection = null;
                        }
                    } else {
                        selection = null;
                    }
                } else {
                    selection = null;
                }
            }

            // The track threshold is joined to any blacklist clause with AND. Example: "_id NOT IN
            // (4,9) AND number_of_tracks > 2", or just "number_of_tracks > 2" when there is no
            // clause.
            if (isHideSmallArtists(context)) {
                StringBuilder builder = new StringBuilder();
                String prefix;
                if (selection == null) {
                    prefix = "";
                } else {
                    prefix = selection + " AND ";
                }

                selection = builder.append(prefix).append("number_of_tracks > 2").toString();
            }

            String sortOrder = TrackSorting.loadArtistSort(context, "default", "artist_key");

            // A forced A-Z sort overrides any saved sort with plain "artist", which is one of the
            // orders that get letter sections.
            if (TrackUtils.isForceAzSort(context)) {
                sortOrder = "artist";
            }

            // Letter sections are only built for alphabetical sort orders
            boolean buildSections;
            // Any other saved order, such as one by track count, gets no sections and an empty
            // items array.
            if (!"artist".equals(sortOrder) && !"artist_key".equals(sortOrder) && !"artist_key DESC".equals(sortOrder) && !"artist_key ASC".equals(sortOrder)) {
                buildSections = false;
            } else {
                buildSections = true;
            }

            Cursor cursor;
            // A failed query and an empty result both return null, so callers cannot tell the two
            // apart.
            if ((cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, selection, (String[]) null, sortOrder)) == null) {
                return null;
            } else if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else {
                int count = 0;
                // Sized to the full row count; count tracks how many slots are filled so far.
                Artist[] artists = new Artist[cursor.getCount()];
                List letters = null;
                if (buildSections) {
                    letters = new ArrayList(40);
                }

                ListIndex index = new ListIndex();
                Artist[] result;
                // In this branch, rows whose name is exactly "<unknown>" are skipped, and sections
                // are built afterwards from the final array so that positions match it.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hide_unknown_artist", false)) {
                    boolean skippedUnknown = false;

                    while (cursor.moveToNext()) {
                        String name = cursor.getString(1);
                        if (name != null && name.equals("<unknown>")) {
                            skippedUnknown = true;
                            continue;
                        }

                        artists[count++] = new Artist(cursor.getInt(0), name, cursor.getInt(3), cursor.getInt(2));
                    }

                    // The array is shortened by exactly one slot when a row was skipped, copying
                    // the first length minus one entries. Example: 5 rows with one "<unknown>"
                    // fill 4 slots, and the result has length 4.
                    if (skippedUnknown) {
                        result = new Artist[artists.length - 1];
                        System.arraycopy(artists, 0, result, 0, artists.length - 1);
                    } else {
                        result = artists;
                    }

                    if (buildSections) {
                        // A header is added each time the sort letter differs from the previous
                        // row's. Example: if getSortLetter gives A, A, B for three rows, the
                        // headers are A at row 0 and B at row 2, and idIndex maps rows 0, 1 and 2
                        // to headers 0, 0 and 1.
                        char lastLetter = '?';
                        int position = 0;

                        for (Artist artist : result) {
                            char letter = TrackUtils.getSortLetter(artist.title);
                            if (letter != lastLetter) {
                                letters.add(String.valueOf(letter));
                                index.positionIndex.put(letters.size() - 1, position);
                            } else {
                                letter = lastLetter;
                            }

                            index.idIndex.put(position, letters.size() - 1);
                            ++position;
                            lastLetter = letter;
                        }
                    }
                } else {
                    // Without unknown-hiding, sections are built while reading; the just-filled
                    // row is at position count - 1.
                    char lastLetter = '?';

                    while (cursor.moveToNext()) {
                        String name = cursor.getString(1);
                        artists[count++] = new Artist(cursor.getInt(0), name, cursor.getInt(3), cursor.getInt(2));
                        char letter;
                        if (buildSections) {
                            int position = count - 1;
                            letter = TrackUtils.getSortLetter(name);
                            if (letter != lastLetter) {
                                letters.add(String.valueOf(letter));
                                index.positionIndex.put(letters.size() - 1, position);
                            } else {
                                letter = lastLetter;
                            }

                            index.idIndex.put(position, letters.size() - 1);
                        } else {
                            letter = lastLetter;
                        }

                        lastLetter = letter;
                    }

                    result = artists;
                }

                // The cursor is closed before returning. items is never null: it holds the letter
                // strings, or an empty array when sections were not built.
                cursor.close();
                index.sections = result;
                if (buildSections) {
                    index.items = letters.toArray();
                } else {
                    index.items = new Object[0];
                }

                return index;
            }
        }
    }

    @UiThread
    public static boolean playArtist(Context context, int artistId) {
        return addArtistTracks(context, artistId, true);
    }

    @UiThread
    public static boolean queueArtist(Context context, int artistId) {
        return addArtistTracks(context, artistId, false);
    }

    @UiThread
    private static boolean addArtistTracks(Context context, int artistId, boolean play) {
        boolean added;
        if (context != null) {
            if (artistId == -1) {
                if (AppUtils.isOnMainThread()) {
                    AppUtils.showToast(context, R.string.Artist_not_found);
                }

                added = false;
            } else {
                Cursor cursor;
                if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                    List tracks = AudioLibraryDatabase.getArtistTracks(context, artistId);
                    if (play)
                        return TrackUtils.enqueueTracksLast(context, tracks);
                    else
                        return TrackUtils.queueTracks(context, tracks);
                }
                // The base clause for id 42 is "artist_id == 42" before applyExcludedFilter adds
                // its own conditions.
                String selection = TrackUtils.applyExcludedFilter(context, (new StringBuilder("artist_id == ")).append(artistId).toString());
                String sortOrder = TrackSorting.loadTrackSort(context, "Artist", "album,track");

                if ((cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, idAndDataColumns, selection, (String[]) null, sortOrder)) == null) {
                    return false;
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    return false;
                } else {
                    MusicController controller = MusicController.getInstance();
                    Track track;
                    int position;
                    if (play) {
                        // All rows are buffered first because insertion runs in reverse: rows r0,
                        // r1, r2 are inserted as r2, r1, r0, which by the comment below keeps
                        // album order in the queue.
                        int[] ids = new int[cursor.getCount()];
                        String[] paths = new String[cursor.getCount()];
                        position = 0;

                        while (cursor.moveToNext()) {
                            ids[position] = cursor.getInt(0);
                            paths[position] = cursor.getString(1);
                            ++position;
                        }

                        // Inserted back to front so the queue keeps the album order
                        for (position = ids.length - 1; position >= 0; --position) {
                            controller.insertPathAtFront(paths[position], ids[position]);
                        }
                    } else {
                        // In queue mode, rows are inserted in cursor order. When getTrackById
                        // returns null, the row's path and id go to insertStreamTrackFront
                        // instead.
                        while (cursor.moveToNext()) {
                            if ((track = TrackUtils.getTrackById(cursor.getInt(0), context)) != null) {
                                MusicController.getInstance().insertTrackFront(track);
                            } else {
                                MusicController.getInstance().insertStreamTrackFront(cursor.getString(1), cursor.getInt(0));
                            }
                        }
                    }

                    // Observers are notified before playback starts, and the queue is persisted
                    // last. The method returns true once rows were inserted, whatever
                    // startPlayback returns.
                    controller.notifyQueueChanged();
                    if (play) {
                        controller.startPlayback();
                    }

                    MusicController.getInstance().persistQueue();
                    cursor.close();
                    added = true;
                }
            }
        } else {
            added = false;
        }

        return added;
    }

    @UiThread
    public static boolean playAlbumArtist(Context context, int artistId) {
        List tracks = AudioLibraryDatabase.getAlbumArtistTracks(context, artistId);
        return TrackUtils.playTracks(context, tracks);
    }

    @UiThread
    public static boolean addArtistLast(Context context, int artistId) {
        List tracks = AudioLibraryDatabase.getAlbumArtistTracks(context, artistId);
        return TrackUtils.queueTracks(context, tracks);
    }

    @UiThread
    public static boolean addArtistFront(Context context, int artistId) {
        List tracks = AudioLibraryDatabase.getAlbumArtistTracks(context, artistId);
        return TrackUtils.enqueueTracksLast(context, tracks);
    }

    @UiThread
    public static boolean replaceQueueWithArtist(Context context, int artistId) {
        boolean replaced = false;
        if (context == null) {
            replaced = false;
        } else if (artistId == -1) {
            if (AppUtils.isOnMainThread()) {
                AppUtils.showToast(context, R.string.Artist_not_found);
            }
        } else {
            Cursor cursor;
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                List tracks = AudioLibraryDatabase.getArtistTracks(context, artistId);
                replaced = TrackUtils.playTracks(context, tracks);
            } else {
                String selection = TrackUtils.applyExcludedFilter(context, "artist_id == " + artistId);
                String sortOrder = TrackSorting.loadTrackSort(context, "Artist", "album,track");

                if ((cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, idAndDataColumns, selection, (String[]) null, sortOrder)) == null) {
                    replaced = false;
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    replaced = false;
                } else {
                    // The queue is cleared only after the cursor is known to hold rows, so a
                    // failed or empty query leaves the current queue untouched.
                    TrackUtils.clearQueue();

                    Track track;
                    while (cursor.moveToNext()) {
                        if ((track = TrackUtils.getTrackById(cursor.getInt(0), context)) != null) {
                            MusicController.getInstance().insertTrackFront(track);
                        } else {
                            MusicController.getInstance().insertStreamTrackFront(cursor.getString(1), cursor.getInt(0));
                        }
                    }

                    cursor.close();
                    replaced = MusicController.getInstance().startPlayback();
                }
            }
        }

        return replaced;
    }

    @Nullable
    public static Artist[] getArtistsById(int[] ids, Context context) {
        Artist[] artists = null;
        Cursor cursor;
        if (context != null && ids != null && ids.length != 0) {
            String joinedIds = AppUtils.joinInts(",", ids);
            if ((cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, "_id IN (" + joinedIds + ")", (String[]) null, "artist_key")) != null) {
                artists = new Artist[cursor.getCount()];
                int position = 0;

                for (; cursor.moveToNext(); ++position) {
                    artists[position] = new Artist(cursor.getInt(0), cursor.getString(1), cursor.getInt(3), cursor.getInt(2));
                }

                cursor.close();
            }
        }

        return artists;
    }

    /**
     * The result has the same length as the list; a null entry leaves 0 in its slot. Any element
     * that is not a MediaCategory fails the cast.
     */
    public static int[] getArtistIds(@NonNull List categories) {
        int[] ids = new int[categories.size()];

        for (int i = 0; i < categories.size(); ++i) {
            MediaCategory category = (MediaCategory) categories.get(i);
            if (category != null) {
                ids[i] = category.id;
            }
        }

        return ids;
    }

    @Nullable
    public static List getArtistTracks(int artistId, Context context) {
        if (context != null && artistId != -1) {
            Cursor cursor;
            List tracks;

            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                tracks = AudioLibraryDatabase.getArtistTracks(context, artistId);
            } else {
                String selection = "artist_id == " + artistId;
                String[] projection = new String[]{"_id"};
                if ((cursor = TrackUtils.queryLibraryTracks(context, TrackSorting.loadTrackSort(context, "Artist", "album,track"), projection, selection)) == null) {
                    tracks = new ArrayList<>(0);
                } else {
                    tracks = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        Track track = TrackUtils.getTrackById(cursor.getInt(0), context);
                        if (track != null)
                            tracks.add(track);
                    }

                    cursor.close();
                }
            }

            return tracks;
        } else {
            return null;
        }
    }

    @Nullable
    public static List getArtistAlbums(int artistId, Context context) {
        List albums = null;
        if (context != null && artistId != -1) {
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                albums = AudioLibraryDatabase.getArtistAlbums(context, artistId);
            } else {
                String[] projection = new String[]{"_id", "album", "numsongs", "artist", "maxyear"};
                String sortOrder = TrackSorting.loadAlbumSort(context, "Artist", TrackSorting.ALBUM_MAX_YEAR_DESC.sortClause);
                Cursor cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                        projection, null, null, sortOrder);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    } else {
                        albums = new ArrayList(cursor.getCount());
                        List seenTitles = new ArrayList(cursor.getCount());
                        // When merging is on, only the first row for each title is kept, and it
                        // gets subAlbums from getAlbumsByName. Example: two rows titled "Live"
                        // yield one Album. seenTitles is filled either way but is only checked
                        // when merging.
                        boolean mergeAlbums = AlbumLookup.isMergeAlbums(context);

                        while (cursor.moveToNext()) {
                            String title = cursor.getString(1);
                            if (mergeAlbums && seenTitles.contains(title))
                                continue;

                            Album album = new Album(cursor.getInt(0), title, cursor.getInt(2), cursor.getString(3), cursor.getString(4));
                            if (mergeAlbums)
                                album.subAlbums = AlbumLookup.getAlbumsByName(title,
                                        context, album.id);

                            albums.add(album);
                            seenTitles.add(title);
                        }

                        cursor.close();
                    }
                }
            }
        }

        return albums;
    }

    /**
     * Exact-name lookup with the name bound as a query argument. Returns null for a null context,
     * a null or empty name, a failed query, or any Throwable.
     */
    public static Artist getArtistByName(String name, Context context) {
        String[] projection = new String[]{"_id", "artist", "number_of_albums",
                "number_of_tracks"};

        Artist artist = null;

        try {
            Cursor cursor;
            if (context != null && name != null && name.length() != 0) {
                if ((cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        projection, "artist =?", new String[]{name}, "artist_key")) == null
                        )
                    return null;

                // Each matching row overwrites artist, so with several matches the last one in
                // artist_key order is returned, and null when nothing matches.
                while (cursor.moveToNext()) artist = new Artist(cursor.getInt(0),
                        cursor.getString(1), cursor.getInt(3),
                        cursor.getInt(2));

                if (cursor != null) cursor.close();
            }

        } catch (Throwable e) {
            return null;
        }
        return artist;
    }
}
