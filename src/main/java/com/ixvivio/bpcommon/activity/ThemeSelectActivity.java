/*
 * Shows a grid of themes. A tap saves the chosen theme through ThemePrefs and closes the screen,
 * while a long press fills a preview overlay for that theme and fades it in. The theme list is
 * built in onCreate and is shorter when AppUtils.useStaticColorFilter is set. While the overlay is
 * fully shown, a grid tap, a tap on the overlay and Back only fade it out again. A snackbar hint
 * appears only while a preference flag is still unset.
 */
package com.ixvivio.bpcommon.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.theme.ClassicTheme;
import com.ixvivio.bpcommon.theme.Concept2Theme;
import com.ixvivio.bpcommon.theme.ConceptTheme;
import com.ixvivio.bpcommon.theme.Dark2Theme;
import com.ixvivio.bpcommon.theme.DarkTheme;
import com.ixvivio.bpcommon.theme.FuturisticTheme;
import com.ixvivio.bpcommon.theme.MaterialTheme;
import com.ixvivio.bpcommon.theme.Material2Theme;
import com.ixvivio.bpcommon.theme.MinimalisticTheme;
import com.ixvivio.bpcommon.theme.OutlineTheme;
import com.ixvivio.bpcommon.theme.Outline2Theme;
import com.ixvivio.bpcommon.theme.StockTheme;
import com.ixvivio.bpcommon.theme.Stock2Theme;
import com.ixvivio.bpcommon.theme.Theme;
import com.ixvivio.bpcommon.theme.ThemePrefs;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectActivity extends NowPlayingActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private List themes = new ArrayList();
	private View backButton;
	private int defaultThemeIndex;
	private View previewLayout;
	
	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.primary_dark_material_dark;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backButton = findViewById(R.id.btn_playlistactivity_close);

		applyIconTint(backButton);

		updateProgressTint(R.id.tv_activity_albumArt_title);
		Typefaces.applyTypefaceById(R.id.tv_activity_albumArt_title, this);

		backButton.setOnClickListener(this);
		// With the static color filter, five themes are offered; otherwise thirteen are offered.
		if (AppUtils.useStaticColorFilter) {
			themes.add(MaterialTheme.getInstance());
			themes.add(OutlineTheme.getInstance());
			
			themes.add(DarkTheme.getInstance());
			themes.add(Dark2Theme.getInstance());
			
			themes.add(FuturisticTheme.getInstance());
			defaultThemeIndex = -1;
		} else {
			defaultThemeIndex = -1;
			themes.add(MaterialTheme.getInstance());
			themes.add(Material2Theme.getInstance());
			
			themes.add(OutlineTheme.getInstance());
			themes.add(ConceptTheme.getInstance());
			themes.add(Concept2Theme.getInstance());		
			themes.add(Outline2Theme.getInstance());
			
			themes.add(ClassicTheme.getInstance());
			themes.add(DarkTheme.getInstance());
			themes.add(Dark2Theme.getInstance());
			themes.add(MinimalisticTheme.getInstance());
			
			themes.add(StockTheme.getInstance());
			themes.add(Stock2Theme.getInstance());
			
			themes.add(FuturisticTheme.getInstance());
		}
		GridView gridView = (GridView) findViewById(R.id.gridview_album);
		// The same list backs the adapter and the click handlers, so a grid position indexes
		// straight into themes.
		gridView.setAdapter(new ThemeAdapter(this, themes, defaultThemeIndex));
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(this);

		previewLayout = findViewById(R.id.layout_themepreview);
		previewLayout.setOnClickListener(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is cleared with commit() before the snackbar is shown, so the hint appears once
		// even if the screen is closed at once. setDuration(5000) replaces the LENGTH_LONG passed
		// to make.
		if(prefs.getBoolean("theme_preview_help", true)){
			prefs.edit().putBoolean("theme_preview_help", false).commit();
			Snackbar sb = Snackbar.make(gridView, R.string.long_press_to_preview,Snackbar.LENGTH_LONG);
			sb.setAction(android.R.string.ok, new ThemeSelectClickListener(this));
			sb.setDuration(5000);
			sb.setActionTextColor(ThemeColors.getAccentColor(this));
			sb.show();
		}
	}

	@Override
	public void reloadUI() {
		super.reloadUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// While the preview is fully shown, a grid tap only dismisses it and does not select a
		// theme.
		if (updateShuffleIcon()) {
			hidePreview();
		} else {
			if (pos == defaultThemeIndex) {
				AppUtils.showToast(this, R.string.Enable_ads_or_buy_EX);
			} else {
				Theme newTheme = (Theme) themes.get(pos);
				ThemePrefs.setTheme(this, newTheme);
				// Any exception from this call is discarded, so the theme change still ends with
				// finish().
				try {
					com.google.a.a.a.n.b().a("Preference free",  "Theme changed", newTheme.getName(), (long)1);
				} catch (Exception e) {}
				finish();
			}
		}
	}

	private boolean updateShuffleIcon() {
		// The overlay counts as shown only when it is visible and its alpha is exactly 1. During a
		// fade-in, or after hidePreview has faded it, it is treated as hidden.
		return previewLayout.getAlpha() == 1 && previewLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		if(v == backButton)
			this.finish();
		else if(v == previewLayout)
			hidePreview();
	}

	private void hidePreview() {
		// The overlay is faded and shrunk but stays VISIBLE. Clearing clickable stops it from
		// taking taps, and the alpha check then reports it as hidden.
		previewLayout.animate().alpha(0).scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
		previewLayout.setClickable(false);
	}

	@Override
	public void onBackPressed() {
		if (updateShuffleIcon())
			hidePreview();
		else
			super.onBackPressed();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// The preview view is reused: it gets this theme's drawable and name. It then restarts
		// from alpha 0 and 90% scale, so each long press replays the 200 ms fade-in. Returning
		// true consumes the press.
		Theme newTheme = (Theme) themes.get(pos);
		final ImageView imgView = (ImageView) findViewById(R.id.img_songlist_art);
		imgView.setImageResource(newTheme.getDrawableResId());
		TextView titleView = (TextView) findViewById(R.id.tv_singlesong_title);
		titleView.setText(newTheme.getName());
		titleView.setTextColor(Color.BLACK);
		previewLayout.setVisibility(View.VISIBLE);
		previewLayout.setAlpha(0);
		previewLayout.setScaleX(0.9f);
		previewLayout.setScaleY(0.9f);
		previewLayout.animate().alpha(1).scaleX(1).scaleY(1).setDuration(200).start();
		previewLayout.setClickable(true);
		return true;
	}
	
}
