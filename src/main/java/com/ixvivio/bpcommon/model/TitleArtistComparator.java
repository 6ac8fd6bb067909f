package com.ixvivio.bpcommon.model;

import java.util.Comparator;

/**
 * Orders tracks by album, then artist, then track number, all ascending; album and artist compare
 * without regard to case.
 */
final class TitleArtistComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        int result;
        Track a = (Track) o1;
        Track b = (Track) o2;
        // A null track or a null album sorts after any track that has an album.
        if (a == null || a.album == null) {
            result = (b == null || b.album == null) ? 0 : 1;
        } else if (b == null || b.album == null) {
            result = -1;
        } else {
            result = a.album.toLowerCase().compareTo(b.album.toLowerCase());
            if (result == 0) {
                // Same rule one level down: a missing artist sorts after a present one.
                if (a == null || a.artist == null) {
                    result = (b == null || b.artist == null) ? 0 : 1;
                } else if (b == null || b.artist == null) {
                    result = -1;
                } else {
                    result = a.artist.toLowerCase().compareTo(b.artist.toLowerCase());
                    if (result == 0) {
                        // With album and artist equal, the lower track number comes first, and equal
                        // track numbers compare as 0.
                        if (b.trackNumber > a.trackNumber) {
                            result = -1;
                        } else if (b.trackNumber != a.trackNumber) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                }
            }
        }
        return result;
    }
}
