package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * By type char, e.g. 'A' before 'D' before 'I' before 'V' (sort key 3).
 */
final class TypeComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		int diff = first.getType() - second.getType();
		// Ties fall back to name order, keeping such entries in a fixed order for binary search.
		return diff == 0 ? NaturalCompare.instance.compare(first.getName(), second.getName()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
