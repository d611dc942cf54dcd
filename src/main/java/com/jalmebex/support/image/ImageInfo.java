package com.jalmebex.support.image;

/**
 * What the details popup shows of a picture beyond its file: the pixel size and, when the
 * picture records it, where it was taken (latitude, longitude).
 */
public class ImageInfo {
    public int width;
    public int height;
    /** Latitude and longitude in degrees, or null. */
    public float[] location;
}
