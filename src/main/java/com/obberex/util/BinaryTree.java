package com.obberex.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This extends AbstractSortedSet, and implements ListModel.<br>
 * <br>
 * This set is defined as a binary tree, where each node has up to two children.
 * The tree adds new elements based on the ordering, keeping "smaller"
 * elements to the "left", and "larger" elements to the "right".<br>
 * <br>
 * Each node keeps track of the size of its branch, so index positions of
 * elements can be looked up (for example, with the get() and getElementAt() methods).<br>
 * <br>
 * This implementation of BinaryTree also attempts to re-balance itself using
 * a simple algorithm when elements are added or removed, as described in
 * this class's <b>rebalance()</b> method.<br>
 * <br>
 * Finally, there is a <b>setRebalancing()</b> method. When this is set to
 * <b>false</b>, any re-balance call will be ignored.
 */
public class BinaryTree extends AbstractSortedSet implements ListModel
{
	Comparator comparator;
	Node root;

	class Node
	{
		//A leaf will have a parent, but cannot have any children.
		//The root has no parent, but can have children.
		//Branches (which are neither the root, nor a leaf) will always have a parent, AND SOME combination of children.
		
		Node parent;
		Node leftChild;
		Node rightChild;
		final Object value;
		int size;

		public Node(Node parent, Node leftChild, Node rightChild, Object value)
		{
			this.parent = parent;
			this.leftChild = leftChild;
			this.rightChild = rightChild;
			// Null values are rejected here as well as in add, so contains() can treat a null from
			// get() as absent.
			if(value == null) throw new NullPointerException("Cannot add a null object to this tree.");
			this.value = value;

			//determine size
			size = 1;
			if(leftChild != null) size = size + leftChild.size;
			if(rightChild != null) size = size + rightChild.size;
		}

		/**
		 * This is the in-order successor: either the leftmost node of the right branch, or the
		 * first ancestor reached from its left side. It returns null for the last node.
		 */
		public Node next()
		{
			//if there is no right child, I'll have to go to ancestors.
			if(rightChild != null)
			{
				//I have at least one (bigger) child; get the smallest element in the right-child branch.
				Node temp = rightChild;
				for(;temp.leftChild != null; temp = temp.leftChild);
				return temp;
			}
			else
			{
				//Check my ancestors and see which one of them has a larger value.
				Node me = this;
				Node temp = parent;
				for(;temp != null; me = temp, temp = temp.parent)
				{
					if(temp.leftChild == me) return temp;
				}
				return null;
			}
		}

		/**
		 * Basically, the sequence will be: me, leftChild, rightChild
		 */
		public Node nextPrefix()
		{
			if(this.leftChild != null) return this.leftChild;
			else if(this.rightChild != null) return this.rightChild;
			else
			{
				Node n = this;
				while(true)
				{
					if(n.parent == null) return null;
					if(n.parent.leftChild == n && n.parent.rightChild != null) return n.parent.rightChild;
					n = n.parent;
				}
			}
		}

		/**
		 * This returns the previous node in the sorted order, or null if this is the first node.
		 */
		public Node previous()
		{
			//if there is no left child, I'll have to go to ancestors.
			if(leftChild != null)
			{
				//I have at least one (smaller) child; get the biggest element in the left-child branch.
				Node temp = leftChild;
				for(;temp.rightChild != null; temp = temp.rightChild);
				return temp;
			}
			else
			{
				//Check my ancestors and see which one of them has a smaller value.
				Node me = this;
				Node temp = parent;
				for(;temp != null; me = temp, temp = temp.parent)
				{
					if(temp.rightChild == me) return temp;
				}
				return null;
			}
		}

		public String toString()
		{
			return this.toString("");
		}

		private String toString(String offset)
		{
			// N marks a node with no parent, L and R mark left and right children, and ? marks a
			// parent that links to neither child.
			char c = 'N';
			if(parent != null && parent.leftChild == this) c = 'L';
			else if(parent != null && parent.rightChild == this) c = 'R';
			else if(parent != null) c = '?';

			String sb = offset + c + " " + value + " (" + size + ")";
			offset = offset + "  ";
			if(leftChild != null) sb = sb + '\n' + leftChild.toString(offset);
			if(rightChild != null) sb = sb + '\n' + rightChild.toString(offset);
			return sb;
		}

