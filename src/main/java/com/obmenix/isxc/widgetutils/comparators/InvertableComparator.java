/*
 * Wraps a comparator so its order can be flipped in place; a list already sorted with it keeps its
 * order until it is sorted again after invert.
 */
package com.obmenix.isxc.widgetutils.comparators;

import java.util.Comparator;

/**
 * A comparator whose order can be switched between the wrapped order and its reverse.
 *
 * @param <E> the type of the compared elements
 */
public class InvertableComparator<E> implements Comparator<E> {
	private final Comparator<E> comparator;

	private boolean inverted = false;

	/**
	 * @param comparator the comparator to order by
	 */
	public InvertableComparator(Comparator<E> comparator) {
		this.comparator = comparator;
	}

	/**
	 * Switches between the wrapped order and its reverse.
	 */
	public void invert() {
		inverted = !inverted;
	}

	@Override
	public int compare(E o1, E o2) {
		int result = comparator.compare(o1, o2);
		// A wrapped result of -3 becomes 3; 0 stays 0.
		return inverted ? -result : result;
	}
}
