/*
 * Lists every image style in a grid and saves the one tapped. onCreate sets up the title bar and
 * back button, loads all styles from ImageStyle and binds them through AlbumStyleGridAdapter. A
 * tap saves the style at that position and finishes, while the back button finishes without
 * saving.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.buttonstyle.ImageStyle;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumStyleSelectActivity extends NowPlayingActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View backButton;
	/**
	 * Must be the same list passed to the adapter, since onItemClick indexes it by grid position.
	 */
	private List<ImageStyle> styles = new ArrayList<>();
	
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
		
		// Replaced before the adapter is built, so the adapter and onItemClick see the same list.
		styles = ImageStyle.getAllStyles();
		
		GridView gridview = (GridView) findViewById(R.id.gridview_album);
		gridview.setAdapter(new AlbumStyleGridAdapter(this, styles));
        gridview.setOnItemLongClickListener(this);
        gridview.setOnItemClickListener(this);
        
	}
	
	/**
	 * Left empty, so a UI reload request leaves this grid unchanged.
	 */
	@Override
	public void reloadUI() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The style at the tapped position is saved before the screen closes.
		ImageStyle.saveImageStyle(styles.get(position), this);
		finish();
	}
	

	/**
	 * Long presses are consumed and do nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		return true;
	}
	@Override
	public void onClick(View view) {
		if(view == backButton)
			finish();
	}
}
