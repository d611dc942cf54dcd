/*
 * Returns a+b+1 capped at max; for example, (3,4,10) gives 8.
 */
package com.jalmebex.ui.backup.storagetips;

public class RangeUtils {

    public static int clampSum(int a, int b, int max) {
        int sum = a + b + 1;
        return sum <= max ? sum : max;
    }
}
