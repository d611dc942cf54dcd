/*
 * Receives push messages for the channel registered in GcmInitializer. Each message is logged and
 * reported, triggers a user space refresh, and is then handed to InviteNotiHelper, which validates
 * its fields and account.
 */
package com.jalmebex.invite;

import android.content.Context;

import com.jalmebex.invite.notify.InviteNotiHelper;
import com.jalmebex.ui.backup.storagetips.UserSpaceManager;
import com.cmcm.cloud.push.PushSender;
import com.cmcm.cloud.push.message.PushConfig;
import com.cmcm.cloud.push.message.PushMessageSource;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.quickpic.report.NotifyReport;

public class PushMessageHandler implements PushMessageSource {
    private Context context;

    public PushMessageHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPayload() {
        // Returns the channel value as text, the same value GcmInitializer registers the handler
        // under.
        return String.valueOf(PushChannel.CHANNEL_PUSH_NOTIFICATION.getValue());
    }

    @Override
    public void setConfig(PushConfig config) {
        LogUtils.logInfo(LogModule.alone, " receive push msg " + config.getRawJson());
        PushSender.sendIfSampled(context, 5, config.getPushId(), 100);
        NotifyReport.reportTypeOne(1);
        UserSpaceManager.getInstance().requestUpdateSpace(2);
        InviteNotiHelper.getInstance().onPushMessage(config);
    }
}
