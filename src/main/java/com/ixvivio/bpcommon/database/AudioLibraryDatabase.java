/*
 * Builds and queries a SQLite catalogue of audio files. addTrack reads each file's tags with
 * jaudiotagger, finds or creates rows in the artist, album artist, album, genre and composer
 * lookup tables, then inserts one audio row and a genre map row. The read helpers query the audio
 * table and the aggregate views created in onCreate, and turn cursor rows into Track, Album,
 * Artist, Genre, Folder and Playlist objects; most catch their exceptions and return null, -1,
 * false or an empty result. Playlists live in audio_playlists, with members in audio_playlists_map
 * ordered by play_order, which the playlist methods shift to keep positions in step. Static
 * helpers reach the database through the lazily created singleton from getInstance, and the index
 * loaders also fill caches held in TrackUtils.
 */
package com.ixvivio.bpcommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.GenreNames;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.CachedTrackData;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * SQLite Database for storing information about the users audio-library<br>
 */
public class AudioLibraryDatabase extends SQLiteOpenHelper {

    /**
     * Column order is fixed and shared by every Track-building loop in this class: index 0 title,
     * 1 artist, 2 data, 3 id, 4 album_id, 5 album, 6 track, 7 duration. The Track constructor
     * receives them as id, data, title, artist, duration, album, album_id, track, so reordering
     * this array changes which value lands in each Track field.
     */
    private static final String[] trackColumns = new String[]{
            "title", "artist", "data", "id",
            "album_id", "album", "track",
            "duration"
    };

    /**
     * Singleton Instance.
     */
    private static volatile AudioLibraryDatabase instance;

