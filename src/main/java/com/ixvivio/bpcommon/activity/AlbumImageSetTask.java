/*
 * Saves a chosen image as an album's cover off the UI thread and animates the AlbumSetterActivity
 * views through the whole process. onPreExecute reads both switches and builds a tinted preview
 * drawable on the UI thread. doInBackground then saves from a content URI, a resolved file path or
 * a downloaded fmAlbum image through AlbumArtUtils, which reports progress back through onResult.
 * onResult stores the step and detail in fields and calls publishProgress, so onProgressUpdate can
 * show matching text. onPostExecute judges the stored result, not its argument, and shows either a
 * warning icon or a success animation, then finishes the activity two seconds later.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.crashlytics.android.Crashlytics;
import com.ms.pluto.player.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.AlbumArtResult;
import com.ixvivio.bpcommon.util.ResultCallback;
import com.ixvivio.bpcommon.view.ThemeColors;

final class AlbumImageSetTask extends AsyncTask implements ResultCallback {
	final AlbumSetterActivity activity;

	/**
	 * Set by setCover on the background thread and read in onPostExecute; stays null if no branch
	 * saves anything or an exception is thrown before assignment.
	 */
	@Nullable
	private AlbumArtResult result = null;
	/**
	 * Last step reported through onResult: 0 setting cover, 1 copying to folder, 2 embedding, 3
	 * updating the audio database, 4 downloading, as mapped in onProgressUpdate.
	 */
	private int progressStep = 0;
	@Nullable
	private String progressDetail;
	/**
	 * Snapshots of embedSwitch (first) and copyFolderSwitch (second), taken in onPreExecute so the
	 * background thread never reads the views.
	 */
	private boolean firstChecked, secondChecked;
	private Drawable previewDrawable;

	AlbumImageSetTask(final AlbumSetterActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Always returns null; the outcome travels through the result field instead.
		return setCover();
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.loadingProgress.setVisibility(View.GONE);
		// A null result or one whose database record was not saved counts as failure.
		if (this.result == null || !this.result.isSaved()) {
			activity.questionView.setText(R.string.image_set_image_failed);
			activity.questionView.setTextColor(Color.RED);

			activity.artView.setBackgroundDrawable(null);
			ViewCompat.setTranslationZ(activity.artView, 0);
			// The warning icon starts at a tenth of its size and grows to 0.3 over 500 ms.
			activity.artView.setScaleX(0.1f);
			activity.artView.setScaleY(0.1f);
			activity.artView.setImageResource(R.drawable.ic_warning_black);
			activity.artView.animate().alpha(1).scaleY(0.3f).scaleX(0.3f)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator())
					.rotation(0).start();
		} else {
			// Success is reported to the caller before the activity finishes.
			activity.setResult(Activity.RESULT_OK);
			activity.artView.setAlpha(0);
			activity.artView.setScaleX(0.1f);
			activity.artView.setScaleY(0.1f);
			// -1 * 240 / 2 evaluates to -120, so the preview turns 120 degrees back to 0 while the
			// overshoot grows it from 0.1 to 0.3 scale.
			activity.artView.setRotation(-1 * 240 / 2);
			activity.artView.setImageDrawable(previewDrawable);
			activity.artView.setBackgroundDrawable(null);
			ViewCompat.setTranslationZ(activity.artView, 0);
			activity.artView.animate().alpha(1).scaleY(0.3f).scaleX(0.3f)
					.setDuration(650).rotation(0)
					.setInterpolator(new OvershootInterpolator()).start();

			activity.questionView.setAlpha(1);
			activity.questionView.setScaleX(0.85f);
			activity.questionView.setScaleY(0.85f);

			activity.questionView.animate().scaleX(1).scaleY(1)
					.setDuration(350)
					.setInterpolator(new OvershootInterpolator()).start();

			// Finishes the activity 2000 ms later through the art view's handler, which leaves
			// time for the success animation and text.
			activity.artView.getHandler().postDelayed(
					new FinishActivityRunnable(this), 2000);
			activity.questionView.setText(R.string.image_set_image_success);

		}
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// Restores full alpha and cancels the fade started in onPreExecute, so each progress text
		// shows at once.
		activity.questionView.setAlpha(1);
		activity.questionView.animate().cancel();

		if (progressStep == 0)
			activity.questionView.setText(R.string.setting_album_cover);
		else if (progressStep == 2) {
			// When a detail is present, it is appended directly after the embedding text.
			if (progressDetail != null)
				activity.questionView.setText(activity
						.getString(R.string.embedding_cover) + progressDetail);
			else
				activity.questionView
						.setText(R.string.embedding_cover);
		} else if (progressStep == 3)
			activity.questionView.setText(R.string.updating_audio_database);
		else if (progressStep == 4)
			activity.questionView.setText(R.string.downloading_image);
		else if (progressStep == 1)
			activity.questionView.setText(R.string.copying_image_to_folder);

	}

	

	@Override
	protected final void onPreExecute() {
		// Read here on the UI thread; setCover passes secondChecked before firstChecked to
		// AlbumArtUtils.
		firstChecked = activity.embedSwitch.isChecked();
		secondChecked = activity.copyFolderSwitch.isChecked();
		previewDrawable = new BitmapDrawable(
				activity.getResources(),
				AppUtils.copyDrawableToBitmap(activity
						.getResources()
						.getDrawable(
								activity.isPaused ? com.dd.sdk.R.attr.tickMark
										: com.dd.sdk.R.attr.showAsAction)));
		// Multiplies the preview's colors by the theme accent color.
		previewDrawable.setColorFilter(ThemeColors.getAccentColor((Context) activity),
				PorterDuff.Mode.MULTIPLY);

		activity.okButton.setVisibility(View.VISIBLE);
		activity.albumInfo.setText("");
		activity.questionView.animate().alpha(0).setDuration(400).start();
		activity. cancelButton.setAlpha(1);
		activity. okButton.setAlpha(1);

		ViewPropertyAnimator currentAnimation = activity.artView.animate()
				.alpha(0).scaleX(1.25f).scaleY(1.25f).setDuration(400);
		// withEndAction needs Jelly Bean; on older versions the OK button is hidden and the
		// progress shown at once instead of after the fades.
		if (AppUtils.hasJellyBean) {
			currentAnimation.withEndAction(new ShowProgressRunnable(this));

			activity.okButton.animate().alpha(0).setDuration(200)
					.withEndAction(new HideButtonRunnable(this)).start();

			activity.cancelButton.animate().alpha(0).setDuration(250)
					.withEndAction(new FadeInListRunnable(this));
		} else {
			activity.okButton.setVisibility(View.GONE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
		}

		currentAnimation.start();

		// The switches are locked so that their shown state matches the values captured above.
		activity.embedSwitch.setEnabled(false);
		activity.copyFolderSwitch.setEnabled(false);
	}

	private Void setCover() {

		try {
			if (activity.uri != null) {
				String filepath = activity.uri.getPath();

				new StringBuilder().append("Found filepath: ").append(filepath).append(" Data: ").append(activity.uri);

				// Paths under /storage/ are tried directly as files; if that returns the shared
				// EMPTY_RESULT (compared by identity), the URI content is decoded and saved as a
				// bitmap instead.
				if (filepath.contains("/storage/")) {
					result = AlbumArtUtils.saveAlbumArtFromPath(
							filepath, activity.album, activity,
							secondChecked, firstChecked, this);
					
					if (result == AlbumArtUtils.EMPTY_RESULT) {
						InputStream is = activity.getContentResolver()
								.openInputStream(activity.uri);

						Bitmap b = decodeAndClose(is, null);
						if (b != null) {

							new StringBuilder().append("Bitmap b: ").append(b);
							result = AlbumArtUtils.saveAlbumArtFromBitmap(b,
									activity.album, activity, secondChecked,
									firstChecked, AlbumImageSetTask.this);

						} 
					}

				} else {
					// Other URIs are first resolved to a file path; when that gives null or saves
					// nothing, the content stream is decoded as the fallback.
					String absolutePath = AlbumArtUtils.getFilePathFromUri(
							activity.uri, activity);
					if (absolutePath != null) {
						result = AlbumArtUtils.saveAlbumArtFromPath(
								absolutePath, activity.album, activity,
								secondChecked, firstChecked, this);

					}
					
					if (result == null || result == AlbumArtUtils.EMPTY_RESULT) {
						InputStream is = activity.getContentResolver()
								.openInputStream(activity.uri);

						Bitmap b = decodeAndClose(is, null);
						if (b != null) {

							new StringBuilder().append("Bitmap b: ").append(b);
							result = AlbumArtUtils.saveAlbumArtFromBitmap(b,
									activity.album, activity, secondChecked,
									firstChecked, AlbumImageSetTask.this);

						}
					}

				}
			} else if (activity.fmAlbum != null) {
				// Downloads the fmAlbum image with dithered RGB_565 decoding, which stores two
				// bytes per pixel.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither = true;
				opt.inPreferQualityOverSpeed = true;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;

				Bitmap b = decodeAndClose(new URL(activity.fmAlbum
						.a(activity)).openConnection().getInputStream(), opt);

				result = AlbumArtUtils.saveAlbumArtFromBitmap(b,
						activity.album, activity, secondChecked, firstChecked, this);

			}

		} catch (Throwable e) {
			// Any failure, errors included, goes to Crashlytics and leaves result as last
			// assigned; onPostExecute shows failure if it is null or unsaved.
			Crashlytics.logException(e);
			new StringBuilder().append("Error when setting Album image Data: ").append(activity.uri);
		}
		return null;

	}

	@Override
	public final void onResult(int step, @Nullable String detail) {
		// Called from AlbumArtUtils during the save; publishProgress makes the framework run
		// onProgressUpdate on the UI thread, which reads these two fields.
		progressStep = step;
		progressDetail = detail;

		publishProgress();
	}

	/** Decodes the stream and closes it, also when decoding throws. A null stream decodes to null. */
	private static Bitmap decodeAndClose(@Nullable InputStream is, @Nullable BitmapFactory.Options opt) throws IOException {
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			if (is != null)
				is.close();
		}
	}
}
