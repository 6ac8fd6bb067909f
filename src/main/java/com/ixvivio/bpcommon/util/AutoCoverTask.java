/*
 * Runs AlbumArtUtils.fetchAlbumArtOnline for one album off the UI thread and stores the outcome.
 * On the UI thread it then dismisses the progress dialog and shows either a success toast with an
 * activity refresh or a failure toast.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

final class AutoCoverTask extends AsyncTask {
    final Album album;
    final Activity activity;
    final ProgressDialog progressDialog;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in that order.
     */
    private boolean succeeded;

    AutoCoverTask(Album album, Activity activity, ProgressDialog progressDialog) {
        this.album = album;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.autoFetchCover();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A failure to cancel is swallowed so the result toast still shows.
        try {
            this.progressDialog.cancel();
        } catch (Exception e) {
            ;
        }

        if (this.succeeded) {
            Toast.makeText(this.activity, R.string.Album_Cover_Auto_Success, Toast.LENGTH_SHORT).show();
            NavigationHelper.refreshActivity(this.activity);
        } else {
            Toast.makeText(this.activity, R.string.Album_Cover_Auto_Failed, Toast.LENGTH_SHORT).show();
        }

    }

    private Void autoFetchCover() {
        try {
            this.succeeded = AlbumArtUtils.fetchAlbumArtOnline(this.album, this.activity);
        } catch (Exception e) {
            this.succeeded = false;
        }

        return null;
    }
}
