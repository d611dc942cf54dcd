package com.jalmebex.PicFolder;

/**
 * Stands in for the R.styleable arrays of the app's custom views. Each array has one slot per
 * attribute index the view reads. src/main/res declares none of these attributes, so every slot is
 * 0 (no attribute): obtainStyledAttributes then finds no value and each view keeps the default it
 * passes to the TypedArray getter. Declaring the attributes in res and putting their R.attr ids
 * here, in the same order, makes them settable from layouts.
 */
public final class ImageGridAttrs {
    /** 0 item border. */
    public static final int[] ImageGridView = new int[1];
    /** 0 frame drawable. */
    public static final int[] FrameRotateAnimationView = new int[1];
    /** 0 show title, 1 title, 2 title bold, 3 show content, 4 content, 5 content bold, 7 top margin. */
    public static final int[] CloudSpaceImageView = new int[8];
    /** 0 to 5 as CloudSpaceImageView, 6 animate on start, 8 top margin. */
    public static final int[] CloudSpaceDynamicImageView = new int[9];
    /**
     * 0 border width, 1 border color, 2 border overlay, 3 fill color (CircleImageView); 4 point
     * image, 5 pointer radius, 6 pointer color, 7 pointer angle, 8 text, 9 text color, 10 text
     * size (FloatCameraImageView).
     */
    public static final int[] CircleImageView = new int[11];

    private ImageGridAttrs() {
    }
}
