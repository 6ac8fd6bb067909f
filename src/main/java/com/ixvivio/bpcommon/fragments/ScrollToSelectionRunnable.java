/*
 * Jumps the queue list straight to the playing row, offsetting the task's position by the header
 * count so headers are skipped.
 */
package com.ixvivio.bpcommon.fragments;

//============ Scroll Runnables =============
final class ScrollToSelectionRunnable implements Runnable {
    final LoadRecentAlbumsTask task;
    ScrollToSelectionRunnable(LoadRecentAlbumsTask task) {
        this.task = task;
    }

    public final void run() {
        task.owner.listView.setSelection(task.position + task.owner.listView.getHeaderViewsCount());
    }
}
