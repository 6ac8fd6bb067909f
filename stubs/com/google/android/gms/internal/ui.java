// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

/** A flag and its default value. */
public final class ui {
	public static final ui bA = new ui(Boolean.FALSE);
	public static final ui bv = new ui(Boolean.FALSE);
	public static final ui bG = new ui(Boolean.FALSE);
	public static final ui bz = new ui(Boolean.FALSE);
	public static final ui bE = new ui(Boolean.FALSE);
	public static final ui bJ = new ui(Boolean.FALSE);
	public static final ui bK = new ui(Boolean.FALSE);
	public static final ui bu = new ui(Boolean.FALSE);
	public static final ui bx = new ui(Boolean.FALSE);
	public static final ui bC = new ui(Boolean.FALSE);
	/** Timeout in milliseconds. */
	public static final ui bq = new ui(Long.valueOf(0L));

	public final Object a;

	private ui(Object defaultValue) {
		a = defaultValue;
	}
}
