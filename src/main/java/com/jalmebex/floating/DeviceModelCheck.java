/*
 * Treats a model string as Nexus when it is null or empty, exactly matches one of three listed
 * names, or contains "Nexus" or "nexus". The exact-match set therefore adds only the "HTC M9pw"
 * case.
 */
package com.jalmebex.floating;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class DeviceModelCheck {
    private static final Set excludedModels = new HashSet();
    private static final String[] nexusModels = {"Nexus", "nexus"};

    static {
        excludedModels.add("Nexus");
        excludedModels.add("nexus");
        excludedModels.add("HTC M9pw");
    }

    public static boolean isNexusModel(String model) {
        if (TextUtils.isEmpty(model) || excludedModels.contains(model)) {
            return true;
        }

        for (String nexus : nexusModels) {
            if (model.contains(nexus))
                return true;
        }

        return false;
    }
}
