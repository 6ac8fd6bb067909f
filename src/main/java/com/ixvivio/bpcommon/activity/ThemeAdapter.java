/*
 * Supplies grid cells for a list of Theme objects, each showing the theme's image and its name in
 * the regular typeface. Cells are recycled through a ThemeViewHolder2 kept as the view tag. The
 * theme equal to the saved current theme gets a darkened accent background and, on Android M and
 * later, a foreground overlay. The item at selectedIndex has its image shown desaturated and
 * dimmed.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dd.sdk.R;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.ThemeColors;

import java.util.List;

final class ThemeAdapter extends BaseAdapter
{
    private final Typeface typeface;

    private final LayoutInflater inflater;
    private final com.ixvivio.bpcommon.theme.Theme currentTheme;
    @ColorInt
    private final int highlightColor;
    private final int selectedIndex;
    private final boolean initialized;
    private final List items;
    private Drawable selectedForeground;

    @TargetApi(Build.VERSION_CODES.M)
    public ThemeAdapter(Context c, List items, int selectedIndex)
    {

        this.items = items;
        typeface = Typefaces.getRegularTypeface(c);
        this.selectedIndex = selectedIndex;
        inflater = LayoutInflater.from(c);
        currentTheme = ThemePrefs.getCurrentTheme(c);
        // The accent color is darkened by a factor of 0.25 to mark the current theme's cell, and
        // it is computed once here rather than for every cell.
        highlightColor = ThemeColors.darken(ThemeColors.getAccentColor(c), 0.25f);
        selectedForeground = c.getResources().getDrawable(R.attr.showAsAction);
        initialized = true;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        ThemeViewHolder2 holder;
        // Inflation and child lookups happen only for new cells, and the fixed text size and
        // typeface set then are kept when the cell is reused.
        if (convertView == null)
        {
            convertView = inflater.inflate(com.ms.pluto.player.R.layout.listitem_grid_theme, null, false);
            holder = new ThemeViewHolder2();
            holder.titleView = (GridTextView) convertView.findViewById(com.ms.pluto.player.R.id.tv_grid_title);
            holder.titleView.setTextSize(12);
            holder.titleView.setTypeface(typeface);
            holder.artView = (ImageView) convertView.findViewById(com.ms.pluto.player.R.id.img_grid_art);
            convertView.setTag(holder);
        }
        else
            holder = (ThemeViewHolder2) convertView.getTag();
        Theme ad = (Theme) items.get(position);
        // Both branches set the background and foreground because a recycled cell may still carry
        // the highlight from another theme.
        if (ad.equals(currentTheme))
        {
            convertView.setBackgroundColor(highlightColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                convertView.setForeground(selectedForeground);
                convertView.setForegroundGravity(Gravity.CENTER);
            }
        }
        else
        {
            convertView.setBackgroundColor(0xff111111);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                convertView.setForeground(null);
            }
        }

        try
        {
            // If decoding the image runs out of memory, the cell shows no image and the error is
            // logged instead of escaping getView.
            holder.artView.setImageResource(ad.getDrawableResId());
        }
        catch (OutOfMemoryError err)
        {
            holder.artView.setImageDrawable(null);
            AppUtils.logException(err);
        }

        // Position, not theme equality, decides this look: saturation 0 turns the image grayscale
        // and alpha 0.6 dims it, while other cells reset both because views are reused.
        if (selectedIndex == position)
        {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.artView.setColorFilter(filter);
            holder.artView.setAlpha(0.6f);
        }
        else
        {
            holder.artView.setColorFilter(null);
            holder.artView.setAlpha(1f);
        }
        holder.titleView.setText(ad.getName());

        return convertView;
    }
}
