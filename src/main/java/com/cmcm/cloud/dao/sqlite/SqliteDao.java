/*
 * Implements the Dao operations on an Android SQLite database, fetched from DatabaseManager with
 * the DbConfig given at construction. Each operation catches its own exceptions, logs a warning
 * and returns a fallback such as 0, -1 or null instead of throwing. The batch methods run
 * BaseDao's per-item loop inside a single transaction. As a DbCallback, it creates the table from
 * getColumns in onCreate and runs the registered migration classes in onUpgrade, so migrations
 * must be registered before an upgrade takes place. Object-returning queries go through an
 * EntityDao helper built around this instance.
 */
package com.cmcm.cloud.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.cmcm.cloud.dao.BaseDao;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SqliteDao extends BaseDao implements DbCallback {
    /**
     * Pass as the columns argument to select every column.
     */
    public static final String[] ALL_COLUMNS = {"*"};
    /**
     * Created lazily by registerMigration and null until then. It holds classes, not instances,
     * and each one is instantiated afresh on every upgrade.
     */
    private List migrations;
    private final DbConfig config;
    /**
     * Helper constructed with this DAO. queryCursor, queryObject, queryList and queryListWithLimit
     * all delegate to it.
     */
    private EntityDao queryHelper;

    public SqliteDao(String tableName, Context context, DbConfig config) {
        super(context, tableName);
        this.config = config;
        this.queryHelper = new EntityDao(this);
    }

    /**
     * Example: buildInClause("id", [1, "a'b"]) yields id in ('1','a''b'). Every value becomes a
     * quoted text literal. An empty iterable yields id in (), and a null element becomes the text
     * 'null'.
     */
    public static String buildInClause(String columnName, Iterable values) {
        return buildInClauseWithOperator(columnName, true, values);
    }

    public static String buildInClauseWithOperator(String columnName, boolean in, Iterable values) {
        StringBuilder sb = new StringBuilder(columnName);
        sb.append(in ? " in (" : " not in (");
        // pastFirst is set after the first value is written, so commas appear only between values.
        boolean pastFirst = false;
        for (Object value : values) {
            if (pastFirst) {
                sb.append(",");
            } else {
                pastFirst = true;
            }
            // quotes inside a value are doubled so the literal stays closed
            sb.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Builds CREATE TABLE name(col type,...) with the map keys as column names and the values as
     * type clauses, in the map's key order. For example, {id: "INTEGER PRIMARY KEY", name: "TEXT"}
     * gives CREATE TABLE t(id INTEGER PRIMARY KEY,name TEXT). A non-String value, or a table that
     * already exists, raises an exception that is only logged.
     */
    private void createTable(SQLiteDatabase db, Map columns) {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append(this.tableName).append("(");
            Object[] keys = columns.keySet().toArray();
            for (Object column : keys) {
                sql.append(column).append(" ").append((String) columns.get(column));
                // Compares by identity with the last key in the array, so only the final column
                // goes without a trailing comma.
                if (column != keys[keys.length - 1]) {
                    sql.append(",");
                }
            }
            sql.append(")");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "createTable " + LogUtils.formatException(e));
        }
    }

    @Override
    public int update(ContentValues value, String selection, String[] selectionArgs) {
        int result = 0;
        try {
            result = getDatabase().update(this.tableName, value, selection, selectionArgs);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "DAO update " + LogUtils.formatException(e));
        }
        return result;
    }

    /**
     * Takes the database as an argument, so it works with a handle passed in, such as the one a
     * migration receives. delete instead fetches its handle through getDatabase. Returns the
     * deleted row count, or 0 on error.
     */
    public int deleteRows(SQLiteDatabase database, String selection, String[] selectionArgs) {
        int result = 0;
        try {
            result = database.delete(getTableName(), selection, selectionArgs);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "DAO delete" + LogUtils.formatException(e));
        }
        return result;
    }

    @Override
    public int delete(String selection, String[] selectionArgs) {
        return deleteRows(getDatabase(), selection, selectionArgs);
    }

    @Override
    public long insert(ContentValues value) {
        long result = -1;
        try {
            result = getDatabase().insert(this.tableName, null, value);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "DAO save " + LogUtils.formatException(e));
        }
        return result;
    }

    /**
     * Runs all inserts in one transaction. insert catches its own errors, so one failed row does
     * not roll back the others. The result is the sum of the insert return values.
     */
    @Override
    public long insertAll(List objects) {
        long result = 0;
        SQLiteDatabase database = getDatabase();
        // Without a database nothing runs, and the result is 0.
        if (database == null) {
            return 0;
        }
        try {
            database.beginTransaction();
            // BaseDao.insertAll calls this class's insert for each item while the transaction is
            // open.
            result = super.insertAll(objects);
            // Success is marked before the transaction ends, so endTransaction commits. The catch
            // paths end the transaction without this mark, which rolls back every insert.
            database.setTransactionSuccessful();
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "saveList " + LogUtils.formatException(endException));
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "saveList " + LogUtils.formatException(e));
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "saveList " + LogUtils.formatException(endException));
            }
        } catch (Throwable throwable) {
            // Errors and other non-Exception throwables still end the transaction before they are
            // rethrown.
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "saveList " + LogUtils.formatException(endException));
            }
            throw throwable;
        }
        return result;
    }

    public Cursor queryCursor(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        return this.queryHelper.queryGroupBy(columns, selection, selectionArgs, groupBy, orderBy);
    }

    @Override
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String order, String limit) {
        Cursor cursor = null;
        // On API level 3 or lower the limit is discarded, and the query returns all matching rows.
        if (Build.VERSION.SDK_INT <= 3) {
            limit = null;
        }
        try {
            // The having clause is always null. On failure the result is null; otherwise the
            // caller owns the cursor and must close it.
            cursor = getDatabase().query(getTableName(), columns, selection, selectionArgs, groupBy, null, order, limit);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "DAO query " + LogUtils.formatException(e));
        }
        return cursor;
    }

    /**
     * Returns this so calls can be chained. Classes run in registration order, and a class
     * registered twice runs twice.
     */
    public SqliteDao registerMigration(Class migration) {
        if (this.migrations == null) {
            this.migrations = new ArrayList();
        }
        this.migrations.add(migration);
        return this;
    }

    public Object queryObject(String[] columns, String selection, String[] selectionArgs) {
        return this.queryHelper.findFirst(columns, selection, selectionArgs);
    }

    public List queryList(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return this.queryHelper.findList(columns, selection, selectionArgs, orderBy);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        createTable(database, getColumns());
    }

    // Runs every registered migration whose version is not below the old database version.
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (this.migrations != null) {
            for (Class migrationClass : (List<Class>) this.migrations) {
                try {
                    // Each class needs an accessible no-argument constructor and must implement
                    // DbMigration. If construction, the cast or the migration fails, the error is
                    // logged and the loop moves on to the next class.
                    DbMigration migration = (DbMigration) migrationClass.newInstance();
                    // Example: when upgrading from version 2, migrations with version 2 or 3 run
                    // and one with version 1 is skipped. newVersion is never consulted.
                    if (oldVersion <= migration.getVersion()) {
                        migration.migrate(this, database, getContext());
                    }
                } catch (Exception e) {
                    LogUtils.logWarn(LogModule.alone, "onUpdate " + LogUtils.formatException(e));
                }
            }
        }
    }

    public void updateColumn(SQLiteDatabase database, String column, String value) {
        // No WHERE clause, so every row is set. value is spliced into the SQL as written, so a
        // text value must carry its own quotes, as in "'new'".
        String sql = "UPDATE " + this.tableName + " SET " + column + "=" + value;
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "updateColumn " + LogUtils.formatException(e));
        }
    }

    public void addColumn(SQLiteDatabase database, String columnName, String type, String defaultValue) {
        // Example: addColumn(db, "flag", "INTEGER", "0") gives ALTER TABLE t ADD 'flag' INTEGER
        // DEFAULT 0. A null defaultValue leaves out the DEFAULT clause.
        String sql = "ALTER TABLE " + this.tableName + " ADD '" + columnName + "' " + type;
        if (defaultValue != null) {
            sql = sql + " DEFAULT " + defaultValue;
        }
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "addColumn " + LogUtils.formatException(e));
        }
    }

    public boolean isTableExisting(SQLiteDatabase database, String tableName) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // The name is passed as a bound argument. Any matching row gives true, while an error
            // or no match gives false. The cursor is closed on every path.
            cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
            if (!(cursor == null || cursor.getCount() <= 0)) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "isTableExisting " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return isExist;
    }

    public int countRows(String where, String[] selectionArgs) {
        int count = 0;
        Cursor cursor = null;
        try {
            // A null where counts every row. A null database or a failed query leaves the count at
            // 0.
            cursor = getDatabase().query(this.tableName, new String[]{"COUNT(*)"}, where, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "DAO count " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return count;
    }

    @Override
    public int deleteAll(List objects) {
        int result = 0;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return 0;
        }
        try {
            database.beginTransaction();
            result = super.deleteAll(objects);
            database.setTransactionSuccessful();
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "deleteList " + LogUtils.formatException(endException));
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "deleteList " + LogUtils.formatException(e));
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "deleteList " + LogUtils.formatException(endException));
            }
        } catch (Throwable throwable) {
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "deleteList " + LogUtils.formatException(endException));
            }
            throw throwable;
        }
        return result;
    }

    @Override
    public long insertOrIgnore(ContentValues value) {
        long result = -1;
        try {
            result = getDatabase().insertWithOnConflict(this.tableName, null, value, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "saveIgnoreConflict " + LogUtils.formatException(e));
        }
        return result;
    }

    public List queryListWithLimit(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return this.queryHelper.findListGrouped(columns, selection, selectionArgs, orderBy, limit);
    }

    public boolean isColumnExisting(SQLiteDatabase database, String table, String column) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 reads no rows but still exposes the table's column names, so getColumnIndex
            // returning -1 means the column is absent. A missing table makes rawQuery throw, which
            // gives false.
            cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (!(cursor == null || cursor.getColumnIndex(column) == -1)) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "isColumnExisting " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return isExist;
    }

    @Override
    public int updateAll(List objects) {
        int result = 0;
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return 0;
        }
        try {
            database.beginTransaction();
            result = super.updateAll(objects);
            database.setTransactionSuccessful();
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "updateList " + LogUtils.formatException(endException));
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "updateList " + LogUtils.formatException(e));
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "updateList " + LogUtils.formatException(endException));
            }
        } catch (Throwable throwable) {
            try {
                database.endTransaction();
            } catch (Exception endException) {
                LogUtils.logWarn(LogModule.alone, "updateList " + LogUtils.formatException(endException));
            }
            throw throwable;
        }
        return result;
    }

    public String getDatabaseName() {
        return this.config.getDbName();
    }

    /**
     * Asks DatabaseManager on every call instead of keeping a handle here. Returns null if that
     * throws; the batch methods check for null, while the single operations hit an exception that
     * they catch.
     */
    public SQLiteDatabase getDatabase() {
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getDatabase(this.context, this.config);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "getDatabase " + LogUtils.formatException(e));
        }
        return database;
    }
}
