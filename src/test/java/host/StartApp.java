package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import host.media.MediaStoreHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: Robolectric plays the phone. It fills the media provider
 * stand-in from the folder named by -Dmusic, starts the launcher activity as a user's tap would,
 * lets its loaders finish and saves a picture of the screen to -Dscreenshot. Run through the
 * README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String launcher = System.getProperty("launcher", "com.ixvivio.blackplayerfree.activities.ViewPagerActivity");
		File screenshot = new File(System.getProperty("screenshot", "screen.png"));
		String music = System.getProperty("music");
		MediaStoreHost.install(RuntimeEnvironment.getApplication(), music == null ? null : new File(music));
		MediaStoreHost.installMediaPlayer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_AUDIO);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
		AppHost.settle(3000);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// drawn unscaled, as a phone's window draws: the canvas scales no bitmap by its density
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(screenshot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + screenshot.getAbsolutePath());
	}
}
