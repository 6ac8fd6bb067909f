package com.ixvivio.bpcommon.view;

/**
 * Per-page bookkeeping; position is the adapter index that IndexComparator sorts by.
 */
final class ItemInfo2 {
    float offset;       
    /** 
     * Index from the adapter.
     */
    int position;       
    /** 
     * Generic data object from the adapter.
     */
    Object object;      
    float widthFactor;	
    
    boolean scrolling;
}
