/*
 * Walks external storage recursively on a background thread and submits audio files it does not
 * already know about, either to the custom audio database or to the system scanner connection held
 * by MediaScanner. run first records the paths of tracks already indexed, waits up to about 600 ms
 * for that connection, then scans primary storage followed by secondary storage or /storage/.
 * Progress and completion are posted to the scanner's handler as FileAddedNotifier and
 * ScanFinishedNotifier. Clearing running stops the walk at its next directory or file check.
 */
package com.ixvivio.bpcommon.util;

import android.os.Environment;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;

import java.io.File;
import java.util.List;

public final class MediaScanTask implements Runnable {
	final MediaScanner scanner;
	/**
	 * Checked on entering each directory and before each file; MediaScanner.cancelScan clears it
	 * from another thread, hence volatile.
	 */
	public volatile boolean running;
	private boolean useTagWriter = true;

	private MediaScanTask(MediaScanner s) {
		this.scanner = s;
		running = true;
	}

	public MediaScanTask(MediaScanner s, byte unused) {
		this(s);
	}

	@Override
	public final void run() {
		System.currentTimeMillis();
		try {
			File primaryStorageDirectory = Environment.getExternalStorageDirectory();
			// Nothing is scanned unless primary storage exists and is readable, but the finally
			// block still posts the finish notice.
			if (primaryStorageDirectory != null && primaryStorageDirectory.exists() && primaryStorageDirectory.canRead()) {
				if (scanner.useMediaStore) {
					if (scanner.useCustomDb) {
						// Index paths from Custom Audio database
						AudioLibraryDatabase.getInstance(scanner.context);
						// Each known path is stored as its String.hashCode mapped to 1, which
						// scanDirectory looks up to skip files already indexed.
						List<Track> l = AudioLibraryDatabase.getAllTracks(scanner.context);
						if (l != null) {
							for (Track t : l) {
								try {
									String path = t.path;
									scanner.mediaStoreIds.append(path.hashCode(), 1);
								} catch (Throwable t2) {
									AppUtils.noOpM();
								}
							}
						}
					} else {
						// Index paths from MediaStore
						ItemIndex2 libTracks = TrackUtils.getLibrary(scanner.context);
						Track[] lib = libTracks != null ? libTracks.entries : null;
						if (lib != null) {
							for (Track t : lib) {
								try {
									String path = t.path;
									scanner.mediaStoreIds.append(path.hashCode(), 1);
								} catch (Throwable e) {
									AppUtils.noOpM();
								}
							}
						}
					}
				}
				// The connection is opened asynchronously in MediaScanner's constructor, so the
				// task sleeps 250 ms, then 350 ms more if still unconnected.
				if (!scanner.scanner.isConnected()) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						// ignored
					}
				}
				if (!scanner.scanner.isConnected()) {
					// Wait a moment longer, just in case
					try {
						Thread.sleep(350);
					} catch (InterruptedException e) {
						// ignored
					}
				}
				// If the connection never came up during those waits, no directory is scanned.
				if (scanner.scanner.isConnected()) {
					scanDirectory(primaryStorageDirectory);
					File f3 = MusicFolders.getSecondaryStorage();
					new StringBuilder("Found SD-Card FIle ").append(f3 == null ? "null" : f3.getAbsolutePath());
					if (f3 != null) {
						scanDirectory(f3);
					} else {
						scanDirectory(new File("/storage/"));
					}
					new StringBuilder("Scan finished! New files ").append(scanner.newFilesCount);
				}
			}
		} catch (Exception e) {
			// A failed scan still reports to the listener
		} finally {
			// Runs after success, an exception or an early exit, so a listener that is set gets
			// onScanFinished posted in every case.
			AppUtils.noOp();
			if (scanner.listener != null) {
				scanner.handler.post(new ScanFinishedNotifier(this));
			}
		}
	}

	private void scanDirectory(File dir) {
		if (dir != null && dir.canRead() && dir.isDirectory()) {
			new StringBuilder("Checking: ").append(dir.getName());
			if (!running) {
				return;
			}
			if (dir.getAbsolutePath().startsWith("/storage/emulated/legacy")) {
				return;
			}
			// Scan any audio files that we can find in the directory
			File[] files = dir.listFiles(MediaScanner.AUDIO_FILE_FILTER);
			if (files != null) {
				for (File f : files) {
					if (!running) {
						return;
					}
					try {
						if (f == null || f.isDirectory()) {
							continue;
						}
						// With MediaStore indexing on, a file whose absolute-path hash was
						// recorded as 1 in run is treated as known and skipped.
						if (scanner.useMediaStore
								&& scanner.mediaStoreIds.get(f.getAbsolutePath()
										.hashCode(), 0) == 1) {
							new StringBuilder()
									.append(f.getAbsolutePath())
									.append(" already found in MediaStore.");
							continue;
						}
						if (scanner.useCustomDb) {
							if (scanner.customDb.hasTrackPath(f)) {
								new StringBuilder()
										.append(f.getAbsolutePath())
										.append(" already exist in Custom Audio database!");
								continue;
							}
							boolean success = scanner.customDb.addTrack(scanner.context, f, useTagWriter);
							if (success) {
								if (scanner.listener != null) {
									scanner.handler.post(new FileAddedNotifier(
											this, f));
								}
								scanner.newFilesCount++;
								new StringBuilder().append(f.getName())
										.append(" added to Custom Audio database!");
							} else {
								new StringBuilder().append(f.getName())
										.append(" failed to add!");
							}
						} else {
							// Without the custom database, a file goes to the system scanner only
							// when no MediaStore track has its path; a failed lookup counts as not
							// found.
							boolean trackInMediaStore = false;
							try {
								trackInMediaStore = TrackUtils.getTrackByPath(f
										.getAbsolutePath(), scanner.context) != null;
							} catch (Exception e) {
								trackInMediaStore = false;
							}
							if (!trackInMediaStore) {
								new StringBuilder().append("Started scanning: ").append(f.getName());
								scanner.scanner.scanFile(f.getAbsolutePath(), null);
							}
						}
					} catch (Throwable t) {
						// Files that can't be checked are skipped
					}
				}
			}

			// Scan for sub directories
			File[] subdirs = dir.listFiles();
			if (subdirs != null) {
				for (File f : subdirs) {
					try {
						// A StackOverflowError from a very deep tree is swallowed and other
						// exceptions are logged per child, so sibling entries are still visited.
						this.scanDirectory(f);
					} catch (StackOverflowError e2) {
						AppUtils.noOpM();
					} catch (Exception excErr) {
						AppUtils.logException(excErr);
					}
				}
			}
		}
	}
}
