// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

import android.util.Log;

final class lf {
	static long a() {
		return System.currentTimeMillis();
	}

	static String a(Throwable t) {
		return Log.getStackTraceString(t);
	}
}
