/*
 * Static helpers that move the user between screens, dialogs and outside apps, and apply a few
 * preference-driven view settings. Most methods take a possibly null activity and return quietly
 * when it is null. When the item to open is missing, they show an alert banner; otherwise they
 * start an activity for result or show a dialog fragment, so outcomes return to the caller's
 * onActivityResult under request codes such as 421, 422, 423, 427 and 290. Settings come from the
 * default SharedPreferences. Album and artist lookups use the custom library database when it is
 * enabled, and the other lookup helpers otherwise.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.blackplayerfree.activities.AlbumImagePickerActivity;
import com.ixvivio.blackplayerfree.activities.SettingsActivity;
import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;
import com.ixvivio.bpcommon.activity.AlbumActivity;
import com.ixvivio.bpcommon.activity.ArtistActivity;
import com.ixvivio.bpcommon.activity.ArtistDialogFragment;
import com.ixvivio.bpcommon.activity.BaseActivity;
import com.ixvivio.bpcommon.activity.BrowseAlbumFragment;
import com.ixvivio.bpcommon.activity.FileSelectActivity;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.activity.PlaylistActivity;
import com.ixvivio.bpcommon.activity.PlaylistActivity2;
import com.ixvivio.bpcommon.activity.PlaylistAddingActivity;
import com.ixvivio.bpcommon.activity.SearchActivity;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.pagetransformers.CardsPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.CenterScalePageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.CoverflowPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.FadePageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.FlipPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.ScalePageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.ShrinkPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.SkewPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.StackPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.TiltPageTransformer;
import com.ixvivio.bpcommon.util.pagetransformers.VerticalTiltPageTransformer;
import com.ixvivio.bpcommon.view.FixedViewPager;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

public class NavigationHelper {

	/**Open the system picker to select the SD-card*/
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void selectSdCard(Activity activity) {
		if (activity != null) {
			// ACTION_OPEN_DOCUMENT_TREE exists only from API 21, so older systems get an
			// explanatory toast and no picker.
			if (AppUtils.isLollipopOrNewer) {
				try {
					// The help toast is shown before the picker opens. If the launch throws, for
					// example because no app handles the intent, the exception is logged and an
					// error toast replaces the picker.
					AppUtils.showLongToast(activity, R.string.sd_card_select_help);
	                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
	                // The chosen document tree comes back to this activity's onActivityResult
	                // under request code 423.
	                activity.startActivityForResult(intent, 423);
				} catch (Throwable e) {
					AppUtils.logException(e);
					AppUtils.showToastMessage(activity, activity.getString(R.string.Error_unknown)+"\nCould not  open SD-card selection");
				}
			} else
				AppUtils.showToastMessage(activity, "Android 5.0+ is required to select SD-Card");
		}
	}	
	
	public static final void startVoiceSearch(Activity activity) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			// The flag defaults to false, so the help toast appears on the first call only; the
			// true stored right after suppresses it from then on.
			if (!prefs.getBoolean("show_voice_play_help", false)) {
				AppUtils.showLongToast(activity, R.string.voice_play_help);
				prefs.edit().putBoolean("show_voice_play_help", true).commit();
			}
			
			// Speech recognizer action with the free-form language model, named by their string
			// values; the recognized text returns to onActivityResult under request code 427.
			Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
			activity.startActivityForResult(intent, 427);
			
		} catch (Exception e) {
			// Reached when launching fails, typically because no speech recognizer is installed;
			// earlier banners are cancelled so only this alert shows.
			Crouton.cancelAllCroutons();
			Crouton.showText(activity, "No Voice program found", Style.ALERT);
		}
	}
	
	/**
	 * Maps the stored "scroll_effect" name to a page transformer. The display names differ from
	 * the class names ("Tablet" uses SkewPageTransformer, "Optimus" uses ShrinkPageTransformer),
	 * so a new effect has to be added to this overload and the ViewPager one alike. "None", an
	 * unset preference and any unknown name all clear the transformer.
	 */
	public static final void applyScrollEffect(FixedViewPager pager, Context context) {
		if (context == null || pager == null)
			return;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String effect = mPrefs.getString("scroll_effect", "None");
		
        if (effect.equals("Cards")) {
			pager.setPageTransformer(new CardsPageTransformer());
			
		} else if (effect.equals("Tablet")) {
			pager.setPageTransformer(new SkewPageTransformer());
			
		} else if (effect.equals("Morph")) {
			pager.setPageTransformer(new TiltPageTransformer());
			
		} else if (effect.equals("Zoom-Out")) {
			pager.setPageTransformer(new CoverflowPageTransformer());
			
		} else if (effect.equals("Cube-ish")) {
			pager.setPageTransformer(new ScalePageTransformer());
			
		} else if (effect.equals("Fading Cube")) {
			pager.setPageTransformer(new StackPageTransformer());
			
		} else if (effect.equals("Spin")) {
			pager.setPageTransformer(new FlipPageTransformer());

		} else if (effect.equals("Sammy style")) {
			pager.setPageTransformer(new VerticalTiltPageTransformer());
			
		} else if (effect.equals("Small scale")) {
			pager.setPageTransformer(new CenterScalePageTransformer());
			
		} else if (effect.equals("Optimus")) {
			pager.setPageTransformer(new ShrinkPageTransformer());
			
		} else if (effect.equals("None")) {
			pager.setPageTransformer(null);
		} else if (effect.equals("Fade")) {
			pager.setPageTransformer(new FadePageTransformer());
		} else 
			pager.setPageTransformer(null);
	}
    
    /**
     * Same name-to-transformer mapping for a plain ViewPager. The true argument is
     * reverseDrawingOrder, which makes the pager draw its pages from last to first.
     */
    public static final void applyScrollEffect(ViewPager pager, Context context) {
    	if (context == null || pager == null)
    		return;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String effect = mPrefs.getString("scroll_effect", "None");
        
        if (effect.equals("Cards")) {
        	pager.setPageTransformer(true, new CardsPageTransformer());
        	
        } else if (effect.equals("Tablet")) {
        	pager.setPageTransformer(true, new SkewPageTransformer());
        	
        } else if (effect.equals("Morph")) {
        	pager.setPageTransformer(true, new TiltPageTransformer());
        	
        } else if (effect.equals("Zoom-Out")) {
        	pager.setPageTransformer(true, new CoverflowPageTransformer());
        	
        } else if (effect.equals("Cube-ish")) {
        	pager.setPageTransformer(true, new ScalePageTransformer());
        	
        } else if (effect.equals("Fading Cube")) {
        	pager.setPageTransformer(true, new StackPageTransformer());
        	
        } else if (effect.equals("Spin")) {
        	pager.setPageTransformer(true, new FlipPageTransformer());
        	
        } else if (effect.equals("Sammy style")) {
        	pager.setPageTransformer(true, new VerticalTiltPageTransformer());
        	
        } else if (effect.equals("Small scale")) {
        	pager.setPageTransformer(true, new CenterScalePageTransformer());
        	
        } else if (effect.equals("Optimus")) {
        	pager.setPageTransformer(true, new ShrinkPageTransformer());
        	
        } else if (effect.equals("None")) {
        	pager.setPageTransformer(true, null);
        } else if (effect.equals("Fade")) {
        	pager.setPageTransformer(true, new FadePageTransformer());
        } else
        	pager.setPageTransformer(true, null);
    	
    }
	
	/**
	 * Chooses by runtime type. A BaseActivity reloads its UI in place; a settings activity only
	 * records RESULT_OK, so whoever started it sees the change once it finishes. Any other
	 * context, or null, is ignored.
	 */
	public static void refreshActivity(Context activity) {
		if (activity != null) {
			if (activity instanceof BaseActivity) 
				((BaseActivity) activity).reloadUI();
			else if (activity instanceof AbstractSettingsActivity)
				((AbstractSettingsActivity) activity).setResult(Activity.RESULT_OK);
		}
	}
	
	@SuppressLint("NewApi")
	public static void restartActivity(Activity activity) {
		// Relaunches with the activity's own intent, so the extras that built the screen carry
		// over. finish comes before startActivity so the old instance leaves the stack as the new
		// one arrives.
		Intent i = activity.getIntent();
		activity.finish();
		activity.startActivity(i);
		activity.overridePendingTransition(com.dd.sdk.R.dimen.abc_action_bar_stacked_max_height, com.dd.sdk.R.dimen.abc_action_bar_subtitle_bottom_margin_material);
	}
	
	public static void showLyrics(Activity activity, Track track) {
		if (activity != null) {
			if (track == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Track_not_found, Style.ALERT);
			} else {
				try {
					// Passes artist and title as a two-element TAGS string array to an outside
					// lyrics app's action. When no app handles it, startActivity throws and the
					// catch shows an alert instead.
					Intent lyricsIntent = new Intent("com.geecko.QuickLyric.getLyrics")
					.putExtra("TAGS", new String[]{track.artist, track.title});
					activity.startActivity(lyricsIntent);
				} catch (Throwable e) {
					Crouton.cancelAllCroutons();
					Crouton.showText(activity, "QuickLyrics not found." , Style.ALERT);
				}
			}
		}
	}
	
	public static void addToPlaylist(Playlist playlist, FragmentActivity activity) {
		if (activity != null) {
			if (playlist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found, Style.ALERT);
			} else {
		    	Intent i = new Intent(activity, PlaylistAddingActivity.class);
		    	i.putExtra("Playlist", playlist);
		    	// Request code 290 keeps this result apart from the 422 that most other screens
		    	// here use.
		    	activity.startActivityForResult(i, 290);
			}
		}
	}
	
	public static void openPlaylist(Playlist playlist, FragmentActivity activity) {
		if (activity != null) {
			if (playlist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found, Style.ALERT);
			} else {
				Class<?> activityClass;
				// "playlist_preview2" defaults to true, so PlaylistActivity2 opens unless the user
				// has turned the option off.
				if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("playlist_preview2", true))
					activityClass = PlaylistActivity2.class;
				else
					activityClass = PlaylistActivity.class;

		    	Intent i = new Intent(activity, activityClass);
		    	i.putExtra("Playlist", playlist);
		    	activity.startActivityForResult(i, 422);
		    	activity.overridePendingTransition(com.dd.sdk.R.dimen.abc_search_view_preferred_height, 0);
			}
		}
	}
	
	public static void openSearch(FragmentActivity activity) {
		if (activity != null) {
	        Intent newActivity = new Intent(activity, SearchActivity.class);
	        activity.startActivityForResult(newActivity, 422);
		}
	}
	
	public static void openArtistByName(String artistName, FragmentActivity activity) {
		if (activity != null) {
			// TextUtils.isEmpty treats null and "" alike, so both show the not-found banner
			// without any lookup.
			if (TextUtils.isEmpty(artistName)) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Artist_not_found, Style.ALERT);
			} else {
				// Looks the artist up in the custom library database when that is enabled,
				// otherwise through ArtistUtils.
				if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
					AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(activity);
					// A null database instance shows a generic error rather than the not-found
					// banner; a name with no match goes on to openArtist, which shows the
					// not-found banner for a null artist.
					if (db != null) {
						openArtist(db.getArtistByName(artistName), activity);
					} else {
						Crouton.cancelAllCroutons();
						Crouton.showText(activity, R.string.Error_unknown, Style.ALERT);
					}
				} else
					openArtist(ArtistUtils.getArtistByName(artistName, activity), activity);	
			}
		}
	}
	
	public static void openArtist(MediaCategory artist, FragmentActivity activity) {
		if (activity != null) {
			if (artist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Artist_not_found, Style.ALERT);
			} else {		
				try {
					// The dialog form is used only for a tablet layout and a real Artist; any
					// other MediaCategory, or a phone layout, opens ArtistActivity with request
					// code 422.
					if (AppSettings.isTabletLayout(activity) && artist instanceof Artist) {
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				        ft.setCustomAnimations(com.dd.sdk.R.dimen.abc_dialog_list_padding_bottom_no_buttons, com.dd.sdk.R.dimen.abc_control_corner_material);
				        // An earlier artist dialog is removed in the same transaction, so two
				        // never stack. addToBackStack lets Back pop the new dialog, and show
				        // commits the transaction under the same tag.
				        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("Artist Dialog");
				        if (prev != null) {
				            ft.remove(prev);
				        }
				        ft.addToBackStack(null);
				        
				        ArtistDialogFragment newFragment = new ArtistDialogFragment();
				        Bundle args = new Bundle();
				        args.putSerializable("Artist", artist);
				        newFragment.setArguments(args);
				        newFragment.show(ft, "Artist Dialog");
					} else {
						Intent i = new Intent(activity, ArtistActivity.class);
					    i.putExtra("Artist", artist);
						activity.startActivityForResult(i, 422);
					}	
				} catch (Exception e) {
					// Any failure here, such as committing after the activity saved its state, is
					// only reported to the crash log; the user sees no message.
					Crashlytics.logException(e);
				}
			}
		}
	}
	
	public static void openAlbumById(int albumId, FragmentActivity activity) {
		if (activity != null) {
			// -1 is the only id treated as not found. Any other id is looked up, and a lookup that
			// returns null still ends in openAlbum's not-found banner.
			if (albumId == -1) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found, Style.ALERT);
			} else {
				if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
					AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(activity);
					if (db != null) {
						openAlbum(db.getAlbumById(albumId), activity);
					} else {
						Crouton.cancelAllCroutons();
						Crouton.showText(activity, R.string.Error_unknown, Style.ALERT);
					}
				} else 
					openAlbum(AlbumLookup.getAlbumById(albumId, activity), activity);
			}
		}
	}
	
	public static void openAlbum(Album album, FragmentActivity activity) {
		if (activity != null) {
			if (album == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found, Style.ALERT);
			} else {
				
				// With the single-album-window setting on, the album opens as its own activity;
				// otherwise it appears as a dialog fragment over the current screen.
				if (AppSettings.isViewSingleAlbumWindow(activity)) {
					Intent i = new Intent(activity, AlbumActivity.class);
					i.putExtra("album", album);
					activity.startActivityForResult(i, 422);
				} else {
					try {
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				        ft.setCustomAnimations(com.dd.sdk.R.dimen.abc_dialog_list_padding_bottom_no_buttons, com.dd.sdk.R.dimen.abc_control_corner_material);
				        // The generic tag "dialog" means any dialog fragment shown under that tag
				        // is removed too, not only an earlier album dialog.
				        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
				        if (prev != null) {
				            ft.remove(prev);
				        }
				        ft.addToBackStack(null);
				        
				        BrowseAlbumFragment newFragment = new BrowseAlbumFragment();
				        Bundle args = new Bundle();
				        args.putSerializable("Album", album);
				        newFragment.setArguments(args);
				        newFragment.show(ft, "dialog");
					} catch (IllegalStateException e) {
						AppUtils.onIgnoredException();
					} catch (Exception e) {
						AppUtils.logException(e);
					}
				}
			}
		}
	}
	
	/** Opens the cover picker for the album; a set cover comes back as RESULT_OK for request code 422. */
	public static void setAlbumCoverManually(Album album, FragmentActivity activity) {
		if (activity != null) {
			if (album == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found, Style.ALERT);
			} else {
				Intent i = new Intent(activity, AlbumImagePickerActivity.class);
				i.putExtra("album", album);
				activity.startActivityForResult(i, 422);
			}
		}
	}
	
	/** The settings screen reports changes with its result, which request code 422 brings back. */
	public static void openSettings(Activity activity) {
		if (activity != null) {
			activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 422);
		}
	}
	
	/** Logo row of the menu: the app's name and version, as the about entry of the settings shows them. */
	public static void openAbout(Activity activity) {
		if (activity != null) {
			new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(activity.getString(R.string.version_blackplayer, "2.41"))
			.setPositiveButton(android.R.string.ok, null)
			.show();
		}
	}
	
	/** Shows the sleep timer: its minutes and start, or the running countdown with +5 min and stop. */
	public static void openSleepTimer(FragmentActivity activity) {
		if (activity != null) {
			new SleepTimerDialog(activity).show();
		}
	}

	/**
	 * Request code 421 is used only for the now-playing screen, so its result can be told apart
	 * from the 422 results.
	 */
	public static void openNowPlaying(Activity activity) {
    	Intent intent = new Intent(activity, NowPlayingActivity.class);
        activity.startActivityForResult(intent, 421);
	}
		
	/** Exit the player by stopping the service.<br>
	 * Other player screens are finished with a close result instead.
	 */
	public static void exitPlayer(FragmentActivity theActivity) {
		if (theActivity != null) {
			// Only the main screen stops playback. NowPlaying and other player screens finish with
			// result code 32 for their caller, and any other activity is left as it is.
			if (theActivity instanceof MainActivityBase) {
				// finish only schedules the activity's end, so the pause, the listener dispatch
				// and the service stop below all still run in this call.
				theActivity.finish();
				
				MusicController musicPlayer = MusicController.getInstance(); 
				// Pauses only when something is playing, then sends value 7 to the listeners
				// before the service is stopped.
				if (musicPlayer.isPlayingNow())
					musicPlayer.pausePlayback(true);
				musicPlayer.listeners.dispatchValue(7);
				
				if (theActivity != null) {
					theActivity.stopService(new Intent(theActivity, MusicService.class));
				}
				
			} else if (theActivity instanceof NowPlayingActivity) {
				((NowPlayingActivity)theActivity).finishWithResult(32);
			} else if (theActivity instanceof PlayerBaseActivity) {
				((PlayerBaseActivity) theActivity).finishWithResult(32);
			}
		}
	}
	
	/** Start the player service with a remote action code (22 play, 23 next, 24 previous...). */
	public static void launch(Context context, int command) {
		// The command goes in the int extra "remote_action". startService delivers it to the
		// service's onStartCommand and starts the service first if it is not running.
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra("remote_action", command);
		context.startService(intent);
	}
	
	
	public static void openUrl(Activity activity, String url) {
		if (activity != null && url != null) {
			try {
				// A null url returns at once. If no app can view the parsed Uri, startActivity
				// throws and a toast reports it.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				AppUtils.onIgnoredException();
				AppUtils.showToastMessage(activity, "No internet browser found.");
			}
		}
	}
	
	public static void selectFiles(Activity activity, ArrayList<String> wavExtensions, int activityId) {
		if (activity == null || AppUtils.isEmptyCollection(wavExtensions))
			return;
		
		// Set extensions to lowercase
		for (int i = 0; i < wavExtensions.size(); i++) {
			// Lowercases the caller's own list in place, so the caller sees the change too.
			// Entries must not be null, since toLowerCase runs outside the try.
			wavExtensions.set(i, wavExtensions.get(i).toLowerCase());
		}
		
		try {
			Intent _i = new Intent(activity, FileSelectActivity.class);
	    	_i.putStringArrayListExtra("extensions",  wavExtensions);
	    	// The request code comes from the caller, so the selection is routed by activityId
	    	// rather than a fixed code.
	    	activity.startActivityForResult(_i, activityId);
	    	
		} catch (Throwable e) {
			AppUtils.logException(e);
			AppUtils.showUnknownErrorToast(activity);
		}
	}
	
	/**
	 * Writes the playlist as an M3U file in the external storage root, named after its sanitized
	 * title. It returns the file's absolute path on success, and null on every failure after
	 * showing a toast that explains it.
	 */
	public static String exportPlaylist(FragmentActivity activity, Playlist playlist) {
		if (activity == null)
			return null;
		else if (playlist == null) {
			AppUtils.showToast(activity, R.string.Playlist_not_found);
			return null;
		}
		
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			AppUtils.showToastMessage(activity, "Failed: External storage not found.");
			return null;
		}
		
		String playlistName = AppUtils.sanitizeFileName(playlist.title);
		if (AppUtils.isEmptyString(playlistName))
			playlistName = activity.getString(R.string.Playlist_placeholder_name);
		// The name is trimmed after the empty check and before ".m3u" is appended; for example, "
		// Road Trip " becomes "Road Trip.m3u" in the storage root.
		playlistName = playlistName.trim();
		
    	String path = new File(root, playlistName + ".m3u").getAbsolutePath();
    	try {
			// A non-null result counts as success and returns the path; null shows the failure
			// toast and falls through to return null.
			if (PlaylistUtils.exportPlaylist(activity, path, playlist, true) != null) {
				AppUtils.showToastWithDuration(activity, activity.getString(R.string.playlist_export_success_to_x, path), Toast.LENGTH_LONG);
				return path;
			} else AppUtils.showToast(activity, R.string.playlist_export_failed);
		} catch (CannotWriteException e) {
			// A write failure gets its own toast, after which the method returns null like the
			// other failures.
			AppUtils.showToast(activity, R.string.cannot_write_file);
		}
    	return null;
	}
}
