package com.cmcm.cloud.common.util;

import java.util.Collection;

public class ListUtils {

    /**
     * @return true when the collection is null or has no elements
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return true when the array is null or has length 0
     */
    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }
}
