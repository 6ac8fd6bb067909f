// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

final class ky {
	long a;

	ky(String signals) {
	}
}
