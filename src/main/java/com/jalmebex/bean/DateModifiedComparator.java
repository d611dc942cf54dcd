package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Oldest first by dateModified (sort key 1).
 */
final class DateModifiedComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		int diff = Long.compare(first.getDateModified(), second.getDateModified());
		// Ties fall back to name order, keeping such entries in a fixed order for binary search.
		return diff == 0 ? NaturalCompare.instance.compare(first.getName(), second.getName()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
