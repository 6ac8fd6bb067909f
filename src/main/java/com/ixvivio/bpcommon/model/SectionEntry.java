/*
 * Track subclass whose title holds the given text and whose type id is 4.
 */
package com.ixvivio.bpcommon.model;

public final class SectionEntry extends Track {
    public SectionEntry() {}

    public SectionEntry(String desc) {
        title = desc;
    }

    @Override
    public final int getTypeId() {
        return 4;
    }
}
