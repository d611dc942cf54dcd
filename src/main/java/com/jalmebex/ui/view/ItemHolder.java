/*
 * Holds the drawing state for one grid cell: its item index, bitmaps, text and flags.
 */
package com.jalmebex.ui.view;

import com.jalmebex.util.BitmapRef;

public class ItemHolder {
	final ImageGridView gridView;
	
	/**
	 * An index of -1 marks a holder bound to no item, and alpha starts fully opaque at 255.
	 */
	int index;
	int alpha;
	public BitmapRef thumbnail, previewBitmap;
	public int state;
	public String title;
	public String[] labels;
	public int flags;
	
	public ItemHolder(ImageGridView gridView) {
		this.gridView = gridView;
		index = -1;
		alpha = 255;
		thumbnail = previewBitmap = null;
		state = 0;
		title = null;
		labels = new String[3];
		flags = 0;
	}

	/**
	 * Releases the thumbnail reference this holder owns; previewBitmap and alpha are left
	 * unchanged.
	 */
	public void reset() {
		index = -1;
		if (thumbnail != null) thumbnail.release();
		thumbnail = null;
		title = null;
		state = 0;
		labels[2] = labels[1] = labels[0] = null;
		flags = 0;
	}
}
