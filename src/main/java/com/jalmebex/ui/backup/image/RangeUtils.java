package com.jalmebex.ui.backup.image;

public class RangeUtils {

    /**
     * value limited to [min, max]; when max is below min, min wins.
     */
    public static int clamp(int value, int min, int max) {
        if (value > max) {
            value = max;
        }
        if (value < min) {
            value = min;
        }
        return value;
    }
}
