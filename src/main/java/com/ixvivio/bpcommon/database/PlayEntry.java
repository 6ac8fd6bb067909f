/*
 * Pairs a track with its play time so TopListDatabase can queue plays before writing them.
 */
package com.ixvivio.bpcommon.database;

import com.ixvivio.bpcommon.model.Track;

/**
 * Struct for holding play entries
 */
final class PlayEntry {

    final Track track;

    final long playedAt;

    PlayEntry(Track track, long playedAt) {
        this.track = track;
        this.playedAt = playedAt;
    }
}
