package com.ixvivio.bpcommon.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ms.pluto.player.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * getId returns the inherited id field.
 */
public class Track extends MediaItem implements Playable, Cloneable {
	/** Virtual Shuffle All Tracks */
	public static final Track shuffleTrack = new Track(-1, null,
			"Shuffle Play", "All Tracks", 0, null, -1, -1);

	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(Object another) {
		return compareByName((MediaItem) another);
	}

	/**
	 * Builds a new Track through the full constructor rather than Object.clone. Only these eight
	 * fields are copied, and the result is always a plain Track, so QueueTrack.queueIndex is not
	 * carried over.
	 */
	public Object clone() {
		return new Track(id, getPath(), title, artist, durationMs,
				album, albumId, trackNumber);
	}

	/** Path/Uri of the media file  */
	public String path;

	/** Track number of the tag, disc number times 1000 plus track */
	public int trackNumber;

	/** Duration in milliseconds */
	public int durationMs;

	public int albumId;

	public String artist;
	public String album;

	/** Comparable by Title Name A to Z */
	public static final Comparator titleComparator = new TrackTitleComparator();

	/** Comparable by Title Name Z to A */
	public static final Comparator titleReverseComparator = new TrackTitleReverseComparator();

	/** Comparable by Album, then track number */
	public static final Comparator albumComparator = new TrackAlbumComparator();

	/** Comparable by Path, then track number */
	public static final Comparator pathComparator = new TrackPathComparator();

	/** Comparable by Path, then track number, reversed */
	public static final Comparator pathReverseComparator = Collections.reverseOrder(pathComparator);

	/** Comparable by Album, then track number, reversed */
	public static final Comparator albumReverseComparator = Collections.reverseOrder(albumComparator);

	public static final Comparator titleArtistComparator = new TitleArtistComparator();

	public static final Comparator artistTitleComparator = new ArtistTitleComparator();

	public int getDiscNumber(){
		// The thousands of the track number. For example, 1002 gives 1. Anything below 1000,
		// including shuffleTrack's -1, gives 0.
		return trackNumber < 1000 ? 0 : trackNumber / 1000;
	}



	/** Equal when id, album id and track number match */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Track){
			Track t = (Track)o;
			return id == t.id && albumId == t.albumId &&
					trackNumber == t.trackNumber;
		}
		else{
			return false;
		}
	}

	/** Hashcode over id, track number and album id, matching equals */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + trackNumber;
		result = prime * result + albumId;
		return result;
	}

	/**
	 * Returns a uniform value in [0.0, 1.0).
	 */
	public static double randomValue() {
		return Math.random();
	}

	public static final void setShuffleLabels(Context context) {
		// Replaces the English placeholder labels on the shared shuffleTrack instance. With a null
		// context the defaults stay.
		if (context != null) {
			shuffleTrack.title = context
					.getString(R.string.Shuffle_Track_Title);
			shuffleTrack.artist = context
					.getString(R.string.Shuffle_Track_Subtitle);
		}
	}

	public Track() {
	}

	public Track(int id, String path, String title, String artist,
			int durationMs, String album, int albumId, int trackNumber) {
		this.id = id;
		this.path = path;
		this.title = title;
		this.artist = artist;
		this.durationMs = durationMs;
		this.album = album;
		this.albumId = albumId;
		this.trackNumber = trackNumber;
	}

	/**
	 * Copies the eight base fields. QueueTrack builds on this constructor.
	 */
	public Track(Track t) {
		this.id = t.id;
		this.path = t.path;
		this.album = t.album;
		this.title = t.title;
		this.artist = t.artist;
		this.albumId = t.albumId;
		this.durationMs = t.durationMs;
		this.trackNumber = t.trackNumber;
	}

	@Override
	public int getTypeId() {
		return 1;
	}

	@Override
	public final String getTypeName() {
		return "Track";
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/audio";
	}

	@Override
	public final int getTitleResId() {
		return R.string.Track;
	}

	@Override
	public final String getPath() {
		return path;
	}

	public final @Nullable File getFile() {
		try {
			return path != null ? new File(path) : null;
		} catch (NullPointerException e) {return null;}
	}

	@Override
	public final boolean isPlayable() {
		return true;
	}

	/**
	 * Returns 0 when there is no path. File.length also returns 0 for a missing file.
	 */
	public final long getFileSize() {
		File f = getFile();
		if(f == null){
			return 0;
		}
		return f.length();
	}

	/** Whether the track file exists and can be written */
	public final boolean isWritable(){
		try {
			File f = getFile();
			return f != null && f.canWrite();
		} catch (Throwable e) {return false;}
	}

	@Override
	public final int compareByName(MediaItem another) {
		if(another instanceof Track){
			String a = title == null ? "" : title;
			String b = ((Track) another).title == null ? "" : ((Track) another).title;
			return a.compareToIgnoreCase(b);
		}
		return super.compareByName(another);
	}

	@Override
	public final int getId() {
		return id;
	}

	@Override
	public final boolean isSameAs(Playable p) {
		// A null path on this track throws NullPointerException.
		return id == p.getId() && path.equals(p.getPath());
	}

	public final @NonNull String getExtension(){
		// Returns the text after the last dot, so "/a/b.mp3" gives "mp3". A path with no dot, or
		// with its only dot at index 0, gives "".
		String extension = "";
		if(path != null){
			int i = path.lastIndexOf('.');
			if(i > 0){
				extension = path.substring(i + 1);
			}
		}
		return extension;
	}

	/**
	 * For example, "/music/a.mp3" gives "/music" and "/a.mp3" gives "/". A path with no separator,
	 * or one ending in a separator, gives null.
	 */
	public final @Nullable String getParentPath() {
		if(path == null){
			return null;
		}
		int prefixLength = 0;
		int length = path.length();
		// Drive prefix such as "C:" on Windows
		if ('\\' == File.separatorChar && length > 2 && path.charAt(1) == ':') {
			prefixLength = 2;
		}
		int index = path.lastIndexOf(File.separatorChar);
		// For a drive-only path such as "C:a.mp3", the split falls after the colon, giving "C:".
		if (index == -1 && prefixLength > 0) {
			index = 2;
		}
		if (index == -1 || path.charAt(length - 1) == File.separatorChar) {
			return null;
		}
		// Keep the separator when the parent is the root
		if (path.indexOf(File.separatorChar) == index && path.charAt(prefixLength) == File.separatorChar) {
			return path.substring(0, index + 1);
		}
		return path.substring(0, index);
	}
}
