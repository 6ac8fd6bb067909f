// Stand-in for an ads SDK internal type (com.google.android.gms.ads.internal, not served by the
// registry), only so that com.google.android.gms.internal.fl compiles: flags read as their defaults.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ui;

public final class be {
	private static final be INSTANCE = new be();

	public static be q() {
		return INSTANCE;
	}

	public Object a(ui flag) {
		return flag.a;
	}
}
