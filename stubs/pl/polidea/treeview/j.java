// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library. Keeps the obfuscated names the callers use.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Tree state: node ids with their children and expanded state. The id null stands for the
 * invisible root above the top-level nodes.
 */
public interface j extends Serializable {

	/** Node info of id; null gives the root. */
	i a(Object id);

	/** Adds child as the last child of parent (null: a top-level node). */
	void a(Object parent, Object child);

	/** Adds child as the last child of parent, like a(Object, Object). */
	void b(Object parent, Object child);

	/** Parent id of id (null for a top-level node). */
	Object b(Object id);

	/** Child ids of id, in order. */
	List c(Object id);

	/** Tells the observers to redraw. */
	void c();

	/** Removes id and everything below it. */
	void e(Object id);

	/** Expands id, showing its direct children. */
	void f(Object id);

	/** Expands id and every node below it (null: the whole tree). */
	void g(Object id);

	/** Collapses id and every node below it (null: every node). */
	void h(Object id);

	boolean i(Object id);

	/** Ids of the visible nodes, in display order. */
	List getVisibleList();

	void registerDataSetObserver(DataSetObserver observer);
}
