// Stand-in for the broadcast receiver of the maker's GCM client wrapper (com.cmcm.cloud.push.gcm.sdk),
// which no Maven registry serves. The Google services framework answers a registration with
// "com.google.android.c2dm.intent.REGISTRATION" (extra "registration_id") and delivers messages with
// "com.google.android.c2dm.intent.RECEIVE" (the message's data as string extras). The id is kept
// and reported through PushManager; a message's data goes, as one JSON object, to the push pipe.
package com.cmcm.cloud.push.gcm.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.cloud.push.PushManager;
import com.cmcm.cloud.push.PushPipeHandler;
import com.cmcm.cloud.push.message.PushConfig;

import org.json.JSONObject;

public class GcmReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            if (!TextUtils.isEmpty(regId)) {
                GcmSdk.setRegistrationId(context, regId);
                PushManager manager = PushManager.getInstance();
                if (manager != null) {
                    manager.checkAndReport();
                }
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            JSONObject data = new JSONObject();
            try {
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) {
                            data.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                return;
            }
            PushConfig config = new PushConfig();
            if (config.parse(data.toString())) {
                new Pipe().deliver(config);
            }
        }
    }

    /** Hands a message to the push pipe (PushPipeHandler keeps the entry point protected). */
    static class Pipe extends PushPipeHandler {
        void deliver(PushConfig config) {
            processPipeMessage(config);
        }
    }
}
