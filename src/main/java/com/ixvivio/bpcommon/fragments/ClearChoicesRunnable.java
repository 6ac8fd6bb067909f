/*
 * Task that PlaylistMultiChoiceListener posts 100 ms after an action mode ends; its run only
 * fetches the fragment's activity.
 */
package com.ixvivio.bpcommon.fragments;

final class ClearChoicesRunnable implements Runnable {
    final PlaylistMultiChoiceListener listener;

    ClearChoicesRunnable(PlaylistMultiChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.getActivity();
    }
}
