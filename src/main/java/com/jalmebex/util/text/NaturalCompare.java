package com.jalmebex.util.text;

import java.util.Comparator;

/**
 * Compares names ignoring case. With logical sorting on (the "sort_logical" setting, on by
 * default) runs of digits compare by their number, so "img2" comes before "img10".
 */
public class NaturalCompare implements Comparator {
    public static final NaturalCompare instance = new NaturalCompare();

    private static volatile boolean enabled = true;

    /**
     * Turns logical sorting on or off; true when this changed the setting.
     */
    public static boolean setEnabled(boolean on) {
        boolean changed = enabled != on;
        enabled = on;
        return changed;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public int compare(String first, String second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        if (!enabled) {
            return plainCompare(first, second);
        }
        int i = 0;
        int j = 0;
        int firstLength = first.length();
        int secondLength = second.length();
        while (i < firstLength && j < secondLength) {
            char a = first.charAt(i);
            char b = second.charAt(j);
            if (Character.isDigit(a) && Character.isDigit(b)) {
                int startA = i;
                int startB = j;
                while (i < firstLength && Character.isDigit(first.charAt(i))) {
                    i++;
                }
                while (j < secondLength && Character.isDigit(second.charAt(j))) {
                    j++;
                }
                // Leading zeros are skipped, then the longer run is the larger number.
                int zerosA = startA;
                while (zerosA < i - 1 && first.charAt(zerosA) == '0') {
                    zerosA++;
                }
                int zerosB = startB;
                while (zerosB < j - 1 && second.charAt(zerosB) == '0') {
                    zerosB++;
                }
                int diff = (i - zerosA) - (j - zerosB);
                if (diff != 0) {
                    return diff;
                }
                for (int k = 0; k < i - zerosA; k++) {
                    diff = first.charAt(zerosA + k) - second.charAt(zerosB + k);
                    if (diff != 0) {
                        return diff;
                    }
                }
            } else {
                if (a != b) {
                    int diff = Character.toLowerCase(Character.toUpperCase(a)) - Character.toLowerCase(Character.toUpperCase(b));
                    if (diff != 0) {
                        return diff;
                    }
                }
                i++;
                j++;
            }
        }
        int diff = (firstLength - i) - (secondLength - j);
        // Names equal by this order (such as "a01" and "a1") still get a fixed order.
        return diff != 0 ? diff : plainCompare(first, second);
    }

    /**
     * Ignores case, except to order names that differ in case only.
     */
    private static int plainCompare(String first, String second) {
        int diff = first.compareToIgnoreCase(second);
        return diff != 0 ? diff : first.compareTo(second);
    }

    @Override
    public int compare(Object a, Object b) {
        return compare((String) a, (String) b);
    }
}
