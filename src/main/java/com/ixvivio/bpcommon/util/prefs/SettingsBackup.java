/*
 * Backs up and restores the default SharedPreferences as XML in Settings.blackplayer, inside a
 * BlackPlayer folder on external storage. backupSettings recreates that file, and
 * writeSettingsFile copies all preferences, drops excludedKeys and serializes the rest with
 * XmlPrefsCodec.writeMap. restoreSettings and readSettingsFile pass the file's stream to
 * parseSettingsStream, which reads the first map with XmlPrefsCodec.readMap and replaces every
 * stored preference with it. Backup and restore report failure by returning false.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.ixvivio.bpcommon.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SettingsBackup {
    /**
     * Keys dropped before writing, so preferences {theme, queue_position} are saved as just theme;
     * because a restore clears everything first, these keys end up unset after restoring.
     */
    public static final String[] excludedKeys = new String[]{"application-id", "queue_position",
            "saved_queue", "cast-activity-name", "first_started", "App Restrictions",
            "last_search", "search_recent", "search_recent_ms", "search_recent_ms6",
            "sd_card_uri", "backup_last", "enable_floatY", "enable_floatY6",
            "last_folder_m3u", "playlist_preview2", "playlist_preview", "theme_preview_help",
            "last_folder_blackplayer", "com.ixvivio.syncspeakr.saved_seek"};

    /**
     * True only when the storage root, the folder and the file are all readable; whether the file
     * parses is not checked.
     */
    public static boolean hasSettingsFile(){
        boolean hasFile = false;
        File mediaDir = Environment.getExternalStorageDirectory();
        if (mediaDir != null && mediaDir.canRead()) {
            File appDir = new File(mediaDir.getAbsolutePath() + File.separator
                    + "BlackPlayer");
            if (appDir.canRead()) {
                hasFile = new File(appDir, "Settings.blackplayer").canRead();
            }
        }
        return hasFile;
    }

    /**
     * False if the storage root, folder or file is missing or unreadable; otherwise whatever
     * readSettingsFile returns.
     */
    public static boolean restoreSettings(Activity activity) {
        boolean result = false;
        File mediaDir = Environment.getExternalStorageDirectory();
        if (mediaDir != null && mediaDir.canRead()) {
            File appDir = new File(mediaDir.getAbsolutePath() + File.separator
                    + "BlackPlayer");
            if (appDir.canRead()) {
                File settingsFile = new File(appDir, "Settings.blackplayer");
                if (settingsFile.exists() && settingsFile.canRead()) {
                    boolean success = SettingsBackup.readSettingsFile(activity,
                            settingsFile);
                    result = success;
                }
            }
        }
        return result;
    }

    /**
     * Directories are created before the writability check; any Throwable is logged and yields
     * false.
     */
    public static boolean backupSettings(Activity activity) {
        boolean result = false;
        try {
            AppUtils.createAppDirectories();
            File mediaDir = Environment.getExternalStorageDirectory();
            if (mediaDir != null && mediaDir.canRead()) {
                File appDir = new File(mediaDir.getAbsolutePath() + File.separator + "BlackPlayer");
                if (appDir.canWrite()) {
                    File sf = new File(appDir, "Settings.blackplayer");
                    // An old backup must be deleted and a new file created before writing; if
                    // either step fails, nothing is written and false is returned.
                    if (!sf.exists() || sf.delete()) {
                        if (sf.createNewFile()) {
                            result = SettingsBackup.writeSettingsFile(activity, sf);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            AppUtils.logException(t);
        }
        return result;
    }
	
	/**
	 * Returns the expected File whenever the folder is readable, even if the file does not exist;
	 * null if the root or folder is unreadable.
	 */
	@Nullable
	public static File findSettingsFile() {
		File result = null;
		File mediaDir = Environment.getExternalStorageDirectory();
		if (mediaDir != null && mediaDir.canRead()) {
			File appDir = new File(mediaDir.getAbsolutePath() + File.separator + "BlackPlayer");
			if (appDir.canRead()) {
				File settingsFile = new File(appDir, "Settings.blackplayer");
				result = settingsFile;
			}
		}
		return result;
	}
	
    private static boolean writeSettingsFile(Context context, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            Map<String, ?> settings = sp.getAll();
            Map<String, ?> newMap = null;

            // Filter certain values out
			Map<String, Object> tmp = new HashMap<>();
			// The map from getAll must not be modified, so entries are copied before excluded keys
			// are removed.
			for (String s : settings.keySet()) {
				tmp.put(s, settings.get(s));
			}
			newMap = tmp;

			String[] keys = SettingsBackup.excludedKeys;
			for (String key : keys) {
				newMap.remove(key);
			}

			// Write to XML
			XmlSerializer output = new IndentXmlSerializer();
            output.setOutput(fos, "utf-8");
            output.startDocument(null, true);

            output.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
                    true);
            XmlPrefsCodec.writeMap(newMap, null, output);

            output.endDocument();

            // The finally block still flushes and closes the stream; a failure there is only
            // logged, and true is still returned.
            return true;
        } catch (FileNotFoundException e) {
            AppUtils.logException(e);
            return false;
        } catch (IOException e) {
            AppUtils.logException(e);
        } catch (XmlPullParserException e) {
            AppUtils.logException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    AppUtils.logException(e);
                }
            }
        }
        return false; // else error
    }

    public static final PrefItem[] metadataItems = new PrefItem[] {
            new PrefItem("enable_metadata")
    };

    /**
     * Any Throwable, including a missing file, becomes false; parseSettingsStream closes the
     * opened stream.
     */
    public static boolean readSettingsFile(Context context, File file) {
        try {
            return SettingsBackup.parseSettingsStream(context, new FileInputStream(file));
        } catch (Throwable t) {
            AppUtils.logFailure();
            return false;
        }
    }

    private static boolean parseSettingsStream(Context context, InputStream is) {
        if (context == null) {
            return false;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();

            // The clear is only staged: if parsing throws before commit, the editor is dropped and
            // stored preferences stay unchanged.
            editor.clear();

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            String[] name = new String[1];

            int evt = parser.getEventType();
            // The loop begins on the parser's current event, normally START_DOCUMENT, which the
            // default branch skips; the first START_TAG returns.
            do {
                switch (evt) {
                    case XmlPullParser.START_TAG:
                        Map<?, ?> values = (HashMap<?, ?>) XmlPrefsCodec.readMap(parser, name);
						for (Map.Entry<?, ?> entry : values.entrySet()) {
							Object v = entry.getValue();
							String key = (String) entry.getKey();

							// Only these five types are stored; a value of any other type is
							// skipped.
							if (v instanceof String) {
								editor.putString(key, ((String) v));
							} else if (v instanceof Boolean) {
								editor.putBoolean(key, (Boolean) v);
							} else if (v instanceof Float) {
								editor.putFloat(key, (Float) v);
							} else if (v instanceof Integer) {
								editor.putInt(key, (Integer) v);
							} else if (v instanceof Long) {
								editor.putLong(key, (Long) v);
							}
						}

                        // commit applies the clear and the new values together, synchronously.
                        editor.commit();
                        return true; // Only the first map in the file is read

                    // An end tag or text before any start tag means a malformed file; the
                    // exception is caught below and yields false without a commit.
                    case XmlPullParser.END_TAG:
					{
						String tagName = parser.getName();
	                    throw new XmlPullParserException("Unexpected end tag at: " + tagName);
					}  

                    case XmlPullParser.TEXT:
                        String text = parser.getText();
	                    throw new XmlPullParserException("Unexpected text: " + text);

                    default:
                        break;
                }
                evt = parser.next();
            } while (evt != XmlPullParser.END_DOCUMENT);
            throw new XmlPullParserException("Unexpected end of document");

        } catch (FileNotFoundException e) {
            // Each exception is logged and falls through to false.
            AppUtils.logException(e);
        } catch (IOException e) {
            AppUtils.logException(e);
        } catch (Throwable t) {
            AppUtils.logException(t);
        } finally {
            // Reached on every path past the context check, so the stream is closed whether or not
            // parsing succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppUtils.logException(e);
                }
            }
        }
        return false;
    }
}
