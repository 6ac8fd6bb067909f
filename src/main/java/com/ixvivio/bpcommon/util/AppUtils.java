package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.DocumentFile;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.NowPlayingActivity;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.OffsetBitmapDrawable;
import com.ms.pluto.player.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Static helpers shared by the whole app: build and API level flags, executors, toasts, sizes,
 * folders, collection checks, bitmap and crossfade helpers.
 */
public final class AppUtils {

	private static final String TAG = "AppUtils";

	/** The paid build's extra features. Off: this is the free build. */
	public static final boolean isExBuild = false;
	/** Marks the free build: its limits, "Free" names and the static colour scheme. */
	public static final boolean useStaticColorFilter = true;
	/** Debug switch; when set, blacklisted ids are not excluded from queries. */
	public static final boolean skipIdExclusion = false;

	public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean HAS_JELLY_BEAN = hasJellyBean;
	public static final boolean hasJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean hasJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean hasJellyBeanMR2 = hasJellyBeanMr2;
	public static final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static final boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static final boolean HAS_LOLLIPOP = hasLollipop;
	public static final boolean isLollipopOrNewer = hasLollipop;
	public static final boolean hasLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	public static final boolean HAS_LMR1 = hasLollipopMr1;
	public static final boolean hasMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	public static final boolean hasNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	public static final boolean hasOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	/** Translucent system bars exist from KitKat on. */
	public static final boolean hasTranslucentStatusBar = hasKitKat;
	/** View.animate() exists from Honeycomb MR1 on. */
	public static final boolean animationsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	/** The sliding panel's parallax needs view translations (Honeycomb). */
	public static final boolean supportsParallax = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/** A colour of the user's choice for the drawer list. */
	public static final boolean supportsCustomMenuColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/** Small screens (smallest width under 360 dp) get the compact layouts. */
	public static final boolean isCompactLayout = Resources.getSystem().getConfiguration().smallestScreenWidthDp < 360;

	/**
	 * Cached "auto_open_nowplaying" preference. Only true is kept; the settings screen resets it
	 * to false when the preference changes, so the next check reads it again.
	 */
	public static boolean autoOpenNowPlaying;

