package com.ixvivio.bpcommon.util.prefs;

/**
 * Model class for a parsed playlist file.
 */
public final class ParsedPlaylist {
    /**
     * Null for plain playlists without an #EXTM3U header.
     */
    private final String[] titles;
    public final String[] paths;

    public ParsedPlaylist(final String[] titles, final String[] paths) {
        this.titles = titles;
        this.paths = paths;
    }
}
