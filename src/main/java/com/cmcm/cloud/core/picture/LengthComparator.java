package com.cmcm.cloud.core.picture;

import java.util.Comparator;

final class LengthComparator implements Comparator {
    LengthComparator() {
    }

    /**
     * Longer strings sort first. Equal lengths tie, so a stable sort keeps their order.
     */
    public int compareLength(String str, String str2) {
        return str.length() > str2.length() ? -1 : str.length() < str2.length() ? 1 : 0;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLength((String) obj, (String) obj2);
    }
}
