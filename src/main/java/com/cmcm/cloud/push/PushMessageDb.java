/*
 * A SQLite helper singleton for the push database, which holds three tables. Each write takes the
 * static lock, opens a writable database and closes it before releasing the lock, so writes are
 * serialized within the process. saveMessage keeps one stored message per channel and action pair.
 * saveCommonAction updates the version for an action code or inserts one if none exists.
 * deleteMessage removes a message by push id.
 */
package com.cmcm.cloud.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cmcm.cloud.common.context.AppContext;
import com.cmcm.cloud.push.constants.PushConstants;
import com.cmcm.cloud.push.message.PushConfig;

public class PushMessageDb extends SQLiteOpenHelper {
	/**
	 * Shared by all writes; this lock is separate from the class monitor that guards getInstance.
	 */
	private static Object lock = new Object();
	private static PushMessageDb instance = null;

	private PushMessageDb(Context context) {
		super(context, "cm_push_message_db.db", null, 1);
	}

	public static synchronized PushMessageDb getInstance() {
		if (instance == null) {
			instance = new PushMessageDb(AppContext.getContext());
		}

		return instance;
	}

	/**
	 * Returns the number of rows deleted: 0 when nothing matches, and -1 when opening the database
	 * or deleting throws.
	 */
	public int deleteMessage(int id) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			int result = -1;

			try {
				db = this.getWritableDatabase();
				if (db != null) {
					result = db.delete("push_msg_table", "push_id="
							+ String.valueOf(id), null);
				}
			} catch (Exception e) {
				// failures are reported through the -1 result
			} finally {
				if (db != null) {
					// The database is closed after each call, and the next call reopens it through
					// getWritableDatabase.
					db.close();
				}

			}

			return result;
		}
	}

	public boolean saveCommonAction(int commonAction, String commonVersion) {
		boolean result = false;

		// An empty version returns false without opening the database.
		if (TextUtils.isEmpty(commonVersion)) {
			return result;
		}

		synchronized (lock) {
			SQLiteDatabase db = null;

			try {
				db = this.getWritableDatabase();
				if (db == null) {
					return result;
				}

				ContentValues values = new ContentValues();
				values.put("common_action", Integer.valueOf(commonAction));
				values.put("common_action_version", commonVersion);
				int updateCount = db.update("common_action_table", values,
						"common_action=?",
						new String[] { String.valueOf(commonAction) });
				// When no row has this action code, one is inserted. For example, saving action 3
				// with "2" and then with "5" leaves a single row for 3 holding "5".
				if (updateCount == 0) {
					db.execSQL(
							"insert into common_action_table(common_action, common_action_version) values(?,?)",
							new Object[] { String.valueOf(commonAction),
									commonVersion });
				}

				result = true;
			} catch (Exception e) {
				result = false;
			} finally {
				if (db != null) {
					db.close();
				}

			}

			return result;
		}
	}

	// Returns true when the message is not eligible for storage or no database is available.
	public boolean saveMessage(String source, PushConfig config) {
		synchronized (lock) {
			boolean result = false;

			// Messages without a positive action, a push id, a source or a push version are
			// skipped and reported as true.
			if (config != null
					&& config.getAction() > 0
					&& !TextUtils.isEmpty(config.getPushId())
					&& !TextUtils.isEmpty(source)
					&& !TextUtils.isEmpty(config
							.getValue(PushConstants.pushVersion))) {
				SQLiteDatabase db = null;

				try {
					db = this.getWritableDatabase();
					if (db == null) {
						return true;
					}

					// The delete and insert form one transaction. If building or running the
					// insert throws, for instance on a push id that is not an integer or one that
					// already exists, endTransaction rolls back the delete and the result is
					// false.
					db.beginTransaction();
					try {
					db.delete("push_msg_table",
							"push_channel=? AND push_action=?", new String[] {
									source, String.valueOf(config.getAction()) });
					db.execSQL(
							"insert into push_msg_table(push_id, push_channel, push_action, push_version, push_content) values(?,?,?,?,?)",
							new Object[] { Integer.valueOf(config.getPushId()), source,
									Integer.valueOf(config.getAction()),
									config.getValue(PushConstants.pushVersion),
									config.getRawJson() });
					db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					result = true;
				} catch (Exception e) {
					result = false;
				} finally {
					if (db != null) {
						db.close();
					}

				}

				return result;
			} else {
				return true;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates all three tables; the message center table is not read or written by the methods
		// shown here.
		db.execSQL("CREATE TABLE push_msg_table(push_id INTEGER primary key, push_channel TEXT, push_action INTEGER, push_version TEXT, push_content TEXT);");
		db.execSQL("CREATE TABLE push_msg_center_table(msg_id INTEGER primary key, msg_channel TEXT, msg_action INTEGER, msg_push_version TEXT, msg_content TEXT);");
		db.execSQL("CREATE TABLE common_action_table(common_action INTEGER primary key, common_action_version TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PushLog.getInstance().log(
				"PushMessageDbHelper -- onUpgrade oldVersion=" + oldVersion
						+ " newVersion=" + newVersion);
		onCreate(db);
	}
}
