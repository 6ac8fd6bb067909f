package com.ixvivio.bpcommon.view;

/** Color definition used for accent colors. */
final class ColorOption {

    int color;
    boolean purchaseRequired;
    boolean locked;

    /** Create new ColorOption. */
    public ColorOption(int c, boolean pro) {
        this.color = c;
        this.purchaseRequired = pro;
    }

    /**
     * Create new ColorOption that never requires a purchase.
     */
    public ColorOption(int c) {
        // Choices built here are locked and never dimmed.
        this.color = c;
        this.purchaseRequired = false;
        this.locked = true;
    }
}
