/*
 * Fills the grid on the image-style selection screen. The constructor caches the typeface and
 * inflater, reads the stored style id, and darkens the accent color to mark that style. getView
 * inflates a row per position, shows the style's previous, play and next drawables and its name,
 * and highlights the row whose id matches the stored one.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dd.sdk.R;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;

import java.util.List;

final class AlbumStyleGridAdapter extends BaseAdapter {
	private final Typeface typeface;
	private final LayoutInflater inflater;
	/**
	 * Same list the activity holds, so grid positions map straight back to styles on click.
	 */
	private final List items;
	
	/**
	 * Read once at construction; a style saved later is highlighted only by a new adapter.
	 */
	private int selectedStyle;
	
	@ColorInt
	private final int selectedColor;
	
	private Drawable settingsIcon;
	
	private Context context;
	
	public AlbumStyleGridAdapter(Context c, List items) {
		super();
		this.items = items;
		this.typeface = Typefaces.getRegularTypeface(c);
		this.inflater = LayoutInflater.from(c);
		
		this.selectedStyle = ImageStyle.getStoredStyleId(c);
		// Accent color darkened by the 0.25 factor marks the currently stored style.
		this.selectedColor = ThemeColors.darken(ThemeColors.getAccentColor(c), 0.25f);
		
		settingsIcon = c.getResources().getDrawable(R.attr.showAsAction);
		
		ThemePrefs.getCurrentTheme(c);
		this.context = c;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0; positions, not ids, identify items here.
		return 0;
	}



	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so the holder is
		// rebuilt every time.
		final View v = this.inflater.inflate(com.ms.pluto.player.R.layout.listitem_buttonstyle, null, false);
		
		AlbumStyleViewHolder holder = new AlbumStyleViewHolder();
		holder.titleView = (GridTextView) v.findViewById(com.ms.pluto.player.R.id.tv_grid_title);
		holder.titleView.setTextSize(12);
		holder.titleView.setTypeface(this.typeface);
		
		holder.prevButton = (ImageView) v.findViewById(com.ms.pluto.player.R.id.btn_music_prev);
		holder.playButton = (ImageView) v.findViewById(com.ms.pluto.player.R.id.btn_music_play);
		holder.nextButton = (ImageView) v.findViewById(com.ms.pluto.player.R.id.btn_music_next);
		
		v.setTag(holder);
		
		// Items must be ImageStyle instances, or this cast throws ClassCastException.
		final ImageStyle item = (ImageStyle) this.items.get(position);
		// Only the stored style gets the highlight; every other row gets a fixed background color.
		if(item.getId() == this.selectedStyle)
			v.setBackgroundColor(selectedColor);
		else
			v.setBackgroundColor(0xFF111111);
		
		// The preview icons come from the item itself, so each row shows its own style's buttons.
		holder.prevButton.setImageDrawable(item.getPreviousDrawable(context));
		holder.playButton.setImageDrawable(item.getPlayDrawable(context));
		holder.nextButton.setImageDrawable(item.getNextDrawable(context));
		
		holder.titleView.setText(item.getName(this.context));
		return v;
	}
}
