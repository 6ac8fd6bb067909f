/*
 * Shows five band sliders, a preset spinner and an enable switch that drive the shared Equalizer
 * held by MusicController. onCreateView inflates the layout and onActivityCreated looks up the
 * views, so both must run before onResume. onResume reads the saved enabled flag and calls
 * loadEqualizerBands, which applies the saved levels, fills the spinner and wires each slider.
 * Toggling the switch goes through onCheckedChanged, which stores the flag, and when the switch
 * goes off it saves the band levels and disables the effect. Preset dialogs come from
 * showSavePresetDialog and onPresetSelected, and from helper listener classes that hold this
 * fragment and call its package-private members. onPause saves levels while enabled, and onDestroy
 * releases the equalizer when the saved flag is off.
 */
package com.ixvivio.bpcommon.fragments;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetSelectionListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

/**
 * Equalizer Fragment<br>
 * Displays a 5 band equalizer.
 */
public final class EqualizerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, PresetSelectionListener {

    /**
     * Set to 1.3 on compact layouts and 1.7 otherwise, fixed once when the class loads.
     */
    static final float SCALE_FACTOR = AppUtils.isCompactLayout ? 1.3F : 1.7F;
    private CompoundButton enableCheckBox;
    /**
     * Band index 0 to 4 maps onto bandSlider1 to bandSlider5; each slider's progress is the band
     * level minus the minimum level, so progress 0 is the lowest level.
     */
    SeekBar bandSlider1,bandSlider2, bandSlider3, bandSlider4, bandSlider5;
    Spinner presetSpinner;
    /**
     * Index i of both arrays matches band i; barLabels shows the level in dB and freqLabels the
     * center frequency.
     */
    private TextView[] barLabels, freqLabels;
    private boolean suppressChange = false;
    /**
     * Shared by every instance for the slider animations in animateSeekBar.
     */
    private static final TimeInterpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * Set only in loadEqualizerBands once the level range has been read; refreshPresetList does
     * nothing while it is null.
     */
    PresetListAdapter presetAdapter;
    private ImageView presetsButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_equalizer2, container, false);
    }
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	final Typeface TF = Typefaces.getRegularTypeface(getActivity());
    	
    	TextView warningTextView = getView().findViewById(R.id.tv_equalizer_warning);
    	if(warningTextView != null){
    		// The warning stays visible only in portrait on devices where AppUtils.hasJellyBeanMr2
    		// is false; in every other case it is hidden.
    		if (AppUtils.hasJellyBeanMr2 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			warningTextView.setVisibility(View.GONE);
			} else {
				warningTextView.setTypeface(TF);
			}
		} 
    	
    	presetsButton = getView().findViewById(R.id.img_equalizer_presets);
    	if (presetsButton != null) {
    		// When AppUtils.useStaticColorFilter is set, the save button is hidden and gets no
    		// click listener.
    		if (AppUtils.useStaticColorFilter) {
    			presetsButton.setVisibility(View.GONE);
			} else {
				presetsButton.setOnClickListener(new PresetsButtonListener(this));
				
				// The black icon is used on a light theme and the white one otherwise.
				if (ThemeHelper.isLightTheme(getActivity())) {
					presetsButton.setImageResource(R.drawable.ic_save_black_36dp);
				} else {
					presetsButton.setImageResource(R.drawable.ic_save_white_36dp);
				}
			}
		}
    	// The checkbox and the label lookups below have no null check, so a layout without these
    	// ids fails here with a NullPointerException.
    	enableCheckBox = getView().findViewById(R.id.chbx_equalizer_enable);
   		enableCheckBox.setTypeface(TF);

   		bandSlider1 = getView().findViewById(R.id.seekBar_equalizer1);
   		bandSlider2 = getView().findViewById(R.id.seekBar_equalizer2);
   		bandSlider3 = getView().findViewById(R.id.seekBar_equalizer3);
   		bandSlider4 = getView().findViewById(R.id.seekBar_equalizer4);
   		bandSlider5 = getView().findViewById(R.id.seekBar_equalizer5);
   		presetSpinner = getView().findViewById(R.id.spinner_equalizer_presets);
   		
   		// There are five slots, one per band; loadEqualizerBands and setControlsEnabled index them
   		// by band number.
   		barLabels = new TextView[5];
   		freqLabels = new TextView[5];
   		
   		barLabels[0] = getView().findViewById(R.id.tv_equalizer_bar0);
   		freqLabels[0] = getView().findViewById(R.id.tv_equalizer_freq0);
   		barLabels[0].setTypeface(TF);
   		freqLabels[0].setTypeface(TF);
   		
   		barLabels[1] = getView().findViewById(R.id.tv_equalizer_bar1);
   		freqLabels[1] = getView().findViewById(R.id.tv_equalizer_freq1);
   		barLabels[1].setTypeface(TF);
   		freqLabels[1].setTypeface(TF);
   		
   		barLabels[2] = getView().findViewById(R.id.tv_equalizer_bar2);
   		freqLabels[2] = getView().findViewById(R.id.tv_equalizer_freq2);
   		barLabels[2].setTypeface(TF);
   		freqLabels[2].setTypeface(TF);
   		
   		barLabels[3] = getView().findViewById(R.id.tv_equalizer_bar3);
   		freqLabels[3] = getView().findViewById(R.id.tv_equalizer_freq3);
   		barLabels[3].setTypeface(TF);
   		freqLabels[3].setTypeface(TF);
   		
   		barLabels[4] = getView().findViewById(R.id.tv_equalizer_bar4);
   		freqLabels[4] = getView().findViewById(R.id.tv_equalizer_freq4);
   		barLabels[4].setTypeface(TF);
   		freqLabels[4].setTypeface(TF);
    }
    
    /**
     * Builds a dialog with a single-line text field for a new preset name. Create hands the field
     * to CreatePresetClickListener, and Cancel goes to CancelClickListener. The method returns at
     * once when the fragment has no activity.
     */
    final void showSavePresetDialog(){
    	if (getActivity() == null) {
			return;
		}
    	
		AlertDialog.Builder savePresetBuilder = new AlertDialog.Builder(getActivity());
		// If a resource lookup throws, a plain "Title:" message is used instead.
		try {
			savePresetBuilder.setTitle(R.string.preset_save_as);
			savePresetBuilder.setMessage(getString(R.string.Title) + ":");
		} catch (Throwable e) {
			savePresetBuilder.setMessage("Title:");
		}
		final EditText inputField = new EditText(getActivity());
		inputField.setSingleLine(true);
		inputField.setTypeface(Typefaces.getRegularTypeface(getContext()));	
		inputField.selectAll();
		
		// 18 dp of left and right padding, converted to pixels for the current screen density.
		int LR_padding = AppUtils.dpToPx(18, getContext());
		savePresetBuilder.setView(inputField, LR_padding, 0, LR_padding, 0);
		
		savePresetBuilder.setPositiveButton(R.string.Create, new CreatePresetClickListener(this, inputField));
		savePresetBuilder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		AlertDialog alertDialog = savePresetBuilder.create();
		
		// The buttons are tinted from a show listener because an AlertDialog creates its buttons
		// only once it is shown.
		alertDialog.setOnShowListener(new DialogButtonColorizer(this, alertDialog));
		
		// Asks for the soft keyboard to appear with the dialog so the name can be typed at once.
		inputField.requestFocus();
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Any exception from show is swallowed, and no dialog appears.
		try {
			alertDialog.show();
		} catch (Exception e) {
			
		}
    }
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// The listener is detached while the checkbox is set from stored prefs, so setChecked here
    	// does not reach onCheckedChanged and write prefs or reload bands a second time; it is
    	// attached again at the end.
    	enableCheckBox.setOnCheckedChangeListener(null);
    	
    	try{
			if(EqualizerPrefs.isEqualizerEnabled(getActivity())){
	    		// loadEqualizerBands(false) sets the sliders without animation. If it fails, the
	    		// switch is shown off, but the stored enabled flag is left as it was.
	    		if (this.loadEqualizerBands(false)) {
	    			enableCheckBox.setChecked(true);
	    			setControlsEnabled(true, false);
				} else {
					setControlsEnabled(false, false);
					enableCheckBox.setChecked(false);
				}
			} else {
				setControlsEnabled(false, false);
				enableCheckBox.setChecked(false);
			}
		} catch (Exception e) {
			Crouton.showText(getActivity(), "Error starting Equalizer. Unknown error.", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
			AppUtils.logException(e);
		} catch (Throwable e){
			
		}
    	
    	enableCheckBox.setOnCheckedChangeListener(this);
    }
    
    /**
     * Returns false after an alert when there is no equalizer or its level range cannot be read;
     * otherwise it rebuilds the preset adapter, restores the spinner selection and sets each
     * slider and label from the live band levels. The animate flag only has an effect when
     * AppUtils.hasJellyBean is set.
     */
    final boolean loadEqualizerBands(final boolean animate) {
    	Equalizer equalizer;
    	short minEQLevel;
    	short maxEQLevel;
		try {
			equalizer = MusicController.getInstance().getEqualizer();
			if (equalizer == null) {
				showEqualizerError();
				return false;
			}
	    	// Example: with a range of -1500 to 1500 millibels, each slider below gets a max of
	    	// 3000.
	    	minEQLevel = equalizer.getBandLevelRange()[0];
			maxEQLevel = equalizer.getBandLevelRange()[1];
		} catch (UnsupportedOperationException e){
			showEqualizerError();
			return false;
		} catch (RuntimeException e){
			Crouton.cancelAllCroutons();
			Crouton.showText(getActivity(), "Error starting Equalizer. Unknown error.", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
			return false;
		}

		presetAdapter = new PresetListAdapter(EqualizerPrefs.getPresetList(getActivity(), equalizer),
				getActivity(), this, maxEQLevel, minEQLevel);
		presetSpinner.setAdapter(presetAdapter);
		// Spinner selections go to the PresetSelectionListener class in this package, which is
		// given the minimum level.
		presetSpinner.setOnItemSelectedListener(new com.ixvivio.bpcommon.fragments.PresetSelectionListener(this, minEQLevel));
		
		try {
			// When applySavedEqualizer returns false, the alert is shown but the effect is not
			// enabled, and the method still goes on to fill the sliders and returns true.
			if (!EqualizerPrefs.applySavedEqualizer(equalizer, getActivity())){
				showEqualizerError();
			} else {
				int preset = EqualizerPrefs.getCurrentPreset(getActivity()); 
				// A custom preset leaves the spinner alone. The stock id means a preset saved in a
				// file, which is found in the adapter by equality. Any other value is a built-in
				// index shifted by one, so built-in preset 0 lands at spinner position 1.
				if (preset != EqualizerPrefs.customPresetId) {
					if (preset == EqualizerPrefs.stockPresetId) {
						EqualizerPreset preferencePreset = EqualizerPrefs.loadPresetFile(getActivity());
						if (preferencePreset != null) {
							int presetIndex = presetAdapter.presets.indexOf(preferencePreset);
							// indexOf gives -1 when the file preset is not in the list, and the
							// selection is then left unchanged.
							if (presetIndex >= 0) {
								presetSpinner.setSelection(presetIndex);
							}
						}
					} else {
						presetSpinner.setSelection(preset + 1);
					}
				}
				equalizer.setEnabled(true);
			}
		} catch (UnsupportedOperationException e){
			showEqualizerError();
			return false;
		} catch (IllegalStateException e) {
			showEqualizerError();
			return false;
		}		
		
    	// Exactly five bands are used to match the five sliders, whatever band count the device
    	// equalizer reports.
    	short num_bands = 5;
    	for (short i = 0; i < num_bands; i++) {
        	final TextView barLabel;
        	final TextView freqLabel;
        	
        	SeekBar bandSlider;
        	
        	freqLabel = freqLabels[i];
        	barLabel = barLabels[i];
        	final short band = i;
        	
        	// getCenterFreq reports milliHertz, so integer division by 1000 gives whole Hz; for
        	// example, 60000 becomes "60 Hz".
        	freqLabel.setText((equalizer.getCenterFreq(band)) / 1000 + " Hz");
        	
        	if(band == 0){
        		bandSlider = bandSlider1;
        	}else if(band == 1){
        		bandSlider = bandSlider2;
        	}else if(band == 2){
        		bandSlider = bandSlider3;
        	}else if(band == 3){
        		bandSlider = bandSlider4;
        	}else {
        		bandSlider = bandSlider5;
        	}
        	
        	// Progress runs from 0 to max minus min; with a range of -1500 to 1500, a level of 0
        	// sits at progress 1500 of 3000.
        	bandSlider.setMax(maxEQLevel - minEQLevel);
        	if (AppUtils.hasJellyBean && animate) {
        		animateSeekBar(bandSlider, equalizer.getBandLevel(band) - minEQLevel);
			} else {
				bandSlider.setProgress(equalizer.getBandLevel(band) - minEQLevel);
			}
        	
        	String hundrethDB;
        	
        	// Levels are in millibels, so dividing by 100 gives dB truncated toward zero: 650
        	// shows "+6 dB", -650 shows "-6 dB", and anything from -99 to 99 shows "0 dB".
        	if (equalizer.getBandLevel(band)/100 == 0) {
				hundrethDB = "0 dB";
			} else if (equalizer.getBandLevel(band)/100 > 0){
				hundrethDB = "+" + equalizer.getBandLevel(band)/100 + " dB";
			} else { 
				hundrethDB = equalizer.getBandLevel(band)/100 + " dB";
			}
			
        	if (barLabel != null) {
        		barLabel.setText(hundrethDB);
			}
			
        	// Each slider gets a new listener holding its band, the minimum level and its two
        	// labels.
        	bandSlider.setOnSeekBarChangeListener(new BandLevelChangeListener(this, band, minEQLevel, barLabel, freqLabel));
		}
    	return true;
	}

	final void showEqualizerError() {
    	// Queued croutons are cleared first so this alert shows at once and is not stacked behind
    	// earlier ones.
    	Crouton.cancelAllCroutons();
		Crouton.showText(getActivity(), "Error starting equalizer!  No hardware support\nTry disabling any existing Equalizer", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
	}
    
    /**
     * This may return null when MusicController holds no equalizer, and callers such as
     * PresetsButtonListener check for that.
     */
    final Equalizer getEqualizer() {
    	return MusicController.getInstance().getEqualizer();
    }

    /** A chosen preset is applied to a switched-on equalizer. */
    static void prepareEqualizer() {
    	// Only switches the shared effect on; no preset or band level is set here, and nothing
    	// happens when no equalizer exists.
    	Equalizer equalizer = MusicController.getInstance().getEqualizer();
    	if (equalizer != null) {
    		equalizer.setEnabled(true);
    	}
    }

    /** Position 0 keeps the sliders' levels and stores them as the custom preset. */
    static void resetEqualizerState(Context context) {
    	// Only records customPresetId as the current preset; no band level is read or stored here.
    	EqualizerPrefs.setCurrentPreset(context, EqualizerPrefs.customPresetId);
    }

	// Reloads the preset list shown in the spinner
	final void refreshPresetList() {
		if (presetAdapter != null) {
			PresetListAdapter adapter = presetAdapter;
			// The list is rebuilt from the current equalizer and replaces the adapter's list in
			// place, and notifyDataSetChanged then redraws the spinner.
			adapter.presets = EqualizerPrefs.getPresetList(getActivity(), getEqualizer());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton myView, boolean myChecked) {
		try{
			// The new flag is stored before loading. If a load fails, setChecked(false) re-enters
			// this method with false, because this fragment is still the checkbox listener; that
			// call resets the flag, saves the levels and disables the effect, and the lines after
			// it then repeat that work.
			EqualizerPrefs.setEqualizerEnabled(getActivity(), myChecked);
			if(myChecked){
				if (this.loadEqualizerBands(true)) {
					setControlsEnabled(true, true);
				} else {
					enableCheckBox.setChecked(false);
					Equalizer eq = MusicController.getInstance().getEqualizer();
					if (eq != null) {
						try {
							EqualizerPrefs.saveBandLevels(eq, getActivity());
							eq.setEnabled(false);
						} catch (UnsupportedOperationException e) {
						}
					}
					setControlsEnabled(false, true);
				}
			} else {
				// The box is already unchecked here, so this call changes nothing and does not
				// call back.
				enableCheckBox.setChecked(false);
				Equalizer eq = MusicController.getInstance().getEqualizer();
				if (eq != null) {
					// Current levels are saved before the effect is switched off, and an
					// UnsupportedOperationException from either step is ignored.
					try {
						EqualizerPrefs.saveBandLevels(eq, getActivity());
						eq.setEnabled(false);
					} catch (UnsupportedOperationException e) {
					}
				}
				setControlsEnabled(false, true);
			}
		} catch (Exception e){
			Crouton.showText(getActivity(), "Error starting Equalizer. Unknown error.", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
			AppUtils.logException(e);
			// Only a failed switch-on unchecks the box, which re-enters this method with false.
			if (myChecked) {
				enableCheckBox.setChecked(false);
			}
		}
	}
	
	/**
	 * Animates the progress property over 300 ms with the shared interpolator, and each frame goes
	 * to SeekBarInvalidator. No animator is created when the slider already shows the value.
	 */
	void animateSeekBar(SeekBar seekBar, int value){
		if(seekBar.getProgress() != value){
			ObjectAnimator goTo = ObjectAnimator.ofInt(seekBar, "progress", value);         
	        goTo.setDuration(300);
	        goTo.setInterpolator(interpolator);
	        goTo.addUpdateListener(new SeekBarInvalidator(this, seekBar));
	        goTo.start();
		}
	}
	
	/**
	 * Enabling turns on the spinner and sliders and brings the labels to full size and opacity.
	 * Disabling turns them off and shrinks the labels to 90% and 65% opacity, over 300 ms when
	 * animate is set or at once otherwise.
	 */
	@SuppressLint("NewApi")
	private void setControlsEnabled(boolean enabled, boolean animate) {
		if (enabled) {
			presetSpinner.setEnabled(true);

	   		bandSlider1.setEnabled(true);
	   		bandSlider2.setEnabled(true);
	   		bandSlider3.setEnabled(true);
	   		bandSlider4.setEnabled(true);
	   		bandSlider5.setEnabled(true);
	   		
	   		for (int i = 0; i < barLabels.length; i++) {
		   		if (animate) {
		   			barLabels[i].animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).alpha(1.0f).start();
		   			freqLabels[i].animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).alpha(1.0f).start();
				} else {
					barLabels[i].setScaleX(1.f);
					barLabels[i].setScaleY(1.f);
					
					freqLabels[i].setScaleY(1.f);
					freqLabels[i].setScaleX(1.f);
		   			
					barLabels[i].setAlpha(1.f);
		   			freqLabels[i].setAlpha(1.f);
		   			
				}
			}
   			
		} else {
			presetSpinner.setEnabled(false);
			
			bandSlider1.setEnabled(false);
			bandSlider2.setEnabled(false);
			bandSlider3.setEnabled(false);
			bandSlider4.setEnabled(false);
			bandSlider5.setEnabled(false);
			
	   		for (int i = 0; i < barLabels.length; i++) {
		   		if (animate) {
		   			barLabels[i].animate().scaleX(0.9f).scaleY(0.9f).setDuration(300).alpha(0.65f).start();
		   			freqLabels[i].animate().scaleX(0.9f).scaleY(0.9f).setDuration(300).alpha(0.65f).start();
				} else {
					barLabels[i].setScaleX(0.9f);
					barLabels[i].setScaleY(0.9f);
					
					freqLabels[i].setScaleY(0.9f);
					freqLabels[i].setScaleX(0.9f);
		   			
		   			barLabels[i].setAlpha(0.65f);
		   			freqLabels[i].setAlpha(0.65f);
					
				}
			}
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Levels are saved only while the box is checked, so a switched-off equalizer keeps the
		// levels stored when it was turned off.
		if(enableCheckBox.isChecked()){
			EqualizerPrefs.saveBandLevels(getEqualizer(), getActivity());
		}
	}
	
	@Override
	public final void onDestroy() {
		// The shared equalizer is released only when the stored flag is off; an enabled one stays
		// held by MusicController after this fragment is destroyed.
		if(! EqualizerPrefs.isEqualizerEnabled(getActivity())){
			MusicController.getInstance().releaseEqualizer();
		}
		super.onDestroy();
	}
	
	@Override
	public final void onPresetSelected(final EqualizerPreset preset, final int position) {
		AlertDialog.Builder options = new AlertDialog.Builder(getActivity());

		ArrayList<String> list = new ArrayList<>(2);
		options.setTitle(preset.name);
		list.add(getString(R.string.Rename));
		list.add(getString(R.string.Delete));
		
		options.setAdapter(new StringListAdapter(getActivity(), list), new PresetItemMenuListener(this, preset, position));
		options.show();
	}
}
