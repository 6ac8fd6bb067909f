// Stand-in for an ads SDK internal type (com.google.android.gms.internal, not served by the
// registry), only so that du, dv, dw and fl compile; it does nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class er {
	protected MotionEvent a;
	protected List b = new ArrayList();
	protected long c, d, e, f, g, h, i;
	protected boolean j;
	protected DisplayMetrics k;

	protected er(Context context) {
	}

	protected abstract db a(Context context, cv params);

	protected abstract db a(Context context, View view);

	protected abstract le b(MotionEvent motionEvent) throws kv;

	protected abstract long a(StackTraceElement[] elements) throws kv;
}
