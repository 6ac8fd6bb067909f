package com.ixvivio.bpcommon.util;

public final class AlbumArtResult {
    public int fileStatus, embedStatus, dbStatus = 1;
    public boolean dragging = false;

    /**
     * Each status is 2 on success and 1 on failure; a step not tried stays 0. dbStatus starts at 1.
     */
    public AlbumArtResult(boolean trySaveFile, boolean embedTags) { if(trySaveFile) fileStatus = 1; if(embedTags) embedStatus = 1; }

    public final boolean isSaved() {return dbStatus == 2;}
}