		/**
		 * Returns the node at position <b>i</b> in this branch, where the tree is treated
		 * like an ArrayList, with adjacent elements having adjacent indexes.
		 */
		public Node getNode(int i)
		{
			if(i < 0 ) throw new IllegalArgumentException("Illegal call to get(" + i + ")");
			if(i >= this.size) throw new IllegalArgumentException("Illegal call to get(" + i + ") size=" + this.size);
			int leftChildCount = 0;
			if(leftChild != null) leftChildCount = leftChild.size;

			//if it is me, then just return me
			if(i == leftChildCount)
			{
				return this;
			}
			//otherwise, if the index is in my left child, look in the left child.
			else if(i < leftChildCount)
			{
				return leftChild.getNode(i);
			}
			//otherwise, return something from the right child.
			else
			{
				return rightChild.getNode(i-1-leftChildCount);
			}
		}
		public Object get(int i) { return this.getNode(i).value; }

		public BinaryTree getTree() { return BinaryTree.this; }

		/**
		 * If needed, this will build a new tree underneath me.
		 */
		public void rebalance()
		{
			// After a rebuild, this node may no longer head the branch, so callers should not keep
			// using it as the branch root.
			if(!rebalancing) return;
			int leftChildren = 0;
			int rightChildren = 0;
			if(leftChild != null) leftChildren = leftChild.size;
			if(rightChild != null) rightChildren = rightChild.size;
			int d = leftChildren - rightChildren;
			if(d < 0) d = -d;
			if(d <= 1) return;

			//break this branch into an array, and rebuild from the center out
			float r = (float)leftChildren / (float)rightChildren;
			// When the right branch is empty, float division gives infinity rather than an
			// exception, so r falls outside the range and the branch is rebuilt. A near-even split
			// such as 12 against 10 (r = 1.2) is left alone, but any difference of 50 or more is
			// always rebuilt.
			if(r > 0.8F && r < 1.25F && d < 50) return;

			Node[] n = new Node[this.size];
			this.toArray(n, 0);

			// The middle of the in-order array becomes the new branch root. For example, 7 nodes
			// put n[3] on top, with 0..2 built on its left and 4..6 on its right.
			int i = n.length / 2;
			Node newCenter = n[i];

			//re-link
			if(parent != null) {
				newCenter.parent = parent;
				if(parent.leftChild == this) parent.leftChild = newCenter;
				else parent.rightChild = newCenter;
			}
			else
			{
				root = newCenter;
				newCenter.parent = null;
			}
			// Every child link is cleared before populate relinks the nodes, so no stale link
			// survives. fix() then recomputes every size and parent link from scratch.
			for(int a = 0; a < n.length; a++)
			{
				n[a].leftChild = null;
				n[a].rightChild = null;
			}
			newCenter.populate(n, 0, i-1, true);
			newCenter.populate(n, i+1, n.length - 1, false);
			newCenter.fix();
		}

		private void populate(Node[] nodes, int start, int end, boolean isLeftChild)
		{
			if(end < start) return;
			// The midpoint rounds down, so the range 0..2 puts index 1 on top.
			int middle = (start + end) / 2;
			Node center = nodes[middle];

			//attach to this
			if(isLeftChild) this.leftChild = center;
			else this.rightChild = center;
			center.parent = this;

			//attach the rest
			center.populate(nodes, start, middle - 1, true);
			center.populate(nodes, middle + 1, end, false);
		}

		/** Put this in an array, in its order. */
		private int toArray(Node[] d, int ptr)
		{
			if(leftChild != null) ptr = leftChild.toArray(d, ptr);
			d[ptr++] = this;
			if(rightChild != null) ptr = rightChild.toArray(d, ptr);
			return ptr;
		}

		/**
		 * This figures out the proper 'size' values for this Node and all children below it,
		 * and resets their parent links.
		 */
		private int fix()
		{
			size = 1;
			if(leftChild != null) { size += leftChild.fix(); leftChild.parent = this; }
			if(rightChild != null) { size += rightChild.fix(); rightChild.parent = this; }
			return size;
		}
	}

	boolean rebalancing = true;

