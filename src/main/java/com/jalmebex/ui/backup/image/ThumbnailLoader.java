/*
 * A load cancels this loader's earlier task, tells the callback onStart, then starts a ViewTask
 * whose doLoad runs either a local file job or a cloud page job on one shared ImageLoader; the
 * finished bitmap is posted to the main looper, where it is set on the view and onLoaded follows.
 */
package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.engine.binding.EngineEntry;
import com.jalmebex.ui.backup.storagetips.PicturePageFactory;

import java.io.File;

/**
 * Shows a picture's thumbnail of the given type in one view: from the device file when there is
 * one, otherwise from the cloud through the engine's thumbnail loader. The bitmap is set, and the
 * callback told, on the main thread. Each load cancels the previous one of this loader.
 */
public class ThumbnailLoader {
    /**
     * Made lazily by getImageLoader and shared by every ThumbnailLoader, so all views use the same
     * two threads and the same compressed-image cache.
     */
    private static ImageLoader imageLoader;
    final ImageView view;
    final int type;
    final LoadCallback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapTask task;

    public ThumbnailLoader(ImageView view, int type, LoadCallback callback) {
        this.view = view;
        this.type = type;
        this.callback = callback;
    }

    /**
     * synchronized so two threads asking first cannot create two loaders.
     */
    static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(AppCache.getInstance().getMiniatureCache(), 2);
        }
        return imageLoader;
    }

    public void load(Picture picture) {
        if (task != null) {
            task.cancel();
        }
        if (callback != null) {
            callback.onStart();
        }
        task = new ViewTask(this, picture);
        task.start();
    }

    static class ViewTask extends BitmapTask {
        final ThumbnailLoader owner;
        final Picture picture;

        ViewTask(ThumbnailLoader owner, Picture picture) {
            this.owner = owner;
            this.picture = picture;
        }

        @Override
        protected LoadResult doLoad(LoadContext context) {
            // getTags serves as the device path; a null path or a missing file falls through to
            // the cloud job.
            String path = picture.getTags();
            if (path != null && new File(path).exists()) {
                return getImageLoader().load(new LocalImageRequest(path, picture.getWidth()).createPage(owner.type), context);
            }
            return getImageLoader().load(new PicturePageFactory(picture, EngineEntry.getQueryService().getThumbnailLoader()).createPage(owner.type), context);
        }

        @Override
        protected void onBitmapReleased(Bitmap bitmap) {
        }

        @Override
        protected void onBitmapLoaded(final Bitmap bitmap) {
            // Posted to the main looper because the view may be changed only on the main thread.
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null bitmap leaves the view's current image in place but still tells the
                    // callback, so each onStart reaching this point gets its onLoaded.
                    if (bitmap != null) {
                        owner.view.setImageBitmap(bitmap);
                    }
                    if (owner.callback != null) {
                        owner.callback.onLoaded();
                    }
                }
            });
        }
    }
}
