/*
 * Combines connectivity, SIM operator and link-type checks from NetworkUtil and AutoBackupHelper
 * into one integer state, which isNetworkUsable tests against zero.
 */
package com.jalmebex.ui.backup.storagetips;

import android.content.Context;

import com.cmcm.cloud.task.worker.AutoBackupHelper;

public class NetworkPolicy {


    public static int getNetworkState(Context context){
        boolean isNetConnect = NetworkUtil.isNetworkAvailable(context);
        boolean isSimWhiteList = AutoBackupHelper.isBelowLimit(com.jalmebex.util.file.FileUtils.parseInt(NetworkUtil.getSimOperatorPrefix(context), 0));
        boolean hasMobile = NetworkUtil.hasMobile(context);
        boolean hasWifi = NetworkUtil.hasWifi(context);
        // Backup counts as forbidden when no network is available, or when isBelowLimit accepts
        // the SIM operator prefix parsed as an int.
        boolean fobidBackup = (!isNetConnect ||isSimWhiteList);
        int result = 0;
        // Traced outcomes: with a connected mobile link the result is 1 if forbidden and 2 if not.
        // With no mobile link the result is 3 only when wifi is connected and backup is forbidden,
        // and 0 otherwise.
        if(hasMobile){
            result = fobidBackup ? 1 : 2;
        }else{
            result = (hasWifi && fobidBackup) ? 3 : 0;
        }
        return result;
    }

    public static boolean isNetworkUsable(Context context){
        return getNetworkState(context) != 0;
    }

}
