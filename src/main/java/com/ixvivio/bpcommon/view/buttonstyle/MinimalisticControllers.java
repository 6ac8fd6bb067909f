package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.ms.pluto.player.R;

/**
 * Image style ID 4, the buttons of MinimalisticTheme, shared through getInstance(). getStyleName
 * builds throwaway copies through the public constructor.
 */
public class MinimalisticControllers extends ImageStyle {

    public MinimalisticControllers() {
    }

    private static MinimalisticControllers instance;

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static MinimalisticControllers getInstance() {
        if (instance == null) {
            synchronized (MinimalisticControllers.class) {
                if (instance == null) {
                    instance = new MinimalisticControllers();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        return 4;
    }

    @Override
    public final String getName(Context context) { return "Minimalistic"; }

    @Override
    public final int getFourthImageRes() {
        // First to fourth: the play, paused, next and previous images.
        return R.drawable.btn_min_prev;
    }

    @Override
    public final int getThirdImageRes() {
        return R.drawable.btn_min_next;
    }

    @Override
    public final int getFirstImageRes() {
        return R.drawable.btn_min_play;
    }

    @Override
    public final int getSecondImageRes() {
        return R.drawable.btn_min_paused;
    }
}
