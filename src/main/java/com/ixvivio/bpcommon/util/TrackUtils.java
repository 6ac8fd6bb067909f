/*
 * Static helpers that look up audio tracks in the MediaStore or in a custom audio library, keep
 * them in shared runtime caches, and drive the playback queue, sharing, deletion and tag reading
 * around them. Lookups by id, path or URI either read the static songCache or add to it. The
 * library loaders fill songCache and the soft-referenced libraryCache in one pass while holding
 * the songCache lock. Most MediaStore queries go through queryTracks, which returns null instead
 * of throwing, so the callers here check the cursor for null; queryLibraryTracks and
 * getTrackFilter add the preference-driven filters and blacklist clauses. Several queue methods
 * save the queue state, switch shuffle off, add tracks to the MusicController singleton and then
 * jump or start playback, while the clear and trim methods reset these caches together with image
 * and theme caches held by other classes.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.adapter.BaseSongAdapter;
import com.ixvivio.bpcommon.adapter.SearchResultsAdapter;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.database.AlbumArtworkDatabase;
import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.fragments.FolderFragment;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.theme.ClassicTheme;
import com.ixvivio.bpcommon.theme.ConceptTheme;
import com.ixvivio.bpcommon.theme.Dark2Theme;
import com.ixvivio.bpcommon.theme.DarkTheme;
import com.ixvivio.bpcommon.theme.FuturisticTheme;
import com.ixvivio.bpcommon.theme.Material2Theme;
import com.ixvivio.bpcommon.theme.MaterialTheme;
import com.ixvivio.bpcommon.theme.MinimalisticTheme;
import com.ixvivio.bpcommon.theme.Outline2Theme;
import com.ixvivio.bpcommon.theme.OutlineTheme;
import com.ixvivio.bpcommon.theme.Stock2Theme;
import com.ixvivio.bpcommon.theme.StockTheme;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import collection.primitive.ints.list.IdSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Only static members are declared, and the static caches below are shared by every caller in the
 * process, so writes to songCache and missingSongIds are wrapped in synchronized blocks on those
 * objects.
 */
public final class TrackUtils {
	
	/**
	 * SQL fragment used by getTrackFilter when short tracks are hidden. MediaStore durations are
	 * in milliseconds, so rows of 18 seconds or less are dropped.
	 */
	public static final String shortTrackFilter = "duration > 18000";

	/** Temporary cache for missing songs not found in library */
	@NonNull public final static SparseBooleanArray missingSongIds = new SparseBooleanArray();
	
	/** Sparsearray cache with all known songs mapped with ID as key during runtime */
	@NonNull public final static SparseArray songCache = new SparseArray<Track>(1024);

	
	/**
	 * True only while the soft reference still holds an index. The garbage collector may clear it
	 * at any moment, so a true result does not guarantee that a later libraryCache.get() is
	 * non-null.
	 */
	public static boolean isLibraryCached() {
		 return libraryCache != null && libraryCache.get() != null;
	}
	
	/**
	 * Resolution order: -1 gives null; a songCache hit is returned at once; otherwise, with a
	 * context, the custom library answers directly, or the MediaStore is queried by _ID. A
	 * MediaStore miss is recorded in missingSongIds and a hit is cached in songCache.
	 * SecurityException and SQLiteException give null silently, and any other failure is logged
	 * and gives null.
	 */
	@Nullable
	public static Track getTrackById(final int songID, @Nullable final Context context) {
		if (songID == -1)
			return null;
		Track track = (Track) songCache.get(songID);
		
		if (track == null) {
			if (context == null)
				return null;
			try {
				
				if(AudioLibraryDatabase.isUseCustomAudioLib(context))
					return AudioLibraryDatabase.getTrackById(context, songID);
				new StringBuilder("Song ID: ").append(songID).append(" not found, getting from DB...");
				
					// The id is an int, so concatenating it straight into the selection leaves
					// nothing to escape.
					final String selection = AudioColumns._ID + " = " + songID;
					Cursor c = context.getContentResolver().query(
							Media.EXTERNAL_CONTENT_URI,
							trackColumns, selection, null, null);
					while (c != null && c.moveToNext()) {
						// Arguments are passed in the order _ID, DATA, TITLE, ARTIST, DURATION,
						// ALBUM, ALBUM_ID, TRACK, read by index from trackColumns. The library
						// loaders use the same order with their own projection, so the two must be
						// changed together. If several rows match, the last one wins.
						track = new Track(
								c.getInt(3),
								c.getString(2),
								c.getString(0),
								c.getString(1),
								c.getInt(7),
								c.getString(5),
								c.getInt(4),
								c.getInt(6));
					}
					if (c != null)
						c.close();
					if (track == null) {
						synchronized (missingSongIds) {
							missingSongIds.put(songID, true);
						}
					}
					else {
						// SparseArray is not thread-safe, and the library loaders write to
						// songCache under this same lock.
						synchronized (songCache) {
							songCache.put(songID, track);
						}
					}						
			} catch (SecurityException e) {
				return null;
			} catch (SQLiteException e) {
				return null;
			} catch (Throwable e) {
				AppUtils.logException(e);
				return null;
			}
		}
		return track;
		
	}
	
	/** Track Columns queried from Library.*/
	private static final String[] trackColumns = new String[] {
		Media.TITLE, 	//0 
		Media.ARTIST,	//1 
		Media.DATA,		//2 
		Media._ID,		//3
		Media.ALBUM_ID,	//4
		Media.ALBUM,	//5
		Media.TRACK,	//6
		Media.DURATION	//7
	};
	
