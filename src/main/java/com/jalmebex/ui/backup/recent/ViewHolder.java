/*
 * Per-row holder kept in a recycled view's tag, so getView finds the image view without calling
 * findViewById again.
 */
package com.jalmebex.ui.backup.recent;

import com.jalmebex.ui.backup.widget.ImageViewWrap;

public class ViewHolder
{
	final RecentPhotosAdapter adapter;
	public ImageViewWrap image;

	public ViewHolder(RecentPhotosAdapter adapter) {
		this.adapter = adapter;
	}
}
