package com.ixvivio.bpcommon.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;

/**
 * End of the fade-out before another folder (deeper or the parent) is shown. If it is still loading, the list stays
 * hidden and the progress shows until FileSelectTask.onPostExecute fades the list back in.
 */
final class FadeOutLoadListener implements Animation.AnimationListener {

    final FileSelectTask task;

    FadeOutLoadListener(FileSelectTask task) {
        this.task = task;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // A finished task has already shown the new folder, which must stay visible.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.activity.fileList.setVisibility(View.INVISIBLE);
            if (task.activity.loadingProgress != null) {
                task.activity.loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
