package com.obberex.util;

import java.util.AbstractSet;
import java.util.SortedSet;

/**
 * This is an AbstractSet that is also a SortedSet.<br>
 * <br>
 * It adds no members of its own: a subclass (such as BinaryTree) supplies the
 * SortedSet methods, and inherits addAll(Collection) and the other Set calls
 * from AbstractSet.
 */
public abstract class AbstractSortedSet extends AbstractSet implements SortedSet
{
}
