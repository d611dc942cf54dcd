/*
 * Singleton DAO over the same picture table as PictureQueryDao, which it extends and whose
 * status-bit helpers it reuses. getCloudParentPathSet collects the distinct parent folders of rows
 * whose status has bit 2 set. updateClientAndServerStatusByPath rewrites rows of status 3 at a
 * given path into status 2, with the local path cleared.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class CloudPictureDao extends PictureQueryDao {

    private static CloudPictureDao instance = null;

    private CloudPictureDao(Context context){
        super(context);
    }

    /**
     * The first call fixes the Context for the life of the process; later calls ignore their
     * argument and return the same instance.
     */
    public static synchronized CloudPictureDao getInstance(Context context) {
        if (instance == null) {
            instance = new CloudPictureDao(context);
        }
        return instance;
    }

    public Set getCloudParentPathSet() {
        Set<String> pathSet = new HashSet<String>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"parent_path"};
            // Matches rows where status & 2 is non-zero: status 3 matches because 3 & 2 = 2, while
            // status 1 does not.
            String whereS = statusBit2Condition(true);
            cursor = query(projection, whereS, null, "parent_path", null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String parentPath = cursor.getString(0);
                    // The HashSet keeps each parent path once, and a NULL column can be added as a
                    // null entry; on an exception the partly filled set is still returned.
                    pathSet.add(parentPath);
                    cursor.moveToNext();
                    LogUtils.logDebug(LogModule.backup, "pic dao, cloud parent set, " + parentPath);
                }
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.backup, "getCloudParentPathSet," + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return pathSet;
    }

    /**
     * 将本地和云端都存在的图片标记为仅存在于云端
     * 
     * @param path
     */
    public void updateClientAndServerStatusByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("client_check", 0);
        values.put("server_check", 1);
        values.put("client_compressed", 0);
        values.put("status" , 2);
        values.put("system_id", 0);
        values.put("_path", "");

        StringBuilder sb = new StringBuilder();
        // Only rows whose status is exactly 3 and whose _path equals the argument are changed; a
        // null or empty path returns before any update is attempted.
        sb.append("status").append("=").append(3);
        sb.append(" AND ").append("_path").append("=?");
        try {
            update(values , sb.toString() , new String[]{path});
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone,String.format("updateClientAndServerStatusByPath %s",
                    LogUtils.formatException(e)));
        }
    }

}
