/*
 * Describes the shared base database for the SQLite layer: its file name, an optional older file
 * name, its schema version and the four DAO classes whose tables it holds, with getInstance lazily
 * creating one shared instance.
 */
package com.cmcm.cloud.db;

import com.cmcm.cloud.dao.sqlite.DbConfig;
import com.cmcm.cloud.common.Constants;
import com.cmcm.cloud.core.picture.dao.PictureDao;
import com.cmcm.cloud.core.picture.dao.PictureVerifyFailedDao;
import com.cmcm.cloud.task.db.TaskDetailDao;
import com.cmcm.cloud.task.db.TaskHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 基础数据库配置类
 */
public class BaseDbConfig implements DbConfig {
    private static BaseDbConfig instance;

    public static BaseDbConfig getInstance() {
        if (instance == null)
            instance = new BaseDbConfig();
        return instance;
    }

    @Override
    public String getDbName() {
        return "cm_cloud_sdk_base.db";
    }

    @Override
    public String getOldDbName() {

        // An older picture database name is reported only when Constants.VALUE is 1; otherwise
        // null.
        return (Constants.VALUE == 1) ? "cm_backup_sdk_picture.db" : null;
    }

    @Override
    public int getVersion() {
        return 26;
    }

    @Override
    public List getDaoClasses() {
        // A new list is built on every call, so a caller may change it freely.
        List daos = new ArrayList();
        daos.add(PictureDao.class);
        daos.add(PictureVerifyFailedDao.class);
        daos.add(TaskDetailDao.class);
        daos.add(TaskHistoryDao.class);
        return daos;
    }
}
