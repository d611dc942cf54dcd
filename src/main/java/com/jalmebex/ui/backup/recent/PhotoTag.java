package com.jalmebex.ui.backup.recent;

import com.jalmebex.cache.FileEntry;

/**
 * Stored as the image view's tag: the entry and position last bound to it.
 * position is the 1-based flat index from getFlatPosition, passed on to PathClickListener.
 */
public class PhotoTag extends ItemTag {
    /** Nothing sets or reads it; the entry bound to the view is file. */
    public FileEntry item;
    public int position;
}
