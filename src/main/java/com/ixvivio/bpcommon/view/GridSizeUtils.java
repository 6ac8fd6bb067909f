package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

/** Class with static methods to get and edit the "grid size" of views
 * (The grid size is the number of columns)
 */
@SuppressLint({"InlinedApi", "ClickableViewAccessibility"}) 
public final class GridSizeUtils {
	/** Get the grid size - number of items to fit in a row
	 * @param gridName The name part of the preference string. Saved string would be grid_size_[gridName]_land
	 * @param defaultPort Default grid size if portrait
	 * @param defaultLand Default grid size if landscape
	 * @param context Context to load preference
	 * @param portrait Whether the orientation is portrait or landscape
	 * @return Number of columns / gridsize
	 */
	public static final int getGridSize(Context context, String gridName, int defaultPort, int defaultLand, boolean portrait){
		// Keys are grid_size_<gridName>_port and grid_size_<gridName>_land; for example, gridName
		// "album" gives grid_size_album_port.
		if(context != null){
			if(portrait){
				return PreferenceManager.getDefaultSharedPreferences(context).getInt("grid_size_"+gridName+"_port", defaultPort);
			} else {
				return PreferenceManager.getDefaultSharedPreferences(context).getInt("grid_size_"+gridName+"_land", defaultLand);
			}
		}
		// Without a context, the portrait default is returned whatever the orientation.
		return defaultPort;
	}
	
	/**
	 * <br>Displays a GridSize menu
	 * @param context Context to show dialog on and to load preference from 
	 * @param gridName The name part of the preference string. Saved string would be grid_size_[gridName]_land
	 * @param titleResId ResourceId of the title to show on the dialog
	 * @param defaultPort Default grid size if portrait
	 * @param defaultLand Default grid size if landscape
	 */
	public final static void showGridSizeDialog(Context context, String gridName, int titleResId, int defaultPort, int defaultLand){
		if(context != null){
			String title = context.getString(titleResId);

			boolean lighttheme = ThemeHelper.isLightTheme(context);

			Context con;
			// Uses the Material dialog theme from Lollipop on and Holo before that; light or dark
			// follows the app theme.
			if(AppUtils.hasLollipop){
				con = new ContextThemeWrapper(context, 
						lighttheme ?  android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Material_Dialog);
			} else {
				con = new ContextThemeWrapper(context, 
						lighttheme ?  android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog);
			}
			AlertDialog.Builder b = new AlertDialog.Builder(con);

			// These are the same keys that getGridSize and SaveGridSizeListener use, so changing
			// the format orphans stored values.
			final int grid_land = PreferenceManager.getDefaultSharedPreferences(context).getInt("grid_size_"+gridName+"_land", defaultLand);
			final int grid_port = PreferenceManager.getDefaultSharedPreferences(context).getInt("grid_size_"+gridName+"_port", defaultPort);
			LayoutInflater inflater = LayoutInflater.from(context);
			View content = inflater.inflate(R.layout.fragment_gridsize, null, false);
			Typefaces.applyTypefaceToView(R.id.tv_gridsize_landscape, content, context);
			Typefaces.applyTypefaceToView(R.id.tv_gridsize_portrait, content, context);

			//Land
			final TextView landcape = (TextView) content.findViewById(R.id.tv_gridsize_landscape_value);
			// The value views hold plain integers, which the listeners parse back with
			// Integer.parseInt.
			landcape.setText(String.valueOf(grid_land));
			final TextView portrait = (TextView) content.findViewById(R.id.tv_gridsize_portrait_value);
			portrait.setText(String.valueOf(grid_port));
			TextView incLand = (TextView) content.findViewById(R.id.tv_gridsize_landscape_incr);
			TextView decrLand = (TextView) content.findViewById(R.id.tv_gridsize_landscape_decr);

			final int accent = ThemeColors.getAccentColor(context);
			if(ThemeColors.isDark(accent)){
				landcape.setTextColor(Color.WHITE);
				portrait.setTextColor(Color.WHITE);
			} else {
				landcape.setTextColor(Color.BLACK);
				portrait.setTextColor(Color.BLACK);
			}

			// The buttons only change the text views; nothing is stored until OK is pressed.
			incLand.setOnClickListener(new LandscapeIncrementListener(landcape));
			decrLand.setOnClickListener(new LandscapeDecrementListener(landcape));
			TextView incPort = (TextView) content.findViewById(R.id.tv_gridsize_portrait_incr);
			TextView decrPort = (TextView) content.findViewById(R.id.tv_gridsize_portrait_decr);

			incPort.setOnClickListener(new PortraitIncrementListener(portrait));
			decrPort.setOnClickListener(new PortraitDecrementListener(portrait));
			b.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
			// OK writes both values and reloads the UI; cancel discards them.
			b.setPositiveButton(android.R.string.ok, new SaveGridSizeListener(context, gridName, landcape, portrait));
			b.setTitle(title);
			b.setView(content);

			AlertDialog dialog = b.create();
			// The colours are applied on show, because the dialog's buttons are only available
			// once it is shown.
			if(AppUtils.hasLollipop){
				dialog.setOnShowListener(new DialogButtonColorizer(context, dialog));
			}
			dialog.show();
		}
	}
	
	// Briefly scales the value view up or down after a tap; this does nothing before Jelly Bean,
	// where withEndAction is unavailable.
	@SuppressLint("NewApi")
	public static void animateScale(View textView, boolean up) {
		if(AppUtils.hasJellyBean){
			textView.animate()
			.scaleX(up ? 1.2F : 0.8F)
			.scaleY(up ? 1.2F : 0.8F)
			.setDuration(50).withEndAction(new NowPlayingBackgroundActivity(textView))
			.start();
		} 
	}
}
