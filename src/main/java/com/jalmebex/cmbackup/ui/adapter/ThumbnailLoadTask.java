/*
 * Loads one picture's thumbnail for the timeline adapter. It reads from a local path when the
 * adapter returns one and uses the engine's thumbnail loader otherwise. When a bitmap arrives,
 * onBitmapLoaded posts message 1 with this task to the adapter's handler, and applyToView sets the
 * bitmap on the image view tagged with the picture. Released bitmaps go back to the shared pool,
 * and cancel also stops the engine loader.
 */
package com.jalmebex.cmbackup.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalmebex.ui.backup.image.BitmapPool;
import com.jalmebex.ui.backup.image.BitmapTask;
import com.jalmebex.ui.backup.image.LocalImageRequest;
import com.jalmebex.ui.backup.image.LoadResult;
import com.jalmebex.ui.backup.image.LoadContext;
import com.jalmebex.ui.backup.storagetips.PicturePageFactory;
import android.graphics.drawable.BitmapDrawable;
import com.cmcm.cloud.core.picture.ThumbnailLoader;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;

class ThumbnailLoadTask extends BitmapTask {
    private ThumbnailLoader loader;
    private final Picture picture;
    final PhotoTimelineAdapter adapter;
    /**
     * attempts counts doLoad calls. The fourth call (attempts 4, above maxRetries 3) cancels,
     * resets the count to 0 and returns null.
     */
    int maxRetries = 3;
    int attempts = 0;
    /**
     * Records which source the latest doLoad used, so retryLoad knows whether the engine fallback
     * is still left.
     */
    boolean localSource = true;

    public ThumbnailLoadTask(PhotoTimelineAdapter adapter, Picture picture) {
        super();

        this.adapter = adapter;
        this.picture = picture;
    }

    @Override
    protected void onBitmapReleased(Bitmap original) {
        BitmapPool liveCaptureHelper = BitmapPool.get();
        if (liveCaptureHelper != null) {
            liveCaptureHelper.release(original);
        }
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap) {
        this.adapter.handler.obtainMessage(1, this).sendToTarget();
    }

    public void applyToView() {
        Bitmap bitmap = getBitmap();
        // Looking the view up by the picture tag finds nothing once the view has been rebound to
        // another picture, so the bitmap is not put on the wrong cell.
        ImageView imageView = (ImageView) this.adapter.hostView.findViewWithTag(this.picture);
        if (imageView != null && bitmap != null && this.adapter.imageLoadEnabled) {
            // A recycled bitmap is skipped, since drawing it would throw.
            if (!bitmap.isRecycled()) {
                imageView.setImageDrawable(new BitmapDrawable(this.adapter.context.getResources(), bitmap));
            }
        }
    }

    @Override
    protected LoadResult doLoad(LoadContext token) {
        String path = this.adapter.getPicturePath(this.picture);
        this.attempts++;
        // Too many attempts: cancel the pending work and start counting again
        if (this.attempts > this.maxRetries) {
            cancel();
            this.attempts = 0;
            return null;
        }
        if (path != null) {
            this.localSource = true;
            return this.adapter.thumbLoader.load(new LocalImageRequest(path, this.picture.getWidth()).createPage(2), this);
        } else {
            this.localSource = false;
            this.loader = EngineEntry.getQueryService().getThumbnailLoader();
            return this.adapter.fullLoader.load(new PicturePageFactory(this.picture, this.loader).createPage(2), this);
        }
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // loader stays null until an engine load has run, so cancelling a task that only used a
        // path stops nothing extra.
        if (this.loader != null) {
            this.loader.stop();
        }
    }

    @Override
    protected LoadResult retryLoad(LoadContext token) {
        // The path based load failed, so fall back to the engine loader
        if (this.localSource) {
            this.loader = EngineEntry.getQueryService().getThumbnailLoader();
            return this.adapter.fullLoader.load(new PicturePageFactory(this.picture, this.loader).createPage(2), this);
        } else {
            return super.retryLoad(token);
        }
    }
}
