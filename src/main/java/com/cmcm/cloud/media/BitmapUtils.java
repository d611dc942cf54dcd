/*
 * Decodes image files into size-limited thumbnails, with helpers for EXIF tags, JPEG streams and
 * screen size. loadThumbnailFromPath opens the file read-only and fills in its dimensions with
 * probeBitmapSize when the options lack them. decodeThumbnail then picks a sample size and decodes
 * through decodeBitmapFile, retrying on OutOfMemoryError. The static preferredConfig, set by
 * initPreferredConfig from the device memory class, is the pixel format each decode starts from,
 * and the screen size is computed once and cached.
 */
package com.cmcm.cloud.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Searches for a sample size whose square divides pixelCount down to at most maxPixelCount,
     * trying 2, 4 and 8 and then steps of 8 (16, 24, ...). For 100,000,000 pixels and a limit of
     * 1,000,000 it tries 2 (25,000,000 left), 4 (6,250,000) and 8 (1,562,500), then returns 16
     * (390,625). A count already within the limit returns 1.
     */
    public static int calcInSampleSize(int pixelCount, int maxPixelCount) {
        int sampleSize = 1;
        int counter = 2;
        int i = pixelCount;
        while (i > maxPixelCount) {
            sampleSize = counter;
            if (sampleSize < 8) {
                counter <<= 1;
            } else {
                counter += 8;
            }
            i = pixelCount / (sampleSize * sampleSize);
        }
        return sampleSize;
    }
    /**
     * Pixel format each decode starts from; initPreferredConfig may lower it to RGB_565.
     */
    public static Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;

    /**
     * Divides the chosen side by targetSize, then rounds down to a power of two up to 8, or to a
     * multiple of 8 above that. A 4000x3000 image with minSide and target 500 gives 6, then 4;
     * without minSide and with target 300 it gives 13, then 8. A targetSize of 0 throws
     * ArithmeticException.
     */
    public static int computeSampleSize(int width, int height, boolean minSide, int targetSize) {
        int roundedSize;
        int initialSize = -1;
        if (minSide) {
            initialSize = Math.min(width, height) / targetSize;
        } else {
            initialSize = Math.max(width, height) / targetSize;
        }

        if (initialSize <= 1) {
            roundedSize = 1;
        } else if (initialSize <= 8) {
            roundedSize = Integer.highestOneBit(initialSize);
        } else {
            roundedSize = initialSize / 8 * 8;
        }
        return roundedSize;
    }

    public static Bitmap decodeThumbnail(ParcelFileDescriptor pfd, File file, boolean minSide, int targetSize, BitmapFactory.Options opts) {
        int width = opts.outWidth;
        int height = opts.outHeight;
        Bitmap bitmap = null;
        float ratio = ((float) opts.outWidth) / ((float) opts.outHeight);

        // Images at most twice as long as they are wide use the side-based size. Very long or very
        // wide images get a pixel budget instead: with minSide and target 300 it is
        // (300*4)*300/3*3 = 360,000 pixels.
        if (ratio > 0.5f && ratio < 2.0f) {
            opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, minSide, targetSize);
        } else {
            opts.inSampleSize = calcInSampleSize(opts.outWidth * opts.outHeight, (minSide ? (targetSize * 4) * targetSize / 3 : (targetSize * 3) * targetSize / 4) * 3);
        }
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = preferredConfig;
        // On OOM retry with RGB_565 first, then with a coarser sample size.
        while (!opts.mCancel) {
            try {
                bitmap = decodeBitmapFile(pfd, file, opts);
            } catch (OutOfMemoryError ex) {
                // The first out-of-memory error only switches to the smaller RGB_565 format and
                // decodes again at the same sample size.
                if (opts.inPreferredConfig == Bitmap.Config.ARGB_8888) {
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    continue;
                } else if (targetSize < 1920) {
                    LogUtils.logWarn(LogModule.alone, "decodeBitmapFile error:" + LogUtils.formatException(ex));
                    break;

                }
                targetSize /= 2;

                opts.inSampleSize *= 2;
                opts.inPreferredConfig = preferredConfig;
                continue;
            } catch (Throwable th) {
                LogUtils.logWarn(LogModule.alone, "load thumbnail: " + file.getPath() + ", " + width + "x" + height + "/" + opts.inSampleSize + ", " + th);
                break;
            }
            break;
        }

        return bitmap;
    }

    public static Bitmap loadThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        return loadThumbnailFromPath(path, true, size, options);
    }

    public static Bitmap loadThumbnailFromPath(String path, boolean minSide, int targetSize, BitmapFactory.Options opts) {
        Bitmap thumbnail = null;

        File file = new File(path);
        ParcelFileDescriptor pfd = null;
        try {
            pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException ex) {
            LogUtils.logWarn(LogModule.alone, "loadThumbnail error:" + LogUtils.formatException(ex));
        }

        if (pfd != null) {
            // Dimensions are probed only when the caller did not pass them in. If the probe fails,
            // they are left at -1 or 0, so no decode is tried and null is returned.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                if (!opts.mCancel) {
                    probeBitmapSize(pfd, file, opts);
                }
            }
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                if (!opts.mCancel) {
                    thumbnail = decodeThumbnail(pfd, file, minSide, targetSize, opts);
                }
            }

            // Once opened, the descriptor is closed here on every path, after both the probe and
            // the decode have used it.
            try {
                pfd.close();
            } catch (IOException ex) {
                LogUtils.logWarn(LogModule.alone, "loadThumbnail error:" + LogUtils.formatException(ex));
            }
        }

        return thumbnail;
    }

    /**
     * Compresses the whole bitmap into memory and returns a stream over a copy of those bytes;
     * quality is the JPEG quality from 0 to 100.
     */
    public static InputStream toJpegStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            return new ByteArrayInputStream(bos.toByteArray());
        } finally {
            IoUtils.closeQuietly(bos);
        }
    }

    /**
     * getMemoryClass is in megabytes. At 32 or more the format stays ARGB_8888; anything less
     * falls back to RGB_565, which uses half the bytes per pixel.
     */
    public static void initPreferredConfig(Context context) {
        preferredConfig = Bitmap.Config.RGB_565;
        if (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() >= 32) {
            preferredConfig = Bitmap.Config.ARGB_8888;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyExifInfo(String sourceFile, String dstFile) {
        try {
            ExifInterface srcExifInterface = new ExifInterface(sourceFile);
            ExifInterface dstExifInterface = new ExifInterface(dstFile);
            copyExifAttributes(srcExifInterface, dstExifInterface, new String[]{ExifInterface.TAG_DATETIME, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_WHITE_BALANCE});
            // Altitude tags are copied from Gingerbread on. F-number and
            // exposure time are copied from Honeycomb on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                copyExifAttributes(srcExifInterface, dstExifInterface, new String[]{ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF});
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                copyExifAttributes(srcExifInterface, dstExifInterface, new String[]{ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME});
            }
            dstExifInterface.saveAttributes();
        } catch (Exception ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    /**
     * Tags missing from the source are skipped rather than cleared in the destination.
     */
    static private void copyExifAttributes(ExifInterface src, ExifInterface dst, String[] tags) {
        for (String tag : tags) {
            String value = src.getAttribute(tag);
            if (value != null) {
                dst.setAttribute(tag, value);
            }
        }
    }

    /**
     * Decodes bounds only, which fills outWidth and outHeight without allocating pixels, then
     * restores inJustDecodeBounds so the later full decode is not bounds-only. Returns false when
     * the sizes are not positive. If decoding throws, it also sets both sizes to -1.
     */
    public static boolean probeBitmapSize(ParcelFileDescriptor pfd, File file, BitmapFactory.Options opts) {
        boolean sizeFound = true;
        try {
            opts.inJustDecodeBounds = true;
            decodeBitmapFile(pfd, file, opts);
            opts.inJustDecodeBounds = false;
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                sizeFound = false;
            }
        } catch (Throwable th) {
            LogUtils.logWarn(LogModule.alone, "getBitmapSize: " + th);
            opts.inJustDecodeBounds = false;
            opts.outHeight = -1;
            opts.outWidth = -1;
            sizeFound = false;
        }
        return sizeFound;
    }

    public static boolean isCompressedByCm(String path) {
        try {
            String userComment = new ExifInterface(path).getAttribute(ExifInterface.TAG_USER_COMMENT);
            // Matches the marker written by markCompressedByCm, ignoring case; a file whose EXIF
            // cannot be read counts as not marked.
            if (userComment != null && userComment.equalsIgnoreCase("COMPRESSED BY CM")) {
                return true;
            }
        } catch (IOException ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
        return false;
    }

    /**
     * Writes the user comment that isCompressedByCm looks for. Failures are only logged.
     */
    public static void markCompressedByCm(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "COMPRESSED BY CM");
            exif.saveAttributes();
        } catch (IOException ex) {
            LogUtils.logWarn(LogModule.backup, LogUtils.formatException(ex));
        }
    }

    private static int screenSize;

    public static int getScreenMaxSize(Context context) {
        // 0 means not yet computed; computeScreenSize never returns less than 720, so the cache is
        // filled after the first call.
        if (screenSize == 0) {
            screenSize = computeScreenSize(context);
        }
        return screenSize;
    }

    public static Bitmap decodeBitmapFile(ParcelFileDescriptor pfd, File file, BitmapFactory.Options opts) {
        boolean needResample = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
        // When the descriptor decode yields nothing for a full decode that was not cancelled, the
        // same options are tried once more with the file path, provided it names a regular file.
        if (bitmap == null && !opts.inJustDecodeBounds && !opts.mCancel) {
            needResample = true;
            LogUtils.logWarn(LogModule.alone, "decode fd error!");
        }
        if (bitmap == null && !opts.inJustDecodeBounds && needResample && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        }
        return bitmap;
    }

    @SuppressLint({"NewApi"})
    private static int computeScreenSize(Context context) {
        int fixSize;
        int heightPixels;
        int widthPixels;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Real metrics include the system bars. API 14 to 16 read the raw size through reflection,
        // using 0 for any value that fails. Older versions use the display metrics.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            heightPixels = realMetrics.heightPixels;
            widthPixels = realMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                heightPixels = ((Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(display, new Object[0])).intValue();
                try {
                    widthPixels = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                } catch (Exception e) {
                    widthPixels = 0;
                }
            } catch (Exception ex) {
                heightPixels = 0;
                widthPixels = 0;
            }
        } else {
            heightPixels = dm.heightPixels;
            widthPixels = dm.widthPixels;
        }
        // Takes the shorter screen side, raised to at least 720: a 1080x1920 screen gives 1080,
        // and a 480x800 screen gives 720.
        int maxNonDecorSize = heightPixels > widthPixels ? widthPixels : heightPixels;
        if (maxNonDecorSize < 720) {
            fixSize = 720;
        } else {
            fixSize = maxNonDecorSize;
        }
        return fixSize;
    }

    /**
     * 获取图片宽高
     */
    public static int[] getImageSize(String imagePath) {
        // Returns {width, height} from a bounds-only decode. Both stay -1 if decoding throws
        // before the sizes are read; otherwise they are whatever BitmapFactory left in the
        // options.
        Bitmap bitmap = null;
        int width = -1;
        int height = -1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            height = options.outHeight;
            width = options.outWidth;
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return new int[]{width, height};

    }
}
