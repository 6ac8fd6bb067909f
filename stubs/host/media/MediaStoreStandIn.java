// Stand-in for the host's media provider (MediaStore, authority "media"), which Robolectric lacks:
// real SQLite tables filled by reading the tags of the audio files in a folder with jaudiotagger,
// and the system's scan of one file (MediaStore.scanFile, as MediaScannerConnection calls it).
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.SupportedFileFormat;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves audio rows of the media authority from two in-memory SQLite databases: one for the
 * internal volume and one for every other volume name. scan and the scan_file call read tags with
 * jaudiotagger and fill the audio table, the name-to-id key tables, genres and album art. target
 * maps each matched URI to a table or view plus a condition, so queries read the albums, artists
 * and member views while writes go to the underlying map tables. Triggers drop map rows when a
 * track, genre or playlist row is deleted.
 */
public class MediaStoreStandIn extends ContentProvider {

	public static final String AUTHORITY = "media";
	public static final String UNKNOWN = "<unknown>";

	private static final int MEDIA = 1, MEDIA_ID = 2, MEDIA_ID_GENRES = 3, ALBUMS = 4, ALBUMS_ID = 5,
			ARTISTS = 6, ARTISTS_ID = 7, ARTISTS_ID_ALBUMS = 8, GENRES = 9, GENRES_ID = 10,
			GENRES_ID_MEMBERS = 11, PLAYLISTS = 12, PLAYLISTS_ID = 13, PLAYLISTS_ID_MEMBERS = 14,
			PLAYLISTS_ID_MEMBERS_ID = 15, ALBUMART = 16, ALBUMART_ID = 17;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String[] paths = { "audio/media", "audio/media/#", "audio/media/#/genres", "audio/albums",
				"audio/albums/#", "audio/artists", "audio/artists/#", "audio/artists/#/albums",
				"audio/genres", "audio/genres/#", "audio/genres/#/members", "audio/playlists",
				"audio/playlists/#", "audio/playlists/#/members", "audio/playlists/#/members/#",
				"audio/albumart", "audio/albumart/#" };
		for (int i = 0; i < paths.length; i++)
			MATCHER.addURI(AUTHORITY, "*/" + paths[i], i + 1);
	}

	/** Media columns besides _id, shared by the media table and the member views. */
	private static final String[] MEDIA_COLUMNS = { "_data", "_display_name", "_size", "mime_type",
			"date_added", "date_modified", "title", "title_key", "artist", "artist_key", "artist_id",
			"album", "album_key", "album_id", "album_artist", "composer", "track", "year", "duration",
			"bookmark", "is_music", "is_podcast", "is_ringtone", "is_alarm", "is_notification" };

	private static final String[] SCHEMA = {
			"CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
					+ " _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER, title TEXT,"
					+ " title_key TEXT, artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT,"
					+ " album_key TEXT, album_id INTEGER, album_artist TEXT, composer TEXT, track INTEGER,"
					+ " year INTEGER, duration INTEGER, bookmark INTEGER, is_music INTEGER DEFAULT 1,"
					+ " is_podcast INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
					+ " is_notification INTEGER DEFAULT 0)",
			"CREATE TABLE album_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
			"CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
			"CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
			"CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)",
			"CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL,"
					+ " genre_id INTEGER NOT NULL, UNIQUE (audio_id, genre_id) ON CONFLICT IGNORE)",
			"CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
					+ " _data TEXT, date_added INTEGER, date_modified INTEGER)",
			"CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL,"
					+ " playlist_id INTEGER NOT NULL, play_order INTEGER NOT NULL)",
			"CREATE VIEW albums AS SELECT audio.album_id AS _id, audio.album_id AS album_id, album, album_key,"
					+ " CASE WHEN MAX(IFNULL(album_artist, '')) != '' THEN MAX(album_artist) ELSE MIN(artist) END AS artist,"
					+ " MIN(artist_id) AS artist_id, COUNT(*) AS numsongs, MIN(year) AS minyear,"
					+ " MAX(year) AS maxyear, album_art._data AS album_art FROM audio"
					+ " LEFT JOIN album_art ON album_art.album_id = audio.album_id"
					+ " WHERE is_music != 0 GROUP BY audio.album_id",
			"CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
					+ " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio"
					+ " WHERE is_music != 0 GROUP BY artist_id",
			"CREATE VIEW audio_genres_members AS SELECT audio._id AS _id, audio._id AS audio_id, genre_id, "
					+ columnsOf("audio") + " FROM audio_genres_map JOIN audio ON audio._id = audio_genres_map.audio_id",
			"CREATE VIEW audio_playlists_members AS SELECT audio_playlists_map._id AS _id, audio_id, playlist_id,"
					+ " play_order, " + columnsOf("audio")
					+ " FROM audio_playlists_map JOIN audio ON audio._id = audio_playlists_map.audio_id",
			"CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
					+ " DELETE FROM audio_genres_map WHERE audio_id = old._id;"
					+ " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
			"CREATE TRIGGER genres_cleanup AFTER DELETE ON audio_genres BEGIN"
					+ " DELETE FROM audio_genres_map WHERE genre_id = old._id; END",
			"CREATE TRIGGER playlists_cleanup AFTER DELETE ON audio_playlists BEGIN"
					+ " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END" };

	/** Held here so that its level (jaudiotagger logs every chunk it reads) is kept. */
	private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	private SQLiteDatabase external, internal;

	private static String columnsOf(String table) {
		StringBuilder b = new StringBuilder();
		for (String column : MEDIA_COLUMNS)
			b.append(b.length() == 0 ? "" : ", ").append(table).append('.').append(column).append(" AS ").append(column);
		return b.toString();
	}

	private static SQLiteDatabase open() {
		// The database lives only in memory, so its rows are lost with the provider, unlike the
		// platform's media store, which keeps its database on disk.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA)
			db.execSQL(sql);
		return db;
	}

	@Override
	public boolean onCreate() {
		external = open();
		internal = open();
		return true;
	}

	/** The internal volume keeps its own, empty tables; every other volume name is the external one. */
	private SQLiteDatabase db(Uri uri) {
		return "internal".equals(uri.getPathSegments().get(0)) ? internal : external;
	}

	/** Table or view, the condition the URI adds and its arguments. */
	private static final class Target {
		final String table, where;
		final String[] args;

		Target(String table, String where, String... args) {
			this.table = table;
			this.where = where;
			this.args = args;
		}

		String where(String selection) {
			if (selection == null || selection.trim().length() == 0)
				return where;
			return where == null ? selection : where + " AND (" + selection + ")";
		}

		String[] args(String[] selectionArgs) {
			if (where == null || args.length == 0)
				return selectionArgs;
			if (selectionArgs == null)
				return args;
			String[] all = Arrays.copyOf(args, args.length + selectionArgs.length);
			System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
			return all;
		}
	}

	private static Target target(Uri uri, boolean write) {
		List<String> s = uri.getPathSegments();
		int match = MATCHER.match(uri);
		String id = s.size() > 3 ? s.get(3) : null;
		switch (match) {
		case MEDIA:
			return new Target("audio", null);
		case MEDIA_ID:
			return new Target("audio", "_id=?", id);
		case GENRES:
			return new Target("audio_genres", null);
		case GENRES_ID:
			return new Target("audio_genres", "_id=?", id);
		case GENRES_ID_MEMBERS:
			return new Target(write ? "audio_genres_map" : "audio_genres_members", "genre_id=?", id);
		case PLAYLISTS:
			return new Target("audio_playlists", null);
		case PLAYLISTS_ID:
			return new Target("audio_playlists", "_id=?", id);
		case PLAYLISTS_ID_MEMBERS:
			return new Target(write ? "audio_playlists_map" : "audio_playlists_members", "playlist_id=?", id);
		case PLAYLISTS_ID_MEMBERS_ID:
			return new Target(write ? "audio_playlists_map" : "audio_playlists_members",
					"playlist_id=? AND _id=?", id, s.get(5));
		case ALBUMART:
			return new Target("album_art", null);
		case ALBUMART_ID:
			return new Target("album_art", "album_id=?", id);
		}
		if (!write) {
			switch (match) {
			case MEDIA_ID_GENRES:
				return new Target("audio_genres", "_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id=?)", id);
			case ALBUMS:
				return new Target("albums", null);
			case ALBUMS_ID:
				return new Target("albums", "_id=?", id);
			case ARTISTS:
				return new Target("artists", null);
			case ARTISTS_ID:
				return new Target("artists", "_id=?", id);
			case ARTISTS_ID_ALBUMS:
				return new Target("albums", "_id IN (SELECT album_id FROM audio WHERE artist_id=?)", id);
			}
		}
		throw new UnsupportedOperationException("Unknown or read-only URI: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = target(uri, false);
		Cursor c = db(uri).query(t.table, projection, t.where(selection), t.args(selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the platform's media provider gives a MIME type for audio
		// URIs, such as vnd.android.cursor.dir/audio for the media list.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		// The platform's provider accepts inserts into audio media; here such rows come only from
		// scan or the scan_file call.
		if (match == MEDIA || match == MEDIA_ID)
			throw new UnsupportedOperationException("Media rows come from scan(File): " + uri);
		Target t = target(uri, true);
		ContentValues v = new ContentValues(values);
		long now = System.currentTimeMillis() / 1000;
		if (match == PLAYLISTS) {
			if (!v.containsKey("date_added"))
				v.put("date_added", now);
			if (!v.containsKey("date_modified"))
				v.put("date_modified", now);
		} else if (match == PLAYLISTS_ID_MEMBERS) {
			v.put("playlist_id", Long.parseLong(t.args[0]));
		} else if (match == GENRES_ID_MEMBERS) {
			v.put("genre_id", Long.parseLong(t.args[0]));
		} else if (match != GENRES && match != ALBUMART) {
			throw new UnsupportedOperationException("Unknown URI: " + uri);
		}
		long rowId = db(uri).insert(t.table, null, v);
		if (rowId == -1)
			return null;
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		Target t = target(uri, true);
		SQLiteDatabase db = db(uri);
		int count;
		if (match == PLAYLISTS_ID_MEMBERS_ID && "true".equals(uri.getQueryParameter("move")))
			count = moveMember(db, t.args[0], Integer.parseInt(t.args[1]), values.getAsInteger("play_order"));
		else if (match == MEDIA || match == MEDIA_ID)
			count = updateMedia(db, t.where(selection), t.args(selectionArgs), values);
		else {
			ContentValues v = values;
			if (match == PLAYLISTS || match == PLAYLISTS_ID) {
				v = new ContentValues(values);
				v.put("date_modified", System.currentTimeMillis() / 1000);
			}
			count = db.update(t.table, v, t.where(selection), t.args(selectionArgs));
		}
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = target(uri, true);
		int count = db(uri).delete(t.table, t.where(selection), t.args(selectionArgs));
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	/** Album art: the file named in the album_art row of content://media/external/audio/albumart/ID. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only album art opens here; the platform's provider also opens the audio file behind a
		// media item URI.
		if (MATCHER.match(uri) != ALBUMART_ID)
			throw new FileNotFoundException(uri.toString());
		return openFileHelper(uri, mode);
	}

	/**
	 * MediaStore.scanFile, which MediaScannerConnection calls: the file at path arg is scanned as
	 * scan(File) does, or its row dropped when the file is gone; the answer holds its uri.
	 */
	@Override
	public Bundle call(String authority, String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return super.call(authority, method, arg, extras);
		File file = new File(arg);
		if (file.exists())
			scan(file);
		else if (external.delete("audio", "_data=?", new String[] { file.getAbsolutePath() }) > 0)
			notifyAudio();
		Uri uri = null;
		Cursor c = external.query("audio", new String[] { "_id" }, "_data=?", new String[] { file.getAbsolutePath() }, null, null, null);
		if (c.moveToFirst())
			uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), c.getLong(0));
		c.close();
		Bundle result = new Bundle();
		result.putParcelable(Intent.EXTRA_STREAM, uri);
		return result;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	private void notifyAudio() {
		for (String path : new String[] { "media", "albums", "artists", "genres" })
			notifyChange(Uri.parse("content://media/external/audio/" + path));
	}

	/**
	 * Playlists.Members.moveItem: the row at position from (0-based, in play order) goes to
	 * position to; the rows between shift by one and the set of play_order values stays.
	 */
	private static int moveMember(SQLiteDatabase db, String playlistId, int from, int to) {
		List<Long> ids = new ArrayList<Long>();
		List<Long> orders = new ArrayList<Long>();
		Cursor c = db.query("audio_playlists_map", new String[] { "_id", "play_order" }, "playlist_id=?",
				new String[] { playlistId }, null, null, "play_order, _id");
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
			orders.add(c.getLong(1));
		}
		c.close();
		if (from == to || from < 0 || to < 0 || from >= ids.size() || to >= ids.size())
			return 0;
		ids.add(to, ids.remove(from));
		int low = Math.min(from, to), high = Math.max(from, to);
		db.beginTransaction();
		try {
			for (int i = low; i <= high; i++) {
				ContentValues v = new ContentValues(1);
				v.put("play_order", orders.get(i));
				db.update("audio_playlists_map", v, "_id=?", new String[] { String.valueOf(ids.get(i)) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return high - low + 1;
	}

	/**
	 * Tag edits keep the sort keys and the artist and album ids in step with the names, as the
	 * phone does: a name given without its id gets the id of that name (a new one if unseen).
	 */
	private static int updateMedia(SQLiteDatabase db, String where, String[] args, ContentValues values) {
		ContentValues v = new ContentValues(values);
		if (v.containsKey("title"))
			v.put("title_key", keyFor(v.getAsString("title")));
		if (v.containsKey("artist")) {
			v.put("artist_key", keyFor(v.getAsString("artist")));
			if (!v.containsKey("artist_id"))
				v.put("artist_id", idFor(db, "artist_keys", v.getAsString("artist")));
		}
		if (!v.containsKey("album"))
			return db.update("audio", v, where, args);
		v.put("album_key", keyFor(v.getAsString("album")));
		if (v.containsKey("album_id"))
			return db.update("audio", v, where, args);
		List<String[]> rows = new ArrayList<String[]>();
		Cursor c = db.query("audio", new String[] { "_id", "album_artist", "_data" }, where, args, null, null, null);
		while (c.moveToNext())
			rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
		c.close();
		int count = 0;
		db.beginTransaction();
		try {
			for (String[] row : rows) {
				String albumArtist = v.containsKey("album_artist") ? v.getAsString("album_artist") : row[1];
				v.put("album_id", albumId(db, v.getAsString("album"), albumArtist, new File(row[2])));
				count += db.update("audio", v, "_id=?", new String[] { row[0] });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/** Sort key as the phone's MediaStore.Audio.keyFor: lower case, no leading article, letters and digits. */
	static String keyFor(String name) {
		if (name == null)
			return null;
		if (name.equals(UNKNOWN))
			return "\001";
		String k = name.trim().toLowerCase(Locale.ROOT);
		for (String article : new String[] { "the ", "an ", "a " })
			if (k.startsWith(article)) {
				k = k.substring(article.length());
				break;
			}
		// The platform's keyFor turns the stripped name into a collation key; this one returns the
		// stripped text itself, so these keys sort by plain string order.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < k.length(); i++)
			if (Character.isLetterOrDigit(k.charAt(i)) || k.charAt(i) == ' ')
				b.append(k.charAt(i));
		return b.toString().trim();
	}

	/** Id of a name in one of the key tables, made on first sight. */
	private static long idFor(SQLiteDatabase db, String table, String name) {
		Cursor c = db.query(table, new String[] { "_id" }, "name=?", new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst())
				return c.getLong(0);
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues(1);
		v.put("name", name);
		return db.insert(table, null, v);
	}

	/** An album is its name with its album artist, or, without one, with its folder. */
	private static long albumId(SQLiteDatabase db, String album, String albumArtist, File file) {
		String by = albumArtist != null && albumArtist.length() > 0 ? albumArtist : file.getParent();
		return idFor(db, "album_keys", album + "\001" + by);
	}

	/**
	 * Adds (or refreshes, by path) every audio file under folder, or folder itself when it is a
	 * file, to the external volume, as the phone's media scanner does, and returns how many.
	 */
	public int scan(File folder) {
		TagOptionSingleton.getInstance().setAndroid(true);
		TAGGER_LOG.setLevel(Level.WARNING);
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		external.beginTransaction();
		try {
			for (File file : files)
				addFile(external, file);
			external.setTransactionSuccessful();
		} finally {
			external.endTransaction();
		}
		notifyAudio();
		return files.size();
	}

	private static void collect(File file, List<File> files) {
		File[] children = file.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children)
				collect(child, files);
		} else if (file.isFile()) {
			String name = file.getName().toLowerCase(Locale.ROOT);
			for (SupportedFileFormat format : SupportedFileFormat.values())
				if (name.endsWith("." + format.getFilesuffix())) {
					files.add(file);
					return;
				}
		}
	}

	private static String field(Tag tag, FieldKey key) {
		try {
			String value = tag == null ? null : tag.getFirst(key);
			return value == null || value.trim().length() == 0 ? null : value.trim();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Leading digits of a tag value such as "3/12" or "2001-05-01", or 0. */
	private static int number(String value) {
		int n = 0;
		for (int i = 0; value != null && i < value.length() && Character.isDigit(value.charAt(i)); i++)
			n = n * 10 + (value.charAt(i) - '0');
		return n;
	}

	private void addFile(SQLiteDatabase db, File file) {
		Tag tag = null;
		long duration = 0;
		try {
			AudioFile audio = AudioFileIO.read(file);
			tag = audio.getTag();
			duration = audio.getAudioHeader().getTrackLength() * 1000L;
		} catch (Exception e) {
			// Unreadable tags: the file is listed under its name, as on a phone.
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String title = field(tag, FieldKey.TITLE);
		String artist = field(tag, FieldKey.ARTIST);
		String album = field(tag, FieldKey.ALBUM);
		String albumArtist = field(tag, FieldKey.ALBUM_ARTIST);
		String genre = field(tag, FieldKey.GENRE);
		int track = number(field(tag, FieldKey.TRACK)), disc = number(field(tag, FieldKey.DISC_NO));
		int year = number(field(tag, FieldKey.YEAR));
		if (title == null)
			title = dot > 0 ? name.substring(0, dot) : name;
		if (artist == null)
			artist = UNKNOWN;
		if (album == null)
			album = file.getParentFile() != null ? file.getParentFile().getName() : UNKNOWN;

		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		v.put("_display_name", name);
		v.put("_size", file.length());
		v.put("mime_type", mimeType(name.substring(dot + 1).toLowerCase(Locale.ROOT)));
		v.put("date_modified", file.lastModified() / 1000);
		v.put("title", title);
		v.put("title_key", keyFor(title));
		v.put("artist", artist);
		v.put("artist_key", keyFor(artist));
		v.put("artist_id", idFor(db, "artist_keys", artist));
		v.put("album", album);
		v.put("album_key", keyFor(album));
		long albumId = albumId(db, album, albumArtist, file);
		v.put("album_id", albumId);
		v.put("album_artist", albumArtist);
		v.put("composer", field(tag, FieldKey.COMPOSER));
		v.put("track", disc > 0 ? disc * 1000 + track : track);
		if (year > 0)
			v.put("year", year);
		v.put("duration", duration);
		v.put("is_music", 1);

		long audioId;
		Cursor c = db.query("audio", new String[] { "_id" }, "_data=?", new String[] { file.getAbsolutePath() }, null, null, null);
		if (c.moveToFirst()) {
			audioId = c.getLong(0);
			db.update("audio", v, "_id=?", new String[] { String.valueOf(audioId) });
			db.delete("audio_genres_map", "audio_id=?", new String[] { String.valueOf(audioId) });
		} else {
			v.put("date_added", System.currentTimeMillis() / 1000);
			audioId = db.insert("audio", null, v);
		}
		c.close();

		if (genre != null) {
			long genreId;
			Cursor g = db.query("audio_genres", new String[] { "_id" }, "name=?", new String[] { genre }, null, null, null);
			if (g.moveToFirst()) {
				genreId = g.getLong(0);
			} else {
				ContentValues gv = new ContentValues(1);
				gv.put("name", genre);
				genreId = db.insert("audio_genres", null, gv);
			}
			g.close();
			ContentValues m = new ContentValues(2);
			m.put("audio_id", audioId);
			m.put("genre_id", genreId);
			db.insert("audio_genres_map", null, m);
		}
		saveArtwork(db, tag, albumId);
	}

	/** The first embedded picture of an album's tracks becomes its album art (a file in the cache dir). */
	private void saveArtwork(SQLiteDatabase db, Tag tag, long albumId) {
		Cursor c = db.query("album_art", new String[] { "album_id" }, "album_id=?", new String[] { String.valueOf(albumId) }, null, null, null);
		boolean has = c.moveToFirst();
		c.close();
		byte[] data;
		try {
			Artwork artwork = tag == null || has ? null : tag.getFirstArtwork();
			data = artwork == null ? null : artwork.getBinaryData();
		} catch (RuntimeException e) {
			data = null;
		}
		if (data == null || data.length == 0)
			return;
		File dir = new File(getContext().getCacheDir(), "albumart");
		File out = new File(dir, albumId + ".img");
		try {
			dir.mkdirs();
			FileOutputStream stream = new FileOutputStream(out);
			try {
				stream.write(data);
			} finally {
				stream.close();
			}
		} catch (java.io.IOException e) {
			return;
		}
		ContentValues v = new ContentValues(2);
		v.put("album_id", albumId);
		v.put("_data", out.getAbsolutePath());
		db.insert("album_art", null, v);
	}

	private static String mimeType(String extension) {
		switch (extension) {
		case "mp3":
			return "audio/mpeg";
		case "flac":
			return "audio/flac";
		case "ogg":
		case "oga":
			return "audio/ogg";
		case "m4a":
		case "m4b":
		case "m4p":
		case "mp4":
			return "audio/mp4";
		case "wav":
			return "audio/x-wav";
		case "wma":
			return "audio/x-ms-wma";
		case "aif":
		case "aiff":
		case "aifc":
			return "audio/x-aiff";
		default:
			return "audio/" + extension;
		}
	}
}
