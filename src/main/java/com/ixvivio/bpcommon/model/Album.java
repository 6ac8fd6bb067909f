package com.ixvivio.bpcommon.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class Album extends MediaItem {

	public Album() {
	}

	public Album(int id, String name, int trackCount, String artist) {
		this.id = id;
		this.title = name;
		this.trackCount = trackCount;
		this.artist = artist;
	}

	public Album(int id, String name, int trackCount, String artist, String albumArtist) {
		this.id = id;
		this.title = name;
		this.trackCount = trackCount;
		this.artist = artist;
		this.albumArtist = albumArtist;
	}

	/** Track Count of songs directly assigned to this album */
	public int trackCount;

	public String artist;

	/** Optional Album Artist that represent all tracks in album regardless of contributing artists */
	public String albumArtist;

	/** If Album consists of multiple disks, separate albums describing each disk should be added here */
	public List<Album> subAlbums;

	/**
	 * Adds this disc's count to each sub-album's own trackCount. For example, 10 plus sub-albums
	 * of 12 and 8 gives 30. Sub-albums nested inside sub-albums are not counted.
	 */
	public final int getTotalTrackCount(){
		int subTrackCount = 0;
		if(subAlbums != null){
			for(Album disk : subAlbums){
				subTrackCount += disk.trackCount;
			}
		}
		return trackCount + subTrackCount;
	}

	/** Returns the common parent folder path of all tracks and sub-albums */
	public @Nullable String getCommonFolderPath(Context context) {
		// Song lookup needs a context, so a null context gives null.
		if(context != null){
			String allSeparator = null;

			List<Track> songs = AlbumLookup.getAlbumSongs(this, context);

			// With no songs the result is null, even when sub-albums exist.
			if(AppUtils.isEmptyCollection(songs)){
				return allSeparator;
			}

			String [] separators = new String[songs.size()];
			for(int i = 0; i < songs.size(); i++){
				separators[i] = songs.get(i).getParentPath();
			}

			// Without sub-albums, the result is the shared prefix of this album's song folders.
			if(subAlbums == null || subAlbums.isEmpty()){
				return AppUtils.commonPathPrefix(separators);
			}else{
				// Holds one slot for this album's own prefix and one for each sub-album.
				List<String> subFolderSeparators = new ArrayList<String>(subAlbums.size()+ 1);
				subFolderSeparators.add(AppUtils.commonPathPrefix(separators));

				for(Album p : subAlbums){
					// This call recurses, so a sub-album with no songs contributes null.
					String s = p.getCommonFolderPath(context);
					subFolderSeparators.add(s);
				}

				separators = subFolderSeparators.toArray(new String[subFolderSeparators.size()]);

				allSeparator = AppUtils.commonPathPrefix(separators);
			}

			return allSeparator;
		}
		return null;
	}

	/** Add sub album of multiple-disk album */
	public final void addSubAlbum(Album album){
		// Only an album whose id differs from this one is added. An album with the same id is
		// silently ignored, so an album never lists itself.
		if(id != album.id){
			if(subAlbums== null){
				subAlbums = new ArrayList<Album>();
			}
			subAlbums.add(album);
		}
	}

	/** Returns disk count, 1 for single disk album, n for multiple disk album */
	public final int getDiscCount() {
		// This album counts as the first disc, so two sub-albums give 3.
		return subAlbums != null ? subAlbums.size()+ 1 : 1;
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/albums";
	}

	@Override
	public final int getTitleResId() {
		return R.integer.abc_config_activityShortDur;
	}

	@Override
	public final String getTypeName() {
		return "Album";
	}

	@Override
	public final int getTypeId() {
		return 3;
	}
}
