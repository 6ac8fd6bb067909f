/*
 * Turns launch intents into playback. A data URI plays a playlist file or a single audio file; the
 * shuffle and voice shortcut actions, the FAVORITE action, play-from-search and id-based shortcuts
 * chosen by "mime_type" are handled after it. Each successful path saves the MusicController queue
 * state, queues tracks, starts playback and calls launchPlayer, which may open ViewPagerActivity
 * and then finishes. The activity registers as an IntValueListener in onCreate and unregisters in
 * onDestroy, and onValue only reacts to the value 7.
 */
package com.ixvivio.bpcommon.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvivio.blackplayer.app.ActivityTracker;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.PlaybackService;
import com.ixvivio.bpcommon.adapter.SearchResultsAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.MusicFolders;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.VoiceSearchParams;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ms.pluto.player.R;

import java.util.List;

/**
 * Abstract base for launcher activities; everything it does happens in onCreate, with voice-search
 * results arriving later through onActivityResult.
 */
public abstract class PlayerLaunchActivity extends AppCompatActivity implements IntValueListener {
    /**
     * Kept in a field because launchPlayer reads its "open_player" extra after the queue is built.
     */
    protected Intent intent;
    /**
     * Set only on the extras branch of onCreate, before any matchesMimeType call; matchesMimeType
     * needs it to be non-null.
     */
    protected String mimeType;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy, so onValue is only called while this activity
        // exists.
        MusicController.getInstance().addListener(this);

