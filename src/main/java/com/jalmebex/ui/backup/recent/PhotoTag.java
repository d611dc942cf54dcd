package com.jalmebex.ui.backup.recent;

/**
 * position is the 1-based flat index from getFlatPosition, passed on to PathClickListener.
 */
public class PhotoTag extends ItemTag {
    public int position;
}
