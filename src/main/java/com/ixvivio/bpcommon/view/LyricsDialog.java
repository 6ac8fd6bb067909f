/*
 * Dialog fragment for viewing and editing one track's lyrics. showLyrics replaces any dialog
 * tagged lyrics_dialog, passes the track as a serialized argument, and may schedule the SD-card
 * permission prompt. onCreate reads the track back, and onCreateDialog builds the editor with
 * search, paste, clear, save and cancel actions. The helper listeners reach back into this
 * fragment through its package-visible track and lyricsText fields.
 */
package com.ixvivio.bpcommon.view;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

public final class LyricsDialog extends DialogFragment {
	/**
	 * Set in onCreate from the arguments, before onCreateDialog reads it.
	 */
	Track track;
	EditText lyricsText;

	/** Opens a Lyrics Dialog in the FragmentActivity*/
	public static void showLyrics(Track track, FragmentActivity ctx) {
		// A null activity does nothing; a null track shows a short toast and opens no dialog.
		if(ctx == null) return;
		if(track == null) {
			Toast.makeText(ctx, R.string.Track_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		
		FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
		 Fragment prev = ctx.getSupportFragmentManager().findFragmentByTag("lyrics_dialog");
		    // The old dialog is removed in the same transaction that shows the new one, and
		    // addToBackStack lets the back key undo the transaction.
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);

		 
		LyricsDialog frag = new LyricsDialog();
		Bundle args = new Bundle();
		args.putSerializable("Track", track);
		frag.setArguments(args);
		
		// When the track's file needs SD-card permission, the permission dialog is posted 300 ms
		// later, so it comes up after this dialog is shown.
		if (TagEditorDialog.needsSdCardPermission(ctx, track.getFile())) {
			Handler handler = new Handler();
			Runnable r = new DelayedActivityRunnable(ctx);
			handler.postDelayed(r, 300);
		}
		try {
			// Any exception from show is swallowed, so a failed show leaves no dialog and raises
			// no error.
			frag.show(ft, ("lyrics_dialog"));
		} catch (Exception e) { }
	}

	@Override
	public void onCreate(Bundle savedinstance) {
		track = (Track) getArguments().getSerializable("Track");
		super.onCreate(savedinstance);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(R.string.Lyrics_edit);
		AlertDialog d;
		// With no track, a bare titled dialog is returned so the fragment still has a Dialog to
		// display.
		if (track == null) {
			Toast.makeText(getActivity(), R.string.Music_not_found,
					Toast.LENGTH_LONG).show();
			d = dialog.create();
		} else {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_lyricsdialog, null, false);
			Typeface f = Typefaces.getRegularTypeface(getActivity());
			TextView tv_lyricssearch = (TextView) view
					.findViewById(R.id.tv_lyrics_search);
			tv_lyricssearch.setTypeface(f);
			tv_lyricssearch.setOnClickListener(new LyricsSearchClickListener(this));

			lyricsText = (EditText) view.findViewById(R.id.editText_lyrics);
			lyricsText.setTypeface(f);
			String lyrics = TrackUtils.getLyrics(track);
			// Null lyrics leave the editor empty.
			if (lyrics != null) {
				lyricsText.setText(lyrics);
			}

			view.findViewById(R.id.img_lyrics_delete)
					.setOnClickListener(new LyricsClearClickListener(this));
			TextView tv_lyricspaste = (TextView) view
					.findViewById(R.id.tv_lyrics_paste);
			tv_lyricspaste.setTypeface(f);
			tv_lyricspaste.setOnClickListener(new LyricsPasteClickListener(this));
			dialog.setView(view);

			// Saving and cancelling are handled in LyricsSaveListener and CancelClickListener,
			// which are given this fragment.
			dialog.setPositiveButton(android.R.string.ok, new LyricsSaveListener(this));
			dialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
			d = dialog.create();
			ThemeHelper.styleDialog(d, getActivity());
		}
		return d;
	}
}
