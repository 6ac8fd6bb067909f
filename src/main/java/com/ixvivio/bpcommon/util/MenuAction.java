package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

/**
 * A generic action which can be used in popup windows throughout the app.
 */
public interface MenuAction {

    /**
     * @return the string resource for the title of the action
     *
     *         e.g Play, Add to Playlist, Share etc.
     */
    public int getTitleRes();

    /** Take action on a given state */
    public void execute(FragmentActivity activity, Object state);
}
