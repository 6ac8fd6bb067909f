// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library. Keeps the obfuscated names the callers use.
package pl.polidea.treeview;

/**
 * Builds a tree into a state manager.
 */
public class g {
	private final j manager;

	public g(j manager) {
		this.manager = manager;
	}

	/** Adds a top-level node. */
	public void a(Object id) {
		manager.a(null, id);
	}
}
