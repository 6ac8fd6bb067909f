/*
 * Exercises ElementStack, the list-backed stack that holds tracks. The first test mixes pushes,
 * positional inserts, bulk adds and range removals, and checks that element order holds while the
 * backing storage grows. It also checks that peek and pop on an empty stack throw
 * EmptyStackException. The second test checks that lookups match a track by id and path together,
 * and that remove drops only the first match. It also checks that a clone keeps its own order
 * while sharing the track objects, and that iterators fail fast.
 */
package com.ixvivio.bpcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvivio.bpcommon.model.Track;

import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.EmptyStackException;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue and play history of MusicController. */
@RunWith(RobolectricTestRunner.class)
public class ElementStackTest {

	/**
	 * Path and title come from the id, so two calls with one id give distinct objects that lookups
	 * treat as the same track.
	 */
	private static Track t(int id) {
		return new Track(id, "/m/" + id + ".mp3", "T" + id, null, 0, null, 0, 0);
	}

	/**
	 * Iteration runs from the first element added to the top, which is the end pop and peek read.
	 */
	private static String ids(ElementStack s) {
		StringBuilder b = new StringBuilder();
		for (Object o : s)
			b.append(b.length() == 0 ? "" : ",").append(((Track) o).getId());
		return b.toString();
	}

	@Test
	public void insertsAndRemovalsKeepOrderAcrossGrowth() {
		ElementStack s = new ElementStack();
		for (int i = 1; i <= 12; i++)
			s.push(t(i));
		s.insert(5, t(50)); // full at 12: grows while inserting
		s.add(0, t(0));
		s.addAll(2, Arrays.asList(t(20), t(21), t(22), t(23), t(24), t(25))); // grows again
		// Twelve pushes give 1..12, insert(5) puts 50 before 6, add(0) puts 0 first, and addAll(2)
		// places 20..25 right after 1.
		assertEquals("0,1,20,21,22,23,24,25,2,3,4,5,50,6,7,8,9,10,11,12", ids(s));
		// Indices 2 to 7 hold exactly 20..25, so clearing that view drops all six at once.
		s.subList(2, 8).clear(); // removeRange
		// With 20..25 gone, the row reads 0,1,2,3,4,5,50, so 50 sits at index 6.
		assertEquals(50, s.removeAt(6).getId());
		assertEquals("0,1,2,3,4,5,6,7,8,9,10,11,12", ids(s));
		assertEquals(13, s.size());
		assertEquals(12, s.peek().getId());
		// pop takes from the end last pushed, so it returns 12 down to 6.
		for (int i = 12; i >= 6; i--)
			assertEquals(i, s.pop().getId());
		s.clear();
		assertTrue(s.isEmpty());
		try {
			s.peek();
			fail("peek on an empty history");
		} catch (EmptyStackException expected) {
		}
		try {
			s.pop();
			fail("pop on an empty history");
		} catch (EmptyStackException expected) {
		}
		// With size 0, index 1 lies beyond the end.
		try {
			s.insert(1, t(1));
			fail("insert past the end");
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void findsTracksBySameIdAndPathAndRecyclesReversed() {
		ElementStack s = new ElementStack();
		s.addAll(Arrays.asList(t(1), t(2), t(3), t(2)));
		Track copyOf2 = t(2), otherPath = t(2);
		otherPath.path = "/elsewhere/2.mp3";
		// The first id-2 track is at index 1, so that is found even though a second one sits at
		// index 3.
		assertEquals(1, s.indexOf(copyOf2));
		// Same id but a different path is not a match.
		assertEquals(-1, s.indexOf(otherPath));
		assertFalse(s.contains(otherPath));
		assertFalse(s.contains(null));
		assertTrue(s.remove(copyOf2)); // only the first match
		assertEquals("1,3,2", ids(s));
		// The clone is taken before reversing, so it keeps the old order.
		ElementStack copy = (ElementStack) s.clone();
		Collections.reverse(s); // how an ended history becomes the queue again
		assertEquals("2,3,1", ids(s));
		assertEquals("1,3,2", ids(copy));
		// Reversal moves references, and the clone holds those same track objects.
		assertSame(s.get(0), copy.get(2));
		Iterator it = s.iterator();
		it.next();
		// Any push after the iterator is made makes its next call throw.
		s.push(t(9));
		try {
			it.next();
			fail("the history changed under its iterator");
		} catch (ConcurrentModificationException expected) {
		}
	}
}
