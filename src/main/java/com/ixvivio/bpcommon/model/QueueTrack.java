package com.ixvivio.bpcommon.model;

/** Track with queue status, should be constructed from a normal track */
public final class QueueTrack extends Track {

	/**
	 * Fields are copied through Track's copy constructor. queueIndex stays 0 until it is assigned.
	 */
	public QueueTrack(Track track) {
		super(track);
	}

	/** Sequential Index in Queue */
	public int queueIndex;
}
