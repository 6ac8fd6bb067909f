/*
 * Plays one Animation, loaded from resources once at construction, on whatever view is passed in,
 * reusing that same instance for every call.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dd.sdk.R;

/** Wrapper holding a loaded view Animation */
public final class ResourceAnimator implements ViewAnimator {
    private Animation anim;
    
    public ResourceAnimator(Context c) {
        anim = AnimationUtils.loadAnimation(c, R.dimen.abc_select_dialog_padding_start_material);
    }

    @Override
    public final void animate(View v) {
        // Rewinds the shared Animation so a repeat call replays it from the start.
        anim.reset();
        v.startAnimation(anim);
    }
}
