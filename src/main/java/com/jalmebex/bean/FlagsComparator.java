package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * By flags, lowest first (sort key 8).
 */
final class FlagsComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		int diff = first.getFlags() - second.getFlags();
		// Ties fall back to name order, keeping such entries in a fixed order for binary search.
		return diff == 0 ? NaturalCompare.instance.compare(first.getName(), second.getName()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
