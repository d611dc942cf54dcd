package com.graphics.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a raw image resource (R.raw.ic_*) into an icon drawable in the given ARGB colour.
 */
public class IconLoader {

    /**
     * The icon at the image's own size.
     */
    public static RawIconDrawable load(Resources res, int rawId, int color) {
        return load(res, rawId, color, 0);
    }

    /**
     * The icon at size by size pixels; a size of 0 or less keeps the image's own size. An
     * image that cannot be decoded gives an icon that draws nothing.
     */
    public static RawIconDrawable load(Resources res, int rawId, int color, int size) {
        Bitmap bitmap;
        InputStream in = res.openRawResource(rawId);
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing was left to read
            }
        }
        return new RawIconDrawable(res, bitmap, color, size);
    }

    public static RawIconDrawable loadDrawable(Resources res, int rawId, int color, int size) {
        return load(res, rawId, color, size);
    }
}
