// Stand-in for the Crashlytics crash reporting library (not served by the registry). It records
// and sends nothing.
package com.crashlytics.android;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void logException(Throwable throwable) {
	}

	public static void log(String message) {
	}
}
