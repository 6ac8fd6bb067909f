// Stand-in for the Last.fm web service, which can't be had here: albums and artists are looked up
// in a local folder named by the system property "lastfm.folder".
package com.ixvivio.bpcommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fm.last.api.WSError;
import fm.last.api.b;
import fm.last.api.c;
import fm.last.api.d;

/**
 * Looks albums and artists up in the folder named by the system property "lastfm.folder".
 */
// Layout: <folder>/<artist>/<album>.jpg, <folder>/<artist>/artist.jpg, <folder>/<artist>/bio.html
public class LastFmClient {

	private static final String[] SIZES = { "small", "medium", "large", "extralarge", "mega" };

	private static LastFmClient client;

	public static synchronized LastFmClient getClient() {
		if (client == null) {
			client = new LastFmClient();
		}
		return client;
	}

	public b getAlbum(String artist, String album) throws IOException {
		File file = new File(artistFolder(artist), album + ".jpg");
		if (!file.isFile()) {
			throw new WSError("Album not found");
		}
		return new b(artist, album, images(file));
	}

	public b getAlbumInfo(String artist, String album) throws IOException {
		return getAlbum(artist, album);
	}

	public b fetchAlbumInfo(String artist, String album) throws IOException {
		return getAlbum(artist, album);
	}

	public c b(String artist) throws IOException {
		File folder = artistFolder(artist);
		File image = new File(folder, "artist.jpg");
		File bio = new File(folder, "bio.html");
		if (!image.isFile() && !bio.isFile()) {
			throw new WSError("Artist not found");
		}
		return new c(image.isFile() ? images(image) : null, bio.isFile() ? read(bio) : null);
	}

	public c getArtist(String artist) throws IOException {
		return b(artist);
	}

	public c getArtistInfo(String artist) throws IOException {
		return b(artist);
	}

	private static File artistFolder(String artist) {
		String folder = System.getProperty("lastfm.folder");
		if (folder == null) {
			throw new WSError("No folder");
		}
		return new File(folder, artist);
	}

	/** The one image file under every size name. */
	private static d[] images(File file) throws IOException {
		String url = file.toURI().toURL().toString();
		d[] images = new d[SIZES.length];
		for (int i = 0; i < SIZES.length; i++) {
			images[i] = new d(url, SIZES[i]);
		}
		return images;
	}

	private static String read(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} finally {
			in.close();
		}
	}
}
