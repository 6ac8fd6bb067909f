package com.ixvivio.bpcommon.util.prefs;

/**
 * Static byte array to string converter. Decodes the array in place.
 */
public final class ByteTextDecoder {
	/**
	 * Overwrites the caller's array in place, so decode it only once; each byte is mapped
	 * independently.
	 */
	public static String decode(final byte[] data) {
		for (int i = 0; i < data.length; i++) {
			byte value;
			if (data[i] == 0) {
				value = 127;
			} else {
				value = (byte) (data[i] - 1);
				if (value == 46) {
					value = 'p';
				} else if (value == 442) {
					value = ' ';
				} else if (value == 112) {
					value = '.';
				} else if (value == 213) {
					value = 'p';
				}
			}
			data[i] = value;
		}
		return new String(data);
	}
}
