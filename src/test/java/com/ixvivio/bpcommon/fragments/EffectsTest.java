/*
 * Plays a track on a Robolectric phone, opens the effects page from the drawer and checks the
 * page's controls against the playing session: equalizer, bass boost, virtualizer, loudness,
 * balance and volume. It also checks that each change is written to the preferences. Shadows take
 * the place of the audio effects, answering default-parameter queries, and of the spinner's
 * selection timing. The before-method starts the music service, queues and plays a track, then
 * taps drawer item 19. The after-method tears down the screen, playback and effects and clears the
 * cached preferences so the next test starts fresh.
 */
package com.ixvivio.bpcommon.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.PresetItem;
import com.ms.pluto.player.R;

import host.AppHost;

import java.io.File;
import java.time.Duration;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/** The equalizer and sound effects pages, reached through the drawer, act on the playing session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EffectsTest.PhoneEqualizer.class, EffectsTest.PhoneBassBoost.class, EffectsTest.PhoneVirtualizer.class, EffectsTest.PhoneSpinner.class })
public class EffectsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ActivityController<ViewPagerActivity> controller;
	ViewPagerActivity activity;
	MusicController mc = MusicController.getInstance();

	@After
	public void leaveNothingOn() {
		// This step is skipped when a test has already destroyed the screen, as the sound effects
		// test does before it reads the saved values.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
		mc.stopAndClear();
		// The effects are released so that the next test's session builds new ones.
		mc.releaseEffects();
		MainActivityBase.currentPage = 17;
		// Clearing the cached preferences makes the next read fetch them again.
		PlayerPrefs.preferences = null;
	}

	@Before
	public void playAndOpenEffects() throws Exception {
		mc.stopAndClear();
		mc.releaseEffects();
		PlayerPrefs.preferences = null;
		AppHost.phoneWithMusic(tmp.getRoot());
		Application app = RuntimeEnvironment.getApplication();
		File presets = new File(Environment.getExternalStorageDirectory(), "BlackPlayer/Equalizer Presets");
		presets.mkdirs();
		// Writes a preset file with five values into the app's presets folder. The free build must
		// not list it.
		Files.write(new File(presets, "Mine.preset").toPath(), "300;0;0;0;-300\n".getBytes());
		controller = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		activity = controller.get();
		AppHost.settle(500);
		// Setup may queue a MusicService start. The service is built and started only when a start
		// was queued.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null)
			Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		AppHost.idle();
		mc.insertTrackFront(TrackUtils.getTrackByPath(new File(tmp.getRoot(), "Album X/01 Song One.wav").getAbsolutePath(), app));
		mc.startPlayback();
		assertTrue(AppHost.await(mc::isPlayingNow, 5000));
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// The drawer fills in later, so the test waits until a row with id 19 exists before
		// tapping it.
		assertTrue(AppHost.await(() -> position(drawer, 19) >= 0, 5000));
		int p = position(drawer, 19);
		drawer.performItemClick(drawer.getAdapter().getView(p, null, drawer), p, 0);
		AppHost.settle(300);
	}

	/** A phone's effects: Robolectric's leave out the equalizer's range, bands and presets and the strength support. */
	@Implements(Equalizer.class)
	public static class PhoneEqualizer extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
			// Five bands, each with its own centre value. A query selects a band by the second int
			// of its key.
			int[] centres = { 60000, 230000, 910000, 3600000, 14000000 };
			// ByteBuffer keys are compared by content, so a key built by param with the same ints
			// matches the query. The one-int key 1 answers with the pair -1500 and 1500, which
			// getBandLevelRange returns and the band test relies on.
			if (key.equals(param(1)))
				return value(AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500));
			if (key.equals(param(7)))
				return value(AudioEffect.shortToByteArray((short) 2));
			for (int i = 0; i < 5; i++) {
				if (key.equals(param(3, i)))
					return value(AudioEffect.intToByteArray(centres[i]));
				if (key.equals(param(2, i)))
					return value(AudioEffect.shortToByteArray((short) 0));
				// Names are zero-padded to 32 bytes. Index 0 is Normal and every other index is
				// Rock, so in the test's three-row spinner Rock sits in row 2 and maps to device
				// preset 1.
				if (key.equals(param(8, i)))
					return value(Arrays.copyOf((i == 0 ? "Normal" : "Rock").getBytes(), 32));
			}
			// Any other key falls back to the default from Robolectric's equalizer shadow.
			return super.getDefaultParameter(key);
		}
	}

	@Implements(BassBoost.class)
	public static class PhoneBassBoost extends ShadowAudioEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
			// Key 0 gets the int 1 and key 1 gets the short 0. Any other key gets no default at
			// all.
			return key.equals(param(0)) ? value(AudioEffect.intToByteArray(1)) : key.equals(param(1)) ? value(AudioEffect.shortToByteArray((short) 0)) : Optional.empty();
		}
	}

	// Gives the virtualizer exactly the same default answers as the bass boost.
	@Implements(Virtualizer.class)
	public static class PhoneVirtualizer extends PhoneBassBoost {
	}

	/** As on a phone, a chosen item is told to the listener by the next layout (Robolectric's spinner tells it at once, each time). */
	@Implements(AbsSpinner.class)
	public static class PhoneSpinner extends ShadowAbsSpinner {
		@RealObject
		AbsSpinner spinner;

		@Override
		@Implementation
		protected void setSelection(int position) {
			// The @Direct reflector calls AbsSpinner's own setSelection, bypassing
			// ShadowAbsSpinner's version, so the listener hears of the choice only when layout
			// next runs.
			reflector(RealSpinner.class, spinner).setSelection(position);
		}
	}

	@ForType(AbsSpinner.class)
	interface RealSpinner {
		@Direct
		void setSelection(int position);
	}

	/** A tap on the bar where progress lies, as a user's finger gives it. */
	static void tap(SeekBar bar, int progress) {
		// Maps progress into the bar's padded width. For example, width 200, 10 padding on each
		// side, max 15 and progress 3 give x = 10 + 180 * 3 / 15 = 46. The int product is divided
		// as a float.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		long t = android.os.SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart at the same point form a tap, and the bar takes
		// its progress from where the tap lands.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	static ByteBuffer param(int... values) {
		// Each int is appended in AudioEffect's byte form, so param(3, 2) yields eight bytes,
		// which is the layout of a per-band key.
		byte[] bytes = new byte[0];
		for (int v : values)
			bytes = AudioEffect.concatArrays(bytes, AudioEffect.intToByteArray(v));
		return ByteBuffer.wrap(bytes);
	}

	static Optional<ByteBuffer> value(byte[]... parts) {
		return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(parts)));
	}

	static int position(ListView list, int type) {
		// Returns -1 while the adapter is null or while no row holds a MediaItem with that id.
		// This lets await poll the drawer while it loads.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MediaItem && ((MediaItem) list.getAdapter().getItem(i)).id == type)
				return i;
		return -1;
	}

	static int presetPosition(Spinner spinner, String name) {
		// Returns the index of the first preset row with that name, or -1 when no row matches.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (((PresetItem) spinner.getAdapter().getItem(i)).getName().equals(name))
				return i;
		return -1;
	}

	@Test
	public void equalizerBandsAndPresetsChangeTheSessionAndAreKept() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("equalizer_fix_leave", true).commit();
		CompoundButton enable = activity.findViewById(R.id.chbx_equalizer_enable);
		// Turning the switch on must enable the controller's Equalizer and store the enabled
		// state.
		enable.performClick();
		Equalizer eq = mc.getEqualizer();
		assertTrue(eq.getEnabled());
		assertTrue(EqualizerPrefs.isEqualizerEnabled(activity));

		// A band slider sets its band; leaving the page keeps the levels.
		SeekBar band1 = activity.findViewById(R.id.seekBar_equalizer1);
		short min = eq.getBandLevelRange()[0];
		// Progress counts from the range's lower end: with min -1500, progress 2100 sets band 0 to
		// 600.
		band1.setProgress(-min + 600);
		assertEquals(600, eq.getBandLevel((short) 0));
		// Pausing the screen writes the band levels to the preferences. Resuming brings the page
		// back for the preset checks.
		controller.pause();
		assertEquals(600, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Equalizer_Band1", 0));
		controller.resume();

		// The free build lists no preset files and has no save button; a device preset is applied and kept.
		assertEquals(View.GONE, activity.findViewById(R.id.img_equalizer_presets).getVisibility());
		Spinner spinner = activity.findViewById(R.id.spinner_equalizer_presets);
		assertEquals(-1, presetPosition(spinner, "Mine"));
		assertEquals(3, spinner.getAdapter().getCount());
		int rock = presetPosition(spinner, "Rock");
		assertEquals(2, rock);
		// After setSelection, the main looper runs for 100 ms so that a layout passes the choice
		// to the listener.
		spinner.setSelection(rock);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, eq.getCurrentPreset());
		assertEquals(1, EqualizerPrefs.getCurrentPreset(activity));

		// Switching it off turns the effect off and is kept.
		enable.performClick();
		assertFalse(eq.getEnabled());
		assertFalse(EqualizerPrefs.isEqualizerEnabled(activity));
	}

	@Test
	public void soundEffectsChangeTheSessionAndAreKept() throws Exception {
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.main_viewpager);
		// Page 1 of the main pager holds the bass boost, virtualizer, loudness, balance and volume
		// controls.
		pager.setCurrentItem(1, false);
		AppHost.settle(200);
		CompoundButton bass = activity.findViewById(R.id.chbx_equalizer_enablebassboost);
		bass.performClick();
		assertTrue(PlayerPrefs.isBassBoostEnabled(activity));
		assertTrue(mc.getBassBoost().getEnabled());
		((SeekBar) activity.findViewById(R.id.progress_bassboost)).setProgress(500);
		assertEquals(500, mc.getBassBoost().getRoundedStrength());

		CompoundButton virtualizer = activity.findViewById(R.id.chbx_soundeffects_virtualizer_enable);
		virtualizer.performClick();
		assertTrue(mc.getVirtualizer().getEnabled());
		((SeekBar) activity.findViewById(R.id.progress_virtualizer)).setProgress(700);
		assertEquals(700, mc.getVirtualizer().getRoundedStrength());

		CompoundButton amplifier = activity.findViewById(R.id.chbx_equalizer_enable_loudness);
		amplifier.performClick();
		assertTrue(mc.getLoudnessEnhancer().getEnabled());
		((SeekBar) activity.findViewById(R.id.progress_loudness)).setProgress(1200);
		assertEquals(1200, (int) mc.getLoudnessEnhancer().getTargetGain());

		((SeekBar) activity.findViewById(R.id.seekBar_soundeffect_left)).setProgress(40);
		// Balance progress 40 gives a left volume of 0.4 on the shadow of the current player.
		assertEquals(0.4f, shadowOf(mc.currentPlayer).getLeftVolume(), 0.001f);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar is tapped at step 3, and the music stream volume must follow.
		tap(activity.findViewById(R.id.progress_volume), 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Every value must already be saved once the screen is destroyed, because the preferences
		// are only read after this point.
		controller.pause().stop().destroy();
		assertEquals(0.4f, PlayerPrefs.getSoundBalanceLeft(activity), 0.001f);
		assertEquals(500, PlayerPrefs.getBassBoostStrength(activity));
		assertEquals(700, PlayerPrefs.getVirtualizerStrength(activity));
		assertEquals(1200, PlayerPrefs.getLoudnessGain(activity));
	}

	@Test
	public void stockEqualizerChoiceOpensTheSystemPanelOnTheSession() {
		// With the stock type chosen, tapping drawer item 19 again starts the system effect panel
		// instead of opening the page.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("equalizer_type", "Stock Equalizer").commit();
		ListView drawer = activity.findViewById(R.id.left_drawer);
		int p = position(drawer, 19);
		drawer.performItemClick(drawer.getAdapter().getView(p, null, drawer), p, 0);
		Intent panel = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL", panel.getAction());
		// The panel receives the controller's audio session id, so its effects apply to what is
		// playing.
		assertEquals(mc.getAudioSessionId(), panel.getIntExtra("android.media.extra.AUDIO_SESSION", -1));
	}
}