	/**
	 * Builds a "#NowPlaying title - artist" text, renders the album art of the current track to a
	 * JPEG on external storage, and offers both through a share chooser. Any failure in that
	 * sequence is logged and shown as an error toast.
	 */
	@UiThread
	public final static void shareNowPlaying(@Nullable Activity activity) {
		if (activity == null)
			return;
		
		Track track = getCurrentTrack(activity);
		if (track == null) {
			AppUtils.showToast(activity, R.string.Track_not_found);
			return;
		}
		
		String text = "#NowPlaying " + track.title + 
				" - " + track.artist +
				"\n #BlackPlayer";
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Now Playing");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		try {
			Uri uri = ContentUris.withAppendedId(AlbumArtUtils.albumArtUri, track.albumId);
			AlbumArtUtils.getFilePathFromUri(uri, activity);
			FixedBitmapDrawable defaultAlbum = IconCache.getMenuIcon(activity);
			
			// getAlbumDrawable is given the menu icon as its default, so a bitmap is still
			// produced for albums without artwork.
			Bitmap bitmapAlbum = AppUtils.drawableToBitmap(
					AlbumArtUtils.getAlbumDrawable(activity, track.albumId, defaultAlbum));
		
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Now Playing");
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.setType("image/jpeg");

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality setting, so the shared cover is compressed
			// as little as possible.
			bitmapAlbum.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			
			File root = Environment.getExternalStorageDirectory();
			// The cover always goes to the same file name in the storage root, so each share
			// replaces the previous image, which is why an existing file is deleted before it is
			// created again.
			File file = new File(root + File.separator + "NowPlaying cover.jpg");

			
			try {
				if(file.exists()) {
					file.delete();
				}
				file.createNewFile();
				
				FileOutputStream fo = new FileOutputStream(file);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
			} catch (IOException e) {				
				AppUtils.logException(e);
			}
			
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.abc_shareactionprovider_share_with)));		
		} catch (Throwable e) {
			AppUtils.logException(e);
			AppUtils.showToast(activity, R.string.Error_Sharing_Track);
		}
		
	}
	
	/**
	 * Returns the track ID at the saved queue position, or -1.
	 */
	private static int getSavedQueueTrackId(Context context) {
		if (context == null)
			return -1;
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// saved_queue holds track ids separated by semicolons. The stored queue_position is
			// reduced by one before indexing, so "12;40;7" with position 2 gives index 1 and id
			// 40.
			String savedQueue = settings.getString("saved_queue", null);
			
			if (savedQueue != null) {
				String[] saved = savedQueue.split(";");
				
				int queueIndex = settings.getInt("queue_position", 0) - 1;
				// An index that is still out of range throws IndexOutOfBoundsException, which is
				// caught silently and ends in -1; a non-numeric entry throws
				// NumberFormatException, which is logged.
				if (queueIndex > saved.length)
					return Integer.parseInt(saved[0]);
				return Integer.parseInt(saved[queueIndex]);
			}
		} catch (IndexOutOfBoundsException e) {			
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		return -1;
	}
	
	/**
	 * Returns false unless index is at least end. Songs from the last one down to end are appended
	 * with shuffle off, then the queue jumps to index - end + 1 and the saved shuffle mode is
	 * restored. For a list of 8 with end 2 and index 5, songs 7 down to 2 are appended (six
	 * tracks) and the jump goes to 4.
	 */
	public static boolean playTrackRange(FragmentActivity activity, SongListAdapter adapter, int index, int end) {
		if (index < end)
			return false;
		
		if (adapter == null || activity == null)
			return false;
		
		try {
			List<Track> songList = adapter.getSongs();
			if (songList.isEmpty())
				return false;
			
			MusicController MP = MusicController.getInstance();
			MP.saveQueueState();

			int shufflemode = MP.shuffleMode;
			MP.setShuffleMode(0);
			for (int i = songList.size() - 1; i >= end; i--)
				MP.appendTrackQuietly(songList.get(i));
			
			MP.jumpToQueueIndex(index - end + 1);
			MP.setShuffleMode(shufflemode);

			AppUtils.openNowPlayingIfEnabled(activity);
			return true;
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		return false;
	}
	
	/**
	 * Play all Tracks in this Adapter
	 */
	public static boolean playAll(FragmentActivity activity, SongListAdapter adapter, boolean shuffle) {
		// A null adapter throws inside the try and ends in a logged false. Unlike playTrackRange,
		// shuffle mode is left at 0 afterwards unless shuffleQueue changes it.
		try {
			MusicController MP = MusicController.getInstance();

			List<Track> items = adapter.getSongs();
			if (items == null || items.isEmpty()) {
				Crouton.showText(activity, "No Tracks to play", CroutonStyles.QUICKREMOVE);
				return false;
			}

			MP.saveQueueState();
			MP.setShuffleMode(0);
						
			// Tracks are appended from the last to the first, the same order used by
			// playTrackRange and playTracks.
			for (int i = items.size() - 1; i >= 0; i--)
				MP.appendTrackQuietly(items.get(i));
			
			if (shuffle)
				MP.shuffleQueue(false);
			else if (AppUtils.isOnMainThread())
				Toast.makeText(activity, "Playing all Tracks in Normal order", Toast.LENGTH_SHORT).show();
			
			MP.startPlayback();			
			AppUtils.openNowPlayingIfEnabled(activity);
			return true;
		} catch (Throwable e1) {
			AppUtils.logException(e1);
		}		
		return false;
	}

	/**
	 * Walks every adapter item and inserts each item whose type id is 1 at the front of the queue.
	 * Every null or non-track item lowers startPosition by one. When the first adapter item is the
	 * shuffle placeholder, the jump uses startPosition as it stands; otherwise it uses
	 * startPosition + 1. The caller's shuffle mode is restored at the end.
	 */
	public static boolean playSelectedTracks(FragmentActivity activity, BaseSongAdapter MA, int startPosition, boolean shuffle) {
		try {
			final MusicController MP = MusicController.getInstance();
			MP.saveQueueState();

			int shufflePref = MP.shuffleMode;
			MP.setShuffleMode(0);
			MediaItem item;
			
			for (int i = 0; i < MA.getCount(); i++) {
				item = MA.getSong(i);
				if (item != null && item.getTypeId() == 1)
					MusicController.getInstance().insertTrackFront((Track) item);
				else
					startPosition--;
			}
			
			if (shuffle)
				MP.shuffleQueue(false);			
			
			// getSong(0) is dereferenced without a null check; if it throws, the catch below logs
			// the error and returns false.
			if (MA.getSong(0).id == Track.shuffleTrack.id)
				MusicController.getInstance().jumpToQueueIndex(startPosition);
			else MusicController.getInstance().jumpToQueueIndex(startPosition + 1);
			
			MP.setShuffleMode(shufflePref);
			AppUtils.openNowPlayingIfEnabled(activity);
			return true;
		} catch (Throwable e1) {
			AppUtils.logException(e1);
		}
		return false;
	}



	/**
	 * Gets the track at the saved queue position.
	 */
	public static Track getLastPlayedTrack(Context context) {
		// getSavedQueueTrackId gives -1 when there is no context, no saved queue or an unreadable
		// entry, and that value is passed on as the id.
		return PlaylistUtils.getTrackById(getSavedQueueTrackId(context), context);
	}

	/**
	 * Queues the given track and plays it next.
	 */
	@UiThread
	public static void playTrack(Track track, Context context) {
        // A track without a path is ignored. Otherwise the track is appended and next() is called
        // right away.
        if (track == null || context == null || track.path == null)
			return;
		MusicController.getInstance().appendTrackQuietly(track);
		// drops the preload of the track that was next, so that next() starts this one
		MusicController.getInstance().notifyUpNextChanged(true);
		MusicController.getInstance().next();
	}
	
	@UiThread
	public static boolean playTracks(Context context, List<Track> list) {
		if (context == null)
			return false;
		if (AppUtils.isEmptyCollection(list)) {
			AppUtils.showToast(context, R.string.No_Tracks_found);
			return false;
		}		
		
		MusicController MP = MusicController.getInstance();
		clearQueue();
		
		for (int i = list.size() - 1; i >= 0; i--) {
			Track track = list.get(i);
			MP.appendTrackQuietly(track);			
		}
					
		if (MP.crossfadeEnabled && MP.preloadNext && MP.preloadEnabled)
			return MP.next();
		
		return MP.startPlayback();
	}
	
	/**
	 * The loop reads list.get(M - 1 - i), so it appends from the last element to the first, the
	 * same order as the reverse loop in enqueueTracksLast. Only a queue-changed notice follows.
	 */
	public static boolean enqueueTracksFirst(Context context, List<Track> list) {
		if (context == null || list == null || list.isEmpty())
			return false;
		
		MusicController MP = MusicController.getInstance();
		int M = list.size();
		for (int i = 0; i < M; i++)
			MP.appendTrackQuietly(list.get(M - 1 - i));
		MP.notifyQueueChanged();
		
		return true;
	}

	/**
	 * Same appends as enqueueTracksFirst, but it also signals an up-next change and calls
	 * ensureQueue, so the next-track state is updated as well.
	 */
	public static boolean enqueueTracksLast(Context context, List<Track> list) {
		if (context == null || list == null || list.isEmpty())
			return false;
		MusicController MP = MusicController.getInstance();
		for (int i = list.size() - 1; i >= 0; i--)
			MP.appendTrackQuietly(list.get(i));
		MP.notifyQueueChanged();
		MP.notifyUpNextChanged(true);
		MusicController.getInstance().ensureQueue();
		return true;
	}

	/**
	 * Unlike the two enqueue methods, tracks are inserted at the front in forward list order.
	 */
	public static boolean queueTracks(Context context, List<Track> list) {
		if (context == null || list == null || list.isEmpty())
			return false;
		MusicController MP = MusicController.getInstance();
		for (int i = 0, M = list.size(); i < M; i++)
			MP.insertTrackFront(list.get(i));
		MP.notifyQueueChanged();
		return true;
	}

	/**
	 * Prepares the queue for a new list by saving the queue state and switching shuffle off;
	 * playTracks calls it before appending.
	 */
	public static void clearQueue() {
		MusicController MP = MusicController.getInstance();
		MP.saveQueueState();
		MP.setShuffleMode(0);
	}

	/**
	 * Gets the current track
	 *
	 * @return Track or null if not found
	 */
	@Nullable
	public static Track getCurrentTrack(@Nullable Context context) {
		// The controller's currentIndex value is passed to getTrackById as the song id, so the
		// result is whatever track has that id in the cache or library.
		MusicController MP = MusicController.getInstance();
		return getTrackById(MP.currentIndex, context);
	}

	/**
	 * Gets the next Track that would play
	 */
	public static Track getNextTrack(Context context) {
		if (context == null)
			return null;
		MusicController MP = MusicController.getInstance();
		return getTrackById(MP.getNextTrackId(), context);
	}

	/**
	 * Get Previous Track in queue
	 */
	public static Track getPreviousTrack(Context context) {
		if (context == null)
			return null;
		MusicController MP = MusicController.getInstance();
		return getTrackById(MP.getPreviousTrackId(), context);
	}
	
	/**
	 * Builds the base WHERE clause from two preferences. With the defaults (short tracks hidden,
	 * show_all_audio off) the result is "duration > 18000 AND is_music != 0 AND _data != '' AND
	 * _data NOT LIKE '%storage/emulated/legacy%'". A null context behaves like the defaults. Null
	 * is returned only when short tracks are shown and show_all_audio is on.
	 */
	@Nullable
	public final static String getTrackFilter(Context context) {
		String filter = null;

		if(shouldHideShortTracks(context))
			filter = shortTrackFilter;
		
		boolean showAllAudio = false;
		if (context != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			showAllAudio = settings.getBoolean("show_all_audio", false);
		}
		
		
		if (!showAllAudio) {
			if (filter == null)
				filter = AudioColumns.IS_MUSIC + " != 0 AND "+ AudioColumns.DATA + " != ''" + " AND " +
						AudioColumns.DATA + " NOT LIKE '%storage/emulated/legacy%'";
			else filter += " AND " + AudioColumns.IS_MUSIC + " != 0 AND "+ AudioColumns.DATA + " != ''" + " AND " +
					AudioColumns.DATA + " NOT LIKE '%storage/emulated/legacy%'";
		}
		return filter;
	}
	
	/**
	 * The preference defaults to true, and a null context also gives true.
	 */
	public static boolean shouldHideShortTracks(Context context) {
		if (context != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			return settings.getBoolean("hide_short_tracks", true);
		}
		return true;
	}
	
	public static boolean isForceAzSort(Context context) {
		boolean az = false;
		if (context != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			az = settings.getBoolean("force_az_sort", false);
		}
		return az;
	}
	
	public static boolean shouldShowRealTrackNumber(Context context) {
		boolean showNumbers = false;
		if (context != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			showNumbers = settings.getBoolean("show_real_albumtracknumber", false);
		}
		return showNumbers;
	}
	
	/**
	 * Reads the current value and writes its inverse; apply() saves it asynchronously, although
	 * the in-memory preferences reflect the change at once.
	 */
	public static void toggleHideShortTracks(Context context) {
		if (context != null)
			PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("hide_short_tracks", !shouldHideShortTracks(context)).apply();
	}

	/**
	 * Builds "_id NOT IN (a,b,...)" from the blacklisted track ids, e.g. ids "5" and "9" give "_id
	 * NOT IN (5,9)". Null is returned when the skip flag is set, the context is null, blacklisting
	 * is off, no database instance exists, or the id array is empty.
	 */
	@Nullable
	public static String getExcludedTracksSelection(final @Nullable Context context) {
		
		if (AppUtils.skipIdExclusion || context == null)
			return null;
		
		if (!AppSettings.isBlacklistingEnabled(context))
			return null;
		
		BlacklistDatabase DB = BlacklistDatabase.getInstance(context);
		if (DB == null)
			return null;
		
		String[] ids = DB.getTrackIdStrings();
		
		if (AppUtils.isEmptyObjectArray(ids))
			return null;

		
		final int M = ids.length;
		// Only the initial capacity; StringBuilder grows when ids are longer than two characters.
		final int APPROX_STRING_LENGTH = 9 + 2*M + 3;
		final StringBuilder sb = new StringBuilder(APPROX_STRING_LENGTH);
		sb.append(AudioColumns._ID);
		sb.append(" NOT IN (");

		sb.append(ids[0]);
		for (int i = 1; i < M; i++)
		{
			sb.append(',');
			sb.append(ids[i]);
		}

		sb.append(")");
		return sb.toString();
	}
	
	public static boolean shareAudioFile(Track track, Activity activity) {
		if (track == null || activity == null || track.path == null)
			return false;

		boolean success = false;
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					  Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					  m.invoke(null);
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("audio/*");
			
			
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + track.path));
			activity.startActivity(Intent.createChooser(share, activity.getString(R.string.abc_shareactionprovider_share_with)));
				
			success = true;
		} catch (Exception e) {
			Crouton.cancelAllCroutons();
			Crouton.showText(activity, R.string.Error_Sharing_Track, CroutonStyles.QUICKADD);
			AppUtils.logException(e);
		} 
		
		return success;
	}

	/**
	 * A null file gives an unknown-error toast.
	 */
	public static void shareFile(File file, Activity activity) {
		if (activity == null)
			return;

		if (file == null) {
			AppUtils.showToast(activity, R.string.Error_unknown);
			return;
		}

		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);

		// The authority must match a FileProvider declared with package name +
		// ".blackplayer.provider"; otherwise getUriForFile throws, and nothing here catches it.
		// The intent is started directly, without a chooser.
		final Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext()
				.getPackageName() + ".blackplayer.provider", file);
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

		shareIntent.setType("application/*");
		activity.startActivity(shareIntent);
	}
	
	

	/**
	 * Get the sortable name for an artist, album or track
	 * by removing The, a, punctuation, etc.
	 * 
	 * @param name to get a sortable title from
	 * @return sortable name, String.length() == 0 if is unable to get sortable name
	 */
	public static String getSortName(String name) {
		// Null stays null. "<unknown>" maps to character 1, which sorts before any printable
		// character.
		if (name == null)
			return null;
		
		

		// "<unknown>" is mapped to a control character
		if (name.equals("<unknown>"))
			return "\1";
		name.startsWith("\1");

		// Trims and lowercases, then drops one leading "the ", "an " or "a " in that order, so
		// "The A Team" becomes "a team" and then "team". A trailing ", the", ", an" or ", a" (with
		// or without the space) is cut at the last comma, so "Beatles, The" gives "beatles".
		name = name.trim().toLowerCase();

		// Remove any leading "The"
		if(name.startsWith("the "))
			name = name.substring(4);
		
		// Remove any leading "an "
		if(name.startsWith("an "))
			name = name.substring(3);
		
		// Remove any leading "a "
		if(name.startsWith("a "))
			name = name.substring(2);
		
		//Remove any trailing ", The"
		if(name.endsWith(", the") || name.endsWith(",the") || name.endsWith(", an") || name.endsWith(",an") || name.endsWith(", a") || name.endsWith(",a"))
			name = name.substring(0, 
					name.lastIndexOf(',')
					);
		
		// Removes brackets, parentheses, double and single quotes, periods, commas, question marks
		// and exclamation marks, then trims again: "(I Can't Get No) Satisfaction" gives "i cant
		// get no satisfaction".
		name = name.replaceAll("[\\[\\]\\(\\)\"'.,?!]", "").trim();
		// A name made only of stripped characters, such as "...", ends up empty, and the empty
		// string is returned.
		if (name.length() > 0)
			return name;
		
		return "";
	}
	
	/**
	 * Get the first character of the given name
	 * transformed by its SortName
	 * 
	 * @param name to get sortable first character of
	 * @return sortable first character, a space if it cannot find a sortable first char.
	 */
	public static char getSortLetter(final String name) {
		// "The Beatles" gives 'B', a null or empty sort name gives ' ', and "<unknown>" gives
		// character 1, which toUpperCase leaves unchanged.
		final String sortname = getSortName(name);
		return sortname != null && sortname.length() > 0 ? Character.toUpperCase(sortname.charAt(0)) : ' ';
	}

	/**
	 * Picks random ids in the range from 40000 up to about 40000 + Integer.MAX_VALUE / 2, which
	 * always fits in an int. It repeats until songCache has no entry for the id, holding the cache
	 * lock so that no other writer can take the same key between the check and the caller's put.
	 */
	private static int generateTrackId() {
		int trackId = -1;
		final int range = 40000;
		synchronized (songCache) {
			do
			{
				trackId = (int) (Math.random() * Integer.MAX_VALUE * 0.5 + range);
			} while (songCache.get(trackId) != null);
		}
		return Math.abs(trackId);
	}

	/**
	 * The custom library answers directly. Otherwise the exact DATA match is tried first, with the
	 * path bound as an argument. If that finds nothing, a fuzzy LIKE query on the file name is
	 * run. The result is not added to songCache here.
	 */
	public static Track getTrackByPath(String path, Context context) {
		if (path == null || context == null)
			return null;

		Track track = null;

		if(AudioLibraryDatabase.isUseCustomAudioLib(context))
			return AudioLibraryDatabase.getTrackByPath(context, path);

		Cursor cursor = queryTracks(
				context, Media.EXTERNAL_CONTENT_URI, trackColumns, 
				MediaStore.Audio.AudioColumns.DATA+"=? ",
				new String[] {
					path}, null);

		while (cursor != null && cursor.moveToNext()) {
			track = new Track(
					cursor.getInt(3),
					cursor.getString(2),
					cursor.getString(0),
					cursor.getString(1),
					cursor.getInt(7),
					cursor.getString(5),
					cursor.getInt(4),
					cursor.getInt(6));
		}
		if (cursor != null)
			cursor.close();

		if (track != null)
			return track;

		// Stream paths starting with http: are URL-decoded, so %20 becomes a space before the name
		// is matched against stored file paths.
		if (path.startsWith("http:")) {
			try {
				path = URLDecoder.decode(path, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				AppUtils.noOp();
			}
		}
		
		// Keeps the last segment including its slash: "/Music/My Song.mp3" becomes "/My Song.mp3",
		// which gives the selection _data LIKE ('%/My Song.mp3%'). The last matching row wins.
		if(path.contains("/"))
			path = path.substring(path.lastIndexOf('/'), path.length());
		  
		path = AppUtils.escapeSql(path);
		
		String selection = Media.DATA + " LIKE ('%" + path + "%')";
				
		cursor = queryTracks(
				context, Media.EXTERNAL_CONTENT_URI, trackColumns, 
				selection, null, null);

		while (cursor != null && cursor.moveToNext()) {
			track = new Track(
					cursor.getInt(3),
					cursor.getString(2),
					cursor.getString(0),
					cursor.getString(1),
					cursor.getInt(7),
					cursor.getString(5),
					cursor.getInt(4),
					cursor.getInt(6));
		}
		if (cursor != null)
			cursor.close();

		return track;
	}

	/** File path that the provider stores for a content URI, or null if it has none. */
	@Nullable
	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		// queryTracks gives null on failure, and getColumnIndex gives -1 when the provider has no
		// _data column; either way the path stays null.
		Cursor cursor = queryTracks(context, uri,
				new String[] { AudioColumns.DATA }, null, null, null);
		if (cursor != null) {
			int column = cursor.getColumnIndex(AudioColumns.DATA);
			if (column != -1 && cursor.moveToFirst())
				path = cursor.getString(column);
			cursor.close();
		}
		return path;
	}

	/**
	 * file: URIs use their path directly. Other URIs resolve _data, and for MediaStore URIs the
	 * numeric last segment is also tried as an id. Then come an exact path query, getTrackByPath,
	 * and finally tag reading with jaudiotagger. Whichever way a track is found or built, it is
	 * put into songCache before it is returned.
	 */
	@Nullable
	public static Track getTrackFromUri(Uri uri, Context context) {

		if (uri == null || context == null)
			return null;
				
		String path;
		String fileScheme = "file";
		
		if (fileScheme.equals(uri.getScheme())) {
			path = uri.getPath();
		} else {				
			path = TrackUtils.getPathFromUri(context, uri);	
			
			try {
				// A content URI usually ends in the media id, so the last path segment is tried as
				// a numeric id. A missing or non-numeric segment throws here, is ignored, and
				// the path lookups below are tried instead.
				String idString = MediaStore.AUTHORITY.equals(uri.getAuthority()) ? uri.getLastPathSegment() : null;
				int id = Integer.parseInt(idString);
				Track track = getTrackById(id, context);
				if (track != null) {
					new StringBuilder("Found track:").append(track);
					return track;
				}
			} catch (Throwable e) {
				AppUtils.noOp();
			} 	
		}
							
		if (path == null)
			return null;
		
		// The file is only read when no library row matches. A track built from it gets a
		// generated id, because no MediaStore id exists for it.
		final File file = new File(path);
		Track track = null;
		Cursor cursor = queryTracks(
				context, Media.EXTERNAL_CONTENT_URI, trackColumns, 
				MediaStore.Audio.AudioColumns.DATA+"=?",
				new String[] {
					path}, null);

		while (cursor != null && cursor.moveToNext()) {
			track = new Track(
					cursor.getInt(3),
					cursor.getString(2),
					cursor.getString(0),
					cursor.getString(1),
					cursor.getInt(7),
					cursor.getString(5),
					cursor.getInt(4),
					cursor.getInt(6));
		}
		
		if (cursor != null)
			cursor.close();
		
		if (track == null) {
			track = getTrackByPath(path, context);
		}
		
		if (track != null) {
			synchronized (songCache) {
				songCache.put(track.id, track);
			}
			return track;
		}

		AudioFile f = null;
		Tag tag = null;
		try {
			// A file that cannot be read, or that has no tag, still yields a track titled with its
			// file name, so opening any playable URI always gives a non-null result once a path is
			// known.
			f = AudioFileIO.read(file);
			tag = f.getTag();
		} catch (Throwable e) {
			track = new Track();
			track.id = generateTrackId();
			track.path = path;
			track.title = file.getName();
			synchronized (songCache) {
				songCache.put(track.id, track);
			}
			return track;
		}
		
	
		
		if (tag == null) {
			track = new Track();
			track.id = generateTrackId();
			track.path = path;
			track.title = file.getName();
			synchronized (songCache) {
				songCache.put(track.id, track);
			}
			return track;
		}
		
		try {
			track = new Track();
			track.id = generateTrackId();
			track.path = path;
			
			// Title falls back to the file name. Artist and album stay unset when their tags are
			// missing.
			if(tag.hasField(FieldKey.TITLE))
				track.title = tag.getFirst(FieldKey.TITLE);
			else track.title = file.getName();
			
			if(tag.hasField(FieldKey.ARTIST))
				track.artist = tag.getFirst(FieldKey.ARTIST);
			if(tag.hasField(FieldKey.ALBUM))
				track.album = tag.getFirst(FieldKey.ALBUM);
			if(tag.hasField(FieldKey.TRACK)) {
				try {
					// Values like "3/12" fail to parse and leave trackNumber unset, instead of
					// failing the whole lookup.
					track.trackNumber = Integer.parseInt(tag.getFirst(FieldKey.TRACK));
				} catch (Throwable t) {
				}
			}
			synchronized (songCache) {
				songCache.put(track.id, track);
			}
			return track;

			
		} catch (Exception e) {
			track = new Track();
			track.id = generateTrackId();
			track.path = path;
			track.title = file.getName();
			synchronized (songCache) {
				songCache.put(track.id, track);
			}
			return track;
		}
	}
	
	/**
	 * Returns up to 9 albums, newest first. A null context gives an empty list. The custom branch
	 * returns null when no ids are found, and the MediaStore branch returns null on any exception.
	 */
	public static List<Album> getRecentlyAddedAlbums(Context context) {
		int numberOfAlbums = 9;
		
		if (context == null)
			return Collections.emptyList();
		
		List<Album> newMusic;
		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			String[] columns = new String[] {
					AudioColumns.ALBUM_ID
			};
			String sortOrder = "date_added DESC"; 
			
			// One id per row in date_added DESC order, so the same album id may appear several
			// times. Each occurrence is matched against the albums that are still unclaimed, and
			// the loop stops once 9 albums are collected.
			final Integer[] ids = AudioLibraryDatabase.queryIds(context, columns, null, null, sortOrder);
			if (AppUtils.isEmptyObjectArray(ids))
				return null;
		
			final int M = ids.length;
			
			final int[] idsShort = new int[M];
			for (int i = 0; i < M; i++) 
				idsShort[i] = ids[i];
			
			List<Album> albums = AudioLibraryDatabase.getAlbumsByIds(context, idsShort);
			
			newMusic = new ArrayList<>(albums.size());
		
		
			for (int i = 0; i < idsShort.length; i++) {
				int id = idsShort[i];
				for (Album a : albums) {
					if (id == a.id) {
						newMusic.add(a);
						// The break right after remove ends the for-each, so the loop never
						// advances over the modified list.
						albums.remove(a);
						break;
					}
				}
				if (newMusic.size() >= numberOfAlbums)
					break;
			}
			
			return newMusic;
		} else {
			try {
				/* Fetch top albums */
				String sortOrder = AudioColumns.DATE_ADDED + " DESC limit 300";
				Cursor cursor = queryLibraryTracks(context, String.format("%s",
						sortOrder), new String[]{AudioColumns.ALBUM_ID}, null);

				IdSet ids = new IdSet();
				SparseBooleanArray discoveredIds = new SparseBooleanArray();
				while (cursor != null && cursor.moveToNext()) {
					int id = cursor.getInt(0);
					// Keeps the first occurrence of each album id and stops at 9 distinct ids: the
					// sequence 4, 4, 7, 4, 2 gives 4, 7, 2.
					if (!discoveredIds.get(id)) {
						discoveredIds.put(id, true);
						ids.add(id);

						if (ids.size() >= numberOfAlbums)
							break;
					}
				}
				if (cursor != null)
					cursor.close();

				List<Album> albums = AlbumLookup.getAlbumsByIds(ids.toArray(), context);
				newMusic = new ArrayList<>(albums.size());

				/* Sort albums to match order in ids */
				for (int i = 0; i < ids.size(); i++) {
					int id = ids.get(i);
					Album foundAlbum = null;
					for (Album album : albums) {
						if (album.id == id) {
							foundAlbum = album;
							break;
						}
					}
					if (foundAlbum != null) {
						albums.remove(foundAlbum);
						newMusic.add(foundAlbum);
					}
				}
				return newMusic;
			} catch (SQLException e) {
				return null;
			} catch (Throwable e) {
				AppUtils.logException(e);
				return null;
			}
		}
	}
	
	/**
	 * Gets <b>count</b> of the most recently added tracks in library.
	 * 
	 * @param count maximum number of most recent tracks
	 */
	@Nullable
	public static List<Track> getRecentTracks(Context context, int count) {
		if (context == null)
			return Collections.emptyList();
		
		if(AudioLibraryDatabase.isUseCustomAudioLib(context))
			return AudioLibraryDatabase.getRecentlyAdded(context, count);
			
		try {
			String sortOrder = AudioColumns.DATE_ADDED + " DESC";
			// count is concatenated into the sort clause as a LIMIT. Each id is then resolved
			// through getTrackById, which fills songCache as a side effect; ids that cannot be
			// resolved are skipped.
			Cursor cursor = queryLibraryTracks(context, 
					String.format("%s limit " + count, sortOrder),
					new String[]{
						AudioColumns._ID
					}, null);

			List<Track> list = new ArrayList<Track>(count+2);

			while (cursor != null && cursor.moveToNext()) {
				Track track = getTrackById(cursor.getInt(0), context);
				if(track != null)
					list.add(track);
			}
			
			if (cursor != null)
				cursor.close();
			
			return list;
		} catch (SQLException e) {
			return null;
		} catch (Throwable e) {
			AppUtils.logException(e);
			return null;
		}
	}
	

	/** Query Tracks from mediastore, returns null if the query fails **/
	public static Cursor queryTracks(
			final Context context, 
			final Uri uri, 
			final String[] projection,
			final String selection,
			final String[] selectionArgs,
			final String sortOrder) {
		Cursor ce =null;
		// A null context throws inside the try. That exception and any provider or SQL failure are
		// swallowed, so the only failure signal is a null cursor.
		try {
			ContentResolver resolver = context.getContentResolver();
			if(resolver == null)
				return null;
			ce = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		}
		catch(UnsupportedOperationException e) {
			;
		} catch (SQLiteDiskIOException e) {
	    } catch(SQLException e) {
		}
		catch(Exception e) {
			;
		}
		return ce;
	}
	
	
	
	/**
	 * Soft references that the garbage collector may clear under memory pressure, besides the
	 * explicit clear methods below. Readers must check both the reference and get() for null.
	 */
	public static SoftReference<ListIndex> folderCache = null;
	public static SoftReference<ItemIndex2> libraryCache = null;
	public static SoftReference<ItemIndex> artistCache = null;
	public static SoftReference<ItemIndex2> genreCache = null;
	public static SoftReference<Genre[]> albumCache = null;
	public static boolean scanInProgress = false;
	public static boolean initialized = false;

	/**
	 * On a cache miss, this calls loadUnsortedLibrary directly when the custom library is off.
	 * Unlike loadLibrary, it therefore never applies the blacklist.
	 */
	public final static ItemIndex2 getLibrary(Context context) {
		if (libraryCache != null && libraryCache.get() != null)
			return libraryCache.get();
		else return AudioLibraryDatabase.isUseCustomAudioLib(context)? 
				AudioLibraryDatabase.loadLibraryIndex(context)
				: loadUnsortedLibrary(context);
	}
	
	@WorkerThread
	public final static void refreshLibraryIfStale(Context context, int trackCount) {
		if (context == null)
			return;
		SoftReference<ItemIndex2> current = libraryCache;
		if (songCache.size() < trackCount || current == null || current.get() == null)
			loadLibrary(context);
	}
	
	/**
	 * The custom library wins. Without blacklisting, the plain MediaStore loader is used; with
	 * blacklisting, loadSortedLibrary goes through queryLibraryTracks so that blacklisted paths
	 * and ids are filtered out.
	 */
	@Nullable
	public final static ItemIndex2 loadLibrary(final Context context) {
		if (context == null)
			return null;
		
		/* If custom audio lib */
		if(AudioLibraryDatabase.isUseCustomAudioLib(context))
			return AudioLibraryDatabase.loadLibraryIndex(context);
		
		/* If blacklisting is disabled: load directly from the MediaStore */
		if (!AppSettings.isBlacklistingEnabled(context))  {
			try {
				return loadUnsortedLibrary(context);				
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
			return null;
		}
		
		return loadSortedLibrary(context);	
	}

	@Nullable
	private final static ItemIndex2 loadSortedLibrary(final Context context) {
		try {
			// The saved library sort defaults to "title_key". The force-A–Z preference replaces it
			// with "title ASC", which is one of the orders that enable the letter index below.
			String sortOrder = TrackSorting.loadTrackSort(context, "Library", "title_key");
			
			if (TrackUtils.isForceAzSort(context))
				sortOrder = AudioColumns.TITLE + " ASC";
			
			Cursor cursor = queryLibraryTracks(
					context, sortOrder, null, null);
			if (cursor == null)
				return null;
			if(cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			char ch = '?';
			List<String> items = null;
			boolean buildItems = false;
			// The letter list is only built for title-based orders, because a new letter is added
			// whenever it differs from the previous track's letter; any other order would produce
			// repeated letters.
			if ("title_key".equals(sortOrder) || 
					"title_key DESC".equals(sortOrder) || 
					"title_key ASC".equals(sortOrder) ||
					"title DESC".equals(sortOrder) || 
					"title ASC".equals(sortOrder)) {
				buildItems = true;
			}
			ItemIndex2 index = null;
			int i = 1;
			// Slot 0 is reserved for the shuffle placeholder, so the array has count + 1 slots and
			// tracks fill positions 1 to count. This is also why the entries.length check further
			// down always passes.
			Track[] entries = new Track[cursor.getCount() + 1];
			
			if (buildItems)
				items = new ArrayList<String>(60);
			
			index = new ItemIndex2();
			
			// The lock is held for the whole cursor walk, so other songCache writers wait until
			// every track is cached.
			synchronized (songCache) {
				while (true) {
					String title = cursor.getString(1);
					Track track = new Track(
							cursor.getInt(0), 
							cursor.getString(3), 
							title, 
							cursor.getString(2), 
							cursor.getInt(4), 
							cursor.getString(6),
							cursor.getInt(5),
							cursor.getInt(7));
					entries[i] = track;
					songCache.put(track.id, track);

					if (buildItems) {
						// For titles "Abba", "Africa", "Beat": items becomes [A, B]; offsets maps
						// letter 0 to entry 0 and letter 1 to entry 3; indexes maps entries 0, 1
						// and 2 to letter 0 and entry 3 to letter 1.
						char newLetter = getSortLetter(title);
						if (i == 1)
							index.indexes.put(0, 0);				
						if (newLetter != ch) {			
							items.add(String.valueOf(newLetter)); 

							// map letter -> item index
							
							if (i == 1) // first song
								index.offsets.put(items.size() - 1, 0);
							else
								index.offsets.put(items.size() - 1, i);
							ch = newLetter;
						}						
						index.indexes.put(i, items.size() - 1);				
						i++;
					}
					else i++;

					if (!cursor.moveToNext())
						break;
				}
			}
			cursor.close();

			if (entries.length > 0)
				entries[0] = Track.shuffleTrack;

			index.entries = entries;
			if (buildItems)
				index.items = items.toArray();
			else index.items = new Object[0];
			// Only a soft reference is stored; the returned index stays reachable for as long as
			// the caller holds it.
			libraryCache = new SoftReference<ItemIndex2>(index);

			return index;
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return null;
	}

	/**
	 * Builds the selection from the base track filter, one "_data NOT LIKE ?" per blacklisted path
	 * pattern and one "_id != ?" per blacklisted id, all joined with AND. The arguments list the
	 * patterns first and then the ids. For example, filter F with one pattern and id 12 gives "F
	 * AND _data NOT LIKE ? AND _id != ?" with two arguments.
	 */
	public static Cursor queryLibraryTracks(Context context, String sortOrder,
											 @Nullable String[] projection,
											 @Nullable String extraSelection) {
		final StringBuilder selection = new StringBuilder();
		List<String> selectionArguments = null;
		final String baseFilter = getTrackFilter(context);
		boolean started = baseFilter != null;
		if(AppSettings.isBlacklistingEnabled(context)) {
			BlacklistDatabase BD = BlacklistDatabase.getInstance(context);
			if (BD != null) {
				List<String> paths = BD.getPathPatterns();
				int[] trackIDs = BD.getTrackIds();
				
				//Apply track filter
				if (baseFilter != null) {
					selection.append(baseFilter);
				}
				
				if (paths != null && !paths.isEmpty()) {
					
					for (int i = 0; i < paths.size(); i++) {
						
						if(!started) {
							selection.append(AudioColumns.DATA + " NOT LIKE ?");
							started = true;
						}
						else selection.append(" AND " + AudioColumns.DATA + " NOT LIKE ?");
					}
					selectionArguments = paths;	
				} else  {
					selectionArguments = new ArrayList<>();
				}
				if (trackIDs.length != 0) {	
					for (int i = 0; i < trackIDs.length; i++) {
						if(!started) {
							selection.append(AudioColumns._ID + " != ?");				
							started = true;
						}
						else selection.append(" AND " + AudioColumns._ID + " != ?");
						selectionArguments.add(String.valueOf(trackIDs[i]));
					}
				}
			}
		}
		// When blacklisting is off or no database exists, nothing was appended above, so the base
		// filter alone is used here.
		if (selection.length() == 0 && baseFilter != null)
			selection.append(baseFilter);
		String selectionStr;
		if (selection.length() == 0)
			selectionStr = extraSelection;
		else {
			selectionStr = selection.toString();
			// extraSelection is combined with AND after the built clause in parentheses. With no
			// built clause it is used alone, and it may itself be null.
			if (extraSelection != null) 
				selectionStr = "( " +selectionStr + ") AND " + extraSelection;
		}
		
		// The default column order is the one the library loaders read by index: id 0, title 1,
		// artist 2, data 3, duration 4, album id 5, album 6, track 7.
		if (projection == null)
		projection = new String[]{
				AudioColumns._ID, 		//0
				AudioColumns.TITLE, 	//1 
				AudioColumns.ARTIST, 	//2 
				AudioColumns.DATA, 		//3 
				AudioColumns.DURATION, 	//4 
				AudioColumns.ALBUM_ID, 	//5 
				AudioColumns.ALBUM, 	//6 
				AudioColumns.TRACK		//7
			};	
		
		String[] selectionArg = null;
		if (selectionArguments != null)
			selectionArg = selectionArguments.toArray(new String[selectionArguments.size()]);
		
		return queryTracks(
				context, Media.EXTERNAL_CONTENT_URI, projection, 
				selectionStr, selectionArg, sortOrder);
	}
	
	/** Load Library directly from the MediaStore, used when blacklisting is disabled */
	@Nullable
	public final static ItemIndex2 loadUnsortedLibrary(final Context context) {
		if (context == null)
			return null;
			
		try {
			// Only the preference filter is applied here, with no blacklist clauses. The loop
			// below builds the same entries, letters and index maps as loadSortedLibrary.
			final String a_where = getTrackFilter(context);
			final String[] projection = new String[]{
					AudioColumns._ID, 		// 0
					AudioColumns.TITLE, 	// 1 
					AudioColumns.ARTIST, 	// 2 
					AudioColumns.DATA, 		// 3 
					AudioColumns.DURATION, 	// 4 
					AudioColumns.ALBUM_ID, 	// 5 
					AudioColumns.ALBUM, 	// 6 
					AudioColumns.TRACK		// 7
				};	
			
			String sortOrder = TrackSorting.loadTrackSort(context, "Library", "title_key");
			
			if (TrackUtils.isForceAzSort(context))
				sortOrder = AudioColumns.TITLE + " ASC";

			final boolean shouldBuilditems = "title_key".equals(sortOrder) || "title_key DESC".equals(sortOrder) || "title_key ASC".equals(sortOrder)
					|| "title DESC".equals(sortOrder) || "title ASC".equals(sortOrder);

			final Cursor cursor = queryTracks(
					context,
					Media.EXTERNAL_CONTENT_URI, projection, a_where, null, sortOrder);
		
			if(cursor == null)
				return null;
			
			// moveToFirst runs before the count check; on an empty cursor it just returns false
			// and the cursor is closed right after.
			cursor.moveToFirst();
			
			if(cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			
			char ch = '?';
			List<String> items = null;
			boolean buildItems = false;
			if (shouldBuilditems) {
				buildItems = true;
				items = new ArrayList<>(60);
			}
			
			ItemIndex2 index = new ItemIndex2();

			// build index from cursor
			Track[] entries = new Track[cursor.getCount() + 1];
			synchronized (songCache) {
				for (int i = 1;;) {
					final String title = cursor.getString(1);
					Track track = new Track(
							cursor.getInt(0), 
							cursor.getString(3), 
							title, 
							cursor.getString(2), 
							cursor.getInt(4), 
							cursor.getString(6),
							cursor.getInt(5),
							cursor.getInt(7));
					entries[i] = track;
					songCache.put(track.id, track);
					
					if (buildItems) {
						char newLetter = getSortLetter(title);
						
						if (i == 1)
							index.indexes.put(0, 0);
						
						if (newLetter != ch) {			
							items.add(String.valueOf(newLetter)); 
							// map letter -> item index
							
							if (i == 1) // first song
								index.offsets.put(items.size() - 1, 0);
							else
								index.offsets.put(items.size() - 1, i);
							ch = newLetter;
						}						
						index.indexes.put(i, items.size() - 1);				
						i++;
					}
					else i++;
					
					if (!cursor.moveToNext())
						break;
				}
			}
			cursor.close();

			if (entries.length > 0)
				entries[0] = Track.shuffleTrack;

			index.entries = entries;
			if (buildItems)
				index.items = items.toArray();
			else index.items = new Object[0];
			libraryCache = new SoftReference<>(index);


			return index;
		} catch(SQLException e) {
			return null;
		} catch (Throwable e) {
			AppUtils.logException(e);
			return null;
		}	
	}
	
	
	/**
	 * Get a list of {@link Track}s matching the id's of the artists array 
	 * 
	 * @param artists to create query from
	 * @param context to open Database with
	 * @return list of tracks if query was successful, otherwise null
	 */
	public final static List<Track> getTracksForArtists(List<Artist> artists, Context context) {
		
		// Null or empty input, or a null context, gives null. Artist ids are joined into an IN
		// list, e.g. ids 3 and 8 give "artist_id IN (3,8)", and the tracks are sorted by artist,
		// album and track number.
		if (AppUtils.isEmptyCollection(artists) || context == null)
			return null;

        int[] artistIds = ArtistUtils.getArtistIds(artists);
		String where = AudioColumns.ARTIST_ID + 
				" IN (" + AppUtils.joinInts(",", artistIds) + ")";
		return queryTracksWhere(where, "artist,album,track", context);
	}
	
	public final static List<Track> getTracksForAlbums(List<Album> albums, Context context) {
		if (AppUtils.isEmptyCollection(albums) || context == null)
			return null;
		
		// Same approach as for artists, with album_id and the sort "album,track", so tracks come
		// grouped per album in track order.
		int[] albumIds = AlbumLookup.getAlbumIdArray(albums);
		
		String albumsString = AppUtils.joinInts(",", albumIds);
		String where = AudioColumns.ALBUM_ID + " IN (" + albumsString + ")";
		String sortOrder = "album,track";
		
		return queryTracksWhere(where, sortOrder, context);
	}
		
	/**
	 * Wraps the clause with the preference filter (not the blacklist), queries only ids, and
	 * resolves each id through getTrackById, so the songCache lookup and caching apply. A failed
	 * query yields an empty list rather than null.
	 */
	private static List<Track> queryTracksWhere(
			String where,String sortOrder, 
			Context context) {
		
		if (context == null || where == null)
			return null;
		
		List<Track> list;
		String selection = applyExcludedFilter(context, where);

		// Define which columns to return
		String[] mCursorCols = new String[] {
				AudioColumns._ID
		};

		Cursor cursor = queryTracks(
				context, Media.EXTERNAL_CONTENT_URI, mCursorCols, 
				selection, null, sortOrder);
		
		if (cursor == null)
			list = new ArrayList<Track>(0);
		else {
			list = new ArrayList<Track>(cursor.getCount());
			while (cursor.moveToNext()) {
				Track track = getTrackById(cursor.getInt(0), context);
				if(track != null)
					list.add(track);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * The memory class is in megabytes, so 128 becomes 134,217,728 bytes and an eighteenth of
	 * that, 7,456,540, is the target passed to each trimToSize, in whatever unit each cache
	 * measures its size. As a synchronized static method it shares the class lock with
	 * clearAllCaches and clearFolderCacheAndPrefs.
	 */
	public synchronized final static void trimCaches(Context context) {
		if (context == null)
			return;

		// Getting memory readings
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		int memoryClass = am.getMemoryClass();
		int cacheSize = 1024 * memoryClass * 1024;
		int accessibleMemory = cacheSize / 18;

		if (ImageLoader.sizeCache != null)
			ImageLoader.sizeCache.trimToSize(accessibleMemory);
		
		if (AlbumArtUtils.drawableCache != null) 
			AlbumArtUtils.drawableCache.trimToSize(accessibleMemory);
		
		if (GenreAlbumLoader.albumCache != null)
			GenreAlbumLoader.albumCache.trimToSize(accessibleMemory);

	}
	
	/**
	 * Only resets album art memory, drawable, no-artwork and colour caches; library and theme
	 * caches are left as they are.
	 */
	public final static void clearCaches() {
		
		if (AlbumArtUtils.memoryCache != null)
			AlbumArtUtils.memoryCache.evictAll();
		if (AlbumArtUtils.drawableCache != null) 
			AlbumArtUtils.drawableCache.evictAll();
		AlbumArtUtils.noArtworkIds.clear();
		AlbumArtUtils.clearColorCache();
	}
	
	/**
	 * Everything clearCaches resets, plus the library soft references, image loader size and
	 * failure caches, genre album cache, reusable bitmaps, two theme caches, typefaces and icons.
	 */
	public synchronized final static void clearAllCaches() {
		
		if (AlbumArtUtils.memoryCache != null)
			AlbumArtUtils.memoryCache.evictAll();
		if (AlbumArtUtils.drawableCache != null) 
			AlbumArtUtils.drawableCache.evictAll();
		AlbumArtUtils.noArtworkIds.clear();
		AlbumArtUtils.clearColorCache();
		clearAllLibraryCaches();
		
		if (ImageLoader.sizeCache != null)
			ImageLoader.sizeCache.evictAll();
		if (ImageLoader.failedKeys != null)
			ImageLoader.failedKeys.clear();
		if (GenreAlbumLoader.albumCache != null)
			GenreAlbumLoader.albumCache.evictAll();
		
		
		AlbumArtUtils.noArtworkIds.clear();
		
		AlbumArtUtils.reusableBitmaps.clear();

		FuturisticTheme.getInstance().clearCache();
		StockTheme.getInstance().clearCache();
		Typefaces.clearCache();
		IconCache.clearCache();
	}
	
	/**
	 * Clears the cache of every listed theme except the one in use, so the active theme keeps its
	 * resources. The image caches are cleared even when the context is null.
	 */
	public synchronized static void clearFolderCacheAndPrefs(@Nullable final Context context) {
		if (context != null) {
			final Theme currentTheme = ThemePrefs.getCurrentTheme(context);
			if(!(currentTheme instanceof FuturisticTheme))
				FuturisticTheme.getInstance().clearCache();
			if(!(currentTheme instanceof StockTheme))
				StockTheme.getInstance().clearCache();
			if(!(currentTheme instanceof Stock2Theme))
				Stock2Theme.getInstance().clearCache();
			if(!(currentTheme instanceof MaterialTheme))
				MaterialTheme.getInstance().clearCache();
			if(!(currentTheme instanceof Material2Theme))
				Material2Theme.getInstance().clearCache();
			if(!(currentTheme instanceof ClassicTheme))
				ClassicTheme.getInstance().clearCache();
			if(!(currentTheme instanceof MinimalisticTheme))
				MinimalisticTheme.getInstance().clearCache();
			if(!(currentTheme instanceof DarkTheme))
				DarkTheme.getInstance().clearCache();
			if(!(currentTheme instanceof Dark2Theme))
				Dark2Theme.getInstance().clearCache();
			if(!(currentTheme instanceof ConceptTheme))
				ConceptTheme.getInstance().clearCache();
			if(!(currentTheme instanceof OutlineTheme))
				OutlineTheme.getInstance().clearCache();
			if(!(currentTheme instanceof Outline2Theme))
				Outline2Theme.getInstance().clearCache();
		}
		
		AppUtils.clearImageCaches();
	}
	
	
	/**
	 * Drops the library index, the missing-id set and the folder fragment's tracks. songCache
	 * entries themselves remain, so later id lookups still hit the old Track objects.
	 */
	public final static void clearSongCaches() {
		if (libraryCache != null)
			libraryCache.clear();
		synchronized (missingSongIds) {
			missingSongIds.clear();
		}
		FolderFragment.clearCachedTracks();
	}
	
	public final static void clearFolderCache() {
		if (folderCache != null)
			folderCache.clear();
	}
	
	public final static void clearArtistCache() {
		if (artistCache != null)
			artistCache.clear();
	}
	
	public final static void clearGenreCache() {
		if (genreCache != null)
			genreCache.clear();
		if (albumCache != null)
			albumCache.clear();
	}
	
	/**
	 * Calls the four narrower clears one after another; image and theme caches are not touched.
	 */
	public final static void clearAllLibraryCaches() {
		clearSongCaches();
		clearArtistCache();
		clearFolderCache();
		clearGenreCache();
	}
	
	
	/**
	 * Only flags the MediaStore row as a ringtone by setting IS_RINGTONE to "1". A null context or
	 * an id of -1 does nothing, and a provider without update support is ignored.
	 */
	public final static void setRingtone(final Context context, final long newRingtoneId) {
		if (context == null || newRingtoneId == -1L)
			return;
		
		ContentResolver resolver = context.getContentResolver();
		
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newRingtoneId);
		
		try {
			ContentValues values = new ContentValues(2);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1");
			resolver.update(uri, values, null, null);
		} catch (UnsupportedOperationException ex) {
			;
		}
	}
	
	/**
	 * Sets IS_NOTIFICATION and IS_ALARM to "1" on the row. If the update is unsupported, the
	 * method returns before the follow-up query.
	 */
	public final static void setNotificationAndAlarm(Context context, long audioId) {
		ContentResolver resolver = context.getContentResolver();
		
		Uri uri = ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
		try {
			ContentValues values = new ContentValues(2);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, "1");
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, "1");
			resolver.update(uri, values, null, null);
		} catch (UnsupportedOperationException ex) {
			return;
		}

		String [] cols = new String[] {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE
		};
		String where = MediaStore.Audio.Media._ID + "=" + audioId;

		Cursor cursor = queryTracks(context, 
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, where, null, null);
		
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * With the custom library, that library supplies the text. Otherwise the text is built from
	 * the file header: 44100 Hz becomes "44.1KHZ" and 48000 becomes "48.0KHZ". A bitrate string of
	 * 2 to 8 characters gets "kbps", and the file extension is uppercased last, giving e.g.
	 * "44.1KHZ 320kbps MP3".
	 */
	public static String getAudioInfo(Context context, Track track) {
		String info = "";
		
		if(track == null)
			return info;
		if(AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			try {
				info = AudioLibraryDatabase.getTrackInfo(context, track);
			} catch (Throwable e) {
			}
			return info;
		}
		try {
			AudioFile f = AudioFileIO.read(new File(track.path));
			Tag tag = f.getTagOrCreateDefault();
			if(tag == null)
				return info;	
			

			//Parse bitrate and samplerate
			AudioHeader header = f.getAudioHeader();
			
			StringBuilder sb = new StringBuilder();
			
			double sampleRate = header.getSampleRateAsNumber();
			if(sampleRate > 0) {				
				if(sampleRate>1000d) {
					sb.append(sampleRate / 1000d);
					sb.append("KHZ");
				}
				else {
					sb.append(sampleRate);
					sb.append("HZ");
				}
			}
			
			sb.append(' ');
				
			String bitRate = header.getBitRate();
			if (bitRate != null && bitRate.length() > 1 && bitRate.length() < 9) {
				sb.append(bitRate);
				sb.append("kbps");
				sb.append(' ');
			}
			
			// With no dot in the path, lastIndexOf gives -1, so the whole path is uppercased.
			sb.append(track.path.substring(track.path.lastIndexOf('.') + 1, track.path.length()).toUpperCase());
			
			// builds info, i.e. 44.1KHZ 320kbps MP3
			info = sb.toString();
		} catch (Throwable e) {
		}
		
		return info;
	}
	
	public static double getDefaultRatio() {
		return 0.363673198223114;
	}
	
	/**
	 * Returns the first LYRICS tag value with CRLF and lone CR line breaks turned into LF. A
	 * missing path, file, tag or field, or any read error, gives null.
	 */
	public static String getLyrics(Track track) {
		String lyrics = null;
		if (track == null || track.path == null)
			return lyrics;
		try {
			
			AudioFile f = AudioFileIO.read(new File(track.path));
			Tag tag = f.getTag();
			if (tag != null && tag.hasField(FieldKey.LYRICS)) 			
				lyrics = tag.getFirst(FieldKey.LYRICS).replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n");

		} catch (Throwable e) {
		}
		return lyrics;	
	}
	
	/**
	 * Removes the tracks from the library and deletes their files from storage.
	 *
	 * @return false if a file could not be deleted
	 */
	private static boolean deleteTracks(Context context, Track[] tracks) throws FileNotFoundException {
		
		if (context == null || tracks == null || tracks.length == 0)
			return false;

		boolean success = true;
		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			success = AudioLibraryDatabase.deleteTracks(context, tracks);
		} else {
			try {
				String[] cols = new String[] {
						AudioColumns._ID,
						AudioColumns.DATA,
						AudioColumns.ALBUM_ID
				};
				// Null tracks are skipped, so ids 5 and 9 give "_id IN (5,9)".
				StringBuilder where = new StringBuilder();
				where.append(AudioColumns._ID + " IN (");
				for (int i = 0; i < tracks.length; i++) {
					if (tracks[i] == null)
						continue;
					where.append(tracks[i].id);
					if (i < tracks.length - 1)
						where.append(",");
				}
				where.append(")");
				Cursor c = queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						cols, where.toString(), null, null);

				if(c != null) {
					c.moveToFirst();
					while (!c.isAfterLast())
					{
						c.getInt(2);
						c.moveToNext();
					}
					/* Delete tracks from MediaStore */
					ContentResolver res = context.getContentResolver();
					where = new StringBuilder();
					where.append(AudioColumns._ID + " IN (");
					for (int i = 0; i < tracks.length; i++) {
						if (tracks[i] == null)
							continue;
						where.append(tracks[i].id);
						if (i < tracks.length - 1)
							where.append(",");
					}
					where.append(")");
					res.delete(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							where.toString(), null);
					c.close();
				}
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
		}

		for (Track track : tracks) {
			/* Delete from External or SecondaryStorage */
			if (track == null)
				continue;
			final File file = track.getFile();
			if (file != null && !file.isDirectory()) {
				try {
					// From Lollipop on, the file is first deleted through its DocumentFile, which
					// is how removable storage is written. If that succeeds, the plain File.delete
					// is skipped; otherwise it is tried as a fallback.
					if (AppUtils.hasLollipop) {
						DocumentFile doc = TagEditorDialog.findDocumentFile(context, file);
						new StringBuilder("Found document File: ").append(doc);
						if (doc != null && !doc.isDirectory()) {
							if (doc.delete()) {
								new StringBuilder("Document file deleted! ").append(doc.getName());
								continue;
							}
						}
					}
					if (file.delete()) {
						new StringBuilder().append(track).append(" deleted");
					}
					else {
						new StringBuilder("Failed to delete ").append(track);
						success = false;
					}
				} catch(SecurityException e) {
					// A SecurityException is logged without marking success false.
					AppUtils.logException(e);
				}
			}
		}
		context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
		return success;
	}

	
	/**
	 * Removes the track from songCache and from the queue (removeItem with true), then clears the
	 * library caches so the next load no longer lists it. Returns the result of deleteTracks.
	 */
	public static boolean deleteTrack(@Nullable Track track, Context context) throws FileNotFoundException {
		if (track == null || context == null)
			return false;
		
		Track[] tracks = new Track[] {
			track
		};
		
		boolean success = deleteTracks(context, tracks);
		
		synchronized (songCache) {
			songCache.remove(track.id);
		}
		MusicController.getInstance().removeItem(track, true);
		
		
		TrackUtils.clearSongCaches();
		return success;
	}
	
	/**
	 * Removes every track from songCache and the queue before the files are deleted, with
	 * removeItem called with false and a single queue notice at the end. Returns true even when
	 * deleteTracks reports failure.
	 */
	public static boolean deleteTrackList(List<Track> tracks, Context context) throws FileNotFoundException {
		if (tracks == null || tracks.isEmpty() || context == null)
			return false;
		
		for (int i = 0; i < tracks.size(); i++) {
			try {
				synchronized (songCache) {
					songCache.remove(tracks.get(i).id);
				}
				MusicController.getInstance().removeItem(tracks.get(i), false);
				
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
		}
		deleteTracks(context, tracks.toArray(new Track[tracks.size()]));
		
		MusicController.getInstance().notifyQueueChanged();
		
		clearSongCaches();
		return true;
	}
	
	/**
	 * Deletes the album's tracks, its stored artwork and the album's entries in the memory and
	 * drawable caches. Each cache removal is done while holding the decode-options object named
	 * alongside it.
	 */
	public static boolean deleteAlbum(Album album, Context context) throws FileNotFoundException {
		if (album == null || context == null)
			return false;
		List<Track> albumTracks = AlbumLookup.getAlbumSongs(album, context);
		deleteTrackList(albumTracks, context);
		
		/* Delete cover */
		AlbumArtworkDatabase ABD = AlbumArtworkDatabase.getInstance(context);
		if (ABD != null)
			ABD.deleteArtwork(album);
		
		clearArtistCache();		
		clearSongCaches();
		
		
		if (AlbumArtUtils.memoryCache != null) {
			synchronized (AlbumArtUtils.decodeOptions) {
				AlbumArtUtils.memoryCache.remove(album.id);
			}
		}
		if (AlbumArtUtils.drawableCache != null) {
			synchronized (AlbumArtUtils.mutableDecodeOptions) {
				AlbumArtUtils.drawableCache.remove(album.id);
			}
		}
		return true;
	}
	
	/**
	 * Also removes the stored artist image
	 * 
	 * @param item to remove and handle deleting tracks from
	 * @param context to handle db from
	 * @return false if item or context is null, otherwise true
	 */
	public static boolean deleteItem(MediaCategory item, Context context) throws FileNotFoundException {
		
		// Artists and album artists have their tracks deleted. Any other category only clears
		// caches. The artist image stored under the item's title is then removed from disk and
		// from the images table, and errors there are ignored.
		if (item == null || context == null)
			return false;
		// Delete tracks
		if (item instanceof Artist) {
			List<Track> tracks = ArtistUtils.getArtistTracks(item.id, context);
			deleteTrackList(tracks, context);
		} else if (item instanceof AlbumArtist) {
			List<Track> tracks = AudioLibraryDatabase.getAlbumArtistTracks(context, item.id);
			deleteTrackList(tracks, context);
		}

		// Clear caches
		clearFolderCache();		
		clearSongCaches();
		// Clear images

		try {

			ArtistImageDatabase db = ArtistImageDatabase.getInstance(context);
			String artistName = item.title;
			CoverImage image = db.getArtistImage(artistName);
			if (image != null) {
				image.deleteFiles();
				String strFilter = "photo_title = ?";
				db.getWritableDatabase().delete("images", strFilter, new String[]{String.valueOf(artistName)});
			}
		} catch (Exception e) {

		}

		return true;
	}

	
	/**
	 * Appends the track filter to the given sql
	 */	
	public static String applyExcludedFilter(@NonNull Context context, @NonNull String selection) {
		
		// With filter F, "album_id IN (3)" becomes "(F) AND (album_id IN (3))". When no filter
		// applies, the selection is returned unchanged.
		String filter = getTrackFilter(context);
		if (filter != null)
			return "(" + filter + ") AND (" +selection +")";
		
		return selection;
	}
	
	/**
	 * Handles the result from a voice search request by
	 * playing a song that matches what otherwise would be sent to a search request
	 */
	public static boolean handleVoiceSearch(FragmentActivity activity, Intent intent) {
		// A null intent counts as handled and returns true. "next", "previous" and "pause" (in any
		// case) control playback and return false. Any other phrase is searched; a hit starts
		// playback and returns true, and no hits shows a toast and returns false.
		if (intent == null)
			return true;
		try {
			ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && !matches.isEmpty()) {
				String query = matches.get(0);
				
				if ("next".equalsIgnoreCase(query)) {
					MusicController.getInstance().skipForward();
				} else if ("previous".equalsIgnoreCase(query))
					MusicController.getInstance().goToPreviousTrack();
				else if ("pause".equalsIgnoreCase(query))
					MusicController.getInstance().pausePlayback(false);
				
				else {
					List<Track> results = null;
					if (AudioLibraryDatabase.isUseCustomAudioLib(activity))
						results = AudioLibraryDatabase.searchTracks(activity, query, true);
					else
						results = SearchResultsAdapter.getResultTracks(activity,
								SearchResultsAdapter.getSearchResults(activity, query, TrackSorting.ALBUM_ASC.sortClause), null);
					
					if (!AppUtils.isEmptyCollection(results)) {
						//	Get readable query
						if (query.length() > 1) {
							// Capitalises only the first letter for the toast: "LED zeppelin"
							// becomes "Led zeppelin".
							query = query.substring(0, 1).toUpperCase() + query.substring(1).toLowerCase();
						}
						AppUtils.showToastMessage(activity, activity.getString(R.string.playing_x, query));
						
						MusicController MP = MusicController.getInstance();
						
						// A single result is played with playTrack. Several results are inserted
						// at the front after saving the queue state and are shuffled when
						// shuffleMode is 1; prepareTrack and startPlayback then run in both cases.
						if (results.size() ==  1) {
							TrackUtils.playTrack(results.get(0), activity);
							AppUtils.openNowPlayingIfEnabled(activity);

						} else {
							MP.saveQueueState();
							for (int i  =0; i < results.size(); i++) {
								MP.insertTrackFront(results.get(i));
							}
							
							if (MP.shuffleMode == 1)
								MP.shuffleQueue(false);
						}
						MP.prepareTrack(false);
						MP.startPlayback();
						return true;
						
					} else {
						AppUtils.showToastMessage(activity, activity.getString(R.string.cannot_play_music) + "\n" + query);
					}
				}
				
				
			}
			
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
	
		return false;
	}

}
