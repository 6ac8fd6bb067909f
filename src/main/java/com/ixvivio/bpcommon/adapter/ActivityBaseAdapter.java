package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.OverflowClickListener;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.lang.ref.WeakReference;

/**
 * Common base of the song list adapters. Holds the inflater and the themed typefaces and colours,
 * builds the shuffle header row and formats durations.
 */
public abstract class ActivityBaseAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	protected Typeface typeface, regularTypeface, boldTypeface, lightTypeface, smallTypeface,
			titleTypeface, subtitleTypeface;

	protected int titleColor, subtitleColor, primaryTextColor, secondaryTextColor,
			highlightColor, accentColor, playingColor;

	/** Compact rows without a duration, on while the duration is hidden. */
	protected boolean butterMode;
	protected boolean coloredText;

	protected FixedBitmapDrawable placeholderArt, placeholder;
	protected Drawable firstItemArt, headerDrawable, shuffleArt;

	/** Null while no overflow listener is set. */
	protected WeakReference<OverflowClickListener> overflowRef;

	public ActivityBaseAdapter(Context context) {
		this.context = context;
		// A null context leaves everything unset.
		if (context != null) {
			inflater = LayoutInflater.from(context);

			typeface = Typefaces.getRegularTypeface(context);
			regularTypeface = typeface;
			smallTypeface = typeface;
			titleTypeface = typeface;
			subtitleTypeface = typeface;
			boldTypeface = Typefaces.getBoldTypeface(context);
			lightTypeface = Typefaces.getLightTypeface(context);

			boolean lightTheme = ThemeHelper.isLightTheme(context);
			titleColor = lightTheme ? 0xff060606 : 0xffdfdfdf;
			subtitleColor = 0xff707070;
			primaryTextColor = titleColor;
			secondaryTextColor = subtitleColor;
			accentColor = ThemeColors.getAccentColor(context);
			highlightColor = accentColor;
			playingColor = accentColor;

			butterMode = AppSettings.isDurationHidden(context);
			coloredText = AppSettings.isColorUi(context);

			shuffleArt = IconCache.getShuffleIcon(context, lightTheme);
			firstItemArt = shuffleArt;
			headerDrawable = shuffleArt;
		}
	}

	public void setOverflowClickListener(OverflowClickListener listener) {
		if (listener == null) {
			overflowRef = null;
		} else {
			overflowRef = new WeakReference<OverflowClickListener>(listener);
		}
	}

	public final OverflowClickListener getOverflowListener() {
		return overflowRef != null ? overflowRef.get() : null;
	}

	/**
	 * Hook for adapters whose rows carry a drag handle. The header row then uses the drag layout
	 * with the handle hidden.
	 */
	protected boolean isDraggable() {
		return false;
	}

	/**
	 * The row at position 0. Built fresh on every call and tagged null, so it is never recycled as
	 * a song row.
	 */
	protected final View getHeaderView() {
		return createRowView();
	}

	/**
	 * Builds the shuffle row shown as the header.
	 */
	protected View createRowView() {
		View v;
		if (butterMode) {
			v = inflater.inflate(isDraggable() ? R.layout.listitem_song_drag_left_butter
					: R.layout.listitem_song_butter, null);
			SongTextView title = (SongTextView) v.findViewById(R.id.tv_singlesong_title);
			title.setTypefaces(regularTypeface, lightTypeface);
			title.setColors(primaryTextColor, secondaryTextColor);
			title.setTexts(Track.shuffleTrack.title, Track.shuffleTrack.artist);
		} else {
			v = inflater.inflate(isDraggable() ? R.layout.listitem_song_drag_left
					: R.layout.listitem_song, null);
			TextView title = (TextView) v.findViewById(R.id.tv_singlesong_title);
			TextView artist = (TextView) v.findViewById(R.id.tv_singlesong_artist);
			title.setTypeface(regularTypeface);
			artist.setTypeface(lightTypeface);
			title.setTextColor(primaryTextColor);
			artist.setTextColor(secondaryTextColor);
			title.setText(Track.shuffleTrack.title);
			artist.setText(Track.shuffleTrack.artist);
			v.findViewById(R.id.tv_singlesong_duration).setVisibility(View.GONE);
		}
		((ImageView) v.findViewById(R.id.img_songlist_art)).setImageDrawable(firstItemArt);
		View dragHandle = v.findViewById(R.id.drag);
		if (dragHandle != null) {
			dragHandle.setVisibility(View.INVISIBLE);
		}
		v.setTag(null);
		return v;
	}

	/**
	 * Milliseconds as "m:ss", or "h:mm:ss" from one hour up.
	 */
	protected final String formatDuration(int durationMs) {
		int seconds = durationMs / 1000;
		int minutes = seconds / 60;
		seconds %= 60;
		StringBuilder sb = new StringBuilder(8);
		if (minutes > 59) {
			sb.append(minutes / 60).append(':');
			minutes %= 60;
			if (minutes < 10)
				sb.append('0');
		}
		sb.append(minutes).append(':');
		if (seconds < 10)
			sb.append('0');
		return sb.append(seconds).toString();
	}

	protected final CharSequence getDurationText(int durationMs) {
		return formatDuration(durationMs);
	}

	protected static int dpToPx(int dp, Context context) {
		return AppUtils.dpToPx(dp, context);
	}
}
