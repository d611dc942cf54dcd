/*
 * Orders FileEntry objects by name with NaturalCompare.instance, ascending; the Object overload
 * casts, so only FileEntry values may be compared.
 */
package com.jalmebex.cache;

import com.jalmebex.util.text.NaturalCompare;

import java.util.Comparator;

final class NameComparator implements Comparator {
   public int compare(FileEntry first, FileEntry second) {
      return NaturalCompare.instance.compare(first.name, second.name);
   }

   @Override
   public int compare(Object a, Object b) {
      return compare((FileEntry)a, (FileEntry)b);
   }
}
