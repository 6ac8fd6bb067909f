/*
 * Gathers device and interaction signals into a db object, either for a request (the cv overload)
 * or for a view (the View overload), using one la instance held statically and shared by all
 * instances. Each path fetches that la through b(Context, boolean), wraps its work between h() and
 * i(), fills fields from reflected calls, then hands a list of task objects to a(List), which runs
 * them together on la's executor under a time limit. The static fields n, o and t are shared by
 * every instance; t is recorded once and passed to each lo task. b(MotionEvent) and
 * a(StackTraceElement[]) read n directly, so n must already be built before they are called.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class fl extends er {
    private static final String l = fl.class.getSimpleName();
    /**
     * Set by a(Context, boolean) so that t is recorded only on the first call.
     */
    static boolean o = false;
    protected static final Object m = new Object();
    /**
     * Volatile so that the double-checked locking in b(Context, boolean) sees a fully registered
     * la once n is non-null.
     */
    protected static volatile la n = null;
    /**
     * Integer division by 1000 of lf.a(), e.g. 12,345 becomes 12; it is passed to every lo task.
     */
    private static long t = 0;
    /**
     * Copied into signals.b only when non-empty.
     */
    protected String q;
    /**
     * Only takes effect if this instance is the first to create the shared la, since later calls
     * reuse n.
     */
    protected boolean p = false;
    protected boolean r = false;
    protected boolean s = false;

    // Creates the shared instance once and registers the methods it resolves by reflection.
    private static la b(Context context, boolean debugMode) {
        // The outer check avoids taking the lock once n exists; the inner check stops two threads
        // that both saw null from each building a loader.
        if (n == null) {
            synchronized (m) {
                if (n == null) {
                    la loader = la.a(context, "", "", debugMode);
                    List singletonList = Collections.singletonList(Context.class);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    singletonList = Arrays.asList(new Class[]{MotionEvent.class, DisplayMetrics.class});
                    loader.a("", "", singletonList);
                    loader.a("", "", singletonList);
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Collections.emptyList());
                    loader.a("", "", Arrays.asList(new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE}));
                    loader.a("", "", Arrays.asList(new Class[]{StackTraceElement[].class}));
                    loader.a("", "", Arrays.asList(new Class[]{View.class}));
                    // Assigned only after every registration above, so no thread can see a loader
                    // with only some methods registered.
                    n = loader;
                }
            }
        }
        return n;
    }

    /**
     * Calls the looked-up static method with the event and metrics and parses the returned string
     * into an le. It throws kv if the method or event is null, and wraps reflection failures in
     * kv.
     */
    private static le a(la loader, MotionEvent motionEvent, DisplayMetrics displayMetrics) throws kv {
        Method method = loader.a("", "");
        if (method == null || motionEvent == null) {
            throw new kv();
        }
        try {
            return new le((String) method.invoke(null, new Object[]{motionEvent, displayMetrics}));
        } catch (IllegalAccessException e) {
            throw new kv(e);
        } catch (InvocationTargetException e) {
            throw new kv(e);
        }
    }

    protected fl(Context context, String adUnitId) {
        super(context);
        this.q = adUnitId;
        this.p = false;
    }

    protected fl(Context context, String adUnitId, boolean debugMode) {
        super(context);
        this.q = adUnitId;
        this.p = debugMode;
    }

    /**
     * Class-level synchronization plus the o guard mean that later calls neither reset t nor
     * rebuild n, whatever debugMode they pass.
     */
    protected static synchronized void a(Context context, boolean debugMode) {
        if (!o) {
            t = lf.a() / 1000;
            n = b(context, debugMode);
            o = true;
        }
    }

    @Override
    protected final db a(Context context, cv params) {
        db signals = new db();
        if (!TextUtils.isEmpty(this.q)) {
            signals.b = this.q;
        }
        la loader = b(context, this.p);
        // h() and i() enclose the whole collection, so the task run in a(loader, signals, params)
        // finishes before i() is called.
        loader.h();
        a(loader, signals, params);
        loader.i();
        return signals;
    }

    @Override
    protected db a(Context context, View view) {
        db signals = new db();
        if (!TextUtils.isEmpty(this.q)) {
            signals.b = this.q;
        }
        la loader = b(context, this.p);
        loader.h();
        // A kv thrown anywhere in this block leaves the remaining motion and touch fields unset,
        // but collection goes on below.
        try {
            le motionSignals = a(loader, this.a, this.k);
            signals.n = motionSignals.a;
            signals.o = motionSignals.b;
            signals.p = motionSignals.c;
            // The d and e values are copied only when j is set.
            if (this.j) {
                signals.D = motionSignals.d;
                signals.E = motionSignals.e;
            }
            // The bv flag turns on every optional group checked in this method except the my task,
            // which depends on bK alone.
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bA)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
                dc touchInfo = new dc();
                le collectTouchSignals = b(this.a);
                touchInfo.a = collectTouchSignals.a;
                touchInfo.b = collectTouchSignals.b;
                touchInfo.h = collectTouchSignals.c;
                if (this.j) {
                    touchInfo.c = collectTouchSignals.e;
                    touchInfo.e = collectTouchSignals.d;
                    // The f value is turned into a 0/1 flag: any non-zero value gives 1.
                    touchInfo.g = collectTouchSignals.f.longValue() != 0 ? 1 : 0;
                    // This guard prevents division by zero. For example, i = 30 and d = 4 gives
                    // 7.5, which rounds to 8. touchInfo.d becomes null when k is null.
                    if (d > 0) {
                        touchInfo.d = k != null ? Long.valueOf(Math.round(((double) i) / ((double) d))) : null;
                        touchInfo.f = Math.round(((double) h) / ((double) d));
                    }
                    touchInfo.j = collectTouchSignals.i;
                    touchInfo.i = collectTouchSignals.j;
                    touchInfo.k = collectTouchSignals.k.longValue() != 0 ? 1 : 0;
                    if (g > 0) {
                        touchInfo.l = g;
                    }
                }
                signals.W = touchInfo;
            }
        } catch (kv e) {
        }
        // Each counter is copied only when positive, so fields are left unset rather than set to
        // zero.
        if (c > 0) {
            signals.I = c;
        }
        if (d > 0) {
            signals.H = d;
        }
        if (e > 0) {
            signals.G = e;
        }
        if (f > 0) {
            signals.J = f;
        }
        try {
            // The last buffered event is left out. For example, 4 events give a 3-entry array for
            // indices 0 to 2, while 0 or 1 events give no array at all.
            int size = this.b.size() - 1;
            if (size > 0) {
                signals.X = new dc[size];
                for (int i = 0; i < size; i++) {
                    le eventSignals = a(loader, (MotionEvent) this.b.get(i), this.k);
                    dc eventInfo = new dc();
                    eventInfo.a = eventSignals.a;
                    eventInfo.b = eventSignals.b;
                    signals.X[i] = eventInfo;
                }
            }
        } catch (kv e) {
            // One failing event drops the whole array instead of leaving it partly filled.
            signals.X = null;
        }
        final List tasks = new ArrayList();
        // With no executor, the list stays empty and a(List) does nothing.
        if (loader.c != null) {
            // j is read once and given to every task, so all tasks in this batch share the same
            // value.
            int j = loader.j();
            tasks.add(new lq(loader, signals));
            tasks.add(new lt(loader, "", "", signals, j));
            tasks.add(new lo(loader, "", "", signals, t, j));
            tasks.add(new ln(loader, "", "", signals, j));
            tasks.add(new lh(loader, "", "", signals, j));
            tasks.add(new lr(loader, "", "", signals, j));
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bG)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
                tasks.add(new lm(loader, "", "", signals, j));
            }
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bz)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
                tasks.add(new mv(loader, "", "", signals, j));
            }
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bE)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
                tasks.add(new ly(loader, "", "", signals, j));
            }
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bJ)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
                // The stack trace is captured here on the calling thread, before the task runs on
                // the executor.
                tasks.add(new lx(loader, "", "", signals, j, new Throwable().getStackTrace()));
            }
            if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bK)).booleanValue()) {
                tasks.add(new my(loader, "", "", signals, j, view));
            }
        }
        a(tasks);
        loader.i();
        return signals;
    }

    /**
     * Only builds the list for the request path; it does not run anything. a(loader, signals,
     * params) runs the list.
     */
    protected List b(la loader, db signals, cv params) {
        int j = loader.j();
        List tasks = new ArrayList();
        // Computed once and passed to lj, instead of deciding whether lj is added at all.
        boolean flagEnabled = ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bu)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue();
        tasks.add(new lj(loader, "", "", signals, j, flagEnabled, params));
        tasks.add(new lo(loader, "", "", signals, t, j));
        tasks.add(new lt(loader, "", "", signals, j));
        tasks.add(new lw(loader, "", "", signals, j));
        tasks.add(new ma(loader, "", "", signals, j));
        tasks.add(new li(loader, "", "", signals, j));
        tasks.add(new lm(loader, "", "", signals, j));
        tasks.add(new ls(loader, "", "", signals, j));
        tasks.add(new lh(loader, "", "", signals, j));
        tasks.add(new ln(loader, "", "", signals, j));
        tasks.add(new lr(loader, "", "", signals, j));
        if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bx)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
            tasks.add(new mv(loader, "", "", signals, j));
        }
        if (((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bC)).booleanValue() || ((Boolean) com.google.android.gms.ads.internal.be.q().a(ui.bv)).booleanValue()) {
            tasks.add(new ly(loader, "", "", signals, j));
        }
        return tasks;
    }

    /**
     * Skips building and running the tasks when the shared loader has no executor.
     */
    protected void a(la loader, db signals, cv params) {
        if (loader.c != null) {
            a(b(loader, signals, params));
        }
    }

    // Runs the tasks on the shared executor, bounded by the configured timeout.
    protected static void a(List list) {
        // Returns without doing anything if the shared loader has not been built or there are no
        // tasks.
        if (n != null) {
            ExecutorService executorService = n.c;
            if (executorService != null && !list.isEmpty()) {
                try {
                    // invokeAll blocks until every task completes or the timeout from ui.bq
                    // elapses, and cancels any task that has not finished. The returned futures
                    // are ignored, so task results and exceptions are dropped.
                    executorService.invokeAll(list, ((Long) com.google.android.gms.ads.internal.be.q().a(ui.bq)).longValue(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // The formatted text is discarded; an interrupt only ends the wait, and the
                    // method returns normally.
                    String.format("class methods got exception: %s", new Object[]{lf.a(e)});
                }
            }
        }
    }

    @Override
    protected final le b(MotionEvent motionEvent) throws kv {
        // Looks up the method through n instead of a loader parameter, so it depends on n having
        // been built. It uses this.k as the metrics, as the static helper does.
        Method method = n.a("", "");
        if (method == null || motionEvent == null) {
            throw new kv();
        }
        try {
            return new le((String) method.invoke(null, new Object[]{motionEvent, this.k}));
        } catch (IllegalAccessException e) {
            throw new kv(e);
        } catch (InvocationTargetException e) {
            throw new kv(e);
        }
    }

    @Override
    protected final long a(StackTraceElement[] elements) throws kv {
        // The string returned by the reflected call is parsed by ky, and only its a field is
        // returned. A null method or null elements array causes kv.
        Method method = n.a("", "");
        if (method == null || elements == null) {
            throw new kv();
        }
        try {
            return new ky((String) method.invoke(null, new Object[]{elements})).a;
        } catch (IllegalAccessException e) {
            throw new kv(e);
        } catch (InvocationTargetException e) {
            throw new kv(e);
        }
    }
}