	public BinaryTree() { this(null, null); }
	public BinaryTree(Comparator c) { this(c, null); }
	public BinaryTree(Collection c) { this(null, c); }
	/**
	 * The new tree keeps the sorted set's comparator.
	 */
	public BinaryTree(SortedSet s) { this(s.comparator(), s); }

	private BinaryTree(Comparator c, Collection collection)
	{
		comparator = c;
		if(collection != null) this.addAll(collection);
	}

	public Comparator comparator() { return comparator; }

	/**
		Gets the object with the smallest value, or null if this tree is empty.
	**/
	public Object first()
	{
		Node n = firstNode();
		if(n == null) return null;
		return n.value;
	}

	private Node firstNode()
	{
		if(root == null) return null;
		Node temp = root;
		for(;temp.leftChild != null; temp = temp.leftChild);
		return temp;
	}
	private Node lastNode()
	{
		if(root == null) return null;
		Node temp = root;
		for(;temp.rightChild != null; temp = temp.rightChild);
		return temp;
	}

	public Object get(Object obj)
	{
		if(root == null) return null;
		Node t = this.getNode(obj);
		if(t == null) return null;
		return t.value;
	}

	private Node getNode(Object obj)
	{
		if(root == null) return null;
		int i;
		Node node = root;
		if(comparator == null)
		{
			while(node != null)
			{
				// With no comparator, obj is cast to Comparable, so a non-Comparable object throws
				// ClassCastException.
				i = ((Comparable)obj).compareTo(node.value);
				if(i == 0) return node;
				else if(i < 0) node = node.leftChild;
				else if(i > 0) node = node.rightChild;
			}
			return null;
		}
		else
		{
			while(node != null)
			{
				i = comparator.compare(obj, node.value);
				if(i == 0) return node;
				else if(i < 0) node = node.leftChild;
				else if(i > 0) node = node.rightChild;
			}
			return null;
		}
	}

	public SortedSet headSet(Object toElement)
	{
		Node n = this.getNode(toElement);
		if(n == null) throw new IllegalArgumentException("This element is not in this list.");
		Node head = firstNode();
		if(n == head) return new BinaryTree(comparator);

		return this.subSet(head.value, n.value);
	}

	/**
		Gets the object with the largest value, or null if this tree is empty.
	**/
	public Object last()
	{
		Node n = lastNode();
		if(n == null) return null;
		return n.value;
	}

	/** 
		The subset has an 'inclusive' start, and an exclusive end.
		If the first element is greater than the second, the two are swapped.
	**/
	public SortedSet subSet(Object fromElement, Object toElement)
	{
		// Both elements must be present, or an IllegalArgumentException is thrown. The result
		// keeps this tree's comparator.
		Node start = getNode(fromElement);
		Node end = getNode(toElement);
		if(start == null) throw new IllegalArgumentException("The first element was not part of this set.");
		if(end == null) throw new IllegalArgumentException("The second element was not part of this set.");
		BinaryTree tree = new BinaryTree(comparator);
		int i;
		if(comparator == null) i = ((Comparable)fromElement).compareTo(toElement);
		else i = comparator.compare(fromElement, toElement);
		if(i == 0)
		{
			return tree;
		}
		if(i > 0)
		{ //then start is truly greater than end.
			//I'll swap the two
			Node t = start;
			start = end;
			end = t;
		}
		Node node = start;
		// end is never added, which keeps the end exclusive.
		while(node != end)
		{
			tree.add(node.value);
			node = node.next();
		}

		return tree;
	}
	
	public SortedSet tailSet(Object fromElement)
	{
		Node n = this.getNode(fromElement);
		if(n == null) throw new IllegalArgumentException("This element is not in this list.");
		Node tail = lastNode();
		// subSet's end is exclusive, so the last element is added to the result here.
		SortedSet tree = this.subSet(n.value, tail.value);
		tree.add(tail.value);
		return tree;
	}

	public boolean addAll(Object[] obj)
	{
		boolean b = false;
		// This returns true if at least one element was added.
		for(int a = 0; a < obj.length; a++) if(this.add(obj[a])) b = true;
		return b;
	}

