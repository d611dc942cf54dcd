/*
 * Orders FileEntry objects by name with NaturalCompare.instance, descending, by swapping the
 * arguments; FolderList uses it for kind 4.
 */
package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

final class ReverseNameComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      return NaturalCompare.instance.compare(second.name, first.name);
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
