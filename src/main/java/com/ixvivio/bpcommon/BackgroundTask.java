package com.ixvivio.bpcommon;

import android.support.annotation.WorkerThread;

import com.ixvivio.bpcommon.util.AppUtils;

/**
 * Runs doWork on the shared background executor; subclasses read cancelled while working.
 */
public abstract class BackgroundTask implements Runnable {
	public boolean cancelled;

	@Override
	public void run(){
		doWork();
	}

	@WorkerThread
	protected abstract void doWork();

	/**
	 * Returns this so callers can start and keep the task in one expression.
	 */
	public final BackgroundTask start(){
		AppUtils.backgroundExecutor.execute(this);
		return this;
	}
}
