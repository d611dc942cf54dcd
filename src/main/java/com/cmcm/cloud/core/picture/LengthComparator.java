/*
 * Orders strings longest first and returns 0 for equal lengths, so ties keep their order under a
 * stable sort such as Collections.sort.
 */
package com.cmcm.cloud.core.picture;

import java.util.Comparator;

final class LengthComparator implements Comparator {
    LengthComparator() {
    }

    public int compareLength(String first, String second) {
        return first.length() > second.length() ? -1 : first.length() < second.length() ? 1 : 0;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareLength((String) first, (String) second);
    }
}
