/*
 * Save button handler for the tag editor dialog. It copies the edited field text into the dialog's
 * music object, then starts the background update task that matches the object's runtime type:
 * Track, Genre, Artist or Album. Track saves also parse the track and disc numbers, and album
 * saves pass the artist text and an optional new genre. Any exception while reading the fields or
 * starting a task is logged and reported with an alert crouton.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.Track;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class TagEditSaveListener implements DialogInterface.OnClickListener {

	final TagEditorDialog dialog;

	TagEditSaveListener (TagEditorDialog f) {
		dialog = f;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try	{
			this.dialog.music.title = TagEditorDialog.getTextOrDefault(this.dialog.titleField, "");

			if (this.dialog.music instanceof Track) {
				Track songToSave = (Track) this.dialog.music;

				songToSave.artist = TagEditorDialog.getTextOrDefault(this.dialog.artistField, "");
				songToSave.album = TagEditorDialog.getTextOrDefault(this.dialog.albumField, "");
				
				try	{
					String trackNumber = TagEditorDialog.getTextOrDefault(this.dialog.trackField, "");
					// Empty or non-numeric text makes parseInt throw; the exception is ignored and
					// the previous track number is kept.
					songToSave.trackNumber = Integer.parseInt(trackNumber);
				}
				catch (Exception e) { }
				
				try	{
					// The disc number is stored on the dialog rather than on the track, and a
					// parse failure leaves it unchanged.
					this.dialog.discNumber = Integer.parseInt(this.dialog.discField.getText().toString());
				} 
				catch (Throwable ex) {}

				new SongUpdateTask(this.dialog, songToSave, this.dialog.getActivity()).execute((Void) null);
			}

			else if (this.dialog.music instanceof Genre) {
				new GenreEditTask(this.dialog, (Genre) this.dialog.music, this.dialog.getActivity()).execute((Void) null);
			}

			else if (this.dialog.music instanceof Artist) {
				new ArtistEditTask(this.dialog, (Artist) this.dialog.music, this.dialog.getActivity()).execute((Void) null);
			}
			
			else if (this.dialog.music instanceof Album) {
				
				// Stays null unless the genre field is enabled and non-empty, so AlbumEditTask
				// otherwise receives a null genre.
				String newGenre = null;
				
				if(this.dialog.genre != "* Multiple Genres found *"){
					if(this.dialog.genreField.isEnabled()){
						String genre = this.dialog.genreField.getText().toString();
						if(!"".equals(genre)){
							newGenre = genre;
						}
					}
				}
				
				new AlbumEditTask(this.dialog, (Album) this.dialog.music, this.dialog.getActivity(), this.dialog.artistField.getText().toString(), newGenre).execute((Void) null);
			}
		}
		catch (Exception e)	{
			Crashlytics.logException(e);
			Crashlytics.logException(e);
			Crouton.cancelAllCroutons();
			Crouton.showText(this.dialog.getActivity(), "Failed to Update music", Style.ALERT);
		}
	}

}
