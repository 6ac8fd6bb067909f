package com.ixvivio.bpcommon.view;

/** Color definition used for accent colors. */
final class ColorChoice {

    int color;
    boolean purchaseRequired;
    boolean locked;

    /** Create new ColorChoice. */
    public ColorChoice(int c, boolean pro) {
        this.color = c;
        this.purchaseRequired = pro;
    }

    /**
     * Create new ColorChoice that never requires a purchase.
     */
    public ColorChoice(int c) {
        // Choices built here are locked and never dimmed.
        this.color = c;
        this.purchaseRequired = false;
        this.locked = true;
    }
}
