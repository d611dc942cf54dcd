/*
 * Loads one thumbnail for either a FileEntry or a CommonFile, whichever constructor was used, and
 * hands it to the callback. run borrows DecodeOptions, publishes them for cancelDecode, and lists
 * the task in the loader's queue around decode. decode tries the thumbnail cache by path and then
 * by uri, and drops or rescales cached bitmaps of the wrong size. Without a usable cached bitmap
 * it decodes from the file or uri, then draws a playback overlay for kind 'V'. Equality follows
 * the key, so removing the task from the queue finds it.
 */
package com.jalmebex.cache;

import android.net.Uri;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.bean.CommonFile;
import com.jalmebex.jni.JniUtils;
import com.jalmebex.ui.icons.PlaybackIcon;
import com.jalmebex.util.BitmapRef;
import com.jalmebex.util.DecodeOptions;
import com.jalmebex.util.content.ContentUriUtils;
import com.jalmebex.util.error.DecodeException;
import com.jalmebex.util.image.ImageSource;

import java.io.File;
import java.io.FileNotFoundException;

public class ThumbnailTask implements Runnable {
    /**
     * True asks for the large thumbnail size, false for the small one.
     */
    private final boolean large;
    private final FileEntry fileRef;
    private final ThumbnailCallback callback;
    private DecodeOptions decoder;
    final ThumbnailLoader loader;
    private final CommonFile commonFile;
    /**
     * Set under the task's lock while a media store thumbnail is requested, so cancelDecode on
     * another thread can cancel that request.
     */
    private Uri pendingUri;

    public ThumbnailTask(ThumbnailLoader loader, FileEntry fileRef,
                         boolean large, ThumbnailCallback cb) {
        this.loader = loader;
        this.large = large;
        this.fileRef = fileRef;
        this.commonFile = null;
        this.callback = cb;
    }

    public ThumbnailTask(ThumbnailLoader loader, CommonFile commonFile,
                         boolean large, ThumbnailCallback cb) {
        this.loader = loader;
        this.large = large;
        this.commonFile = commonFile;
        this.fileRef = null;
        this.callback = cb;
    }

    /**
     * A readable file wins; only FileNotFoundException, or having no file at all, falls through to
     * the uri, and any other failure returns null. threshold is passed on to the media store
     * thumbnail lookup.
     */
    private ImageSource decodeFile(File file, Uri uri, int threshold) {
        ImageSource source = null;
        try {
            if (file != null)
                return ImageSource.fromFile(file, true);
        } catch (FileNotFoundException e1) {
            // fall back to the uri
        } catch (Throwable e2) {
            return source;
        }

        try {
            if (ContentUriUtils.isMediaStoreUri(uri)) {
                synchronized (this) {
                    pendingUri = uri;
                }
                source = new ImageSource(uri, ContentUriUtils.getThumbnail(loader.resolver, uri, threshold));
            } else
                source = ImageSource.open(loader.resolver, uri);
        } catch (DecodeException e) {
            // ignored, no source
        } catch (Throwable e) {
            // ignored, no source
        }
        return source;
    }

