/*
 * Orders FolderList items by GalleryList.compareByKind, then by GalleryList.comparePathThenDate
 * with its arguments swapped, so kind order is kept and only the tie-break is reversed.
 */
package com.jalmebex.cache;

import java.util.Comparator;

final class BySecondaryBDesc implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((FolderList) lhs, (FolderList) rhs);
    }

    public int compareItems(FolderList lhs, FolderList rhs) {
        int cmp = GalleryList.compareByKind(lhs, rhs);
        if (cmp == 0)
            cmp = GalleryList.comparePathThenDate(rhs, lhs);
        return cmp;
    }
}
