package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.ms.pluto.player.R;

/**
 * Image style ID 8, shared through getInstance(). getStyleName builds throwaway copies through the
 * public constructor.
 */
public class W10ImageStyle extends ImageStyle {

    public W10ImageStyle() {
    }

    private static W10ImageStyle instance;

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static W10ImageStyle getInstance() {
        if (instance == null) {
            synchronized (W10ImageStyle.class) {
                if (instance == null) {
                    instance = new W10ImageStyle();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        return 8;
    }

    @Override
    public final String getName(Context context) { return "W10"; }

    @Override
    public final int getFourthImageRes() {
        // First to fourth: the play, paused, next and previous images.
        return R.drawable.btn_w10_prev;
    }

    @Override
    public final int getThirdImageRes() {
        return R.drawable.btn_w10_next;
    }

    @Override
    public final int getFirstImageRes() {
        return R.drawable.btn_w10_play;
    }

    @Override
    public final int getSecondImageRes() {
        return R.drawable.btn_w10_paused;
    }
}
