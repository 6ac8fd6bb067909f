// Stand-in for the Last.fm client library's fm.last.api (not served by the registry); written
// for this project from its callers, not the library. Plain data.
package fm.last.api;

import android.content.Context;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An album: a the artist, b the title, d its images ordered small to large.
 */
public class b implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String a;
	public final String b;
	public final d[] d;

	public b(String artist, String title, d[] images) {
		a = artist;
		b = title;
		d = images == null ? new d[0] : images;
	}

	/**
	 * Name of the public field holding the signatures in the package info that
	 * PackageManager.getPackageInfo returns for GET_SIGNATURES.
	 */
	public static String b() {
		return "signatures";
	}

	/** Whether there are images. */
	public boolean a() {
		return d.length > 0;
	}

	/** URL string of the image of that size name, or null. */
	public String a(String size) {
		for (d image : d) {
			if (size.equals(image.b)) {
				return image.a;
			}
		}
		return null;
	}

	/** URL string of the image for the context's screen density, or null without images. */
	public String a(Context context) {
		return url(context.getResources().getDisplayMetrics().densityDpi);
	}

	/** URL of the image for the screen density, or null without images. */
	public URL a(int densityDpi) throws MalformedURLException {
		String url = url(densityDpi);
		return url == null ? null : new URL(url);
	}

	private String url(int densityDpi) {
		fm.last.api.d image = fm.last.api.d.forDensity(d, densityDpi);
		return image == null ? null : image.a;
	}
}
