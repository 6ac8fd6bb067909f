// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library. Keeps the obfuscated names the callers use.
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter listing the visible nodes of a tree. Subclasses build the rows: a(i) for a new row,
 * a(View, i) to rebind a recycled one, b(i) for its background.
 */
public abstract class a_2 extends BaseAdapter {
	/** The tree state. */
	public final j a;
	public final Activity j;
	/** Collapsible: expanded nodes collapse when clicked. */
	public boolean h = true;

	private List visible;

	public a_2(Activity activity, j manager) {
		j = activity;
		a = manager;
		visible = manager.getVisibleList();
		manager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				visible = a.getVisibleList();
				notifyDataSetChanged();
			}
		});
	}

	public j a() {
		return a;
	}

	public abstract View a(i node);

	public abstract View a(View convertView, i node);

	public Drawable b(i node) {
		return null;
	}

	/** Expands or collapses the clicked node. */
	public void a(View view, Object id) {
		i node = a.a(id);
		if (!node.c) {
			return;
		}
		if (!node.d) {
			a.f(id);
		} else if (h) {
			a.h(id);
		}
	}

	@Override
	public int getCount() {
		return visible.size();
	}

	@Override
	public Object getItem(int position) {
		return visible.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		i node = a.a(getItem(position));
		View row = convertView == null ? a(node) : a(convertView, node);
		row.setBackground(b(node));
		return row;
	}
}
