// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view for a tree adapter: a click on a row goes to the adapter's a(View, Object).
 */
public class TreeViewList extends ListView {
	private a_2 treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				treeAdapter.a(view, parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		treeAdapter = (a_2) adapter;
		treeAdapter.h = collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.h = collapsible;
		}
	}
}
