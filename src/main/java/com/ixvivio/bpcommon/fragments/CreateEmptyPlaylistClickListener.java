/*
 * Opens the create-playlist dialog when the list's create-empty footer is tapped. It builds an
 * AlertDialog holding a single-line EditText prefilled with a placeholder name. The positive
 * button goes to CreatePlaylistClickListener, which reads that same EditText, and the negative
 * button goes to CancelDialogListener2.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import com.ms.pluto.player.R;

final class CreateEmptyPlaylistClickListener implements View.OnClickListener {
    final PlaylistFragment fragment;

    CreateEmptyPlaylistClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Returns early when the fragment is detached, since every later step needs the activity
        // as a context.
        if(fragment.getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.Create_new_playlist);
        builder.setMessage(fragment.getString(R.string.Title) + ":");

        // Edit text
        EditText nameEditText = new EditText(fragment.getActivity());
        nameEditText.setSingleLine(true);
        nameEditText.setTypeface(Typefaces.getRegularTypeface(fragment.getActivity()));
        nameEditText.setText(R.string.Playlist_placeholder_name);
        // The whole placeholder is selected so that typing replaces it rather than appending to
        // it.
        nameEditText.selectAll();

        // 18 dp converted to pixels for the current screen density, used as the left and right
        // inset around the field.
        int padding = AppUtils.dpToPx(18, fragment.getActivity());
        builder.setView(nameEditText, padding, 0, padding, 0);

        // OK Listener
        builder.setPositiveButton(R.string.Create, new CreatePlaylistClickListener(fragment, nameEditText));

        // Cancel
        builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener2(fragment));

        AlertDialog alertDialog = builder.create();
        // Focus is requested after create and before show, so the field holds focus when the
        // dialog window opens.
        nameEditText.requestFocus();
        ThemeHelper.styleDialog(alertDialog, fragment.getActivity());
        alertDialog.getWindow().setSoftInputMode(4);
        alertDialog.show();
    }
}
