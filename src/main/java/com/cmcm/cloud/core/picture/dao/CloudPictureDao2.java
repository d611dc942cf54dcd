/*
 * Reads and updates picture rows through the inherited DAO helpers, keyed by an integer type code.
 * getDataStore turns the code into a query filter, which counting, paging and size lookups all
 * use. getCheckColumn turns the same code into the flag column that updateCheckFlag writes. The
 * remaining methods use raw selections: finding a picture by local path or by folder and server
 * name, collecting system ids, listing cloud pictures by folder, deleting by id, and setting the
 * auto-backup flag by directory. All callers share one lazily created instance.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.common.util.ListUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.datastore.CloudDeleteFilter;
import com.cmcm.cloud.core.datastore.ClientCheckFilter;
import com.cmcm.cloud.core.datastore.CloudPictureFilter;
import com.cmcm.cloud.core.datastore.CompositeFilter;
import com.cmcm.cloud.core.datastore.IdAfterFilter;
import com.cmcm.cloud.core.datastore.QueryFilter;
import com.cmcm.cloud.core.datastore.QueryFilterBase;
import com.cmcm.cloud.core.datastore.ServerCheckFilter;
import com.cmcm.cloud.core.picture.model.Picture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudPictureDao2 extends PictureQueryDao{
    /**
     * The single shared instance, created on the first getInstance call and reused after that.
     */
    private static CloudPictureDao2 ins = null;

    private CloudPictureDao2(Context ctx) {
        super(ctx);
    }

    /**
     * Only the Context passed on the first call is kept; later calls return the existing instance
     * and ignore their argument.
     */
    public synchronized static CloudPictureDao2 getInstance(Context ctx) {
        if (ins == null) {
            ins = new CloudPictureDao2(ctx);
        }
        return ins;
    }

    /**
     * Returns null for a type with no filter, and queryPictures turns that into an empty list. A
     * negative lastId applies only the type filter and ignores fetchCount. Type 2 with lastId 50
     * and fetchCount 20 ANDs the server-check filter with an id-after-50 filter, limited to range
     * 0..20.
     */
    private CompositeFilter buildQuery(int type, long lastId, int fetchCount) {
        CompositeFilter compositeFilter = null;
        QueryFilter filter = getDataStore(type);
        if (filter != null) {
            compositeFilter = new CompositeFilter().addAndFilter(filter);
            if (lastId >= 0) {
                compositeFilter.addAndFilter(new IdAfterFilter().setLastId(lastId));
                // The range starts at 0 because paging moves forward by lastId, not by offset.
                compositeFilter.setRange(0, fetchCount);
            }
        }
        return compositeFilter;
    }

    // Maps a filter type to the flag column it uses; empty for unknown types.
    private String getCheckColumn(int type) {
        String checkColumn = "";
        // Any type other than 1, 2, 3 or 6 leaves the empty string, and updateCheckFlag then
        // writes nothing.
        switch (type) {
            case 1:
                checkColumn = "client_check";
                break;
            case 2:
                checkColumn = "server_check";
                break;
            case 3:
                checkColumn = "cloud_delete_check";
                break;
            case 6:
                checkColumn = "auto_backup_check";
                break;
        }
        return checkColumn;
    }

    /**
     * Uses the same codes as getCheckColumn. Types 1 to 3 match rows whose flag is set to true,
     * and type 6 uses CloudPictureFilter with no flag setter. Any other code gives null, which
     * countByType and getMaxIdByType report as 0.
     */
    private QueryFilter getDataStore(int type) {
        QueryFilterBase dataStore = null;
        switch (type) {
            case 1:
                dataStore = new ClientCheckFilter().setClientCheck(true);
                break;
            case 2:
                dataStore = new ServerCheckFilter().setServerCheck(true);
                break;
            case 3:
                dataStore = new CloudDeleteFilter().setCloudDeleteCheck(true);
                break;
            case 6:
                dataStore = new CloudPictureFilter();
                break;
        }
        return dataStore;
    }

    public int countByType(int type) {
        QueryFilter filter = getDataStore(type);
        return filter == null ? 0 : countPictures(filter);
    }

    /**
     * Returns 0 without writing when the type has no column. With isClearOther, it first writes
     * the opposite value into that column for every row (no selection), then writes isCheck to the
     * targeted rows. For example, type 1 with isCheck true leaves only the given pictures
     * client-checked.
     */
    public int updateCheckFlag(String pictureId, String[] pictureIds, int type, boolean isCheck, boolean isClearOther) {
        int count = 0;
        String column = getCheckColumn(type);
        if (!TextUtils.isEmpty(column)) {
            if (isClearOther) {
                ContentValues clearAllCheck = new ContentValues();
                clearAllCheck.put(column, !isCheck);
                update(clearAllCheck, null, null);
            }
            ContentValues cv = new ContentValues();
            cv.put(column, isCheck ? 1 : 0);
            // Only this second update is counted; the rows changed by the clear-all write are not
            // included.
            count = update(cv, pictureId, pictureIds);
        }
        return count;
    }

    public List queryPictures(int type, long lastId, int fetchCount) {
        CompositeFilter compositeFilter = buildQuery(type, lastId, fetchCount);
        return compositeFilter == null ? new ArrayList() : getTaskList(compositeFilter);
    }

    /**
     * Returns the inherited getTotalSize for the type's filter, or 0 when the type has no filter.
     */
    public long getMaxIdByType(int type) {
        QueryFilter filter = getDataStore(type);
        return filter == null ? 0 : getTotalSize(filter);
    }

    public void clearAutoBackupCheck() {
        ContentValues values = new ContentValues();
        values.put("auto_backup_check", 0);
        // Restricting the update to rows already at 1 avoids rewriting rows that are already
        // clear.
        update(values, "auto_backup_check = 1 ", null);
    }

    /**
     * Matches a row in one of two ways. Rows with status 1 or 3 match on exact local path. Rows
     * with status 2 or 3 match on parent_path plus server_name, so status 3 can match either way.
     * The three values bind in that order: path, parent path, server name. The picture argument is
     * dereferenced, so it must not be null, and the result is null when no row matches.
     */
    public Picture resolveFilePath(Picture picture) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("status");
        sb.append(" in (1, 3) ");
        sb.append(" AND ");
        sb.append("_path");
        sb.append("=?)");
        sb.append(" OR ");
        sb.append("(");
        sb.append("status");
        sb.append(" in (2, 3) ");
        sb.append(" AND ");
        sb.append("parent_path");
        sb.append("=? AND ");
        sb.append("server_name");
        sb.append("=?)");

        String where = sb.toString();
        String[] wherevalue = new String[]{picture.getPath(), picture.getParentPath(), picture.getServerName()};

        Object obj = queryOne(ALL_COLUMNS, where, wherevalue);
        return obj == null ? null : (Picture) obj;
    }

    public Set getClientSystemIds() {
        Set set = new HashSet();
        Cursor c = null;
        try {
            // Reads only the system_id column; which rows qualify is decided by
            // statusBit1Condition(true).
            c = query(new String[] {"system_id"}, statusBit1Condition(true), null, null, null, null);
            if (c != null) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // Ids are added as boxed Longs, so duplicate ids collapse into one set entry.
                    set.add(c.getLong(0));
                }
            }
        } catch (Exception e) {
            // A failure is logged, and the ids read before it are still returned.
            LogUtils.logWarn(LogModule.backup, "getClientSystemIds," + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(c);
        }
        return set;
    }

    public List getCloudPicturesOrderByParentPath() {
        List picList = new ArrayList();
        // Keeps status 2 or 3 rows that have a positive create_time.
        String selection = "(status=2 OR status=3)" + " AND create_time>0";
        Cursor cursor = null;
        try {
            // Rows are grouped by parent_path. Within a folder they run newest first by
            // create_time, compared as a number, with insert_index ascending breaking ties.
            cursor = query(new String[] { "_id", "md5", "md5_small", "md5_middle", "name", "parent_path", "_path", "orientation" },
                    selection,
                    null, null, "parent_path ,CAST(create_time AS LONG) DESC, insert_index ASC", null);
            if (cursor == null || cursor.getCount() == 0) {
                return picList;
            }
            while (cursor.moveToNext()) {
                // Columns are read by position, so each index must stay in step with the
                // projection order above.
                Picture p = new Picture();
                p.setId(cursor.getLong(0));
                p.setFolder(cursor.getString(1));
                p.setMd5Small(cursor.getString(2));
                p.setMd5Middle(cursor.getString(3));
                p.setAlbumName(cursor.getString(4));
                p.setParentPath(cursor.getString(5));
                p.setPath(cursor.getString(6));
                p.setOrientation(cursor.getInt(7));
                picList.add(p);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.backup, "getCLoudPicturesOrderByParentPath," + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return picList;
    }

    /**
     * Loads the full rows for the ids first, deletes them in a batch, and returns the loaded rows.
     * An empty input returns a new empty list without touching the database.
     */
    public List deleteByIds(List list) {
        if (ListUtils.isEmpty(list)) {
            return new ArrayList();
        }
        String selection = SqliteDao.buildInClause("_id", list);
        List pictures = findList(SqliteDao.ALL_COLUMNS, selection, null, null);
        batchDelete(pictures);
        return pictures;
    }

    public List getPicturesByIds(List list) {
        // Delegates to deleteByIds, so the returned rows are also removed from the database.
        return deleteByIds(list);
    }

    // Flags every picture whose directory (path with the name removed) is in the given list.
    public void setAutoBackupCheck(List list) {
        // An empty list returns before the process check; outside the helper process a non-empty
        // list throws.
        if (list.size() == 0) {
            return;
        } else if (!useHelper()) {
            throw new RuntimeException("only can be used in service process");
        }
        StringBuilder sb = new StringBuilder(" update ").append("pictures").append(" set ").append("auto_backup_check").append("=1")
                .append(" where replace( ").append("_path").append(",").append("name").append(",'')").append(" in (");
        // Emits one placeholder per entry, comma-separated; three entries give "?, ?, ?".
        for (int i = 0; i < list.size(); i++) {
            sb.append("?");
            if (i != list.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append(")");
        String[] arrayObj = new String[list.size()];
        // Entries must be Strings, or toArray throws ArrayStoreException.
        list.toArray(arrayObj);
        try {
            getDatabase().execSQL(sb.toString(), arrayObj);
        } catch (Exception exception) {
            // SQL errors are logged and swallowed, so the caller cannot tell whether any rows were
            // flagged.
            LogUtils.logWarn(LogModule.alone, "setAutoBackupCheck:" + LogUtils.formatException(exception));
        }
    }

    public void markAutoBackupChecked(List list) {
        setAutoBackupCheck(list);
    }


}