        intent = getIntent();
        // Without an intent there is nothing to play, so the activity shows a toast and closes at
        // once.
        if (intent == null) {
            AppUtils.showToastMessage(this, "Failed to Play music. Music not found");
            finish();
        } else {
            Uri userUri = intent.getData();
            new StringBuilder("Shortcut Uri-Data:").append(userUri);
            new StringBuilder("Intent action:").append(intent.getAction());
            // Check if intent carries data to play.
            {
                String intentData = userUri != null ?
                        userUri.toString() : null;

                // A non-empty data URI takes precedence: both branches below return, so the
                // action-based branches only run for intents without data.
                if (intentData != null && intentData.length() > 0) {
                    // if intent is a playlist file (m3u, m3u8 or pls)
                    MusicController musicControl = MusicController.getInstance();
                    String lowerCase = userUri.toString().toLowerCase();
                    // The check is on the lower-cased URI, so "Mix.M3U" and "mix.m3u" are both
                    // treated as playlists.
                    boolean isPlaylist = lowerCase.endsWith(".m3u") || lowerCase.endsWith(".m3u8") || lowerCase.endsWith(".pls");
                    if (isPlaylist) {
                        List<Track> tracks;
                        String path = null;
                        // file: URIs give a usable path directly; other schemes, such as content:,
                        // are resolved to a path through TrackUtils.
                        if ("file".equals(userUri.getScheme())) {
                            path = userUri.getPath();
                        } else {
                            path = TrackUtils.getPathFromUri(this, userUri);
                        }
                        tracks = PlaylistUtils.parseTracksFromM3u(this, path);

                        if (AppUtils.isEmptyCollection(tracks)) {
                            AppUtils.showToastMessage(this, "Failed to play Playlist");
                            finish();
                        } else {
                            // The current queue is saved before new tracks are inserted into it.
                            musicControl.saveQueueState();
                            int shuffleMode;
                            // When flagQ is set, the controller's current shuffle mode is kept.
                            // Otherwise the saved queue is cleared and the mode is read from
                            // preferences.
                            if (musicControl.flagQ) {
                                shuffleMode = musicControl.shuffleMode;
                            } else {
                                PlaybackService.clearSavedQueue(this);
                                shuffleMode = PlayerPrefs.getShuffleMode(this);
                            }

                            // Shuffle is forced to 0 while tracks are inserted, and the chosen
                            // mode is restored afterwards.
                            musicControl.setShuffleMode(0);

                            for (Track track : tracks) {
                                musicControl.insertTrackFront(track);
                            }
                            musicControl.setShuffleMode(shuffleMode);

                            musicControl.startPlayback();
                            launchPlayer();
                        }
                        // The method returns after the playlist branch whether or not playback
                        // started.
                        return;
                    } else {
                        // Play a single file
                        Track track = TrackUtils.getTrackFromUri(userUri, this);
                        if (track != null) {
                            musicControl.saveQueueState();
                            int shuffleMode;
                            if (musicControl.flagQ) {
                                shuffleMode = musicControl.shuffleMode;
                            }
                            else {
                                PlaybackService.clearSavedQueue(this);
                                shuffleMode = PlayerPrefs.getShuffleMode(this);
                            }
                            musicControl.setShuffleMode(0);
                            musicControl.insertTrackFront(track);
                            musicControl.setShuffleMode(shuffleMode);

                            // If the queue is still empty after the insert, the index is reset and
                            // playback is stopped and rewound before the activity closes.
                            if (musicControl.getTotalQueueSize() == 0) {
                                AppUtils.showToast(this, R.string.cannot_play_music);
                                musicControl.resetIndex();
                                musicControl.stopAndRewind();
                                finish();
                            } else {
                                musicControl.startPlayback();
                                launchPlayer();
                            }
                        } else {
                            AppUtils.showToast(this, R.string.cannot_play_music);
                            finish();
                        }
                        return;
                    }
                }
            }

            // if shuffle play from shortcut:
            if (intent != null && "com.ixvivio.blackplayer.shuffle_play".equals(intent.getAction())) {
                // Shuffle-all shortcut: every library entry is appended quietly, walking from the
                // last index to the first, and then the queue is shuffled.
                MusicController musicController = MusicController.getInstance();
                ItemIndex2 library = TrackUtils.loadLibrary(this);

                if (library != null && library.entries != null) {
                    Track[] tracks = library.entries;
                    musicController.saveQueueState();

                    for (int i = tracks.length - 1; i >= 0; i--)
                        musicController.appendTrackQuietly(tracks[i]);

                    musicController.shuffleQueue(false);
                    musicController.startPlayback();

                    // This path tracks the activity and finishes without calling launchPlayer, so
                    // the player screen is not opened.
                    ActivityTracker.track(this);
                } else {
                    AppUtils.showToast(this, R.string.No_Tracks_found);
                }

                finish();
                return;
            }
            // if shortcut to start voice search
            else if (intent != null && "com.ixvivio.blackplayer.voice_play".equals(intent.getAction())) {
                // Returns without finishing, so the activity stays open for a result delivered to
                // onActivityResult.
                NavigationHelper.startVoiceSearch(this);
                return;
            }
            else if (intent.getAction() != null && intent.getAction().equals("FAVORITE")) {

                // Toggles the current track in favorites; membership is checked by the track's
                // id.
                Track track = TrackUtils.getCurrentTrack(this);
            
                // A track that is not yet a favorite is added; one that already is gets removed.
                if (!PlaylistUtils.isFavorite(track.id, this)) {
                    PlaylistUtils.addTrackToFavorites(track, this);

                } else
                    PlaylistUtils.removeFavorite(track, this);
                finish();
            } else if (intent.getExtras() == null) {
                AppUtils.showToast(this, R.string.cannot_play_music);
                finish();
                return;
            }
            else {
                mimeType = intent.getExtras().getString("mime_type");

                // Load the library if it is not cached.
                if (TrackUtils.libraryCache == null || TrackUtils.libraryCache.get() == null) {
                    TrackUtils.loadLibrary(this);
                }

                // Play-from-search passes the SearchManager query and all extras to
                // playFromVoiceSearch, which does its own finishing.
                if (intent.getAction() != null
                        && intent.getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
                    String focus = getIntent().getStringExtra(MediaStore.EXTRA_MEDIA_FOCUS);
                    String voiceSearchQuery = getIntent().getStringExtra(
                            SearchManager.QUERY);
                    Bundle bundle = getIntent().getExtras();
                    playFromVoiceSearch(voiceSearchQuery, bundle);
                }
                //If intent is a shortcut
                else {
                    // -1 marks a missing id. An intent without "id" shows the failure toast, and
                    // the activity is finished on that path.
                    int data = intent != null && intent.getExtras() != null ? intent.getExtras().getInt("id", -1)
                            : -1;
                    if (data == -1) {
                        AppUtils.showToastMessage(this, "Failed to Play from Shortcut. Music not found");
                        finish();
                    } else {
                        MusicController controller = MusicController.getInstance();
                        controller.saveQueueState();
                        int shuffleMode;
                        // Unlike the URI branches, this branch does not clear the saved queue when
                        // flagQ is false.
                        if (controller.flagQ) {
                            shuffleMode = controller.shuffleMode;
                        } else {
                            shuffleMode = PlayerPrefs.getShuffleMode(this);
                        }

                        controller.setShuffleMode(0);
                        // Mime types are matched by exact string equality. An unknown type queues
                        // nothing, which leads to the empty-queue error below.
                        if (matchesMimeType("vnd.android.cursor.dir/audio")) {
                            controller.insertTrackFront(TrackUtils.getTrackById(data, this));
                        } else if (matchesMimeType("vnd.android.cursor.dir/artists")) {
                            ArtistUtils.queueArtist(this, data);
                        } else if (matchesMimeType("vnd.android.cursor.dir/albums")) {
                            AlbumLookup.queueAlbumById(this, data);
                        } else if (matchesMimeType("vnd.android.cursor.dir/genre")) {
                            GenreUtil.updateGenre(this, data);
                        } else if (matchesMimeType("vnd.android.cursor.dir/playlist")) {
                            PlaylistUtils.queuePlaylist(this, data);
                        }
                        // blackplayer/folder
                        else if (matchesMimeType("blackplayer/folder")) {
                            // The folder name comes from an extra whose key is the mime string
                            // itself; a missing name ends the launch before anything is queued.
                            String folderName = intent.getExtras().getString("blackplayer/folder");
                            if (folderName == null) {
                                AppUtils.showToastMessage(this, "Failed to Play folder from Shortcut");
                                finish();
                                return;
                            }
                            MusicFolders.queueFolder(folderName, this);
                        }

                        // The "shuffle" extra defaults to false. When it is true, the queue is
                        // shuffled once before the saved shuffle mode is restored.
                        final boolean shuffle = intent != null &&
                                intent.getExtras() != null ? intent.getExtras().getBoolean("shuffle", false)
                                : false;
                        if (shuffle)
                            controller.shuffleQueue(false);

                        controller.setShuffleMode(shuffleMode);
                        // An empty queue, for example from an id that matched nothing, resets the
                        // controller and closes the activity instead of launching the player.
                        if (controller.getTotalQueueSize() == 0) {
                            AppUtils.showToast(this, R.string.cannot_play_music);
                            controller.resetIndex();
                            controller.stopAndRewind();
                            finish();
                        }
                        else {
                            controller.startPlayback();
                            launchPlayer();
                        }
                    }
                }
            }
        }
    }


    /**
     * Tries sources in a fixed order and queues the first that matches: a library search (the
     * custom database, or MediaStore matches filtered by the media focus), then an exact track
     * title, then album LIKE, then artist LIKE, then an exact playlist name, then an exact genre
     * name. If nothing matches, it shows a toast and finishes.
     */
    private void playFromVoiceSearch(@Nullable String voiceSearchQuery, Bundle intentExtras) {
        // Wraps the query for LIKE substring matching; the query "rock" becomes "%rock%", which
        // matches an album named "Hard rock hits".
        String likePattern = "%" + voiceSearchQuery + "%";
        VoiceSearchParams params = new VoiceSearchParams(voiceSearchQuery, intentExtras);
        new StringBuilder("VoiceSearchParams: ").append(params);
        String focus = intentExtras.getString(MediaStore.EXTRA_MEDIA_FOCUS);
        MusicController musicController = MusicController.getInstance();
        // Search the library for matching tracks
        List<Track> results;
        if (AudioLibraryDatabase.isUseCustomAudioLib(this)) {
            results = AudioLibraryDatabase.searchTracks(this, voiceSearchQuery, true);
        }
        else {
            results = SearchResultsAdapter.filterMatches(this,
                    SearchResultsAdapter.queryMatches(this, voiceSearchQuery, null), focus);
        }

        // Each search result is inserted at the front of the queue after the queue state is saved.
        if (!AppUtils.isEmptyCollection(results)) {
            musicController.saveQueueState();
            for (int i = 0; i < results.size(); i++) {
                musicController.insertTrackFront(results.get(i));
            }
            // A null or empty query shuffles the queued results before playback starts.
            if (voiceSearchQuery == null || voiceSearchQuery.equals("")) {
                musicController.shuffleQueue(false);
            }
            musicController.startPlayback();
            launchPlayer();
        }
        else {
            Cursor cursor = null;
            // Column order matters: the getInt and getString calls below read indices 0 to 7 in
            // this order.
            String[] trackColumns = new String[]{"_id", "title", "artist", "_data", "duration", "album_id", "album", "track"};
            cursor = TrackUtils.queryTracks(this,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackColumns, "title =?",
                    new String[]{
                            voiceSearchQuery
                    },
                    null);

            // Only the first matching row is used, even when several tracks share the title.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Track track = new Track();
                track.id = cursor.getInt(0);
                track.title = cursor.getString(1);
                track.artist = cursor.getString(2);
                track.path = cursor.getString(3);
                track.durationMs = cursor.getInt(4);
                track.albumId = cursor.getInt(5);
                track.album = cursor.getString(6);
                track.trackNumber = cursor.getInt(7);

                musicController.saveQueueState();
                musicController.insertTrackFront(track);
                musicController.startPlayback();
                launchPlayer();
                cursor.close();
            }
            else {
                if (cursor != null)
                    cursor.close();
                // Artist, playlist and genre lookups only need the _id column, read as column 0.
                String[] lookupColumns = new String[]{"_id"};
                String albumSelection = "album LIKE (?)";
                String[] albumColumns = new String[]{"_id", "album", "numsongs"};
                cursor = TrackUtils.queryTracks(this, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumColumns, albumSelection,
                        new String[]{
                                likePattern
                        },
                        null);
                // The first album whose name matches the LIKE pattern is queued by its _id.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    musicController.saveQueueState();
                    AlbumLookup.queueAlbumById(this, cursor.getInt(0));
                    musicController.startPlayback();
                    launchPlayer();
                    cursor.close();
                }
                else {
                    if (cursor != null)
                        cursor.close();
                    String selection = "artist LIKE (?)";
                    cursor = TrackUtils.queryTracks(this, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                            lookupColumns, selection,
                            new String[]{
                                    likePattern
                            },
                            null);
                    // The first matching artist's _id is passed to ArtistUtils to queue that
                    // artist.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        musicController.saveQueueState();
                        ArtistUtils.queueArtist(this, cursor.getInt(0));

                        musicController.startPlayback();
                        launchPlayer();
                        cursor.close();
                    }
                    else {
                        // Each cursor is closed before the variable is reused for the next query.
                        if (cursor != null)
                            cursor.close();
                        // no artists, look for playlists
                        cursor = TrackUtils.queryTracks(this, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                                lookupColumns, "name =?",
                                new String[]{
                                        voiceSearchQuery
                                },
                                null);

                        // Playlist and genre names must match the query exactly, not through LIKE.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            musicController.saveQueueState();
                            PlaylistUtils.queuePlaylist(this, cursor.getInt(0));

                            musicController.startPlayback();
                            launchPlayer();
                            cursor.close();
                        }
                        else {
                            if (cursor != null)
                                cursor.close();
                            // no playlists, look for genres
                            cursor = TrackUtils.queryTracks(this, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                                    lookupColumns, "name =?",
                                    new String[]{
                                            voiceSearchQuery
                                    },
                                    null);

                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();

                                musicController.saveQueueState();
                                GenreUtil.updateGenre(this, cursor.getInt(0));
                                musicController.startPlayback();
                                launchPlayer();
                                cursor.close();
                            } else {
                                // could not find anything, show toast and finish activity.
                                if (cursor != null)
                                    cursor.close();
                                // When every lookup fails, the toast shows the raw query and the
                                // activity closes.
                                AppUtils.showToastMessage(this, "Failed to play " + voiceSearchQuery);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate before the activity is torn down.
        MusicController musicController = MusicController.getInstance();
        musicController.removeListener(this);
        super.onDestroy();
    }

    /**
     * Every successful playback path ends here: the activity is tracked, the player is opened
     * unless "open_player" is false, and this activity always finishes.
     */
    private void launchPlayer() {
        ActivityTracker.track(this);
        boolean openPlayer = intent.getBooleanExtra("open_player", true);
        if (openPlayer) {
            Intent playerIntent = new Intent(this, ViewPagerActivity.class);
            //Bring to front if already open
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(playerIntent);
        }

        //Finish this activity
        finish();
        return;
    }

    private boolean matchesMimeType(final String string) {
        // Calls equals on the field, so mimeType must already be set by onCreate.
        return this.mimeType.equals(string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 427 passes the result data to TrackUtils.handleVoiceSearch and closes the
        // activity; super still runs for every request code.
        if (requestCode == 427) {
            TrackUtils.handleVoiceSearch(this, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onValue(int value) {
        // Only the value 7 produces the load-error toast; all other values are ignored.
        if (value == 7)
            AppUtils.showToast(this, R.string.error_loading_track);
    }
}
