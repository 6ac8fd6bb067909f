/*
 * Walks storage folders on a background thread and adds new audio files to the audio library
 * database, counting them in the owning ScannerService. run scans either the primary and secondary
 * storage roots or the user's saved folders. scanDirectory recurses through each tree and applies
 * the skip preferences. The task shares newTrackCount, lastScannedPath and progressStage with the
 * service, and posts ScanProgressTask and ScanFinishedTask to the service handler. Clearing
 * running makes it stop at its next check.
 */
package com.ixvivio.bpcommon;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicFolders;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ScanTask implements Runnable {
	
	public static final int NOTIFICATION_ID = 5252;
	public static final int FINISH_NOTIFICATION_ID = 5253;

	private boolean skipRingtones = true;
	private boolean skipHidden = true;
	private boolean skipWhatsapp = true;
	private boolean hideSmall = true;
	private boolean skipVideos = true;
	private boolean ignoreNomedia = false;
	private boolean skipAndroidData = true;
	private boolean autoSelectFolders = true;
	
	/**
	 * Volatile because startScan clears it from another thread to stop an older task;
	 * scanDirectory checks it on entry and before each file.
	 */
	volatile boolean running = true;
	
    private Set scannedFolders = new HashSet();
	
	/**
	 * ScannerService treats any state other than STATE_FINISHED as scanning, so a task that has
	 * not started yet also counts as active.
	 */
	int state = STATE_NOT_STARTED;
	public static final int STATE_NOT_STARTED = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 3;
	
	/**
	 * Holds hashCodes of paths already in the database, filled in run when checkExisting is set,
	 * so scanDirectory can pass over most known files without a database query.
	 */
	private SparseBooleanArray knownHashes = new SparseBooleanArray();
	
	final ScannerService service;
	
	public ScanTask(ScannerService service) {
		this.service = service;

		// Preferences are read once here, so changes made during a scan apply only to the next
		// task.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.service);
		this.skipRingtones = p.getBoolean("scan_skip_ringtones", true);
		this.skipHidden = p.getBoolean("scan_skip_hidden", true);
		this.skipWhatsapp = p.getBoolean("scan_skip_whatsapp", true);
		this.hideSmall = p.getBoolean("scan_hide_small", true);
		this.skipVideos = p.getBoolean("scan_skip_videos",true);
		this.ignoreNomedia = p.getBoolean("scan_ignore_nomedia",false);
		this.autoSelectFolders = p.getBoolean("scan_auto_select_folders",true);
	}
	
	@Override
	public final void run() {
		
		state = STATE_RUNNING;
		long scanTimeStart = System.currentTimeMillis();
		try {
			if (service.checkExisting) {
				if (service.mediaLibrary == null) 
					service.mediaLibrary = AudioLibraryDatabase.getInstance(service.appContext);
				List trackList = AudioLibraryDatabase.getAllTracks(service.appContext);
				Track t;

				if (trackList != null) {
					for (int i = 0; i < trackList.size(); i++) {
						t = (Track) trackList.get(i);
						try {
							if (t != null && t.path != null)
								knownHashes.append(t.path.hashCode(), true);
						} catch (Throwable ignored) {
							AppUtils.reportError();
						}
					}
				}
			}
			if (autoSelectFolders) {
				File sd = Environment.getExternalStorageDirectory();
				if (sd == null || !sd.exists() || !sd.canRead()) {
					// Returning here still runs the finally block, so state becomes finished and
					// the finish task is posted.
					return;
				}

				scanDirectory(sd);

				File secondaryStorage = MusicFolders.getSecondaryStorage();
				if (secondaryStorage != null) // Found external SD card
					scanDirectory(secondaryStorage);
				else {
					// When no secondary card is detected, the whole /storage/ directory is
					// scanned.
					secondaryStorage = new File("/storage/");
					if (secondaryStorage != null)
						scanDirectory(secondaryStorage);
				}
			} else {
				Set toScan = ScannerService.getScanFolders(service.appContext);
				Iterator it = toScan.iterator();
				boolean hasParent = false;
				File fullCheck;
				while (it.hasNext()) {
					fullCheck = (File) it.next();
					File nextCheck = fullCheck;
					hasParent = false;
					// Climbs from the folder through each parent up to the root, where
					// getParentFile returns null; a match in scannedFolders marks the folder as
					// covered.
					while (nextCheck != null) {
						if (scannedFolders.contains(nextCheck)) {
							hasParent = true;
							break;
						}
						nextCheck = nextCheck.getParentFile();
					}
					// Skip folders whose parent is already covered
					if (!hasParent) {
						scanDirectory(fullCheck);
					}
				}
			}
			// Once the flag is set, later scans skip this block, so media store playlists are
			// imported by only one completed pass.
			if (!AudioLibraryDatabase.isMusicScannerFirst(service.appContext)) {
				AudioLibraryDatabase.importMediaStorePlaylists(service.appContext);
				AlbumArtUtils.noArtworkIds.clear();
				AudioLibraryDatabase.setMusicScannerFirst(service.appContext, true);
			}
			
			service.stopForeground(true);
			
		} catch (Exception e) {
			AppUtils.reportError();
		} finally {
			state = STATE_FINISHED;
			AppUtils.onTaskFinished();
			service.handler.post(new ScanFinishedTask(this));
		}
	}
	
	/**
	 * Recurses depth first; a folder that fails any filter is skipped together with everything
	 * below it.
	 */
	private void scanDirectory(File dir) {
		if (dir == null || !dir.canRead() || !dir.isDirectory()) {
			return;
		}
		
		String dirname = dir.getName();
		if (!running) {
			return;
		}

		String path = dir.getAbsolutePath();
		// Set before the skip checks, so the progress notification may show a folder that is then
		// skipped.
		service.lastScannedPath = path;
		
		if (path.startsWith("/storage/emulated/legacy")) {
			return;
		}
		
		if (skipHidden && dirname.startsWith(".")) {
			return;
		}
		
		if (skipAndroidData && path.contains("/Android/data")) {
			return;
		}
		
		if (skipWhatsapp && (dirname.equals("WhatsApp") || dirname.equals("whatsapp"))) {
			return;
		}
		
		if (skipRingtones && (dirname.equals("Notifications") || dirname.equals("Ringtones")
				|| dirname.equals("notifications") || dirname.equals("notification")
				|| dirname.equals("ringtones") || dirname.equals("ringtone")
				|| dirname.equals("zedge") || dirname.equals("notification_sound")
				|| dirname.equals("Zedge") || dirname.equals("Waze")))
			return;

		// When ignoreNomedia is set, a folder that lists a .nomedia entry is skipped along with
		// its subfolders.
		if (ignoreNomedia) {
			String[] list = dir.list();
			if (list != null) {
				for (String file : list) {
					if (file.equals(".nomedia")) {
						return;
					}
				}
			}
		}
		
		//Yeah, this is a valid folder, lets scan it
		service.handler.post(new ScanProgressTask(this));
		
		// Handle Files
		File[] files = null;
		
		if (skipVideos)
			files = dir.listFiles(ScannerService.audioFilter);
		else {
			files = dir.listFiles(ScannerService.allFilesFilter);
		}
		
		if (files != null) {
			File file;
			
			// Files are visited from last to first, and running is checked before each one so that
			// a cancelled scan stops mid-folder.
			for (int i = files.length -1; i >= 0; i--) {
				file = files[i];
				
				if (!running) {
					return;
				}

				boolean inMap = knownHashes.get(file.getAbsolutePath().hashCode(), false);

				if (!inMap) {
					try {
						// The database check catches known paths that the hash set lacks, for
						// example when checkExisting is false; addTrack, given hideSmall, decides
						// whether the file is stored.
						if (!service.mediaLibrary.hasTrackPath(file)) {
							boolean added = service.mediaLibrary.addTrack(service, file, hideSmall);
							if (added) {
								service.newTrackCount++;
							}
						}
					} catch (Throwable t) {
						AppUtils.logException(t);
					}
				}
			}
		}
		
		// Lists every entry again without a filter; plain files return at the isDirectory check in
		// the recursive call.
		File[] innerdirs = dir.listFiles();

		if (innerdirs != null) {
			for (File innerdir : innerdirs) {
				try {
					scanDirectory(innerdir);
				} catch (StackOverflowError se) {
					AppUtils.reportError();
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
		}
	}
}
