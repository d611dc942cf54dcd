/*
 * Orders files by ascending lexicographic comparison of their names; because compare casts, a
 * non-File argument throws ClassCastException.
 */
package com.cmcm.quickpic.crash;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {

	final CrashHandler reporter;

	FileNameComparator(CrashHandler reporter) {
		this.reporter = reporter;
	}

	public int compareFileNames(File left, File right) {
		return left.getName().compareTo(right.getName());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFileNames((File) lhs, (File) rhs);
	}
}
