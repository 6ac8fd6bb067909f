package com.ixvivio.bpcommon.util;

/**
 * Listener that receives Artist background information
 */
public interface ArtistMetaListener {
	/** Called when Artist background information has been downloaded / loaded */
	void onRecieveArtistMeta(fm.last.api.c result);
}
