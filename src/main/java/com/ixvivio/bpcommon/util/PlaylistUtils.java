/*
 * Manages playlists and the Favorites playlist on one of two backends, chosen per call by
 * AudioLibraryDatabase.isUseCustomAudioLib: the app's own library database or the platform
 * MediaStore playlist tables. Public entry points look up a playlist by id or exact name and
 * change its member rows. In the MediaStore branch they also copy the change into an M3U file when
 * the "playlist_commit3" preference is on. File writes try java.io first and, on Lollipop and
 * later, fall back to the storage access framework through DocumentFile; some writes run on
 * AppUtils.backgroundExecutor. The Favorites playlist is found by a fixed name, created when
 * missing and merged when several exist, and playlistLock guards that sequence in getFavorites.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.prefs.ParsedPlaylist;
import com.ixvivio.bpcommon.util.prefs.PlaylistParser;
import com.ms.pluto.player.R;

import collection.primitive.ints.list.IdSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

/**
 * Holds only static members, so callers share no state through it except playlistLock. Each
 * operation asks AudioLibraryDatabase.isUseCustomAudioLib which backend to use.
 */
public final class PlaylistUtils {
      /** Playlist query projection */
      public static final String[] projection = { BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME, MediaStore.Audio.PlaylistsColumns.DATA };

    /**
     * Taken only inside getFavorites, so two threads cannot both find no Favorites playlist and
     * each create one, or merge the same duplicates at once; addToFavorites and
     * addTrackToFavorites create the playlist without taking it.
     */
    private static final Object playlistLock = new Object();

    /**
     * Used to add several songs to the Favorites Playlist, creating the playlist if needed
     * @param tracks to be added
     * @param context to be operated in
     * @param item whose title is shown in the confirmation
     * @return true if successful
     */
    @UiThread
    public static boolean addToFavorites(List<Track> tracks, Context context, MediaItem item) {
        // Returns false with no message when there is no context, since every message path below
        // needs one.
        if (context == null) {
            return false;
        }

        // A null or empty track list is reported to the user: as a Crouton when the context is an
        // Activity, as a toast otherwise. The same Activity-or-toast split recurs throughout this
        // class.
        if (AppUtils.isEmptyCollection(tracks)) {
            if (context instanceof Activity) {
                Crouton.cancelAllCroutons();
                Crouton.showText((Activity) context, R.string.No_Tracks_found, CroutonStyles.QUICKADD);
            } else
                AppUtils.showToast(context, R.string.No_Tracks_found);

            return false;
        }

        Playlist favoritesPlaylist = getFavoritesPlaylist(context);

        // The playlist is created only when missing, with no tracks and no file path. savePlaylist
        // reports just a boolean, so the playlist is looked up again by name to get its id. If
        // creation fails, favoritesPlaylist stays null and control falls to the failure message
        // below.
        if (favoritesPlaylist == null && savePlaylist("BlackPlayer Favorites", null, context, null)) {
            favoritesPlaylist = getFavoritesPlaylist(context);
            if (favoritesPlaylist == null) {
                if (context instanceof Activity) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText((Activity) context, context.getString(R.string.Error_unknown) + "\n" + "Failed to create Favorites Playlist.", CroutonStyles.QUICKADD);
                } else
                    AppUtils.showToast(context, R.string.Error_unknown);

                return false;
            }
        }

