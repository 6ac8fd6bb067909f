/*
 * Callback that receives a selected position as an integer index.
 */
package com.ixvivio.bpcommon.activity;

public interface OnPositionSelectedListener
{

    public abstract void onPositionSelected(int i);
}
