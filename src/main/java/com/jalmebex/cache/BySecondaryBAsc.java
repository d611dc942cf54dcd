/*
 * Orders FolderList items by GalleryList.compareByKind and breaks ties with
 * GalleryList.comparePathThenDate; BySecondaryBDesc differs only by swapping the tie-break
 * arguments.
 */
package com.jalmebex.cache;

import java.util.Comparator;

final class BySecondaryBAsc implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((FolderList) lhs, (FolderList) rhs);
    }

    public int compareItems(FolderList lhs, FolderList rhs) {
        int cmp = GalleryList.compareByKind(lhs, rhs);
        if (cmp == 0)
            cmp = GalleryList.comparePathThenDate(lhs, rhs);
        return cmp;
    }
}
