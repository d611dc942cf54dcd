/*
 * Query and maintenance layer over the pictures table, built on PictureDao. Most reads take a
 * QueryFilter that supplies the where clause, arguments, ordering and a label. status is treated
 * as a bit field, tested through statusBit1Condition and statusBit2Condition. For backed-up
 * pictures with no stored path, resolveFilePath fills one in. batchUpdate rewrites rows of status
 * 3 and then deletes rows of status 2.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.core.picture.CursorUtil;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.picture.PictureUtil;
import com.cmcm.cloud.core.picture.model.Picture;
import com.cmcm.cloud.media.PictureQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureQueryDao extends PictureDao {

    protected PictureQueryDao(Context context) {
        super(context);
    }

    protected static String statusBit1Condition(boolean on) {
        // SQLite applies & before >, so on=true gives (status & 1) > 0: true for status 1 or 3 and
        // false for status 2.
        return "status & 1" + (on ? ">" : "=") + "0";
    }

    private void loadPictureIds(Cursor cursor, List<Picture> idList) {
        if (cursor == null) {
            IoUtils.closeQuietly(cursor);
            return;
        }
        try {
            cursor.moveToFirst();
            int count = cursor.getCount();
            int i = 0;
            // The loop stops at the cursor end or after getCount rows, whichever comes first, and
            // fills only id and size on each Picture. An exception part way through keeps the
            // pictures already added.
            while ((!cursor.isAfterLast()) && i < count) {
                Picture picture = new Picture();
                picture.setId(CursorUtil.getLongColumn(cursor, "_id", 0L));
                picture.setFileSize(CursorUtil.getLongColumn(cursor, "size", 0L));
                idList.add(picture);
                cursor.moveToNext();
                i++;
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.backup, "getTaskItemListByCursor," + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    public Picture getPictureById(long id) {
        String whereS = "_id=" + id;
        Picture item = (Picture) queryOne(SqliteDao.ALL_COLUMNS, whereS, null);
        // fillFilePath returns at once on null, so a null result from queryOne passes through
        // unchanged.
        fillFilePath(item);
        return item;
    }

    public List<Picture> getTaskList(QueryFilter filter) {
        List<Picture> idList = new ArrayList<Picture>();
        Cursor cursor = null;
        try {
            // Only _id and size are loaded, so the returned pictures carry nothing else;
            // queryPictureList returns full rows.
            String[] projection = new String[]{"_id", "size"};
            cursor = query(projection , filter.getWhereClause(), filter.getArgs(), null, filter.getOrderBy(), filter.getLabel());
            loadPictureIds(cursor, idList);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone , "PictureDAO getTaskList " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return idList;
    }

    public List<Picture> queryPictureList(QueryFilter filter) {
        return queryListOrdered(SqliteDao.ALL_COLUMNS, filter.getWhereClause(), filter.getArgs(),filter.getOrderBy(),filter.getLabel());
    }

    public void deleteByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Deletes rows at the path whose status has bit 1 set and bit 2 clear: status 1 matches,
        // while status 2 and status 3 do not.
        String whereClause = statusBit1Condition(true)+" AND "+statusBit2Condition(false)+" AND "+"_path"+"=?";
        delete(whereClause,new String[]{path});
    }

    protected static String statusBit2Condition(boolean on) {
        return "status & 2" + (on ? ">" : "=") + "0";
    }

    public int countPictures(QueryFilter filter) {
        return count(filter.getWhereClause(), filter.getArgs());
    }

    public int countByFilter(QueryFilter filter) {
        return countPictures(filter);
    }

    protected void fillFilePath(Picture item) {
        if (item == null) {
            return;
        }
        // Only a backed-up picture with an empty stored path is changed; any other picture keeps
        // its existing value.
        if (item.isBackedUp()) {
            if (TextUtils.isEmpty(item.getTags())) {
                String filePath = resolveFilePath(item);
                item.setTags(filePath);
            }
        }
    }

    /**
     * 获取图片的实际物理路径
     * 
     * @param item
     * @return
     */
    private String resolveFilePath(Picture item) {
        // First asks PictureQuery for a path using the picture's takenAt value. If that gives
        // nothing, it joins an existing folder found from the parent path with the album name.
        // When either part is empty, the first lookup's result is returned unchanged.
        String filePath = PictureQuery.getPathById(getContext(), item.getTakenAt());
        if (TextUtils.isEmpty(filePath)) {
            String fileName = item.getAlbumName();
            String existingPath = PictureUtil.findExistingPath(item
                    .getParentPath());
            if (!TextUtils.isEmpty(existingPath) && !TextUtils.isEmpty(fileName)) {
                filePath = new File(existingPath, fileName).getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * 计算所有选中图片的大小
     * 
     * @param  filter
     * @return
     */
    public long getTotalSize(QueryFilter filter) {
        long size = 0;
        Cursor cursor = null;
        try {
            // SUM(size) over the filtered rows yields a single row, so only its first column is
            // read; any exception reports 0.
            cursor = queryOrdered(new String[] { "SUM(size)" } , filter.getWhereClause(),filter.getArgs(),filter.getOrderBy(),filter.getLabel());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                size = cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "PictureDAO getSize " + LogUtils.formatException(e));
            size = 0;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return size;
    }

    public void batchUpdate(List idList) {
        String whereClause = null;
        if (!ListUtils.isEmpty(idList)) {
            // A null or empty id list leaves the clause null, so both steps below apply to every
            // row with the matching status.
            whereClause = SqliteDao.buildInClause("_id", idList);
        }
        // The update runs first and moves status 3 rows to status 1, so those rows no longer match
        // status=2 and survive the delete that follows.
        markCloudDeleted(whereClause);
        markStatusTwo(whereClause);
    }

    private void markCloudDeleted(String whereClause) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("server_name", "");
        values.put("server_unique_key", "");
        values.put("server_check", 0);
        values.put("is_cloud_deleted", 1);

        String whereS = !TextUtils.isEmpty(whereClause) ?
                "status=3" + " AND " + whereClause :
                "status=3";

        update(values, whereS, null);
    }

    private void markStatusTwo(String whereClause) {
        String whereS = !TextUtils.isEmpty(whereClause) ?
                "status=2" + " AND " + whereClause :
                "status=2";
        delete(whereS, null);
    }

    protected void batchDelete(List items) {
        if (!ListUtils.isEmpty(items)) {
            // Only fills in a missing path on backed-up items, resolving it the same way as
            // fillFilePath; it deletes no row and writes nothing to the database.
            for (Picture item : (List<Picture>) items) {
                if (item.isBackedUp()) {
                    if (TextUtils.isEmpty(item.getTags())) {
                        item.setTags(resolveFilePath(item));
                    }
                }
            }
        }

    }

    public List queryByServerUniqueKeys(List uniqueKeys) {
        // An empty key list returns a new empty list without running a query; otherwise rows are
        // matched through an IN clause on server_unique_key.
        if(uniqueKeys.size()==0){
            return new ArrayList();
        }
        return findList(SqliteDao.ALL_COLUMNS, SqliteDao.buildInClause("server_unique_key", uniqueKeys), null, null);
    }
}
