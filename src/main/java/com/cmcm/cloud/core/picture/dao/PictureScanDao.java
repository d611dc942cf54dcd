/*
 * Reads picture rows for scanning. Rows can be selected by a system_id window, by status 1 or 2,
 * or through the highest insert_index. One lazily created instance is shared through getInstance.
 */
package com.cmcm.cloud.core.picture.dao;

import android.content.Context;
import android.database.Cursor;

import com.cmcm.cloud.dao.sqlite.SqliteDao;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureScanDao extends PictureQueryDao {

    private static PictureScanDao ins = null;

    private PictureScanDao(Context ctx) {
        super(ctx);
    }

    public synchronized static PictureScanDao getInstance(Context ctx) {
        if (ins == null) {
            ins = new PictureScanDao(ctx);
        }
        return ins;
    }

    /**
     * BETWEEN makes both bounds inclusive, and rows with system_id 0 are excluded. Note that high
     * is the first parameter.
     */
    public List queryBySystemIdRange(long high, long low) {
        String selection = "system_id" + " BETWEEN " + low + " AND " + high + " AND "  + "system_id" + "!=0";
        return findList(ALL_COLUMNS, selection, null, null);
    }

    /**
     * Selects rows outside the window, with both bounds exclusive. For example, high 100 and
     * lowBound 10 give nonzero ids above 100 or below 10, capped at queryLimit rows.
     */
    public List queryBySystemIdRangeLimited(long high, long lowBound, int queryLimit) {
        String selection = "(" + "system_id" + ">" + high + " OR " + "system_id" + "<" + lowBound
                + ") AND " + "system_id" + "!=0";
        return findListGrouped(ALL_COLUMNS, selection, null, null, String.valueOf(queryLimit));
    }

    public List queryStatusTwo() {
        return findList(ALL_COLUMNS, "status=2", null, null);
    }

    public List queryStatusOne() {
        return findList(ALL_COLUMNS, "status=1", null, null);
    }

    public long getMaxInsertIndex() {
        Cursor c = null;
        long result = 0;
        try {
            // Any failure is logged and the method returns 0.
            c = querySimple(new String[] {"MAX(insert_index)"}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                result = c.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "PictureDAO getMaxInsertIndex " + LogUtils.formatException(e));
        } finally {
            IoUtils.closeQuietly(c);
        }
        return result;
    }


}
