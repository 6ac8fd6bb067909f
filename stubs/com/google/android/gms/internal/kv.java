// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

class kv extends Exception {
	private static final long serialVersionUID = 1L;

	kv() {
	}

	kv(Throwable cause) {
		super(cause);
	}
}
