/*
 * Builds an ImageInfo for a uri from the picture's decoded bounds and its EXIF location, then
 * keeps it in an access-ordered map that drops the least recently used entry once past capacity.
 * getImageInfo is synchronized, so lookups and inserts from several threads do not interleave on
 * the map.
 */
package com.jalmebex.support.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.jalmebex.util.BallBitmap;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the ImageInfo of pictures and keeps the last few by uri.
 */
public class ImageInfoCache {
    private final ContentResolver resolver;
    private final LinkedHashMap infos;

    public ImageInfoCache(Context context, final int capacity) {
        this.resolver = context.getContentResolver();
        // Access order (true) moves each read entry to the end, so the eldest is the least
        // recently used; with capacity 2, a third uri drops the one untouched longest.
        this.infos = new LinkedHashMap(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * The info of the picture at uri, or null when it cannot be read as a picture.
     */
    public synchronized ImageInfo getImageInfo(Uri uri) {
        ImageInfo info = (ImageInfo) infos.get(uri);
        if (info != null) {
            return info;
        }
        BitmapFactory.Options bounds = BallBitmap.readBounds(resolver, uri);
        // No bounds or a non-positive size means the uri is not a readable picture. Nothing is
        // cached, so a later call tries again.
        if (bounds == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        info = new ImageInfo();
        info.width = bounds.outWidth;
        info.height = bounds.outHeight;
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            float[] latLong = new float[2];
            if (new ExifInterface(in).getLatLong(latLong)) {
                info.location = latLong;
            }
        } catch (Throwable e) {
            // A failure to open or parse drops only the location; the size is still cached and
            // returned.
            info.location = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
        infos.put(uri, info);
        return info;
    }
}
