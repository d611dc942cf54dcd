/*
 * Builds and shows the invite notification. The title carries the invitee count, and the message
 * names the single invitee or gives the count. Tapping it opens PhotoCloudTimeLineActivity with
 * the accounts as a JSON array and the notification id as extras.
 */
package com.jalmebex.invite.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jalmebex.cmbackup.ui.activity.PhotoCloudTimeLineActivity;
import com.jalmebex.util.notification.NotificationHelper;

import info.gallery.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InviteNotification {
    
    public static String getAccountName(String fullAccount) {
        if (!TextUtils.isEmpty(fullAccount)) {
            int pos = fullAccount.indexOf("@");
            if (pos > 0) {
                return fullAccount.substring(0, pos);
            }
        }
        return fullAccount;
    }
    
    static void notifyAccount(final Context context, int notiId, String invitedAccount) {
        ArrayList<String> accounts = new ArrayList<String>(1);
        accounts.add(invitedAccount);
        notifyAccounts(context, notiId, accounts);
    }
    
    static void notifyAccounts(final Context context, int notiId, List accounts) {
        final StringBuilder sb = new StringBuilder();
        // The count, a comma and 000GB, e.g. two accounts give 2,000GB.
        sb.append(accounts.size()).append(",").append("000GB");
        String title = context.getString(R.string.photostrim_tag_noti_invited_code_activate_title, sb);
        
        String msg;
        if (accounts.size() == 1) {
            msg = context.getString(R.string.photostrim_tag_noti_invited_code_activate_content, getAccountName((String)accounts.get(0)));
        } else {
            msg = context.getString(R.string.photostrim_tag_noti_invited_code_activate_content_for_multi_users, accounts.size());
        }
        
        JSONArray array = new JSONArray();
        for (String e : (List<String>)accounts) {
            array.put(e);
        }
        String invitedAccountsJson = array.toString();
        
        int smallIcon;
        // Lollipop and later get a dedicated small icon; older versions use the app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIcon = R.drawable.noti_small_icon;
        }  else {
            smallIcon = R.drawable.icon;
        }

        Intent intent = PhotoCloudTimeLineActivity.createIntent(context, 21);
        intent.putExtra("extra_1000g_activity_invited_user_accounts", invitedAccountsJson);
        intent.putExtra("extra_1000g_activity_invited_noti_id", notiId);
        // An action unique to notiId keeps the intents distinct, so FLAG_UPDATE_CURRENT with
        // request code 0 does not overwrite the extras of another shown notification.
        intent.setAction("com.jalmebex.push.util." + notiId);
        
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        NotificationHelper.show(context, notiId, true, smallIcon, 0, title, msg, pi, false);
    }
    
}
