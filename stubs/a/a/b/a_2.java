// Stand-in for the outside primitive int collection library (the registry serves none); not the
// library itself. The int list's interface under the obfuscated name the code uses; a, b and c are
// the obfuscated member names its callers use.
package a.a.b;

public interface a_2 {

	boolean add(int value);

	int size();

	int get(int index);

	boolean isEmpty();

	boolean contains(int value);

	/** add */
	default boolean a(int value) {
		return add(value);
	}

	/** size */
	default int a() {
		return size();
	}

	/** get */
	default int b(int index) {
		return get(index);
	}

	/** isEmpty */
	default boolean b() {
		return isEmpty();
	}

	/** contains */
	default boolean c(int value) {
		return contains(value);
	}
}
