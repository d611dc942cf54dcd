package com.cmcm.cloud.core.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (e.g. "ro.product.model") through the hidden
 * android.os.SystemProperties class.
 */
public class SystemPropertiesUtil {

    /**
     * The property's value, or defValue when it is unset or cannot be read.
     */
    public static String get(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
