// Stand-in for the analytics library the app used under the obfuscated name com.google.a.a.a.n
// (not served by the registry). It records and sends nothing.
package com.google.a.a.a;

import android.app.Activity;

public final class n {
	private static final n INSTANCE = new n();

	private n() {
	}

	/** The tracker that follows activity starts and stops. */
	public static n a() {
		return INSTANCE;
	}

	/** The tracker that takes events. */
	public static n b() {
		return INSTANCE;
	}

	/** Activity started. */
	public void a(Activity activity) {
	}

	/** Activity stopped. */
	public void b(Activity activity) {
	}

	/** An event: category, action, label, value. */
	public void a(String category, String action, String label, Long value) {
	}
}
