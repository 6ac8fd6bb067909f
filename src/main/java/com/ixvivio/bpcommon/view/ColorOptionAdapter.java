/*
 * Feeds the accent color dialog one row per ColorOption, in array order: each row shows the
 * option's name and color circle, is dimmed when the option needs a purchase and is not unlocked,
 * and is marked when its color matches the accent that was stored when the adapter was built.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

/** Adapter for ColorOptions, assigned to accent selection Dialog. */
final class ColorOptionAdapter extends BaseAdapter {

    protected ColorOption[] choices;
    protected LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Read once in the constructor, so a later change of the stored accent shows only in a new
     * adapter.
     */
    private int selectedColor;
    private Context c;

    public ColorOptionAdapter(Context context, ColorOption[] items) {
        this.inflater = LayoutInflater.from(context);
        this.typeface = Typefaces.getRegularTypeface(context);
        this.choices = items;
        this.selectedColor = ThemeColors.getStoredAccent(context);
        this.c = context;
    }

    @Override
    public final int getCount() {
        return this.choices.length;
    }

    @Override
    public final Object getItem(int pos) {
        return this.choices[pos];
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports ID 0, so the ID cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and returned in place of any recycled view.
        View v = convertView = inflater.inflate(R.layout.listitem_color, null);

        TextView title = (TextView) v.findViewById(R.id.tv_singlesong_title);
        title.setTypeface(this.typeface);

        ColorOption colorchoice = this.choices[position];
        int color = colorchoice.color;
        // Dims the title to 30% and shows the purchase hint; the one-argument ColorOption
        // constructor sets locked, so such options never take this branch.
        if (!colorchoice.locked
                && colorchoice.purchaseRequired) {
            ViewCompat.setAlpha(title, 0.3F);
            v.findViewById(R.id.tv_singlesong_artist)
                    .setVisibility(View.VISIBLE);

        }
        title.setText(ThemeColors.getColorName(color, c), null);
        ((CircleView) v.findViewById(R.id.img_songlist_art))
                .setColor(ThemeColors.getAccentColorResource(color, c));
        // Compares against the accent read at construction, not the currently stored one.
        if (selectedColor == color) {
            ((ImageView) v.findViewById(R.id.img_songlist_overflow))
                    .setImageResource(com.dd.sdk.R.attr.showAsAction);
        }
        return convertView;
    }
}