    /**
     * Reads the use_custom_audio_lib flag from the default shared preferences. A null context and
     * a missing key both give false.
     */
    public static boolean isUseCustomAudioLib(Context context) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_custom_audio_lib", false);
        }
        return false;
    }

    /**
     * Stores the flag with commit(), which writes synchronously on the calling thread. A null
     * context makes the call do nothing.
     */
    public static void setUseCustomAudioLib(Context context, boolean useLib) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_custom_audio_lib", useLib).commit();
        }
    }

    /**
     * Reads the music_scanner_first flag. It is false by default and false for a null context.
     */
    public static boolean isMusicScannerFirst(Context context) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music_scanner_first", false);
        }
        return false;
    }

    /**
     * Writes the flag synchronously through commit(); a null context skips the write.
     */
    public static void setMusicScannerFirst(Context context, boolean musicScannerFirst) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("music_scanner_first", musicScannerFirst).commit();
        }
    }

    /**
     * Both fields are set once in the constructor from the current date: groupMode picks the
     * period and groupValue holds the matching Calendar field for today.
     */
    private int groupValue, groupMode;

    private AudioLibraryDatabase(Context context) {
        // Opens the database file named AudioLibrary at schema version 2. SQLiteOpenHelper calls
        // onCreate for a new file and onUpgrade when an existing file has an older version.
        super(context, "AudioLibrary", null, 2);

        Calendar cal = Calendar.getInstance();
        // When AppUtils.useStaticColorFilter is set, the mode is forced to 1, the week branch.
        // Otherwise it comes from the stored track time setting.
        groupMode = AppUtils.useStaticColorFilter ? 1 : AppSettings.getTrackTimeType(context);

        // Group by week, month or year of the current date
        if (groupMode == 1) {
            // Example: a date in the tenth week of the year stores 10 under mode 1. Mode 2 stores
            // Calendar.MONTH, which counts from 0, so March gives 2. Mode 3 stores the full year,
            // mode 4 stores a constant 1, and any other mode leaves groupValue at 0.
            groupValue = cal.get(Calendar.WEEK_OF_YEAR);
        } else if (groupMode == 2) {
            groupValue = cal.get(Calendar.MONTH);
        } else if (groupMode == 3) {
            groupValue = cal.get(Calendar.YEAR);
        } else if (groupMode == 4) {
            groupValue = 1;
        }

    }

    /**
     * Get AudioLibrary database, singleton instance.
     *
     * @param context
     * @return the database or NULL if failed
     */
    @Nullable
    public static AudioLibraryDatabase getInstance(Context context) {
        // Double-checked creation. The outer test skips the lock when an open instance exists, and
        // the same test is repeated inside the lock so two racing threads build only one helper. A
        // closed database also leads to a new instance.
        if (instance == null || !instance.getReadableDatabase().isOpen()) {
            synchronized (AudioLibraryDatabase.class) {
                // A null context can still get the existing open instance, because this branch is
                // reached only when a new instance is needed. In that case a null context yields
                // null.
                if (context != null) {

                    if (instance == null || !instance.getReadableDatabase().isOpen()) {
                        // The application context is kept, so the long-lived singleton does not
                        // hold on to an Activity or Service passed in by the caller.
                        context = context.getApplicationContext();
                        instance = new AudioLibraryDatabase(context);
                    }
                } else {
                    return null;
                }
            }
        }
        return instance;
    }

    /**
     * Runs once for a new database file. Every statement uses IF NOT EXISTS, so running it against
     * a partly built schema only adds what is missing. The audio table holds one row per indexed
     * file. The artists, composers, album_artists, albums and audio_genres tables are lookup
     * tables filled by the find-or-create methods. The views compute their counts live from audio.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Overall Audio File Information
        db.execSQL("CREATE TABLE IF NOT EXISTS audio(" +

                // Audio File
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "data TEXT, " +
                "folder TEXT, " +
                "title TEXT, " +
                "title_key TEXT, " +
                "duration INTEGER, " +
                "sample_rate REAL, " +
                "bitrate TEXT, " +
                "last_played INTEGER, " +
                "play_count_segment INTEGER, " +
                "play_count_total INTEGER, " +
                "track INTEGER, " +
                "disc INTEGER, " +
                "rating INTEGER, " +
                "year INTEGER, " +
                "composer TEXT, " +
                "composer_id INTEGER, " +
                "date_added INTEGER, " +

                // Artist
                "artist TEXT, " +
                "artist_key TEXT, " +
                "artist_id INTEGER, " +

                // Genre
                "genre TEXT, " +
                "genre_id INTEGER, " +

                // Album
                "album TEXT, " +
                "album_key TEXT, " +
                "album_id INTEGER, " +

                // Album Artist
                "album_artist_key TEXT, " +
                "album_artist_id INTEGER, " +
                "album_artist TEXT" +
                ")");

        // Artists Table
        db.execSQL("CREATE TABLE IF NOT EXISTS artists ("
                + "id INTEGER PRIMARY KEY,"
                + "artist_key TEXT NOT NULL,"
                + "artist TEXT NOT NULL UNIQUE);");

        // Composers Table
        db.execSQL("CREATE TABLE IF NOT EXISTS composers ("
                + "id INTEGER PRIMARY KEY,"
                + "composer TEXT NOT NULL UNIQUE);");

        // Album Artists Table
        db.execSQL("CREATE TABLE IF NOT EXISTS album_artists ("
                + "id INTEGER PRIMARY KEY,"
                + "album_artist TEXT NOT NULL UNIQUE);");

        // Artist Info View
        db.execSQL("CREATE VIEW IF NOT EXISTS artists_info"
                + " AS SELECT artist_id AS id, "
                + "artist, artist_key, "
                + "COUNT(DISTINCT album) AS number_of_albums, "
                + "COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id;");

        // Aggregates per album artist. Rows group by album_artist_id, so tracks without an album
        // artist (a NULL id) fall into one shared group. number_of_albums counts distinct album
        // names, so two different albums with the same title count once.
        db.execSQL("CREATE VIEW IF NOT EXISTS albumartists_info"
                + " AS SELECT album_artist_id AS id, " +
                "album_artist, " +
                "album_artist_key, " +
                "COUNT(DISTINCT album) AS number_of_albums, "
                + "COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY album_artist_id;");

        // The composer counterpart of artists_info. Tracks without a composer share the NULL
        // composer_id group.
        db.execSQL("CREATE VIEW IF NOT EXISTS composers_info"
                + " AS SELECT composer_id AS id, "
                + "composer, "
                + "COUNT(DISTINCT album) AS number_of_albums, "
                + "COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY composer_id;");

        // Lists each distinct artist and album pair found in audio. getArtistAlbums reads the
        // album ids for one artist from here.
        db.execSQL("CREATE VIEW IF NOT EXISTS artists_albums_map AS "
                + "SELECT DISTINCT "
                + "artist_id, "
                + "album_id"
                + " FROM audio;");

        // Read by getAlbumArtistAlbums to list the albums credited to one album artist id.
        db.execSQL("CREATE VIEW IF NOT EXISTS albumartists_albums_map AS "
                + "SELECT DISTINCT "
                + "album_artist_id, "
                + "album_id"
                + " FROM audio;");

        // Holds composer and album pairs in the same shape as the two map views above.
        db.execSQL("CREATE VIEW IF NOT EXISTS composers_albums_map AS "
                + "SELECT DISTINCT "
                + "composer_id, "
                + "album_id"
                + " FROM audio;");


        // Albums Table
        db.execSQL("CREATE TABLE IF NOT EXISTS albums ("
                + "album_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_key TEXT NOT NULL,"
                + "album TEXT NOT NULL,"
                + "artist TEXT NOT NULL,"
                + "folder TEXT NOT NULL,"
                + "cover_filepath TEXT,"
                + "thumb_high TEXT,"
                + "thumb_low TEXT"
                + ");");

        // Audio Album Info View
        db.execSQL("CREATE VIEW IF NOT EXISTS albums_info"
                + " AS SELECT audio.album_id AS album_id, "
                + "audio.album AS album, "
                + "album_key, "
                + "album_artist, "
                + "album_artist_key, "
                + "MAX(date_added) AS date_added, "
                + "MIN(year) AS minyear, "
                + "MAX(year) AS maxyear, "
                + "artist_id, "
                + "artist_key, "
                + "count(*) AS numsongs"
                + " FROM audio GROUP BY audio.album_id;");


        // One row per distinct parent folder of indexed files, read by getFolders. Files whose
        // folder is NULL produce a NULL row, which getFolders skips.
        db.execSQL("CREATE VIEW IF NOT EXISTS folders AS "
                + "SELECT folder, "
                + "COUNT(DISTINCT album) AS number_of_albums, "
                + "count(*) AS number_of_tracks"
                + " FROM audio GROUP BY audio.folder;");

        // Genre table
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_genres ("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT NOT NULL UNIQUE);");

        // Genre-Map table
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_genres_map ("
                + "id INTEGER PRIMARY KEY,"
                + "track_id INTEGER NOT NULL,"
                + "genre_id INTEGER NOT NULL"
                + ");");

        // Genre Trigger
        db.execSQL("CREATE TRIGGER IF NOT EXISTS audio_genres_cleanup DELETE ON audio_genres BEGIN"
                + " DELETE FROM audio_genres_map WHERE genre_id = old.id;"
                + "END");

        // Playlists Table
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_playlists ("
                + "id INTEGER PRIMARY KEY,"
                + "data TEXT,"
                + "name TEXT NOT NULL,"
                + "date_added INTEGER,"
                + "date_modified INTEGER"
                + ");");

        // Playlist membership. Each row places one track id in one playlist at a play_order.
        // Nothing here makes playlist_id and track_id unique, so a track can appear more than
        // once. The trigger that follows removes a playlist's rows when its audio_playlists row is
        // deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_playlists_map ("
                + "_id INTEGER PRIMARY KEY,"
                + "track_id INTEGER NOT NULL,"
                + "playlist_id INTEGER NOT NULL,"
                + "play_order INTEGER NOT NULL,"
                + "date_added INTEGER NOT NULL"
                + ");");

        // Audio playlist cleanup trigger
        db.execSQL("CREATE TRIGGER IF NOT EXISTS audio_playlists_cleanup DELETE ON audio_playlists BEGIN"
                + " DELETE FROM audio_playlists_map WHERE playlist_id = old.id;"
                + "END");
    }

    /**
     * Adds a file to AudioLibrary
     *
     * @param context
     * @param file    the file to index
     * @return true if it was added
     */
    public final synchronized boolean addTrack(Context context, @NonNull File file, boolean shortFilter) {

        // Reads the file's tags and audio header, resolves the lookup ids and inserts one audio
        // row. The method is synchronized on this helper, so two addTrack calls cannot interleave
        // their find-or-create lookups. It returns false for unreadable files, .m3u files, names
        // without an extension dot, failed artist or album lookups and a failed insert. Any other
        // exception is logged and also gives false. It does not check whether the path is already
        // in audio; hasTrackPath answers that.
        try {

            // getWritableDatabase opens or creates the file and may run onCreate or onUpgrade
            // first. A closed handle ends the call with false.
            SQLiteDatabase db = getWritableDatabase();
            if (!db.isOpen()) {
                return false;
            }

            try {
                // Unreadable files give false before any tag parsing. The check that follows
                // excludes only .m3u, matched on the lower-cased full path, so other non-audio
                // files still reach the tag reader.
                if (!file.canRead()) {
                    return false;
                }

                // No Playlist files!
                if (file.getAbsolutePath().toLowerCase().endsWith(".m3u")) {
                    return false;
                }

                // read file
                AudioFile af = null;
                Tag tag = null;
                AudioHeader ah = null;
                try {
                    // Tag reading failures of any kind, including Errors, are swallowed. The file
                    // is then indexed from its name and folder alone, with no tag values,
                    // duration, sample rate or bitrate.
                    af = AudioFileIO.read(file);
                    if (af != null) {
                        tag = af.getTag();
                    }
                } catch (Throwable e) {
                    AppUtils.noOpM();
                }


                try {
                    if (af != null) {
                        // The header is read in its own try, so a file whose tag cannot be read
                        // can still supply its duration.
                        ah = af.getAudioHeader();
                    }
                } catch (Throwable e) {
                }
                ContentValues values = new ContentValues();

                // Title
                String filename = file.getName();
                // lastIndexOf gives -1 for a name without a dot, and substring(0, -1) then throws.
                // The outer catch logs this and the file is not indexed. Example: "Song.flac"
                // gives the fallback title "Song".
                int point = filename.lastIndexOf(".");
                String fe = filename.substring(0, point);
                // The title tag wins, and the file name without its extension is the default when
                // the tag is absent. The file name also replaces a tag that is present but empty.
                // A name that is only an extension, such as ".mp3", leaves an empty stem and gets
                // the title <unknown>.
                String title = getTagValue(tag, FieldKey.TITLE, fe);
                if (title == null || title.isEmpty()) {
                    if (fe.isEmpty()) {
                        title = "<unknown>";
                    } else {
                        title = fe;
                    }
                }
                values.put("title", title);
                // title_key holds TrackUtils.getSortName's form of the title. getAllTracks and
                // loadLibraryIndex use it as their default sort column.
                String titleKey = TrackUtils.getSortName(title);
                values.put("title_key", titleKey);

                // DATA
                values.put("data", file.getAbsolutePath());

                // FOLDER
                values.put("folder", file.getParent());

                // Duration
                if (ah != null) {
                    // getTrackLength reports whole seconds, so a 215 s track is stored as 215000
                    // ms. Without a header the duration column stays NULL.
                    int duration = ah.getTrackLength() * 1000;
                    values.put("duration", duration);
                }

                // Artist and Artist ID
                String artist = getTagValue(tag, FieldKey.ARTIST, "<unknown>");
                // An empty artist tag, or the literal <unknown>, falls back to the album artist
                // tag, and to <unknown> when that tag is missing as well.
                if (artist == null || artist.length() == 0 || artist.equals("<unknown>")) {
                    artist = getTagValue(tag, FieldKey.ALBUM_ARTIST, "<unknown>");
                }
                // getArtistId finds or creates the artists row. Without an artist id the track is
                // not indexed at all. This differs from album artist, genre and composer, whose
                // columns are simply left NULL when their lookup fails.
                int artistId = getArtistId(artist);
                if (artistId != -1) {
                    values.put("artist_id", artistId);
                    String artisKey = TrackUtils.getSortName(artist);
                    values.put("artist_key", artisKey);
                    values.put("artist", artist);
                } else {
                    return false;
                }

                // Album Artist
                String albumArtist = getTagValue(tag, FieldKey.ALBUM_ARTIST, artist);
                // The album artist defaults to the artist. An empty value or the text "null" skips
                // all three album artist columns, and the track then groups under the NULL id in
                // albumartists_info.
                if (!AppUtils.isEmptyString(albumArtist) && !albumArtist.equals("null")) {
                    int albumArtistId = getAlbumArtistId(albumArtist);

                    if (albumArtistId != -1) {
                        values.put("album_artist_id", albumArtistId);
                        values.put("album_artist", albumArtist);
                        String albumArtKey = TrackUtils.getSortName(albumArtist);
                        values.put("album_artist_key", albumArtKey);
                    }
                }

                // ALBUM
                String album = getTagValue(tag, FieldKey.ALBUM,
                        file.getParentFile().getName());

                // The album name defaults to the parent folder's name, so an untagged file in
                // /Music/Blue gets the album Blue. A null album ends the call with false.
                if (album == null) {
                    return false;
                }
                // The albums row needs an artist because that column is NOT NULL, so a null album
                // artist falls back to the track artist here.
                if (albumArtist == null) {
                    albumArtist = artist;
                }

                // Albums are keyed by name plus folder. The same album name in two folders yields
                // two album ids, and one folder holding two album names yields two rows. The cover
                // search uses this file's path.
                int albumId = getAlbumId(context, album, albumArtist, file.getAbsolutePath(), file.getParent());
                if (albumId != -1) {
                    values.put("album_id", albumId);
                    values.put("album", album);
                    String albumKey = TrackUtils.getSortName(album);
                    values.put("album_key", albumKey);
                } else {
                    return false;
                }

                // GENRE
                String genre = getTagValue(tag, FieldKey.GENRE, null);
                // Stays -1 unless a genre id is found. The genre map row after the insert is
                // written only for a valid id.
                int genreId = -1;

                if (genre != null && genre.trim().length() > 0) {
                    int genreIndex = -1;

                    // Short values of up to five characters are tried as numeric genre codes. For
                    // example, "12" parses to 12. "(12)" fails at first; its first and last
                    // characters are then stripped and "12" parses. A found index replaces the
                    // text with the result of GenreNames.getGenreName.
                    if (genre.length() <= 5) {
                        try {
                            genreIndex = Integer.parseInt(genre);
                        } catch (NumberFormatException e) {
                            try {
                                genreIndex = Integer.parseInt(genre.substring(1,
                                        genre.length() - 1));
                            } catch (Throwable e1) {
                                // Cant be parsed
                            }
                        }
                        if (genreIndex != -1) {

                            String genAttempt = GenreNames.getGenreName(genreIndex);
                            genre = genAttempt;
                        }
                    }

                    // Check for legacy genre tags
                    if (genreIndex == -1 && genre.contains("(") && genre.contains(")")) {
                        try {
                            String tmpVal = genre;
                            int start = tmpVal.indexOf("(") + 1;
                            int end = tmpVal.indexOf(")");

                            AppUtils.log("Trying: " + tmpVal.substring(start, end));
                            String genAttempt = GenreNames.getGenreName(Integer.parseInt(
                                    tmpVal.substring(start, end)));
                            AppUtils.log("Found genre: " + genAttempt);
                            genre = genAttempt;

                        } catch (Throwable e) {
                            AppUtils.noOpM();
                        }
                    }
                    // Convert capital letter
                    if (genre != null && genre.length() > 1
                            && Character.isLowerCase(genre.charAt(0))) {
                        // Only the first character is upper-cased, and only for names longer than
                        // one character: "rock" becomes "Rock", while "r" stays as it is.
                        genre = Character.toUpperCase(genre.charAt(0))
                                + genre.substring(1);
                    }

                    if (genre != null) {
                        // getGenreId finds or creates the audio_genres row for this exact name.
                        // SQLite's default = comparison is case-sensitive, so "Rock" and "ROCK"
                        // become two genres.
                        genreId = getGenreId(genre);
                        if (genreId != -1) {
                            values.put("genre_id", genreId);
                            values.put("genre", genre);
                        }
                    }

                }

                if (af != null) {
                    try {
                        AudioHeader header = af.getAudioHeader();
                        // The header is fetched again here. A non-positive sample rate is stored
                        // as -1, which getTrackInfo then skips.
                        double sampleRate = header.getSampleRateAsNumber();
                        if (sampleRate > 0) {
                            values.put("sample_rate", sampleRate);
                        } else {
                            values.put("sample_rate", -1);
                        }
                        String bitRate = header.getBitRate();
                        // The bitrate text is kept only when it is 2 to 8 characters long.
                        // getTrackInfo applies the same bounds when reading it back.
                        if (bitRate != null && bitRate.length() > 1 && bitRate.length() < 9) {
                            values.put("bitrate", bitRate);
                        }
                    } catch (Throwable e) {
                    }
                }

                // Rating
                String strRating = getTagValue(tag, FieldKey.RATING, null);
                // A non-numeric rating is dropped silently by the empty catch, leaving the column
                // NULL.
                if (strRating != null) {
                    try {
                        values.put("rating", Integer.parseInt(strRating));
                    } catch (Throwable e) {
                    }
                }

                // Year
                String strYear = getTagValue(tag, FieldKey.YEAR, null);
                // Example: "2004-05-12" fails parseInt, so its first four characters give 2004.
                // "n/a" fails and is shorter than four characters, so year stays NULL. The literal
                // text "null" is treated as absent.
                if (strYear != null && strYear.length() > 0 && !strYear.equals("null")) {
                    try {
                        values.put("year", Integer.parseInt(strYear));
                    } catch (NumberFormatException e) {
                        // Attempt to fetch year from year field
                        if (strYear.length() >= 4) {
                            try {
                                values.put("year", Integer.parseInt(strYear.substring(0, 4)));
                            } catch (NumberFormatException e1) {
                                AppUtils.noOpM();
                            }
                        }

                    }
                }

                // Track Number
                String strTrack = getTagValue(tag, FieldKey.TRACK, null);
                // Track and disc numbers must be plain integers. A value such as "3/12" throws
                // NumberFormatException and leaves the column NULL.
                if (strTrack != null && !strTrack.equals("null")) {
                    try {
                        values.put("track", Integer.parseInt(strTrack));
                    } catch (NumberFormatException e) {
                        AppUtils.noOpM();
                    }
                }

                // Disc Number
                String strDisc = getTagValue(tag, FieldKey.DISC_NO, null);
                if (strDisc != null && !strDisc.equals("null")) {
                    try {
                        values.put("disc", Integer.parseInt(strDisc));
                    } catch (NumberFormatException e) {
                        AppUtils.noOpM();
                    }
                }

                // COMPOSER
                String composer = getTagValue(tag, FieldKey.COMPOSER, null);
                // Composer is optional. An empty value or the text "null" leaves composer and
                // composer_id NULL, which groups the track under the NULL id in composers_info.
                if (!AppUtils.isEmptyString(composer) && !composer.equals("null")) {
                    int composerId = getComposerId(composer);
                    if (composerId != -1) {
                        values.put("composer_id", composerId);
                        values.put("composer", composer);
                    }
                }

                // New rows start with zero play counts and last_played 0. date_added, in epoch
                // milliseconds, drives getRecentlyAdded and the MAX(date_added) in albums_info.
                values.put("date_added", System.currentTimeMillis());
                values.put("play_count_total", 0);
                values.put("play_count_segment", 0);
                values.put("last_played", 0);

                // insert
                int result = (int) db.insert("audio", null, values);

                // insert returns the new rowid, which equals id because id is the INTEGER PRIMARY
                // KEY; -1 means the insert failed. The int cast keeps the value exact only while
                // rowids stay below 2^31.
                if (result == -1) {
                    return false;
                } else {
                    // Add Genre Entry

                    if (genreId != -1) {
                        try {
                            // The genre map insert runs outside any transaction. If it fails, the
                            // failure is logged, the audio row stays without its map entry, and
                            // the method still returns true.
                            db = getWritableDatabase();
                            if (db.isOpen()) {
                                ContentValues vals = new ContentValues(2);
                                vals.put("genre_id", genreId);
                                vals.put("track_id", result);
                                db.insert("audio_genres_map", null, vals);
                            }

                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }

                    return true;
                }
            } catch (Throwable e) {
                // Errors after the handle was obtained, including Errors thrown during parsing,
                // are logged and give false.
                AppUtils.logException(e);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Assigns one genre to a batch of tracks in a single transaction. It inserts a map row per
     * track id and writes genre_id and genre into the matching audio rows. The transaction is
     * marked successful only when the audio update touched at least one row; otherwise
     * endTransaction rolls back the map inserts too. A null instance or an empty id array gives
     * false.
     */
    public static boolean addTracksToGenre(Context context, int genreId, String genreName,
                                           int[] trackIds) {
        AudioLibraryDatabase db = getInstance(context);
        if (db == null) {
            return false;
        }
        if (AppUtils.isEmptyIntArray(trackIds)) {
            return false;
        }

        SQLiteDatabase writeDB = db.getWritableDatabase();
        writeDB.beginTransaction();
        try {
            if (!writeDB.isOpen()) {
                return false;
            }

            // Map rows are inserted without checking for existing ones, so repeating the call for
            // the same track adds another map row for it.
            for (int s : trackIds) {
                ContentValues values = new ContentValues(2);
                values.put("genre_id", genreId);
                values.put("track_id", s);
                writeDB.insert("audio_genres_map", null, values);
            }

            ContentValues values = new ContentValues(2);
            values.put("genre_id", genreId);
            values.put("genre", genreName);
            // The ids are joined with commas into the IN clause; for example, {4, 9} gives id IN
            // (4,9). Ids that match no audio row add map rows but do not count toward the update
            // total.
            int rows = writeDB.update("audio", values,
                    "id IN (" + AppUtils.joinInts(",", trackIds) + ")", null);
            if (rows > 0) {
                writeDB.setTransactionSuccessful();
            }

            getTrackGenre(context, trackIds[0]);

            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            writeDB.endTransaction();
        }
        return false;
    }

    /**
     * Gets the ID of an album matching the specified name and folder,
     * creating the album if it does not exist yet.
     *
     * @param context    the context
     * @param albumName  name of the album
     * @param artistName name of the artist
     * @param dataPath   (for cover-art)
     * @param parentPath the folder the album is located in
     * @return the id or -1 if unable to get one
     */
    public final int getAlbumId(Context context, @NonNull String albumName,
                                String artistName, String dataPath, String parentPath) {
        // Find-or-create. It queries albums by exact name and folder and returns the existing id;
        // otherwise it inserts a row with a sort key and a cover path. Ordering by album_id
        // ascending makes the loop keep the largest matching id when several rows match. It
        // returns -1 for a closed handle, a failed insert or any exception.
        try {
            String[] columns = new String[]{"album_id"};

            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query("albums", columns, "album =? AND folder =?", new String[]{
                    albumName, parentPath}, null, null,
                    "album_id ASC");

            if (cursor == null) {
                return -1;
            }

            int id = -1;
            while (cursor.moveToNext()) {

                id = cursor.getInt(0);
            }
            cursor.close();

            if (id != -1) {
                return id;
            } else {
                // Need to Create Album

                db = getWritableDatabase();
                if (!db.isOpen()) {
                    return -1;
                }

                ContentValues values = new ContentValues(1);
                values.put("artist", artistName);
                values.put("folder", parentPath);
                values.put("album", albumName);

                String album_key = TrackUtils.getSortName(albumName);
                values.put("album_key", album_key);

                // Find Cover art
                String coverPath = findCoverPath(context, albumName, dataPath);
                values.put("cover_filepath", coverPath);

                // The returned rowid equals album_id, because album_id is the INTEGER PRIMARY KEY
                // AUTOINCREMENT column.
                int result = (int) db.insert("albums", null, values);

                if (result != -1) {
                    return result;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Finds a cover for an album: a large embedded image, an image file in the
     * track's folder, or else a small embedded image.
     */
    private static String findCoverPath(Context context,
                                        @NonNull String albumName, String path) {
        // Stays null unless a cover is saved or found. It is returned after the folder scan or
        // after an exception.
        String coverPath = null;

        try {

            new File(path);

            // Large embedded art wins outright: a bitmap wider than 299 pixels is written to a
            // JPEG and that path is returned. Narrower art is held back as the last resort after
            // the folder scan. If saving fails, the folder scan still runs.
            Bitmap embeddedCover = AlbumArtUtils.readEmbeddedArt(path);
            if (embeddedCover != null) {
                if (embeddedCover.getWidth() > 299) {
                    coverPath = saveBitmapCover(context, albumName, embeddedCover);
                    if (coverPath != null) {
                        return coverPath;
                    }
                }

            }

            // Uses '/' as the separator to find the folder. A path with no separator, or with only
            // a leading one, skips the folder scan.
            int sepPosition = path.lastIndexOf('/');
            if (sepPosition > 0) {
                String fileCoverPath = null;

                path = path.substring(0, sepPosition);

                File downloads = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                // Files in the public Downloads folder are not scanned for images. The embedded
                // fallback after the scan still applies to them.
                if (!path.equalsIgnoreCase(downloads.getAbsolutePath())) {
                    String[] foundFiles = new File(path).list();
                    // An unreadable folder, where list() returns null, ends the search with null.
                    // In that case even a small embedded image is not saved.
                    if (foundFiles == null) {
                        return null;
                    }

                    // Lower numbers rank better: 1 for albumart*large.jpg, 2 for any name
                    // containing albumart and ending in .jpg, 3 for any .jpg, and 4 for any .png.
                    // An exact albumart.jpg stops the scan at once. Names are compared
                    // lower-cased, and the list is walked from its end, so among equal ranks the
                    // last listed name wins. Example: [cover.png, front.jpg, AlbumArtSmall.jpg]
                    // picks AlbumArtSmall.jpg with rank 2.
                    int imagePrioritet = 1000;
                    for (int i = foundFiles.length - 1; i >= 0; i--) {
                        String fileName = foundFiles[i].toLowerCase();
                        if (fileName.equals("albumart.jpg")) {
                            fileCoverPath = foundFiles[i];
                            break;
                        }
                        if (fileName.startsWith("albumart")
                                && fileName.endsWith("large.jpg")
                                && imagePrioritet > 1) {
                            fileCoverPath = foundFiles[i];
                            imagePrioritet = 1;
                        } else if (fileName.contains("albumart")
                                && fileName.endsWith(".jpg")
                                && imagePrioritet > 2) {
                            fileCoverPath = foundFiles[i];
                            imagePrioritet = 2;
                        } else if (fileName.endsWith(".jpg")
                                && imagePrioritet > 3) {
                            fileCoverPath = foundFiles[i];
                            imagePrioritet = 3;
                        } else if (fileName.endsWith(".png")
                                && imagePrioritet > 4) {
                            fileCoverPath = foundFiles[i];
                            imagePrioritet = 4;
                        }
                    }
                }

                if (fileCoverPath != null) {
                    // The name in its original case from list() is joined to the folder, and its
                    // existence is checked again before the path is returned.
                    File pathFile = new File(path, fileCoverPath);
                    if (pathFile.exists()) {
                        return pathFile.getAbsolutePath();
                    }
                }
            }

            // Fallback: small embedded art is saved only when no folder image was found.
            if (embeddedCover != null) {
                coverPath = saveBitmapCover(context, albumName, embeddedCover);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return coverPath;
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 into AppUtils.getAlbumsDirectory and returns its
     * absolute path. The file is named by the current epoch milliseconds. It returns null when
     * there is no directory, when compress reports failure, or on any exception.
     */
    @Nullable
    private static String saveBitmapCover(Context context, @NonNull String logString,
                                          Bitmap embCover) {
        try {
            File coverDir = AppUtils.getAlbumsDirectory(context);
            if (coverDir != null) {

                File fileName = new File(coverDir,
                        String.valueOf(System.currentTimeMillis()));
                FileOutputStream out = new FileOutputStream(fileName);

                if (embCover.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                    out.close();
                    return fileName.getAbsolutePath();
                } else {
                    out.close();
                }

            }
        } catch (Exception e) {
            AppUtils.noOpM();
        }
        return null;
    }

    /**
     * Gets the id of an artist matching the specified name, creating the artist if missing.
     *
     * @param artistName name of the artist
     * @return the id or -1 if unable to get one
     */
    public final int getArtistId(@NonNull String artistName) {
        // Follows the same find-or-create pattern as getAlbumId, keyed only on the exact artist
        // name. The UNIQUE constraint on artists.artist makes a duplicate insert fail, so a second
        // row for the same name cannot be added; that path returns -1.
        try {
            String[] columns = new String[]{"id"};

            SQLiteDatabase readDb = getReadableDatabase();

            Cursor cursor = readDb.query("artists", columns,
                    "artist =?", new String[]{artistName}, null,
                    null, "id ASC");

            if (cursor == null) {
                return -1;
            }

            int id = -1;
            while (cursor.moveToNext()) {

                id = cursor.getInt(0);
            }
            cursor.close();

            if (id != -1) {
                return id;
            } else {
                // Need to Create Artist

                SQLiteDatabase db = getWritableDatabase();
                if (!db.isOpen()) {
                    return -1;
                }

                ContentValues values = new ContentValues(1);
                values.put("artist", artistName);

                // artist_key stores TrackUtils.getSortName(artistName). The artists_info view
                // takes its artist_key from audio rows, which addTrack fills the same way.
                String artistKey = TrackUtils.getSortName(artistName);
                values.put("artist_key", artistKey);

                int result = (int) db.insert("artists", null, values);
                if (result != -1) {
                    return result;
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Gets the id of a genre matching the specified name, creating the genre if missing.
     *
     * @param genreName name of the genre
     * @return the id or -1 if unable to get one
     */
    public final int getGenreId(@NonNull String genreName) {
        // Find-or-create on audio_genres by exact name. The UNIQUE constraint on name keeps the
        // lookup to at most one row, so the loop's last-row rule returns that row's id.
        try {
            String[] columns = new String[]{"id"};

            SQLiteDatabase readDb = getReadableDatabase();

            Cursor cursor = readDb.query("audio_genres", columns,
                    "name =?", new String[]{genreName}, null,
                    null, null);

            if (cursor == null) {
                return -1;
            }

            int id = -1;
            while (cursor.moveToNext()) {

                id = cursor.getInt(0);
            }

            cursor.close();
            if (id != -1) {
                return id;
            } else {
                // Need to Create Genre

                SQLiteDatabase db = getWritableDatabase();
                if (!db.isOpen()) {
                    return -1;
                }

                ContentValues values = new ContentValues(1);
                values.put("name", genreName);

                int result = (int) db.insert("audio_genres", null, values);
                if (result != -1) {
                    return result;
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Find-or-create on album_artists by exact name. It is private and called only by addTrack,
     * where -1 just leaves the album artist columns empty.
     */
    private int getAlbumArtistId(@NonNull String albumArtistName) {
        try {
            String[] columns = new String[]{"id"};

            SQLiteDatabase readDb = getReadableDatabase();

            Cursor cursor = readDb.query("album_artists", columns,
                    "album_artist =?", new String[]{albumArtistName}, null,
                    null, null);

            if (cursor == null) {
                return -1;
            }

            int id = -1;
            while (cursor.moveToNext()) {

                id = cursor.getInt(0);
            }

            cursor.close();
            if (id != -1) {
                return id;
            } else {
                // Need to Create Album Artist

                SQLiteDatabase db = getWritableDatabase();
                if (!db.isOpen()) {
                    return -1;
                }

                ContentValues values = new ContentValues(1);
                values.put("album_artist", albumArtistName);

                int result = (int) db.insert("album_artists", null, values);
                if (result != -1) {
                    return result;
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * The composer version of the same find-or-create lookup. It is private and called only from
     * addTrack, where -1 leaves the composer columns NULL.
     */
    private int getComposerId(@NonNull String name) {
        try {
            String[] columns = new String[]{"id"};

            SQLiteDatabase readDb = getReadableDatabase();

            Cursor cursor = readDb.query("composers", columns,
                    "composer =?", new String[]{name}, null,
                    null, null);

            if (cursor == null) {
                return -1;
            }

            int id = -1;
            while (cursor.moveToNext()) {

                id = cursor.getInt(0);
            }

            cursor.close();
            if (id != -1) {
                return id;
            } else {
                // Need to Create Composer

                SQLiteDatabase db = getWritableDatabase();
                if (!db.isOpen()) {
                    return -1;
                }

                ContentValues values = new ContentValues(1);
                values.put("composer", name);

                int result = (int) db.insert("composers", null, values);
                if (result != -1) {
                    return result;
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Returns the first value of the field only when a tag exists and has that field, so a null
     * tag from an unparsed file always yields the default. A field that is present but empty
     * returns whatever getFirst gives, and callers test for emptiness themselves.
     */
    @Nullable
    private static String getTagValue(Tag tag, FieldKey key, String defaultValue) {
        if (tag != null && tag.hasField(key)) {
            return tag.getFirst(key);
        }
        return defaultValue;
    }

    /**
     * Count Rows in the given table.
     *
     * @param table
     * @return number of rows, -1 if database failed.
     */
    public final int countRows(String table) {
        // Counts by opening a cursor over all rows and columns of the named table and reading
        // getCount, so the cost grows with the table. The table name goes into the SQL as is. A
        // result of -1 means a closed handle, a null cursor or an exception.
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (!db.isOpen()) {
                return -1;
            }

            Cursor cursor = db.query(table, null, null, null, null, null, null, null);
            if (cursor == null) {
                return -1;
            }

            int count = cursor.getCount();
            cursor.close();
            return count;

        } catch (IllegalStateException e) {
            AppUtils.noOpM();
        } catch (SQLException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * More info about the track, format, samplerate etc.
     *
     * @param context
     * @param info
     * @return
     */
    @NonNull
    public static String getTrackInfo(Context context, Track info) {
        // Builds a line such as "44.1KHZ 320kbps MP3". A sample rate of 44100 is above 1000, so it
        // is divided to 44.1 and given the KHZ suffix. A bitrate of "320" passes the
        // 2-to-8-character check. The text after the last dot of the path is upper-cased. A stored
        // rate of -1 is skipped, but the separating space is still added.
        if (info == null) {
            return "";
        }

        try {
            AudioLibraryDatabase db = getInstance(context);
            if (db == null) {
                return "";
            }

            String[] columns = new String[]{"sample_rate", "bitrate"};

            SQLiteDatabase readDB = db.getReadableDatabase();
            // The row is found by the exact path bound as an argument, so only a track indexed
            // under that same absolute path matches.
            Cursor cursor = readDB.query("audio", columns, "data =?", new String[]{info.path}, null,
                    null, null);

            if (cursor == null) {
                return "";
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return "";
            }

            cursor.moveToFirst();
            StringBuilder sb = new StringBuilder();
            double sampleRate = cursor.getDouble(0);

            if (sampleRate > 0) {
                if (sampleRate > 1000) {
                    double khz = sampleRate / 1000d;
                    sb.append(khz);
                    sb.append("KHZ");
                } else {
                    sb.append(sampleRate);
                    sb.append("HZ");
                }
            }
            sb.append(' ');

            String bitRate = cursor.getString(1);
            if (bitRate != null && bitRate.length() > 1 && bitRate.length() < 9) {
                sb.append(bitRate);
                sb.append("kbps");
                sb.append(' ');
            }

            cursor.close();

            // A path with no dot gives index 0, and the whole path is then upper-cased and
            // appended as the format.
            int formatStartIndex = info.path.lastIndexOf('.') + 1;
            sb.append(info.path.substring(formatStartIndex, info.path.length())
                    .toUpperCase());

            return sb.toString();

        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return "";
    }

    /**
     * Returns the tracks of one artist. They are sorted by the clause TrackSorting stores under
     * Artist_Custom, or by album and then track number by default. The integer id is concatenated
     * into the where clause.
     */
    @Nullable
    public static List getArtistTracks(Context context, int artistId) {
        String sortOrder = TrackSorting.loadTrackSort(context,
                "Artist_Custom", "album,track");
        return queryTracks(context, "artist_id == " + artistId, (String[]) null,
                sortOrder, (String) null);
    }

    /**
     * Returns the tracks credited to one album artist id. The sort comes from the stored
     * AlbumArtist clause, defaulting to album and then track number.
     */
    @Nullable
    public static List getAlbumArtistTracks(Context context, int albumArtistId) {
        String sortOrder = TrackSorting.loadTrackSort(context,
                "AlbumArtist", "album,track");
        return queryTracks(context, "album_artist_id == " + albumArtistId,
                (String[]) null, sortOrder, (String) null);
    }

    /**
     * Returns the tracks of one album in the stored Album_Custom order, by track number by
     * default.
     */
    @Nullable
    public static List getAlbumTracks(Context context, int albumId) {
        String sortOrder =
                TrackSorting.loadTrackSort(context, "Album_Custom", "track");
        return queryTracks(context, "album_id == " + albumId, (String[]) null,
                sortOrder, (String) null);
    }

    /**
     * Matches folder tracks by exact parent path through a bound argument, sorted by the stored
     * Folder_Custom order or by file path. Subfolders are not included, because folder holds each
     * file's direct parent.
     */
    @Nullable
    public static List getFolderTracks(Context context, String folderPath) {
        String sortOrder = TrackSorting.loadTrackSort(context, "Folder_Custom",
                "data");

        return queryTracks(context, "folder = ?", new String[]{folderPath},
                sortOrder, null);
    }

    /**
     * Get tracks in a specified folder, sorted by Sort-Options
     *
     * @param context
     * @param folderPath path of the folder
     * @return the tracks, NULL if failed.
     */
    @Nullable
    public static List getFolderTracksSorted(Context context, String folderPath) {
        // Runs the same folder query as getFolderTracks, written out inline. No rows give an empty
        // list, and failures give null, as in queryTracks.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String sortOrder = TrackSorting.loadTrackSort(context,
                    "Folder_Custom", "data");

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio", trackColumns, "folder = ?",
                    new String[]{folderPath}, null, null,
                    sortOrder, null);

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            List l = new ArrayList<>(count + 1);

            while (cursor.moveToNext()) {
                l.add(new Track(cursor.getInt(3), cursor.getString(2),
                        cursor.getString(0), cursor.getString(1),
                        cursor.getInt(7), cursor.getString(5),
                        cursor.getInt(4), cursor.getInt(6)));
            }

            cursor.close();
            return l;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Selects on audio.genre_id only, so a track counts here through the genre stored on its audio
     * row, not through its audio_genres_map entries.
     */
    @Nullable
    public static List getGenreTracks(Context context, int id) {
        String sortOrder = TrackSorting.loadTrackSort(context, "Genre_Custom",
                "album,track");
        return queryTracks(context, "genre_id == " + id, (String[]) null,
                sortOrder, (String) null);
    }

    /**
     * Gets all Tracks in the Track-Library
     *
     * @param context
     * @return the list of Tracks, or NULL if failed.
     */
    @Nullable
    public static List getAllTracks(Context context) {
        // Returns every audio row with no filter. The stored Library sort falls back to title_key.
        String sortOrder =
                TrackSorting.loadTrackSort(context, "Library", "title_key");
        return queryTracks(context, (String) null, (String[]) null, sortOrder, (String) null);
    }

    @Nullable
    public static List getRecentlyAdded(Context context, int amount) {
        // Returns the newest rows by date_added. amount becomes the LIMIT text, so 25 gives the 25
        // most recently indexed tracks.
        return queryTracks(context, (String) null, (String[]) null, "date_added DESC",
                String.valueOf(amount));
    }

    /**
     * Builds the full library list with an optional letter index and caches it. Entry 0 of the
     * array is Track.shuffleTrack, and real tracks start at 1. Each track is also put into
     * TrackUtils.songCache, and the finished index is stored in TrackUtils.libraryCache as a soft
     * reference. It returns null for a null context, an empty result or an error.
     */
    @Nullable
    public static ItemIndex2 loadLibraryIndex(Context context) {
        if (context == null) {
            return null;
        }
        AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
        try {
            String sortOrder =
                    TrackSorting.loadTrackSort(context, "Library_Custom", "title_key");
            // The forced A-Z preference overrides the stored sort with title ascending, which is
            // also one of the clauses that turns on the letter index.
            if (TrackUtils.isForceAzSort(context)) {
                sortOrder = "title ASC";
            }
            String filter = null;
            // When short tracks are hidden, TrackUtils.shortTrackFilter becomes the where clause,
            // and hidden tracks are then neither listed nor cached.
            if (TrackUtils.shouldHideShortTracks(context)) {
                filter = TrackUtils.shortTrackFilter;
            }
            Cursor cursor = db.getReadableDatabase().query("audio", trackColumns,
                    filter, (String[]) null, null, null, sortOrder);

            if (cursor == null) {
                return null;
            }

            // Library is indexed with letters only when sorted by title
            boolean indexed = ("title_key DESC".equals(sortOrder))
                    || ("title_key ASC".equals(sortOrder))
                    || ("title DESC".equals(sortOrder))
                    || ("title_key".equals(sortOrder))
                    || ("title ASC".equals(sortOrder));

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            int count = cursor.getCount();
            // One extra slot is reserved for the shuffle entry. Three rows give an array of 4,
            // with tracks at positions 1 to 3.
            Track[] array = new Track[count + 1];
            int track = 1;

            // letters holds one entry per letter section in the order found. previousLetter starts
            // as '?', so the first track normally opens a section.
            List letters = indexed ? new ArrayList(60) : null;
            char previousLetter = '?';
            ItemIndex2 libIndex = new ItemIndex2();

            // songCache is shared with getTrackById, which takes the same lock when it writes.
            synchronized (TrackUtils.songCache) {
                while (true) {
                    // The sort letter comes from column 0, the title, not from title_key.
                    String sortKey = cursor.getString(0);
                    Track t = new Track(cursor.getInt(3), cursor.getString(2),
                            sortKey, cursor.getString(1), cursor.getInt(7),
                            cursor.getString(5), cursor.getInt(4),
                            cursor.getInt(6));
                    array[track] = t;
                    TrackUtils.songCache.put(t.id, t);

                    track++;

                    if (indexed) {
                        char letter = TrackUtils.getSortLetter(sortKey);

                        // Worked trace for the titles Apple, Avocado and Banana. After Apple,
                        // track is 2, so indexes gets 0->0 and 1->0, and section A gets offset 0,
                        // the shuffle slot. Avocado adds 2->0. Banana opens section B with offset
                        // 3 and adds 3->1. So indexes maps array positions to sections, and
                        // offsets maps each section to its first array position.
                        if (track - 1 == 1) {
                            libIndex.indexes.put(0, 0);
                        }

                        if (letter != previousLetter) {
                            letters.add(String.valueOf(letter));
                            if (track - 1 == 1) {
                                libIndex.offsets.put(letters.size() - 1, 0);
                            } else {
                                libIndex.offsets.put(letters.size() - 1, track - 1);
                            }
                            previousLetter = letter;
                        }

                        libIndex.indexes.put(track - 1, letters.size() - 1);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }

            cursor.close();

            // Empty results returned earlier, so the array has at least two slots here and slot 0
            // always exists.
            if (array.length > 0) {
                array[0] = Track.shuffleTrack;
            }

            libIndex.entries = array;
            if (indexed) {
                libIndex.items = letters.toArray();
            } else {
                libIndex.items = new Object[0];
            }
            TrackUtils.libraryCache = new SoftReference(libIndex);
            return libIndex;

        } catch (SQLException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }


    @Nullable
    public static List searchTracks(Context context, String s, boolean byArtist) {
        // Substring search. The same text is bound three times and matched against title, artist
        // and album with LIKE, which in SQLite ignores ASCII case, so "love" finds "Lovely Day". A
        // null query becomes the text "null" through String.valueOf. Any % and _ in the text keep
        // their LIKE meaning.
        String where = "title LIKE ('%' || ? || '%') OR "
                + "artist LIKE ('%' || ? || '%') OR "
                + "album LIKE ('%' || ? || '%') ";
        String value = String.valueOf(s);
        String order = byArtist ? "artist, album, track" : "title_key";
        return queryTracks(context, where, new String[]{value, value, value}, order, null);
    }

    /**
     * Queries tracks from the audio table.
     *
     * @param context
     * @param where    the where clause
     * @param whereVal values for the where clause
     * @param order    the sql order clause
     * @param numRows  limit of rows
     * @return the tracks, NULL if failed.
     */
    @Nullable
    private static List queryTracks(Context context, String where, @Nullable String[] whereVal,
                                    String order, String numRows) {

        // Shared row reader for track lists. where and order are used as raw SQL, and numRows as
        // the LIMIT text. No rows give an empty list. Null means there was no instance or an
        // exception occurred; SQLite and security exceptions are swallowed silently, and others
        // are logged.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio", trackColumns, where, whereVal,
                    null, null, order, numRows);

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            List l = new ArrayList<>(count + 1);
            while (cursor.moveToNext()) {
                l.add(new Track(cursor.getInt(3),
                        cursor.getString(2),
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(7),
                        cursor.getString(5),
                        cursor.getInt(4),
                        cursor.getInt(6)
                ));
            }
            cursor.close();
            return l;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns the first requested column of each audio row as an Integer. For example, columns
     * {artist_id} grouped by artist_id give one id per artist. where, groupBy and orderBy are raw
     * SQL with no bound arguments, and the array has exactly getCount entries.
     */
    @Nullable
    public static Integer[] queryIds(Context cxt, String[] columns, String where, String groupBy,
                                     String orderBy) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(cxt);
            if (db == null) {
                return null;
            }

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio", columns, where, null, groupBy,
                    null, orderBy, null);

            if (cursor == null) {
                return null;
            }
            Integer[] arr = new Integer[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                arr[index] = cursor.getInt(0);
                index++;
            }
            cursor.close();

            return arr;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Gets TrackIds of a Playlist, based on the playlist-id.
     *
     * @param c
     * @param playlistID
     * @return array of track-ids
     */
    @Nullable
    public static Integer[] getPlaylistTrackIds(Context c, int playlistID) {
        // Returns the playlist's track ids in play_order, duplicates included, so a track added
        // twice appears twice.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"track_id"};
            String where = "playlist_id = " + playlistID;
            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_playlists_map", columns, where, null,
                    null, null, "play_order");

            if (cursor == null) {
                return null;
            }

            Integer[] arr = new Integer[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                arr[i] = cursor.getInt(0);
                i++;
            }

            cursor.close();
            return arr;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Get Tracks for a playlist.
     *
     * @param c
     * @param playlistID
     * @return A list of tracks. Never NULL.
     */
    @NonNull
    public static List getPlaylistTracks(Context c, long playlistID) {
        // Resolves each member id through TrackUtils.getTrackById in play_order. Ids that resolve
        // to null are dropped, so the list can be shorter than the map rows. Every failure path
        // returns a fresh empty list.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return (List) new ArrayList();
            }

            String[] columns = new String[]{"track_id", "play_order"};
            String where = "playlist_id = " + playlistID;
            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_playlists_map", columns, where, null,
                    null, null, "play_order");

            if (cursor == null) {
                return new ArrayList();
            }

            List l = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                Track t = TrackUtils.getTrackById(cursor.getInt(0), c);
                if (t != null) {
                    l.add(t);
                }
            }

            cursor.close();
            return l;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return new ArrayList();
    }

    /**
     * True when at least one map row links this track to the playlist. Failures and a missing
     * instance read as false.
     */
    public static boolean isTrackInPlaylist(Context c, int playlistID, int trackId) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return false;
            }

            String[] columns = new String[]{"track_id"};
            String where = "playlist_id = " + playlistID + " AND track_id = " + trackId;

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_playlists_map", columns, where, null,
                    null, null, null);

            if (cursor == null) {
                return false;
            }

            int count = cursor.getCount();
            cursor.close();

            return count > 0;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Get a track based on the file-path to it.
     *
     * @param c
     * @param filePath
     * @return the track, NULL if not found.
     */
    @Nullable
    public static Track getTrackByPath(Context c, String filePath) {
        // Uses an exact, case-sensitive match on the stored path. When several rows share the
        // path, only the first is used.
        if (filePath == null) {
            return null;
        }

        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return null;
            }

            String[] columns = AudioLibraryDatabase.trackColumns;
            String where = "data =? ";
            SQLiteDatabase readDB = db.getReadableDatabase();
            String[] vals = new String[]{filePath};
            Cursor cursor = readDB.query("audio", columns, where, vals,
                    null, null, null);

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {

                cursor.moveToFirst();
                Track t = new Track(cursor.getInt(3),
                        cursor.getString(2),
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(7),
                        cursor.getString(5),
                        cursor.getInt(4),
                        cursor.getInt(6)
                );
                cursor.close();
                return t;
            } else {
                cursor.close();
                return null;
            }

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Renames a playlist
     *
     * @param c       the context
     * @param p       the playlist
     * @param newname the new name to set
     * @return true if success
     */
    public static boolean renamePlaylist(Context c, Playlist p, String newname) {
        // Only the name column changes. No uniqueness check is made, so two playlists can share a
        // name, and getPlaylistByName then returns whichever row the query yields first.
        if (c == null || p == null) {
            return false;
        }

        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return false;
            }

            ContentValues values = new ContentValues(1);
            values.put("name", newname);
            int rows = db.getWritableDatabase().update("audio_playlists", values,
                    "id = " + p.id, null);

            if (rows > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Deletes Tracks from the database.
     *
     * @param c      context
     * @param tracks
     * @return true if success
     */
    public static boolean deleteTracks(Context c, Track[] tracks) {
        try {
            if (c == null) {
                return false;
            }

            if (AppUtils.isEmptyObjectArray(tracks)) {
                return false;
            }

            // Builds id IN (...) from the non-null tracks; for example, ids 3 and 8 give id IN
            // (3,8). Only audio rows are deleted, because onCreate defines no trigger on audio, so
            // their genre map and playlist map rows remain.
            StringBuilder where = new StringBuilder();

            where.append("id IN (");

            for (int i = 0; i < tracks.length; i++) {
                Track t = tracks[i];
                if (t != null) {
                    where.append(t.id);
                    if (i < tracks.length - 1) {
                        where.append(",");
                    }
                }
            }

            where.append(")");

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return false;
            }

            int result = db.getWritableDatabase().delete("audio", where.toString(), null);
            if (result > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Delete a playlist from the database.
     *
     * @param c
     * @param p
     * @return true if success
     */
    public static boolean deletePlaylist(Context c, Playlist p) {
        // Deleting the audio_playlists row fires audio_playlists_cleanup, which removes the
        // playlist's member rows as part of the same statement.
        try {
            if (c == null || p == null) {
                return false;
            }

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return false;
            }
            int rows = db.getWritableDatabase().delete("audio_playlists",
                    "id = " + p.id, null);

            if (rows > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Get a track by track-id.
     *
     * @param c
     * @param trackId
     * @return the track, NULL if not found.
     */
    @Nullable
    public static Track getTrackById(Context c, int trackId) {
        // Negative ids are rejected before the database is touched. A found track is also stored
        // in TrackUtils.songCache under the same lock that loadLibraryIndex uses.
        if (trackId < 0) {
            return null;
        }

        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return null;
            }

            String[] columns = AudioLibraryDatabase.trackColumns;
            String where = "id == " + trackId;
            SQLiteDatabase readDB = db.getReadableDatabase();
            String[] vals = null;
            Cursor cursor = readDB.query("audio", columns, where, vals,
                    null, null, null);

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {

                cursor.moveToFirst();
                Track t = new Track(cursor.getInt(3),
                        cursor.getString(2),
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(7),
                        cursor.getString(5),
                        cursor.getInt(4),
                        cursor.getInt(6)
                );
                synchronized (TrackUtils.songCache) {
                    TrackUtils.songCache.put(trackId, t);
                }

                cursor.close();
                return t;
            } else {
                cursor.close();
                return null;
            }

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Get the year of an album.
     *
     * @param c
     * @param album
     * @return the year, NULL if none found.
     */
    public static String getAlbumYear(Context c, com.ixvivio.bpcommon.model.Album album) {
        // Prefers the album's latest year from albums_info and falls back to its earliest; for
        // example, tracks from 1998 and 2001 give "2001". It returns "" for a null context, a null
        // album or no instance. It returns null when the cursor is null, no row matches, the year
        // is not positive, or an error occurs.
        if (c == null || album == null) {
            return "";
        }

        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return "";
            }

            String[] columns = new String[]{"maxyear", "minyear"};
            String where = "album_id = " + album.id;
            SQLiteDatabase readDB = db.getReadableDatabase();
            String[] vals = null;
            Cursor cursor = readDB.query("albums_info", columns, where, vals,
                    null, null, "album");

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                int year = cursor.getInt(0);
                if (year <= 0) {
                    year = cursor.getInt(1);
                }
                cursor.close();
                return year <= 0 ? null : String.valueOf(year);

            } else {
                cursor.close();
                return null;
            }

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Get album by album-Id
     *
     * @param albumId
     * @return the album, NULL if not found.
     */
    public final com.ixvivio.bpcommon.model.Album getAlbumById(int albumId) {
        // Reads albums_info, which has one row per album_id, so the loop yields at most one Album.
        // It returns null when the album is absent or on error.
        try {

            String[] columns = new String[]{"album_id",
                    "album", "numsongs",
                    "album_artist"};

            SQLiteDatabase readDB = getReadableDatabase();

            String where = "album_id = " + albumId;

            Cursor cursor = readDB.query("albums_info", columns, where, null,
                    null, null, "album");

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            com.ixvivio.bpcommon.model.Album al = null;

            while (cursor.moveToNext()) {
                al = new com.ixvivio.bpcommon.model.Album(cursor.getInt(0),
                        cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3));

            }
            cursor.close();
            return al;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Load an index of Albums.
     *
     * @param context
     * @return the index, NULL if failed.
     */
    public static ItemIndex loadAlbumIndex(Context context) {
        // Builds the album list and, for name-based sorts, a letter index, then caches it in
        // TrackUtils.artistCache as a soft reference. With small albums hidden, only albums with
        // three or more tracks remain.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id",
                    "album", "numsongs",
                    "album_artist"};

            String where = null;
            if (AlbumLookup.isHideSmallAlbums(context)) {
                where = "numsongs > 2";
            }
            String order = TrackSorting.loadAlbumSort(context, "default_Custom",
                    "album");

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("albums_info", columns, where,
                    (String[]) null, null, null, order);

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            List albums = new ArrayList(cursor.getCount());
            ItemIndex albumIndex = new ItemIndex();

            int pos = 0;

            // Letters are built only for these exact sort strings. pos advances only while
            // indexing, so both maps stay empty for any other order.
            boolean showIndexItems = ("album".equals(order))
                    || ("album_key".equals(order))
                    || ("album_key DESC".equals(order))
                    || ("album_key ASC".equals(order));
            List indexes = new ArrayList(cursor.getCount());
            char letter = '?', ltr = '?';

            while (cursor.moveToNext()) {

                String name = cursor.getString(1);
                com.ixvivio.bpcommon.model.Album a = new com.ixvivio.bpcommon.model.Album(
                        cursor.getInt(0), name, cursor.getInt(2),
                        cursor.getString(3));

                if (showIndexItems) {
                    // The letter is taken from the album name, not album_key. Trace for Abbey, Aja
                    // and Blue: A opens section 0 at position 0, and B opens section 1 at position
                    // 2. positionsById gets 0->0, 1->0 and 2->1, and indexById gets 0->0 and 1->2.
                    letter = TrackUtils.getSortLetter(name);

                    if (letter != ltr) {
                        indexes.add(String.valueOf(letter));
                        albumIndex.indexById.put(indexes.size() - 1, pos);
                        ltr = letter;
                    }
                    albumIndex.positionsById.put(pos, indexes.size() - 1);
                    pos++;
                }

                albums.add(a);
            }

            albumIndex.items = indexes.toArray(new String[indexes.size()]);
            albumIndex.entries = albums;
            TrackUtils.artistCache = new SoftReference(albumIndex);
            cursor.close();
            return albumIndex;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Returns distinct album ids from audio, one per album_id group. where, order and limit are
     * raw SQL. It returns null for a null context, no rows or an error.
     */
    @Nullable
    public static int[] queryAlbumIds(Context cxt, String where, String order, String limit) {

        if (cxt == null) {
            return null;
        }

        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(cxt);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id"};

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio", columns, where,
                    (String[]) null,
                    "album_id",
                    null, order, limit);

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            int[] ids = new int[count];
            int index = 0;
            while (cursor.moveToNext()) {

                ids[index] = cursor.getInt(0);
                index++;
            }

            cursor.close();

            return ids;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Get the distinct Album IDs for a set of Tracks.
     *
     * @param context
     * @param ids
     * @return the album ids, NULL if none found.
     */
    @Nullable
    public static int[] getAlbumIdsForTracks(Context context, Integer[] ids) {
        // Example: track ids {5, 7, 12} from two albums give those two album ids, ordered by album
        // name. TextUtils.join uses each Integer's toString to build the IN list.
        try {
            if (context == null || AppUtils.isEmptyObjectArray(ids)) {
                return null;
            }

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id"};
            String where = "id IN ("
                    + TextUtils.join(",", ids)
                    + ")";

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio", columns, where,
                    null,
                    "album_id",
                    null, "album");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            int[] ret = new int[count];
            int i = 0;
            while (cursor.moveToNext()) {
                ret[i] = cursor.getInt(0);
                i++;
            }

            cursor.close();
            return ret;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * A wrapper over getAlbumsByIdsSorted that orders by album name.
     */
    @Nullable
    public static List getAlbumsByIds(Context context, int[] albumIds) {
        return getAlbumsByIdsSorted(context, albumIds, "album");
    }

    /**
     * Queries album table with the specified albumIds
     *
     * @param context
     * @param albumIds the id of the album
     * @param sorting  (sql)
     * @return a list of albums
     */
    @Nullable
    private static List getAlbumsByIdsSorted(Context context, int[] albumIds, String sorting) {
        // An empty id array or a null context gives null before any query is run.
        if (AppUtils.isEmptyIntArray(albumIds)) {
            return null;
        }
        if (context == null) {
            return null;
        }

        String where = "album_id IN (" + AppUtils.joinInts(",", albumIds) + ")";
        return queryAlbums(context, where, sorting);
    }

    /**
     * Selects from the Album table
     *
     * @param context
     * @param where   the where clause
     * @param order   the sql order clause
     * @return a list of albums
     */
    @Nullable
    private static List queryAlbums(Context context, String where, String order) {

        // Reads albums_info rows for a raw where clause and passes maxyear as a string to the
        // five-argument Album constructor. No rows gives null rather than an empty list.
        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id",
                    "album", "numsongs",
                    "album_artist", "maxyear"};
            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("albums_info", columns, where,
                    (String[]) null, null, null, order);

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            List albums = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                com.ixvivio.bpcommon.model.Album a = new com.ixvivio.bpcommon.model.Album(
                        cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getString(3),
                        cursor.getString(4));

                albums.add(a);
            }
            cursor.close();
            return albums;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Get a List of the albums for an Album-Artist.
     *
     * @param context
     * @param artistId
     * @return a list of albums
     */
    @Nullable
    public static List getAlbumArtistAlbums(Context context, int artistId) {
        // Works in two steps. It first collects the album artist's album ids from
        // albumartists_albums_map, then loads those albums from albums_info sorted by album name.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id"};
            String where = "album_artist_id = " + artistId;
            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("albumartists_albums_map", columns, where,
                    null, null, null, null);

            if (cursor == null) {
                return null;
            }
            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            int[] ids = new int[count];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i] = cursor.getInt(0);
                i++;
            }

            cursor.close();
            return getAlbumsByIdsSorted(context, ids, "album");
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Get a List of the albums for an Artist.
     *
     * @param context
     * @param artistId
     * @return a list of albums
     */
    @Nullable
    public static List getArtistAlbums(Context context, int artistId) {
        // Uses the same two-step lookup on artists_albums_map. The album order comes from the
        // stored Artist_Custom album sort, defaulting to the TrackSorting.MIN_YEAR_DESC clause.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"album_id"};
            String where = "artist_id = " + artistId;
            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("artists_albums_map", columns, where,
                    null, null, null, null);

            if (cursor == null) {
                return null;
            }
            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            int[] ids = new int[count];
            int i = 0;
            while (cursor.moveToNext()) {
                ids[i] = cursor.getInt(0);
                i++;
            }

            cursor.close();
            return getAlbumsByIdsSorted(context, ids, TrackSorting.loadAlbumSort(context,
                    "Artist_Custom", TrackSorting.MIN_YEAR_DESC.sortClause));
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Returns all playlists ordered by name, including the favorites name that loadPlaylistIndex
     * filters out. It returns null when there are none.
     */
    @Nullable
    public static List getPlaylists(Context context) {

        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id", "name", "data"};

            SQLiteDatabase readDB = db.getReadableDatabase();

            Cursor cursor = readDB.query("audio_playlists",
                    columns, null,
                    null, null, null, "name");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            List playlists = new ArrayList(count);
            while (cursor.moveToNext()) {
                Playlist p = new Playlist(
                        cursor.getInt(0), cursor.getString(1), cursor
                        .getString(2));

                playlists.add(p);
            }
            cursor.close();
            return playlists;

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Counts audio rows with this genre_id. Every failure, including a null db argument, yields 0.
     */
    public static int countGenreTracks(AudioLibraryDatabase db, int genreId) {
        try {

            String query = "select count(*) from audio where genre_id = " + genreId;
            Cursor cursor = db.getReadableDatabase().rawQuery(query, null);

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;

        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Builds the playlist list with a first-letter index and a track count for each playlist. The
     * playlist named with the favorites name checked below is skipped. Sections use the
     * upper-cased first character, but names of length 0 or 1 go under ' '. Example: abc, Alpha
     * and b give section A starting at position 0 and section ' ' at position 2. albumIds maps
     * each section to its first position, and mediaStoreIds maps each position to its section.
     */
    @Nullable
    public final CachedTrackData loadPlaylistIndex() {

        try {

            SQLiteDatabase readDB = getReadableDatabase();

            String[] columns = new String[]{"id", "name", "data"};

            Cursor cursor = readDB.query("audio_playlists",
                    columns, null,
                    null, null, null, "name");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            CachedTrackData pl = new CachedTrackData();
            List indexes = new ArrayList(28);
            char letter = '?';
            char ltr = '?';

            List playlists = new ArrayList(count);
            int i = 0;
            while (cursor.moveToNext()) {

                String name = cursor.getString(1);

                // The counter advances only for kept playlists, so skipping this name leaves no
                // gap in positions.
                if (name != null && name.equals("BlackPlayer Favorites")) {
                    continue;
                }

                if (name != null && name.length() > 1) {
                    letter = Character.toUpperCase(name.charAt(0));
                } else {
                    letter = ' ';
                }

                if (letter != ltr) {
                    indexes.add(String.valueOf(letter));
                    pl.albumIds.put(indexes.size() - 1, i);
                    ltr = letter;
                }
                pl.mediaStoreIds.put(i, indexes.size() - 1);
                Playlist p = new Playlist(
                        cursor.getInt(0), name, cursor.getString(2));

                // Runs one count query per playlist. The member count, duplicates included, is
                // kept in the Playlist's sortOrder field.
                Cursor countSongs = readDB.rawQuery(
                        "select count(*) from audio_playlists_map where playlist_id = "
                                + p.id, null);
                countSongs.moveToFirst();
                p.sortOrder = countSongs.getInt(0);
                countSongs.close();

                playlists.add(p);
                i++;
            }

            pl.items = indexes.toArray();
            pl.list = playlists;

            cursor.close();

            return pl;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Returns the genre text from the audio row. It gives "" when there is no instance, and null
     * when the row is missing or an error occurs.
     */
    public static String getTrackGenre(Context cxt, int trackId) {
        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(cxt);
            if (db == null) {
                return "";
            }

            SQLiteDatabase readDB = db.getReadableDatabase();
            String[] columns = new String[]{"genre"};

            String where = "id = " + trackId;

            Cursor cursor = readDB.query("audio", columns, where,
                    null, null, null, null);

            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            String g = cursor.getString(0);
            cursor.close();

            return g;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    /**
     * Exact name match on audio_genres, bound as an argument. Only the first row is turned into a
     * Genre.
     */
    @Nullable
    public static Genre getGenreByName(Context context, String genreName) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id", "name"};

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_genres", columns,
                    "name= ?", new String[]{genreName}
                    , null, null, "name");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            Genre g = new Genre(cursor.getInt(0), cursor.getString(1));
            cursor.close();
            return g;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns all genres by name. With hideSmall, a genre needs more than 3 tracks, so one with
     * exactly 3 is hidden; with only hideEmpty, it needs at least one. Filtering runs one count
     * query per genre through countGenreTracks.
     */
    public static Genre[] getGenres(Context context) {
        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id", "name"};

            SQLiteDatabase readDB = db.getReadableDatabase();

            Cursor cursor = readDB.query("audio_genres", columns, null, null, null
                    , null, "name");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            boolean hideEmpty = GenreUtil.getHideEmptyGenres(context);
            boolean hideSmall = GenreUtil.getHideSmallGenres(context);

            // Calculate empty and small
            if (hideEmpty || hideSmall) {
                int min = 0;
                if (hideSmall) {
                    min = 3;
                }

                List cgs = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {

                    int genreId = cursor.getInt(0);
                    int numOfTracks = countGenreTracks(db, genreId);
                    if (numOfTracks > min) {
                        Genre g = new Genre(genreId, cursor.getString(1));
                        cgs.add(g);
                    }
                }
                cursor.close();
                return (Genre[]) cgs.toArray(new Genre[cgs.size()]);

            } else {

                Genre[] gs = new Genre[count];
                int g = 0;
                while (cursor.moveToNext()) {
                    gs[g] = new Genre(cursor.getInt(0), cursor.getString(1));

                    g++;
                }

                cursor.close();
                return gs;
            }

        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Finds the distinct artist ids among tracks of the genre, then loads their artists_info rows.
     * The artist order passed to queryIds does not carry over, because queryArtists applies the
     * stored artist sort.
     */
    @Nullable
    public static com.ixvivio.bpcommon.model.Artist[] getArtistsByGenre(Context c, int genreId) {
        if (c == null) {
            return null;
        }

        com.ixvivio.bpcommon.model.Artist[] vals = null;

        Integer[] artistIds = AudioLibraryDatabase.queryIds(c, new String[]{"artist_id"},
                "genre_id = " + genreId,
                "artist_id",
                "artist");

        if (!AppUtils.isEmptyObjectArray(artistIds)) {

            String where = "id IN (" + TextUtils.join(",", artistIds) + ")";
            vals = AudioLibraryDatabase.queryArtists(c, where);
        }

        return vals;
    }

    /**
     * Reads artists_info rows for a raw where clause, in the stored artist order. With
     * hide_unknown_artist set, rows named <unknown> are skipped. When any row was skipped, the
     * array is cut by exactly one trailing slot.
     */
    private static com.ixvivio.bpcommon.model.Artist[] queryArtists(Context context, String where) {
        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id",
                    "artist", "number_of_tracks",
                    "number_of_albums"};

            String order2 = TrackSorting.loadArtistSort(context,
                    "default_Custom", "artist_key");

            SQLiteDatabase readDB = db.getReadableDatabase();

            Cursor cursor = readDB.query("artists_info", columns, where, null,
                    null, null, order2);

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            com.ixvivio.bpcommon.model.Artist[] vals = new com.ixvivio.bpcommon.model.Artist[count];

            int i = 0;
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "hide_unknown_artist", false)) {

                int subtration = 0;
                while (cursor.moveToNext()) {

                    String name = cursor.getString(1);
                    if (name != null && name.equals("<unknown>")) {
                        ++subtration;
                        continue;
                    }
                    vals[i] = new com.ixvivio.bpcommon.model.Artist(
                            cursor.getInt(0), name,
                            cursor.getInt(2), cursor.getInt(3));
                    i++;

                }

                if (subtration > 0) {
                    com.ixvivio.bpcommon.model.Artist[] arr2 = new com.ixvivio.bpcommon.model.Artist[vals.length - 1];
                    System.arraycopy(vals, 0, arr2, 0, vals.length - 1);
                    vals = arr2;
                }

            } else {
                while (cursor.moveToNext()) {

                    String name = cursor.getString(1);
                    vals[i] = new com.ixvivio.bpcommon.model.Artist(
                            cursor.getInt(0), name,
                            cursor.getInt(2), cursor.getInt(3));
                    i++;

                }
            }
            cursor.close();

            return vals;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Builds the artist list and, for name-based sorts, a letter index. When small artists are
     * hidden, those with two tracks or fewer are filtered out by the where clause.
     */
    public static com.ixvivio.bpcommon.util.ListIndex loadArtistIndex(Context context) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id",
                    "artist", "number_of_tracks",
                    "number_of_albums"};

            String where = null;
            if (ArtistUtils.isHideSmallArtists(context)) {
                where = "number_of_tracks > 2";
            }

            String order = TrackSorting.loadArtistSort(context,
                    "default_Custom", "artist_key");

            SQLiteDatabase readDB = db.getReadableDatabase();

            boolean showIndexItems = ("artist".equals(order))
                    || ("artist_key".equals(order))
                    || ("artist_key DESC".equals(order))
                    || ("artist_key ASC".equals(order));
            Cursor cursor = readDB.query("artists_info", columns, where, null,
                    null, null, order);

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            com.ixvivio.bpcommon.model.Artist[] vals = new com.ixvivio.bpcommon.model.Artist[count];
            com.ixvivio.bpcommon.util.ListIndex i = new com.ixvivio.bpcommon.util.ListIndex();

            int pos = 0;

            List indexes = null;
            char ltr = '?', letter = '?';

            if (showIndexItems) {
                indexes = new ArrayList(40);
            }

            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "hide_unknown_artist", false)) {

                int subtration = 0;
                while (cursor.moveToNext()) {

                    String name = cursor.getString(1);
                    if (name != null && name.equals("<unknown>")) {
                        ++subtration;
                        continue;
                    }
                    vals[pos] = new com.ixvivio.bpcommon.model.Artist(
                            cursor.getInt(0), name, cursor.getInt(2),
                            cursor.getInt(3));
                    pos++;

                }

                if (subtration > 0) {
                    com.ixvivio.bpcommon.model.Artist[] arr2 = new com.ixvivio.bpcommon.model.Artist[vals.length - 1];
                    System.arraycopy(vals, 0, arr2, 0, vals.length - 1);
                    vals = arr2;
                }
                // In the hide branch the index is built after filtering, from the final array, so
                // its positions match the shortened list.
                if (showIndexItems) {
                    int p = 0;
                    for (com.ixvivio.bpcommon.model.Artist artist : vals) {

                        letter = TrackUtils.getSortLetter(artist.title);

                        if (letter != ltr) {
                            indexes.add(String.valueOf(letter));
                            i.positionIndex.put(indexes.size() - 1, p);
                            ltr = letter;
                        }
                        i.idIndex.put(p, indexes.size() - 1);
                        p++;
                    }
                }
            } else {

                while (cursor.moveToNext()) {

                    String name = cursor.getString(1);
                    vals[pos] = new com.ixvivio.bpcommon.model.Artist(
                            cursor.getInt(0), name, cursor.getInt(2),
                            cursor.getInt(3));

                    if (showIndexItems) {
                        int p = pos;
                        // Trace for Abba, Air and Beck: A opens section 0 at position 0, and B
                        // opens section 1 at position 2. idIndex records 0->0, 1->0 and 2->1, and
                        // positionIndex records 0->0 and 1->2.
                        letter = TrackUtils.getSortLetter(name);
                        if (letter != ltr) {
                            indexes.add(String.valueOf(letter));
                            i.positionIndex.put(indexes.size() - 1, p);
                            ltr = letter;
                        }
                        i.idIndex.put(p, indexes.size() - 1);
                    }

                    pos++;

                }
            }

            cursor.close();
            // sections holds the Artist array itself. items stays empty when no letter index was
            // built.
            i.sections = vals;
            if (showIndexItems) {
                i.items = indexes.toArray();
            } else {
                i.items = new Object[0];
            }
            return i;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Handles only the step from version 1 to 2: albums_info is dropped and recreated from the
     * current definition. Table data is untouched, because views hold none. Other version pairs
     * change nothing, and a failed statement is logged while the upgrade still completes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        if (arg1 == 1 && arg2 == 2) {
            try {
                db.execSQL("DROP VIEW albums_info");
                db.execSQL("CREATE VIEW IF NOT EXISTS albums_info"
                        + " AS SELECT audio.album_id AS album_id, "
                        + "audio.album AS album, "
                        + "album_key, "
                        + "album_artist, "
                        + "album_artist_key, "
                        + "MAX(date_added) AS date_added, "
                        + "MIN(year) AS minyear, "
                        + "MAX(year) AS maxyear, "
                        + "artist_id, "
                        + "artist_key, "
                        + "count(*) AS numsongs"
                        + " FROM audio GROUP BY audio.album_id;");
            } catch (SQLException e) {
                AppUtils.logException(e);
            }

        }
    }

    /**
     * Returns folders ordered by path. Each Folder gets its path and track count, and null paths
     * are skipped. It returns null when there are no folders.
     */
    @Nullable
    public final List getFolders() {

        try {

            SQLiteDatabase readDB = getReadableDatabase();

            String[] columns = new String[]{"folder",
                    "number_of_tracks", "number_of_albums"};

            Cursor cursor = readDB.query("folders",
                    columns, null,
                    null, null, null, "folder");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            List<Object> folders = new ArrayList<>(count);

            while (cursor.moveToNext()) {

                String data = cursor.getString(0);
                if (data == null) {
                    continue;
                }
                com.ixvivio.bpcommon.model.Folder p = new com.ixvivio.bpcommon.model.Folder(data,
                        cursor.getInt(1));
                folders.add(p);
            }

            cursor.close();
            return folders;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Looks up an artist by exact name in artists_info. The last row read is returned, or null
     * when none match.
     */
    public final com.ixvivio.bpcommon.model.Artist getArtistByName(String name) {
        try {

            SQLiteDatabase readDB = getReadableDatabase();

            String[] columns = new String[]{"id",
                    "artist", "number_of_tracks",
                    "number_of_albums"};

            Cursor cursor = readDB.query("artists_info", columns,
                    "artist = ?", new String[]{name}, null, null,
                    "artist_key");

            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return null;
            }

            com.ixvivio.bpcommon.model.Artist a = null;

            while (cursor.moveToNext()) {

                a = new com.ixvivio.bpcommon.model.Artist(cursor.getInt(0),
                        cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3));
            }

            cursor.close();
            return a;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Exact match on the absolute path. addTrack also stores file.getAbsolutePath(), so both sides
     * use the same form.
     */
    public final boolean hasTrackPath(@NonNull File file) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (!db.isOpen()) {
                return false;
            }

            String[] columns = new String[]{"data"};

            Cursor cursor = db.query("audio", columns,
                    "data=?", new String[]{file.getAbsolutePath()}, null,
                    null, null, null);

            if (cursor == null) {
                return false;
            }

            boolean result = cursor.getCount() > 0;

            cursor.close();
            return result;
        } catch (IllegalStateException e) {
            AppUtils.noOpM();
        } catch (SQLException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Reads five columns of the track's audio row into an ImageInfo: album_artist into url,
     * album_artist_id into albumId, composer into gridPath, year as text into smallPath and genre
     * into localPath. Any failure or missing row yields a new empty ImageInfo, never null.
     */
    @NonNull
    public static ImageInfo getTrackMetadata(Context context, Track track) {
        try {
            if (track == null || track.id < 0) {
                return new ImageInfo();
            }

            AudioLibraryDatabase umh = getInstance(context);
            if (umh == null) {
                return new ImageInfo();
            }

            SQLiteDatabase readDB = umh.getReadableDatabase();
            String[] columns = new String[]{"album_artist",
                    "album_artist_id",
                    "composer", "year",
                    "genre"};
            String where = "id == " + track.id;

            Cursor cursor = readDB.query("audio", columns, where, null,
                    null, null, null);

            if (cursor == null) {
                return new ImageInfo();
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return new ImageInfo();
            }

            cursor.moveToFirst();

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.url = cursor.getString(0);
            imageInfo.albumId = cursor.getInt(1);
            imageInfo.gridPath = cursor.getString(2);
            imageInfo.smallPath = cursor.getString(3);
            imageInfo.localPath = cursor.getString(4);
            cursor.close();
            return imageInfo;
        } catch (SQLiteException e) {
            AppUtils.noOpM();
        } catch (SecurityException e) {
            AppUtils.noOpM();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return new ImageInfo();
    }

    /**
     * Copies MediaStore playlists into this database. It reads them all sorted by name, then
     * imports each one through importPlaylist. It returns the number imported, or -1 when the
     * context is null or the MediaStore query fails.
     */
    public static int importMediaStorePlaylists(Context cxt) {
        if (cxt == null) {
            return -1;
        }

        Cursor cursor = null;
        try {
            final Uri uri = MediaStore.Audio.Playlists.getContentUri("external");
            cursor = cxt.getContentResolver().query(uri, PlaylistUtils.projection, null, null,
                    "name");
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        if (cursor == null) {
            return -1;
        }

        List playlists = new ArrayList(cursor.getCount());
        // Columns 0 to 2 of PlaylistUtils.projection feed the Playlist constructor in the same
        // order as rows read from audio_playlists.
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);

            Playlist p = new Playlist(cursor.getInt(0), name, cursor
                    .getString(2));
            playlists.add(p);
        }
        cursor.close();

        int imported = 0;
        Iterator it = playlists.iterator();
        while (it.hasNext()) {
            Playlist p = (Playlist) it.next();
            if (importPlaylist(cxt, p)) {
                imported++;
            }
        }
        return imported;
    }

    /**
     * Any id above 0 counts as an existing playlist; -1 from getPlaylistIdByName means absent.
     */
    private static boolean playlistExists(Context c, String name) {
        return getPlaylistIdByName(c, name) > 0;
    }

    /**
     * Returns the first row with this exact name, or null. An exception is logged and also gives
     * null.
     */
    public static Playlist getPlaylistByName(Context context, String name) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return null;
            }

            String[] columns = new String[]{"id", "name", "data"};

            SQLiteDatabase readDB = db.getReadableDatabase();

            Cursor cursor = readDB.query("audio_playlists", columns,
                    "name =?", new String[]{name}, null, null,
                    null);

            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            Playlist playlist = new Playlist(
                    cursor.getInt(0), cursor.getString(1), cursor
                    .getString(2));
            cursor.close();
            return playlist;

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns -1 for a null context, no instance, no matching row or an error.
     */
    public static int getPlaylistIdByName(Context c, String name) {
        if (c == null) {
            return -1;
        }

        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            if (db == null) {
                return -1;
            }

            String[] columns = new String[]{"id"};

            SQLiteDatabase readDB = db.getReadableDatabase();

            Cursor cursor = readDB.query("audio_playlists", columns,
                    "name =?", new String[]{name}, null, null,
                    null);

            if (cursor == null) {
                return -1;
            }

            if (cursor.getCount() == 0) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            int id = cursor.getInt(0);
            cursor.close();
            return id;

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Reads the MediaStore playlist's member paths in play_order and keeps only those that
     * getTrackByPath finds in audio, so files not indexed here are dropped. A MediaStore playlist
     * with no members is not imported.
     */
    private static boolean importPlaylist(Context cxt, Playlist playlist) {
        if (cxt == null || playlist == null) {
            return false;
        }

        String sortOrder = "play_order";
        String[] projection = new String[]{"_data"};
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
                playlist.id);
        Cursor cursor = TrackUtils.queryTracks(cxt, uri, projection, null, null, sortOrder);

        if (cursor == null) {
            throw new NullPointerException("Cursor was NULL");
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        // Name clashes are handled here. The favorites playlist is merged into the existing one of
        // that name. Any other name gets " 2" appended, so Road becomes Road 2, and if Road 2 also
        // exists the playlist is skipped. The suffix is written into the passed Playlist's title.
        // If the favorites row cannot be loaded, the suffix path applies.
        if (playlistExists(cxt, playlist.title)) {

            // Add Favorites to Favorites!
            if (playlist.title.equals("BlackPlayer Favorites")) {

                Playlist favoritesPlaylist = getPlaylistByName(cxt, "BlackPlayer Favorites");
                if (favoritesPlaylist != null) {

                    List favoriteTracks = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {

                        Track t = getTrackByPath(cxt, cursor.getString(0));

                        if (t != null) {
                            favoriteTracks.add(t);
                        }
                    }

                    cursor.close();
                    return addTracksToPlaylist(cxt, favoriteTracks,
                            favoritesPlaylist);
                }
            }

            // Try the name with a suffix instead
            playlist.title += " 2";
            if (playlistExists(cxt, playlist.title)) {
                cursor.close();
                return false;
            }
        }
        List trackList = new ArrayList(cursor.getCount());

        while (cursor.moveToNext()) {

            Track t = getTrackByPath(cxt, cursor.getString(0));
            if (t != null) {
                trackList.add(t);
            }
        }

        cursor.close();
        // createPlaylist stores the MediaStore path in the data column and appends the matched
        // tracks, starting at play_order 1.
        return createPlaylist(cxt, playlist.title, trackList, playlist.path);
    }

    /**
     * Create a new playlist
     *
     * @param c
     * @param name
     * @param tracks
     * @return true if success
     */
    public static boolean createPlaylist(Context c, String name, @Nullable List tracks,
                                         @Nullable String playlistPath) {
        // Inserts the playlist row and, when tracks are given, appends them through
        // addTracksToPlaylist. An empty or null list still gives true. The new rowid is used as
        // the playlist id.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(c);
            ContentValues values = new ContentValues(1);
            values.put("name", name);
            values.put("data", playlistPath);
            int result = (int) db.getWritableDatabase().insert("audio_playlists", null, values);
            if (result == -1) {
                return false;
            }

            if (!AppUtils.isEmptyCollection(tracks)) {
                Playlist p = new Playlist(result, name, null);
                return addTracksToPlaylist(c, tracks, p);
            }
            return true;
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Returns the largest play_order of the track in the playlist, so with duplicates the last
     * occurrence is reported. It returns -1 when the track is absent.
     */
    public static int getTrackPlayOrder(Context context, int trackId, int playlistId) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return -1;
            }

            String[] columns = new String[]{"play_order"};
            String where = "playlist_id = " + playlistId + " AND track_id = " + trackId;

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_playlists_map", columns, where, null,
                    null, null, "play_order DESC");

            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            int order = cursor.getInt(0);
            cursor.close();
            return order;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Works like getTrackPlayOrder but without an ORDER BY, so with duplicates it uses whichever
     * row SQLite returns first.
     */
    public static int findPlayOrder(Context context, int trackId, int playlistId) {
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return -1;
            }

            String[] columns = new String[]{"play_order"};
            String where = "playlist_id = " + playlistId + " AND track_id = " + trackId;

            SQLiteDatabase readDB = db.getReadableDatabase();
            Cursor cursor = readDB.query("audio_playlists_map", columns, where, null,
                    null, null, null);

            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            int order = cursor.getInt(0);
            cursor.close();
            return order;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return -1;
    }

    /**
     * Deletes the member at one play_order and shifts later members down by one, so the orders
     * stay free of gaps. Example: with orders 1 to 5, removing 3 turns 4 and 5 into 3 and 4. The
     * delete and the shift are separate statements with no transaction around them.
     */
    public static boolean removeFromPlaylistAt(Context context, int playOrder,
                                               Playlist p) {
        if (p == null) {
            return false;
        }

        AudioLibraryDatabase database = getInstance(context);
        if (database == null) {
            return false;
        }

        try {

            SQLiteDatabase writeDB = database.getWritableDatabase();
            if (!writeDB.isOpen()) {
                return false;
            }

            int result = writeDB.delete("audio_playlists_map",
                    "playlist_id = " + p.id + " AND play_order = " + playOrder, null);

            if (result > 0) {
                // Order playlist

                writeDB.execSQL("UPDATE audio_playlists_map set play_order = play_order - 1 where playlist_id ="
                        + p.id + " AND play_order > " + playOrder);
                return true;
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Deletes all member rows of the playlist while keeping its audio_playlists row. The list size
     * is logged before and after. Once the handle is open, the result is true whether or not any
     * rows were deleted.
     */
    public static boolean clearPlaylist(Context context, Playlist p) {

        if (p == null || context == null) {
            return false;
        }

        AudioLibraryDatabase database = getInstance(context);
        if (database == null) {
            return false;
        }

        try {

            SQLiteDatabase writeDB = database.getWritableDatabase();
            if (writeDB.isOpen()) {

                AppUtils.log("SIZE BEFORE: " + getPlaylistTracks(context, (long) p.id).size());

                int result = writeDB.delete("audio_playlists_map",
                        "playlist_id = " + p.id, null);

                if (result > 0) {
                    AppUtils.log("SIZE AFTER: " + getPlaylistTracks(context, (long) p.id).size());
                    return true;
                } else {
                    AppUtils.log("FAIOLSIZE AFTER: " + getPlaylistTracks(context, (long) p.id).size());
                    return true;
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Remove specified track-ids from playlist
     *
     * @param context
     * @param trackIds
     * @param p
     * @return true if any track was removed
     */
    public static boolean removeTracksFromPlaylist(Context context, Integer[] trackIds,
                                                   Playlist p) {

        // Deletes every row of the listed track ids in the playlist. Unlike removeFromPlaylistAt,
        // it does not renumber the remaining play_order values, so gaps remain.
        if (p == null || AppUtils.isEmptyObjectArray(trackIds)) {
            return false;
        }

        AudioLibraryDatabase database = getInstance(context);
        if (database == null) {
            return false;
        }

        try {

            SQLiteDatabase writeDB = database.getWritableDatabase();
            if (writeDB.isOpen()) {

                final String trackIdsFilter = String.format("track_id IN (%s)",
                        TextUtils.join(", ", trackIds));

                int result = writeDB.delete("audio_playlists_map",
                        "playlist_id = " + p.id + " AND " + trackIdsFilter, null);

                if (result > 0) {
                    return true;
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Removes one occurrence. findPlayOrder picks a play_order for the track, then
     * removeFromPlaylistAt deletes that slot and closes the gap. An absent track gives order -1,
     * nothing is deleted, and the result is false.
     */
    public static boolean removeTrackFromPlaylist(Context context, Track track, Playlist p) {
        if (p == null) {
            return false;
        }
        if (track == null) {
            return false;
        }

        int order = findPlayOrder(context, track.id, p.id);
        return removeFromPlaylistAt(context, order, p);
    }

    public static boolean addTrackAtEnd(Context context, Track track, Playlist playlist) {
        // Appends after the current highest play_order. An empty playlist gets order 1, and one
        // whose highest order is 7 gets 8.
        try {
            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return false;
            }

            String[] cols = new String[]{"play_order"};
            String where = "playlist_id = " + playlist.id;
            SQLiteDatabase readDb = db.getReadableDatabase();
            Cursor cursor = readDb.query("audio_playlists_map", cols, where, null, null,
                    null, "play_order DESC");

            if (cursor == null) {
                return false;
            }

            int order = 0;
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                order = cursor.getInt(0);
            }
            cursor.close();

            order = order + 1;

            return insertTrackIntoPlaylist(context, track, playlist, order);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Inserts one member row at the given order without shifting the others, so an order already
     * in use ends up held by two rows.
     */
    public static boolean insertTrackIntoPlaylist(Context context, Track t,
                                                  Playlist p, int order) {
        if (p == null) {
            return false;
        }
        if (t == null) {
            return false;
        }

        AudioLibraryDatabase database = AudioLibraryDatabase.getInstance(context);
        if (database == null) {
            return false;
        }

        SQLiteDatabase writeDB = null;
        try {
            writeDB = database.getWritableDatabase();
            if (!writeDB.isOpen()) {
                return false;
            }

            writeDB.beginTransaction();

            // INSERT INTO PLAYLIST;
            ContentValues values = new ContentValues(3);
            values.put("playlist_id", p.id);
            values.put("track_id", t.id);
            values.put("play_order", order);
            values.put("date_added", System.currentTimeMillis());

            writeDB.insert("audio_playlists_map", null, values);

            writeDB.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            writeDB.endTransaction();
        }
        return false;
    }

    public static boolean moveTrackInPlaylist(Context context, int playlistId, Track firstTrack,
                                              Track secondTrack, int sourcePosition, int destinationPosition) {
        // Moves firstTrack to the slot held by secondTrack. It shifts the orders between the two
        // positions, then writes the saved order into every row of firstTrack in the playlist.
        // Equal positions return true without touching the database.
        if (context == null) {
            return false;
        }
        if (firstTrack == null) {
            return false;
        }

        if (sourcePosition == destinationPosition) {
            return true;
        }

        try {

            AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
            if (db == null) {
                return false;
            }
            SQLiteDatabase writeDB = db.getWritableDatabase();
            if (!writeDB.isOpen()) {
                return false;
            }

            // newOrder is read before the shift, so it is the destination track's original
            // play_order. Example with orders 1 to 5 at positions 0 to 4: moving from position 3
            // to 1 raises orders 2 and 3 to 3 and 4, then the moved track takes order 2. Moving
            // from 1 to 3 lowers orders 2, 3 and 4 by one, which briefly includes the moved track
            // itself, then sets it to 4.
            int newOrder = findPlayOrder(context, secondTrack.id, playlistId);
            if (sourcePosition > destinationPosition) {

                writeDB.execSQL("UPDATE audio_playlists_map set play_order = play_order + 1"
                        + " where playlist_id ="
                        + playlistId + " AND play_order"
                        + " < " + (sourcePosition + 1)
                        + " AND play_order"
                        + " > " + destinationPosition
                );

            } else {

                writeDB.execSQL("UPDATE audio_playlists_map set play_order = play_order - 1"
                        + " where playlist_id ="
                        + playlistId + " AND play_order"
                        + " > " + sourcePosition
                        + " AND play_order"
                        + " <= " + (destinationPosition + 1)
                );
            }

            ContentValues cv = new ContentValues(1);
            cv.put("play_order", newOrder);

            int success = writeDB.update("audio_playlists_map", cv,
                    "playlist_id = " + playlistId + " AND track_id = " + firstTrack.id, null);
            // The result counts every row of firstTrack in this playlist, so a track listed twice
            // reports 2 and both rows take the new order.
            AppUtils.log("Updated: " + success);

            return success > 0;

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Appends the tracks in list order after the playlist's highest play_order, inside one
     * transaction, all sharing one date_added. Example: a highest order of 4 and three tracks give
     * orders 5, 6 and 7.
     */
    public static boolean addTracksToPlaylist(Context context, List tracks,
                                              Playlist p) {
        if (p == null) {
            return false;
        }

        if (AppUtils.isEmptyCollection(tracks)) {
            return false;
        }

        AudioLibraryDatabase database = AudioLibraryDatabase.getInstance(context);
        if (database == null) {
            return false;
        }

        SQLiteDatabase writeDB = null;
        try {
            writeDB = database.getWritableDatabase();
            if (!writeDB.isOpen()) {
                return false;
            }

            // Find order
            int order = 0;

            // The highest existing order is read before the transaction begins. An empty playlist
            // leaves order at 0, so its first appended track gets 1.
            Cursor cursor = database.getReadableDatabase().query("audio_playlists_map",
                    new String[]{"play_order"},
                    "playlist_id = " + p.id, null, null, null,
                    "play_order DESC");

            if (cursor == null) {
                return false;
            }

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                order = cursor.getInt(0);
            }

            cursor.close();

            writeDB.beginTransaction();

            long dateAdded = System.currentTimeMillis();
            // INSERT ALL INTO PLAYLIST
            for (Track s : (List<Track>) tracks) {
                ContentValues values = new ContentValues(4);
                values.put("playlist_id", p.id);
                values.put("track_id", s.id);
                order++;
                values.put("play_order", order);
                values.put("date_added", dateAdded);

                writeDB.insert("audio_playlists_map", null, values);
            }

            writeDB.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
        } finally {
            writeDB.endTransaction();
        }
        return false;
    }

    /**
     * Collects each Track's id in list order. A collection that AppUtils.isEmptyCollection treats
     * as empty gives a zero-length array.
     */
    public static Integer[] toTrackIds(List tracks) {
        if (AppUtils.isEmptyCollection(tracks)) {
            return new Integer[0];
        }

        Integer[] ids = new Integer[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            ids[i] = ((Track) tracks.get(i)).id;
        }
        return ids;
    }

    /**
     * Returns an array in list order with one value per element. A collection that
     * AppUtils.isEmptyCollection treats as empty gives a zero-length array.
     */
    public static int[] toTrackNumbers(List tracks) {
        if (AppUtils.isEmptyCollection(tracks)) {
            return new int[0];
        }

        int[] nums = new int[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            // Each value is the track's albumId field.
            nums[i] = ((Track) tracks.get(i)).albumId;
        }
        return nums;
    }
}
