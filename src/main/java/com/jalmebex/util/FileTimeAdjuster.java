package com.jalmebex.util;

import android.media.ExifInterface;

import com.jalmebex.util.image.ImageSource;

import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The EXIF metadata of a picture: gives the time it was taken in place of a file time, and
 * copies the metadata onto another picture (an edited copy).
 */
public class FileTimeAdjuster {
    /** Tags carried over by apply; the size and orientation of the copy are its own. */
    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
    };

    private final ExifInterface exif;

    private FileTimeAdjuster(ExifInterface exif) {
        this.exif = exif;
    }

    /**
     * The metadata of the file at path, or null when it has none that can be read. It is only
     * read here (readOnly), never written back to path.
     */
    public static FileTimeAdjuster forPath(String path, boolean readOnly) {
        try {
            return new FileTimeAdjuster(new ExifInterface(path));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The metadata read from source, or null when it has none that can be read.
     */
    public static FileTimeAdjuster create(ImageSource source, boolean readOnly) {
        InputStream in = null;
        try {
            in = source.openInputStream();
            return new FileTimeAdjuster(new ExifInterface(in));
        } catch (Throwable e) {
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
     * The time the picture was taken (local time, in ms), or lastModified when it has none.
     */
    public long adjust(long lastModified) {
        String value = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (value == null) {
            value = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (value == null) {
            return lastModified;
        }
        Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(value, new ParsePosition(0));
        return date != null ? date.getTime() : lastModified;
    }

    /**
     * Writes the copied tags into the picture behind target. False when it cannot be written.
     */
    public boolean apply(ImageSource target) {
        try {
            ExifInterface out = new ExifInterface(target.getFileDescriptor());
            for (int i = 0; i < COPIED_TAGS.length; i++) {
                String value = exif.getAttribute(COPIED_TAGS[i]);
                if (value != null) {
                    out.setAttribute(COPIED_TAGS[i], value);
                }
            }
            out.saveAttributes();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void close() {
    }

    public void release() {
        close();
    }
}
