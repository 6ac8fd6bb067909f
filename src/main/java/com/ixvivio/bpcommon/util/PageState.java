package com.ixvivio.bpcommon.util;

public final class PageState {
    public int startPadded, endPadded, mode = 1;
    public boolean dragging = false;

    /**
     * Each padding flag is 1 when set and 0 otherwise. mode starts at 1.
     */
    public PageState(boolean start, boolean end) { if(start) startPadded = 1; if(end) endPadded = 1; }

    public final boolean isModeTwo() {return mode == 2;}
}
