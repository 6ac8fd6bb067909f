package com.ixvivio.bpcommon.util;

import com.ixvivio.bpcommon.model.Playable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

/**
 * Growable array of Playable that also works as a stack. contains, indexOf and remove(Object)
 * match with isSameAs on the argument, while lastIndexOf and equals use equals.
 */
public final class ElementStack extends AbstractList implements Serializable, Cloneable,
		RandomAccess
{
	/** number of elements */
	public int size;
	/** Change count for ArrayIterator, which cannot reach AbstractList's protected one. */
	transient int modCount;
	/**
	 * Shared empty array: a new stack allocates nothing until its first add, and that add grows it
	 * because size equals length at 0.
	 */
	static final Playable[] EMPTY = {};

	/** elements */
	transient Playable[] elements = EMPTY;


	public final void add(int location, Object object)
	{
		// A non-Playable argument throws ClassCastException before any change is made.
		Playable playable = (Playable) object;
		
		insert(location, playable);
	}

	public final boolean add(Object object)
	{
		Playable p = (Playable) object;
		
		return addElement(p);
	}

	public final Object clone()
	{
		return copy();
	}
	
	public final Object get(int location)
	{
		return elementAt(location);
	}
	
	public final Object remove(int location)
	{
		return removeAt(location);
	}
	
	public final Object set(int location, Object object)
	{
		Playable f = (Playable) object;
		Playable[] elements = this.elements;

		// Only the upper bound is checked; a negative location fails on the array access itself.
		if (location >= size)
		{
			throw indexOutOfBounds(location, size);
		}
		
		Playable previous = elements[location];
		elements[location] = f;
		return previous;
	}
	
    public final Object[] toArray()
    {
		int s = size;
		Playable[] result = new Playable[s];
		// Copies only the first size slots, not the spare capacity.
		System.arraycopy(elements, 0, result, 0, s);
		return result;
    }

	
	

	/**
	 * Adds an element to the array
	 * 
	 * @param element
	 * @return success
	 */
	public final boolean addElement(Playable element)
	{
	    Playable[] elements = this.elements;
		int s = size;
		if (s == elements.length)
		{
			Playable[] newArray = new Playable[growCapacity(size)];
			System.arraycopy(elements, 0, newArray, 0, s);
			elements = this.elements = newArray;
		}
		elements[s] = element;
		size = s + 1;
		modCount++;
		
		return true;
	}
	
	
    public final void insert(int index, Playable element)
	{
		Playable[] elements = this.elements;
		int s = this.size;
		// index equal to size is allowed and appends.
		if (index > s || index < 0)
		{
			throw indexOutOfBounds(index, s);
		}
		if (s < elements.length)
		{
			// Moves the tail one slot right in place; arraycopy handles the overlap.
			System.arraycopy(elements, index, elements, index + 1, s - index);
		}
		else
		{
			Playable[] newArray = new Playable[growCapacity(s)];

			// Copy the elements from array
			System.arraycopy(elements, 0, newArray, 0, index);
			// Leaves slot index free for the new element.
			System.arraycopy(elements, index, newArray, index + 1, size
					- index);
			elements = this.elements = newArray;
		}
		elements[index] = element;
		size = s + 1;
		modCount++;
	}

	
	/**
	 * Below 6 adds 12, otherwise adds half: 0 gives 12, 5 gives 17, 12 gives 18, 18 gives 27.
	 */
	private static int growCapacity(int currentSize)
	{
		return currentSize + (currentSize < (12 / 2) ? 12
				: currentSize >> 1);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.AbstractList#addAll(java.util.Collection)
	 */
	public final boolean addAll(Collection collection)
	{
		// The collection is copied into an array before this list changes, so adding a list to
		// itself works. A non-Playable element throws ArrayStoreException.
		Playable[] newElements = (Playable[]) collection
				.toArray(new Playable[collection.size()]);
		int newPartSize = newElements.length;
		if (newPartSize == 0)
		{
			return false;
		}

		Playable[] elements = this.elements;
		int s = size;
		int newSize = s + newPartSize;
		if (newSize > elements.length)
		{
			// Passing newSize - 1 still yields at least newSize. For example, 12 full plus 5 gives
			// newSize 17, and growCapacity(16) is 24.
			Playable[] newArray = new Playable[growCapacity(newSize - 1)];
			System.arraycopy(elements, 0, newArray, 0, s);
			elements = this.elements = newArray;
		}
		System.arraycopy(newElements, 0, elements, s, newPartSize);
		size = newSize;
		modCount++;
		return true;
	}
	

	/**
	 * Inserts all the elements in the collection at the same position in the
	 * dependent array.
	 * 
	 * @param location
	 *            the index at which to insert
	 * @param collection
	 *            the collection of elements to add
	 * @return true if collection is not empty
	 */
	public final boolean addAll(int location, Collection collection)
	{
        int s = size;
		if (location > s || location < 0) {
			throw indexOutOfBounds(location, s);
		}

		Playable[] newElements = (Playable[]) collection
				.toArray(new Playable[collection.size()]);
		int newPartSize = newElements.length;
		if (newPartSize == 0)
		{
			return false;
		}
		Playable[] elements = this.elements;
		int newSize = s + newPartSize;
		if (newSize <= elements.length)
		{
			// There is room, so the tail moves right by the inserted count in place.
			System.arraycopy(elements, location, elements, location
					+ newPartSize, s - location);
		}
		else
		{
			Playable[] newArray = new Playable[growCapacity(newSize - 1)];
			// Copy the elements from array
			System.arraycopy(elements, 0, newArray, 0, location);
			System.arraycopy(elements, location, newArray, location
					+ newPartSize, size - location);
			elements = this.elements = newArray;
		}
		System.arraycopy(newElements, 0, elements, location,
				newPartSize);
		size = newSize;
		modCount++;
		return true;
	}
	
	
	/**
	 * Throws by itself. The throw at each call site only satisfies the compiler and is never
	 * reached.
	 */
	private static IndexOutOfBoundsException indexOutOfBounds(int index, int size)
	{
		throw new IndexOutOfBoundsException("Invalid index " + index +
				", size is " + size);
	}
	
	
	public final void clear()
	{
	    if (size != 0)
	    {
	    	// Clears the references so removed items can be garbage collected; the capacity is
	    	// kept.
	    	Arrays.fill(elements, 0, size, null);
	    	size = 0;
	    	modCount++;
	    }
	}
	
	
	/**
	 * On an empty stack, elements[-1] throws an IndexOutOfBoundsException subclass, which is
	 * reported as EmptyStackException. Only peek and pop take the lock.
	 */
	public final synchronized Playable peek()
	{
	       try
	       {
				return elements[size - 1];
	       }
	       catch (IndexOutOfBoundsException e)
	       {
	    	   throw new EmptyStackException();
	       }
	}
	
	
	public final synchronized Playable pop()
	{
	       if (size == 0)
	           throw new EmptyStackException();
	           int len = --size;
	           Playable obj = elements[len];
	           // Clears the slot so the stack no longer holds the popped item.
	           elements[len] = null;
	           modCount++;
	           return obj;
	}
	
	public final Playable push(Playable object)
	{
		addElement(object);
		return object;
	}
	
	
	private ElementStack copy()
	{
		try
		{
			// super.clone copies size and modCount. Cloning the array gives the copy its own
			// storage, while the Playable objects are shared. This class implements Cloneable, so
			// the catch cannot be reached.
			ElementStack copy = (ElementStack) super.clone();
			copy.elements = this.elements.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError();
		}
	}
	
	/**
	 * Returns the element at the specified location in this array.
	 * 
	 * @param location
	 *            the index of the element to return
	 * @return the element at the specified location
	 * 
	 * @throws IndexOutOfBoundsException
	 *             when {@code location >= size()}
	 */
	public final Playable elementAt(int location)
	{
		// As in set, a negative location fails on the array access.
		if (location >= size)
		{
			throw indexOutOfBounds(location, size);
		}
        return elements[location];
	}
	
	public final int size()
	{
		return size;
	}
	
    public final boolean isEmpty()
	{
        return size == 0;
    }

	/**
	 * Null and non-Playable arguments are never found.
	 */
	public final boolean contains(Object object)
	{
		if (object != null && object instanceof Playable)
		{
			Playable[] es = elements;
			int length = size;
			if (object != null)
			{
				Playable ob = (Playable) object;
				for (int i = 0; i < length; i++)
				{
					if (ob.isSameAs(es[i]))
					{
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	public final int indexOf(Object object)
	{
		if (object != null && object instanceof Playable)
		{
			Playable[] es = elements;
			int length = size;
			if (object != null)
			{
				Playable ob = (Playable) object;
				for (int i = 0; i < length; i++)
				{
					if (ob.isSameAs(es[i]))
					{
						return i;
					}
				}
				return -1;
			}
		}
		return -1;
	}

    /**
     * Unlike indexOf, this matches with equals and can find null slots.
     */
    public final int lastIndexOf(Object object)
	{
		Playable[] elements = this.elements;
		if (object != null)
		{
			for (int i = size - 1; i >= 0; i--)
			{
				if (object.equals(elements[i]))
				{
					return i;
				}
			}
		}
		else
		{
			for (int i = size - 1; i >= 0; i--)
			{
				if (elements[i] == null)
				{
					return i;
				}
			}
		}
		return -1;
	}
	
	
	public final Playable removeAt(int location)
	{
		Playable[] elements = this.elements;
		int s = size;
		if (location >= s)
		{
			throw indexOutOfBounds(location, s);
		}
		Playable previous = elements[location];
		s--;
		// Moves the tail one slot left over the removed element.
		System.arraycopy(elements, location + 1, elements, location, s
				- location);
		elements[s] = null;
		size = s;
		modCount++;
		return previous;
	}
	
	/**
	 * Removes only the first match, found with isSameAs.
	 */
	public final boolean remove(Object object)
	{
		if (object != null && object instanceof Playable)
		{
			Playable ob = (Playable) object;
			Playable[] es = elements;
			int length = size;
			for (int i = 0; i < length; i++)
			{
				if (ob.isSameAs(es[i]))
				{
					length--;
					System.arraycopy(es, i + 1, es, i, length - i);
					es[length] = null;
					size = length;
					modCount++;
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Removes the objects in the specified range from start (inclusive)
	 * to end (exclusive). The lesser index is specified first.
	 * 
	 * @param start
	 *            the index at which to start removing
	 * @param end the index one past the end of the range to remove
	 */
	protected final void removeRange(int start, int end)
	{
		// An empty range returns without any bounds checks.
		if (start != end)
		{
			Playable[] elements = this.elements;
			int size = this.size;
			if (start >= size)
			{
				throw new IndexOutOfBoundsException("fromIndex " + start
						+ " >= size "
						+ this.size);
			}
			if (end > size)
			{
				throw new IndexOutOfBoundsException("toIndex " + end
						+ " > size "
						+ this.size);
			}
			if (start > end)
			{
				throw new IndexOutOfBoundsException("fromIndex " + start
						+ " > toIndex "
						+ end);
			}

			System.arraycopy(elements, end, elements, start, size
					- end);
			int length = end - start;
			// Nulls the vacated tail. For size 10 and range [2,5), items 5..9 move to 2..6, slots
			// 7..9 are cleared and size becomes 7.
			Arrays.fill(elements, size - length, size, null);
			this.size = size - length;
			modCount++;
		}
	}
	

	/**
	 * Returns an array containing all of the elements in this list.
	 * 
	 * @param contents
	 *            the array
	 * @return an array containing the elements of this list
	 * @throws ArrayStoreException
	 *             when the component type of {@code contents} is not a supertype of the
	 *             list's component type
	 * @throws NullPointerException
	 *             when {@code contents} is null
	 */
	public final Object[] toArray(Object[] contents)
	{
		int size = this.size;
		// A too-small array is replaced by a new one of the same component type sized exactly to
		// fit. A larger one gets null right after the last element.
		if (contents.length < size)
		{
			contents = (Object[]) Array.newInstance(contents.getClass()
					.getComponentType(), size);
		}
		System.arraycopy(elements, 0, contents, 0, size);
		if (contents.length > size)
		{
			contents[size] = null;
		}
		return contents;
	}
	
    /**
     * Answers an Iterator on the elements of this list. The elements are
     * iterated in the same order as they occur in the list.
     * 
     * @return an Iterator on the elements of this list
     * 
     * @see Iterator
     */
	public final Iterator iterator()
	{
        return new ArrayIterator(this);
    }
	
	
	/**
	 * Same formula as List.hashCode, so it agrees with other lists that hold equal elements.
	 */
	public final int hashCode() {
		Playable[] elements = this.elements;
		int result = 1;
		int length = size;
		for (int i = 0; i < length; i++) {
			Playable element = elements[i];
			result = 31 * result
					+ (element == null ? 0 : element.hashCode());
		}
		return result;
	}

	public final boolean equals(Object object)
	{
		if (object == this) {
			return true;
		}
		if (!(object instanceof List)) {
			return false;
		}
		List list = (List) object;
		int length = size;
		if (list.size() != length)
		{
			return false;
		}

		Playable[] elements = this.elements;
		// RandomAccess lists are read with get(i); other lists use an iterator so each step does
		// not walk the list.
		if (list instanceof RandomAccess)
		{
			for (int i = 0; i < length; i++)
			{
				Playable element1 = elements[i];
				Object element2 = list.get(i);
				if (element1 == null ? element2 != null : !element1
						.equals(element2))
				{
					return false;
				}
			}
		}
		else
		{
			Iterator it = list.iterator();
			for (int i = 0; i < length; i++)
			{
				Playable element1 = elements[i];
				Object element2 = it.next();
				if (element1 == null ? element2 != null : !element1
						.equals(element2))
				{
					return false;
				}
			}
		}
		return true;
	}

	
}
