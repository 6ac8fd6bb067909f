package host.media;

import android.content.Context;
import android.content.pm.ProviderInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Puts the media provider stand-in under the "media" authority and makes tagged audio files for it. */
public final class MediaStoreHost {

	/** Held so that its level stays: jaudiotagger logs each chunk it writes, some as SEVERE. */
	private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	private MediaStoreHost() {
	}

	/** Registers a new stand-in (Robolectric resets registrations between tests) and scans folder, if given. */
	public static MediaStoreStandIn install(Context context, File folder) {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStoreStandIn.AUTHORITY;
		info.name = MediaStoreStandIn.class.getName();
		MediaStoreStandIn provider = new MediaStoreStandIn();
		provider.attachInfo(context, info);
		ShadowContentResolver.registerProviderInternal(MediaStoreStandIn.AUTHORITY, provider);
		if (folder != null)
			provider.scan(folder);
		return provider;
	}

	/**
	 * Robolectric's MediaPlayer plays what it is told: each file it opens is given the length that
	 * its tags hold, as a phone's decoder would find it. Robolectric resets this between tests.
	 */
	public static void installMediaPlayer() {
		DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationOf(source), 0));
	}

	private static String pathOf(FileDescriptor fd) {
		try {
			Field field = FileDescriptor.class.getDeclaredField("fd");
			field.setAccessible(true);
			return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int durationOf(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			TagOptionSingleton.getInstance().setAndroid(true);
			return AudioFileIO.read(new File((String) field.get(source))).getAudioHeader().getTrackLength() * 1000;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes a silent PCM WAV file (8 kHz, 8 bit, mono) of the given length and tags it with
	 * jaudiotagger. Tracks of 18 s and less are hidden by the app's default filter.
	 */
	public static File writeTaggedWav(File file, int seconds, String title, String artist, String album,
			String albumArtist, String genre, int track, int year) throws Exception {
		int rate = 8000, n = rate * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put(ascii("data")).putInt(n);
		while (b.hasRemaining())
			b.put((byte) 128);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
		TagOptionSingleton.getInstance().setAndroid(true);
		TAGGER_LOG.setLevel(Level.OFF);
		AudioFile audio = AudioFileIO.read(file);
		Tag tag = audio.getTagOrCreateAndSetDefault();
		tag.setField(FieldKey.TITLE, title);
		tag.setField(FieldKey.ARTIST, artist);
		tag.setField(FieldKey.ALBUM, album);
		if (albumArtist != null)
			tag.setField(FieldKey.ALBUM_ARTIST, albumArtist);
		if (genre != null)
			tag.setField(FieldKey.GENRE, genre);
		tag.setField(FieldKey.TRACK, String.valueOf(track));
		tag.setField(FieldKey.YEAR, String.valueOf(year));
		audio.commit();
		return file;
	}

	/** Three tagged tracks in folder: two of one album (genre Rock), one of another (genre Jazz). */
	public static File[] writeCorpus(File folder) throws Exception {
		return new File[] {
				writeTaggedWav(new File(folder, "Album X/01 Song One.wav"), 20, "Song One", "Artist A", "Album X", "Band", "Rock", 1, 2001),
				writeTaggedWav(new File(folder, "Album X/02 Song Two.wav"), 21, "Song Two", "Artist B", "Album X", "Band", "Rock", 2, 2001),
				writeTaggedWav(new File(folder, "Album Y/01 Blue Tune.wav"), 22, "Blue Tune", "Artist A", "Album Y", null, "Jazz", 1, 1999) };
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}
}
