/*
 * Background task that rebuilds the play queue from the player and swaps it into the service under
 * queueLock. It then writes the queue contents, position and seek to the default preferences, but
 * only the values that changed. In shuffle mode the new queue is built from the shuffle ids;
 * otherwise it takes the history ids and then the queue ids from last index to first. The
 * cancelled flag is checked between steps, and a cancel seen after the swap only skips the
 * preference write.
 */
package com.ixvivio.bpcommon;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.WorkerThread;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;

public final class QueueSaveTask extends BackgroundTask {
	public QueueSaveTask(PlaybackService service){
		this.service = service;
	}
	final PlaybackService service;

	@Override @WorkerThread
	protected final void doWork() {
		MusicController player = MusicController.getInstance();
		a.a.b.a_2 newQueue = new a.a.b.a.a_2(player.getTotalQueueSize());
        final boolean isShuffleOn = player.shuffleMode == 1;
        int[] shuffleIds = null;
        if(isShuffleOn){
            shuffleIds = player.getShuffleIds();
            // A cancel seen here returns before the shared playQueue is replaced.
            if(cancelled){
            	return;
            }
            for(int id : shuffleIds){
                newQueue.a(id);
            }
        } else {
            int[] queueIds = player.getQueueIds();
            for (int i : player.getHistoryIds()) {
                newQueue.a(i);
            }
            if(cancelled){
            	return;
            }
            // The queue ids are fed in from the highest index down to zero, after all history ids.
            for (int i = queueIds.length - 1; i >= 0; --i) {
                newQueue.a(queueIds[i]);
            }
        }
		final boolean isSame;
		// The comparison and the replacement happen under one hold of queueLock, so other code
		// that takes the lock never sees playQueue change between the two.
		synchronized (PlaybackService.queueLock) {
			a.a.b.a_2 queue = service.playQueue;
			// isSame is true only when the old and new queue agree on a(), that value is above
			// zero, and b(i) matches at every index below it.
			if(queue != null && queue.a() == newQueue.a()) {
				int size = queue.a();
				// An empty queue never counts as unchanged
				boolean contains = size > 0;
				for (int i = 0; i < size; ++i) {
					if (queue.b(i) != newQueue.b(i)) {
						contains = false;
						break;
					}
				}
				isSame = contains;
			} else {
				isSame = false;
			}
			service.playQueue = newQueue;
		}
		// By now playQueue is already replaced; cancelled only skips the preference write.
		if(cancelled){
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
		SharedPreferences.Editor editor = prefs.edit();
		boolean needCommit = false;
		// With shuffle support and shuffle on, the queue and all track ids are written every time,
		// even when the queue is unchanged.
		if(!isSame || (PlaybackService.supportsShuffle && isShuffleOn)) {
			try {
				PlaybackService.saveQueueToPrefs(newQueue, editor, PlaybackService.supportsShuffle && isShuffleOn ? player.getAllTrackIds() : null);
				needCommit = true;
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		// With shuffle support, the stored position is the history stack size rather than the
		// player's queue position.
		final int positionInQueue = PlaybackService.supportsShuffle ? player.historyStack.size : player.getQueuePosition();
		if (prefs.getInt("queue_position", 0) != positionInQueue) {
			needCommit = true;
			editor.putInt("queue_position", positionInQueue);
		}
		final int seek = player.getCurrentPosition();
		if (seek != prefs.getInt("com.ixvivio.syncspeakr.saved_seek", 0)) {
			needCommit = true;
			editor.putInt("com.ixvivio.syncspeakr.saved_seek", seek);
		}
		// commit writes synchronously on this worker thread; when nothing changed, the editor is
		// dropped without writing.
		if(needCommit) {
			editor.commit();
		}
	}
}
