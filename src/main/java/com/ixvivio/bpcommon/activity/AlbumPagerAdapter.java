/*
 * Pager adapter backed by a list of ready-made fragments that setItems replaces as a whole. The
 * count and the items come straight from that list, and getItemPosition lets the pager drop or
 * move pages after a swap. Index and state exceptions from the base class's update and
 * primary-item calls are logged instead of thrown.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.Collections;
import java.util.List;

public final class AlbumPagerAdapter extends FragmentStatePagerAdapter
{
    public final int getCount()
    {
        return items.size();
    }

    public final void finishUpdate(ViewGroup viewgroup)
    {
        try
        {
            super.finishUpdate(viewgroup);
        }
        catch(IndexOutOfBoundsException indexoutofboundsexception)
        {
            AppUtils.logException(indexoutofboundsexception);
        }
        catch(IllegalStateException illegalstateexception)
        {
            AppUtils.logException(illegalstateexception);
        }
    }

    public final void setPrimaryItem(ViewGroup viewgroup, int i, Object obj)
    {
        try
        {
            super.setPrimaryItem(viewgroup, i, obj);
        }
        catch(IndexOutOfBoundsException indexoutofboundsexception)
        {
            AppUtils.logException(indexoutofboundsexception);
        }
    }

    public final Fragment getItem(int i)
    {
        return (Fragment)items.get(i);
    }

    AlbumPagerAdapter(FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        // Starts empty, so getCount is 0 until setItems is called.
        items = Collections.emptyList();
    }

    public final void setItems(List list)
    {
        items = list;
        try
        {
            notifyDataSetChanged();
        }
        catch(IllegalStateException | NullPointerException e)
        {
            AppUtils.logException(e);
        }
    }

    public final int getItemPosition(Object obj)
    {
        obj = (Fragment)obj;
        // A missing fragment gives -1, which maps to POSITION_NONE (-2) so the pager removes that
        // page; e.g. after setItems([B, A]), fragment A is reported at 1 and a dropped fragment C
        // is removed.
        int i = items.indexOf(obj);
        if(i < 0)
            return -2;
        else
            return i;
    }

    private List items;
}
