package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

/**
 * Newest first by the time taken (timeSeconds, from EXIF): sort mode 6, one of the modes with
 * EXIF times.
 */
final class DateComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      int diff = second.timeSeconds - first.timeSeconds;
      // Ties fall back to name order, keeping such entries in a fixed order for binary search.
      return diff == 0 ? NaturalCompare.instance.compare(first.name, second.name) : diff;
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
