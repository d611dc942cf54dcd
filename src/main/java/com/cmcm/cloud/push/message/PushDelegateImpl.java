/*
 * Implements PushDelegate by forwarding to singletons: PushMessageDb for queryInt and
 * applySetting, DownloadManager for caching and file paths, and PushManager for registration.
 * Methods that take a Context do nothing, or return null, when it is null.
 */
package com.cmcm.cloud.push.message;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.push.PushMessageDb;
import com.cmcm.cloud.push.download.DownloadManager;

import java.io.File;

public class PushDelegateImpl implements  PushDelegate{
    @Override
    public int queryInt(int key) {
        // The returned int is whatever deleteMessage returns for this key.
        return PushMessageDb.getInstance().deleteMessage(key);
    }

    @Override
    public void cacheMessage(Context context, PushMessageSource msg, int action) {
        if (context != null) {
            DownloadManager manager = DownloadManager.getInstance(context);
            if (manager != null) {
                manager.addItem(msg, action);
            }
        }
    }

    @Override
    public void register(Context context, PushCredentials builder) {
        if (context != null) {
            // init gets the credentials first; checkAndReport runs after it on the same instance.
            PushManager.getInstance().init(context, builder);
            PushManager.getInstance().checkAndReport();
        }
    }

    @Override
    public String buildFilePath(Context context, String key, int id) {

        // Stays null for a null context, an empty key, an id of 0 or less, or a missing manager or
        // directory.
        String ok = null;
        if (context != null && !TextUtils.isEmpty(key) && id >0) {
            DownloadManager manager = DownloadManager.getInstance(context);
            if(manager != null) {
                String dir = manager.getMsgDir(context);
                if (dir != null) {
                    // No separator goes between dir and key, so dir must end with one; for
                    // example, dir "/d/", key "k" and id 7 give "/d/k/7".
                    ok = dir + key;
                    ok += File.separator + id;
                }
            }
        }
        return ok;
    }

    @Override
    public boolean applySetting(int key, String value) {
        return PushMessageDb.getInstance().saveCommonAction(key,value);
    }
}
