/*
 * Writes edited lyrics into a track's audio tag off the main thread. onPreExecute shows a progress
 * dialog that cannot be cancelled and captures the owner's activity as context; doInBackground
 * needs that context. doInBackground returns a status code: 1 for success, 2 for general failure,
 * 3 when the file could not be written. onPostExecute turns that code into a toast, and on success
 * it reloads the UI. When document-tree storage is in use, the tag is written to a temporary copy,
 * which is then copied back.
 */
package com.ixvivio.bpcommon.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.BaseActivity;
import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

final class LyricsWriteTask extends AsyncTask<String, Object, Integer> {
	private ProgressDialog progressDialog;
	private Context context;

	final LyricsDialog owner;

	private LyricsWriteTask(final LyricsDialog owner) {
		this.owner = owner;
	}

	LyricsWriteTask(final LyricsDialog owner, final byte b) {
		this(owner);
	}

	@Override
	protected final Integer doInBackground(final String... parameters) {
		int lyricsUpdated;
		// Exactly one parameter, the lyrics text, is expected; anything else gives status 2
		// without touching the file.
		if (parameters == null || parameters.length != 1) {
			lyricsUpdated = 2;
		} else {
			final String lyrics = parameters[0];
			// With document-tree storage, tags are written to a temp copy which is then copied back
			if (AppUtils.hasLollipop && TagEditorDialog.hasSdCardUri(this.context)) {
				// If creating the temp file, finding the document or copying into the temp file
				// fails, execution falls through to writing the track's own file directly.
				final File tempFile = TagEditorDialog.createTempMusicFile(this.context, this.owner.track.getPath());
				if (tempFile != null) {
					new StringBuilder("Successfully got temp file Size: ").append(tempFile.length());
					final DocumentFile document = TagEditorDialog.findDocumentFile(this.context, this.owner.track.getFile());
					if (document != null && TagEditorDialog.copyWithSpaceCheck(this.context, document, tempFile, this.owner.track.getFile())) {
						new StringBuilder("Copied DocumentFile to File success! File size: ").append(tempFile.length());
						lyricsUpdated = writeLyrics(tempFile, lyrics);
						// Only a success is downgraded: if writeLyrics returned 1 but copying back
						// fails, the result becomes 3. A failed write keeps its own code.
						if (!TagEditorDialog.copyFileToDocument(this.context, tempFile, document) && lyricsUpdated == 1) {
							lyricsUpdated = 3;
						}
						return lyricsUpdated;
					}
				}
			}
			lyricsUpdated = writeLyrics(this.owner.track.getFile(), lyrics);
		}
		return lyricsUpdated;
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		// Errors while dismissing the dialog are swallowed so the result toast still appears.
		if (this.progressDialog != null) {
			try {
				this.progressDialog.cancel();
				this.progressDialog = null;
			} catch (Throwable t) {
			}
		}
		// An IllegalStateException from showing the toast is ignored silently; any other Throwable
		// is logged.
		try {
			// A null result and status 2 both show the failure message. Status 1 also reloads the
			// UI when the context is a BaseActivity.
			if (result != null) {
				if (result == 1) {
					Toast.makeText(this.context, this.context.getString(R.string.Tag_Edit_Successfully_updated_X, new Object[] { this.owner.track.title }), Toast.LENGTH_SHORT).show();
					if (this.context instanceof BaseActivity) {
						((BaseActivity) this.context).reloadUI();
					}
				} else if (result == 3) {
					Toast.makeText(this.context, R.string.cannot_write_file, Toast.LENGTH_SHORT).show();
				} else if (result == 2) {
					Toast.makeText(this.context, this.owner.getString(R.string.Lyrics_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this.context, this.owner.getString(R.string.Lyrics_failed), Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalStateException illegalStateException) {
		} catch (Throwable t2) {
			AppUtils.logException(t2);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		(this.progressDialog = new ProgressDialog(this.owner.getActivity())).setMessage((CharSequence) this.owner.getString(R.string.updating_tags));
		// The dialog cannot be cancelled, so the user cannot dismiss it while the write is
		// running.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();
		this.context = this.owner.getActivity();
	}

	@Override
	protected final void onCancelled() {
		// Dismisses the progress dialog if the task is cancelled, so it is not left on screen.
		super.onCancelled();
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			this.progressDialog = null;
		}
	}

	@WorkerThread
	private static int writeLyrics(final File file, final String lyrics) {
		int result = 2;
		if (file != null && lyrics != null) {
			AudioFile audioFile = null;
			Tag tag = null;
			try {
				audioFile = AudioFileIO.read(file);
				tag = audioFile.getTagOrCreateAndSetDefault();
			} catch (Throwable t) {
			}
			// If reading the file threw, tag is still null here and the method returns 2.
			if (tag != null) {
				try {
					if (tag.hasField(FieldKey.LYRICS)) {
						tag.setField(FieldKey.LYRICS, lyrics);
					} else {
						tag.addField(FieldKey.LYRICS, lyrics);
					}
				} catch (Throwable t2) {
					return result;
				}
				try {
					AudioFileIO.write(audioFile);
					result = 1;
				} catch (CannotWriteException e) {
					result = 3;
				} catch (OutOfMemoryError outOfMemoryError) {
				} catch (Throwable t3) {
				}
			}
		}
		return result;
	}
}
