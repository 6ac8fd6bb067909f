/*
 * Builds radio-button rows for a list of PlaylistItem presets and checks the row whose preset
 * equals the current one. Each row's text is a title line, plus an optional second line when
 * presetEnabled is set. Colour and typeface are chosen once in the constructor and applied when a
 * row is inflated.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivio.bpcommon.fragments.PlaylistItem;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.List;

/**
 * Radio rows of a preset choice dialog; the current preset is checked. A preset's title comes
 * from its startIndex string resource when set, and with presetEnabled its summary is shown below.
 */
public final class PresetSpinnerAdapter extends StringListAdapter {

	/**
	 * Kept for looking up the startIndex and endIndex string resources on each bind.
	 */
	private final Context context;
	@Nullable
	private final PlaylistItem current;
	/**
	 * Only when true does a second line appear under the title.
	 */
	private final boolean presetEnabled;
	private final int textColor;
	private final Typeface typeface;

	public PresetSpinnerAdapter(Context context, List presets, @Nullable PlaylistItem current,
			boolean presetEnabled, boolean lightTheme) {
		super(context, presets);
		this.context = context;
		this.current = current;
		this.presetEnabled = presetEnabled;
		// Dark text for the light theme and white text otherwise.
		this.textColor = lightTheme ? 0xff060606 : 0xffffffff;
		this.typeface = Typefaces.getRegularTypeface(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Colour and typeface are set only on new rows. Text and check state are rebound below on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dialogrow_radio, null);
			TextView label = (TextView) convertView.findViewById(R.id.tv_equalizer_freq1);
			label.setTypeface(typeface);
			label.setTextColor(textColor);
		}
		// The list passed to the constructor must hold only PlaylistItem objects, because of this
		// cast.
		PlaylistItem preset = (PlaylistItem) items.get(position);
		// A startIndex of -1 means there is no resource, so the plain title is used.
		String text = preset.startIndex != -1 ? context.getString(preset.startIndex) : preset.title;
		// The summary takes precedence over endIndex. Example: a preset with a summary and an
		// endIndex shows the title, a newline, then the summary.
		if (presetEnabled) {
			if (preset.summary != null) {
				text += "\n" + preset.summary;
			} else if (preset.endIndex != -1) {
				text += "\n" + context.getString(preset.endIndex);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_equalizer_freq1)).setText(text);
		((RadioButton) convertView.findViewById(R.id.radioButton_dialogrow))
				.setChecked(preset.equals(current));
		// The check state is set on every bind, so a recycled row does not keep the check mark of
		// the row it showed before.
		return convertView;
	}
}
