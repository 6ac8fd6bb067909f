// Stand-in for the tree list library pl.polidea.treeview (the registry serves none); written from
// the folder chooser's calls, not the library. Keeps the obfuscated names the callers use.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree state kept in memory. New nodes start collapsed; the root is always expanded.
 */
public class d implements j {
	private static final long serialVersionUID = 1L;

	private static final class Node implements Serializable {
		private static final long serialVersionUID = 1L;
		final Object id;
		final Node parent;
		final int level;
		final List<Node> children = new ArrayList<>();
		boolean expanded;

		Node(Object id, Node parent) {
			this.id = id;
			this.parent = parent;
			this.level = parent == null ? -1 : parent.level + 1;
		}
	}

	private final Node root = new Node(null, null);
	private final Map<Object, Node> nodes = new HashMap<>();
	private transient List<DataSetObserver> observers;

	public d() {
		root.expanded = true;
	}

	private Node node(Object id) {
		if (id == null) {
			return root;
		}
		Node node = nodes.get(id);
		if (node == null) {
			throw new IllegalArgumentException("Not in tree: " + id);
		}
		return node;
	}

	private static boolean isVisible(Node node) {
		for (Node p = node.parent; p != null; p = p.parent) {
			if (!p.expanded) {
				return false;
			}
		}
		return true;
	}

	@Override
	public i a(Object id) {
		Node node = node(id);
		return new i(node.id, node.level, !node.children.isEmpty(), node.expanded, isVisible(node));
	}

	@Override
	public void a(Object parent, Object child) {
		if (nodes.containsKey(child)) {
			throw new IllegalArgumentException("Already in tree: " + child);
		}
		Node p = node(parent);
		Node node = new Node(child, p);
		p.children.add(node);
		nodes.put(child, node);
		c();
	}

	@Override
	public void b(Object parent, Object child) {
		a(parent, child);
	}

	@Override
	public Object b(Object id) {
		Node parent = node(id).parent;
		return parent == null ? null : parent.id;
	}

	@Override
	public List c(Object id) {
		List<Object> ids = new ArrayList<>();
		for (Node child : node(id).children) {
			ids.add(child.id);
		}
		return ids;
	}

	@Override
	public void c() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}

	@Override
	public void e(Object id) {
		Node node = node(id);
		if (node == root) {
			root.children.clear();
			nodes.clear();
		} else {
			node.parent.children.remove(node);
			forget(node);
		}
		c();
	}

	private void forget(Node node) {
		nodes.remove(node.id);
		for (Node child : node.children) {
			forget(child);
		}
	}

	@Override
	public void f(Object id) {
		node(id).expanded = true;
		c();
	}

	@Override
	public void g(Object id) {
		setExpanded(node(id), true);
		c();
	}

	@Override
	public void h(Object id) {
		setExpanded(node(id), false);
		root.expanded = true;
		c();
	}

	private static void setExpanded(Node node, boolean expanded) {
		node.expanded = expanded;
		for (Node child : node.children) {
			setExpanded(child, expanded);
		}
	}

	@Override
	public boolean i(Object id) {
		return nodes.containsKey(id);
	}

	@Override
	public List getVisibleList() {
		List<Object> ids = new ArrayList<>();
		addVisible(root, ids);
		return ids;
	}

	private static void addVisible(Node node, List<Object> ids) {
		if (!node.expanded) {
			return;
		}
		for (Node child : node.children) {
			ids.add(child.id);
			addVisible(child, ids);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<>();
		}
		observers.add(observer);
	}
}
