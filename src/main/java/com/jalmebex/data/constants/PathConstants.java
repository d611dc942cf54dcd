package com.jalmebex.data.constants;

import android.os.Environment;

/**
 * Paths shared by the recent photo panels.
 */
public class PathConstants {
    /**
     * The primary storage root. Splitting a path on it leaves the part below the root, as shown
     * and reported for a folder (for example "/DCIM/Camera").
     */
    public static final String separator = Environment.getExternalStorageDirectory().getPath();
}
