/*
 * Loads an artist's biography for ArtistBioFragment. fetchBio first looks the artist's title up in
 * ArtistImageDatabase. Only when there is no stored entry with a non-empty originalUrl, and
 * settings allow fetching metadata, does it call LastFmClient. That result goes into the
 * fragment's artistInfo field, and when a() is true a CoverImage built from it is saved.
 * onPostExecute hides the progress bar, then fills the text from artistInfo's b(), else from the
 * stored fallbackUrl, else with a not-found message. startTime holds the start timestamp first and
 * the elapsed time afterwards.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistMetaListener;
import com.ixvivio.bpcommon.util.CoverImage;
import com.ixvivio.bpcommon.util.LastFmClient;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import fm.last.api.WSError;

import java.io.IOException;

final class ArtistBioLoadTask extends AsyncTask<Void, Void, Void> {

	final ArtistBioFragment fragment;

	private CoverImage bioInfo;
	/**
	 * Set to the current time in fetchBio and turned into elapsed milliseconds in onPostExecute.
	 * With no artist it stays 0, so the elapsed value equals the current time.
	 */
	private long startTime;

	ArtistBioLoadTask(ArtistBioFragment fragment){
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... args) {
		fetchBio();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (fragment.getActivity() == null || fragment.getView() == null)
			return;

		// Example: a fetch that starts at 1000 and finishes at 1350 gives 350, which is above 200,
		// so the fallback and not-found texts fade in.
		startTime = System.currentTimeMillis() - startTime;

		TextView bioText = (TextView) fragment.getView().findViewById(R.id.tv_artistbio_bio);
		bioText.setMovementMethod(LinkMovementMethod.getInstance());

		ProgressBar progressBar = (ProgressBar) fragment.getView().findViewById(R.id.progressBar_artistbio);
		progressBar.setVisibility(View.GONE);

		if (fragment.artistInfo != null) {
			if (fragment.artistInfo.b() != null) {
				bioText.setTypeface(Typefaces.getRegularTypeface(fragment.getActivity()));
				// Double newlines become <br><br> because Html.fromHtml collapses plain line
				// breaks, and paragraph breaks would otherwise be lost.
				bioText.setText(Html.fromHtml(fragment.artistInfo.b().replaceAll("\\n\\n", "<br><br>")));

				// This path fades the text in over 200 ms every time, while the fallback path
				// fades only when loading took more than 200 ms.
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(200);
				bioText.startAnimation(anim);

				Animation anim2 = AnimationUtils.loadAnimation(fragment.getActivity(), com.dd.sdk.R.dimen.abc_edit_text_inset_bottom_material);
				progressBar.startAnimation(anim2);
			}

			// A host activity that implements ArtistMetaListener gets artistInfo whenever it is
			// non-null, even when b() is null.
			if (fragment.getActivity() instanceof ArtistMetaListener)
				((ArtistMetaListener) fragment.getActivity()).onRecieveArtistMeta(fragment.artistInfo);

		} else if (bioInfo != null && bioInfo.fallbackUrl != null) {
			bioText.setTypeface(Typefaces.getRegularTypeface(fragment.getActivity()));
			bioText.setText(Html.fromHtml(bioInfo.fallbackUrl.replaceAll("\\n\\n", "<br><br>")));

			if (startTime > 200) {
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(200);
				bioText.startAnimation(anim);

				Animation anim2 = AnimationUtils.loadAnimation(fragment.getActivity(), com.dd.sdk.R.dimen.abc_edit_text_inset_bottom_material);
				progressBar.startAnimation(anim2);
			}

		}

		// Text shorter than 4 characters, such as an empty string, counts as no biography, and the
		// message is centered.
		if (bioText.getText() == null || bioText.getText().length() < 4) {
			bioText.setGravity(Gravity.CENTER);
			bioText.setText(R.string.No_Artist_biography_found);

			if (startTime > 200) {
				AlphaAnimation anim = new AlphaAnimation(0, 1);
				anim.setDuration(200);
				bioText.startAnimation(anim);
			}
		}
	}

	private Void fetchBio() {
		if (fragment.artist != null) {
			startTime = System.currentTimeMillis();

			try {
				ArtistImageDatabase db = ArtistImageDatabase.getInstance(fragment.getActivity());
				// Stored entries are keyed by the artist's title, not its id.
				bioInfo = db.getArtistImage(fragment.artist.title);

				// A usable stored entry skips the network, and the text then comes from its
				// fallbackUrl.
				if (bioInfo == null || bioInfo.originalUrl == null || bioInfo.originalUrl.length() == 0) {
					if (AppSettings.shouldFetchMetadata(fragment.getActivity())) {
						LastFmClient fmClient = LastFmClient.getClient();
						fragment.artistInfo = fmClient.getArtistInfo(fragment.artist.title);

						// The result is saved only while the fragment is still attached, because
						// getResources needs an attached fragment.
						if (fragment.getActivity() != null && !fragment.isDetached()) {
							if (fragment.artistInfo != null && fragment.artistInfo.a()) {
								db.saveArtistImage(CoverImage.fromApiImage(fragment.artistInfo, fragment.getResources()
										.getDisplayMetrics().densityDpi, fragment.artist.title));
							}
						}
					}
				}
			} catch (IOException | WSError e) {
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		return null;
	}
}
