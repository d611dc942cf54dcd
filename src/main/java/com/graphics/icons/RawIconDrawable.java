package com.graphics.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

/**
 * An icon image drawn in one colour: the colour filter keeps the image's alpha shape and
 * replaces its colours. With a size above 0 the icon reports that square size; otherwise it
 * reports the image's own size.
 */
public class RawIconDrawable extends BitmapDrawable {
    private final int size;

    public RawIconDrawable(Resources res, Bitmap bitmap, int color, int size) {
        super(res, bitmap);
        this.size = size;
        setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        if (size > 0) {
            setBounds(0, 0, size, size);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size > 0 ? size : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return size > 0 ? size : super.getIntrinsicHeight();
    }
}
