/*
 * Turns the invite alarm broadcast into a status check. The check itself runs in
 * InviteStatusChecker, reached through the instance it keeps for the context.
 */
package com.jalmebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmebex.invite.InviteStatusChecker;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Receives the repeating alarm of InviteStatusChecker and runs one (not forced) invite status
 * check.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action does nothing, so a stray broadcast never starts a
        // check.
        if (intent != null && "com.jalmebex.push.invite.ResultChecker.Check".equals(intent.getAction())) {
            LogUtils.logInfo(LogModule.alone, "invite status alarm");
            InviteStatusChecker.getInstance(context).check(false);
        }
    }
}
