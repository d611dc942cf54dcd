package com.jalmebex.ui.backup.image;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs BitmapJobs on its own threads. Each result is also kept, compressed, in the loader's cache
 * under the job's key, so the same image asked again is decoded from memory.
 */
public class ImageLoader {
    private final ImageCache cache;
    private final ExecutorService executor;

    public ImageLoader(ImageCache cache, int threadCount) {
        this.cache = cache;
        this.executor = Executors.newFixedThreadPool(Math.max(1, threadCount), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "image-loader");
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }

    /**
     * Starts the job and returns at once. context hears of the end on the loader's thread, unless
     * the result was cancelled before the job started.
     */
    public LoadResult load(final BitmapJob job, final LoadContext context) {
        final LoadResult result = new LoadResult();
        result.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!result.isCancelled()) {
                    byte[] bits = cache.getImageData(job.getKey(), 0);
                    if (bits != null) {
                        bitmap = DecodeUtils.decodeBytes(result, bits);
                    }
                    if (bitmap == null) {
                        Object loaded = null;
                        try {
                            loaded = job.loadBitmapObject(result);
                        } catch (RuntimeException e) {
                            // A failing job counts as no bitmap, so the context still hears the end.
                        }
                        if (loaded instanceof Bitmap && !result.isCancelled()) {
                            bitmap = (Bitmap) loaded;
                            cache.putImageData(job.getKey(), 0, BitmapUtils.compressToBytes(bitmap));
                        }
                    }
                }
                result.setBitmap(result.isCancelled() ? null : bitmap);
                if (context != null) {
                    context.onLoadDone(result);
                }
            }
        }));
        return result;
    }
}