	public boolean add(Object obj)
	{
		if(obj == null) throw new NullPointerException("Cannot add a null object to this tree.");
		if(root == null) { root = new Node(null, null, null, obj); fireListDataListeners(ListDataEvent.INTERVAL_ADDED, 0, 0); return true; }

		Node node = root;
		int i;
		while(node != null)
		{
			if(comparator == null) i = ((Comparable)obj).compareTo(node.value);
			else i = comparator.compare(obj, node.value);
			// An equal element leaves the tree unchanged, returns false and fires no event.
			if(i == 0) return false;
			else if(i < 0)
			{
				//add it as my left child (if possible).  Otherwise, move down.
				if(node.leftChild == null)
				{
					Node newGuy = new Node(node, null, null, obj);
					node.leftChild = newGuy;
					while(node.parent != null) { node.size++; node = node.parent; } node.size++; //propagate the size up
					node.rebalance();
					
					// The index is taken after the rebalance. Rebalancing keeps the in-order
					// position but moves links, and this lookup needs the final parent links.
					int z = this.getIndexOfNode(newGuy);
					fireListDataListeners(ListDataEvent.INTERVAL_ADDED, z, z);
					return true;
				}
				else
				{
					node = node.leftChild;
				}
			}
			else if(i > 0)
			{
				//add it as my right child (if possible).  Otherwise, move down.
				if(node.rightChild == null)
				{
					Node newGuy = new Node(node, null, null, obj);
					node.rightChild = newGuy;
					while(node.parent != null) { node.size++; node = node.parent; } node.size++; //propagate the size up
					node.rebalance();

					int z = this.getIndexOfNode(newGuy);
					fireListDataListeners(ListDataEvent.INTERVAL_ADDED, z, z);
					return true;
				}
				else
				{
					node = node.rightChild;
				}
			}
		}

		throw new RuntimeException("Tree traversal failed.");
	}

	//*************************
	//ListModel stuff
	//*************************

	public void addListDataListener(ListDataListener l) { if(listeners == null) listeners = new Vector(); listeners.add(l); }

	public Object getElementAt(int i)
	{
		if(root == null) throw new IllegalArgumentException("This tree is empty; illegal call to getElementAt( " + i + ")");
		return root.get(i);
	}
	public int getSize() { return size(); }

	public void removeListDataListener(ListDataListener l)
	{
		if(listeners == null) return;
		listeners.remove(l);
	}

	protected void fireListDataListeners(int type, int index0, int index1)
	{
		if(listeners == null) return;
		for(int a = 0; a < listeners.size(); a++)
		{
			// Each listener gets its own event. An exception from one listener, including the
			// unknown-type case, is printed and the remaining listeners still run.
			try
			{
				ListDataListener l = (ListDataListener)listeners.get(a);
				ListDataEvent e = new ListDataEvent(this, type, index0, index1);
				if(type == ListDataEvent.INTERVAL_ADDED) l.intervalAdded(e);
				else if(type == ListDataEvent.INTERVAL_REMOVED) l.intervalRemoved(e);
				else if(type == ListDataEvent.CONTENTS_CHANGED) l.contentsChanged(e);
				else throw new IllegalArgumentException("Illegal type (" + type + ")");
			}
			catch(Exception e) { e.printStackTrace(); }
		}
	}
	
