/*
 * An ImageView that, when drawing throws a RuntimeException, asks a ThumbnailCallback to load the
 * file's image into this view again. Callers set the file entry and the callback before the view
 * draws.
 */
package com.jalmebex.ui.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.ui.backup.recent.ThumbnailCallback;

/**
 *  绘制失败时重新加载图片的组件
 */
public class ImageViewWrap extends ImageView {

	private ThumbnailCallback loadPhotos;// 图片加载回调

	private FileEntry           fileItem;

	public ImageViewWrap(Context context) {
		this(context, null);
	}

	public ImageViewWrap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void reloadPhoto() {
		// Both must be set; otherwise the exception is swallowed and nothing is reloaded.
		if ((null != fileItem) && (null != loadPhotos)) {
			loadPhotos.onLoad(fileItem,this);
		}


	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			reloadPhoto();
		}
	}

	/**
	 * 设置文件的实体，便于回调的时候进行绘制
	 * @param fileItem
	 */
	public void setFileItem(FileEntry fileItem) {
		this.fileItem = fileItem;
	}

	/**
	 * 设置图片加载的回调方法
	 * @param loadPhotos
	 */
	public void setLoadPhotos(ThumbnailCallback loadPhotos) {
		this.loadPhotos = loadPhotos;
	}
}
