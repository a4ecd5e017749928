/*
 * Exercises BinaryTree through three faces: a sorted set with a comparator and range views, an
 * indexed list model that reports changes to ListDataListener objects, and a tree whose shape
 * depends on a rebalancing switch. Most tests build a tree with the two helpers, change it, then
 * compare its toString() output or a drained iterator against the expected order. The test of the
 * self-check program swaps the process-wide standard streams, so it restores them before
 * asserting.
 */
package com.obberex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class BinaryTreeTest
{
	/** Writes each event it is told of as "added 0-0", "removed 1-1" and so on. */
	static class Recorder implements ListDataListener
	{
		/**
		 * Events land in arrival order, so tests compare this list whole against the expected
		 * sequence.
		 */
		List events = new ArrayList();
		public void intervalAdded(ListDataEvent e) { events.add("added " + e.getIndex0() + "-" + e.getIndex1()); }
		public void intervalRemoved(ListDataEvent e) { events.add("removed " + e.getIndex0() + "-" + e.getIndex1()); }
		public void contentsChanged(ListDataEvent e) { events.add("changed " + e.getIndex0() + "-" + e.getIndex1()); }
	}

	/**
	 * Adds from to to inclusive in ascending order; if from is greater than to, the tree stays
	 * empty.
	 */
	static BinaryTree tree(int from, int to)
	{
		BinaryTree tree = new BinaryTree();
		for(int a = from; a <= to; a++) tree.add(new Integer(a));
		return tree;
	}

	/**
	 * Drains the iterator into a list so that its order can be checked with a single equals.
	 */
	static List list(Iterator i)
	{
		List list = new ArrayList();
		while(i.hasNext()) list.add(i.next());
		return list;
	}

	@Test
	public void selfCheckProgramPrintsItsFourLines()
	{
		// Both streams are saved first so the finally block can restore them even when main
		// throws; otherwise later tests would print into the buffer.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			System.setOut(new PrintStream(bytes));
			System.setErr(new PrintStream(new ByteArrayOutputStream()));
			BinaryTree.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		// Splitting on \R accepts any line break, so the check does not depend on the platform
		// separator; trim drops the final newline.
		assertEquals(Arrays.asList("size() worked fine", "Iterator worked fine.", "get() worked fine.", "Randomized remove worked fine."),
			Arrays.asList(bytes.toString().trim().split("\\R")));
	}

	@Test
	public void keepsASortedSet()
	{
		BinaryTree tree = new BinaryTree();
		assertTrue(tree.addAll(new Object[] { "pear", "apple", "plum" }));
		// This returns true although "apple" is already present, because "fig" is new; the size of
		// 4 counts pear, apple, plum and fig.
		assertTrue(tree.addAll(Arrays.asList("fig", "apple")));
		assertFalse(tree.add("pear"));
		assertEquals(4, tree.size());
		assertTrue(tree.contains("fig"));
		assertFalse(tree.contains("kiwi"));
		assertEquals("plum", tree.get("plum"));
		assertNull(tree.get("kiwi"));
		assertEquals("apple", tree.first());
		assertEquals("plum", tree.last());
		assertTrue(tree.remove("fig"));
		assertFalse(tree.remove("fig"));
		assertEquals(Arrays.asList("apple", "pear", "plum"), new ArrayList(tree));
		try
		{
			tree.add(null);
			fail("a null element was taken");
		}
		catch(NullPointerException e) { }
		tree.clear();
		assertEquals(0, tree.size());
		// An empty tree answers null for first and last instead of throwing.
		assertNull(tree.first());
		assertNull(tree.last());
	}

	@Test
	public void walksInOrder()
	{
		BinaryTree tree = new BinaryTree(Arrays.asList(new Integer[] { 5, 3, 8, 1, 4, 7, 9, 2, 6 }));
		assertEquals(Arrays.asList(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }), list(tree.iterator()));
		assertEquals("BinaryTree[ 1, 2, 3, 4, 5, 6, 7, 8, 9 ]", tree.toString());
		// The empty form keeps one space between the brackets.
		assertEquals("BinaryTree[ ]", new BinaryTree().toString());
	}

	@Test
	public void iteratorRemovesTheElementNextReturned()
	{
		BinaryTree tree = tree(1, 10);
		List seen = new ArrayList();
		for(Iterator i = tree.iterator(); i.hasNext(); )
		{
			Integer k = (Integer)i.next();
			seen.add(k);
			// Removing during the walk must not skip anything, so seen still holds all of 1 to 10.
			if(k.intValue() % 2 == 0) i.remove();
		}
		assertEquals(new ArrayList(tree(1, 10)), seen);
		assertEquals("BinaryTree[ 1, 3, 5, 7, 9 ]", tree.toString());

		tree = tree(1, 10);
		assertTrue(tree.retainAll(Arrays.asList(new Integer[] { 2, 3 })));
		assertEquals("BinaryTree[ 2, 3 ]", tree.toString());
	}

	@Test
	public void walksInPrefixOrder()
	{
		BinaryTree tree = new BinaryTree();
		// With rebalancing off, insertion order fixes the shape: 5 is the root, with 3 and 8 below
		// it, so a root-left-right walk gives 5, 3, 1, 2, 4, 8, 7, 6, 9.
		tree.setRebalancing(false);
		tree.addAll(new Object[] { 5, 3, 8, 1, 4, 7, 9, 2, 6 });
		assertEquals(Arrays.asList(new Integer[] { 5, 3, 1, 2, 4, 8, 7, 6, 9 }), list(tree.iteratorPrefix()));
		Iterator i = tree.iteratorPrefix();
		assertEquals(5, i.next());
		// Removing the root through the prefix iterator must leave the other eight in sorted
		// order.
		i.remove();
		assertEquals("BinaryTree[ 1, 2, 3, 4, 6, 7, 8, 9 ]", tree.toString());
	}

	@Test
	public void ordersByAComparator()
	{
		// Under reverse order the largest element comes first, so 9 is both first() and index 0.
		BinaryTree tree = new BinaryTree(Collections.reverseOrder());
		tree.addAll(new Object[] { 1, 9, 5, 3 });
		assertEquals("BinaryTree[ 9, 5, 3, 1 ]", tree.toString());
		assertEquals(9, tree.first());
		assertEquals(0, tree.getIndexOf(9));

		TreeSet sorted = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		sorted.addAll(Arrays.asList("b", "A", "c"));
		BinaryTree copy = new BinaryTree(sorted);
		assertSame(String.CASE_INSENSITIVE_ORDER, copy.comparator());
		// The copy keeps the case-insensitive comparator, so "a" counts as equal to "A" and is
		// refused.
		assertFalse(copy.add("a"));
		assertEquals("BinaryTree[ A, b, c ]", copy.toString());
	}

	@Test
	public void headSetHoldsEverythingBeforeItsElement()
	{
		BinaryTree tree = tree(1, 9);
		// headSet excludes its element; headSet(1) is empty because nothing sorts before 1.
		assertEquals("BinaryTree[ 1, 2, 3, 4 ]", tree.headSet(5).toString());
		assertTrue(tree.headSet(1).isEmpty());
	}

	@Test
	public void tailSetHoldsItsElementAndEverythingAfter()
	{
		BinaryTree tree = tree(1, 9);
		assertEquals("BinaryTree[ 5, 6, 7, 8, 9 ]", tree.tailSet(5).toString());
		assertEquals("BinaryTree[ 9 ]", tree.tailSet(9).toString());
	}

	@Test
	public void subSetSwapsItsEnds()
	{
		BinaryTree tree = tree(1, 9);
		// subSet keeps from and drops to, giving 3 to 6; reversed ends give the same set, and
		// equal ends give an empty one.
		assertEquals("BinaryTree[ 3, 4, 5, 6 ]", tree.subSet(3, 7).toString());
		assertEquals("BinaryTree[ 3, 4, 5, 6 ]", tree.subSet(7, 3).toString());
		assertTrue(tree.subSet(4, 4).isEmpty());
	}

	@Test
	public void rangeViewsKeepTheComparator()
	{
		BinaryTree tree = new BinaryTree(Collections.reverseOrder());
		tree.addAll(new Object[] { 1, 3, 5, 9 });
		// Ranges follow the comparator's order: from 9 down to, but not including, 3 yields 9 and
		// 5.
		assertEquals("BinaryTree[ 9, 5 ]", tree.subSet(9, 3).toString());
		assertEquals("BinaryTree[ 9, 5 ]", tree.headSet(3).toString());
		assertEquals("BinaryTree[ 3, 1 ]", tree.tailSet(3).toString());
		assertSame(tree.comparator(), tree.headSet(9).comparator());
	}

	@Test
	public void rangeViewsRefuseAnElementNotInTheSet()
	{
		BinaryTree tree = tree(1, 9);
		// Each pair has one end outside the stored 1 to 9, which must raise
		// IllegalArgumentException.
		Object[][] ends = { { 0, 5 }, { 5, 10 } };
		for(int a = 0; a < ends.length; a++)
		{
			try
			{
				tree.subSet(ends[a][0], ends[a][1]);
				fail("subSet(" + ends[a][0] + ", " + ends[a][1] + ") was taken");
			}
			catch(IllegalArgumentException e) { }
		}
		try
		{
			tree.headSet(10);
			fail("headSet(10) was taken");
		}
		catch(IllegalArgumentException e) { }
		try
		{
			tree.tailSet(0);
			fail("tailSet(0) was taken");
		}
		catch(IllegalArgumentException e) { }
	}

	@Test
	public void givesIndexAccess()
	{
		BinaryTree tree = tree(10, 19);
		assertEquals(10, tree.getSize());
		for(int a = 0; a < 10; a++)
		{
			assertEquals(10 + a, tree.getElementAt(a));
			assertEquals(a, tree.getIndexOf(10 + a));
		}
		// These indexes lie just outside the valid range 0 to 9.
		int[] bad = { -1, 10 };
		for(int a = 0; a < bad.length; a++)
		{
			try
			{
				tree.getElementAt(bad[a]);
				fail("getElementAt(" + bad[a] + ") was taken");
			}
			catch(IllegalArgumentException e) { }
		}
		try
		{
			new BinaryTree().getElementAt(0);
			fail("getElementAt(0) on an empty tree was taken");
		}
		catch(IllegalArgumentException e) { }
	}

	@Test
	public void tellsListenersOfAddsAndRemoves()
	{
		BinaryTree tree = tree(1, 3);
		Recorder recorder = new Recorder();
		tree.addListDataListener(recorder);
		// Each event carries the element's sorted index: 0 goes in at index 0, 4 at index 4 after
		// 0 to 3, and 2 is removed from index 2.
		tree.add(new Integer(0));
		tree.add(new Integer(4));
		tree.remove(new Integer(2));
		assertEquals(Arrays.asList("added 0-0", "added 4-4", "removed 2-2"), recorder.events);
		tree.removeListDataListener(recorder);
		tree.add(new Integer(2));
		tree.remove(new Integer(0));
		// Once the listener is removed, later changes add no events.
		assertEquals(3, recorder.events.size());
	}

	@Test
	public void tellsListenersOfTheFirstAddAndOfClear()
	{
		BinaryTree tree = new BinaryTree();
		Recorder recorder = new Recorder();
		tree.addListDataListener(recorder);
		// Clearing an empty tree sends no event.
		tree.clear();
		assertEquals(0, recorder.events.size());
		tree.addAll(new Object[] { "pear", "apple", "plum" });
		tree.clear();
		// pear goes in at 0, apple before it at 0, and plum at 2; clear then reports a single
		// removal covering indexes 0 to 2.
		assertEquals(Arrays.asList("added 0-0", "added 0-0", "added 2-2", "removed 0-2"), recorder.events);
	}

	@Test
	public void rebalancingSwitch()
	{
		BinaryTree tree = new BinaryTree();
		tree.setRebalancing(false);
		// Ascending inserts with no rebalancing give a chain of right children, so the prefix walk
		// matches sorted order.
		tree.addAll(new Object[] { 1, 2, 3, 4, 5, 6, 7 });
		assertEquals(Arrays.asList(new Integer[] { 1, 2, 3, 4, 5, 6, 7 }), list(tree.iteratorPrefix()));
		// Switching rebalancing on reshapes the tree at once, with 4 as root, 2 and 6 beneath it,
		// and the rest as leaves.
		tree.setRebalancing(true);
		assertEquals(Arrays.asList(new Integer[] { 4, 2, 1, 3, 6, 5, 7 }), list(tree.iteratorPrefix()));
	}
}
