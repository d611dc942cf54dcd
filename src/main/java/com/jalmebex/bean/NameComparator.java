package com.jalmebex.bean;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Orders by name only through the shared NaturalCompare instance (the default, sort key 2).
 */
final class NameComparator implements Comparator {
	public int compare(CommonFile first, CommonFile second) {
		return NaturalCompare.instance.compare(first.getName(), second.getName());
	}

	@Override
	public int compare(Object a, Object b) {
		return compare((CommonFile) a, (CommonFile) b);
	}
}
