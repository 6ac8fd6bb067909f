/*
 * Checks that FileProvider turns the settings file in the BlackPlayer folder of external storage
 * into a content URI under this package's provider authority.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

	@Test
	public void sharesTheSettingsFileUnderTheDeclaredAuthority() {
		Context context = RuntimeEnvironment.getApplication();
		File settings = new File(new File(Environment.getExternalStorageDirectory(), "BlackPlayer"),
				"Settings.blackplayer");
		// The authority is the package name plus ".blackplayer.provider", and the file's place
		// under external storage becomes the "external" path segment.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".blackplayer.provider", settings);
		assertEquals("content://com.ms.pluto.player.blackplayer.provider/external/BlackPlayer/Settings.blackplayer",
				uri.toString());
	}
}
