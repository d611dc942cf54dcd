package com.jalmebex.core.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.DecodeOptions;

import java.io.InputStream;

/**
 * A picture too large to decode whole: a screen-size overview, with the parts on screen decoded
 * from the file in TileGrid tiles at the detail the current scale needs.
 */
public class RegionPicture extends BallBitmap {
    private BitmapRegionDecoder decoder;
    private final TileGrid tiles = new TileGrid(24);

    RegionPicture(Uri uri, char type, Bitmap overview, int fullWidth, int fullHeight, String mimeType, BitmapRegionDecoder decoder) {
        super(uri, type, overview, fullWidth, fullHeight, mimeType, 3);
        this.decoder = decoder;
    }

    /**
     * Opens the picture for region decoding with an overview of at most overviewSize on the
     * longer side. Null when the format has no region decoder.
     */
    public static RegionPicture open(ContentResolver resolver, Uri uri, char type, int overviewSize) {
        BallBitmap overview = BallBitmap.decode(resolver, uri, type, overviewSize, 3);
        if (overview.isFailed()) {
            return null;
        }
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
            if (decoder == null) {
                overview.release();
                return null;
            }
            return new RegionPicture(uri, type, overview.getBitmap(), overview.getWidth(), overview.getHeight(), overview.getMimeType(), decoder);
        } catch (Throwable e) {
            overview.release();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * The power of two subsample for pixelsPerOutput picture pixels per output pixel, rounded
     * down and never above maxLevel: 2.5 gives 1 (half size), 0.5 gives 0.
     */
    public static int sampleLevel(float pixelsPerOutput, int maxLevel) {
        int level = 0;
        while (level < maxLevel && (1 << (level + 1)) <= pixelsPerOutput) {
            level++;
        }
        return level;
    }

    public static void recycleTile(Bitmap tile) {
        if (tile != null && !tile.isRecycled()) {
            tile.recycle();
        }
    }

    public int getFullWidth() {
        return fullWidth;
    }

    public int getFullHeight() {
        return fullHeight;
    }

    /**
     * Decodes the part of the picture in rect (clipped to the picture) at options.inSampleSize.
     * Null when nothing of it lies in the picture or the decode fails.
     */
    public Bitmap decodeTile(Rect rect, BitmapFactory.Options options) {
        Rect clipped = new Rect(rect);
        if (!clipped.intersect(0, 0, fullWidth, fullHeight)) {
            return null;
        }
        synchronized (this) {
            if (decoder == null || decoder.isRecycled()) {
                return null;
            }
            try {
                return decoder.decodeRegion(clipped, options);
            } catch (Throwable e) {
                return null;
            }
        }
    }

    /**
     * Draws the overview, then over it the tiles that lie on the canvas, once the scale asks for
     * more detail than the overview has.
     */
    @Override
    public void draw(Canvas canvas, Matrix matrix, Rect src, RectF clip, Paint paint, boolean preview) {
        super.draw(canvas, matrix, src, clip, paint, preview);
        Bitmap overview = bitmap;
        if (preview || overview == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = getScale(values);
        // Detail is needed once one picture pixel covers more than the overview's pixel does.
        if (scale <= (float) overview.getWidth() / fullWidth) {
            return;
        }
        int level = sampleLevel(1 / scale, 8);
        int sampleSize = 1 << level;
        int size = TileGrid.tileSize << level;
        RectF visible = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        if (clip != null && !visible.intersect(clip)) {
            return;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return;
        }
        inverse.mapRect(visible);
        int left = Math.max(0, (int) Math.floor(visible.left)) / size;
        int top = Math.max(0, (int) Math.floor(visible.top)) / size;
        int right = Math.min(fullWidth, (int) Math.ceil(visible.right));
        int bottom = Math.min(fullHeight, (int) Math.ceil(visible.bottom));
        DecodeOptions options = new DecodeOptions();
        Matrix tileMatrix = new Matrix();
        Rect tileRect = new Rect();
        for (int y = top; y * size < bottom; y++) {
            for (int x = left; x * size < right; x++) {
                Bitmap tile = tiles.get(level, x, y);
                if (tile == null || tile.isRecycled()) {
                    tileRect.set(x * size, y * size, x * size + size, y * size + size);
                    options.inSampleSize = sampleSize;
                    tile = decodeTile(tileRect, options);
                    if (tile == null) {
                        continue;
                    }
                    tiles.put(level, x, y, tile);
                }
                tileMatrix.setScale(sampleSize, sampleSize);
                tileMatrix.postTranslate(x * size, y * size);
                tileMatrix.postConcat(matrix);
                canvas.drawBitmap(tile, tileMatrix, paint);
            }
        }
    }

    @Override
    protected void onFreed() {
        super.onFreed();
        tiles.clear();
        synchronized (this) {
            if (decoder != null) {
                decoder.recycle();
                decoder = null;
            }
        }
    }
}
