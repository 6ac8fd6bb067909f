/*
 * Iterates the first size entries of an ElementStack's elements array in index order. It fails
 * fast with ConcurrentModificationException once the stack's modCount differs from the value it
 * last saw. remove deletes the last returned entry in place and then adopts the new modCount, so
 * removing through the iterator keeps it usable.
 */
package com.ixvivio.bpcommon.util;

import com.ixvivio.bpcommon.model.Playable;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator implements Iterator {
   final ElementStack list;
   private int remaining;
   private int lastIndex;
   private int expectedModCount;

   ArrayIterator(ElementStack stack) {
      this.list = stack;
      this.remaining = this.list.size;
      this.lastIndex = -1;
      this.expectedModCount = this.list.modCount;
   }

   ArrayIterator(ElementStack stack, byte marker) {
      this(stack);
   }

   @Override
   public final Object next() {
      ElementStack list = this.list;
      int remaining1 = this.remaining;
      if(list.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      } else if(remaining1 == 0) {
         throw new NoSuchElementException();
      } else {
         this.remaining--;
         // The index is size minus remaining before the decrement, so with size 3 the calls yield
         // 0, 1, 2. lastIndex records it for remove.
         return list.elements[this.lastIndex = list.size - remaining1];
      }
   }

   @Override
   public final boolean hasNext() {
      return this.remaining != 0;
   }

   @Override
   public final void remove() {
      Playable[] elements = this.list.elements;
      int lastIndex = this.lastIndex;
      if(this.list.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      } else if(lastIndex < 0) {
         throw new IllegalStateException();
      } else {
         // Shifts the unvisited entries left over the removed slot. size shrinks but remaining
         // does not, so the next call returns the entry that moved into lastIndex.
         System.arraycopy(elements, lastIndex + 1, elements, lastIndex, this.remaining);
         elements[--this.list.size] = null;
         this.lastIndex = -1;
         this.expectedModCount = ++this.list.modCount;
      }
   }
}
