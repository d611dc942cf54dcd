/*
 * Chooses how invite results reach the app. When the GCM check passes, it registers the push
 * delegate with two server endpoints and a sender id, attaches a PushMessageHandler for the
 * notification channel, and stops the InviteStatusChecker alarm, since pushes deliver the results.
 * When the check fails, it falls back to that polling alarm, starting it only for a logged-in user
 * and stopping it otherwise.
 */
package com.jalmebex.invite;

import android.content.Context;

import com.cmcm.cloud.engine.backup.LoginManager;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.push.gcm.sdk.GcmSdk;
import com.cmcm.cloud.push.message.MessageBuilder;
import com.cmcm.cloud.push.message.PushDelegate;
import com.cmcm.cloud.cache.ServerChoice;

public class GcmInitializer {

    public static void init(Context context) {
        if (isGcmAvailable(context)) {
            PushManager.getInstance();
            PushDelegate pushLogger = PushManager.getLogger();
            // A null delegate skips registration, but the polling alarm below is still stopped.
            if (pushLogger != null) {
                MessageBuilder senderBuilder = new MessageBuilder()
                        .setPrimary(ServerChoice.apply("http://push.example/rpc/taskback/gcm"))
                        .setSecondary(ServerChoice.apply("http://push.example/rpc/gcm/report"))
                        .setSenderId("YOUR_GCM_SENDER_ID");
                pushLogger.register(context, senderBuilder.build());
                registerPushReceiver(context, pushLogger);
            }
            InviteStatusChecker.getInstance(context).stopAlarm();
        } else {
            LogUtils.logInfo(LogModule.alone, "initGCM, gcm not available");
            if (LoginManager.getInstance().isLoggedIn()) {
                LogUtils.logDebug(LogModule.alone, "initGCM, start checker");
                InviteStatusChecker.getInstance(context).startAlarm();
            } else {
                InviteStatusChecker.getInstance(context).stopAlarm();
            }
        }
    }

    private static void registerPushReceiver(Context context, PushDelegate pushLogger) {
        pushLogger.cacheMessage(context, new PushMessageHandler(context), PushChannel.CHANNEL_PUSH_NOTIFICATION.getValue());
    }

    /**
     * Any exception from the availability check, of whatever type, counts as unavailable; only a
     * normal return gives true.
     */
    public static boolean isGcmAvailable(Context context) {
        try {
            GcmSdk.checkAvailable(context);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
