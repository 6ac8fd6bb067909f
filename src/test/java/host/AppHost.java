package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.MenuListAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import host.media.MediaStoreHost;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The phone around the app under Robolectric: a music library, the media player, and time passing. */
public final class AppHost {

	private AppHost() {
	}

	/** Fills the media provider from folder (the three-track corpus when it is empty) and grants storage. */
	public static void phoneWithMusic(File folder) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (folder.list() == null || folder.list().length == 0)
			MediaStoreHost.writeCorpus(folder);
		MediaStoreHost.install(app, folder);
		MediaStoreHost.installMediaPlayer();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Drops what the app keeps per process (cached settings, the library database, the audio manager,
	 * tracks cached by id, the shown page), as each test has a new application.
	 */
	public static void newProcess() throws Exception {
		for (Object[] f : new Object[][] {{AppSettings.class, null, "preferences"}, {AppSettings.class, null, "orientationCached"},
				{PlayerPrefs.class, null, "preferences"}, {TrackSorting.class, null, "prefs"},
				{AudioLibraryDatabase.class, null, "instance"}, {MusicController.class, MusicController.getInstance(), "audioManager"}}) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[2]);
			field.setAccessible(true);
			field.set(f[1], field.getType() == boolean.class ? (Object) false : null);
		}
		TrackUtils.songCache.clear();
		TrackUtils.clearAllCaches();
		MainActivityBase.currentPage = 17;
	}

	/** The titles that screen's side menu lists now. */
	public static List<String> drawerTitles(Activity screen) {
		List<String> titles = new ArrayList<>();
		MenuListAdapter menu = (MenuListAdapter) ((ListView) screen.findViewById(R.id.left_drawer)).getAdapter();
		for (int i = 0; menu != null && i < menu.getCount(); i++)
			titles.add(menu.getEntry(i).title);
		return titles;
	}

	/** The first list in view's tree, or null. */
	public static AdapterView<?> listIn(View view) {
		if (view instanceof AdapterView)
			return (AdapterView<?>) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Lets background tasks finish and runs what they post to the main thread, for about ms milliseconds. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until condition holds; false if it still fails after ms milliseconds. */
	public static boolean await(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Waits until the app's background tasks have ended and the main thread has run what they posted. */
	public static void idle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		assertTrue("background tasks end", await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle(), 10000));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
