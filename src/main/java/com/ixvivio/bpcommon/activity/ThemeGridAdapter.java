/*
 * Fills the grid of button background styles, each previewed under the same icons. The constructor
 * reads the stored style id, darkens the accent color for the selected row, and loads the settings
 * icon. It also takes the previous, next and play bitmaps from the image style resolved for the
 * current theme. getView builds each row from these, adds a color-picker icon for styles with a
 * custom color, and sets the three state drawables as button backgrounds. context is
 * package-visible because ColorPickerClickListener and ColorPickedCallback read it.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ms.pluto.player.R;

import java.util.List;

final class ThemeGridAdapter extends BaseAdapter {
	private final Typeface typeface;
	private final LayoutInflater inflater;
	/**
	 * Items must be BackgroundStyle instances, in the same order as the activity's list.
	 */
	private final List items;
	
	/**
	 * Read once here; notifyDataSetChanged after a color pick does not re-read it.
	 */
	private int selectedStyle;
	
	Context context;
	
	@ColorInt private final int selectedColor;
	
	private Drawable settingsIcon;
	
	/**
	 * Shared by every row and taken once, so a change of image style shows only in a new adapter.
	 */
	private Bitmap prevBitmap, nextBitmap, playBitmap;
	private final boolean showSettings = true;
	
	public ThemeGridAdapter(Context c, List items) {
		super();
		this.items = items;
		this.typeface = Typefaces.getRegularTypeface(c);
		this.inflater = LayoutInflater.from(c);
		
		this.selectedStyle = ButtonBackgrounds.getStoredStyleId(c);
		this.selectedColor = ThemeColors.darken(ThemeColors.getAccentColor(c), 0.25f);
		
		settingsIcon = c.getResources().getDrawable(R.drawable.ic_settings_white_24dp);
		
		// The image style is resolved for the current theme so the previews use the icons the
		// player shows.
		final ImageStyle imageStyle = ImageStyle.resolveImageStyle(c, ThemePrefs.getCurrentTheme(c));
		this.prevBitmap = imageStyle.getPreviousDrawable(c).getBitmap();
		this.nextBitmap = imageStyle.getNextDrawable(c).getBitmap();
		this.playBitmap = imageStyle.getPlayDrawable(c).getBitmap();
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
		return 0;
	}



	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so the settings icon's
		// visibility and listener set below never carry over from another row.
		final View v = this.inflater.inflate(R.layout.listitem_buttonstyle, null, false);
		
		ThemeViewHolder holder = new ThemeViewHolder();
		holder.titleView = (GridTextView) v.findViewById(R.id.tv_grid_title);
		holder.titleView.setTextSize(12);
		holder.titleView.setTypeface(this.typeface);
		
		holder.prevButton = (ImageView) v.findViewById(R.id.btn_music_prev);
		holder.playButton = (ImageView) v.findViewById(R.id.btn_music_play);
		holder.nextButton = (ImageView) v.findViewById(R.id.btn_music_next);
		
		// Every row gets the same bitmaps, so only the backgrounds differ between items.
		holder.prevButton.setImageBitmap(prevBitmap);
		holder.playButton.setImageBitmap(playBitmap);
		holder.nextButton.setImageBitmap(nextBitmap);
		
		v.setTag(holder);
		
		final BackgroundStyle item = (BackgroundStyle) this.items.get(position);
		// Only the stored style gets the highlight; every other row gets a fixed background color.
		if(item.getId() == this.selectedStyle)
			v.setBackgroundColor(selectedColor);
		else
			v.setBackgroundColor(0xFF111111);
		
		final ImageView img = (ImageView) v.findViewById(R.id.img_album_more);
		// Only styles with a custom color get a tappable settings icon; others hide it as
		// INVISIBLE, which keeps its space so rows stay aligned.
		if(item.hasCustomColor()) {
			img.setImageDrawable(settingsIcon);
			img.setOnClickListener(new ColorPickerClickListener(this, item));
		} else {
			img.setVisibility(View.INVISIBLE);
		}
		
		// Styles supporting a disabled state show the play icon through the inverting filter;
		// other rows clear any filter.
		if(item.supportsDisabledState(context))
			holder.playButton.setColorFilter(ButtonBackgrounds.createInvertFilter());
		else
			holder.playButton.setColorFilter(null);
		
		// The three buttons show three state drawables side by side: previous shows normal, play
		// shows pressed and next shows focused.
		holder.prevButton.setBackgroundDrawable(item.getNormalDrawable(this.context));
		holder.playButton.setBackgroundDrawable(item.getPressedDrawable(this.context));
		holder.nextButton.setBackgroundDrawable(item.getFocusedDrawable(this.context));
		
		holder.titleView.setText(item.getName(this.context));
		return v;
	}
}
