package com.jalmebex.util.sort;

import java.util.Comparator;

/**
 * Orders shared by lists that are sorted in one place and searched in another; both must use the
 * same comparator.
 */
public class Comparators {
    /**
     * Folder paths (Strings) in alphabetical order, ignoring case; paths that differ only in case
     * are ordered by case, so no two different paths compare equal.
     */
    public static final Comparator PATH = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            String a = (String) first;
            String b = (String) second;
            int result = a.compareToIgnoreCase(b);
            return result != 0 ? result : a.compareTo(b);
        }
    };
}
