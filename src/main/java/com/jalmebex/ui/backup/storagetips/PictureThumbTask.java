/*
 * An image request that fetches a small thumbnail through ThumbnailLoader, decodes it from the
 * picture's file path, and rotates it by the stored orientation. It then saves the compressed
 * bytes in the application image cache under the path and page index. Cancellation is checked
 * before loading, after compressing and before rotating; each cancelled path returns null.
 */
package com.jalmebex.ui.backup.storagetips;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jalmebex.ui.backup.image.BitmapUtils;
import com.jalmebex.ui.backup.image.CachedImageRequest;
import com.jalmebex.ui.backup.image.DecodeUtils;
import com.jalmebex.ui.backup.image.ImageItem;
import com.jalmebex.ui.backup.image.JobContext;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.core.picture.storage.ThumbnailSize;

public class PictureThumbTask extends CachedImageRequest{
		
		private Picture picture;
		private ThumbnailLoader loader;
		private int pageIndex;
		
		/**
		 * The parent receives the file path, the page and the target size for that page; the page
		 * also becomes the cache key below.
		 */
		PictureThumbTask(Picture pic,ThumbnailLoader loader,int page){
			super(pic.getFilePath(), page, ImageItem.getTargetSize(page));
			this.picture = pic;
			this.loader = loader;
			this.pageIndex = page;
		}
		
		@Override
		public Bitmap loadBitmap(JobContext job) {
			Bitmap bitmap = null;

			// A job cancelled before loading stops the loader and returns null without decoding.
			if (job.isCancelled()) {
				loader.stop();
			} else {
				loader.load(picture.getMediaId(), picture.getFilePath(), ThumbnailSize.small);
                // Any non-zero loader error code returns null and writes nothing to the cache.
                if (loader.getErrorCode() == 0) {
					// Decoding always uses type 2 for its size limit, whatever the page index,
					// while the cache entry is still keyed by pageIndex.
					bitmap = decodeBitmap(job, 2);
					if (bitmap != null) {
						byte[] bits = BitmapUtils.compressToBytes(bitmap);
						// A cancellation noticed after compressing discards the bitmap and skips
						// the cache write.
						if (job.isCancelled()) {
							return null;
						}
						application.getImageCache().putImageData(path, pageIndex, bits);
					}
				}

			}
			return bitmap;

		}
		
		@Override
		public Bitmap decodeBitmap(final JobContext job, int type) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			int maxPixels = ImageItem.getTargetSize(type);

			Bitmap bitmap = null;
			int orientation = picture.getOrientation();
			bitmap = DecodeUtils.decodeThumbnail(job, picture.getFilePath(), opts, maxPixels, type);

        // Rotation runs only when there is an orientation and a decoded bitmap. For example, a
        // 640x480 bitmap at 90 degrees comes back as 480x640.
        if (orientation != 0 && bitmap != null) {
            if (job.isCancelled()) {
                return null;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Returns the same bitmap as loadBitmap.
     */
    @Override
    public Object loadBitmapObject(JobContext job) {
        return loadBitmap(job);
    }

}
