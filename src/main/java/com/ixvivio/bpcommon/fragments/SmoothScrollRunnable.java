/*
 * Smoothly scrolls the queue list over 200 ms so the playing row, offset by the header count,
 * lands at the top.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;

final class SmoothScrollRunnable implements Runnable {
    final LoadRecentAlbumsTask task;
    SmoothScrollRunnable(LoadRecentAlbumsTask task) {
        this.task = task;
    }

    @SuppressLint("NewApi")
	public final void run() {
        task.owner.listView.smoothScrollToPositionFromTop(task.position + task.owner.listView.getHeaderViewsCount(), 0, 200);
    }
}
