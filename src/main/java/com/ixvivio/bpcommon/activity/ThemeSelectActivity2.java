/*
 * Lets the user choose the button background style. onCreate sets up the title bar and back
 * button, builds a fixed list of nine styles in display order, binds it through ThemeGridAdapter
 * and hooks up a preview view. While that preview is fully visible, a grid tap, a tap on the
 * preview or Back only hides it with a fade-and-shrink animation. Otherwise a grid tap saves the
 * style at that position through ButtonBackgrounds and finishes, and reloadUI refreshes the grid
 * after a custom color is picked.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.buttonstyle.AccentStyle;
import com.ixvivio.bpcommon.view.buttonstyle.BackgroundStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ButtonBackgrounds;
import com.ixvivio.bpcommon.view.buttonstyle.ColorUiStyle;
import com.ixvivio.bpcommon.view.buttonstyle.FilledCustomStyle;
import com.ixvivio.bpcommon.view.buttonstyle.NoneStyle;
import com.ixvivio.bpcommon.view.buttonstyle.OutlineAllStyle;
import com.ixvivio.bpcommon.view.buttonstyle.OutlineCustomStyle;
import com.ixvivio.bpcommon.view.buttonstyle.OutlinePlayStyle;
import com.ixvivio.bpcommon.view.buttonstyle.ThemeStyle;
import com.ixvivio.bpcommon.view.buttonstyle.WhiteStyle;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectActivity2 extends NowPlayingActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ThemeGridAdapter adapter;
	/**
	 * Positions must match the adapter's, since onItemClick saves themes.get(position).
	 */
	private List<BackgroundStyle> themes = new ArrayList<>();
	private View themePreview, backButton;
	
	@Override
    protected final int createFragments() {
		return com.dd.sdk.R.color.primary_dark_material_dark;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.backButton = findViewById(R.id.btn_playlistactivity_close);
		applyIconTint(backButton);
		updateProgressTint(R.id.tv_activity_albumArt_title);
		((TextView)findViewById(R.id.tv_activity_albumArt_title)).setText(R.string.select_style);
        Typefaces.applyTypefaceById(R.id.tv_activity_albumArt_title, this);
		backButton.setOnClickListener(this);
		
		// The order of these adds is the grid's display order and decides which style each
		// position saves.
		themes.add(new ThemeStyle(this));
		themes.add(new ColorUiStyle());
		themes.add(new AccentStyle());
		themes.add(new WhiteStyle());
		themes.add(new OutlinePlayStyle());
		themes.add(new OutlineAllStyle());
		themes.add(new FilledCustomStyle());
		themes.add(new OutlineCustomStyle());
		themes.add(new NoneStyle());
		
		GridView gridview = (GridView) findViewById(R.id.gridview_album);
        adapter = new ThemeGridAdapter(this, themes);
        gridview.setAdapter(adapter);
        gridview.setOnItemLongClickListener(this);
        gridview.setOnItemClickListener(this);
        
        // The preview's shown or hidden state is read from its alpha and visibility by
        // updateShuffleIcon.
        themePreview = findViewById(R.id.layout_themepreview);
        themePreview.setOnClickListener(this);
	}
	
	@Override
	public void reloadUI() {
		// Guarded because the adapter exists only once onCreate has built it.
		if(adapter != null)
			adapter.notifyDataSetChanged();
		super.reloadUI();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While the preview is showing, a tap only hides it and nothing is saved.
		if(updateShuffleIcon()) {
			hidePreview();
			return;
		}
		ButtonBackgrounds.saveStyle(themes.get(position), this);
		finish();
	}
	
	
	/**
	 * True only at alpha exactly 1.0 and VISIBLE; once hidePreview starts, alpha drops below 1, so
	 * a second tap during the 200 ms fade already counts as hidden.
	 */
	private boolean updateShuffleIcon() {
		return themePreview.getAlpha() == 1.0f && 
				themePreview.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		return true;
	}
	@Override
	public void onClick(View view) {
		if(view == backButton)
			finish();
		else if(view == themePreview) {
			hidePreview();
		}
	}
	
	/**
	 * Fades to alpha 0 and shrinks to 0.9 over 200 ms; visibility stays VISIBLE, so only alpha
	 * marks the preview hidden, and clickable is turned off so the faded preview takes no taps.
	 */
	private void hidePreview() {
		themePreview.animate().
		alpha(0.0f).scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
		themePreview.setClickable(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back first hides a showing preview and leaves the screen only when none is showing.
		if (updateShuffleIcon()) {
			hidePreview();
			return;
		}
		super.onBackPressed();
	}
}
