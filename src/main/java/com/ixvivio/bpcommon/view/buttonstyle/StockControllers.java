package com.ixvivio.bpcommon.view.buttonstyle;

import android.content.Context;

import com.dd.sdk.R;

/**
 * Image style ID 2, the buttons of StockTheme and Stock2Theme, shared through getInstance().
 * getStyleName builds throwaway copies through the public constructor.
 */
public class StockControllers extends ImageStyle {

    public StockControllers() {
    }

    private static StockControllers instance;

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static StockControllers getInstance() {
        if (instance == null) {
            synchronized (StockControllers.class) {
                if (instance == null) {
                    instance = new StockControllers();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getId() {
        return 2;
    }

    @Override
    public final String getName(Context context) { return "Stock"; }

    @Override
    public final int getFourthImageRes() {
        // First to fourth: the play, paused, next and previous images.
        return R.attr.layout_constraintHeight_max;
    }

    @Override
    public final int getThirdImageRes() {
        return R.attr.layout_constraintGuide_end;
    }

    @Override
    public final int getFirstImageRes() {
        return R.attr.layout_constraintHeight_default;
    }

    @Override
    public final int getSecondImageRes() {
        return R.attr.layout_constraintGuide_percent;
    }
}
