/*
 * Client side of EngineDatabaseProvider: a ContentHelper whose base URI and authority are that
 * provider's constants, shared as one lazily created instance that can serve as a BaseDao's
 * dbAccess.
 */
package com.cmcm.cloud.db;

import com.cmcm.cloud.sync.config.ContentHelper;

public class EngineDbConfig extends ContentHelper {

    private static EngineDbConfig instance = null;

    public static synchronized EngineDbConfig getInstance() {
        if (instance == null) {
            instance = new EngineDbConfig();
        }
        return instance;
    }

    @Override
    protected String getBaseUri() {
        return EngineDatabaseProvider.CONTENT_URI;
    }

    @Override
    protected String getAuthority() {
        return EngineDatabaseProvider.AUTHORITY;
    }
}
