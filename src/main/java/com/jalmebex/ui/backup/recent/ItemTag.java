/*
 * Base view tag holding the file entry a view currently shows.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.cache.FileEntry;

public class ItemTag {
    public FileEntry file;
}