        // Passing true copies the added paths into the playlist's M3U file when file mirroring is
        // on. item only supplies the title for the confirmation, but it must be non-null on this
        // path.
        if (favoritesPlaylist != null && appendTracks(context, tracks, favoritesPlaylist, true)) {
            if (context instanceof Activity) {
                Crouton.cancelAllCroutons();
                Crouton.showText((Activity) context, context.getString(R.string.X_Added_To_Favorites, item.title), CroutonStyles.QUICKADD);
            } else
                AppUtils.showToastMessage(context, context.getString(R.string.X_Added_To_Favorites, item.title));

            // MusicController is notified only after a successful add; the failure branch below
            // sends no notification.
            MusicController.getInstance().notifyTrackChanged(-2);

            return true;
        } else {
            if (context instanceof Activity) {
                Crouton.cancelAllCroutons();
                Crouton.showText((Activity) context, context.getString(R.string.Error_unknown) + "\n" + "Failed to add Track to Favorites", CroutonStyles.QUICKADD);
            } else
                AppUtils.showToast(context, R.string.Error_unknown);

            return false;
        }
    }

	/**
	 * Used to add a song to the Favorites Playlist
	 * @param context to be operated in
	 * @param track to be added
     * @return true if successful
	 */
    @UiThread
    public static boolean addTrackToFavorites(Track track, Context context) {
    	// A null context or track returns false without any message.
    	if (context == null || track == null) {
    		return false;
    	}
    	
    	Playlist favoritesPlaylist = getFavoritesPlaylist(context);
    	
    	// When there is no Favorites playlist yet, it is created already holding this track, so no
    	// separate append is needed. Through savePlaylist the track is added with the file mirror
    	// off, and the M3U file, when mirroring is enabled, is written whole by savePlaylist
    	// itself.
    	if (favoritesPlaylist == null) {
    		List<Track> songlist = new ArrayList<Track>(1);

            songlist.add(track);
    		
    		if (savePlaylist("BlackPlayer Favorites", songlist, context)) {
                // Formatting the string resource or showing the Crouton can throw. In that case
                // the error is logged and a plain toast built from the title is shown, and true is
                // still returned because the playlist was saved.
                try {
                    if (context instanceof Activity) {
                        Crouton.cancelAllCroutons();
                        Crouton.showText((Activity) context, context.getString(R.string.X_Added_To_Favorites, track.title), CroutonStyles.QUICKADD);
                    } else
                        AppUtils.showToastMessage(context, context.getString(R.string.X_Added_To_Favorites, track.title));
                } catch (Throwable ex) {
                    AppUtils.logException(ex);
                    AppUtils.showToastMessage(context, track.title + " added to Favorites");
                }

    			return true;
    		} else {
                if (context instanceof Activity) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText((Activity) context, context.getString(R.string.Error_unknown) + "\n" + "Failed to find Favorites Playlist.", CroutonStyles.QUICKADD);
                } else
                    AppUtils.showToast(context, R.string.Error_unknown);

    			return false;
    		}
    	} else if (favoritesPlaylist != null) {
    		// write songs to favorites playlist
    		if (appendTrackToPlaylist(track, favoritesPlaylist, context)) {
                try {
                    if (context instanceof Activity) {
                        Crouton.cancelAllCroutons();
                        Crouton.showText((Activity) context, context.getString(R.string.X_Added_To_Favorites, track.title), CroutonStyles.QUICKADD);
                    } else
                        AppUtils.showToastMessage(context, context.getString(R.string.X_Added_To_Favorites, track.title));
                } catch (Throwable ex) {
                    AppUtils.logException(ex);
                    AppUtils.showToastMessage(context, track.title + " added to Favorites");
                }

                // Notifies with this track's id after the append succeeds.
                MusicController.getInstance().notifyTrackChanged(track.id);
                
    			return true;
    		} else {
                if (context instanceof Activity) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText((Activity) context, context.getString(R.string.Error_unknown) + "\n" + "Failed to add Track to Favorites", CroutonStyles.QUICKADD);
                } else
                    AppUtils.showToast(context, R.string.Error_unknown);

                // The controller is notified with the track id even after a failed append, as on
                // success.
                MusicController.getInstance().notifyTrackChanged(track.id);
                
    			return false;
    		}
    	} else {
            if (context instanceof Activity) {
                Crouton.cancelAllCroutons();
                Crouton.showText((Activity) context, context.getString(R.string.Error_unknown) + "\n" + "Failed to create Favorites Playlist.", CroutonStyles.QUICKADD);
            } else
                AppUtils.showToast(context, R.string.Error_unknown);

        	return false;
    	}
    }

    /**
     * Puts a playlist's tracks at the front of the play queue; -1 (the no-playlist sentinel) and a
     * null context give false.
     */
    @UiThread
    public static boolean enqueuePlaylistFirst(Context context, int id) {
        if (id == -1 || context == null) return false;

        // With the custom library the tracks go to TrackUtils.queueTracks, while the MediaStore
        // branch below calls MusicController.insertTrackFront once per id; the two backends use
        // different queue calls.
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            List<Track> tracks = AudioLibraryDatabase.getPlaylistTracks(context, id);

            return TrackUtils.queueTracks(context, tracks);
        } else {
            // Only AUDIO_ID is fetched, sorted by PLAY_ORDER, so the ids come back in playlist
            // order; each Track is then loaded separately through TrackUtils.getTrackById.
            String[] proj = new String[] { Audio.Playlists.Members.AUDIO_ID };

            try {
                Cursor cursor = TrackUtils.queryTracks(context, Audio.Playlists.Members.getContentUri("external", id), proj, null, null, Audio.Playlists.Members.PLAY_ORDER);
                if (cursor != null) {

                    int[] ids = getAudioIds(cursor);
                    cursor.close();

                    boolean success;

                    MusicController mc = MusicController.getInstance();
                    // Example: for ids [5, 7, 9], insertTrackFront is called for 5, then 7, then
                    // 9; where each ends up relative to the others is decided by insertTrackFront.
                    for (int i = 0; i < ids.length; i++) {
                        mc.insertTrackFront(TrackUtils.getTrackById(ids[i], context));
                    }

                    // Success only means the playlist had at least one member row, so an empty
                    // playlist gives false.
                    success = (ids.length > 0);

                    return success;
                }
            } catch (Exception ex) {
                return false;
            }
        }

        // Reached when the MediaStore query returns a null cursor.
        return false;
    }

    /**
     * Loads the tracks with getPlaylistTracks, which picks the backend itself, and hands them to
     * TrackUtils.playTracks. Unlike the two enqueue variants below, id 0 is not rejected here.
     */
    @UiThread
    public static boolean playPlaylist(Context context, int id) {
        if (id == -1 || context == null) return false;

        List<Track> tracks = getPlaylistTracks(context, id);

        return TrackUtils.playTracks(context, tracks);
    }

    /**
     * Rejects -1 and also 0 as playlist ids, then hands the playlist's tracks to
     * TrackUtils.enqueueTracksLast.
     */
    @UiThread
    public static boolean enqueuePlaylistLast(Context context, int id) {
        if (id == -1 || id == 0 || context == null) return false;

        List<Track> tracks = getPlaylistTracks(context, id);

        return TrackUtils.enqueueTracksLast(context, tracks);
    }

    /**
     * Uses the same id checks as enqueuePlaylistLast, but returns no result and hands the tracks
     * to TrackUtils.queueTracks.
     */
    @UiThread
    public static void queuePlaylist(Context context, int id) {
        if (id == -1 || id == 0 || context == null) return;

        List<Track> tracks = getPlaylistTracks(context, id);

        TrackUtils.queueTracks(context, tracks);
    }

    /**
     * Public entry for appending. It always asks appendTracks to copy the new paths into the
     * playlist's M3U file when mirroring is enabled.
     */
    public static boolean addTracksToPlaylist(Context context, List<Track> songList, Playlist playlist) {
        return appendTracks(context, songList, playlist, true);
    }

    /**
     * playlistFile controls only the M3U mirror. savePlaylist passes false because it has already
     * written a complete file for the new playlist, and appending would list the entries twice.
     */
    private static boolean appendTracks(Context context, List<Track> songList, Playlist playlist, boolean playlistFile) {
        // A null or empty list, a null playlist, a null context and the unsaved id -1 all give
        // false before either backend is touched.
        if (songList == null || songList.isEmpty()) {
            new StringBuilder("songList: ").append(songList);
            return false;
        }
        if (playlist == null) return false;
        if (context == null || playlist.id == -1) {
            new StringBuilder("Context: ").append(context);
            return false;
        }

        boolean success = false;

        // The custom library handles its own ordering, so all the play-order and file handling
        // below applies to the MediaStore only.
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            success = AudioLibraryDatabase.addTracksToPlaylist(context, songList, playlist);
        } else {

            List<ContentValues> playlistMembers = new ArrayList<ContentValues>(songList.size());

            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // Find last play order:
                String[] projection = new String[] { Audio.Playlists.Members.PLAY_ORDER };

                Cursor lastPlayOrderCursor;

                // The external volume's members URI is used; the internal volume is tried only if
                // that builder returns null.
                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);
                if (uri == null) {
                    uri = MediaStore.Audio.Playlists.Members.getContentUri("internal", playlist.id);
                }

                // Sorting PLAY_ORDER in descending order puts the current largest play order on
                // the first row.
                lastPlayOrderCursor = resolver.query(uri, projection, null, null, Audio.Playlists.Members.PLAY_ORDER + " " + "DESC ");

                // When the playlist is empty or the query returns no cursor, the base stays 1, so
                // the first new member gets play order 2.
                int lastPlayOrderNr = 1;
                if (lastPlayOrderCursor != null) {
                    if (lastPlayOrderCursor.moveToFirst()) {
                        lastPlayOrderNr = lastPlayOrderCursor.getInt(lastPlayOrderCursor.getColumnIndex(Audio.Playlists.Members.PLAY_ORDER));
                    }
                    lastPlayOrderCursor.close();
                }

                // New members are numbered base + i + 1 in list order. Example: with a largest
                // existing order of 4 and three tracks, they get 5, 6 and 7. A null track or one
                // with id -1 is skipped but its index still counts, so skipping the second track
                // leaves orders 5 and 7.
                for (int i = 0; i < songList.size(); i++) {
                    Track track = songList.get(i);
                    if (track != null && track.id != -1) {
                        ContentValues values = new ContentValues(2);
                        values.put(Audio.Playlists.Members.PLAY_ORDER, lastPlayOrderNr + i + 1);
                        values.put(Audio.Playlists.Members.AUDIO_ID, track.id);
                        playlistMembers.add(values);
                    }
                }

                // The database insert runs first, and the file is touched only if bulkInsert did
                // not throw.
                try {
                    // insert tracks into playlist
                    resolver.bulkInsert(uri, playlistMembers.toArray(new ContentValues[playlistMembers.size()]));

                    // write to m3u file
                    if (isPlaylistCommitEnabled(context) && playlistFile) {
                        String paths = PlaylistParser.buildPathList(songList, playlist.path);
                        // When playlist.isWritable() is true, the paths are appended to the file
                        // directly; otherwise a WriteTagsTask carrying the paths is queued on the
                        // background executor.
                        if (playlist.isWritable()) {
                            appendToPlaylistFile(context, paths, playlist);
                        } else {
                            writePlaylistFileAsync(context, paths, playlist);
                        }
                    }

                    // success means nothing threw; the number of rows bulkInsert actually added is
                    // not checked.
                    success = true;
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
            }
        }

        return success;
    }

    /**
     * getPlaylistIdByName gives -1 when no playlist has this exact name, so any id of 0 or more
     * counts as found.
     */
    public static boolean hasPlaylist(String name, Activity activity) {
        int id = getPlaylistIdByName(name, activity);
        if (id >= 0) return true;
        else return false;
    }

    /**
     * Runs the write on AppUtils.backgroundExecutor and returns true as soon as the task is
     * queued, so true does not mean the file was written. A null playlist is accepted only with
     * updateDb true. The application context is passed so the task does not keep an Activity
     * alive.
     */
    public static boolean writePlaylist(Context context, List<Track> tracks, @Nullable Playlist playlist, boolean updateDb) {
        if (context == null || AppUtils.isEmptyCollection(tracks)) return false;
        if (playlist == null && !updateDb) return false;

        AppUtils.backgroundExecutor.execute(new WriteTagsTask(context.getApplicationContext(), tracks, playlist, updateDb));
        return true;
    }

    /**
     * Queues a WriteTagsTask with a ready-built path string. appendTracks and insertTrackAt use it
     * when the playlist's file cannot be written directly.
     */
    private static boolean writePlaylistFileAsync(Context context, String paths, @Nullable Playlist playlist) {
        if (context == null || AppUtils.isEmptyString(paths)) return false;
        if (playlist == null) return false;

        AppUtils.backgroundExecutor.execute(new WriteTagsTask(context.getApplicationContext(), paths, playlist));
        return true;
    }
    
    /**
     * Null arguments, or id -1 on either the track or the playlist, give false. In the MediaStore
     * branch the new member is placed one past the largest existing play order, and insertTrackAt
     * does the insert and the file mirror.
     */
    public static boolean appendTrackToPlaylist(Track track, Playlist playlist, Context context) {
    	if (context == null || playlist == null || track == null) return false;

        boolean success = false;

        if (track.id == -1 || playlist.id == -1) return false;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            success = AudioLibraryDatabase.addTrackAtEnd(context, track, playlist);
        } else {
            int playOrder = 1;
            // Find last play order:
            String[] projection = new String[] { Audio.Playlists.Members.PLAY_ORDER };

            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);

            // Descending order puts the largest play order on the first row.
            Cursor lastPlayOrderCursor = context.getContentResolver().query(uri, projection, null, null, Audio.Playlists.Members.PLAY_ORDER + " " + "DESC ");
            if (lastPlayOrderCursor != null) {
                if (lastPlayOrderCursor.moveToFirst()) {
                    playOrder = lastPlayOrderCursor.getInt(lastPlayOrderCursor.getColumnIndex(Audio.Playlists.Members.PLAY_ORDER));
                } else {
                    playOrder = 1;
                }
                lastPlayOrderCursor.close();
            }

            // Example: a largest order of 7 gives 8. An empty playlist or a null cursor leaves 1,
            // so the first member gets 2, which matches the numbering in appendTracks.
            playOrder++;

            success = insertTrackAt(context, track, playlist, playOrder);
        }

        return success;
    }

    /**
     * Inserts one member at the given play order. The order is not checked against existing rows,
     * so the caller chooses it, as appendTrackToPlaylist does.
     */
    public static boolean insertTrackAt(Context context, Track track, Playlist playlist, int order) {
        if (context == null || track == null || playlist == null || playlist.id == -1) return false;

        boolean success = false;

        try {
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                success = AudioLibraryDatabase.insertTrackIntoPlaylist(context, track, playlist, order);
            } else {
                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);

                ContentValues values = new ContentValues(2);
                values.put(Audio.Playlists.Members.PLAY_ORDER, order);
                values.put(Audio.Playlists.Members.AUDIO_ID, track.id);

                // write to m3u file
                if (isPlaylistCommitEnabled(context)) {
                    if (playlist.isWritable()) {
                        appendToPlaylistFile(context, track.path, playlist);
                    } else {
                        writePlaylistFileAsync(context, track.path, playlist);
                    }
                }

                // A non-null row URI from the provider is the only success signal, and any
                // Throwable in either branch gives false.
                Uri result = context.getContentResolver().insert(uri, values);
                if (result != null) success = true;
            }
        } catch (Throwable ignored) {
            return false;
        }

        return success;
    }

    /**
     * Looks up the play order of songId in the playlist. It returns the order of the first
     * matching row, 1 when the track is not found or the query returns no cursor, and -1 when an
     * exception is thrown. The resolver parameter is used only in the MediaStore branch.
     */
    public static int getPlayOrder(Context context, ContentResolver resolver, int songId, int playlistId) {
        int playlistOffset = -1;
        try {
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                playlistOffset = AudioLibraryDatabase.findPlayOrder(context, songId, playlistId);
            } else {
                // find playorder offset
                String[] projection = new String[]{Audio.Playlists.Members.PLAY_ORDER};

                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

                // The int id is concatenated into the selection as a plain number; " == " is
                // SQLite equality.
                String where = Audio.Playlists.Members.AUDIO_ID + " == " + songId;

                Cursor playOrderCursor = resolver.query(uri, projection, where, null, null);
                if (playOrderCursor != null) {
                    if (playOrderCursor.moveToFirst()) {
                        // Column 0 is PLAY_ORDER, the only column in the projection.
                        playlistOffset = playOrderCursor.getInt(0);
                    } else {
                        playlistOffset = 1;
                    }
                    playOrderCursor.close();
                } else {
                    playlistOffset = 1;
                }
            }
        } catch (Exception ignored) {
            AppUtils.noOpM();
            playlistOffset = -1;
        }

        return playlistOffset;
    }

    /**
     * Uses the same lookup and fallbacks as getPlayOrder (1 when absent, -1 on exception), but
     * reads the last matching row. For a track listed several times, it returns the play order of
     * the last row in the provider's default order, and removeDuplicateTracks uses that to pick
     * which copy to delete.
     */
    private static int getLastPlayOrder(Context context, int id, int playlistId) {
        int playlistOffset = -1;
        try {
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
                playlistOffset = AudioLibraryDatabase.getTrackPlayOrder(context, id, playlistId);
            } else {
                // find playorder offset
                String[] projection = new String[]{Audio.Playlists.Members.PLAY_ORDER};

                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

                String where = Audio.Playlists.Members.AUDIO_ID + " == " + id;

                Cursor playOrderCursor = context.getContentResolver().query(uri, projection, where, null, null);
                if (playOrderCursor != null) {
                    if (playOrderCursor.moveToLast()) {
                        playlistOffset = playOrderCursor.getInt(0);
                    } else {
                        playlistOffset = 1;
                    }
                    playOrderCursor.close();
                } else {
                    playlistOffset = 1;
                }
            }
        } catch (Exception ignored) {
            AppUtils.noOpM();
            playlistOffset = -1;
        }

        return playlistOffset;
    }

    /**
     * Reads the boolean preference "playlist_commit3", which is false when unset; it switches on
     * copying MediaStore playlists into M3U files.
     */
    public static boolean isPlaylistCommitEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("playlist_commit3", false);
    }

    /**
     * Creates a playlist with no preset file path. With mirroring on and tracks given, the
     * four-argument overload then writes a new M3U file.
     */
    public static boolean savePlaylist(String title, @Nullable List<Track> songList, Context context) {
    	return savePlaylist(title, songList, context, null);
    }
    
    /**
     * Creates or replaces a playlist named title, optionally with tracks. A null context or an
     * empty title gives false. When path is given, it is stored as the playlist's file instead of
     * writing a new one.
     */
    private static boolean savePlaylist(String title, @Nullable List<Track> songList, Context context, @Nullable String path) {
    	if (context == null || title == null || title.length() == 0) return false;

        boolean success = false;

        // The custom library receives the title unchanged; sanitizing, trimming and replacement
        // below apply only to the MediaStore branch.
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            success = AudioLibraryDatabase.createPlaylist(context, title, songList, path);
        } else {
            // sanitize title
            if (isPlaylistCommitEnabled(context)) {
                title = AppUtils.sanitizeFileName(title);
            }
            // Sanitizing can return null or an empty string, which ends the save with false.
            if (title == null || title.length() <= 0) return false;

            // trim whitespace
            title = title.trim();

            // create playlist db entry
            ContentResolver resolver = context.getContentResolver();

            // Remove existing playlists with the same name first
            Playlist prevPlaylist = findPlaylistByName(title, context);
            // Any existing playlist with this name is deleted first, so saving replaces it rather
            // than adding a second one. The loop queries again after each delete and stops after
            // 20 rounds, so a delete that keeps failing cannot loop forever.
            int attempts = 20;
            while (prevPlaylist != null && attempts > 0) {
                new StringBuilder("Deleting playlist: ").append(title).append(" id: ").append(prevPlaylist.id);
                deletePlaylist(context, prevPlaylist);
                prevPlaylist = findPlaylistByName(title, context);
                attempts--;
            }

            try {
                ContentValues values = new ContentValues(3);

                values.put(MediaStore.Audio.PlaylistsColumns.NAME, title);

                // A file path is stored only with mirroring on. A given path, as used for imported
                // files, is stored as is; otherwise a new M3U is written from the tracks. With no
                // tracks, no path is stored.
                if (isPlaylistCommitEnabled(context)) {
                    if (path == null && songList != null && !songList.isEmpty()) {
                        path = writeM3uForPlaylist(context, title, songList);
                    }
                    if (path != null) {
                        values.put(MediaStore.Audio.PlaylistsColumns.DATA, path);
                    }
                }

                // Only the name and the optional path are inserted; the new row's id is not read
                // from the returned URI.
                Uri uri = resolver.insert(MediaStore.Audio.Playlists.getContentUri("external"), values);

                if (songList != null && !songList.isEmpty()) {
                    if (uri != null) {
                        new StringBuilder("Created playlist uri: ").append(uri);
                    }

                    // The playlist is fetched again by name to get its id. The tracks are then
                    // appended with the file mirror off, since the M3U was already written above.
                    // Success depends on the append, not on the insert.
                    Playlist playlist = findPlaylistByName(title, context);
                    success = appendTracks(context, songList, playlist, false);
                } else {
                    // With no tracks, success means the provider returned a row URI.
                    new StringBuilder("Created playlist uri: ").append(uri);
                    if (uri != null) {
                        success = true;
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }

        return success;
    }

    /**
     * Renames the playlist in the database and, with mirroring on, renames its M3U file to match.
     * A null name, context or playlist, or id -1, gives false.
     */
    public static boolean renamePlaylist(String newName, Playlist playlist, Context context) {
    	if (context == null || newName == null || playlist == null || playlist.id == -1) {
    		return false;
    	}

        boolean success = false;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            success = AudioLibraryDatabase.renamePlaylist(context, playlist, newName);
        } else {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues(1);
                // The name is trimmed before it is stored, and the same trimmed value names the
                // file below.
                newName = newName.trim();
                values.put(MediaStore.Audio.PlaylistsColumns.NAME, newName);
                int result = resolver.update(Audio.Playlists.getContentUri("external"),
                        values,
                        BaseColumns._ID + "=?",
                        new String[] { String.valueOf(playlist.id) });

                // The file is renamed only after the database update has changed at least one row.
                if (result > 0) {
                    success = true;

                    if (isPlaylistCommitEnabled(context)) {
                        File playlistFile = playlist.getFile();
                        if (playlistFile != null) {
                            String extension = null;
                            // The extension is the text after the last dot in the stored path,
                            // e.g. "/music/Rock.m3u8" gives "m3u8". A path with no dot past index
                            // 0 falls back to "m3u".
                            if (playlist.path != null) {
                                int i = playlist.path.lastIndexOf('.');
                                if (i > 0) {
                                    extension = playlist.path.substring(i + 1);
                                }
                            }

                            if (extension == null) extension = "m3u";

                            // The new file stays in the old file's folder. Example: "Rock.m3u8"
                            // renamed to "Metal" becomes "Metal.m3u8" beside it.
                            File to = new File(playlistFile.getParent(), newName + "." + extension);

                            // After a plain rename, the DATA column and playlist.path both move to
                            // the new path, so the object and the row stay in step.
                            if (playlistFile.renameTo(to)) {
                                values = new ContentValues(1);
                                values.put(Audio.PlaylistsColumns.DATA, to.getAbsolutePath());
                                playlist.path = to.getAbsolutePath();

                                resolver.update(Audio.Playlists.getContentUri("external"), values, BaseColumns._ID + "=?", new String[]{String.valueOf(playlist.id)});
                            } else {
                                // When File.renameTo fails but the file still exists, Lollipop and
                                // later rename the DocumentFile found for it through
                                // TagEditorDialog.findDocumentFile. The DATA column and path are
                                // then updated the same way.
                                if (playlistFile.exists() && AppUtils.hasLollipop) {
                                    DocumentFile orgCurrentFile = TagEditorDialog.findDocumentFile(context, playlistFile);
                                    new StringBuilder("Found document File: ").append(orgCurrentFile);
                                    if (orgCurrentFile != null && !orgCurrentFile.isDirectory()) {
                                        if (orgCurrentFile.renameTo(to.getName())) {
                                            values = new ContentValues(1);
                                            values.put(Audio.PlaylistsColumns.DATA, to.getAbsolutePath());
                                            playlist.path = to.getAbsolutePath();

                                            resolver.update(Audio.Playlists.getContentUri("external"), values, BaseColumns._ID + "=?", new String[]{String.valueOf(playlist.id)});

                                            new StringBuilder("Document Playlist file Renamed! ").append(orgCurrentFile.getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception thrown after the database update still gives false, even though the
                // name may already have changed. Exceptions are dropped silently; other Throwables
                // are logged.
                AppUtils.noOpM();
                success = false;
            } catch (Throwable ex) {
                AppUtils.logException(ex);
                success = false;
            }
        }

        return success;
    }

    /**
     * Removes a playlist and, with mirroring on, its M3U file. A null playlist or context, or id
     * -1, gives false.
     */
    public static boolean deletePlaylist(final Context context, Playlist playlist) {
    	try {
            if (playlist == null || playlist.id == -1 || context == null)
    	    	return false;
    		
    		boolean success = false;

    		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    			// The custom library's result is returned directly, with no file handling here.
    			return AudioLibraryDatabase.deletePlaylist(context, playlist);
    		} else {
    			// Delete tracks from playlist
                Uri uri = Audio.Playlists.Members.getContentUri("external", playlist.id);
    			// The member rows are deleted before the playlist row itself.
    			context.getContentResolver().delete(uri, null, null);


    	    	ContentResolver resolver = context.getContentResolver();
    			int rowsAffected = resolver.delete(Audio.Playlists.getContentUri("external"),
    					"_id=?",
    					new String[] { String.valueOf(playlist.id) });

    			// success depends only on the playlist-row delete; removing the file below cannot
    			// change it.
    			if (rowsAffected > 0) {
    				success = true;

    	    		// The file is deleted with java.io first. If that fails and the file still
    	    		// exists, Lollipop and later try to delete its DocumentFile. Any error here is
    	    		// logged and ignored.
    	    		if (isPlaylistCommitEnabled(context)) {
		                try {
                            if (playlist.path != null) {
                                File playlistFile = new File(playlist.path);
                                if (!playlistFile.delete()) {
                                    if (playlistFile.exists() && AppUtils.hasLollipop) {
                                        DocumentFile orgCurrentFile = TagEditorDialog.findDocumentFile(context, playlistFile);
                                        new StringBuilder("Found document File: ").append(orgCurrentFile);
                                        if (orgCurrentFile != null && !orgCurrentFile.isDirectory()) {
                                            if (orgCurrentFile.delete()) {
                                                new StringBuilder("Document Playlist file deleted! ").append(orgCurrentFile.getName());
                                            }
                                        }
                                    }
                                }
                            }
		                } catch (Throwable ex) {
		                	AppUtils.logException(ex);
		                }
		            }
    			}
    		}
    		
    		return success;
    	} catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
    		return false;
		} catch (UnsupportedOperationException ex) {
            Crashlytics.logException(ex);
			return false;
		} catch (SQLException ex) {
			return false;
		} catch (Throwable ex) {
            AppUtils.logException(ex);
    		return false;
    	}
    }

    /**
     * Deletes MediaStore playlists that share a title and returns how many deletes succeeded; it
     * does nothing with the custom library. getPlaylists sorts by name and leaves out the
     * Favorites playlist, so equal titles sit next to each other and Favorites is not touched
     * here.
     */
    public static int removeDuplicatePlaylists(Context context) {
        int deleteCount = 0;
        CachedTrackData cache = getPlaylists(context);

        if (cache != null && !AudioLibraryDatabase.isUseCustomAudioLib(context) && !AppUtils.isEmptyCollection(cache.list)) {
            List<Playlist> list = cache.list;

            try {
                // The first entry is taken out and becomes the base for comparison. This removes
                // it from cache.list, which is a list built fresh for this call.
                Playlist mostSigPlaylist = list.remove(0);
                for (int i = 0; i < list.size(); ) {
                    Playlist testPlaylist = list.get(i);

                    if (mostSigPlaylist != null && mostSigPlaylist.title.equals(testPlaylist.title)) {
                        Playlist toRemove;

                        // Remove the one with fewer tracks or without a valid file
                        if (mostSigPlaylist.sortOrder > testPlaylist.sortOrder || !testPlaylist.isValid()) {
                            toRemove = testPlaylist;
                        } else {
                            toRemove = mostSigPlaylist;
                        }

                        boolean deleted = deletePlaylist(context, toRemove);
                        if (deleted) {
                            deleteCount++;

                            new StringBuilder("Duplicate Playlist deleted: ").append(testPlaylist.title);
                        }

                        // After a pair is handled, the base is cleared, so the next entry is
                        // compared with nothing and becomes the new base. In a run of four equal
                        // titles, the first and second form one pair and the third and fourth
                        // another, giving two deletes.
                        testPlaylist = null;
                    }

                    i++;
                    mostSigPlaylist = testPlaylist;
                }
            } catch (Throwable ex) {
                AppUtils.logException(ex);
            }
        }

        return deleteCount;
    }

    /**
     * Imports one playlist file, named after the file without its last extension, e.g.
     * "/sdcard/Playlists/Rock.m3u" gives "Rock". It returns importPlaylistFile's status, where 1
     * means success, and tries other locations when the first attempt fails.
     */
    public static int importM3uFile(Context context, String pathStr){
    	File m3uFile = new File(pathStr);
    	String name;
    	
	    if (m3uFile.getName().contains(".")) 
	    	name = m3uFile.getName().substring(0, m3uFile.getName().lastIndexOf('.'));
	    else name = m3uFile.getName();

        int success = importPlaylistFile(context, pathStr, name);

        // A path like "/document/primary:Music/Rock.m3u" is retried as the external storage
        // directory plus "Music/Rock.m3u". For "/document/primary:Rock.m3u", the name derived
        // above is "primary:Rock", and importPlaylistFile strips that prefix.
        if (success != 1 && pathStr.startsWith("/document/primary:")) {
            pathStr = Environment.getExternalStorageDirectory() + "/" + pathStr.substring(pathStr.indexOf(":") + 1, pathStr.length());

            success = importPlaylistFile(context, pathStr, name); // try again
        }

        // As a last resort for "/document..." paths, the part after the first colon is looked for
        // under each entry of /storage/ and under each of their children. The first status of 1 is
        // returned; otherwise the status of the last attempt is returned.
        if (success != 1) {
        	File f = new File("/storage/");
            if (f.canRead()) {
            	File[] files = f.listFiles();
            	if (files != null && pathStr.startsWith("/document")) {
            		String sub = pathStr.substring(pathStr.indexOf(":") + 1, pathStr.length());
	            	for (File folder : files) {
	            		success = importPlaylistFile(context, folder.getAbsolutePath() + "/" + sub, name); // try again
                        if (success == 1) return success;

	            		if (success != 1 && folder.listFiles() != null) {
	            			for (File f2 : folder.listFiles()) {
	            				success = importPlaylistFile(context, f2.getAbsolutePath() + "/" + sub, name); // try again
	            				if (success == 1) return success;
	            			}
	            		}
	            	}
	            }
            }
        }
        
        return success;
    }
    
    /**
     * Returns a status: 1 when the playlist was saved or the Favorites merge ran, 2 for null
     * arguments or an unreadable file, 3 when no entry matched a known track, and 4 when saving
     * failed or an error was thrown.
     */
    private static final int importPlaylistFile(Context context, String path, String nameTemp) {
    	if (context == null || path == null || nameTemp == null) return 2;
    	
    	File m3uFile = new File(path);
	    if (!m3uFile.canRead()) return 2;
	    
	    try {
	    	List<Track> songs = parseTracksFromM3u(context, path);
	    	if (songs == null || songs.isEmpty()) {
	    		return 3;
	    	}
	    		
	    	// Strips the "primary:" prefix that names taken from document paths can carry.
	    	if (nameTemp.startsWith("primary:")) {
	    		nameTemp = nameTemp.substring("primary:".length(), nameTemp.length());
	    	}
	    	
		    // A file named exactly like the Favorites playlist is merged into it rather than
		    // replacing it, so existing favorites are kept.
		    if (nameTemp.equals("BlackPlayer Favorites")) { // special case for favorites
		    	// has to add track to playlist
		    	List<Track> favorites = getFavorites(context);
		    	Playlist favoritesPlaylist = getFavoritesPlaylist(context);
		    	if (favoritesPlaylist == null) {
		    		if (savePlaylist(nameTemp, songs, context)) {
		    			return 1;
		    		}
		    	} else {
		    		// Only tracks not already in the list according to List.contains are appended,
		    		// one at a time, and the status is 1 whatever each append returned.
		    		for (Track song : songs) { // loop songs to import in list
		    			if (!favorites.contains(song)) { // try to add if not in list
		    				if (appendTrackToPlaylist(song, favoritesPlaylist, context)) {
		    					new StringBuilder().append(song.title).append(" added to favorites");
		    				} else {
                                new StringBuilder().append(song.title).append(" Failed to add to playlists.");
		    				}
		    			}
		    		}
		    		return 1;
		    	}
		   } else {
		    	String filePathOrNull;
		    	// Files ending in ".m3uBackup", as written by backupPlaylistFile, are not recorded
		    	// as the playlist's own file. A null path lets savePlaylist write a fresh M3U when
		    	// mirroring is on, while any other file becomes the playlist's stored path.
		    	if (path.endsWith(".m3uBackup")) {
		    		filePathOrNull = null;
		    	} else {
		    		filePathOrNull = path;
		    	}
		    	
		    	if (savePlaylist(nameTemp, songs, context, filePathOrNull)) {
		    		return 1;
		    	} else {
		    		return 4;
		    	}
		    }
	    } catch (Throwable ex) {
	    	AppUtils.logException(ex);
	    }
	    return 4;
    }
    
    /**
     * Writes a playlist's tracks to "<directory>/<sanitized title>.m3uBackup", using the
     * placeholder string when the title sanitizes to empty. A write failure shows a toast and
     * gives false.
     */
    @UiThread
    private static boolean backupPlaylistFile(Context context, String directory, Playlist playlist) {
		if (context == null || directory == null || playlist == null) return false;

        boolean success = false;

        String filename = AppUtils.sanitizeFileName(playlist.title);
		if (AppUtils.isEmptyString(filename)) {
			filename = context.getString(R.string.Playlist_placeholder_name);
		}
		filename = filename.trim();
		File f = new File(directory, filename + ".m3uBackup");
		String path = f.getPath();

        try {
            // Passing true makes writeM3uFile write to exactly this path instead of the playlist's
            // own M3U file.
            path = exportPlaylist(context, path, playlist, true);
            if (path != null) success = true;
        } catch(CannotWriteException ex) {
            AppUtils.showToast(context, R.string.cannot_write_file);
        }
		
		return success;
    }

    /**
     * Writes a fresh M3U for a new playlist into the playlists directory as "<sanitized
     * title>.m3u" and returns its absolute path. It returns null when there is no directory or the
     * write throws.
     */
    @Nullable
    private static String writeM3uForPlaylist(Context context, String title, List<Track> songList) {
        String path;

        String directory = AppUtils.getPlaylistsDirectory();
		if (directory == null) return null;
		// correct filename
		String filename = AppUtils.sanitizeFileName(title);
		if (AppUtils.isEmptyString(filename)) {
			filename = context.getString(R.string.Playlist_placeholder_name);
		}
        // trim whitespace
        filename = filename.trim();
        // create m3u file
		File m3uFile = new File(directory, filename + ".m3u");

		path = null;
		
		try {
            // A null playlist keeps writeM3uFile from redirecting the write to a playlist's own
            // file.
            if (writeM3u(context, songList, m3uFile, null)) {
			    path = m3uFile.getAbsolutePath();
            }
		} catch (Throwable ex) {

        }
		
		return path;
    }

    /**
     * Writes a playlist's tracks as an M3U to path and returns the absolute path of that File. It
     * returns null for null arguments or an empty playlist, which also shows a toast. toPlaylist
     * is passed to writeM3uFile as updateDb, and a CannotWriteException from the write reaches the
     * caller.
     */
    @Nullable
    public static String exportPlaylist(Context context, String path, Playlist playlist, boolean toPlaylist) throws CannotWriteException {
    	if (context == null || path == null || playlist == null) return null;
    	
    	String outputPathOrNull = null;
	    List<Track> playlistTracks = getPlaylistTracks(context, playlist.id);
	    if (playlistTracks == null || playlistTracks.isEmpty()) {
            AppUtils.showToast(context, R.string.No_Tracks_found);
	    } else {
            File outFile = new File(path);
            writeM3uFile(context, playlistTracks, outFile, playlist, toPlaylist);

		    outputPathOrNull = outFile.getAbsolutePath();
	    }
    	
    	return outputPathOrNull;
    }

    /**
     * Appends a path list to a playlist's M3U file. It returns false for null arguments or when
     * neither route can write the file, and true otherwise, including when the append was skipped
     * because a new file was just created.
     */
    @AnyThread
    public static boolean appendToPlaylistFile(Context context, String appendString, Playlist playlist) {
        if (playlist == null || appendString == null) return false;

        boolean success = true;

        // ensureM3uFile returns true only after creating a new empty file and queuing SaveTagsTask
        // to write all the playlist's tracks into it. That full write already includes the new
        // entries, so the append is skipped.
        if (!ensureM3uFile(context, playlist, true)) {
            String path = playlist.path;
            File file = new File(path);
            // A file that java.io cannot write is tried through the storage access framework on
            // Lollipop and later, opening the DocumentFile in "wa" (write-append) mode.
            if (!file.canWrite()) {
                // Did not work, try android L access
                new StringBuilder("Cannot write, trying document to find doc for: ").append(playlist.path);
                if (AppUtils.hasLollipop) {
                    DocumentFile orgCurrentFile = TagEditorDialog.findDocumentFile(context, file);
                    if (orgCurrentFile != null) {
                        if (orgCurrentFile.canWrite()) {
                            try {
                                OutputStream out = context.getContentResolver().openOutputStream(orgCurrentFile.getUri(), "wa");
                                if (out != null) {
                                    // The bytes use the platform default charset and, unlike the
                                    // java.io branch, are written without a leading line break.
                                    out.write(appendString.getBytes());
                                    out.close();
                                } else {
                                    success = false;
                                }
                            } catch (Throwable ex) {
                                AppUtils.logException(ex);
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            } else {
                FileWriter fw = null;
                BufferedWriter bw = null;
                PrintWriter out = null;
                try {
                    // The second argument opens the FileWriter in append mode.
                    fw = new FileWriter(path, true);
                    bw = new BufferedWriter(fw);
                    out = new PrintWriter(bw);

                    // The empty println first ends any unterminated last line, so the appended
                    // entries start on a new line.
                    out.println();
                    out.println(appendString);
                    out.close();
                } catch (IOException ioe) {
                    success = false;
                } finally {
                    // Closing the PrintWriter also closes the writers it wraps. The extra closes
                    // release whatever was opened if construction stopped partway.
                    try {
                        if(out != null) out.close();
                        if(bw != null) bw.close();
                    } catch (IOException ioe) {

                    }

                    if(fw != null) {
                        try {
                            fw.close();
                        } catch(IOException e) {

                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Attempt to create empty m3u file for given Playlist
     */
    private static boolean ensureM3uFile(@NonNull Context context, @NonNull Playlist playlist, boolean writeToPlaylist) {
       // Only a playlist whose file is not valid gets a new file; otherwise nothing happens and
       // false is returned. The new file goes into the playlists directory as "<sanitized
       // title>.m3u".
       if (!playlist.isValid()) {
           new StringBuilder().append(playlist.title).append(" does not have M3U file, trying to create.");

           String directory = AppUtils.getPlaylistsDirectory();
           String filename = AppUtils.sanitizeFileName(playlist.title);
           if (AppUtils.isEmptyString(filename)) {
               filename = context.getString(R.string.Playlist_placeholder_name);
           }
           // trim whitespace
           filename = filename.trim();
           // create m3u file
           File m3uFile = new File(directory, filename + ".m3u");

           try {
               // Fix for Folder exist with that name:
               try {
                    // A directory already holding the file's name is removed (File.delete only
                    // succeeds on an empty one), and the playlists directory is created if
                    // missing.
                    if (m3uFile.isDirectory()) m3uFile.delete();
                    // Make sure all folders actually exist:
                   new File(directory).mkdirs();
               } catch (Throwable ex) {
                   AppUtils.logException(ex);
               }

               // createNewFile returns false when the file already exists, so an existing file of
               // that name is not adopted and the method ends with false.
               if (m3uFile.createNewFile()) {
                   ContentValues values = new ContentValues(1);

                   String path = m3uFile.getAbsolutePath();

                   values.put(MediaStore.Audio.PlaylistsColumns.DATA, path);

                   String currentPath = playlist.path;

                   // playlist.path is set before the database update so the queued task sees the
                   // new file. If no row is updated, the file is deleted and the old path
                   // restored.
                   playlist.path = path;

                   int result = context.getContentResolver().update(Audio.Playlists.getContentUri("external"),
                           values,
                           BaseColumns._ID + "=?",
                           new String[] { String.valueOf(playlist.id) });

                   if (result > 0) {
                       new StringBuilder().append(playlist.title).append(" without M3U: M3U Created and update database.");

                       // write all tracks to file:
                       if (writeToPlaylist) {
                           // With writeToPlaylist, the full track list is written into the new
                           // file on the background executor; this is what lets
                           // appendToPlaylistFile skip its own append.
                           AppUtils.backgroundExecutor.execute(new SaveTagsTask(context, playlist));
                       }

                       return true;
                   } else {
                       new StringBuilder().append(playlist.title).append(" without M3U: Failed to update database, file created. Resetting to start.");
                       m3uFile.delete();

                       playlist.path = currentPath;
                   }
               } else {
                   new StringBuilder().append(playlist.title).append(" without M3U: FAILED TO CREATE.");
               }
           } catch (Throwable ex) {
               AppUtils.logException(ex);
           }
       } else {
           new StringBuilder().append(playlist.title).append(" already have m3u file.");
       }

        return false;
    }

    /**
     * Writes tracks to file, redirecting to the playlist's own M3U only when ensureM3uFile has
     * just created one. It returns true or throws CannotWriteException.
     */
    @AnyThread
    public static boolean writeM3u(Context context, List<Track> trackList, File file, @Nullable Playlist playlist) throws CannotWriteException {
        return writeM3uFile(context, trackList, file, playlist, false);
    }

    /**
     * Attempts to write the contents of the List of tracks into the libraries path for a given {@link Playlist}
     * Either a new file will be created or the contents of an existing one will be replaced.
     * @param trackList a list of Tracks to be added to the m3u file
     * @param file the destination file
     * @param updateDb when true, always write to the given file instead of the playlist's own M3U file
     * @param context caller context
     */
    @AnyThread
    private static boolean writeM3uFile(Context context, List<Track> trackList, File file, @Nullable Playlist playlist, boolean updateDb) throws CannotWriteException {
        OutputStream stream = null;

        // With updateDb false and a playlist given, the target switches to the playlist's file
        // only when ensureM3uFile has just created it. Called with false, ensureM3uFile queues no
        // background write, so this method fills the new file itself.
        if (!updateDb && playlist != null) {
            if (ensureM3uFile(context, playlist, false)) {
                file = playlist.getFile();
            }
        }

        // The path list is built with the final target file's absolute path as its reference
        // location.
        String contents = PlaylistParser.buildPathList(trackList, file != null ? file.getAbsolutePath() : null);

        AppUtils.noOp();

        try {
            // A missing file is created after making its parent folders. If java.io cannot create
            // it, Lollipop and later create it in the parent's DocumentFile with a MIME type
            // derived from the path; older versions fail.
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                } catch (Throwable ex) {
                    AppUtils.logException(ex);
                }

                boolean created = file.createNewFile();
                if (!created) {
                    if (AppUtils.hasLollipop) {
                        // Android L style:
                        DocumentFile parent = TagEditorDialog.findDocumentFile(context, file.getParentFile());
                        if (parent == null) {
                            throw new CannotWriteException("Parent DocumentFile not found");
                        } else {
                            if (parent.canWrite()) {
                                String filename = file.getName();

                                DocumentFile created9 = parent.createFile(AppUtils.getMimeType(file.getAbsolutePath()), filename);
                                if (created9 == null) {
                                    throw new CannotWriteException("Failed to create new DocumentFile, " + filename);
                                } else {
                                    stream = context.getContentResolver().openOutputStream(created9.getUri());
                                }
                            } else {
                                throw new CannotWriteException("Cannot write to Parent DocumentFile");
                            }
                        }
                    } else {
                        throw new CannotWriteException("Failed to create new M3U file.");
                    }
                } else {
                    stream = new FileOutputStream(file);
                }
            } else {
                // A directory found at the target path is removed first.
                try {
                    if (file.isDirectory()) file.delete();
                } catch (Throwable ex) {
                    AppUtils.logException(ex);
                }

                // An existing file that java.io cannot write is replaced through the storage
                // access framework. The DocumentFile is deleted and recreated with the same name
                // and MIME type in the same folder, so the new stream starts on an empty file.
                if (!file.canWrite() && AppUtils.hasLollipop) {
                    // Android L style:
                    long start = System.currentTimeMillis();
                    DocumentFile orgCurrentFile = TagEditorDialog.findDocumentFile(context, file);
                    AppUtils.noOp();
                    if (orgCurrentFile == null) {
                        throw new CannotWriteException("Document File not Found.");
                    } else {
                        if (orgCurrentFile.canWrite()) {
                            DocumentFile parent = orgCurrentFile.getParentFile();

                            String name = orgCurrentFile.getName();
                            String mime = orgCurrentFile.getType();

                            if (parent != null && orgCurrentFile.delete()) {
                                DocumentFile created9 = parent.createFile(mime, name);
                                if (created9 == null) {
                                    throw new CannotWriteException("Failed to create new DocumentFile.");
                                } else {
                                    stream = context.getContentResolver().openOutputStream(created9.getUri());
                                }
                            } else {
                                throw new CannotWriteException("Folder not found or failed to Delete DocumentFile.");
                            }
                        } else {
                            throw new CannotWriteException("Cannot write to DocumentFile.");
                        }
                    }
                } else {
                    // A writable file is deleted, recreated and then opened; the new contents
                    // replace the old ones.
                    boolean deleted = file.delete();
                    boolean created = file.createNewFile();

                    stream = new FileOutputStream(file);
                }
            }

            // Every branch above either sets stream or throws, so null here means openOutputStream
            // returned null.
            if (stream == null) {
                throw new CannotWriteException("Error, Stream was NULL.");
            } else {
                // The contents are encoded with the platform default charset.
                stream.write(contents.getBytes());
                stream.close();
            }

            AppUtils.noOp();
        } catch (Throwable ex) {
            AppUtils.logException(ex);

            throw new CannotWriteException();
        } finally {
            // The stream may already be closed here; closing it again does no harm for these
            // streams.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    AppUtils.noOpM();
                }
            }
        }

        // Success is signalled by returning true; every failure path throws instead.
        return true;
    }

    /**
     * Returns the _id of the first playlist with this exact name. It returns -1 when none matches,
     * the context is null or the query returns no cursor.
     */
    private static int getPlaylistIdByName(String playlistName, Context context) {
    	int id = -1;

    	if (context != null) {
    		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    			id = AudioLibraryDatabase.getPlaylistIdByName(context, playlistName);
    		} else {
	    		Cursor cursor = TrackUtils.queryTracks(context, 
                                Audio.Playlists.getContentUri("external"), new String[] { BaseColumns._ID }, MediaStore.Audio.PlaylistsColumns.NAME + "=?", new String[] { playlistName }, null);
	    		
	    		if (cursor != null) {
	    			// On an empty cursor, moveToFirst leaves it after the last row, which is how
	    			// "not found" is detected.
	    			cursor.moveToFirst();
	    			
	    			id = cursor.isAfterLast() ? -1 : cursor.getInt(0);
	    			
	    			cursor.close();
	    		}
    		}
    	}
		
    	return id;
    }
    
    /**
     * Removes one extra copy for each duplicated track id and returns how many rows were removed,
     * or -1 for invalid arguments. Duplicates are counted in songs, not by querying the playlist.
     */
    public static int removeDuplicateTracks(Context context, Playlist playlist, List<Track> songs) {
		if (playlist == null || context == null ||  AppUtils.isEmptyCollection(songs)) {
			return -1;
		}
		
		// IdSet records ids already handled, so each distinct id is examined once.
		IdSet checkedIds = new IdSet(songs.size());
		int deleted = 0;
		
		for (Track song : songs) {
			if (!checkedIds.contains(song.id)) {
				checkedIds.add(song.id);
				
				int songId = song.id;
				
				// Occurrences are counted by rescanning the whole list. Example: ids [3, 5, 3, 3]
				// give three occurrences for id 3 and one for id 5, so one row is removed for 3
				// and none for 5. Reducing id 3 to a single copy takes further calls.
				int occurrences = 0;
				for (Track t : songs) {
					if (t.id == songId) {
						occurrences++;
					}
				}
				if (occurrences > 1) {
					// The play order of the last matching row decides which copy goes;
					// removeFromPlaylistAt deletes every row that has that play order.
					int lastPlayOrder = getLastPlayOrder(context, song.id, playlist.id);
					boolean removed = removeFromPlaylistAt(context, lastPlayOrder, playlist);
					
					if (removed) {
						deleted++;
					}
				}
			}
		}
		
		return deleted;
    }

    /**
     * Delegates to TrackUtils.getLastPlayedTrack and does not consult any playlist.
     */
    @Nullable
    public static Track getFavoriteTrack(Context context) {
    	return TrackUtils.getLastPlayedTrack(context);
    }

    /**
     * Looks up a playlist by exact name in the active backend. With several MediaStore matches,
     * each row is built in turn and the last one is returned. It returns null when none matches or
     * the query throws.
     */
    @Nullable
	private static Playlist getPlaylistByName(Context context, String favoritesPlaylist) {
		if (context == null) return null;

        Playlist playlist = null;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            playlist = AudioLibraryDatabase.getPlaylistByName(context, favoritesPlaylist);
        } else {
            try {
                Cursor cursor = null;

                String mSelectionClause = MediaStore.Audio.PlaylistsColumns.NAME + " =?";
                String[] mSelectionArgs = new String[]{favoritesPlaylist};

                Uri uri = MediaStore.Audio.Playlists.getContentUri("external");

                cursor = context.getContentResolver().query(uri, projection, mSelectionClause, mSelectionArgs, null);


                if (cursor == null) {
                    // query failed, handle error.
                } else {
                    cursor.moveToFirst();
                    playlist = null;
                    for (int i = 0; i < cursor.getCount(); i++) {
                        playlist = new Playlist(cursor.getInt(0), cursor.getString(1), cursor.getString(2));

                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                playlist = null;
            }
        }

        return playlist;
    }

	/**
	 * Loads one track by id from the active backend. It returns null for -1, a null context or no
	 * match.
	 */
	@Nullable
	public static Track getTrackById(int id, Context context) {
		if (id == -1 || context == null) return null;

        Track track = null;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            track = AudioLibraryDatabase.getTrackById(context, id);
        } else {
            // The id is an int, so concatenating it into the selection yields plain numeric SQL.
            String _where = "_id" + " = " + id;
            String[] proj = { Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.DATA, Audio.Media._ID,
                    Audio.Media.ALBUM_ID, Audio.Media.ALBUM, Audio.Media.TRACK, Audio.Media.DURATION };

            Cursor cursor = TrackUtils.queryTracks(context, Audio.Media.EXTERNAL_CONTENT_URI, proj, _where, null, null);

            // If several rows come back, the last one wins. The getters follow the positions in
            // proj, where 6 is TRACK and 7 is DURATION.
            while (cursor != null && cursor.moveToNext()) {
                track = new Track();

                track.title = cursor.getString(0);
                track.artist = cursor.getString(1);
                track.path =  cursor.getString(2);
                track.id = cursor.getInt(3);
                track.albumId =  cursor.getInt(4);
                track.album = cursor.getString(5);
                track.durationMs =  cursor.getInt(7);
                track.trackNumber =  cursor.getInt(6);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return track;
	}

    /**
     * Reads the audio id of every row into an int array in cursor order. A null or empty cursor
     * gives an empty array, and the caller closes the cursor.
     */
    @NonNull
    private static int[] getAudioIds(Cursor cursor) {
        final int[] result;
        if (cursor == null) {
            result = new int[0];
        } else {
            int len = cursor.getCount();
            result = new int[len];

            cursor.moveToFirst();

            int audioIdCol;
            try {
                // Member cursors carry AUDIO_ID; for a cursor without it, the row _ID is used
                // instead, and getColumnIndexOrThrow throws if neither column exists.
                audioIdCol = cursor.getColumnIndexOrThrow(Audio.Playlists.Members.AUDIO_ID);
            } catch (IllegalArgumentException ex) {
                audioIdCol = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            }

            for (int i = 0; i < len; i++) {
                result[i] = cursor.getInt(audioIdCol);
                cursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Returns a playlist's tracks in play order from the active backend. It returns an empty list
     * for -1 or a null context, and in the MediaStore branch also when the query gives no cursor.
     */
    @NonNull
	public static List<Track> getPlaylistTracks(@Nullable Context context, long id) {
        if (id == -1 || context == null) return new ArrayList<Track>(0);

        List<Track> songListReturn;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            songListReturn = AudioLibraryDatabase.getPlaylistTracks(context, id);
        } else {

            songListReturn = new ArrayList<Track>(0);

            String[] proj = new String[]{Audio.Playlists.Members.AUDIO_ID};

            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
            Cursor cursor = TrackUtils.queryTracks(context, uri, proj, null, null, Audio.Playlists.Members.PLAY_ORDER);

            if (cursor != null) {
                // The member count is passed to TrackUtils.refreshLibraryIfStale before any track
                // is loaded.
                TrackUtils.refreshLibraryIfStale(context, cursor.getCount());
                int[] ids = getAudioIds(cursor);
                songListReturn = new ArrayList<Track>(ids.length);

                cursor.close();

                Track newSong = null;
                // Each id is resolved with TrackUtils.getTrackById, and ids with no track are
                // dropped, so the result can be shorter than the member count.
                for (int id2 : ids) {
                    newSong = TrackUtils.getTrackById(id2, context);
                    if (newSong != null) {
                        songListReturn.add(newSong);
                    }
                }
            }
        }

		return songListReturn;
	}

    /**
     * Lists the playlists with the Favorites name. The custom library yields at most one, as a
     * one-element list or null. The MediaStore query can return several, which getFavorites
     * merges. It returns null on a null context or a failed query.
     */
    @Nullable
    private static List<Playlist> getFavoritesPlaylists(@Nullable Context context) {
        if (context == null) return null;
        
        List<Playlist> list;
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) { 
        	Playlist p = AudioLibraryDatabase.getPlaylistByName(context, "BlackPlayer Favorites");
            if (p == null) {
                list = null;
            } else {
                list = new ArrayList<Playlist>();
                list.add(p);
            }
        } else {
            try {
                Cursor cursor;

                String mSelectionClause = MediaStore.Audio.PlaylistsColumns.NAME + " =?";

                String[] mSelectionArgs = new String[]{"BlackPlayer Favorites"};

                Uri uri = MediaStore.Audio.Playlists.getContentUri("external");
                cursor = TrackUtils.queryTracks(context, uri, projection, mSelectionClause, mSelectionArgs, null);


                if (cursor == null) {
                    // query failed, handle error.
                    list = null;
                } else {

                    // Rows are read by position from the shared projection: id, name, path.
                    list = new ArrayList<Playlist>(cursor.getCount());

                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        list.add(new Playlist(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));

                        cursor.moveToNext();
                    }

                    cursor.close();
                }
            } catch (Exception ex) {
                AppUtils.noOpM();

                list = null;
            }
        }

        return list;
    }

    /**
     * Index: 0 = target
     * @param playlists having
     * @return merged playlist
     */
    private static Playlist mergeFavoritesPlaylists(List<Playlist> playlists, Context context) {
        // Merges all Favorites playlists into the first one and returns it. The first entry is
        // removed from the caller's list, and a list with a single entry returns that entry
        // unchanged.
        if (context == null || playlists == null || playlists.isEmpty()) return null;

        if (playlists.size() == 1) return playlists.get(0);

        Playlist targetPlaylist = playlists.remove(0);
        List<Track> targetTracks = getPlaylistTracks(context, targetPlaylist.id);

        List<Track> toInsert = new ArrayList<>();

        // Tracks missing from the target and not yet collected are gathered from each other
        // playlist, and that playlist is then deleted. Example: a target of [A, B] with others [B,
        // C] and [C, D] gives [C, D] to append and two deletes.
        for (Playlist playlist : playlists) {
            for (Track track : getPlaylistTracks(context, playlist.id)) {
                if (!targetTracks.contains(track) && !toInsert.contains(track)) {
                    toInsert.add(track);
                }
            }

            deletePlaylist(context, playlist);
        }

        // The collected tracks are appended once, with the file mirror on. An empty collection
        // makes appendTracks return false, but the target is still returned.
        appendTracks(context, toInsert, targetPlaylist, true);

        return targetPlaylist;
    }
    
    /**
     * Looks up the first MediaStore playlist with this exact name; savePlaylist uses it to find
     * and replace existing playlists. It returns null when none matches.
     */
    private static Playlist findPlaylistByName(String name, Context context) {
    	if (context != null) {
            Cursor cursor = TrackUtils.queryTracks(context, Audio.Playlists.getContentUri("external"), projection, Audio.PlaylistsColumns.NAME + "=?", new String[] { name }, null);

            if (cursor != null) {
                cursor.moveToFirst();

                Playlist playlist = !cursor.isAfterLast() ? new Playlist(cursor.getInt(0), cursor.getString(1), cursor.getString(2)) : null;

                cursor.close();

                return playlist;
            }
    	}
    	return null;
    }
    
    /**
     * Loads the whole Favorites list through getFavorites, which can create or merge Favorites
     * playlists as a side effect, then tests membership with List.contains.
     */
    public static boolean isFavorite(Track track, Context context) {
    	if (context == null || track == null) return false;

        boolean returnValue = false;
        List<Track> favorites = PlaylistUtils.getFavorites(context);
        if (favorites != null) {
            returnValue = favorites.contains(track);
        }

        return returnValue;
    }
    /**
     * Checks by id with a membership query. Unlike the Track overload, it never creates the
     * Favorites playlist and returns false when none exists.
     */
    public static boolean isFavorite(int id, Context context) {
    	
    	if (context == null || id == -1) return false;
    	
    	boolean returnValue = false;
    	
		int playlistId = getFavoritesPlaylistId(context);
		
		if (playlistId != -1)
			returnValue = isTrackInPlaylist(playlistId, context, id);
        
        return returnValue;
    }

    /**
     * <p>Method moves the selected song from the starting position to the new 
     * position in a playlist using a provided index.</p>
     * @param context of the calling activity
     * @param trackA track to be moved
     * @param trackB track in the way
     * @param playlistID id of playlist to operate on
     * @param from original position of song to be moved
     * @param to the position to move the song to there by replacing the existing entry
     * @return true if successful
     */
    public static boolean moveTrackInPlaylist(Context context, Track trackA, Track trackB, int playlistID, int from, int to) {
    	// Moves a member from position from to position to. The MediaStore branch uses the
    	// provider's move form: the members URI with "/<from>" appended and move=true, updating
    	// PLAY_ORDER to to. Only UnsupportedOperationException is caught; other exceptions reach
    	// the caller.
    	boolean result = false;
    	try {
    		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    			result = AudioLibraryDatabase.moveTrackInPlaylist(context, playlistID, trackA, trackB, from, to);
    		} else {
		    	final ContentResolver resolver = context.getContentResolver();
		    	
		        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID)
		        		.buildUpon()
		        		.appendEncodedPath(String.valueOf(from))
		        		.appendQueryParameter("move", "true")
		        		.build();
		        final ContentValues values = new ContentValues();
		        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, to);
		        int rowsAffected = resolver.update(uri, values, null, null);

                if (rowsAffected != 0) {
                    result = true;
                }
    		}
    	} catch (UnsupportedOperationException ex) {
            Crashlytics.logException(ex);
            result = false;
        }
    	return result;
    }

    /**
     * Returns true when at least one member row has this audio id, and false for invalid arguments
     * or a failed query.
     */
    public static boolean isTrackInPlaylist(int playlistId, Context context, int id) {
    	if (context == null || id == -1 || playlistId == -1) return false;
    	
    	boolean result = false;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            result = AudioLibraryDatabase.isTrackInPlaylist(context, playlistId, id);
        } else {
    	
	    	String mSelectionClause = Audio.Playlists.Members.AUDIO_ID + "=?";
			String[] mSelectionArgs = new String[] { String.valueOf(id) };
			
			Cursor cursor = null;
			try {
		        cursor = TrackUtils.queryTracks(context, 
		        		Audio.Playlists.Members.getContentUri("external", playlistId), 
		        		new String[] { Audio.Playlists.Members.AUDIO_ID }, mSelectionClause, mSelectionArgs, null);
		        
		        if (cursor != null) {
		        	result = cursor.getCount() > 0;
		        	
		        	cursor.close();
		        } 
			} catch (Exception ex) {
				
			} 
        }
        
        return result;
    }
    
 
    // PRIVATE==========================================================================================
    
    
	private static int importFolder(Context context, String folderPath) {
		// Imports each file in the folder that PlaylistFileFilter accepts and counts those whose
		// status was 1. A missing folder or an error returns the count reached so far.
		int importCount = 0;
		if (context == null ||  AppUtils.isEmptyString(folderPath)) {
			return importCount; // return if invalid parameters
		}
		
		try {
			File folder = new File(folderPath);
			File[] m3u_files = folder.listFiles(new PlaylistFileFilter());
			
			if (!AppUtils.isEmptyObjectArray(m3u_files)) {
				for (File file : m3u_files) {

		        	int status = importM3uFile(context, file.getAbsolutePath());
		        	if (status == 1) {
		        		importCount++;
		        	} else {
                        new StringBuilder("Failed to import: ").append(file.getName());
		        	}
		        }
			}
		} catch (Throwable ex) {
			AppUtils.logException(ex);
		}
		
		return importCount;
	}

	/**
	 * Backs up the playlists as ".m3uBackup" files in the playlists directory and returns how many
	 * were written. getPlaylistList leaves out Favorites, so it is backed up separately, and only
	 * inside the non-empty check.
	 */
	private static int writeAllM3u(Context context) {
		if (context == null) return 0;
		
		int exportCount = 0;
		
		String dirPath = AppUtils.getPlaylistsDirectory();
		
		List<Playlist> playlists = getPlaylistList(context);
		
		if (!AppUtils.isEmptyCollection(playlists)) {
			for (Playlist playlist : playlists) {

                try {
                    final boolean write = backupPlaylistFile(context, dirPath, playlist);
                    if (write) exportCount++;
                } catch (Throwable ex) {
                    AppUtils.noOpM();
                }
			}
			
			try {
                Playlist favoritesPlaylist = getFavoritesPlaylist(context);
                if (favoritesPlaylist != null) {
                    boolean write = backupPlaylistFile(context, dirPath, favoritesPlaylist);
                    if (write) exportCount++;
                }
			} catch (Throwable ex) {
				
			}
		}
		
		return exportCount;
	}
	
	/**
	 * Public name for writeAllM3u.
	 */
	public static int refreshM3uFiles(Context context) {
		return writeAllM3u(context);
	}
	
	/**
	 * Imports the playlists directory, then removes duplicate titles the import may have produced.
	 * The returned number counts imports only.
	 */
	public static int importM3uFiles(Context context) {
		String folder = AppUtils.getPlaylistsDirectory();
        int count = importFolder(context, folder);

        int removed = removeDuplicatePlaylists(context);

        return count;
	}
	
	/**
	 * Functionality which removes a track from the Favorites playlist.
	 * @param track being removed or in another word unliked
	 * @param context Calling
     * @return true if successful
	 */
    public static boolean removeFavorite(Track track, Context context) {
        // Removes the track from the Favorites playlist, which is looked up without being created.
        // A missing playlist is logged to Crashlytics and gives false without a message.
        if (context == null || track == null) return false;
        
        boolean success = false;
        
        Playlist favoritesPlaylist = getPlaylistByName(context, "BlackPlayer Favorites");
        if (favoritesPlaylist == null) {
            Crashlytics.log("Error in removeFavorite, favoritesPlaylist was NULL!");
        } else {
        	// removeTrackFromPlaylist deletes every member row with this track's id, so all copies
        	// leave Favorites.
        	boolean result = PlaylistUtils.removeTrackFromPlaylist(context, track, favoritesPlaylist);
        	if (result) {
                if (context instanceof Activity) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText((Activity) context, context.getString(R.string.X_Removed_From_Favorites, track.title), CroutonStyles.QUICKREMOVE);
                } else
                    AppUtils.showToastMessage(context, context.getString(R.string.X_Removed_From_Favorites, track.title));
                
                MusicController.getInstance().notifyTrackChanged(track.id);
                success = true;
            } else {
                if (context instanceof Activity) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText((Activity) context, R.string.Error_unknown, CroutonStyles.QUICKREMOVE);
                } else
                    AppUtils.showToast(context, R.string.Error_unknown);
            }
        }
        
        return success;
    }
	
	/**
	 * Deletes every member row with the given play order. It returns false for null arguments,
	 * when no row was deleted, or on an exception.
	 */
	public static boolean removeFromPlaylistAt(Context context, int playOrder, Playlist playlist) {
		boolean result = true;
		
		if (playlist == null || context == null) {
			result = false;
		} else {
			try { // Remove from playlist with media content provider
				if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
					result = AudioLibraryDatabase.removeFromPlaylistAt(context, playOrder, playlist);
				} else {
					Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", 
	                		playlist.id);
	
	        		String mSelectionClause = Audio.Playlists.Members.PLAY_ORDER + "=?";
	        		String[] mSelectionArgs = new String[] { String.valueOf(
	        				playOrder) };
	
	                int res2 = context.getContentResolver().delete(playListUri, 
	                		mSelectionClause, 
	                		mSelectionArgs);
	                
					result = res2 > 0;
				}
			} catch (Exception ex) {
				result = false;
			}
		}
		
		return result;
	}


	/**
	 * Deletes every member row with the track's audio id. A null playlist throws inside the try
	 * and gives false.
	 */
	public static boolean removeTrackFromPlaylist(Context context, Track track, Playlist playlist) {
		boolean result = true;
		try{ // Remove from playlist with media content provider
			if (playlist.id == -1 || context == null) {
				result = false;
			} else {
				if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
					result = AudioLibraryDatabase.removeTrackFromPlaylist(context, track, playlist);
				} else {
					final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);
			        
			        final String selection = MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?";
			        final String[] selectArgs = { String.valueOf(track.id) };
			        int rowsAffected = context.getContentResolver().delete(uri, selection, selectArgs);
			        
			        result = rowsAffected > 0;
				}
			}
		} catch (Exception ex) {
			result = false;
		}
		
		return result;
	}

    /**
     * Deletes all member rows whose audio id is in idArray. It returns false when nothing was
     * deleted or on an error.
     */
    public static boolean removeTracksFromPlaylist(Context context, Integer[] idArray, Playlist playlist) {
        boolean result = true;
        try{ // Remove from playlist with media content provider
            if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            	result = AudioLibraryDatabase.removeTracksFromPlaylist(context, idArray, playlist);
            } else {
                final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);

                // Example: {4, 9} gives the selection "audio_id IN (4, 9)". The ids are joined
                // into the SQL text rather than passed as selection arguments.
                String ids = "audio_id" + " IN (%s)";
                String idString = TextUtils.join(", ", idArray);
                ids = String.format(ids, idString);
                int rowsAffected = context.getContentResolver().delete(uri, ids, null);
                
                result = rowsAffected > 0;
            }
        } catch (Exception ex) {
        	AppUtils.logException(ex);
            result = false;
        }

        return result;
    }

	/**
     * @param context Caller
     * @return cached playlists
     */
	@Nullable
	public static CachedTrackData getPlaylists(Context context) {
		// Always queries the MediaStore, whatever backend is active. It builds the playlists
		// sorted by name, without Favorites, plus first-letter sections for a list index, and
		// returns null when the query gives no cursor.
		if (context == null) return null;

        CachedTrackData cache;
        Cursor cursor;

        cursor = TrackUtils.queryTracks(context, Audio.Playlists.getContentUri("external"), projection, null, null, MediaStore.Audio.PlaylistsColumns.NAME);

        if (cursor == null) {
            cache = null;
        } else {
            cache = new CachedTrackData();
            // items holds one header per first letter, albumIds maps a header's index to the index
            // of its first playlist, and mediaStoreIds maps each playlist's index to its header.
            // Example: "apple", "Avocado", "Beat" give headers "A" and "B", albumIds {0:0, 1:2}
            // and mediaStoreIds {0:0, 1:0, 2:1}.
            List<String> items = new ArrayList<String>(28);
            final int songn = cursor.getCount();

            List<Playlist> list = new ArrayList<Playlist>(songn);

            cursor.moveToFirst();
            // loop through the rows and find
            // individual sections
            char lastItem = '?';
            String mCharFilter = null;

            // Also get song count from playlist
            final String[] songCountFilter = new String[] { "count(*)" };

            // i walks the cursor rows while ai counts only kept playlists, so a skipped Favorites
            // row leaves no gap in the ai numbering.
            for (int i = 0, ai = 0; i < songn; i++) {
                try {
                    // check first letter
                    mCharFilter = cursor.getString(1);

                    // not empty and
                    // different
                    char curSectionChar = ' ';

                    // A null or empty name falls under the space section. Letters are uppercased,
                    // so "apple" and "Avocado" share "A".
                    if (mCharFilter != null) {
                        // check for favorite:
                        if (mCharFilter.equals("BlackPlayer Favorites")) {
                            // The Favorites row advances the cursor here because continue skips
                            // the moveToNext at the end of the loop.
                            cursor.moveToNext();
                            continue;
                        }
                        // get first char:
                        if (mCharFilter.length() > 0) {
                            curSectionChar = Character.toUpperCase(mCharFilter.charAt(0));
                        }
                    }

                    if (curSectionChar != lastItem) {
                        // make a new section
                        lastItem = curSectionChar;
                        // add text section to main list
                        items.add(String.valueOf(curSectionChar));
                        // add item number where this section begins
                        cache.albumIds.put(items.size() - 1, ai);
                    }
                    // store item number with reference to cursor position
                    cache.mediaStoreIds.put(ai, items.size() - 1);
                    // increase item reference number
                    ai++;
                    // get Playlist info
                    Playlist p = new Playlist(cursor.getInt(0), mCharFilter, cursor.getString(2));

                    // A count(*) query on the members URI stores the member count in sortOrder,
                    // which removeDuplicatePlaylists compares. This costs one extra query per
                    // playlist.
                    Cursor playListCursor = TrackUtils.queryTracks(context, MediaStore.Audio.Playlists.Members.getContentUri("external",
                                    p.id),
                            songCountFilter, null, null, null);
                    if (playListCursor != null) {
                        if (playListCursor.moveToFirst()) {
                            p.sortOrder = playListCursor.getInt(0);
                        }
                        playListCursor.close();
                    }

                    list.add(p);
                } catch (Exception ex) {
                }
                // go to next item in library
                cursor.moveToNext();
            }
            cache.items = items.toArray();
            cache.list = list;
            cursor.close();
        }
		
		return cache;
	}

	/**
	 * Returns the playlists from the active backend. The MediaStore branch sorts by name, leaves
	 * out rows with a null name and the Favorites playlist, and returns an empty list when the
	 * query fails.
	 */
	@Nullable
	public static List<Playlist> getPlaylistList(Context context) {
		if (context == null) return null;
		
		List<Playlist> playlists;

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
        	List<Playlist> plists = AudioLibraryDatabase.getPlaylists(context);

            playlists = plists;

        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Audio.Playlists.getContentUri("external"), projection, null, null, MediaStore.Audio.PlaylistsColumns.NAME);
            } catch (Exception e) {

            }
            if (cursor == null) {
                playlists = new ArrayList<Playlist>(0);
            } else {
                playlists = new ArrayList<Playlist>(cursor.getCount());


                while (cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (name != null && !name.equals("BlackPlayer Favorites")) {
                        Playlist p = new Playlist(cursor.getInt(0), name, cursor.getString(2));

                        playlists.add(p);
                    }
                }

                cursor.close();
            }
        }

        return playlists;
	}

    /**
     * Returns the Favorites tracks and works toward a single Favorites playlist. If none is found,
     * an empty one is created and an empty list returned; several are merged into the first; one
     * is read directly. It returns null on a null context, an error, or when merging returns null.
     */
    @Nullable
    public static List<Track> getFavorites(@Nullable Context context) {
        if (context == null) return null;

        List<Track> favoriteTracks = null;
        try {
            Playlist mergedFavoritesPlaylist = null;

            // The lookup, creation and merge run under playlistLock, so concurrent callers cannot
            // each create or merge.
            synchronized (playlistLock) {
                List<Playlist> favoritesPlaylistS = getFavoritesPlaylists(context);

                if (favoritesPlaylistS == null || favoritesPlaylistS.isEmpty()) {
                    // favorites playlist not found: first song to be liked
                    savePlaylist("BlackPlayer Favorites", null, context);
                    favoriteTracks = new ArrayList<Track>(0);
                } else {
                    if (favoritesPlaylistS.size() > 1) {
                        new StringBuilder("Found multiple Playlists!").append(favoritesPlaylistS);

                        mergedFavoritesPlaylist = mergeFavoritesPlaylists(favoritesPlaylistS, context);
                        if (mergedFavoritesPlaylist != null) {
                            new StringBuilder("Success Merged into ID:").append(mergedFavoritesPlaylist.id);
                            favoriteTracks = getPlaylistTracks(context, mergedFavoritesPlaylist.id);
                        }

                    } else {
                        // all fine, one Favorites Playlist
                        favoriteTracks = getPlaylistTracks(context, favoritesPlaylistS.get(0).id);
                    }
                }
            }
        } catch (Throwable ex) {
            AppUtils.logException(ex);
        }

        return favoriteTracks;
    }
    
	/**
	 * Returns the Favorites playlist id by exact name, or -1 when missing; nothing is created.
	 */
	public static int getFavoritesPlaylistId(Context context) {
		int id = -1;
		try {
			id = getPlaylistIdByName("BlackPlayer Favorites", context);
		} catch (Exception ex) {

		}
		
		return id;
	}

    /**
     * Only looks the playlist up and never creates it. With duplicates, it returns the last
     * matching row, as getPlaylistByName does.
     */
    @Nullable
	public static Playlist getFavoritesPlaylist(Context context) {
		return context == null ? null : getPlaylistByName(context, "BlackPlayer Favorites");
	}

	/**
	 * Returns null when the file yields no paths. Otherwise it returns the entries that resolve to
	 * known tracks; unknown entries are dropped silently. An entry without '/' is first looked up
	 * in the playlist file's folder, then as written.
	 */
	@Nullable
	public static List<Track> parseTracksFromM3u(Context context, String path) {
		if (context == null || path == null) return null;
		
		ParsedPlaylist parsed = PlaylistParser.parseFile(path);
		
		List<Track> songs = null;
		
		if (parsed == null || (parsed.paths == null || parsed.paths.length == 0)) {
			return songs;
		}
		
		songs = new ArrayList<Track>();
		
		for(String trackPath : parsed.paths) {
            if (trackPath == null || trackPath.length() <= 0) continue;
			
			try {
				Track song = null;
				
				// An entry without '/' is first tried next to the playlist file: a list at
				// "/music/mix.m3u" with the entry "song.mp3" looks up "/music/song.mp3". If that
				// finds nothing, the entry is tried as written.
				if (!trackPath.contains("/")) { //check local
					StringBuilder builder = new StringBuilder(path);
					if (builder.charAt(builder.length()-1) == '/') {
						path = builder.substring(0, builder.length()-2);
					}
					if (trackPath.charAt(0) == '/') {
						trackPath = trackPath.substring(1);
					}
					song = TrackUtils.getTrackByPath(new File(path).getParent() +"/"+ trackPath, context);
				}
				if (song == null) {
					song = TrackUtils.getTrackByPath(trackPath, context);
				}
				
				// Entries whose lookup throws are skipped, just like entries with no matching
				// track.
				if (song != null) {
					songs.add(song);
				}
			} catch (Throwable ex) {
			}
		}
		
		new StringBuilder("Found tracks:").append(songs.size());
		
		return songs;
	}


}