	public void clear()
	{
		int oldSize = size();
		root = null;
		if(oldSize > 0) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, 0, oldSize - 1);
	}
	public int getIndexOf(Object obj)
	{
		Node n = this.getNode(obj);
		if(n == null) return -1;
		return getIndexOfNode(n);
	}
	/**
	 * Returns the index of this object, in a treated-as-ArrayList index.
	 */
	private int getIndexOfNode(Node node)
	{
		int sum = 0;
		if(node.leftChild != null) sum = node.leftChild.size;
		
		//for every ancestor I'm a right child of, add its left branch and itself.
		while(node != null)
		{
			Node t = node.parent;
			if(t == null) break; //then I have the index
			// For an ancestor whose right child is on the path, t.size - node.size counts t's left
			// branch plus t itself. For example, a parent of size 8 above a right child of size 3
			// adds 5.
			if(t.rightChild == node) sum = sum + t.size - node.size;
			
			node = t; //move up the tree
		}
		return sum;
	}
	public boolean contains(Object obj)
	{
		if(get(obj) != null) return true;
		return false;
	}
	public Iterator iterator() { return new BinaryIterator(firstNode()); }
	public void setRebalancing(boolean b)
	{
		if(rebalancing == b) return;
		this.rebalancing = b;
		// Turning rebalancing back on makes one pass at the root only.
		if(b && root != null) root.rebalance();
	}
	public Iterator iteratorPrefix()
	{
		return new BinaryPrefixIterator(root);
	}
	
	public boolean remove(Object obj)
	{
		Node n = getNode(obj);
		if(n == null) return false;
		this.removeNode(n, false);
		return true;
	}
	
	Vector listeners;
	
	private void removeNode(Node node, boolean suspendListeners)
	{
		if(node.leftChild == null && node.rightChild == null)
		{
			//it is a leaf node; easiest case
			if(node == root)
			{
				root = null;
				if(!suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, 0, 0);
				return;
			}
			
			//since I am now a leaf, I must be either a left or right child
			int i = -1;
			// The index is read before unlinking and before sizes drop, so it is the removed
			// element's old position.
			if(listeners != null) i = getIndexOfNode(node);
			if(node.parent.leftChild == node) node.parent.leftChild = null;
			else node.parent.rightChild = null;

			//now propagate the size removed up the tree
			Node t = node.parent;
			while(t != null) { t.size--; t = t.parent; }
			
			if(listeners != null && !suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, i, i);
			return;
		}
		else
		{
			if(node.leftChild == null)
			{ //then I'll just replace myself with my rightChild
				if(node == root) {
					root = root.rightChild;
					root.parent = null;
					// A root with no left child is the smallest element, so its index is 0.
					if(!suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, 0, 0);
					return;
				} else {
					int i = -1;
					if(listeners != null) i = getIndexOfNode(node);

					if(node.parent.leftChild == node) {
						node.parent.leftChild = node.rightChild;
						node.rightChild.parent = node.parent;
					} else {
						node.parent.rightChild = node.rightChild;
						node.rightChild.parent = node.parent;
					}

					//now propagate the size removed up the tree
					Node t = node.parent;
					while(t != null) { t.size--; t = t.parent; }

					if(listeners != null && !suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, i, i);
					return;
				}
			}
			else if(node.rightChild == null)
			{ //then I'll just replace myself with my leftChild
				int i = -1;
				if(listeners != null) i = getIndexOfNode(node);
				if(node == root) {
					root = root.leftChild;
					root.parent = null;
					if(!suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, i, i);
					return;
				} else {
					if(node.parent.leftChild == node) {
						node.parent.leftChild = node.leftChild;
						node.leftChild.parent = node.parent;
					} else {
						node.parent.rightChild = node.leftChild;
						node.leftChild.parent = node.parent;
					}
	
					//now propagate the size removed up the tree
					Node t = node.parent;
					while(t != null) { t.size--; t = t.parent; }

					if(listeners != null && !suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, i, i);
					return;
				}
			}
			else
			{
				//I apparently have two (occupied) children.  I'll replace myself with the next() value.
				Node next = node.next();
				int i = -1;
				if(listeners != null) i = getIndexOfNode(node);
				if(next == node.rightChild)
				{
					//replace this node with a new node holding the next value, skipping the next node
					int oldSize = node.size;
					
					// The value field is final, so the successor's value cannot be copied into
					// this node; a new Node takes its place instead. Here next is the right child
					// and has no left child, so the new node keeps this node's left branch and
					// next's right branch.
					Node newNode = new Node(node.parent, node.leftChild, next.rightChild, next.value);
					if(newNode.leftChild != null) newNode.leftChild.parent = newNode;
					if(newNode.rightChild != null) newNode.rightChild.parent = newNode;
					if(node == root) root = newNode;
					else if(node.parent.leftChild == node) node.parent.leftChild = newNode;
					else node.parent.rightChild = newNode;
					newNode.size = 1;
					if(newNode.leftChild != null) newNode.size = newNode.size + newNode.leftChild.size;
					if(newNode.rightChild != null) newNode.size = newNode.size + newNode.rightChild.size;

					//now propagate the size up the tree
					Node t = newNode.parent;
					// Each ancestor shrinks by oldSize minus newNode.size, which is exactly one.
					// For example, oldSize 6 and newNode.size 5 take a grandparent from 10 to 9.
					while(t != null) { t.size = t.size - oldSize + newNode.size; t = t.parent; }
				}
				else
				{ 
					// next is the leftmost node of the right branch, so it has no left child and
					// falls into the leaf or right-only case. Listeners are suspended so that only
					// one INTERVAL_REMOVED event fires, and the recursive call already decrements
					// every ancestor on the path, including those above this node.
					this.removeNode(next, true);
					Node newNode = new Node(node.parent, node.leftChild, node.rightChild, next.value);
					newNode.leftChild.parent = newNode;
					newNode.rightChild.parent = newNode;
					if(node == root) root = newNode;
					else if(node.parent.leftChild == node) node.parent.leftChild = newNode;
					else node.parent.rightChild = newNode;
					newNode.size = 1;
					newNode.size = newNode.size + newNode.leftChild.size;
					newNode.size = newNode.size + newNode.rightChild.size;
				}

				// This event fires before the rebalance, and it uses the index taken before
				// anything was unlinked.
				if(listeners != null && !suspendListeners) fireListDataListeners(ListDataEvent.INTERVAL_REMOVED, i, i);
				root.rebalance();
				return;
			}
		}
	}
	
	private void validateTree()
	{
		if(root == null) return;
		try
		{
			validateLeft(root, root.leftChild);
			validateRight(root, root.rightChild);
		}
		catch(RuntimeException e)
		{
			System.out.println(root.toString(""));
			throw e;
		}
	}

	/**
	 * Every node below child must be smaller than parent, so the descendants are checked against
	 * the same parent and then recursively against child.
	 */
	private void validateLeft(Node parent, Node child)
	{
		if(child == null) return;
		if(child.leftChild != null && child.leftChild.parent != child) throw new RuntimeException("BAD PARENT");
		if(child.rightChild != null && child.rightChild.parent != child) throw new RuntimeException("BAD PARENT");
		int i;
		if(comparator == null) i = ((Comparable)parent.value).compareTo(child.value);
		else i = comparator.compare(parent.value, child.value);
		if(i <= 0) throw new RuntimeException();
		validateLeft(parent, child.leftChild);
		validateLeft(parent, child.rightChild);
		validateLeft(child, child.leftChild);
		validateRight(child, child.rightChild);
	}
	private void validateRight(Node parent, Node child)
	{
		if(child == null) return;
		if(child.leftChild != null && child.leftChild.parent != child) throw new RuntimeException("BAD PARENT");
		if(child.rightChild != null && child.rightChild.parent != child) throw new RuntimeException("BAD PARENT");
		int i;
		if(comparator == null) i = ((Comparable)parent.value).compareTo(child.value);
		else i = comparator.compare(parent.value, child.value);
		if(i >= 0) throw new RuntimeException();
		validateRight(parent, child.leftChild);
		validateRight(parent, child.rightChild);
		validateLeft(child, child.leftChild);
		validateRight(child, child.rightChild);
	}

	public int size()
	{
		if(root == null) return 0;
		return root.size;
	}

	static class BinaryIterator implements Iterator
	{
		Node n;
		Node last;
		public BinaryIterator(Node n) { this.n = n; }
		public boolean hasNext() { if(n != null) return true; else return false; }
		public Object next() { last = n; n = n.next(); return last.value; }
		/**
		 * This removes the node that next() returned last. When that node has two children, its
		 * successor (the cursor) is replaced by a new node holding the same value, so the cursor
		 * is looked up again by its value.
		 */
		public void remove() { BinaryTree tree = last.getTree(); tree.removeNode(last, false); if(n != null) n = tree.getNode(n.value); }
	}
	static class BinaryPrefixIterator implements Iterator
	{
		Node n;
		Node last;
		public BinaryPrefixIterator(Node n) { this.n = n; }
		public boolean hasNext() { if(n != null) return true; else return false; }
		public Object next() { last = n; n = n.nextPrefix(); return last.value; }
		public void remove() { last.getTree().removeNode(last, false); }
	}
	
	public String toString()
	{
		if(root == null) return "BinaryTree[ ]";
		StringBuffer sb = new StringBuffer();
		sb.append("BinaryTree[ ");
		Node n = this.firstNode();
		while(n.next() != null)
		{
			sb.append(n.value + ", ");
			n = n.next();
		}
		sb.append(n.value);
		sb.append(" ]");
		return sb.toString();
	}
	
	public static void main(String[] args)
	{
		Random r = new Random(System.currentTimeMillis());
		Vector v = new Vector();
		// Because 0..99 are added in random order, both the iterator and getElementAt must return
		// each index's own value.
		for(int a = 0; a < 100; a++) v.add(new Integer(a));
		BinaryTree tree = new BinaryTree();
		boolean debug = false;
		int ctr = 0;
		boolean outputError = false;
		while(v.size() > 0)
		{
			String old = "";
			if(tree.root != null) old = tree.root.toString();
			int i = (int)(r.nextFloat() * v.size());
			Object element = v.remove(i);
			System.err.println("Adding " + element);
			tree.add(element);
			ctr++;
			if(tree.size() != ctr && !outputError)
			{
				outputError = true;
				debug = true;
				System.out.println("added element " + ctr + ", and BinaryTree.size() failed");
				System.out.println("OLD:\n" + old + "\n" + "NEW:\n" + tree.root.toString());
			}
		}
		if(!outputError) System.out.println("size() worked fine");

		try
		{
			ctr = 0;
			Iterator i = tree.iterator();
			while(i.hasNext())
			{
				Number n = (Number)i.next();
				if(n.intValue() != ctr)
				{
					System.err.println(tree.root);
					throw new RuntimeException("Iterator failed.  n=" + n + " ctr=" + ctr);
				}
				ctr++;
			}
			System.out.println("Iterator worked fine.");
		}
		catch(RuntimeException e) { debug = true; e.printStackTrace(); }

		try
		{
			for(ctr = 0; ctr < tree.size(); ctr++)
			{
				if(((Number)tree.getElementAt(ctr)).intValue() != ctr) throw new RuntimeException("get() failed.  ctr=" + ctr + " get(" + ctr + ")=" + tree.getElementAt(ctr));
			}
			System.out.println("get() worked fine.");
		}
		catch(RuntimeException e) { debug = true; e.printStackTrace(); }

		if(debug)
		{
			System.out.println(tree.root);
		}

		tree.clear();
		for(int a = 0; a < 1000; a++)
		{
			// Many of these values repeat. Duplicates are rejected, so the checks below expect
			// strictly increasing values.
			Integer k = new Integer((int)(r.nextFloat() * a));
			tree.add(k);
		}
		
		int x = -1;
		for(int a = 0; a < tree.size(); a++)
		{
			Integer k = (Integer)tree.getElementAt(a);
			if(k.intValue() <= x)
			{
				System.out.println(tree);
				throw new RuntimeException("Fetching the " + a + "th element of this tree returned " + k + ", but this was not greater than the previous value of " + x);
			}
			x = k.intValue();
		}
		
		Iterator i = tree.iterator();
		x = -1;
		while(i.hasNext())
		{
			Integer k = (Integer)i.next();
			if(k.intValue() <= x)
			{
				System.out.println(tree);
				throw new RuntimeException("The iterator of this tree returned " + i + ", but this was not greater than the previous value of " + x);
			}
			x = k.intValue();
		}

		for(int g = 1; g < 1000; g++)
		{
			tree.clear();
			// Each of the 999 rounds fills a small tree and empties it at random, checking the
			// order after every removal.
			for(int a = 0; a < 50; a++)
			{
				tree.add(new Integer((int)(r.nextFloat() * 10000)));
			}
			while(tree.size() > 0)
			{
				int index = (int)(r.nextFloat() * tree.size());
				Object obj = tree.getElementAt(index);
				tree.remove(obj);
				x = -1;
				for(int a = 0; a < tree.size(); a++)
				{
					Integer k = (Integer)tree.getElementAt(a);
					if(k.intValue() <= x)
					{
						System.out.println("removing " + obj);
						System.out.println(tree.root.toString(""));
						throw new RuntimeException("The iterator of this tree returned " + i + ", but this was not greater than the previous value of " + x);
					}
					x = k.intValue();
				}
			}
		}
		
		System.out.println("Randomized remove worked fine.");
	}
}
