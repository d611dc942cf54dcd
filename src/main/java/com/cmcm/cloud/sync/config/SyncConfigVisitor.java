/*
 * Reads and writes typed config entries in a provider table, encoding the request in
 * ContentValues: "type" is 1 for boolean, 2 for int, 3 for long, 4 for string and 0 for an
 * existence check. Setters go through update. Getters and containsKey go through insert, send the
 * default in "value", and read the answer from the last path segment of the returned URI. They
 * fall back to the default when that answer is absent, empty, "null" or unparsable. removeKeys
 * deletes with an OR of key-equality clauses, and resolver errors are logged and swallowed.
 */
package com.cmcm.cloud.sync.config;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

import java.util.Iterator;
import java.util.List;

public abstract class SyncConfigVisitor extends ProviderBase {

    /**
     * Type 2 matches getIntValue, so both sides address the same int entry. Nothing is returned,
     * so a failed write shows up only in the log.
     */
    public void setIntValue(String key, int value, String tableName) {
        ContentValues condition = new ContentValues();
        condition.put("type", 2);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        try {
            getResolver().update(userUri, condition, null, null);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor setIntValue " + LogUtils.formatException(e));
        }
    }

    /**
     * Type 3 pairs with getLongValue.
     */
    public void setLongValue(String key, long value, String tableName) {
        ContentValues condition = new ContentValues();
        condition.put("type", 3);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        try {
            getResolver().update(userUri, condition, null, null);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor setLongValue " + LogUtils.formatException(e));
        }
    }

    /**
     * Type 4 pairs with getStringValue, and a null value is sent as a null column value.
     */
    public void setStringValue(String key, String value, String tableName) {
        ContentValues condition = new ContentValues();
        condition.put("type", 4);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        try {
            getResolver().update(userUri, condition, null, null);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor setStringValue " + LogUtils.formatException(e));
        }
    }

    /**
     * Type 1 pairs with getBooleanValue.
     */
    public void setBooleanValue(String key, boolean value, String tableName) {
        ContentValues condition = new ContentValues();
        condition.put("type", 1);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        try {
            getResolver().update(userUri, condition, null, null);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor setBooleanValue " + LogUtils.formatException(e));
        }
    }

    /**
     * Null or empty lists return without touching the provider.
     */
    public void removeKeys(List keys, String tableName) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // Clauses after the first are joined with OR. For example, keys "a" and "b'c" give
            // key='a' OR key='b''c'.
            if (buffer.length() > 0) {
                buffer.append(" OR ");
            }
            buffer.append("key");
            // quotes inside the key are doubled so the SQL literal stays intact
            buffer.append("='").append(String.valueOf(key).replace("'", "''")).append("'");
        }

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        try {
            getResolver().delete(userUri, buffer.toString(), null);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor removes " + LogUtils.formatException(e));
        }
    }

    /**
     * Uses insert with type 0 as a query. The result is true only when the returned segment is
     * exactly "true"; any other text, a null URI or an error gives false.
     */
    public boolean containsKey(String key, String tableName) {
        boolean ret = false;
        ContentValues condition = new ContentValues();
        condition.put("type", 0);
        condition.put("key", key);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(userUri, condition);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor contains " + LogUtils.formatException(e));
        }

        if (outputUri != null) {
            String value = uriToKey(outputUri);
            if (!TextUtils.isEmpty(value) && TextUtils.equals(value, "true")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The default is both sent to the provider and kept as the fallback. For example, a segment
     * "17" returns 17, while "abc" returns the default.
     */
    public int getIntValue(String key, int value, String tableName) {
        int iRet = value;
        ContentValues condition = new ContentValues();
        condition.put("type", 2);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(userUri, condition);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor getIntValue " + LogUtils.formatException(e));
        }

        if (outputUri != null) {
            String strRet = uriToKey(outputUri);
            if (!TextUtils.isEmpty(strRet) && !TextUtils.equals(strRet, "null")) {
                try {
                    iRet = Integer.parseInt(strRet);
                } catch (NumberFormatException e) {
                }
            }
        }
        return iRet;
    }

    /**
     * Same flow as getIntValue, but the segment is parsed as a long. Text beyond the long range
     * falls back to the default.
     */
    public long getLongValue(String key, long value, String tableName) {
        long lRet = value;
        ContentValues condition = new ContentValues();
        condition.put("type", 3);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(userUri, condition);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor getLongValue " + LogUtils.formatException(e));
        }

        if (outputUri != null) {
            String strRet = uriToKey(outputUri);
            if (!TextUtils.isEmpty(strRet) && !TextUtils.equals(strRet, "null")) {
                try {
                    lRet = Long.parseLong(strRet);
                } catch (NumberFormatException e) {
                }
            }
        }

        return lRet;
    }

    /**
     * Any non-empty segment other than "null" is returned unchanged, so a stored string "null"
     * cannot be told apart from a missing one.
     */
    public String getStringValue(String key, String value, String tableName) {
        String strRet = value;
        ContentValues condition = new ContentValues();
        condition.put("type", 4);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(userUri, condition);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor getStringValue " + LogUtils.formatException(e));
        }

        if (outputUri != null) {
            String retValue = uriToKey(outputUri);
            if (!TextUtils.isEmpty(retValue) && !TextUtils.equals(retValue, "null")) {
                strRet = String.valueOf(retValue);
            }
        }
        return strRet;
    }

    /**
     * Boolean.parseBoolean does not throw. Any non-empty text other than "true", ignoring case,
     * returns false rather than the default; for example, "yes" gives false.
     */
    public boolean getBooleanValue(String key, boolean value, String tableName) {
        boolean boolRet = value;
        ContentValues condition = new ContentValues();
        condition.put("type", 1);
        condition.put("key", key);
        condition.put("value", value);

        Uri userUri = buildUri(tableName);
        acquireClient(userUri);
        Uri outputUri = null;
        try {
            outputUri = getResolver().insert(userUri, condition);
        } catch (Exception e) {
            LogUtils.logWarn(LogModule.alone, "SyncConfigVisitor getBooleanValue " + LogUtils.formatException(e));
        }

        if (outputUri != null) {
            String retValue = uriToKey(outputUri);
            if (!TextUtils.isEmpty(retValue) && !TextUtils.equals(retValue, "null")) {
                try {
                    boolRet = Boolean.parseBoolean(retValue);
                } catch (NumberFormatException e) {
                }
            }
        }
        return boolRet;
    }
}
