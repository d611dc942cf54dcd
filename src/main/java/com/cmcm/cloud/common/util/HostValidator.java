package com.cmcm.cloud.common.util;

import java.util.ArrayList;
import java.util.List;

public class HostValidator {

    /**
     * True when the host is a literal IPv4 address such as "203.0.113.1", i.e. a host reached
     * directly rather than through a domain name.
     */
    public static boolean isValid(String host) {
        if (host == null) {
            return false;
        }
        String[] parts = host.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keys as handed to a store lookup: null and empty entries are dropped, the rest keep their
     * order. Always returns a new list.
     */
    public static List validateHosts(List keys) {
        List result = new ArrayList();
        for (Object key : keys) {
            if (key != null && String.valueOf(key).length() > 0) {
                result.add(key);
            }
        }
        return result;
    }
}
