/*
 * Keeps extra picture metadata in its own expand_pictures table, in the database described by
 * ExpandDbConfig. toContentValues turns an ExpandPicture into a row, toExpandPicture reads a
 * cursor row back into one, and getColumns declares the schema. The Object overrides route the
 * base class's generic calls to these typed versions.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.core.picture.model.ExpandPicture;
import com.cmcm.cloud.db.ExpandDbConfig;

import java.util.HashMap;
import java.util.Map;

public class ExpandPictureDao extends SqliteDao {
    private static volatile ExpandPictureDao instance;
    private static final Object lock = new Object();

    public ExpandPictureDao(Context context) {
        super("expand_pictures", context, ExpandDbConfig.getInstance());
    }

    /**
     * Double-checked locking on lock, together with the volatile field, creates the shared
     * instance only once and keeps the Context of the first call. The constructor is public, so
     * separate instances can still be built directly.
     */
    public static ExpandPictureDao getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExpandPictureDao(context);
                }
            }
        }
        return instance;
    }

    public ContentValues toContentValues(ExpandPicture expandPicture) {
        // Nine values are written, one for each column except _id, which SQLite assigns itself as
        // the autoincrement key.
        ContentValues cv = new ContentValues(9);
        cv.put("name", expandPicture.getMediaFileName());
        cv.put("system_id", expandPicture.getSize());
        cv.put("picture_id", expandPicture.getOrientation());
        cv.put("md5", expandPicture.getThumbnailPath());
        cv.put("_path", expandPicture.getOriginalPath());
        cv.put("size", expandPicture.getDateTaken());
        cv.put("compressed_size", expandPicture.getDateModified());
        cv.put("create_time", expandPicture.getCreateTime());
        cv.put("picture_local_key", expandPicture.getHash());
        return cv;
    }

    @Override
    public ContentValues toContentValues(Object item) {
        return toContentValues((ExpandPicture) item);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return toExpandPicture(cursor);
    }

    public void deleteByPath(String path) {
        // Removes every row whose _path equals the argument; unlike the picture DAOs, it makes no
        // check for an empty path first.
        delete("_path=?", new String[] { path });
    }

    public ExpandPicture toExpandPicture(Cursor cursor) {
        ExpandPicture expandPicture = new ExpandPicture();
        // Each column is read only if the cursor contains it, so a cursor from a narrower
        // projection leaves the other fields at their ExpandPicture defaults. For example, a
        // cursor holding only _id and _path sets just the media id and the original path.
        int index = cursor.getColumnIndex("_id");
        if (index != -1) {
            expandPicture.setMediaId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            expandPicture.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("system_id");
        if (index != -1) {
            expandPicture.setSize(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("picture_id");
        if (index != -1) {
            expandPicture.setOrientation(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("md5");
        if (index != -1) {
            expandPicture.setThumbnailPath(cursor.getString(index));
        }
        index = cursor.getColumnIndex("_path");
        if (index != -1) {
            expandPicture.setOriginalPath(cursor.getString(index));
        }
        index = cursor.getColumnIndex("size");
        if (index != -1) {
            expandPicture.setDateTaken(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("compressed_size");
        if (index != -1) {
            expandPicture.setDateModified(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("create_time");
        if (index != -1) {
            expandPicture.setCreateTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("picture_local_key");
        if (index != -1) {
            expandPicture.setHash(cursor.getString(index));
        }
        return expandPicture;
    }

    @Override
    protected Map getColumns() {
        // Maps each column name to its SQLite type declaration. The names must match those used by
        // toContentValues and toExpandPicture, because neither of them checks a name against this
        // map.
        Map columns = new HashMap();
        columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put("name", "TEXT");
        columns.put("system_id", "INT");
        columns.put("picture_id", "INT");
        columns.put("md5", "TEXT");
        columns.put("_path", "TEXT");
        columns.put("size", "LONG");
        columns.put("compressed_size", "LONG");
        columns.put("create_time", "TEXT");
        columns.put("picture_local_key", "TEXT");
        return columns;
    }
}
