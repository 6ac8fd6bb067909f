/*
 * Loads a track into the controller's current player off the main thread and starts asynchronous
 * preparation, holding MusicController.lock while the player is reset and given its file. Any
 * failure inside the lock sets failed, and onPostExecute then stops the controller on the main
 * thread.
 */
package com.ixvivio.bpcommon.util;

import android.os.AsyncTask;

import com.ixvivio.bpcommon.model.Playable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

final class PrepareTrackTask extends AsyncTask<Playable, Void, Boolean> {
	MusicController controller;
	boolean failed = false;

	@Override
	protected final Boolean doInBackground(Playable... p1) {
		Playable track = p1[0];
		// No song to prepare
		if (track == null) {
			return false;
		}
		if (controller.currentPlayer == null) {
			controller.createPlayer();
		}
		if (controller.disabled) {
			return false;
		}
		controller.prepareStartMillis = System.currentTimeMillis();
		synchronized (MusicController.lock) {
			try {
				if (controller.currentPlayer == null) {
					return false;
				}

				// We need to call reset() in order to be able to call
				// setSource() again.
				controller.currentPlayer.reset();
				// With a seek pending, the player is left reset without a new source and the task
				// still reports success.
				if (controller.pendingSeek != -1)
					return true;

				FileInputStream fis = new FileInputStream(track.getPath());
				try {
					FileDescriptor fd = fis.getFD();
					controller.currentPlayer.setDataSource(fd);
				} finally {
					// The stream is closed right after setDataSource, whether that call succeeds
					// or throws.
					fis.close();
				}
				controller.currentPlayer.prepareAsync();
			} catch (IllegalStateException e2) {
				failed = true;
				return false;
			} catch (IOException e3) {
				failed = true;
				return false;
			} catch (Throwable throwable) {
				failed = true;
				return false;
			}
		}
		return true;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if (failed) {
			controller.stop();
		}
	}
}
