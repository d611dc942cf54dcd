/*
 * Base DAO for the pictures table, opened with both BaseDbConfig and EngineDbConfig and extended
 * by PictureQueryDao. Objects go into rows through toContentValues, come back out through
 * toPicture, and a row is identified by its _id through idWhereClause. getColumns declares the
 * column types. The batch methods return before touching the database when their list is empty,
 * and batchInsert logs failures instead of throwing.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.core.picture.CursorUtil;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.picture.upgrade.AddAutoBackupCheckColumn;
import com.cmcm.cloud.core.picture.upgrade.AddCloudDeleteCheckColumns;
import com.cmcm.cloud.core.picture.upgrade.AddCloudDeletedColumn;
import com.cmcm.cloud.core.picture.upgrade.DeleteEmptySizeRecords;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.db.BaseDao;
import com.cmcm.cloud.db.BaseDbConfig;
import com.cmcm.cloud.db.EngineDbConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureDao extends BaseDao{

    /**
     * Protected, so instances come only from subclasses such as PictureQueryDao.
     */
    protected PictureDao(Context context) {
        super("pictures" , context , BaseDbConfig.getInstance(), EngineDbConfig.getInstance());
        // getTableManager is called once for each of four upgrade classes, in this fixed order,
        // every time an instance is built.
        getTableManager(AddCloudDeletedColumn.class);
        getTableManager(AddAutoBackupCheckColumn.class);
        getTableManager(AddCloudDeleteCheckColumns.class);
        getTableManager(DeleteEmptySizeRecords.class);
    }

    /**
     * 批量删除图片记录
     *
     * @param itemList
     * @return 被删除的行数
     */
    @Override
    public int deleteList(List itemList) {
        // A null or empty list returns 0 at once. Otherwise only each Picture's id is used: ids 4,
        // 7 and 9 become an IN clause on _id, and the number of deleted rows is returned. A list
        // element that is not a Picture fails the cast.
        if (ListUtils.isEmpty(itemList)) {
            return 0;
        }
        List<Long> ids = new ArrayList<Long>();
        for (Picture picture : (List<Picture>) itemList) {
            ids.add(picture.getId());
        }
        String whereClause = SqliteDao.buildInClause("_id", ids);
        return delete(whereClause, null);
    }

    public int removePictures(List itemList) {
        // Gives the same result as deleteList.
        return deleteList(itemList);
    }

    public ContentValues toContentValues(Picture picture) {
        // Writes 27 columns: _id is left to SQLite and task_tag is never set. Boolean fields are
        // stored as 1 or 0. Each column written here must be the one toPicture reads the same
        // field back from, or values will move between fields.
        ContentValues cv = new ContentValues(20);
        cv.put("md5", picture.getFolder());
        cv.put("md5_small", picture.getMd5());
        cv.put("md5_middle", picture.getStorageName());
        cv.put("name", picture.getAlbumName());
        cv.put("server_name", picture.getLocalPath());
        cv.put("parent_path", picture.getParentPath());
        cv.put("size", picture.getFileSize());
        cv.put("orientation", picture.getWidth());
        cv.put("create_time", picture.getCreateTime());
        cv.put("modified_time", picture.getModifiedTime());
        cv.put("client_check", picture.isUploaded() ? 1 : 0);
        cv.put("server_check", picture.isFavorite() ? 1 : 0);
        cv.put("need", picture.getStatus());
        cv.put("package_name", picture.getChecksum());
        cv.put("status", picture.getFlags());
        cv.put("unique_key", picture.getExif());
        cv.put("server_unique_key", picture.getDescription());
        cv.put("system_id", picture.getTakenAt());
        cv.put("client_compressed", picture.getHeight());
        cv.put("middle_size", picture.getMiddleSize());
        cv.put("_path", picture.getTags()); // 原始图片在本地的绝对路径
        cv.put("verified", picture.isSelected() ? 1 : 0);
        cv.put("client_can_be_compressed", picture.getRotation());
        cv.put("is_cloud_deleted", picture.getRetryCount());
        cv.put("auto_backup_check", picture.isShared() ? 1 : 0);
        cv.put("cloud_delete_check", picture.isLocked() ? 1 : 0);
        cv.put("insert_index", picture.getInsertIndex()); // 插入库的序号
        return cv;
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return toContentValues((Picture) item);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return toPicture(cursor);
    }

    @Override
    protected Map getColumns() {
        // Declares 29 columns with their SQLite types, including task_tag, which neither
        // toContentValues nor toPicture touches.
        Map columnMap = new HashMap();
        columnMap.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columnMap.put("md5", "TEXT");
        columnMap.put("md5_small", "TEXT");
        columnMap.put("md5_middle", "TEXT");
        columnMap.put("name", "TEXT");
        columnMap.put("server_name", "TEXT");
        columnMap.put("parent_path", "TEXT");
        columnMap.put("size", "LONG");
        columnMap.put("orientation", "INT");
        columnMap.put("create_time", "TEXT");
        columnMap.put("modified_time", "TEXT");
        columnMap.put("client_check", "INT");
        columnMap.put("server_check", "INT");
        columnMap.put("need", "INT");
        columnMap.put("package_name", "TEXT");
        columnMap.put("status", "INT");
        columnMap.put("unique_key", "TEXT");
        columnMap.put("server_unique_key", "TEXT");
        columnMap.put("system_id", "INT");
        columnMap.put("client_compressed", "INT");
        columnMap.put("middle_size", "LONG");
        columnMap.put("_path", "TEXT");
        columnMap.put("verified", "INT");
        columnMap.put("task_tag", "TEXT");
        columnMap.put("client_can_be_compressed", "INT");
        columnMap.put("is_cloud_deleted", "INT");
        columnMap.put("auto_backup_check", "INT");
        columnMap.put("cloud_delete_check", "INT");
        columnMap.put("insert_index", "LONG"); // 插入库的序号
        return columnMap;
    }

    @Override
    public int updateList(List itemList) {
        // A null or empty list returns 0 without calling the base update.
        if (ListUtils.isEmpty(itemList)) {
            return 0;
        }
        return super.updateList(itemList);
    }

    public Picture toPicture(Cursor cursor) {
        Picture item = new Picture();
        // Each column is read through CursorUtil with a fallback given as the last argument: 0 for
        // numeric fields and null for text fields.
        item.setId(CursorUtil.getLongColumn(cursor, "_id", 0L));
        item.setFolder(CursorUtil.getStringColumn(cursor, "md5", null));
        item.setMd5(CursorUtil.getStringColumn(cursor, "md5_small", null));
        item.setStorageName(CursorUtil.getStringColumn(cursor, "md5_middle", null));
        item.setAlbumName(CursorUtil.getStringColumn(cursor, "name", null));
        item.setLocalPath(CursorUtil.getStringColumn(cursor, "server_name", null));
        item.setParentPath(CursorUtil.getStringColumn(cursor, "parent_path", null));
        item.setFileSize(CursorUtil.getLongColumn(cursor, "size", 0L));
        item.setWidth(CursorUtil.getIntColumn(cursor, "orientation", 0));
        item.setCreateTime(CursorUtil.getLongColumn(cursor, "create_time", 0L));
        item.setModifiedTime(CursorUtil.getLongColumn(cursor, "modified_time", 0L));
        // These flag columns are decoded with == 1, so a stored 2 reads as false. The verified
        // column below uses != 0 instead, so a stored 2 there reads as true.
        item.setUploaded(CursorUtil.getIntColumn(cursor, "client_check", 0) == 1);
        item.setFavorite(CursorUtil.getIntColumn(cursor, "server_check", 0) == 1);
        item.setStatus(CursorUtil.getIntColumn(cursor, "need", 0));
        item.setChecksum(CursorUtil.getStringColumn(cursor, "package_name", null));
        item.setFlags(CursorUtil.getIntColumn(cursor, "status", 0));
        item.setExif(CursorUtil.getStringColumn(cursor, "unique_key", null));
        item.setDescription(CursorUtil.getStringColumn(cursor, "server_unique_key", null));
        item.setTakenAt(CursorUtil.getLongColumn(cursor, "system_id", 0L));
        item.setHeight(CursorUtil.getIntColumn(cursor, "client_compressed", 0));// 是否为压缩图片
        item.setMiddleSize(CursorUtil.getLongColumn(cursor, "middle_size", 0L));
        item.setTags(CursorUtil.getStringColumn(cursor, "_path", null)); // 原始图片在本地的绝对路径
        item.setSelected(CursorUtil.getIntColumn(cursor, "verified", 0) != 0);
        item.setRotation(CursorUtil.getIntColumn(cursor, "client_can_be_compressed", 0));
        item.setRetryCount(CursorUtil.getIntColumn(cursor, "is_cloud_deleted", 0));
        item.setShared(CursorUtil.getIntColumn(cursor, "auto_backup_check", 0) == 1);
        item.setLocked(CursorUtil.getIntColumn(cursor, "cloud_delete_check", 0) == 1);
        item.setServerTime(CursorUtil.getLongColumn(cursor, "insert_index", 0L)); // 插入库的序号
        return item;
    }

    public String idWhereClause(Picture picture) {
        // Builds the clause by concatenating the id, so id 42 gives _id=42 and no bind arguments
        // are needed.
        return "_id=" + picture.getId();
    }

    @Override
    public String getSelection(Object item) {
        // Gives the row selection for an item as its _id clause; the item must be a Picture.
        return idWhereClause((Picture)item);
    }

    public void batchInsert(List itemList) {
        // Empty lists are skipped. Any exception from insertList is logged and swallowed, so
        // callers cannot tell whether rows were written.
        if (!ListUtils.isEmpty(itemList)) {
            try {
                insertList(itemList);
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.alone, "addList " + LogUtils.formatException(e));
            }
        }
    }
}
