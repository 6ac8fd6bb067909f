// Stand-in for the Last.fm client library's fm.last.api (not served by the registry); written
// for this project from its callers, not the library. Plain data.
package fm.last.api;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An artist: a its images ordered small to large, and its biography (HTML).
 */
public class c implements Serializable {
	private static final long serialVersionUID = 1L;

	public final d[] a;
	private final String bio;

	public c(d[] images, String bio) {
		a = images == null ? new d[0] : images;
		this.bio = bio;
	}

	/** Whether there are images. */
	public boolean a() {
		return a.length > 0;
	}

	/** URL of the image for the screen density, or null without images. */
	public URL a(int densityDpi) throws MalformedURLException {
		String url = b(densityDpi);
		return url == null ? null : new URL(url);
	}

	/** URL string of the image for the screen density, or null without images. */
	public String b(int densityDpi) {
		d image = d.forDensity(a, densityDpi);
		return image == null ? null : image.a;
	}

	/** The biography (HTML), or null. */
	public String b() {
		return bio;
	}
}
