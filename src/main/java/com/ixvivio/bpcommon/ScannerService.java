/*
 * Runs library scans in the background and shows their progress as a foreground notification. A
 * scan starts from an auto_start intent in onStartCommand or from a bound client calling
 * startScan. Each scan runs a new ScanTask on AppUtils.backgroundExecutor, which reports through
 * newTrackCount, lastScannedPath and progressStage and posts updates to handler. A receiver
 * registered in onCreate listens for the cancel action that the notification offers. The chosen
 * scan folders are stored as a string set in default shared preferences.
 */
package com.ixvivio.bpcommon;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScannerService extends Service {
	
	private final ScannerBinder binder = new ScannerBinder(this);
	
	AudioLibraryDatabase mediaLibrary;
	@Nullable
	ScanTask scanTask;
	Handler handler;
	/**
	 * Reset to zero by startScan and raised by ScanTask for each added track; the notification
	 * text and the ScanProgressTask thresholds read it.
	 */
	int newTrackCount;
	/**
	 * True only for scans started with startScan(true); it decides whether the start toast and the
	 * finish notification are shown.
	 */
	boolean manualScan;
	boolean checkExisting = true;
	String lastScannedPath;
	Context appContext;
	/**
	 * Threshold stage used by ScanProgressTask, from 0 to 6; startScan and ScanFinishedTask reset
	 * it.
	 */
	int progressStage = 0;
	
	private BroadcastReceiver cancelReceiver;
	private List pendingFolders = new ArrayList();
	
	/**
	 * Starting the service before binding keeps it alive after the client unbinds; with binding
	 * alone it would end when the last client leaves.
	 */
	public static void startAndBind(Activity context, ServiceConnection connection) {
		context.startService(new Intent(context, ScannerService.class));
		context.bindService(new Intent(context, ScannerService.class), 
				connection, Service.BIND_AUTO_CREATE);
	}
	
	/**
	 * Requests at most one auto scan per day. If last_scan is 25 hours old, the gap exceeds
	 * DAY_IN_MILLIS and a scan is requested; at 23 hours it returns without scanning. A missing
	 * timestamp (0) always scans.
	 */
	public static void scanIfDue(Activity context) {
		if (context == null || !AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			return;
		}
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		long lastScanTime = p.getLong("last_scan", 0);
		if (lastScanTime == 0L || System.currentTimeMillis() -
				lastScanTime > DateUtils.DAY_IN_MILLIS) {
			ScannerService.requestAutoScan(context);
			// The time is recorded when the scan is requested, not when it finishes.
			p.edit().putLong("last_scan", System.currentTimeMillis()).commit();
		}
	}
	
	public static void requestAutoScan(Context context) {
		if (context != null) {
			Intent i = new Intent(context, ScannerService.class);
			i.putExtra("auto_start", true);
			context.startService(i);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		cancelNotification();
		
		// Created on the thread that runs onCreate, which for a service is the main thread, so
		// tasks posted by ScanTask run there.
		handler = new Handler();
		appContext = this.getApplicationContext();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixvivio.blackplayerfree.scanning_cancel");
		cancelReceiver = new ScanCancelReceiver(this);
		registerReceiver(cancelReceiver, filter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("auto_start", false)) {
			// An auto-start request that arrives while a task is active is ignored and does not
			// restart that task.
			boolean scanning = scanTask != null && scanTask.state != ScanTask.STATE_FINISHED;
			if (!scanning) {
				startScan(false);
			}
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// just to restart it.
		return Service.START_NOT_STICKY;
	}

	public final boolean isScanning() {
		return scanTask != null && scanTask.state != ScanTask.STATE_FINISHED;
	}

	/** True while a screen shows this scan's progress dialog. */
	boolean showingProgress;

	public final void setShowingProgress(boolean showing) {
		showingProgress = showing;
	}
	
	/**
	 * Called at scan start and from ScanProgressTask; each startForeground call with the same id
	 * replaces the notification in place.
	 */
	final void showProgressNotification() {
		Intent i = new Intent(this, ViewPagerActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(ViewPagerActivity.class);
		stackBuilder.addNextIntent(i);
		PendingIntent startAppIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The cancel button broadcasts the same action that cancelReceiver was registered for in
		// onCreate.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(
				this, 0, new Intent("com.ixvivio.blackplayerfree.scanning_cancel"), 0);

		NotificationCompat.Builder b = new NotificationCompat.Builder(this)
		.setSmallIcon(com.dd.sdk.R.attr.windowFixedHeightMinor)
		.setContentIntent(startAppIntent)
		.addAction(0, getString(android.R.string.cancel), cancelIntent)
		.setContentTitle(getString(R.string.scanning) + " " + 
				getString(R.string.X_new_tracks_found, String.valueOf(newTrackCount)));
		if (newTrackCount != 0) {
			String subText = lastScannedPath;
			if (subText != null) {
				// Shortens the path for display: "/storage/emulated/0/Music" becomes
				// ".../../0/Music" because substring(17) keeps the prefix's final slash, and
				// "/storage/ABCD/Music" becomes ".../ABCD/Music".
				if (subText.startsWith("/storage/emulated/")) {
					b.setContentText(".../.." + subText.substring(17));
				} else if (subText.startsWith("/storage/")) {
					b.setContentText("..."+subText.substring(8));
				} else {
					b.setContentText(subText);
				}
			}
		}
		
		NotificationManager notification = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		startForeground(ScanTask.NOTIFICATION_ID, b.build());
	}
	
	private void cancelNotification() {
		((NotificationManager)getSystemService(
				Context.NOTIFICATION_SERVICE)).cancel(ScanTask.FINISH_NOTIFICATION_ID);
	}
	
	/**
	 * An earlier task is only flagged to stop, not waited for; it halts at its next running check.
	 */
	public final void startScan(boolean scanningAllFoldersNow) {
		if (scanTask != null) {
			scanTask.running = false;
		}
		this.manualScan = scanningAllFoldersNow;
		cancelNotification();
		
		progressStage = 0;
		if (scanningAllFoldersNow) {
			AppUtils.showToastMessage(this, "Scanning started");
		}
		scanTask = new ScanTask(this);
		
		if (mediaLibrary == null) {
			mediaLibrary = AudioLibraryDatabase.getInstance(appContext);
		}

		newTrackCount = 0;
		lastScannedPath = null;
		// Shown before the task is queued, so the service is already in the foreground while the
		// scan runs.
		showProgressNotification();
		AppUtils.backgroundExecutor.execute(scanTask);
	}

	/**
	 * scanDirectory uses audioFilter when skipVideos is set and allFilesFilter otherwise.
	 */
	static final FilenameFilter audioFilter = new AudioFileFilter();
	static final FilenameFilter allFilesFilter = new MediaFileFilter();
	
	public static boolean isExternalStorageReady() {
		File sd  = Environment.getExternalStorageDirectory();
		return sd != null && sd.exists() && sd.canRead();
	}
	
	/**
	 * Never returns null: a null context or no saved folders yields an empty set; otherwise each
	 * saved path becomes a File.
	 */
	@NonNull
	public static Set getScanFolders(Context c) {
		if (c == null) return new HashSet();
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
		Set<String> savedFolders = p.getStringSet("scanner_folders", null);
		Set filesToScan;
		if (!AppUtils.isEmptyCollection(savedFolders)) {
			filesToScan = new HashSet(savedFolders.size());
			for(String s : savedFolders) {
				File f = new File(s);
				filesToScan.add(f);
			}
		} else {
			filesToScan = new HashSet();
		}
		
		return filesToScan;
	}
	
	/**
	 * Saves each file as its absolute path; a null set is written as null.
	 */
	public static void setSelectedFolders(Context c, Set files) {
		if (c != null) {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
			Set<String> filesToScan = null;

			if (files != null) {
				filesToScan = new HashSet(files.size());
				Iterator it = files.iterator();
				while (it.hasNext()) {
					File f = (File)it.next();
					filesToScan.add(f.getAbsolutePath());
				}
			}

			p.edit().putStringSet("scanner_folders", filesToScan).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Removes the progress notification, unregisters the cancel receiver from onCreate and
		// marks the library as changed.
		stopForeground(true);
		unregisterReceiver(cancelReceiver);
		AppUtils.onLibraryChanged();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
}
