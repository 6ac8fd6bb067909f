// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library. Keeps the obfuscated names the callers use.
package pl.polidea.treeview;

/**
 * Snapshot of one node: a id, b level (0 for top-level nodes), c has children, d expanded,
 * e visible (every ancestor expanded).
 */
public final class i {
	public final Object a;
	public final int b;
	public final boolean c;
	public final boolean d;
	public final boolean e;

	i(Object id, int level, boolean withChildren, boolean expanded, boolean visible) {
		a = id;
		b = level;
		c = withChildren;
		d = expanded;
		e = visible;
	}
}
