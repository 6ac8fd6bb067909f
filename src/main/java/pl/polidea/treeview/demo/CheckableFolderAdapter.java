/*
 * Binds folder rows that show a name, a text size scaled by depth and a check box, and keeps a
 * selection set supplied by the caller in step with the checks. Unchecking a folder clears its
 * ancestors as well as its descendants. Clicking a folder that is not yet loaded first lists its
 * subdirectories two levels deep into the tree. A folder with no subdirectories has its check box
 * clicked instead.
 */
package pl.polidea.treeview.demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AppUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import pl.polidea.treeview.a_2;
import pl.polidea.treeview.i;
import pl.polidea.treeview.j;

/**
 * Tree adapter showing folders with check boxes for selecting them.
 */
class CheckableFolderAdapter extends a_2 {
	/**
	 * Folders that are selected.
	 */
	final Set       selectedFiles;

	private final CheckChangeListener checkListener = new CheckChangeListener(this);

	/**
	 * Updates the selection after the check box of a folder changed.
	 */
	static void onFolderCheckedChanged(final CheckableFolderAdapter adapter, final boolean isChecked, final File dir) {
		// Checking selects every descendant the tree already holds; deeper folders are selected
		// later, when they are loaded under a selected parent.
		if (isChecked) {
			adapter.selectedFiles.add(dir);
			adapter.updateSelection(dir, false);
		} else {
			adapter.selectedFiles.remove(dir);
			// Ancestors up to the root are deselected too, because bindView shows a row checked
			// whenever its direct parent is selected.
			File parent = dir.getParentFile();
			while (parent != null) {
				adapter.selectedFiles.remove(parent);
				parent = parent.getParentFile();
			}
			List<File> children = adapter.a().c(dir);
			if (!AppUtils.isEmptyCollection(children)) {
				for (File child : children) {
					adapter.selectedFiles.remove(child);
				}
			}
			// Deeper descendants known to the tree are then removed recursively.
			adapter.updateSelection(dir, true);
		}

		adapter.h = true;
		adapter.a.c();
		// Rebinding the visible rows makes every check box match the updated set.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final View a(final View convertView, final i node) {
		return bindView(convertView, node);
	}

	/**
	 * Constructor.
	 * 
	 * @param ctx the activity showing the tree
	 * @param selectedFiles the selected folders
	 * @param treeManager the tree state
	 */
	public CheckableFolderAdapter(final ScannerFolderSelectActivity ctx, final Set selectedFiles,
			final j treeManager) {
		super(ctx, treeManager);
		this.selectedFiles = selectedFiles;
	}

	/**
	 * Adds or removes all known descendants of the given folder to or from the selection.
	 */
	private boolean updateSelection(File node, boolean remove) {
		// Returns true if any level changed the set. For example, removing for children A and B,
		// where A has child C, clears A and B, then clears C through the recursion on A.
		boolean addedOrRemoved = false;
		final List<File> children = a().c(node);
		if (!AppUtils.isEmptyCollection(children)) {
			if (remove) {
				addedOrRemoved = selectedFiles.removeAll(children);
			} else {
				addedOrRemoved = selectedFiles.addAll(children);
			}
			for (int j = 0; j < children.size(); j++) {
				addedOrRemoved = updateSelection(children.get(j), remove) ? true : addedOrRemoved;
			}
		}
		return addedOrRemoved;
	}	

	@Override
	public final View a(final i node) {
		final LinearLayout viewLayout = (LinearLayout) j.getLayoutInflater().inflate(R.color.ripple_material_dark, null);

		return bindView(viewLayout, node);
	}

	private LinearLayout bindView(final View backingView, final i node) {
		final LinearLayout viewLayout = (LinearLayout) backingView;
		final TextView descriptionView = viewLayout.findViewById(com.ms.pluto.player.R.id.demo_list_item_description);
		final TextView levelView = viewLayout.findViewById(com.ms.pluto.player.R.id.demo_list_item_level);
		descriptionView.setText(((File) node.a).getName());
		levelView.setText("");
		CheckBox checkBox = viewLayout.findViewById(com.ms.pluto.player.R.id.demo_list_checkbox);
		// Detaching the listener keeps the setChecked calls below from running
		// onFolderCheckedChanged and rewriting the selection while the row is being bound.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setTag(node.a);
		checkBox.setChecked(selectedFiles.contains(node.a));
		// An unselected folder still shows checked when its direct parent is selected; only one
		// level up is consulted.
		if (!checkBox.isChecked()) {
			File parent = ((File) node.a).getParentFile();
			if (parent != null) {
				checkBox.setChecked(selectedFiles.contains(parent));
			}
		}
		// Text shrinks by one unit per value of node.b: 0 gives 16, and 3 gives 13.
		descriptionView.setTextSize(16 - 1 * node.b);
		levelView.setTextSize(16 - 1 * node.b);
		checkBox.setOnCheckedChangeListener(checkListener);
		return viewLayout;
	}

	@Override
	public final void a(View view, Object val) {
		File clickedDir = (File) val;
		
		j treeManager = a();
		i node = treeManager.a(clickedDir);

		boolean initialized = false;
		// Only when node.c and node.e are both true is the click passed straight to the superclass
		// without listing.
		if (node.c) {
			if (node.e) {
				initialized = true;
			}
		}
		if (initialized) {
			super.a(view, val);
			return;
		}

		// Slow, get children on UI-thread
		ChildDirectoryFilter subFilter = new ChildDirectoryFilter(this);
		treeManager.b(clickedDir);
		File[] subDirs = clickedDir.listFiles(subFilter);
		if (!AppUtils.isEmptyObjectArray(subDirs)) {
			// Sort list
			List<File> subRoots = Arrays.asList(subDirs);
			Collections.sort(subRoots);
			
			// A selected folder passes its selection down to the children and grandchildren found
			// here.
			boolean parentSelected = this.selectedFiles.contains(clickedDir);
			if (parentSelected) {
				this.selectedFiles.addAll(subRoots);
			}

			for (File subRoot : subRoots) {
				if (!treeManager.i(subRoot)) {
					treeManager.b(clickedDir, subRoot);
				}
				// Grandchildren are listed too, so each child already has its subfolders attached
				// one level ahead.
				File[] subRootDirs = subRoot.listFiles(subFilter);
				if (!AppUtils.isEmptyObjectArray(subRootDirs)) {
					List<File> subSubRoots = Arrays.asList(subRootDirs);
					Collections.sort(subSubRoots);
					if (parentSelected) {
						this.selectedFiles.addAll(subSubRoots);
					}
					for (File subSubRoot : subSubRoots) {
						treeManager.b(subRoot, subSubRoot);
					}
					treeManager.h(subRoot);
				}				
			}
			super.a(view, val);
		} else {
			// A folder without subdirectories toggles its check box through performClick, which
			// fires CheckChangeListener the same way a tap would.
			ViewGroup viewLayout = (ViewGroup) view;
			View findViewById = viewLayout.findViewById(com.ms.pluto.player.R.id.demo_list_checkbox);
			CheckBox checkBox = (CheckBox) findViewById;
			checkBox.performClick();
		}		
	}	

	@Override
	public long getItemId(final int position) {
		return 0;
	}
}
