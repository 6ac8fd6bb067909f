// Stand-in for the outside primitive int collection library (the registry serves none); not the
// library itself. A growable int list in insertion order that keeps duplicates.
package collection.primitive.ints.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdSet implements a.a.b.a_2 {

	private int[] values;
	private int size;

	public IdSet() {
		this(10);
	}

	public IdSet(int capacity) {
		values = new int[Math.max(capacity, 1)];
	}

	@Override
	public boolean add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
		return true;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return values[index];
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	/** Removes the first occurrence of value. */
	public boolean remove(int value) {
		int index = indexOf(value);
		if (index < 0) {
			return false;
		}
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		size--;
		return true;
	}

	public int[] toArray() {
		return Arrays.copyOf(values, size);
	}

	public void sort() {
		Arrays.sort(values, 0, size);
	}

	public List<Integer> toList() {
		List<Integer> list = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			list.add(values[i]);
		}
		return list;
	}

	private int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
