package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Smallest first by file size: sort mode 7.
 */
final class ExtComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      int diff = first.size < second.size ? -1 : (first.size > second.size ? 1 : 0);
      // Ties fall back to name order, keeping such entries in a fixed order for binary search.
      return diff == 0 ? NaturalCompare.instance.compare(first.name, second.name) : diff;
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
