// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

import android.view.View;

import java.util.concurrent.Callable;

final class my implements Callable<Void> {
	my(la loader, String className, String methodName, db signals, int index, View view) {
	}

	@Override
	public Void call() {
		return null;
	}
}
