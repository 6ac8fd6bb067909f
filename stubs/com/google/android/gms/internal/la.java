// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** Loader of the signal methods; this stand-in has none and no executor. */
final class la {
	ExecutorService c;

	static la a(Context context, String dexName, String key, boolean debugMode) {
		return new la();
	}

	void a(String className, String methodName, List parameterTypes) {
	}

	Method a(String className, String methodName) {
		return null;
	}

	void h() {
	}

	void i() {
	}

	int j() {
		return 0;
	}
}
