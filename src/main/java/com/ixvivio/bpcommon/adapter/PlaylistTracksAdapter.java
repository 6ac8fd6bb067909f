package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.view.ThemeColors;

import java.util.List;

/**
 * Drag-sortable tracks of a playlist. Rows checked in multi-select mode get the tint colour as
 * background.
 */
public final class PlaylistTracksAdapter extends DraggableSongAdapter {

	/** Checked positions, kept live. selectedPositions is the same array. */
	public final SparseBooleanArray checkedItems;
	public final SparseBooleanArray selectedPositions;
	@ColorInt
	public int tintColor;

	public PlaylistTracksAdapter(Activity activity, @Nullable List<Track> tracks) {
		super(activity, tracks);
		checkedItems = new SparseBooleanArray();
		selectedPositions = checkedItems;
		tintColor = ThemeColors.getAccentAlpha(activity);
	}

	public final Track getTrack(int position) {
		return getSong(position);
	}

	public final List getTracks() {
		return getSongs();
	}

	public final void setTracks(@Nullable List tracks) {
		setSongs(tracks);
	}

	public final void insertTrack(Track track, int position) {
		insertSong(track, position);
	}

	public final boolean moveTrack(Track track, int position) {
		return moveSong(track, position);
	}

	public final boolean removeTrack(int position) {
		return removeSongAt(position);
	}

	/** Drops the selection and runs the refresh hook; the tracks stay for saving the playlist. */
	public final void release() {
		checkedItems.clear();
		onRefresh();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Reset on every bind, so a recycled row never keeps another row's highlight.
		if (checkedItems.get(position)) {
			view.setBackgroundColor(tintColor);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
