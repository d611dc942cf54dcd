/*
 * Renders the cropped part of the viewer's picture into the viewer's output bitmap, then delivers
 * it in one of three ways: as the intent's "data" extra, as the wallpaper, or written to a file or
 * content URI. run drives these steps on whatever thread executes it. It fills a message with what
 * 1001, arg1 the request id, arg2 1 on success and obj the intent. It then posts ExportCallback,
 * followed by a runnable that clears exporting, to the viewer's handler. The task reads and
 * replaces the viewer's outputBitmap and outputFormat fields directly, so the task and the viewer
 * share that state.
 */
package com.jalmebex.PicFolder;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;

import com.jalmebex.util.image.ImageSource;
import com.jalmebex.util.storage.StorageUtils;
import com.jalmebex.util.file.FileUtils;
import com.jalmebex.util.BallBitmap;
import com.jalmebex.util.DecodeOptions;
import com.jalmebex.util.FileTimeAdjuster;
import com.jalmebex.core.image.RegionPicture;
import com.jalmebex.core.image.TileGrid;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Locale;

class ExportTask implements Runnable {

    final CropView viewer;
    /**
     * Crop area in view coordinates; its size sets the output size, and it maps through the
     * inverse of imageMatrix into full-picture pixels.
     */
    final RectF cropRect;
    /**
     * Maps full-picture pixels to view coordinates; its scale is the zoom used to size the output.
     */
    final Matrix imageMatrix;

    /**
     * Matrix for drawing the thumbnail from getPicture, used only when the full picture is a
     * RegionPicture.
     */
    final Matrix drawMatrix;
    /**
     * When true, the file comes from StorageUtils.getExportFile and ExportCallback recycles the
     * output bitmap; when false, the file is written at the source path with the output extension.
     */
    final boolean recycleAfter;
    final Context context;
    final ContentResolver resolver;
    /**
     * Copied into arg1 of the result message.
     */
    final int requestId;

    ExportTask(CropView viewer,
               RectF cropRect,
               Matrix imageMatrix,
               Matrix drawMatrix,
               boolean recycleAfter,
               Context context,
               ContentResolver resolver,
               int requestId) {
        this.viewer = viewer;
        this.cropRect = cropRect;
        this.imageMatrix = imageMatrix;
        this.drawMatrix = drawMatrix;
        this.recycleAfter = recycleAfter;
        this.context = context;
        this.resolver = resolver;
        this.requestId = requestId;
    }

