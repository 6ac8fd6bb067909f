/*
 * Threads are named "ExtraWorker - n", where n counts up from 0, one step per call.
 */
package com.ixvivio.bpcommon.util;

import java.util.concurrent.ThreadFactory;

// Creates numbered worker threads
final class WorkerThreadFactory implements ThreadFactory {
	int threadCount = 0;

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "ExtraWorker - " + threadCount++);
	}
}
