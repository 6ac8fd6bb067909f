// Stand-in for the outside primitive int collection library (the registry serves none); not the
// library itself. The int list class under the obfuscated name the code uses.
package a.a.b.a;

import collection.primitive.ints.list.IdSet;

public class a_2 extends IdSet {

	public a_2() {
		super();
	}

	public a_2(int capacity) {
		super(capacity);
	}

	/** toArray */
	public int[] c() {
		return toArray();
	}
}
