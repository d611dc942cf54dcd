/*
 * Extends FolderList so that removals keep a per-day grouping of the inherited entries in items.
 * removeEntry and removeAt first delegate to the parent, then rebuild the grouping. addAllEntries
 * walks the collection and removes, by index, each FileEntry already present. It rebuilds the
 * grouping after every element, so an empty collection leaves items untouched.
 */
package com.jalmebex.models.photo;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.cache.FolderList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Folder list that keeps its entries grouped by day and regroups them after each change.
 */
public class GroupedPhotoList extends FolderList {
    private ArrayList items;

    public GroupedPhotoList(String path, int accessCount) {
        super(path, accessCount);
        this.items = new ArrayList();
    }

    @Override
    public void addAllEntries(final Collection c) {
        for (final Object o : c) {
            if (o instanceof FileEntry) {
                // A negative index means the entry is not in the list, and nothing is removed.
                final int index = this.indexOfEntry((FileEntry) o);
                if (index >= 0) {
                    super.removeAt(index);
                }
            }
            this.refreshGroups();
        }
    }

    @Override
    public boolean removeEntry(final FileEntry fileEntry) {
        final boolean removeEntry = super.removeEntry(fileEntry);
        this.refreshGroups();
        return removeEntry;
    }

    @Override
    public boolean removeAt(final int index) {
        final boolean removeAt = super.removeAt(index);
        this.refreshGroups();
        return removeAt;
    }

    public ArrayList getItems() {
        return this.items;
    }

    /**
     * The grouping is rebuilt from scratch on each call. groupByDate returns null for no entries,
     * so getItems can return null after the last entry is removed, although it starts as an empty
     * list.
     */
    public void refreshGroups() {
        this.items = RecentPhotoUtils.groupByDate(this.entries);
    }
}
