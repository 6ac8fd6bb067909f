package com.ixvivio.bpcommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.model.QueueTrack;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Database of track play counts.
 */
public class TopListDatabase extends SQLiteOpenHelper {
    private static final String LOG_TAG = "ToplistSQL";
    /**
     * Raising this runs onUpgrade, which only handles going from version 1 or 2 straight to this
     * value.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "MostPlayed";
    private static final String TABLE_PLAYED = "tracks";

    /**
     * Rows are matched by this column or by KEY_PATH, so a play is still found if either one
     * matches the track.
     */
    private static final String KEY_MEDIASTORE_ID = "mediastoreId";
    /**
     * Holds weekNumber at write time; rows are grouped by period and each period keeps its own
     * count.
     */
    private static final String KEY_WEEKNR = "weekNr";
    private static final String KEY_PLAYED_AT = "lastPlayed";
    private static final String KEY_PLAYED_TIMES = "playedTime";
    private static final String KEY_PATH = "path";

    // records written to DB after this many have been added to the pending
    // list; we do this so that we don't have to write to the database after
    // every individual track, but instead just batch up the writes
    private static final int FLUSH_THRESHOLD = 10;

    /**
     * Shared instance; getInstance replaces it once its readable database is no longer open.
     */
    private static volatile TopListDatabase instance;

    /**
     * Plays queued by recordPlay; every access holds this list's own monitor.
     */
    private final List<PlayEntry> pending = new ArrayList<PlayEntry>(10);

    /**
     * Writes since weekNumber was last refreshed in writePlay.
     */
    private int playCounter = 0;

    /**
     * Fixed for the life of the instance; decides how weekNumber is derived and whether
     * getPlayedTime filters by it.
     */
    private int chartMode;

    /**
     * Current period key: week of year, Calendar month (0 for January), year, or 1 for all time.
     * Stays 0 if chartMode is outside 1 to 4.
     */
    public int weekNumber;

    /**
     * Returns null only when a new instance is needed and context is null. The second check under
     * the lock stops two threads that both saw no instance from each building one.
     */
    @Nullable
    public static TopListDatabase getInstance(Context context) {

        if (instance == null || !instance.getReadableDatabase().isOpen()) {
            synchronized (TopListDatabase.class) {
                if (context == null) {
                    return null;
                }
                if (instance == null || !instance.getReadableDatabase().isOpen()) {
                    // The application context lives as long as the process, so the shared helper
                    // holds no activity.
                    context = context.getApplicationContext();
                    instance = new TopListDatabase(context);
                }
            }
        }
        return instance;
    }

    public TopListDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Calendar calendar = Calendar.getInstance();

        // With useStaticColorFilter set, the saved setting is ignored and counts are weekly.
        if (AppUtils.useStaticColorFilter) {
            chartMode = 1;
        } else {
            chartMode = AppSettings.getTrackTimeType(context);
        }

