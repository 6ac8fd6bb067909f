/*
 * Supplies rows for a list of preset items. Stock presets get a title-only row. Editable presets
 * get a row with a delete button and a preview view of their band levels, set up with the
 * equalizer's min and max levels. Clicking a delete button hands the preset and its position to
 * deleteListener through PresetDeleteClickListener. The list is kept by reference, so a caller
 * that changes it must notify the adapter before the rows update.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetSelectionListener;
import com.ixvivio.bpcommon.util.prefs.PresetItem;
import com.ixvivio.bpcommon.util.view.EQPresetView;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import java.util.List;

final class PresetListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * This is a raw List, so every element must be a PresetItem or the cast in getPreset fails.
	 */
	@NonNull List presets;
	private Drawable deleteIcon;
	private LayoutInflater inflater;
	private Typeface typeface;
	/**
	 * When this is null, editable rows still appear but their delete button gets no icon and no
	 * click handler.
	 */
	@Nullable final PresetSelectionListener deleteListener;
	private final short minLevel;
	private final short maxLevel;

	PresetListAdapter(@NonNull List presets, Activity activity, @Nullable PresetSelectionListener deleteListener, short maxLevel, short minLevel) {
		this.presets = presets;
		this.activity = activity;
		this.deleteListener = deleteListener;
		this.typeface = Typefaces.getRegularTypeface(activity);
		inflater = LayoutInflater.from(activity);
		// The delete icon is loaded only when AppUtils.isExBuild is true; otherwise deleteIcon
		// stays null.
		if (AppUtils.isExBuild) deleteIcon = activity.getResources().getDrawable(ThemeHelper.isLightTheme(activity) ? R.attr.windowActionBar : R.attr.state_above_anchor);
		this.maxLevel = maxLevel;
		this.minLevel = minLevel;
	}

	@Override
	public final int getCount() {
		return presets.size();
	}

	public final PresetItem getPreset(int position) {
		return (PresetItem) presets.get(position);
	}

	@Override
	public final Object getItem(int position) {
		return getPreset(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View covertView, ViewGroup parent) {
		final PresetItem preset = getPreset(position);

		View view;

		// isEditable chooses the layout, the delete-button wiring and the preview, and editable
		// items are cast to EqualizerPreset further down.
		if (preset.isEditable()) {
			view = inflater.inflate(com.ms.pluto.player.R.layout.listitem_eqpreset_file, null, false);
		} else {
			view = inflater.inflate(com.ms.pluto.player.R.layout.listitem_eqpreset, null, false);
		}

		TextView titleTV = (TextView) view.findViewById(com.ms.pluto.player.R.id.tv_singlesong_title);
		titleTV.setTypeface(typeface);
		titleTV.setText(preset.getName());

		if (preset.isEditable()) {
			ImageView delImgBtn = (ImageView) view.findViewById(com.ms.pluto.player.R.id.img_preset_delete);
			if (deleteListener != null) {
				delImgBtn.setImageDrawable(deleteIcon);
				delImgBtn.setOnClickListener(new PresetDeleteClickListener(this, view, preset, position));
				// ImageView.setAlpha(int) takes values from 0 to 255, so 155 draws the icon at
				// about 61% opacity.
				delImgBtn.setAlpha(155);
			}
			EQPresetView pView = (EQPresetView) view.findViewById(com.ms.pluto.player.R.id.eq_presetview);
			// The preview receives the equalizer's level range before it receives the band points.
			pView.setMax(maxLevel);
			pView.setMin(minLevel);
			pView.setPoints(((EqualizerPreset) preset).bandLevels);
		}

		return view;
	}
}
