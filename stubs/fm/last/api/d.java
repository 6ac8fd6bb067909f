// Stand-in for the Last.fm client library's fm.last.api (not served by the registry); written
// for this project from its callers, not the library. Plain data.
package fm.last.api;

import java.io.Serializable;

/**
 * One image: a the URL, b the size name ("small", "medium", "large", "extralarge", "mega").
 */
public class d implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String a;
	public final String b;

	public d(String url, String size) {
		a = url;
		b = size;
	}

	/**
	 * The image for a screen density from images ordered small to large: index 2 up to medium
	 * density, 3 up to high density, the last one above; the last one if there are fewer.
	 */
	static d forDensity(d[] images, int densityDpi) {
		if (images == null || images.length == 0) {
			return null;
		}
		int index;
		if (densityDpi <= 160) {
			index = 2;
		} else if (densityDpi <= 240) {
			index = 3;
		} else {
			index = images.length - 1;
		}
		return images[Math.min(index, images.length - 1)];
	}
}
