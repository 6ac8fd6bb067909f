/*
 * Keeps a named set of equalizer band levels as a one-line text file "<name>.preset" in a
 * "BlackPlayer/Equalizer Presets" folder on external storage. Presets are captured from a live
 * Equalizer by fromEqualizer, written by saveToFile, read back by fromFile and loadAll, and pushed
 * to an Equalizer by applyTo. Each file operation rebuilds its path from getPresetDirectory and
 * the current name, so the name and the file on disk must change together. When the directory is
 * unavailable, saving, renaming and deleting return false and loading adds nothing. Errors are
 * caught and passed to AppUtils rather than thrown.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Equalizer preset stored as a file in the preset directory.
 */
public final class EqualizerPreset implements PresetItem, Comparable<EqualizerPreset> {
	/**
	 * Array of band levels.
	 */
	@NonNull
	public final short[] bandLevels;

	/**
	 * Mutable only so rename can update it. It is also the file stem, the sort key and part of
	 * equals and hashCode.
	 */
	@NonNull
	public String name;

	/**
	 * Compares names ignoring case, which is the order loadAll sorts into, so "bass" comes before
	 * "Rock".
	 */
	@Override
	public final int compareTo(final EqualizerPreset another) {
		return name.compareToIgnoreCase(another.name);
	}

	/**
	 * Private, so in this class instances come only from fromEqualizer or fromFile. The band array
	 * is stored as given.
	 */
	private EqualizerPreset(@NonNull final short[] bandLevels, @NonNull final String name) {
		this.bandLevels = bandLevels;
		this.name = name;
	}

