package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import host.media.MediaStoreHost;

import java.io.File;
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

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
