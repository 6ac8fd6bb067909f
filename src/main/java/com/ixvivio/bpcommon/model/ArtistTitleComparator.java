/*
 * Compares Track objects for sorting, casting both arguments, so any other element type throws
 * ClassCastException. Null tracks and tracks without an artist sort after all others; among tracks
 * whose artists match case-insensitively, album names are compared case-sensitively, and track
 * number is the last tie-breaker.
 */
package com.ixvivio.bpcommon.model;

import java.util.Comparator;

/**
 * Orders tracks by artist without regard to case, then by album, then by track number, lowest first.
 */
final class ArtistTitleComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        int result;
        Track a = (Track) o1;
        Track b = (Track) o2;
        if (a == null || a.artist == null) {
            result = (b == null || b.artist == null) ? 0 : 1;
        } else if (b == null || b.artist == null) {
            result = -1;
        } else {
            result = a.artist.toLowerCase().compareTo(b.artist.toLowerCase());
            if (result == 0) {
                int compare;
                // Unlike a missing artist, a missing album sorts first: null album against "Abba"
                // gives -1, and two null albums compare equal.
                if (a.album == null) {
                    compare = b.album == null ? 0 : -1;
                } else if (b.album == null) {
                    compare = 1;
                } else {
                    // Case-sensitive, so "abba" and "Abba" differ here even though the artist
                    // comparison would treat them as equal.
                    compare = a.album.compareTo(b.album);
                    if (compare != 0) {
                        return compare;
                    }
                    // Example: track 3 against track 7 gives -1, so track 3 comes first.
                    if (b.trackNumber > a.trackNumber) {
                        compare = -1;
                    } else if (b.trackNumber != a.trackNumber) {
                        compare = 1;
                    } else {
                        compare = 0;
                    }
                }
                return compare;
            }
        }
        return result;
    }
}
