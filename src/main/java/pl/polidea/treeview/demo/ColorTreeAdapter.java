package pl.polidea.treeview.demo;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Set;

import pl.polidea.treeview.i;
import pl.polidea.treeview.j;

/**
 * Folder adapter that picks a background color depending on tree node depth.
 */
final class ColorTreeAdapter extends CheckableFolderAdapter {

	/**
	 * Constructor.
	 * 
	 * @param ctx the activity showing the tree
	 * @param selectedFiles the selected folders
	 * @param treeManager the tree state
	 */
	public ColorTreeAdapter(final ScannerFolderSelectActivity ctx, final Set selectedFiles, final j treeManager) {
		super(ctx, selectedFiles, treeManager);
	}

	/**
	 * The grey 0x888888 gets 0x11 more alpha for each node.b step from 0 to 3. Any other value
	 * returns null, so no background drawable is set.
	 */
	@Override
	public final Drawable b(final i node) {
		Drawable depthDrawable = null;
		switch (node.b) {
		case 0:
			depthDrawable = new ColorDrawable(0x00000000);
			break;
		case 1:
			depthDrawable = new ColorDrawable(0x11888888);
			break;
		case 2:
			depthDrawable = new ColorDrawable(0x22888888);
			break;
		case 3:
			depthDrawable = new ColorDrawable(0x33888888);
			break;
		default:
			return null;
		}
		return depthDrawable;
	}
}
