package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Newest first by file time: sort mode 1 (a mode with file times) and the lists of recent
 * media.
 */
final class TypeComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      int diff = second.time - first.time;
      // Ties fall back to name order, keeping such entries in a fixed order for binary search.
      return diff == 0 ? NaturalCompare.instance.compare(first.name, second.name) : diff;
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
