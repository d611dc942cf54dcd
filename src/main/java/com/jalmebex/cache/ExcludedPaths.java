package com.jalmebex.cache;

/**
 * Path fragments always left out of the photo lists, whatever the user chose: anything in a
 * hidden folder (a name starting with a dot, such as DCIM/.thumbnails) or a hidden file.
 */
public class ExcludedPaths {
    public static final String[] paths = new String[] {"/."};
}
