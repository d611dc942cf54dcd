/*
 * Sorts strings in descending order by swapping the operands of compareTo, so "b" comes before
 * "a"; non-String arguments throw ClassCastException.
 */
package com.cmcm.quickpic.crash;

import java.util.Comparator;

class ReverseStringComparator implements Comparator {

	final CrashHandler reporter;

	ReverseStringComparator(CrashHandler reporter) {
		this.reporter = reporter;
	}

	public int compareReversed(String left, String right) {
		return right.compareTo(left);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareReversed((String) lhs, (String) rhs);
	}
}
