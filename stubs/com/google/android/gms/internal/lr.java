// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

import java.util.concurrent.Callable;

final class lr implements Callable<Void> {
	lr(la loader, String className, String methodName, db signals, int index) {
	}

	@Override
	public Void call() {
		return null;
	}
}
