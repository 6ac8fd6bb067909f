/*
 * Edits the tags of one media item passed in the intent under "music", and fills or hides fields
 * depending on whether the item is a track, album, artist or genre. onCreate copies the current
 * values into the fields and into type-specific state. On OK, onClick starts a TagEditSuccessTask
 * that receives this activity and does the saving, while the whole form is disabled and faded. The
 * result is set to cancelled early, so closing the screen reports RESULT_CANCELED unless a later
 * setResult replaces it.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.ImageInfo;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

public class TagEditActivity extends NowPlayingActivity2 implements View.OnClickListener {
    private String genreName;
    private EditText genreField;
	private EditText artistField;
	private TextView okButton;
	private TextView cancelButton;
	private TagEditSuccessTask saveTask;
	private String artistName;
	private int discNumber;
	private EditText discField;
	private EditText titleField;
	private String albumTitle;
	private int trackNumber;
	private ImageInfo tagData;
	View progressLayout;
	private EditText albumField;
	private EditText trackNumField;
	private String yearText;
	MediaItem music;
	private TextView updatingLabel;
	private ProgressBar progressBar5;
	
	@Override
	protected final int createFragments() {
		return com.dd.sdk.R.color.notification_material_background_media_default_color;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens, even though the form is full of
		// edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		music = (MediaItem) getIntent().getSerializableExtra("music");
		// Without an item there is nothing to edit, so the screen shows a toast and closes. The
		// return skips all setup that would dereference music.
		if(music == null){
			AppUtils.showToast(this, R.string.Music_not_found);
			finish();
			return;
		}
		// The result is set before any view setup, so every exit from this point on reports
		// cancelled by default.
		setResult(Activity.RESULT_CANCELED);
		applyCloseButtonTint();
		setupCloseButton();
		okButton = (TextView) findViewById(R.id.tv_tagedit_ok);
		cancelButton = (TextView) findViewById(R.id.tv_tagedit_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		updateProgressTint(R.id.tv_album_title);
		
		// Only tracks and albums carry an artist name. For artists and genres, artistName stays
		// null and the artist row is hidden further down.
		if(music instanceof Track)
			artistName = ((Track) music).artist;
		else if(music instanceof Album)
			artistName = ((Album) music).artist;
		
		TextView titleView = (TextView) findViewById(R.id.tv_tagedit_title);
		// Labels use the bold typeface and editable fields use the regular one throughout this
		// method.
		Typeface typefaceLight = Typefaces.getRegularTypeface(this);
		Typeface typefaceMedium = Typefaces.getBoldTypeface(this);
		
		updatingLabel = (TextView) findViewById(R.id.tv_tagedit_updating);
		updatingLabel.setTypeface(typefaceMedium);
		progressBar5 = (ProgressBar) findViewById(R.id.progress_songlistloading);
		progressLayout = findViewById(R.id.layout_progress);
		
		// look of ok/cancel
		okButton.setTypeface(typefaceLight);
		cancelButton.setTypeface(typefaceLight);
		titleView.setTypeface(typefaceMedium);
		
		TextView artistLabel = (TextView) findViewById(R.id.tv_tagedit_artist);
		artistLabel.setTypeface(typefaceMedium);
		
		TextView albumLabel = (TextView) findViewById(R.id.tv_tagedit_album);
		albumLabel.setTypeface(typefaceMedium);
		
		TextView trackLabel = (TextView) findViewById(R.id.tv_tagedit_tracknum);
		trackLabel.setTypeface(typefaceMedium);
		
		// Look and title
		titleField = (EditText) findViewById(R.id.editText_tagedit_title);
		titleField.setTypeface(typefaceLight);
		titleField.setText(music.title);
		
		artistField = (EditText) findViewById(R.id.editText_tagedit_artist);
		artistField.setTypeface(typefaceLight);
		artistField.setText(artistName);

		// the rest
		albumField = (EditText) findViewById(R.id.editText_tagedit_album);
		albumField.setTypeface(typefaceLight);
	
		trackNumField = (EditText) findViewById(R.id.editText_tagedit_tracknum);
		trackNumField.setTypeface(typefaceLight);

		TextView infoView = (TextView) findViewById(R.id.tv_tagedit_info);
		infoView.setTypeface(typefaceLight);
		TextView lyricsView = (TextView) findViewById(R.id.tv_tagedit_lyrics);
		
		// For tracks, the details line shows the encoding info from TrackUtils, prefixed with the
		// formatted file size when the size is positive. Any failure while reading the size is
		// logged, and the line then keeps only the encoding info.
		if(music instanceof Track){
			TextView detailsView = (TextView) findViewById(R.id.tv_tagedit_details);
			detailsView.setTypeface(typefaceLight);
			Track track = (Track) music;
			String encodingString = TrackUtils.getAudioInfo(this, track);
			try {
				long size = track.getFileSize();
				if(size >0)
					encodingString = AppUtils.formatFileSize(size) + " " + encodingString;
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
			detailsView.setText(encodingString );
			detailsView.setVisibility(View.VISIBLE);
			
			lyricsView.setTypeface(typefaceLight);
			lyricsView.setOnClickListener(new SongEditClickListener(this));
		}else{
			lyricsView.setVisibility(View.GONE);
		}
		
		// Albums edit their name through the title field, which already holds music.title, so the
		// separate album row is hidden. The track-number row is relabelled and reused for the
		// year.
		if(music instanceof Album){
			Album album = (Album) music;
			/* HIDE ALBUM EDIT */
			albumLabel.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			
			/* YEAR IN THE TRACKNUM LABEL */
			trackLabel.setText(R.string.Year);
			try {
				// A failed year lookup is logged and leaves the field empty instead of aborting
				// the screen. A null result also leaves it untouched.
				yearText =  AlbumLookup.getAlbumYears(album, this);
			} catch (Exception e) {
				AppUtils.logException(e);
				yearText = "";
			}
			if(yearText != null)
				trackNumField.setText(yearText);
			
			genreField = (EditText) findViewById(R.id.editText_tagedit_genre);
			genreField.setTypeface(typefaceLight);
			
			genreName = GenreUtil.getGenreNames(album, this);
			genreField.setText(genreName);
			genreField.setVisibility(View.VISIBLE);
			
			if(genreName == "* Multiple Genres found *"){
				genreField.setEnabled(false);
			}
			
			TextView genreLabel = (TextView) findViewById(R.id.tv_tagedit_genre);
			genreLabel.setTypeface(typefaceMedium);
			genreLabel.setVisibility(View.VISIBLE);
			
			// The album note about cover art, shared artist and merging is filled in only when
			// TagEditorDialog.wasEditNoteShown returns true for "Album".
			if(TagEditorDialog.wasEditNoteShown("Album", this)){
				StringBuilder noteSb = new StringBuilder();
				noteSb.append("NOTE! Album Cover art might get lost when changing title. \n");
				noteSb.append(" If you change the artist the new artist will be the same for the whole album, dont change if the Album has mixed Artists. \n");
				noteSb.append(" Albums with the same titles will be merged.");
				infoView.setText(noteSb.toString());
			}
			
		}else if(music instanceof Artist){
			artistField.setVisibility(View.GONE);
			artistLabel.setVisibility(View.GONE);
			albumLabel.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			trackLabel.setVisibility(View.GONE);
			trackNumField.setVisibility(View.GONE);
			// The hardcoded artist note needs both the note check for "Artist" and an English or
			// Nordic locale. Otherwise the info line stays as laid out.
			if(TagEditorDialog.wasEditNoteShown("Artist", this) && AppUtils.isEnglishOrNordicLocale())
				infoView.setText("Artist image will be lost when changing title. \n" +
						" A new one will be downloaded instead that matches the new title.");
			
		}else if(music instanceof Genre){
			// A genre edits only its name, so every other row and the info line are hidden.
			artistField.setVisibility(View.GONE);
			artistLabel.setVisibility(View.GONE);
			albumLabel.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			trackLabel.setVisibility(View.GONE);
			trackNumField.setVisibility(View.GONE);
			infoView.setVisibility(View.GONE);
		}else if(music instanceof Track){
			// Tracks load their stored metadata record and fill the album, track number, genre,
			// disc and data path fields from the track and that record.
			Track track = (Track) music;
			tagData = AudioLibraryDatabase.getTrackMetadata(this, track);
			albumTitle = track.album;
			discNumber = track.getDiscNumber();
			trackNumber = track.trackNumber;
			albumField.setText(albumTitle);
			// Only the last three digits of trackNumber are shown, so for example 1007 appears as
			// 7.
			trackNumField.setText(String.valueOf(track.trackNumber % 1000));
			
			genreField = (EditText) findViewById(R.id.editText_tagedit_genre);
			genreField.setTypeface(typefaceLight);
			
			genreName = tagData.localPath;
			genreField.setText(genreName);
			genreField.setVisibility(View.VISIBLE);
			
			TextView genreLabel = (TextView) findViewById(R.id.tv_tagedit_genre);
			genreLabel.setTypeface(typefaceMedium);
			genreLabel.setVisibility(View.VISIBLE);
			
			// DISC NUMBER
			discField = (EditText) findViewById(R.id.editText_tagedit_disc);
			// findViewById returns null when the layout has no disc views, so both lookups are
			// checked. A discNumber of 0 or below leaves the field empty.
			if(discField != null){
				discField.setTypeface(typefaceLight);
				discField.setVisibility(View.VISIBLE);
				if(discNumber > 0)
					discField.setText(String.valueOf(discNumber));
				
				TextView discLabel = (TextView) findViewById(R.id.tv_tagedit_disc);
				if (discLabel != null) {
					discLabel.setTypeface(typefaceMedium);
					discLabel.setVisibility(View.VISIBLE);	
				}
			}
			
			// DATA PATH
			EditText dataPathField = (EditText) findViewById(R.id.editText_tagedit_datapath);
			 dataPathField.setTypeface(typefaceLight); 
			dataPathField .setText(track.path);
			dataPathField.setVisibility(View.VISIBLE);
				
			TextView dataPathLabel = (TextView) findViewById(R.id.tv_tagedit_datapath);
			 dataPathLabel.setTypeface(typefaceMedium); 
			 dataPathLabel.setVisibility(View.VISIBLE);
			
				
			// KiTKAT NOTE
			if (AppUtils.hasKitKat && !TagEditorDialog.hasSdCardUri(this)) {
				infoView.setText("\n" + getString(R.string.kitkat_sd_card_notice));
			} else {
				infoView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// save song
			if (saveTask == null) {
				saveTask = new TagEditSuccessTask(this, this);
				// While the task runs, both buttons and every field are disabled and faded to half
				// opacity over 300 ms, so nothing can be edited mid-save.
				saveTask.execute(new Void[]{null});
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);
				titleField.setEnabled(false);
				albumField.setEnabled(false);
				artistField.setEnabled(false);
				
				titleField.animate().alpha(0.5f).setDuration(300).start();
				albumField.animate().alpha(0.5f).setDuration(300).start();
				artistField.animate().alpha(0.5f).setDuration(300).start();
				
				// discField is assigned only for tracks and genreField only for tracks and albums,
				// hence these null checks.
				if(discField != null){
					discField.setEnabled(false);
					discField.animate().alpha(0.5f).setDuration(300).start();
				}
				
				if(genreField != null){
					genreField.setEnabled(false);
					genreField.animate().alpha(0.5f).setDuration(300).start();
				}
				
				if(trackNumField != null){
					trackNumField.setEnabled(false);
					trackNumField.animate().alpha(0.5f).setDuration(300).start();
				}
			}
		} else if (v == cancelButton) {
			// Cancel only closes the screen, leaving the RESULT_CANCELED set in onCreate.
			finish();
		}
	}
}