    protected void decode() {
        ThumbnailCache cache = QuickApp.thumbnailCache;
        DecodeOptions options = decoder;
        File file = null;
        Uri uri = null;
        long time = 0;
        char kind = '\0';
        if (fileRef != null) {
            file = new File(fileRef.dirPath, fileRef.name);
            kind = fileRef.kind;
            // A stored time of zero or less is replaced by the file's time from
            // JniUtils.fuGetFileTime; the time is then passed to the cache lookups and to the
            // decode.
            time = fileRef.time > 0 ? fileRef.time : JniUtils.fuGetFileTime(file.getPath());
        } else  if(null != commonFile) {
            String path = commonFile.getPath();
            file = path != null ? new File(path) : null;
            uri = commonFile.getUri();
            kind = commonFile.getType();
            time = commonFile.getDateModified();
        }

        if (file != null || uri != null) {
            options.sourceSampleSize = 0;
            options.inPreferredConfig = ThumbnailCache.BITMAP_CONFIG;

            // look up a cached thumbnail
            BitmapRef bitmap = null;
            if(file != null) {
                bitmap = cache.loadByPath(file.getPath(), time, options);
            }
            if (bitmap == null && uri != null && !options.mCancel) {
                bitmap = cache.loadByUri(uri, time, options);
            }

            // check size
            if (bitmap != null) {
                // For a large request, a cached bitmap no bigger than the small size on both sides
                // is dropped so that a real decode follows; with a small size of 100x100, a 96x96
                // hit is discarded.
                if (large && bitmap.getWidth() <= cache.smallWidth
                        && bitmap.getHeight() <= cache.smallHeight) {
                    bitmap.release();
                    bitmap = null;
                } else if (!large && (bitmap.getWidth() >= cache.largeWidth
                        || bitmap.getHeight() >= cache.largeHeight)) {
                    // For a small request, a cached bitmap that reaches the large size on either
                    // side is scaled to the small size; if scaling returns null, the original is
                    // kept.
                    BitmapRef tmp = bitmap.createScaled(cache.smallWidth, cache.smallHeight, cache.scaleMode, ThumbnailCache.BITMAP_CONFIG);
                    if (tmp != null) {
                        bitmap.release();
                        bitmap = tmp;
                    }
                }
            }

            // extract from video/image
            if (bitmap == null && !options.mCancel) {
                // realtime decode
                int dstWidth = large ? cache.largeWidth : cache.smallWidth;
                int dstHeight = large ? cache.largeHeight : cache.smallHeight;
                // Uses integer math: a 300-pixel target width gives 400, and a 200-pixel one gives
                // 266.
                int thres = dstWidth * 4 /3;
                ImageSource source = decodeFile(file, uri, thres);
                if(source != null) {
                    // Media store uris are decoded as kind 'I' whatever the entry's own kind.
                    bitmap = cache.decodeThumbnail(source, uri != null && ContentUriUtils.isMediaStoreUri(uri) ? 'I' : kind, dstWidth, dstHeight, time, options);
                    source.close();
                }
            }

            // overlay for video thumbnails
            if (null != bitmap) {
                if (!options.mCancel) {
                    if (kind == 'V') {
                        // The icon comes from the loader's pool and goes back right after drawing
                        // at the target size with factor 1/3.
                        PlaybackIcon optionsx = loader.obtainOptions();
                        int scx = large ? cache.largeWidth : cache.smallWidth;
                        int scy = large ? cache.largeHeight : cache.smallHeight;
                        bitmap.drawOverlay(scx, scy, 1 / 3F, optionsx, loader.paint);
                        loader.releaseOptions(optionsx);
                    }

                    // The callback runs only when the decode was not cancelled, and it runs on the
                    // thread executing the task.
                    if (callback != null) {
                        callback.onThumbnail(getKey(), bitmap);
                    }
                }
                // The bitmap is released after the callback returns, whether or not it was
                // delivered.
                bitmap.release();
            }
        }
    }

    public Object getKey() {
        return fileRef != null ? fileRef : commonFile;
    }

    /**
     * Snapshots both fields under the lock and acts outside it; once run has cleared decoder,
     * there are no options left to cancel.
     */
    public void cancelDecode() {
        Uri uri = null;
        DecodeOptions optionsx = null;
        synchronized (this) {
            uri = pendingUri;
            optionsx = decoder;
        }

        if (null != uri) {
            try {
                ContentUriUtils.cancelThumbnail(loader.resolver, commonFile.getUri());
            } catch (Throwable t) {
                // ignored
            }
        }

        if (optionsx != null) {
            optionsx.requestCancelDecode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two tasks are equal when both wrap an equal FileEntry or both an equal CommonFile; a
        // task with neither is equal only to itself, which matches the identity hash in hashCode.
        boolean equal = false;
        if (this == obj) {
            equal = true;
        } else if (obj instanceof ThumbnailTask) {
            ThumbnailTask another = (ThumbnailTask) obj;
            if (fileRef != null) {
                equal = fileRef.equals(another.fileRef);
            } else if (commonFile != null) {
                equal = commonFile.equals(another.commonFile);
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return fileRef != null ? fileRef.hashCode() :
                commonFile != null ? commonFile.hashCode() : super.hashCode();
    }

    @Override
    public void run() {
        // Publishing the options under the lock lets cancelDecode reach them while decode runs.
        DecodeOptions optionsx = DecodeOptions.obtain();
        synchronized (this) {
            decoder = optionsx;
        }

        // The task stays in the loader's queue only while decoding, so cancelAll finds the tasks
        // that are running.
        loader.queue.add(this);

        decode();

        loader.queue.remove(this);

        // decoder is cleared before the options are recycled, so a late cancelDecode never acts on
        // options another task has reused.
        synchronized (this) {
            decoder = null;
        }

        DecodeOptions.recycle(optionsx);
    }

    @Override
    public String toString() {
        return new StringBuilder("Name=").append(fileRef != null ? fileRef.name :
                commonFile != null ? commonFile.getName() : null).toString();
    }
}