    /**
     * Returns false only if no output bitmap could be made or getFullPicture gave null. The output
     * size is outputWidth/outputHeight when positive, else the crop size in picture pixels times
     * outputScale: a 300-wide crop at zoom 0.5 with outputScale 1 gives round(300 * 1 / 0.5) =
     * 600.
     */
    private boolean renderBitmap() {
        float width = cropRect.width();
        float height = cropRect.height();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float oldScale = BallBitmap.getScale(values);
        int newWidth = viewer.outputWidth > 0 ? viewer.outputWidth
                : Math.round(width * viewer.outputScale / oldScale);
        int newHeight = viewer.outputHeight > 0 ? viewer.outputHeight
                : Math.round(height * viewer.outputScale / oldScale);
        // An existing bitmap of exactly the new size is reused after being cleared to transparent;
        // one of any other size is recycled so that createOutputBitmap makes a new one.
        if (viewer.outputBitmap != null) {
            if (viewer.outputBitmap.getWidth() == newWidth &&
                    viewer.outputBitmap.getHeight() == newHeight) {
                viewer.outputBitmap.eraseColor(0x00000000);
            } else {
                viewer.outputBitmap.recycle();
                viewer.outputBitmap = null;
            }
        }
        if (viewer.outputBitmap == null) {
            viewer.createOutputBitmap(newWidth, newHeight);
        }
        // If createOutputBitmap left the field null, nothing is drawn.
        if (viewer.outputBitmap == null) {
            return false;
        }
        BallBitmap bmp = viewer.getFullPicture();
        if (bmp == null) {
            return false;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
                Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(viewer.outputBitmap);
        // Maps the crop area onto the bitmap: scale by output width over crop width, then
        // translate so the crop's top-left lands at the origin, e.g. a crop starting at x 50
        // starts at output x 0.
        float scale = (float) viewer.outputBitmap.getWidth() / width;
        canvas.scale(scale, scale);
        canvas.translate(-cropRect.left, -cropRect.top);
        // Tiled pictures are decoded tile by tile at a reduced sample size instead of being drawn
        // whole.
        if (bmp instanceof RegionPicture) {
            // render the thumbnail first
            BallBitmap picture = viewer.getPicture();
            if (picture != null) {
                picture.draw(canvas, drawMatrix, null, null, paint, false);
                // The thumbnail is released once drawn, just as the full picture is released at
                // the end.
                picture.release();
            }
            RegionPicture tileBmp = (RegionPicture) bmp;
            // 1 / oldScale / scale is the number of picture pixels per output pixel. sampleLevel
            // turns it into a level, sampleSize is 2 to that level, and each tile spans
            // TileGrid.tileSize << level picture pixels, so a tile covers more of the picture as
            // the level rises.
            int sampleLevel = RegionPicture.sampleLevel(1 / oldScale / scale, 1);
            int sampleSize = 1 << sampleLevel;
            int tileSize = TileGrid.tileSize << sampleLevel;
            // The crop rect mapped through the inverse image matrix gives the crop area in
            // full-picture pixels.
            RectF rtViewControl = new RectF(cropRect);
            Matrix control = new Matrix();
            imageMatrix.invert(control);
            control.mapRect(rtViewControl);
            // find the overlapped tile-matrix range
            int tileDepth = sampleLevel + TileGrid.tileShift;
            // The range is clamped to the picture; left and top are floored and right and bottom
            // ceiled so that partly covered pixels are included.
            int minXLevel = Math.max((int) Math.floor(rtViewControl.left), 0);
            int minYLevel = Math.max((int) Math.floor(rtViewControl.top), 0);
            int maxXLevel = Math.min((int) Math.ceil(rtViewControl.right), tileBmp.getFullWidth());
            int maxYLevel = Math.min((int) Math.ceil(rtViewControl.bottom), tileBmp.getFullHeight());
            // Clearing the low tileDepth bits snaps the start down onto the tile grid: with
            // tileDepth 9, 700 becomes 512.
            minXLevel = minXLevel >> tileDepth << tileDepth;
            minYLevel = minYLevel >> tileDepth << tileDepth;
            DecodeOptions options = new DecodeOptions();
            Matrix mShift = new Matrix();
            Rect tileRect = new Rect();
            // minYLevel itself serves as the row cursor; each pass covers one row of tiles from
            // minXLevel up to maxXLevel.
            for (; minYLevel < maxYLevel; minYLevel += tileSize) {
                for (int x = minXLevel; x < maxXLevel; x += tileSize) {
                    tileRect.left = x;
                    tileRect.right = x + tileSize;
                    tileRect.top = minYLevel;
                    tileRect.bottom = minYLevel + tileSize;
                    options.inSampleSize = sampleSize;
                    Bitmap piece = tileBmp.decodeTile(tileRect, options);
                    // A tile that fails to decode is skipped, so the thumbnail stays visible
                    // there.
                    if (piece != null) {
                        // Scale the sampled piece back up by sampleSize into picture pixels, move
                        // it to the tile's origin, then apply imageMatrix into view coordinates,
                        // which the canvas maps to output.
                        mShift.setScale(sampleSize, sampleSize);
                        mShift.postTranslate(tileRect.left, tileRect.top);
                        mShift.postConcat(imageMatrix);
                        canvas.drawBitmap(piece, mShift, paint);
                        RegionPicture.recycleTile(piece);
                    }
                }
            }
        } else {
            // A non-tiled picture is drawn whole with imageMatrix.
            bmp.draw(canvas, imageMatrix, null, null, paint, false);
        }
        bmp.release();
        return true;
    }

    /**
     * Writes viewer.outputBitmap and returns true only when a stream opened and compressing and
     * closing threw nothing; any Throwable in those steps yields false. With no outputUri it
     * chooses a file, sets the intent's data and type to it, and copies the source's metadata onto
     * it.
     */
    public boolean saveToFile(Intent intent) {
        Uri sourceUri = viewer.getPictureUri();
        Uri outputUri = viewer.outputUri;
        String outExt = null;
        File outputFile = null;
        if (outputUri == null) {
            String sourcePath;
            if (viewer.picturePath != null) {
                sourcePath = viewer.picturePath;
            } else {
                sourcePath = sourceUri.getPath();
            }
            // With a format set, the extension is the format name in lower case. Otherwise png and
            // bmp sources give png and every other source gives jpg, and the chosen format is
            // stored back on the viewer.
            if (viewer.outputFormat != null) {
                outExt = viewer.outputFormat.toString().toLowerCase(Locale.ENGLISH);
            } else {
                String sourceExt = FileUtils.getExtension(sourcePath, true);
                if ("png".equals(sourceExt) || "bmp".equals(sourceExt)) {
                    viewer.outputFormat = Bitmap.CompressFormat.PNG;
                    outExt = "png";
                } else {
                    viewer.outputFormat = Bitmap.CompressFormat.JPEG;
                    outExt = "jpg";
                }
            }
            // With recycleAfter the file comes from StorageUtils.getExportFile; otherwise it sits
            // at the source path with the extension swapped, e.g. photo.bmp becomes photo.png.
            if (recycleAfter) {
                outputFile = StorageUtils.getExportFile(context, sourcePath);
            } else {
                outputFile = new File(sourcePath);
                outputFile = FileUtils.changeExtension(outputFile, '.' + outExt);
            }
            if (outputFile != null) {
                FileUtils.prepareFile(outputFile);
                outputUri = Uri.fromFile(outputFile);
                intent.setDataAndType(outputUri, "image/" + outExt);
            } else {
                // outputUri is still null here, so the intent gets a null data URI and nothing is
                // written below.
                intent.setDataAndType(outputUri, "image/" + outExt);
            }
        }
        if (outputUri != null) {
            try {
                OutputStream os;
                // The content resolver is tried first. If it throws, a file chosen above is opened
                // directly; without one, os stays null and the method returns false.
                try {
                    os = resolver.openOutputStream(outputUri);
                } catch (Throwable e) {
                    if (outputFile != null) {
                        os = FileUtils.openOutputStream(outputFile);
                    } else {
                        os = null;
                    }
                }
                if (os != null) {
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    if (viewer.outputFormat == null) {
                        viewer.outputFormat = Bitmap.CompressFormat.JPEG;
                    }
                    // Quality 90 applies to JPEG; PNG output ignores it.
                    viewer.outputBitmap.compress(viewer.outputFormat, 90, bos);
                    // The buffered stream is closed first so that its buffer is flushed before the
                    // underlying stream closes.
                    bos.close();
                    os.close();
                    // Metadata is copied only to a file chosen here, never to an outputUri
                    // supplied by the viewer.
                    if (outputFile != null) {
                        // copy the source's metadata to the new file
                        ImageSource isSrc = ImageSource.open(resolver, sourceUri);
                        if (isSrc != null) {
                            FileTimeAdjuster adjuster = FileTimeAdjuster.create(isSrc, true);
                            if (adjuster != null) {
                                ImageSource isDst = FileUtils.openImageSource(outputFile);
                                if (isDst != null) {
                                    adjuster.apply(isDst);
                                    isDst.close();
                                }
                                adjuster.close();
                            }
                            isSrc.close();
                        }
                    }
                    // A lastModified of 0 skips this step, and an error while setting the time is
                    // ignored, so the method still returns true.
                    long lastModified = viewer.lastModified;
                    if (lastModified != 0) {
                        try {
                            outputFile.setLastModified(lastModified);
                        } catch (Throwable e) {
                        }
                    }
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public void run() {
        // obtainMessage leaves arg2 at 0, so a failed render or delivery reports failure.
        Intent intent = new Intent();
        Message msg = viewer.handler.obtainMessage(
                1001, requestId, 0, intent);

        if (renderBitmap()) {
            if (viewer.returnData) {
                // The bitmap goes into the intent and the viewer field is cleared so that
                // ExportCallback does not recycle it; arg2 is 1 only if a bitmap was present.
                intent.putExtra("data", viewer.outputBitmap);
                msg.arg2 = viewer.outputBitmap != null ? 1 : 0;
                viewer.outputBitmap = null;
            } else if (viewer.setAsWallpaper) {
                WallpaperManager wm = WallpaperManager.getInstance(context);
                try {
                    // arg2 becomes 1 only if setBitmap throws nothing.
                    wm.setBitmap(viewer.outputBitmap);
                    msg.arg2 = 1;
                } catch (Throwable e) {
                }
            } else {
                msg.arg2 = saveToFile(intent) ? 1 : 0;
            }
        }
        // Cleared on the main thread after the callback has run, so a new export can start only
        // once the result is handled.
        viewer.handler.post(new ExportCallback(this, msg));
        viewer.handler.post(new Runnable() {
            @Override
            public void run() {
                viewer.exporting = false;
            }
        });
    }

}
