/*
 * Shows a checkable tree of storage folders for choosing which folders get scanned. onCreate loads
 * the saved folder set from ScannerService. It then either restores the serialized tree state from
 * the bundle or builds it from storage roots plus their direct subdirectories, and gives the tree
 * state and that same set to a ColorTreeAdapter. The adapter edits the set in place as folders are
 * checked, and onDestroy hands it back to ScannerService. Menu handlers call into the tree state,
 * which onSaveInstanceState stores along with the collapsible flag.
 */
package pl.polidea.treeview.demo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.activity.NowPlayingActivity2;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import pl.polidea.treeview.TreeViewList;
import pl.polidea.treeview.g;
import pl.polidea.treeview.i;
import pl.polidea.treeview.j;

public class ScannerFolderSelectActivity extends NowPlayingActivity2 {
	private static final String TAG = ScannerFolderSelectActivity.class.getSimpleName();
	/**
	 * Splits the external storage path into segments so the last one can be tested as a numeric
	 * user id.
	 */
	private static final Pattern SLASH_PATTERN = Pattern.compile("/");
	/**
	 * If collapsible option should be used.
	 */
	private boolean collapsible;
	private j treeManager = null;
	private ColorTreeAdapter adapter;
	private TreeViewList treeView;
	/**
	 * Replaced in onCreate by the set from ScannerService; that same object goes to the adapter,
	 * so onDestroy passes on the adapter's edits.
	 */
	private Set selectedFolders = new HashSet<>();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyCloseButtonTint();
		setupCloseButton();
		selectedFolders = ScannerService.getScanFolders(this);

		// A fresh tree state is built only on first launch; a recreated activity reuses the saved
		// one and skips the building block below.
		treeManager = savedInstanceState == null ? new pl.polidea.treeview.d()
				: (j) savedInstanceState.getSerializable("treeManager");
		g treemanage = new g(treeManager);
		File[] rootDirs = Environment.getRootDirectory().listFiles(new RootDirectoryFilter(this));

		final List<File> dirs = new ArrayList<File>();

		// Building also requires the system root listing to have succeeded; with a restored
		// bundle, the saved tree is used as is.
		if (rootDirs != null && savedInstanceState == null) {
			Collections.sort(dirs);

			// Each storage path becomes a top-level folder; the order comes from a HashSet and is
			// unspecified.
			for (String s : getStorageDirectories(this)) {
				dirs.add(new File(s));
			}

			// Primary external storage goes first unless a File with the same path is already in
			// the list, since File.equals compares paths.
			File externalStorage = Environment.getExternalStorageDirectory();
			if (!dirs.contains(externalStorage)) {
				dirs.add(0, externalStorage);
			}

			for (int i = 0; i < dirs.size(); i++) {
				File dir = dirs.get(i);
				treemanage.a(dir);

				// Only one level of subdirectories is loaded here; deeper levels are listed by the
				// adapter when a row is clicked.
				File[] subdirs = dir.listFiles(new SubdirectoryFilter(this));
				if (!AppUtils.isEmptyObjectArray(subdirs)) {
					final List<File> files = Arrays.asList(subdirs);
					Collections.sort(files);
					for (int j = 0; j < files.size(); j++) {
						treeManager.a(dir, files.get(j));
					}
					// Collapse top-level dirs by default.
					treeManager.h(dir);
				}
			}
		}
		updateProgressTint(R.id.tv_header_title);
		treeManager.toString();

