/*
 * Content provider that exposes the base database: its authority and URI are built from
 * Constants.VALUE, createDataMap registers the picture DAO under its table name, and getDatabase
 * opens the BaseDbConfig database through DatabaseManager. Starting the provider marks the process
 * through ProcessMode, the same class that BaseDao.useHelper asks when it chooses between direct
 * SQLite and the provider route. EngineDbConfig points clients at CONTENT_URI.
 */
package com.cmcm.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.dao.Dao;
import com.cmcm.cloud.dao.sqlite.DatabaseManager;
import com.cmcm.cloud.provider.base.SqlProvider;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.engine.provider.ProcessMode;

import java.util.HashMap;
import java.util.Map;

public class EngineDatabaseProvider extends SqlProvider {
    /**
     * E.g. with Constants.VALUE of 1 the authority ends in "sdk1", so builds with different values
     * get distinct authorities.
     */
    public static final String AUTHORITY = "com.cmcm.cloud.engine.db.sdk" + Constants.VALUE;
    public static final String CONTENT_URI = "content://" + AUTHORITY;

    @Override
    protected String getAuthority() {
        return CONTENT_URI;
    }

    @Override
    protected Map createDataMap(Context context) {
        Map data = new HashMap();
        // 照片备份
        CloudPictureDao2 helper = CloudPictureDao2.getInstance(context);
        Dao dao = helper.getDao();
        // The table name is the map key, and this is the map's only entry, so only the picture
        // table is reachable here.
        data.put(dao.getTableName(), dao);
        return data;
    }

    @Override
    protected void initApp(Context context) {
        super.initApp(context);
        ProcessMode.markMonitorProcess();
    }

    @Override
    protected boolean isReady() {
        ProcessMode.checkMonitorProcess();
        return true;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getDatabase(AppContext.getContext(),
                    BaseDbConfig.getInstance());
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "EngineDatabaseProvider get database fail");
        }
        // Null when opening fails; the failure is only logged.
        return database;
    }
}
