package com.jalmebex.ui.backup.image;

/**
 * An image that can be loaded at several sizes. Type 1 is a thumbnail, 2 a micro thumbnail for
 * grids and 3 a screen-sized image for the viewer.
 */
public abstract class ImageItem {
    protected final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public abstract BitmapJob createPage(int type);

    public BitmapJob createKey(int type) {
        return createPage(type);
    }

    /**
     * The longest side, in pixels, a bitmap of the type is decoded to.
     */
    public static int getTargetSize(int type) {
        switch (type) {
            case 1:
                return 640;
            case 2:
                return 200;
            default:
                return 1280;
        }
    }
}