	/** Background work: tasks, loaders and Callables that return a Future. */
	public static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(
			Math.max(2, Runtime.getRuntime().availableProcessors()), new WorkerThreadFactory());
	public static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
	public static final Executor singleThumbnailExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());

	private static final int CROSSFADE_DURATION = 300;
	/** Longest side of the bitmap behind a blurred background; it is stretched over the view. */
	private static final int BLUR_BITMAP_SIZE = 200;
	private static final int BLUR_RADIUS = 8;

	private AppUtils() {
	}

	/* ---- Empty hooks for catch blocks and debug spots ---- */

	public static void noOp() {
	}

	public static void noOpM() {
	}

	public static void noOpP() {
	}

	public static void debugNoOp() {
	}

	public static void emptyAction() {
	}

	public static void handleError() {
	}

	public static void logDebug() {
	}

	public static void logError() {
	}

	public static void logFailure() {
	}

	public static void logStackTrace() {
	}

	public static void reportError() {
	}

	public static void reportLoadError() {
	}

	public static void trace() {
	}

	public static void onError() {
	}

	public static void onIgnoredException() {
	}

	public static void onBitmapFetchFailed() {
	}

	public static void onBroadcastFailed() {
	}

	public static void onDatabaseError() {
	}

	public static void onTaskFinished() {
	}

	/* ---- Logging ---- */

	public static void logException(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logValue(String value) {
		Log.d(TAG, value);
	}

	public static void logBitmapInfo(String label, Bitmap bitmap) {
		if (bitmap == null) {
			Log.d(TAG, label + ": null");
		} else {
			Log.d(TAG, label + ": " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", "
					+ bitmap.getByteCount() + " bytes");
		}
	}

	/* ---- Toasts and messages ---- */

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showLongToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastWithDuration(FragmentActivity activity, String message, int duration) {
		Toast.makeText(activity, message, duration).show();
	}

	public static void showUnknownErrorToast(Activity activity) {
		showToast(activity, R.string.Error_unknown);
	}

	/** Shows a hint inside the activity */
	public static void showMessage(FragmentActivity activity, int resId) {
		Crouton.cancelAllCroutons();
		Crouton.showText(activity, resId, Style.INFO);
	}

	/** Warns once that crossfading needs gapless playback; the OK button stores that it was seen. */
	public static void showCrossfadeWarning(Activity activity) {
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("crossfading_warning", false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.warning)
				.setMessage(R.string.crossfade_warning)
				.setPositiveButton(android.R.string.ok, new CrossfadeWarningListener(activity))
				.show();
	}

	/* ---- Vibration ---- */

	public static void vibrate2(Context context) {
		vibrate(context, 20);
	}

	public static void vibrateShort(FragmentActivity activity) {
		vibrate(activity, 10);
	}

	/** Selection mode starts with the same short vibration as in the other lists. */
	public static void onStartSelection(Context context) {
		vibrate2(context);
	}

	private static void vibrate(Context context, long ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(ms);
		}
	}

	/* ---- Device, screen and system state ---- */

	public static int dpToPx(int dp, Context context) {
		return Math.round(dpToPixels(dp, context));
	}

	public static float dpToPixels(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isPortrait(Resources resources) {
		return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Height of the soft navigation bar (its width in landscape), 0 when the device has none */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (showId == 0 || !res.getBoolean(showId)) {
			return 0;
		}
		int id = res.getIdentifier(isPortrait(res) ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** True when the display is larger than the area left to apps, i.e. a soft navigation bar is shown */
	public static boolean hasNavigationBar(Activity activity) {
		if (!hasJellyBeanMr1) {
			return getNavigationBarHeight(activity) > 0;
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(usable);
		return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
	}

	public static boolean isOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** No call is ringing or going on: the audio mode is normal */
	public static boolean isNotInCall(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am == null || am.getMode() == AudioManager.MODE_NORMAL;
	}

	/** English or a Nordic language (Swedish, Norwegian, Danish, Finnish, Icelandic) */
	public static boolean isEnglishOrNordicLocale() {
		String language = Locale.getDefault().getLanguage();
		return arrayContains(new String[] {"en", "sv", "nb", "nn", "no", "da", "fi", "is"}, language);
	}

	/** Applies the language stored in "forced_locale" (empty: system language) to the activity */
	@SuppressWarnings("deprecation")
	public static void applyForcedLocale(Activity activity) {
		String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("forced_locale", "");
		if (isEmptyString(language)) {
			return;
		}
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources res = activity.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void setKeepScreenOn(FragmentActivity activity, boolean keepOn) {
		if (keepOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/* ---- Now Playing, search and share ---- */

	public static boolean isAutoOpenNowPlaying(Context context) {
		if (!autoOpenNowPlaying) {
			autoOpenNowPlaying = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("auto_open_nowplaying", false);
		}
		return autoOpenNowPlaying;
	}

	/** Shows Now Playing after playback was started, if the user enabled that */
	public static void openNowPlayingIfEnabled(Activity activity) {
		if (activity == null || !isAutoOpenNowPlaying(activity)) {
			return;
		}
		if (activity instanceof PlayerBaseActivity) {
			SlidingUpPanelLayout panel = ((PlayerBaseActivity) activity).getSlidingPanel();
			if (panel != null) {
				panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
			// Screens with the panel expand it on the new track's status update; the others open
			// the now-playing screen
			((PlayerBaseActivity) activity).onMusicPlayed();
		} else if (!(activity instanceof NowPlayingActivity)) {
			NavigationHelper.openNowPlaying(activity);
		}
	}

	public static void openWebSearch(FragmentActivity activity, String query) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			NavigationHelper.openUrl(activity, "https://www.google.com/search?q=" + encodeQuery(query));
		}
	}

	/** Searches the track on YouTube, in the app if installed, else in the browser */
	public static void openVideoSearch(FragmentActivity activity, Track track) {
		if (track == null) {
			return;
		}
		String query = track.artist + " " + track.title;
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setPackage("com.google.android.youtube");
		intent.putExtra(SearchManager.QUERY, query);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			NavigationHelper.openUrl(activity, "https://www.youtube.com/results?search_query=" + encodeQuery(query));
		}
	}

	private static String encodeQuery(String query) {
		try {
			return URLEncoder.encode(query, "UTF-8");
		} catch (IOException e) {
			return Uri.encode(query);
		}
	}

	/** Shares the track's audio file */
	public static void shareTrack(FragmentActivity activity, Track track) {
		TrackUtils.shareAudioFile(track, activity);
	}

	/** Removes the track from Favorites; PlaylistUtils shows the result and notifies listeners */
	public static void removeFavoriteAndNotify(FragmentActivity activity, Track track) {
		PlaylistUtils.removeFavorite(track, activity);
	}

	/* ---- Lists ---- */

	public static void animateFadeIn(ListView listView, FragmentActivity activity) {
		if (listView != null && activity != null) {
			listView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
		}
	}

	public static void scrollListToTop(ListView listView, FragmentActivity activity) {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	/* ---- Collections, arrays and strings ---- */

	public static boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmptyObjectArray(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmptyIntArray(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmptyShortArray(short[] array) {
		return array == null || array.length == 0;
	}

	/** Null, empty or only whitespace */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean arrayContains(String[] array, String value) {
		for (String s : array) {
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** True if the list holds at most maxDistinct different values (1: all equal); false if empty */
	public static boolean areAlmostAllEqual(List<String> values, int maxDistinct) {
		if (isEmptyCollection(values)) {
			return false;
		}
		return new HashSet<String>(values).size() <= maxDistinct;
	}

	public static String joinInts(String separator, int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** The MediaStore ids of the items */
	public static int[] toTrackIds(List<? extends MediaItem> items) {
		int[] ids = new int[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).id;
		}
		return ids;
	}

	/** Parses "-300", "0", "150" into levels; null if one is not a number */
	public static short[] parseShortArray(String[] values) {
		short[] result = new short[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				result[i] = Short.parseShort(values[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	/** Doubles single quotes for use inside an SQL string literal */
	public static String escapeSql(String s) {
		return s.replace("'", "''");
	}

	public static String escapeSqlTrimmed(String s) {
		return escapeSql(s.trim());
	}

	/** Removes the characters that file names may not contain */
	public static String sanitizeFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "");
	}

	/** Minutes as "45 min" or "1 h 05 min" */
	public static String formatDuration(int minutes) {
		if (minutes < 60) {
			return minutes + " min";
		}
		return (minutes / 60) + " h " + String.format(Locale.US, "%02d", minutes % 60) + " min";
	}

	/** Bytes as "512 B", "3.4 KB", "1.2 MB" or "2.0 GB" */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
	}

	/** Longest folder path shared by all paths; null entries are skipped */
	@Nullable
	public static String commonPathPrefix(String[] paths) {
		String[] common = null;
		int length = 0;
		for (String path : paths) {
			if (path == null) {
				continue;
			}
			String[] parts = path.split("/");
			if (common == null) {
				common = parts;
				length = parts.length;
			} else {
				int i = 0;
				while (i < length && i < parts.length && common[i].equals(parts[i])) {
					i++;
				}
				length = i;
			}
		}
		if (common == null) {
			return null;
		}
		if (length == 1 && common[0].length() == 0) {
			return "/";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(common[i]);
		}
		return sb.toString();
	}

	/** MIME type from the file extension, "application/octet-stream" if unknown */
	public static String getMimeType(String path) {
		String type = null;
		int dot = path.lastIndexOf('.');
		if (dot >= 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
		}
		return type != null ? type : "application/octet-stream";
	}

	/* ---- Files and folders ---- */

	/** The app's folder on external storage (fonts, settings backup, images, playlists) */
	@Nullable
	public static File getAppDirectory() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.canRead()) {
			return null;
		}
		return new File(root, "BlackPlayer");
	}

	public static void createAppDirectories() {
		File appDir = getAppDirectory();
		if (appDir != null) {
			ensureDirectory(appDir, false);
			ensureDirectory(new File(appDir, "Artists"), true);
			ensureDirectory(new File(appDir, "Playlists"), false);
		}
	}

	/** Downloaded and local artist images */
	@Nullable
	public static File getArtistsDirectory() {
		File appDir = getAppDirectory();
		return appDir == null ? null : ensureDirectory(new File(appDir, "Artists"), true);
	}

	/** Exported M3U playlists */
	@Nullable
	public static String getPlaylistsDirectory() {
		File appDir = getAppDirectory();
		File dir = appDir == null ? null : ensureDirectory(new File(appDir, "Playlists"), false);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** Artist image thumbnails, in the app's external cache */
	@Nullable
	public static File getThumbnailDirectory(Context context) {
		File cache = context.getExternalCacheDir();
		return cache == null ? null : ensureDirectory(new File(cache, "thumbnails"), true);
	}

	/** Album covers taken from the files' tags, in the app's external cache */
	@Nullable
	public static File getAlbumsDirectory(Context context) {
		File cache = context.getExternalCacheDir();
		return cache == null ? null : ensureDirectory(new File(cache, "albums"), true);
	}

	/** Creates the folder (with a .nomedia file for image folders); null if it cannot be made */
	@Nullable
	private static File ensureDirectory(File dir, boolean noMedia) {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		if (noMedia) {
			File marker = new File(dir, ".nomedia");
			try {
				if (!marker.exists()) {
					marker.createNewFile();
				}
			} catch (IOException e) {
				logException(e);
			}
		}
		return dir;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	/**
	 * Copies the file at sourcePath to targetPath, through the SD card's document tree when the
	 * target cannot be written directly. With deleteSource the source is removed afterwards.
	 */
	public static boolean copyFile(Context context, String sourcePath, String targetPath, boolean deleteSource) {
		File source = new File(sourcePath);
		File target = new File(targetPath);
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try {
			in = new FileInputStream(source);
			try {
				out = new FileOutputStream(target);
			} catch (FileNotFoundException e) {
				if (!hasLollipop) {
					throw e;
				}
				DocumentFile parent = TagEditorDialog.findDocumentFile(context, target.getParentFile());
				if (parent == null || !parent.canWrite()) {
					throw e;
				}
				DocumentFile created = parent.createFile(getMimeType(targetPath), target.getName());
				if (created == null) {
					throw e;
				}
				out = context.getContentResolver().openOutputStream(created.getUri());
			}
			if (out != null) {
				copyStream(in, out);
				success = true;
			}
		} catch (IOException e) {
			logException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				success = false;
			}
		}
		if (success && deleteSource) {
			source.delete();
		}
		return success;
	}

	/** The file's text, "" if it cannot be read */
	public static String readTextFile(String path) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			logException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					noOp();
				}
			}
		}
		return sb.toString();
	}

	/* ---- Caches and memory ---- */

	public static void clearImageCaches() {
		if (AlbumArtUtils.memoryCache != null)
			AlbumArtUtils.memoryCache.evictAll();
		if (AlbumArtUtils.drawableCache != null)
			AlbumArtUtils.drawableCache.evictAll();
		if (ImageLoader.sizeCache != null)
			ImageLoader.sizeCache.evictAll();
		if (GenreAlbumLoader.albumCache != null)
			GenreAlbumLoader.albumCache.evictAll();
	}

	/** After an OutOfMemoryError: drops the image caches and asks for a collection */
	public static void clearCachesAndCollect() {
		clearImageCaches();
		System.gc();
	}

	public static void onOutOfMemory(FragmentActivity activity) {
		clearCachesAndCollect();
		if (activity != null) {
			showToast(activity, R.string.error_not_enough_memory);
		}
	}

	/** The media library changed: the cached track, artist, folder and genre lists are stale */
	public static void onLibraryChanged() {
		TrackUtils.clearAllLibraryCaches();
	}

	/* ---- Bitmaps ---- */

	/** Draws the drawable into a new bitmap of its intrinsic size (1x1 for colours) */
	public static Bitmap copyDrawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(oldBounds);
		return bitmap;
	}

	/** The drawable's own bitmap if it holds one, else a drawn copy */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof FixedBitmapDrawable) {
			return ((FixedBitmapDrawable) drawable).bitmap;
		} else if (drawable instanceof RecyclableBitmapDrawable) {
			return ((RecyclableBitmapDrawable) drawable).bitmap;
		} else if (drawable instanceof OffsetBitmapDrawable) {
			return ((OffsetBitmapDrawable) drawable).bitmap;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return copyDrawableToBitmap(drawable);
	}

	/** A snapshot of the view as it is drawn now; null before it has been laid out */
	public static Drawable drawableToBitmap(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDrawable(view.getResources(), bitmap);
	}

	/** A blurred copy of the bitmap (box blur, run twice in each direction) */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context, int radius) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] temp = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		if (radius > 0) {
			for (int pass = 0; pass < 2; pass++) {
				blurRowsTransposed(pixels, temp, width, height, radius);
				blurRowsTransposed(temp, pixels, height, width, radius);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/** Averages each row over 2 * radius + 1 pixels and writes it as a column of dst */
	private static void blurRowsTransposed(int[] src, int[] dst, int width, int height, int radius) {
		final int window = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			final int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = src[row + Math.min(Math.max(i, 0), width - 1)];
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int x = 0; x < width; x++) {
				dst[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int in = src[row + Math.min(x + radius + 1, width - 1)];
				int out = src[row + Math.max(x - radius, 0)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
				g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
				b += (in & 0xFF) - (out & 0xFF);
			}
		}
	}

	public static OffsetBitmapDrawable getBlurredDrawable(Drawable drawable, Context context) {
		return createBlurredDrawable(drawable, context, 0, 0, 0);
	}

	public static OffsetBitmapDrawable createBlurredDrawable(Drawable drawable, Context context) {
		return createBlurredDrawable(drawable, context, 0, 0, 0);
	}

	public static OffsetBitmapDrawable createOffsetBlurredDrawable(Drawable drawable, Context context,
			int topOffset, int bottomOffset, int rightOffset) {
		return createBlurredDrawable(drawable, context, topOffset, bottomOffset, rightOffset);
	}

	/**
	 * A blurred background of the drawable, drawn with the given offsets (status bar on top,
	 * navigation bar at the bottom or on the right). Null if the drawable is null.
	 */
	public static OffsetBitmapDrawable createBlurredDrawable(Drawable drawable, Context context,
			int topOffset, int bottomOffset, int rightOffset) {
		Bitmap source = drawableToBitmap(drawable);
		if (source == null) {
			return null;
		}
		float scale = Math.min(1f, (float) BLUR_BITMAP_SIZE / Math.max(source.getWidth(), source.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		return new OffsetBitmapDrawable(blurBitmap(small, context, BLUR_RADIUS), topOffset, bottomOffset, rightOffset);
	}

	/** Dims a background for dark screens and pales it for the light Now Playing theme */
	public static ColorFilter getAdaptiveColorFilter(Context context) {
		if (AppSettings.isNowPlayingLightTheme(context)) {
			return new LightingColorFilter(0xFF808080, 0x00808080);
		}
		return getDefaultColorFilter();
	}

	public static ColorFilter getDefaultColorFilter() {
		return new LightingColorFilter(0xFF808080, 0);
	}

	/* ---- Margins and crossfades ---- */

	public static void addBottomMargin(View view, int px) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.bottomMargin += px;
		view.setLayoutParams(lp);
	}

	public static void addRightMargin(View view, int px) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.rightMargin += px;
		view.setLayoutParams(lp);
	}

	public static void addMargins(View view, int top, int bottom) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.topMargin += top;
		lp.bottomMargin += bottom;
		view.setLayoutParams(lp);
	}

	public static void crossfadeBackground(View view, Drawable drawable) {
		crossfadeBackgroundWithDuration(view, drawable, CROSSFADE_DURATION);
	}

	@SuppressWarnings("deprecation")
	public static void crossfadeBackgroundWithDuration(View view, Drawable drawable, int durationMs) {
		TransitionDrawable transition = createTransition(view.getBackground(), drawable);
		view.setBackgroundDrawable(transition);
		transition.startTransition(durationMs);
	}

	public static void crossfadeWindowBackground(Window window, Drawable drawable) {
		crossfadeWindowBackgroundWithDuration(window, drawable, CROSSFADE_DURATION);
	}

	public static void crossfadeWindowBackgroundWithDuration(Window window, Drawable drawable, int durationMs) {
		TransitionDrawable transition = createTransition(window.getDecorView().getBackground(), drawable);
		window.setBackgroundDrawable(transition);
		transition.startTransition(durationMs);
	}

	public static void crossfadeImage(ImageView view, Drawable drawable, int durationMs) {
		TransitionDrawable transition = createTransition(view.getDrawable(), drawable);
		view.setImageDrawable(transition);
		transition.startTransition(durationMs);
	}

	/** From the current drawable (the end of a previous crossfade, or transparent) to the new one */
	private static TransitionDrawable createTransition(Drawable from, Drawable to) {
		if (from instanceof TransitionDrawable) {
			TransitionDrawable previous = (TransitionDrawable) from;
			from = previous.getDrawable(previous.getNumberOfLayers() - 1);
		}
		if (from == null) {
			from = new ColorDrawable(Color.TRANSPARENT);
		}
		if (to == null) {
			to = new ColorDrawable(Color.TRANSPARENT);
		}
		TransitionDrawable transition = new TransitionDrawable(new Drawable[] {from, to});
		transition.setCrossFadeEnabled(true);
		return transition;
	}
}
