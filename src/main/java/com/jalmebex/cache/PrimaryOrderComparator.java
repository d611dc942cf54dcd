/*
 * Orders FolderList items by GalleryList.comparePath alone, with none of the grouping by kind that
 * the BySecondary comparators apply.
 */
package com.jalmebex.cache;

import java.util.Comparator;

final class PrimaryOrderComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((FolderList) lhs, (FolderList) rhs);
    }

    public int compareItems(FolderList lhs, FolderList rhs) {
        return GalleryList.comparePath(lhs, rhs);
    }
}