        // 1: weekly, 2: monthly, 3: yearly, 4: all time
        if (chartMode == 1) {
            weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        } else if (chartMode == 2) {
            weekNumber = calendar.get(Calendar.MONTH);
        } else if (chartMode == 3) {
            weekNumber = calendar.get(Calendar.YEAR);
        } else if (chartMode == 4) {
            weekNumber = 1;
        }

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat run harmless. Columns must match what onUpgrade adds, so
        // new and upgraded installs share one schema.
        String CREATE_PLAYED_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYED + "("
                + "id INTEGER PRIMARY KEY, " + KEY_MEDIASTORE_ID + " INTEGER, "
                + KEY_PLAYED_TIMES + " INTEGER, " + KEY_WEEKNR + " INTEGER, "
                + KEY_PLAYED_AT + " INTEGER, "
                + KEY_PATH + " TEXT)";
        db.execSQL(CREATE_PLAYED_TABLE);
    }

    // Upgrade database when version is changed.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failing ALTER is logged and swallowed, so the open still succeeds and the new version
        // is stored.
        try {
            // Version 1 has neither lastPlayed nor path; version 2 lacks only path.
            if (oldVersion == 1 && newVersion == DATABASE_VERSION) {
                // Old rows get lastPlayed 0, which getRecentTracks skips.
                db.execSQL("ALTER TABLE " + TABLE_PLAYED + " ADD COLUMN " + KEY_PLAYED_AT + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_PLAYED + " ADD COLUMN " + KEY_PATH + " TEXT");
            }
            if (oldVersion == 2 && newVersion == DATABASE_VERSION) {
                db.execSQL("ALTER TABLE " + TABLE_PLAYED + " ADD COLUMN " + KEY_PATH + " TEXT");
            }
        } catch (SQLException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Retrieves played times for track by id or path.
     *
     * @param track
     *            Track to look up
     * @return Integer: Played times. Returns -1 if not found.
     */
    private int getPlayedTime(@NonNull Track track) {
        // -1 covers both no matching row and any error; writePlay treats anything below 1 as a new
        // track.
        int playedTime = -1;
        try {
            SQLiteDatabase database = this.getReadableDatabase();

            // Mode 4 has one bucket, so the period filter is dropped along with its argument.
            // Arguments must follow the placeholders: id, path, period.
            String selection = "( " + KEY_MEDIASTORE_ID + " = ? OR "
                    + KEY_PATH + " = ? ) " +
                    (chartMode == 4 ? "" :
                            ("AND " + KEY_WEEKNR + "=?"));

            // When several rows match, ordering by count descending puts the highest count first.
            Cursor cursor = database.query(
                    TABLE_PLAYED, new String[]{KEY_PLAYED_TIMES},
                    selection,
                    chartMode == 4 ?
                            new String[]{String.valueOf(track.id), track.path} :
                            new String[]{String.valueOf(track.id), track.path, String.valueOf(weekNumber)},
                    null, null, KEY_PLAYED_TIMES + " DESC", null);

            if (cursor != null) {
                cursor.moveToFirst();
                // getCount guards the read, since an empty cursor has no first row.
                if (cursor.getCount() != 0) {
                    playedTime = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            return -1;
        }

        return playedTime;
    }

    /**
     * Returns a list of the most recently played Tracks in this database
     *
     * @param maxPlayed  Maximum number of tracks to return
     */
    public final List<Track> getRecentTracks(int maxPlayed, Context mContext) {
        // Null means no context, a closed database or an error; an empty list means no row has a
        // play time.
        if (mContext == null) {
            return null;
        }

        List<Track> recentTracks = null;

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            if (!database.isOpen()) {
                return null;
            }

            // Excludes rows with lastPlayed 0, such as rows carried over from version 1.
            String selection = KEY_PLAYED_AT + " != 0";
            String sortOrder = KEY_PLAYED_AT + " DESC" + ", " + KEY_PLAYED_AT + " DESC";

            // Reads up to twice maxPlayed rows because rows whose track cannot be resolved are
            // dropped; for maxPlayed 10, up to 20 rows are read and the loop stops at 10 tracks.
            Cursor cursor = database.query(
                    TABLE_PLAYED, new String[]{KEY_MEDIASTORE_ID, KEY_PATH},
                    selection,
                    null, null,
                    null, sortOrder, String.valueOf(maxPlayed * 2));

            if (cursor != null) {
                cursor.moveToFirst();
                recentTracks = new ArrayList<Track>(maxPlayed);

                if (cursor.getCount() != 0) {

                    do {
                        String path = cursor.getString(1);
                        // Looks up by the stored KEY_MEDIASTORE_ID value first and falls back to the stored
                        // path when nothing is found, the found track has no path, or its path
                        // differs from the stored one.
                        Track track = TrackUtils.getTrackById(cursor.getInt(0), mContext);
                        if (track == null) {
                            track = TrackUtils.getTrackByPath(path, mContext);
                        } else {
                            if (track.path == null || (path != null &&
                                    !track.path.equals(path))) {
                                track = TrackUtils.getTrackByPath(path, mContext);
                            }
                        }

                        if (track != null) {
                            recentTracks.add(track);
                        }
                    } while (recentTracks.size() < maxPlayed && cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (IllegalStateException ignored) {
            recentTracks = null;
        } catch (SQLException e) {
            recentTracks = null;
        } catch (Throwable e) {
            AppUtils.logException(e);
            recentTracks = null;
        }
        return recentTracks;
    }

    /**
     * Returns a list of the most played tracks in this database, descending
     * from most played. See: KEY_PLAYED_TIMES
     *
     * @param maxPlayed Maximum tracks to return.
     * @return List<QueueTrack>
     */
    public final List<Track> getTopTracks(int maxPlayed, Context mContext) {
        if (mContext == null) {
            return null;
        }

        List<Track> maxTracks = null;

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            if (!database.isOpen()) {
                return null;
            }

            // Only rows of the current period; in mode 4 every row is written with 1.
            String whereClause = (KEY_WEEKNR + "=?");
            String orderColumns = KEY_PLAYED_TIMES + " DESC ";
            String limitClause = String.valueOf(maxPlayed);

            Cursor cursor = database.query(TABLE_PLAYED,
                    new String[]{KEY_MEDIASTORE_ID, KEY_PLAYED_TIMES, KEY_PATH},
                    whereClause,
                    new String[]{String.valueOf(weekNumber)},
                    null, null, orderColumns, limitClause);

            if (cursor != null) {
                cursor.moveToFirst();
                maxTracks = new ArrayList<>(cursor.getCount());
                // -2 lets the first resolved track through, unless a track's id is -2.
                int lastType = -2;
                if (cursor.getCount() != 0) {

                    do {
                        String path = cursor.getString(2);
                        Track track = TrackUtils.getTrackById(cursor.getInt(0), mContext);
                        if (track == null) {
                            track = TrackUtils.getTrackByPath(path, mContext);
                        } else {
                            if (track.path == null || (path != null &&
                                    !track.path.equals(path))) {
                                track = TrackUtils.getTrackByPath(path, mContext);
                            }
                        }

                        if (track != null) {
                            QueueTrack mostRecent = new QueueTrack(track);
                            // queueIndex carries the play count here, not a queue position.
                            mostRecent.queueIndex = cursor.getInt(1);
                            // Skips a track whose id equals the previously added one, so the
                            // result can hold fewer than maxPlayed entries.
                            if (track.id != lastType) {
                                maxTracks.add(mostRecent);
                                lastType = track.id;
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (IllegalStateException ignored) {
            maxTracks = null;
        } catch (SQLException e) {
            maxTracks = null;
        } catch (Throwable e) {
            AppUtils.logException(e);
            maxTracks = null;
        }
        return maxTracks;
    }

    /**
     * Add track to database.
     */
    public final boolean recordPlay(Track track, boolean forceWrite) {
        // Holds the same monitor as flushPending, so a flush cannot interleave with an add.
        synchronized (pending) {
            // Queued plays are written first so they land before this one.
            if (forceWrite) {
                flushPending();
                return writePlay(track, System.currentTimeMillis());
            } else {
                // The list grows to 11 entries; the next call flushes those and writes its own
                // play at once.
                if (pending.size() > FLUSH_THRESHOLD) {
                    flushPending();
                    return writePlay(track, System.currentTimeMillis());
                } else {
                    // Reports true before anything is written; results of the later flush are not
                    // returned.
                    pending.add(new PlayEntry(track, System.currentTimeMillis()));
                    return true;
                }
            }
        }
    }

    /**
     * Queued plays exist only in memory until this runs. Writes go in queue order and the list is
     * cleared whatever each write returns.
     */
    public final void flushPending() {
        synchronized (pending) {
            if (!pending.isEmpty()) {
                for (int i = 0; i < pending.size(); ++i) {
                    PlayEntry entry = pending.get(i);
                    writePlay(entry.track, entry.playedAt);
                }
                pending.clear();
            }
        }
    }

    /**
     * Locking on this keeps the read-then-write of a count atomic against other writePlay calls;
     * it is a different monitor from pending.
     */
    private synchronized boolean writePlay(@NonNull Track track, long playedAt) {

        boolean didWrite = true;

        int type = track.id;

        // Every 40 writes, refresh the current period number
        playCounter++;
        // Refreshes on the 41st write, then every 41 writes after. Mode 2 and any unknown mode
        // take the month here, while the constructor leaves unknown modes at 0. Refreshing before
        // the lookup keeps lookup and write on the same period.
        if (playCounter > 40) {
            if (chartMode == 1) {
                weekNumber = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
            } else if (chartMode == 3) {
                weekNumber = Calendar.getInstance().get(Calendar.YEAR);
            } else if (chartMode == 4) {
                weekNumber = 1;
            } else {
                weekNumber = Calendar.getInstance().get(Calendar.MONTH);
            }
            playCounter = 0;
        }

        // Check if track exists in database, get current played times if
        // exists
        int currentPlayedTime = getPlayedTime(track);

        // -1, from no row or a failed lookup, falls to the insert branch.
        if (currentPlayedTime > 0) {
            // Existing track in database, increase times played

            // Open database for editing
            SQLiteDatabase db = this.getWritableDatabase();

            // Instantiate values
            ContentValues values = new ContentValues();
            values.put(KEY_PLAYED_TIMES,
                    currentPlayedTime + 1);

            values.put(KEY_PLAYED_AT, playedAt);
            // Rewriting the id value lets a row matched only by path take the track's current
            // one.
            values.put(KEY_MEDIASTORE_ID, track.id);

            // Create where clause
            String whereClause = "( " + KEY_MEDIASTORE_ID + " = ? OR "
                    + KEY_PATH + " = ? ) " +
                    "AND " + KEY_WEEKNR + " = ?";

            // Execute update query
            int updateResult = db.update(TABLE_PLAYED, values, whereClause,
                    new String[]{String.valueOf(track.id), track.path, String.valueOf(weekNumber)});

            // No row of the current period matched, so the play goes in as a new row.
            if (updateResult == 0) {
                values.put(KEY_WEEKNR, weekNumber);
                values.put(KEY_PATH, track.path);
                didWrite = db.insert(TABLE_PLAYED, null, values) != -1;
            } else if (updateResult != 1) {
                // Any count other than 1 is reported as failure, including when several rows
                // matched and all were updated.
                didWrite = false;
            }
        } else {
            // Track did not exist, create new record
            try {
                // Open database for editing
                SQLiteDatabase db = this.getWritableDatabase();
                if (!db.isOpen()) {
                    return false;
                }

                // Instantiate values
                ContentValues values = new ContentValues(3);
                values.put(KEY_MEDIASTORE_ID, type);
                values.put(KEY_PLAYED_TIMES, 1);
                values.put(KEY_WEEKNR, weekNumber);
                values.put(KEY_PLAYED_AT, playedAt);
                values.put(KEY_PATH, track.path);
                // Execute query
                long response = db.insert(TABLE_PLAYED, null, values);
                // If response was -1, return false
                if (response == -1) {
                    didWrite = false;
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                didWrite = false;
            }
        }

        return didWrite;
    }

    public final void clearPlays() {
        // Empties every period; plays still in pending are not removed and get written at the next
        // flush.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_PLAYED);
    }
}
