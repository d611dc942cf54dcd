/*
 * An ImageItem for a cloud Picture, keyed by the picture's file path. Each call to createPage
 * builds a new PictureThumbTask that shares this picture and loader, with nothing cached here.
 */
package com.jalmebex.ui.backup.storagetips;

import com.jalmebex.ui.backup.image.BitmapJob;
import com.jalmebex.ui.backup.image.ImageItem;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.model.Picture;

public class PicturePageFactory extends ImageItem {

	private Picture picture;
	private ThumbnailLoader loader;
	
	public PicturePageFactory(Picture pic, ThumbnailLoader loader) {
		super(pic.getFilePath());
		this.picture = pic;
		this.loader = loader;
	}
	
	@Override
	public BitmapJob createPage(int pageIndex) {
		return new PictureThumbTask(picture, loader, pageIndex);
	}
}