	@NonNull
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * Returns true at once when the target path is already this preset's file. Otherwise any other
	 * file with the new name is deleted first, and the rename is abandoned if that deletion fails.
	 * The name changes only after the file move succeeds, so a failed move leaves the object
	 * matching the disk.
	 */
	public final boolean rename(final String newName) {
		boolean result = false;
		try {
			final File oldFile = new File(getFilePath());
			final File newFile = new File(oldFile.getParentFile(), newName + ".preset");
			if (newFile.equals(oldFile)) {
				result = true;
			} else if (!(newFile.exists() && !newFile.delete())) {
				if (oldFile.renameTo(newFile)) {
					name = newName;
					result = true;
				}
			}
		} catch (final Throwable e) {
			AppUtils.logException(e);
		}
		return result;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	/**
	 * Apply this equalizer preset to an equalizer.
	 *
	 * @return true if applied.
	 */
	public final boolean applyTo(final Equalizer equalizer) {
		// Band index i is used directly as the equalizer's band number. If setBandLevel throws
		// partway through, the earlier bands keep their new levels and false is returned.
		boolean result = false;
		if (equalizer != null) {
			try {
				for (int i = 0; i < bandLevels.length; i++) {
					equalizer.setBandLevel((short) i, bandLevels[i]);
				}
				new StringBuilder().append(name).append(" Equalizer preset loaded.");
				result = true;
			} catch (final Throwable e) {
				AppUtils.logException(e);
			}
		}
		return result;
	}

	@Override
	public final boolean equals(final Object o) {
		// Band levels are compared by content and the name case-sensitively, unlike compareTo,
		// which ignores case.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final EqualizerPreset that = (EqualizerPreset) o;

		if (!Arrays.equals(bandLevels, that.bandLevels)) return false;
		return name.equals(that.name);

	}

	@Override
	public final int hashCode() {
		int result = Arrays.hashCode(bandLevels);
		result = 31 * result + name.hashCode();
		return result;
	}

	public final boolean deleteFile() {
		boolean result = false;
		try {
			// With no preset directory, getFilePath yields null and the File constructor throws,
			// so the error handler runs and false is returned.
			final File file = new File(getFilePath());
			result = file.delete();
		} catch (final Throwable e) {
			AppUtils.handleError();
		}
		return result;
	}

	@Nullable
	public final String getFilePath() {
		final File dir = getPresetDirectory();
		return dir == null ? null : new File(dir, name + ".preset").getAbsolutePath();
	}

	/**
	 * Writes the band levels joined by ';' and ended with a newline, so {300, -150, 0} becomes
	 * "300;-150;0\n". Any existing file is deleted first so that createNewFile can succeed. If
	 * createNewFile still returns false, nothing is written and false is returned.
	 */
	public final boolean saveToFile() {
		boolean result = false;
		final File presetDirectory = getPresetDirectory();
		if (presetDirectory != null) {
			final File presetFile = new File(presetDirectory, name + ".preset");
			if (presetFile.exists()) presetFile.delete();
			try {
				if (presetFile.createNewFile()) {
					final FileOutputStream out = new FileOutputStream(presetFile);
					String str = null;
					for (final short bandLevel : bandLevels) {
						if (str == null) {
							str = String.valueOf(bandLevel);
						} else {
							str = str + ";" + String.valueOf(bandLevel);
						}
					}
					try {
						out.write((str + '\n').getBytes());
					} finally {
						// Closed in finally so the stream is released even if the write throws.
						out.close();
					}
					result = true;
				}
			} catch (final Throwable e) {
				AppUtils.logException(e);
			}
		}
		return result;
	}

	@Nullable
	public static EqualizerPreset fromEqualizer(final Equalizer equalizer, final String name) {
		EqualizerPreset result = null;
		// Returns null for a null equalizer or for a name that AppUtils.isEmptyString reports as
		// empty.
		if (equalizer != null && !AppUtils.isEmptyString(name)) {
			try {
				// Reads every band the equalizer reports; a failure is logged, and null is
				// returned.
				final short[] bandLevels = new short[equalizer.getNumberOfBands()];
				for (int i = 0; i < bandLevels.length; i++) {
					bandLevels[i] = equalizer.getBandLevel((short) i);
				}
				result = new EqualizerPreset(bandLevels, name);
			} catch (final Throwable e) {
				AppUtils.logException(e);
			}
		}
		return result;
	}

	@Nullable
	public static EqualizerPreset fromFile(@Nullable final File file) {
		EqualizerPreset result = null;
		if (file != null && file.canRead()) {
			String name = file.getName();
			// Accepts readable files whose names end in "preset". The name is what comes before
			// the last dot, so "Rock.preset" gives "Rock".
			if (name.endsWith("preset")) {
				if (name.contains(".")) {
					name = name.substring(0, name.lastIndexOf('.'));
				}
				try {
					final BufferedReader in = new BufferedReader(new FileReader(file));
					final String line;
					try {
						line = in.readLine();
					} finally {
						in.close();
					}
					// An empty file has no band levels.
					if (line != null) {
						// Only the first line is used, split on ';' to match saveToFile's format.
						// An array that AppUtils.isEmptyShortArray reports as empty gives null.
						final short[] bandLevels = AppUtils.parseShortArray(line.split(";"));
						result = AppUtils.isEmptyShortArray(bandLevels) ? null : new EqualizerPreset(bandLevels, name);
					}
				} catch (final IOException e) {
					AppUtils.logException(e);
				}
			}
		}
		return result;
	}

	@NonNull
	public static List loadAll(List presetList) {
		if (presetList == null) presetList = new ArrayList<>();
		if (!AppUtils.useStaticColorFilter) {
			final File dir = getPresetDirectory();
			if (dir != null) {
				final File[] presets = dir.listFiles();
				if (!AppUtils.isEmptyObjectArray(presets)) {
					final List<EqualizerPreset> loaded = new ArrayList<>(presets.length);
					for (final File file : presets) {
						final EqualizerPreset preset = fromFile(file);
						if (preset != null) {
							loaded.add(preset);
						}
					}
					// Only the newly loaded presets are sorted, so entries already in presetList
					// stay ahead of them in their original order.
					Collections.sort(loaded);
					for (final EqualizerPreset preset : loaded) {
						presetList.add(preset);
					}
				}
			}
		}
		return presetList;
	}

	@Nullable
	private static File getPresetDirectory() {
		File result = null;
		// Creates the folders when needed and ignores the mkdirs results. The directory is
		// returned only if it is readable afterwards; otherwise, or when storage is unreadable,
		// the result is null.
		final File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null && sdcard.canRead()) {
			final File folder = new File(sdcard.getAbsolutePath() + File.separator + "BlackPlayer");
			//noinspection ResultOfMethodCallIgnored
			folder.mkdirs();
			final File presetDirectory = new File(folder.getAbsolutePath() + File.separator + "Equalizer Presets");
			//noinspection ResultOfMethodCallIgnored
			presetDirectory.mkdirs();
			if (presetDirectory.canRead()) {
				result = presetDirectory;
			}
		}
		return result;
	}
}
