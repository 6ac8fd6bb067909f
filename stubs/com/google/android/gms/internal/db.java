// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

final class db {
	String b;
	Long n, o, p, D, E, G, H, I, J;
	dc W;
	dc[] X;
}
