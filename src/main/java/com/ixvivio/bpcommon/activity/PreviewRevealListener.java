package com.ixvivio.bpcommon.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the button row when the delayed circular reveal starts, as the undelayed branch of
 * AlbumPreviewTask does at once.
 */
final class PreviewRevealListener extends AnimatorListenerAdapter {
	final AlbumPreviewTask task;

	PreviewRevealListener(AlbumPreviewTask task) {
		this.task = task;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		task.activity.buttonLayout.setVisibility(View.VISIBLE);
	}
}
