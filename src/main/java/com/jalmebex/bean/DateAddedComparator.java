package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Oldest first by dateAdded (sort key 7).
 */
final class DateAddedComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		int diff = Long.compare(first.getDateAdded(), second.getDateAdded());
		// Ties fall back to name order, keeping such entries in a fixed order for binary search.
		return diff == 0 ? NaturalCompare.instance.compare(first.getName(), second.getName()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
