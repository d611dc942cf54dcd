/*
 * Records file paths that failed verification and answers whether a path is recorded. The
 * constructor registers the table-creation migration, and getColumns declares an autoincrement id
 * plus a case-insensitive path. fromCursor maps each row to a PictureRequestInfo that carries only
 * id and path.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.core.picture.upgrade.CreatePictureVerifyFailedTable;
import com.cmcm.cloud.core.picture.model.PictureRequestInfo;
import com.cmcm.cloud.db.BaseDbConfig;

import java.util.HashMap;
import java.util.Map;

public class PictureVerifyFailedDao extends SqliteDao {

    private static PictureVerifyFailedDao ins;

    public static synchronized PictureVerifyFailedDao getInstance(Context context) {
        if (ins == null) {
            ins = new PictureVerifyFailedDao(context);
        }
        return ins;
    }

    /**
     * The constructor is public, so instances other than the shared one can be created.
     */
    public PictureVerifyFailedDao(Context context) {
        super("picture_verify_failed", context, BaseDbConfig.getInstance());
        registerMigration(CreatePictureVerifyFailedTable.class);
    }

    /**
     * Returns the inherited insert's result. Existing rows are not checked, so the same path can
     * be stored more than once.
     */
    public long insertVerifyFailed(String file_path) {
        ContentValues values = new ContentValues();
        values.put("_path", file_path);
        return insert(values);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return toRecord(cursor);
    }

    public PictureRequestInfo toRecord(Cursor cursor) {
        PictureRequestInfo requestInfo = new PictureRequestInfo();

        // Columns are looked up by name, so any query feeding this must include _id and _path.
        int column_id = cursor.getColumnIndex("_id");
        requestInfo.setId(cursor.getLong(column_id));

        int column_path = cursor.getColumnIndex("_path");
        requestInfo.setPath(cursor.getString(column_path));

        return requestInfo;
    }

    /**
     * A null or empty path returns false without querying. Because the column is NOCASE, "/A.JPG"
     * matches a stored "/a.jpg".
     */
    public boolean isPathFailed(String path) {
        if (!TextUtils.isEmpty(path)) {
            PictureRequestInfo appForDel = (PictureRequestInfo) queryObject(ALL_COLUMNS,
                    "_path=?",
                    new String[] { path });

            return appForDel != null;
        } else {
            return false;
        }
    }

    @Override
    protected Map getColumns() {
        final Map columns = new HashMap();
        columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("_path", "TEXT COLLATE NOCASE");
        return columns;
    }
}