		// Setup the ListView
		treeView = findViewById(R.id.mainTreeView);
		adapter = new ColorTreeAdapter(this, selectedFolders, treeManager);
		treeView.setAdapter(adapter);
		// First launch defaults to collapsible; otherwise the saved flag applies.
		setCollapsible(savedInstanceState == null || savedInstanceState.getBoolean("collapsible"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the selection, as the adapter left it, to ScannerService, covering every check
		// change made on this screen.
		ScannerService.setSelectedFolders(this, selectedFolders);
	}

	@Override
	protected final int createFragments() {
		return R.layout.main_demo;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putSerializable("treeManager", treeManager);
		outState.putBoolean("collapsible", collapsible);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets whether we can collapse nodes or not.
	 */
	private void setCollapsible(final boolean collapsible) {
		this.collapsible = collapsible;
		treeView.setCollapsible(this.collapsible);
	}

	/**
	 * Creating options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Preparing menu items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem collapsibleItem = menu.findItem(R.id.collapsible_menu_item);
		// The title names the action the item performs: Disable while collapsible is on.
		if (collapsible) {
			collapsibleItem.setTitle("Disable");
			collapsibleItem.setTitleCondensed("Disable");
		} else {
			collapsibleItem.setTitle("Enable");
			collapsibleItem.setTitleCondensed("Enable");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * User clicked some menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.collapsible_menu_item) {
			setCollapsible(!collapsible);
			result = true;
		} else if (item.getItemId() == R.id.expand_all_menu_item) {
			treeManager.g(null);
			result = true;
		} else if (item.getItemId() == R.id.collapse_all_menu_item) {
			treeManager.h(null);
			result = true;
		}
		return result;
	}

	/**
	 * Creating context menu for long presses.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		final AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The long-pressed row's item is passed to treeManager.a, and the returned node's flags
		// decide which items stay visible.
		final i node = treeManager.a(treeView.getItemAtPosition(adapterInfo.position));
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		// If node.c is true, the expand items are hidden when node.d is true and collapse is
		// hidden otherwise; if node.c is false, all three are hidden.
		if (node.c) {
			if (node.d) {
				menu.findItem(R.id.context_menu_expand_item).setVisible(false);
				menu.findItem(R.id.context_menu_expand_all).setVisible(false);
			} else {
				menu.findItem(R.id.context_menu_collapse).setVisible(false);
			}
		} else {
			menu.findItem(R.id.context_menu_expand_item).setVisible(false);
			menu.findItem(R.id.context_menu_expand_all).setVisible(false);
			menu.findItem(R.id.context_menu_collapse).setVisible(false);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Context menu selected. Handling collapse/expand/delete.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
		AppUtils.noOpP();
		final File selection = (File) treeView.getItemAtPosition(
				((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (item.getItemId() == R.id.context_menu_collapse) {
			treeManager.h(selection);
		} else if (item.getItemId() == R.id.context_menu_expand_all) {
			treeManager.g(selection);
		} else if (item.getItemId() == R.id.context_menu_expand_item) {
			treeManager.f(selection);
		} else if (item.getItemId() == R.id.context_menu_delete) {
			treeManager.e(selection);
		} else {
			// Unhandled items go to the superclass; every handled item returns true.
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Collects candidate storage root paths from environment variables and platform calls; the set
	 * removes duplicates, and no path is checked for existence.
	 */
	private static String[] getStorageDirectories(Context context) {
		// Final set of paths
		final Set<String> rv = new HashSet<String>();
		// Primary physical SD-CARD (not emulated)
		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		// All Secondary SD-CARDs (all exclude primary) separated by the path separator
		final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
		// Primary emulated SD-CARD
		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
		// Without EMULATED_STORAGE_TARGET, M and later use the app's external files directories,
		// while older versions use EXTERNAL_STORAGE or a fixed list of mount points.
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			// Device has physical external storage; use plain paths
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				File[] files = context.getExternalFilesDirs(null);
				for (File f : files) {
					// getExternalFilesDirs can return null for storage that is not currently
					// available.
					if (f != null) {
						final String path = f.getAbsolutePath();
						// Cutting at Android/data leaves the volume root:
						// /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0/.
						final String cleanPath = path.substring(0, path.indexOf("Android/data"));
						rv.add(cleanPath);
					}
				}
			} else {
				if (TextUtils.isEmpty(rawExternalStorage)) {
					// Known mount points of external SD cards
					rv.addAll(Arrays.asList("/storage/sdcard0", "/storage/sdcard1",
							"/storage/extsdcard",
							"/storage/sdcard0/external_sdcard",
							"/mnt/extsdcard", "/mnt/sdcard/external_sd",
							"/mnt/external_sd", "/mnt/media_rw/sdcard1",
							"/removable/microsd",
							"/mnt/emmc", "/storage/external_SD",
							"/storage/ext_sd",
							"/storage/removable/sdcard1",
							"/data/sdext", "/data/sdext2", "/data/sdext3", "/data/sdext4", "/sdcard1",
							"/sdcard2",
							"/storage/microsd"
					));
				} else {
					rv.add(rawExternalStorage);
				}
			}
		} else {
			// Device has emulated storage; external storage paths should have userId
			// burned into them.
			String rawUserId;
			// Before JELLY_BEAN_MR1, no user id is appended.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rawUserId = "";
			} else {
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The last path segment is used as the user id only if it parses as an integer:
				// /storage/emulated/0 gives 0, while /mnt/sdcard gives sdcard and fails.
				final String[] folders = SLASH_PATTERN.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
			if (TextUtils.isEmpty(rawUserId)) {
				rv.add(rawEmulatedStorageTarget);
			} else {
				rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}
		// Add all secondary storages
		if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
			// All Secondary SD-CARDs split into array
			Collections.addAll(rv, rawSecondaryStoragesStr.split(File.pathSeparator));
		}
		// Secondary storages, split on File.pathSeparator, are added in every branch; the array
		// order follows HashSet iteration.
		return rv.toArray(new String[rv.size()]);
	}
}
