/*
 * Settings store registered during bootstrap. Its matchValue returns true for any token and key
 * and ignores both.
 */
package com.cmcm.cloud;

import com.cmcm.cloud.engine.provider.SettingsStore;

public class PermissiveChecker implements SettingsStore {

    private static PermissiveChecker instance = null;

    public static synchronized PermissiveChecker getInstance () {
        if (instance == null) {
            instance = new PermissiveChecker();
        }

        return instance;
    }

    @Override
    public boolean matchValue(String token, String key) {
        return true;
    }
}
