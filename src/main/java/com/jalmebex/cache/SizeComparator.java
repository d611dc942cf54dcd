package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Oldest first by the time taken (timeSeconds, from EXIF): sort mode 5, one of the modes with
 * EXIF times.
 */
final class SizeComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      int diff = first.timeSeconds - second.timeSeconds;
      // Ties fall back to name order, keeping such entries in a fixed order for binary search.
      return diff == 0 ? NaturalCompare.instance.compare(first.name, second.name) : diff;
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
