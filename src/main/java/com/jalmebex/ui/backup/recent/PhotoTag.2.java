package com.jalmebex.ui.backup.recent;

import com.jalmebex.cache.FileEntry;

/**
 * Stored as the image view's tag: the entry and position last bound to it.
 */
public class PhotoTag
{
	public FileEntry item;
	public int position;
}
