package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Smallest first by size (sort key 4).
 */
final class SizeComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		int diff = Long.compare(first.getSize(), second.getSize());
		// Ties fall back to name order, keeping such entries in a fixed order for binary search.
		return diff == 0 ? NaturalCompare.instance.compare(first.getName(), second.getName()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
