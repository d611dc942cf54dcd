/*
 * Orders FileEntry objects by time ascending, falling back to natural name order on equal times;
 * FolderList uses it for kind 3.
 */
package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

final class TimeComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      int diff = first.time - second.time;
      return diff == 0 ? NaturalCompare.instance.compare(first.name, second.name) : diff;
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
