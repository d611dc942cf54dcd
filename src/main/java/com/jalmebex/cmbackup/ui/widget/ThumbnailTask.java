/*
 * Loads one folder cover bitmap for CloudGalleryView. A local or tag path goes through the thumb
 * loader; otherwise an engine thumbnail loader feeds the origin loader. When the bitmap is ready,
 * the task posts itself to the owner's handler, whose thread calls showInView to place it in the
 * grid view tagged with the same picture.
 */
package com.jalmebex.cmbackup.ui.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalmebex.ui.backup.image.BitmapTask;
import com.jalmebex.ui.backup.image.BitmapPool;
import com.jalmebex.ui.backup.image.LoadContext;
import com.jalmebex.ui.backup.image.LoadResult;
import com.jalmebex.ui.backup.image.LocalImageRequest;
import com.jalmebex.ui.backup.storagetips.PicturePageFactory;
import android.graphics.drawable.BitmapDrawable;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;

class ThumbnailTask extends BitmapTask {
    private ThumbnailLoader loadRequest;
    final CloudGalleryView owner;
    private final Picture picture;
    /**
     * Counts doLoad calls; after more than retryLimit calls the task is cancelled and the count is
     * reset.
     */
    int retryCount = 0;
    int retryLimit = 3;

    public ThumbnailTask(CloudGalleryView cloudGalleryView, Picture picture) {
        this.owner = cloudGalleryView;
        this.picture = picture;
    }

    @Override
    protected LoadResult doLoad(LoadContext loadOptions) {
        // A null path sends the task to the engine loader below, whose request is kept in
        // loadRequest so that cancel can stop it.
        String picturePath = this.owner.getPicturePath(this.picture);
        this.retryCount++;
        if (this.retryCount > this.retryLimit) {
            cancel();
            this.retryCount = 0;
        }
        if (picturePath != null) {
            return this.owner.thumbLoader.load(new LocalImageRequest(picturePath, this.picture.getWidth()).withMode(2), this);
        }
        this.loadRequest = EngineEntry.getQueryService().createThumbnailLoader();
        return this.owner.originLoader.load(new PicturePageFactory(this.picture, this.loadRequest).createPage(2), this);
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        if (this.loadRequest != null) {
            this.loadRequest.stop();
        }
    }

    @Override
    protected void onBitmapReleased(Bitmap bitmap) {
        // Returns released bitmaps to the shared pool for reuse when a pool exists.
        BitmapPool cache = BitmapPool.get();
        if (cache != null) {
            cache.recycle(bitmap);
        }
    }

    public void showInView() {
        Bitmap bitmap = getBitmap();
        // Looks the view up by the picture tag at display time, so a cell recycled for another
        // folder is skipped.
        ImageView imageView = (ImageView) this.owner.gallery.findViewWithTag(this.picture);
        // A recycled bitmap cannot be drawn, so it is skipped.
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageDrawable(new BitmapDrawable(this.owner.context.getResources(), bitmap));
        }
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap) {
        // Posts to the handler instead of touching the view here, so the view is set on the
        // handler's looper thread.
        this.owner.handler.obtainMessage(1, this).sendToTarget();
    }
}
