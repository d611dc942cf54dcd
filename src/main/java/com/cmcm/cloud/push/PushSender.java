package com.cmcm.cloud.push;

import android.content.Context;
import android.text.TextUtils;

public class PushSender {

    // Reports the action for roughly "similarity" percent of calls.
    public static void sendIfSampled(Context context, int actionId, String pushId, int similarity) {
        // The draw is 0 to 99. Similarity 30 sends on 31 of 100 draws, 100 or more always sends,
        // and 0 or less never sends.
        if (!TextUtils.isEmpty(pushId) && similarity > 0 && similarity >= (int) (Math.random() * 100d)) {
            PushManager.getInstance().reportAction(context, pushId, actionId);
        }
    }

}
